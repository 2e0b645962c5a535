/*
 * Opens a URL in an external viewer, then broadcasts a MessageEvent carrying the title and the URL
 * through EventDispatcher.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import bus.EventDispatcher;
import app.event.MessageEvent;
import app.log.LogHelper;
import app.util2.FormatUtils;

public class BrowserOpener {
    /**
     * 打开浏览器
     */
    public void openBrowser(Context context, String title, String url) {
        try {
            LogHelper.logDebug("brightwave", "openBrowser: " + url);
            if (!FormatUtils.isBlank(url)) {
                if (!url.contains("http")) {
                    url = "https://" + url;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            }
            // Posted even when the URL was blank, but skipped if startActivity throws, because
            // control jumps to the catch.
            MessageEvent event = new MessageEvent(0, 0);
            event.setTitle(title);
            event.setUrl(url);
            EventDispatcher.getInstance().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
