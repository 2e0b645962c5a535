/*
 * Lazily created shared instance that reads and writes test override values in preferences through
 * PrefsHelper and the application context. The values are a switch, a BLE string, firmware, a
 * project id and a device. String getters default to an empty string, and the switch defaults to
 * false.
 */
package app.testconfig;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.prefs.PrefsHelper;

public class TestConfig {


    public static TestConfig instance;

    public static TestConfig getInstance(){
        // The instance is created on the first call and reused afterwards.
        if(instance == null){
            instance = new TestConfig();
        }
        return instance;
    }

    public void setTestSwitch(boolean isSwitch){
        PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "TEST_SWITCH",isSwitch);
    }

    public boolean isTestSwitchOn(){
        return PrefsHelper.getBoolean2(HitFitApplication.getInstance(),"TEST_SWITCH",false);
    }

    public void setTestBle(String content){
        PrefsHelper.putString2(HitFitApplication.getInstance(), "TEST_BLE",content);
    }

    public String getTestBle(){
        return PrefsHelper.getString2(HitFitApplication.getInstance(),"TEST_BLE","");
    }

    /**
     * Returns the stored BLE value only when the switch is on and the value is non-empty.
     * Otherwise the caller's content comes back; for example, with the switch off, content is
     * returned unchanged.
     */
    public String getTestBleOrDefault(String content){
        if(isTestSwitchOn()){
            String result = getTestBle();
            if(result != null && ! result.equals("")){
                return result;
            }
        }
        return content;
    }

    public void setTestBleFirm(String content){
        PrefsHelper.putString2(HitFitApplication.getInstance(), "TEST_BLE_Firm",content);
    }

    public void setTestBleProjectId(String content){
        PrefsHelper.putString2(HitFitApplication.getInstance(), "TEST_BLE_PROJECT_ID",content);
    }
    public void setTestDevice(String content){
        PrefsHelper.putString2(HitFitApplication.getInstance(), "TEST_DEVICE",content);
    }
    public String getTestBleFirm(){
        return  PrefsHelper.getString2(HitFitApplication.getInstance(), "TEST_BLE_Firm","");
    }
    public String getTestBleProjectId(){
        return  PrefsHelper.getString2(HitFitApplication.getInstance(), "TEST_BLE_PROJECT_ID","");
    }
}
