/*
 * Keeps the watch's last battery reading and rounds it by a per-device config. syncBatteryPower
 * asks the dial client for the power on a new thread and saves it as JSON under KEY_BATTERY. It
 * then calls refreshBatteryConfig, which reads that JSON back into bat and applies the rounding.
 * Configs live in a JSON map keyed by "deviceId_projectId"; fetchDialBattery feeds
 * saveBatteryConfig, which also ends in refreshBatteryConfig. getBattery starts a sync once the
 * cached reading is older than six minutes, and lastRequestTime holds syncs at least two minutes
 * apart.
 */
package app.device.battery;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.ble.entity.BatteryConfigBean;
import com.dorlebex.hitfitpro.ble.entity.BatteryEntity;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.dial.entity.DialBatteryEntity;

import java.lang.reflect.Type;
import java.util.HashMap;

import account.AccountManager;
import app.ble.BleController;
import constants.IntentKeys;
import app.config2.ServerConfigManager;
import org.greenrobot.eventbus.EventBus;
import app.event.MessageEvent;
import api.ApiCallbacks;
import callback.DataCallback;
import api.DialApiClient;
import app.prefs.PrefsHelper;
import app.util2.FormatUtils;

public class BatteryManager {


    public int retryCount;
    // set once a battery config of type 1, 2 or 3 applies
    public boolean isSucc;


    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until refreshBatteryConfig assigns it or after clearCache; power is -1 when no usable
     * config applies.
     */
    public BatteryEntity bat = null;

    /**
     * Zeroing lastRequestTime lets the next syncBatteryPower run without waiting out the
     * two-minute gap.
     */
    public void clearCache() {
        lastRequestTime = 0;
        bat = null;
    }

    /**
     * Reads the stored reading as saved, without rounding; a blank string or a null parse gives an
     * empty entity.
     */
    public BatteryEntity loadBatteryEntity() {
        String batBeanStr = PrefsHelper.getString2(HitFitApplication.getInstance(), IntentKeys.KEY_BATTERY, "");
        if (!FormatUtils.isBlank(batBeanStr)) {
            Gson gson = new Gson();
            BatteryEntity batteryEntity = gson.fromJson(batBeanStr, BatteryEntity.class);
            return batteryEntity == null ? new BatteryEntity() : batteryEntity;
        } else {
            return new BatteryEntity();
        }
    }

    /**
     * Null when no device is known or the map has no entry for this device's key.
     */
    public BatteryConfigBean getBatteryConfig(){
        HashMap<String, BatteryConfigBean> stringBatteryConfigBeanHashMap = getBatteryConfigMap();
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (info != null){
            return stringBatteryConfigBeanHashMap.get(info.getDevice_id() + "_" + info.getProjectId());
        }
        return null;
    }

