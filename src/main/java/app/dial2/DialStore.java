/*
 * Persists per-device watch-face data in preferences. It keeps a JSON map of devices that have
 * logged in, an object map of push notices shown per device and version, and a JSON map from each
 * device's dial key to its saved styles. Each write reads the whole stored map, changes one entry
 * and writes the whole map back. addDialHistory reports to the server and then saves the style
 * through addStyle, which posts an AckQueue event after saving.
 */
package app.dial2;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.AddDialHistoryBean;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ble.BleController;
import app.prefs.PrefsHelper;
import dialevent.AckQueue;
import app.util2.FormatUtils;
import bus.EventDispatcher;
import constants.IntentKeys;
import api.ApiCallbacks;
import api.DialApiClient;

public class DialStore {
    public static DialStore instance;

    public static DialStore getInstance() {
        if (instance == null) {
            instance = new DialStore();
        }
        return instance;
    }

    /**
     * The MAC is stored as both key and value. Unparseable JSON is discarded and a new map is
     * started, dropping earlier entries; any other exception is printed and nothing is saved.
     */
    public void saveLoginDevice(String mac) {
        try {
            HashMap<String, String> loginMap = null;
            String jsonMap = PrefsHelper.getString2(HitFitApplication.getInstance(), "LOGIN_SUCCESS_DEVICE", "");
            if (!FormatUtils.isBlank(jsonMap)) {
                Type jsonMapType = new TypeToken<HashMap<String, String>>() {
                }.getType();
                try {
                    loginMap = new Gson().fromJson(jsonMap, jsonMapType);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            if (loginMap == null) {
                loginMap = new HashMap<>();
            }
            loginMap.put(mac, mac);
            jsonMap = new Gson().toJson(loginMap);
            PrefsHelper.putString2(HitFitApplication.getInstance(), "LOGIN_SUCCESS_DEVICE", jsonMap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records version with value 0 in the MAC's inner map, then saves the whole outer map back
     * under the same key.
     */
    public void savePushShown(String mac, String version) {
        HashMap push = getPushShowMap();
        HashMap deviceMap = (HashMap) push.get(mac);
        if (deviceMap == null) {
            deviceMap = new HashMap<String, Integer>();
        }
        deviceMap.put(version, 0);
        push.put(mac, deviceMap);
        PrefsHelper.putObject(HitFitApplication.getInstance(), "GET_PUSH_SHOW_LIST", push);

    }

    /**
     * Two items match on equal picture URLs; a new-DIY item must also have an equal bin URL. An
     * item with a null picture URL never matches, because the null check comes first.
     */
    public final boolean containsItem(List<WatchFaceStyleItem> styles, WatchFaceStyleItem item) {
        for (WatchFaceStyleItem i : styles) {
            if (item.isNewDiy()) {
                if (item.getPicUrl() != null && item.getPicUrl().equals(i.getPicUrl() + "") && item.getBinUrl() != null && item.getBinUrl().equals(i.getBinUrl())) {
                    return true;
                }
                continue;
            }
            if (item.getPicUrl() != null && item.getPicUrl().equals(i.getPicUrl() + "")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first style in the current device's list whose picture URL equals the item's,
     * and breaks right after so the loop does not continue over the changed list. Without device
     * info it returns without writing; a missing list is saved as an empty one.
     */
    public void removeItem(WatchFaceStyleItem item) {
        HashMap<String, List<WatchFaceStyleItem>> map = null;

        String jsonMap = PrefsHelper.getString2(HitFitApplication.getInstance(), IntentKeys.STYLE_MAP, "");
        if (!FormatUtils.isBlank(jsonMap)) {
            Type type = new TypeToken<HashMap<String, List<WatchFaceStyleItem>>>() {
            }.getType();
            map = new Gson().fromJson(jsonMap, type);
        }
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (map == null) {
            map = new HashMap<>();
        }
        if (info == null) {
            return;
        }
        List<WatchFaceStyleItem> list = map.get(WatchFaceManager.getInstance().getDeviceDialKey());
        if (list != null) {
            for (WatchFaceStyleItem mItem : list) {
                if (item.getPicUrl() != null && item.getPicUrl().equals(mItem.getPicUrl() + "")) {
                    list.remove(mItem);
                    break;
                }
            }
        } else {
            list = new ArrayList<>();
        }
        map.put(WatchFaceManager.getInstance().getDeviceDialKey(), list);
        jsonMap = new Gson().toJson(map);
        PrefsHelper.putString2(HitFitApplication.getInstance(), IntentKeys.STYLE_MAP, jsonMap);
    }

    /**
     * Unlike the JSON-backed maps, this one is read through PrefsHelper.getObject. A missing entry
     * yields a new empty map that is stored only once savePushShown writes it.
     */
    public final HashMap getPushShowMap() {
        HashMap mapObject = (HashMap) PrefsHelper.getObject(HitFitApplication.getInstance(), "GET_PUSH_SHOW_LIST");
        if (mapObject == null) {
            mapObject = new HashMap<String, Integer>();
        }
        return mapObject;
    }

    /**
     * Returns a new filtered list that is not backed by storage. It skips items with a blank
     * picture URL, and DIY items whose picture URL is a path to a file that no longer exists. A
     * missing map or MAC gives an empty list. Malformed JSON is not caught here, unlike in
     * isLoginDevice.
     */
    public List<WatchFaceStyleItem> getStyles(String mac) {
        HashMap<String, List<WatchFaceStyleItem>> map = null;

        String jsonMap = PrefsHelper.getString2(HitFitApplication.getInstance(), IntentKeys.STYLE_MAP, "");
        if (!FormatUtils.isBlank(jsonMap)) {
            Type type = new TypeToken<HashMap<String, List<WatchFaceStyleItem>>>() {
            }.getType();
            map = new Gson().fromJson(jsonMap, type);
        }
        if (map != null) {
            List<WatchFaceStyleItem> list = map.get(mac);
            if (list == null) {
                return new ArrayList<>();
            }
            List<WatchFaceStyleItem> finalList = new ArrayList<>();
            if (list.size() > 0) {
                for (WatchFaceStyleItem item : list) {
                    if (FormatUtils.isBlank(item.getPicUrl())) {
                        continue;
                    }
                    if (item.isDiy() && !new File(item.getPicUrl()).exists()) {
                        continue;
                    }
                    finalList.add(item);
                }
            }
            return finalList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * The empty map returned for an unknown MAC is not stored.
     */
    public HashMap getPushShowList(String mac) {
        HashMap push = getPushShowMap();
        HashMap deviceMap = (HashMap) push.get(mac);
        if (deviceMap == null) {
            deviceMap = new HashMap<String, Integer>();
        }
        return deviceMap;
    }

    /**
     * True only when the MAC has a non-null entry. Blank or unparseable JSON gives false.
     */
    public boolean isLoginDevice(String mac) {
        HashMap<String, String> loginMap = null;
        String jsonMap = PrefsHelper.getString2(HitFitApplication.getInstance(), "LOGIN_SUCCESS_DEVICE", "");
        if (!FormatUtils.isBlank(jsonMap)) {
            Type jsonMapType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            try {
                loginMap = new Gson().fromJson(jsonMap, jsonMapType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (loginMap != null) {
            if (loginMap.get(mac) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the item's time to now before appending. Without device info, or when containsItem
     * finds a match, it returns early with nothing saved and no AckQueue event.
     */
    public void addStyle(WatchFaceStyleItem item) {
        String jsonMap = PrefsHelper.getString2(HitFitApplication.getInstance(), IntentKeys.STYLE_MAP, "");
        HashMap<String, List<WatchFaceStyleItem>> map = null;
        if (!FormatUtils.isBlank(jsonMap)) {
            Type type = new TypeToken<HashMap<String, List<WatchFaceStyleItem>>>() {
            }.getType();
            map = new Gson().fromJson(jsonMap, type);
        }
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (map == null) {
            map = new HashMap<>();
        }
        if (info == null) {
            return;
        }
        List<WatchFaceStyleItem> list = map.get(WatchFaceManager.getInstance().getDeviceDialKey());
        if (list != null) {
            if (containsItem(list, item)) {
                return;
            }
            item.setTime(System.currentTimeMillis());
            list.add(item);
        } else {
            list = new ArrayList<>();
            item.setTime(System.currentTimeMillis());
            list.add(item);
        }
        map.put(WatchFaceManager.getInstance().getDeviceDialKey(), list);
        jsonMap = new Gson().toJson(map);
        PrefsHelper.putString2(HitFitApplication.getInstance(), IntentKeys.STYLE_MAP, jsonMap);
        EventDispatcher.getInstance().post(new AckQueue());
    }

    /**
     * Sends the item's ids with the connected device's name and address. On success with data, the
     * returned history id is set on the item before addStyle. On failure the item is saved without
     * one. A success with a null bean or null data saves nothing.
     */
    public void addDialHistory(final WatchFaceStyleItem item) {
        new DialApiClient().addDialHistory(item.getBluetoothId(),
                item.getClassifyId(), item.getStyleId(),
                item.getId(),
                BleController.getInstance().getDeviceName(),
                BleController.getInstance().getDeviceAddress(),
                new ApiCallbacks.ResponseCallback() {
                    @Override public <T> void onSuccess(T response) {
                        AddDialHistoryBean bean = (AddDialHistoryBean) response;
                        if (bean != null) {
                            final AddDialHistoryBean.DataItem data = bean.getData2();
                            if (data != null) {
                                item.setHistory(data.getId());
                                addStyle(item);
                            }
                        }
                    }

                    @Override public <T> void onFailure(T error) {
                        addStyle(item);
                    }
                });

    }

    /**
     * isLoginDevice and saveLoginDevice treat this empty string as having no stored map.
     */
    public void clearLoginDevice() {
        PrefsHelper.putString2(HitFitApplication.getInstance(), "LOGIN_SUCCESS_DEVICE", "");

    }


}
