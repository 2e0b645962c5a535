/*
 * Marks the styles saved for the current device with tag data from the cached server categories
 * and reports counts in a Point3D. First it builds a lookup keyed by classify id and style id,
 * then walks the saved list and updates matching items in place. X counts status-1 tags, Y is the
 * size of the whole saved list including skipped items, and Z counts status-2 tags.
 */
package app.dial2;

import app.model2.Point3D;

import com.dorlebex.http.utils.ble.entity.WatchFaceClassMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceItemMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;

import java.util.HashMap;
import java.util.List;

public class StyleTagger {
    public void tagWatchFaces(final TagCallback callback) {
        Point3D output3D = new Point3D();
        List<WatchFaceStyleItem> customList = DialStore.getInstance().getStyles(WatchFaceManager.getInstance().getDeviceDialKey());
        HashMap<String, WatchFaceItemMessage> remoteMap = new HashMap<>();
        List<WatchFaceClassMessage> remoteStyles = WatchFaceManager.getInstance().getClassifiesCache();
        if (remoteStyles != null) {
            for (WatchFaceClassMessage classInfo : remoteStyles) {
                int classifyId = classInfo.getClassifyId();
                for (WatchFaceItemMessage item : classInfo.getStyleBriefs()) {
                    // For classify 3 and item 17 the key is "3-17"; a later duplicate key replaces
                    // the earlier entry.
                    remoteMap.put(classifyId + "-" + item.getId(), item);
                }
            }
        }
        // getStyles returns a list on every path that does not throw, so the callback runs
        // whenever it returns.
        if (customList != null) {
            output3D.setY(customList.size());
            int activeCount = 0;
            int inactiveCount = 0;
            for (WatchFaceStyleItem customItem : customList) {
                // DIY styles and those with classify id 0 keep their previous tag fields and are
                // not counted.
                if (customItem.isDiy() || customItem.getClassifyId() == 0) {
                    continue;
                }
                WatchFaceItemMessage remoteItem = remoteMap.get(customItem.getClassifyId() + "-" + customItem.getStyleId());
                if (remoteItem != null) {
                    customItem.setTagType(remoteItem.getTagType());
                    int dialType = -1;
                    // dialType is 0 only when tagStart is nonzero and now lies strictly between
                    // start and end. Otherwise status 1 gives 1 and counts toward X, status 2
                    // gives 2 and counts toward Z, and any other status gives -1; for example,
                    // tagStart 0 with status 1 gives 1.
                    if (remoteItem.getTagStart() == 0 || (remoteItem.getTagStart() >= System.currentTimeMillis()) || (remoteItem.getTagEnd() <= System.currentTimeMillis())) {
                        if (remoteItem.getTagStatus() == 1) {
                            dialType = 1;
                            activeCount++;
                        } else if (remoteItem.getTagStatus() == 2) {
                            dialType = 2;
                            inactiveCount++;
                        }
                    } else {
                        dialType = 0;
                    }
                    customItem.setDialType(dialType);
                }
            }
            output3D.setX(activeCount);
            output3D.setZ(inactiveCount);
            callback.onTagged(output3D, customList);
        }
    }

    public interface TagCallback {
        void onTagged(Point3D output3D, List<WatchFaceStyleItem> customList);
    }
}