    /**
     * Nothing is requested without device info; a failure is only logged.
     */
    public void fetchDialBattery() {
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (info != null){
            new DialApiClient().getDialBattery(info.getDevice_id(),info.getProjectId(), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    Log.d("TAG", "onSuccess: ");
                    if (data != null){
                        DialBatteryEntity battery = (DialBatteryEntity) data;
                        saveBatteryConfig(battery);
                    }
                }

                @Override
                public <T> void onFail(T error) {
                    Log.d("TAG", "onFail: ");
                }
            });
        }
    }

    /**
     * 360000 ms is six minutes, and Math.abs also counts a timestamp in the future as old. The old
     * reading is returned at once and the sync updates bat later. A null bat never starts a sync
     * here.
     */
    public BatteryEntity getBattery() {

        if (bat != null && Math.abs(bat.getLastSync() - System.currentTimeMillis()) > 360000) {
            syncBatteryPower();
        }

        return bat == null ? new BatteryEntity() : bat;
    }

    /**
     * Returns an empty map when no device is known, the stored string is blank or it parses to
     * null, so callers can put into it and save it back.
     */
    public final HashMap getBatteryConfigMap() {
        if (BleController.getInstance().getDeviceWebInfo() != null) {
            String cgCfgStr = PrefsHelper.getString2(HitFitApplication.getInstance(), IntentKeys.KEY_BATTERY_CONFIG, "");
            if (!FormatUtils.isBlank(cgCfgStr)){
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, BatteryConfigBean>>() {
                }.getType();
                HashMap<String, BatteryConfigBean> stringBatteryConfigBeanHashMap = gson.fromJson(cgCfgStr, type);
                if (stringBatteryConfigBeanHashMap != null) {
                    return stringBatteryConfigBeanHashMap;
                }
            }
        }
        return new HashMap<String, BatteryConfigBean>();
    }

    /**
     * Resolves the current config and recomputes bat from the stored reading; app id 10 falls back
     * to type 1. Type 1 keeps the power, type 2 rounds up to the next ten (47→50, 50→60) and type
     * 3 rounds down (47→40). Any other case sets power -1. If the stored reading is blank, bat is
     * left as it was. Exceptions are swallowed, so a failed parse also leaves bat unchanged.
     * isSucc is only ever set to true.
     */
    public void refreshBatteryConfig() {
        try {
            BatteryConfigBean batteryConfigBean = getBatteryConfig();
            if (batteryConfigBean == null && (ServerConfigManager.getInstance().getAppId() == 10)){
                batteryConfigBean = new BatteryConfigBean();
                batteryConfigBean.setType(1);
                batteryConfigBean.setTime(System.currentTimeMillis());
            }

            if (batteryConfigBean == null ||
                    (batteryConfigBean.getType() != 1 && batteryConfigBean.getType() != 2 && batteryConfigBean.getType() != 3)) {
                bat = new BatteryEntity(-1, System.currentTimeMillis());
            } else {
                isSucc = true;
                String batBeanStr = PrefsHelper.getString2(HitFitApplication.getInstance(), IntentKeys.KEY_BATTERY, "");
                if (!FormatUtils.isBlank(batBeanStr)) {
                    Gson gson = new Gson();
                    bat = gson.fromJson(batBeanStr, BatteryEntity.class);
                    if (batteryConfigBean.getType() == 2) {
                        bat.setPower((bat.getPower() / 10 + 1) * 10);
                    } else if (batteryConfigBean.getType() == 3) {
                        bat.setPower(bat.getPower() / 10 * 10);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * Drops work pending on the main handler and the cached reading, and resets the retry count.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        clearCache();
        retryCount = 0;
    }

    public boolean isConfigured() {
        return isSucc;
    }

    /**
     * Set only after a reading other than -1 comes back, or cleared by clearCache.
     */
    public long lastRequestTime = 0;

    public void setLastRequestTime(long time) {
        this.lastRequestTime = time;
    }

    /**
     * Returns within 120000 ms (two minutes) of the last accepted request. The callback ignores
     * errorCode and casts data to int. It saves the reading first, so refreshBatteryConfig can
     * derive bat from it. A -1 reading posts no event 4354 and leaves the timestamp alone, so the
     * next call may try again at once.
     */
    public void syncBatteryPower() {
        if (Math.abs(lastRequestTime - System.currentTimeMillis()) < 120000) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AccountManager.getInstance().getDialClient().fetchDialPower(new DataCallback() {
                        @Override
                        public void onResult(int errorCode, Object data) {
                            int electicNum = (int) data;
                            BatteryEntity bat = new BatteryEntity();
                            bat.setPower(electicNum);
                            bat.setLastSync(System.currentTimeMillis());
                            PrefsHelper.putString2(HitFitApplication.getInstance(), IntentKeys.KEY_BATTERY, new Gson().toJson(bat));
                            refreshBatteryConfig();
                            if (electicNum != -1) {
                                lastRequestTime = System.currentTimeMillis();
                                EventBus.getDefault().post(new MessageEvent(4354));
                            }
                            Log.d("jdoe", "electicNum: " + electicNum);
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * The map is saved back and refreshed even when no device or item is present; in that case it
     * is saved unchanged.
     */
    public void saveBatteryConfig(DialBatteryEntity entity) {
        HashMap<String, BatteryConfigBean> batteryConfigMap = getBatteryConfigMap();
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (info != null){
            String key = info.getDevice_id() + "_" + info.getProjectId();
            if (entity.getItem() != null){
                batteryConfigMap.put(key,new BatteryConfigBean(entity.getItem().getConfig(),System.currentTimeMillis()));
            }
        }
        PrefsHelper.putString2(HitFitApplication.getInstance(), IntentKeys.KEY_BATTERY_CONFIG, new Gson().toJson(batteryConfigMap));
        refreshBatteryConfig();
    }
}
