/*
 * Reports a selected style item with its position, or a deletion with authPos.
 */
package app.watchface;

import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;

public interface WatchFaceStyleCallback {

    void onGridCallBack(WatchFaceStyleItem watchFaceStyleItem, int pos);

    void deleteCallBack(WatchFaceStyleItem watchFaceStyleItem,int authPos);
}
