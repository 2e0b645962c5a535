// Stand-in for BannerViewPager (com.github.zhpanvip:bannerviewpager), which no registry here serves.
package com.zhpan.bannerview.utils;

import android.content.res.Resources;

public final class BannerUtils {
    private BannerUtils() {
    }

    /** dp to pixels at the display's density, rounded to the nearest pixel. */
    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
