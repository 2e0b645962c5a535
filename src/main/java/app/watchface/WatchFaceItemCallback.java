/*
 * Delivers a watch face item message together with a file path.
 */
package app.watchface;

import com.dorlebex.http.utils.ble.entity.WatchFaceItemMessage;

public interface WatchFaceItemCallback {

    void onWatchFaceItem(WatchFaceItemMessage message,String path);
}
