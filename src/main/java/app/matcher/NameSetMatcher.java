/*
 * Accepts a class name only when it equals one of the names given at construction. The names are
 * copied into an unmodifiable set, so duplicates collapse and lookup is exact and case-sensitive.
 */
package app.matcher;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.io.serialization.ClassNameMatcher;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class NameSetMatcher implements ClassNameMatcher {
    public final Set<String> names;

    public NameSetMatcher(String... names) {
        this.names = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(names)));
    }

    @Override
    public boolean matches(String name) {
        return names.contains(name);
    }
}
