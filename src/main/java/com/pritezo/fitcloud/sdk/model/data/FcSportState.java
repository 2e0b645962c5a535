/*
 * Defines the int codes 0, 1 and 2 for the stopped, resumed and paused sport states, as an
 * annotation for int values; Companion repeats the same three values.
 */
package com.pritezo.fitcloud.sdk.model.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.CLASS)
public @interface FcSportState {

    int STOPPED = 0;

    int RESUMED = 1;

    int PAUSED = 2;

    final class Companion {
        public final static int STOPPED = 0;
        public final static int RESUMED = 1;
        public final static int PAUSED = 2;
        public final static Companion INSTANCE = new Companion();
    }

    @NotNull
    Companion COMPANION = Companion.INSTANCE;
}
