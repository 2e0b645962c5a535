/*
 * Remembers the last device name for each user in one preference object: a map from user id to
 * device name, stored under last_device.
 */
package device;

import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.data.DataManager;
import app.util.PreferenceStore;
import app.util2.FormatUtils;

import java.util.HashMap;
import java.util.Map;

public class LastDeviceStore {

    /**
     * Does nothing without a current user and a non-blank name. Otherwise it overwrites that
     * user's entry and writes the whole map back.
     */
    public void saveLastDevice(String deviceName) {
        User user = DataManager.getInstance().getCurrentUser();
        if (user == null || FormatUtils.isBlank(deviceName)) {
            return;
        }
        Map<String, String> map = (Map<String, String>) PreferenceStore.getObject(HitFitApplication.getInstance(), "last_device");
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(user.getUserId(), deviceName);
        PreferenceStore.putObject(HitFitApplication.getInstance(), "last_device", map);
    }

    public String getLastDevice(String currentUserId) {
        Map<String, String> map = (Map<String, String>) PreferenceStore.getObject(HitFitApplication.getInstance(), "last_device");
        if (map == null) {
            map = new HashMap<>();
        }
        if (map.get(currentUserId) == null) {
            return null;
        }
        return map.get(currentUserId);
    }

    /**
     * Returns true when there is no current user or the name is blank. Otherwise it compares
     * against the stored name, e.g. a stored Band A matches only Band A.
     */
    public boolean isLastDevice(String deviceName) {
        User user = DataManager.getInstance().getCurrentUser();
        if (user == null || FormatUtils.isBlank(deviceName)) {
            return true;
        }
        String lastDevice = getLastDevice(user.getUserId());
        return deviceName.equals("" + lastDevice);
    }
}
