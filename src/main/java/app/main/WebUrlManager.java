package app.main;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.prefs.PrefsHelper;

/**
 * Holds the "Find my" web page URL. The settings entries open getFindMyUrl; the home card opens
 * getUrl, which its close button clears for the rest of the session.
 */
public class WebUrlManager {

    public static final String KEY_FIND_MY_URL = "FIND_MY_URL";

    public static WebUrlManager instance;

    public static WebUrlManager getInstance() {
        if (instance == null) {
            instance = new WebUrlManager();
        }
        return instance;
    }

    private boolean cardClosed;

    public void setUrl(String url) {
        PrefsHelper.putString2(HitFitApplication.getInstance(), KEY_FIND_MY_URL, url == null ? "" : url);
        cardClosed = false;
    }

    public String getFindMyUrl() {
        return PrefsHelper.getString2(HitFitApplication.getInstance(), KEY_FIND_MY_URL, "");
    }

    public String getUrl() {
        return cardClosed ? "" : getFindMyUrl();
    }

    public void clearUrl() {
        cardClosed = true;
    }

    /** True while a "Find my" URL is set and its home card has not been closed this session. */
    public boolean isFindMyEnabled() {
        String url = getUrl();
        return url != null && !url.trim().isEmpty();
    }

    /** The link the home "Find my" card opens. */
    public String getFindMyLink() {
        return getUrl();
    }
}
