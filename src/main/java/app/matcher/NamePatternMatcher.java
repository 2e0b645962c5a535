/*
 * Accepts a class name only when the whole name matches the regular expression, since
 * Matcher.matches requires a full match; a null pattern is rejected at construction.
 */
package app.matcher;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.io.serialization.ClassNameMatcher;

import java.util.regex.Pattern;

public final class NamePatternMatcher implements ClassNameMatcher {
    public final Pattern pattern;

    public NamePatternMatcher(Pattern pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Null pattern");
        }
        this.pattern = pattern;
    }

    @Override
    public boolean matches(String name) {
        return pattern.matcher(name).matches();
    }
}
