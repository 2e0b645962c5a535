/*
 * Reads cached module tables: each method parses the JSON under its own key, "APP_MODULE_2" or
 * "DEVICE_MODULE_2", into a DeviceModule and returns its dataParse map. A blank string, a null
 * parse, a missing map or any exception gives a new empty HashMap, so callers never get null.
 */
package app.device.battery;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.layout.entity.DeviceModule;

import java.util.HashMap;
import java.util.Map;

import app.prefs.PrefsHelper;
import app.util2.FormatUtils;

public class DeviceModuleManager {
    /**
     * Created on the first getInstance call.
     */
    public static DeviceModuleManager instance;

    public static DeviceModuleManager getInstance() {
        if (instance == null) {
            instance = new DeviceModuleManager();
        }
        return instance;
    }

    /**
     * Same parsing as getDeviceModuleMap, but for the app-side module table.
     */
    public Map getAppModuleMap() {

        Map myMap = new HashMap();

        try {
            String jsonStr = PrefsHelper.getString2(HitFitApplication.getInstance(), "APP_MODULE_2", "");
            if (!FormatUtils.isBlank(jsonStr)) {
                DeviceModule myBean = new Gson().fromJson(jsonStr, DeviceModule.class);
                if (myBean != null && myBean.getDataParse() != null) {
                    myMap = myBean.getDataParse();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return myMap;
    }


    public Map getDeviceModuleMap() {

        Map myMap = new HashMap();

        try {
            String jsonStr = PrefsHelper.getString2(HitFitApplication.getInstance(), "DEVICE_MODULE_2", "");
            if (!FormatUtils.isBlank(jsonStr)) {
                DeviceModule myBean = new Gson().fromJson(jsonStr, DeviceModule.class);
                if (myBean != null) {
                    Map dataParse = myBean.getDataParse();
                    if (dataParse != null) {
                        return dataParse;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return myMap;
    }


}
