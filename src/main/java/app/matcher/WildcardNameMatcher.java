/*
 * Accepts a class name when it matches a wildcard through Commons IO's
 * FilenameUtils.wildcardMatch, where ? stands for one character and * for any run of characters,
 * compared case-sensitively.
 */
package app.matcher;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.io.FilenameUtils;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.io.serialization.ClassNameMatcher;

public final class WildcardNameMatcher implements ClassNameMatcher {
    public final String wildcard;

    public WildcardNameMatcher(String wildcard) {
        this.wildcard = wildcard;
    }

    @Override
    public boolean matches(String name) {
        return FilenameUtils.wildcardMatch(name, wildcard);
    }
}
