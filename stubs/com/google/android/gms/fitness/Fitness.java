/* Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which the build does not take in:
 * the subset the app calls. Writes are kept in memory per app and calls answer with completed Tasks. */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Fitness {

    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(context.getPackageName());
    }

    public static ConfigClient getConfigClient(Context context, GoogleSignInAccount account) {
        return new ConfigClient(context.getPackageName());
    }
}
