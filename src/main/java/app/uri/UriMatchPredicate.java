/*
 * Adapts a UriMatcher to the Predicate interface. test casts its argument to Uri, so any other
 * type throws ClassCastException, then passes it with the matcher to UriMatcherCompat.a. and,
 * negate and or are passed to g_2 helpers.
 */
package app.uri;

import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

public final class UriMatchPredicate implements Predicate {
    public final UriMatcher matcher;

    public UriMatchPredicate(UriMatcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public Predicate and(Predicate predicate) {
        return androidx.core.util.g_2.a(this, predicate);
    }

    @Override
    public Predicate negate() {
        return androidx.core.util.g_2.b(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return androidx.core.util.g_2.c(this, predicate);
    }

    @Override
    public final boolean test(Object o) {
        return UriMatcherCompat.a(matcher, (Uri) o);
    }
}
