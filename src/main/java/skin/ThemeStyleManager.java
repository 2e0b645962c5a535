/*
 * Selects and applies a UI skin from the styles available to the app. buildStyleList produces the
 * ordered list of SetStyleEntity styles, taken either from the bound device's skin ids or from the
 * server theme config sorted by sn, and resolves each one through SkinManager's style map keyed by
 * zip MD5. refreshStyleId, getFirstStyleId and getFirstStyleLocalPath store that list under the
 * "style_list" preference and return a field of its first entry. refreshStyleId also posts
 * applyThemeStyle to the main thread, which reconciles the saved ThemeConfig with the list and
 * falls back to applyCustomTheme and applyStyleEntity. readSkinEntity loads a theme directory's
 * JSON description, preferring skin_fix.json over skin.json.
 */
package skin;

import app.log.LogHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.guide.config.ThirdConfig;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.skin.entity.SetStyleEntity;
import com.dorlebex.hitfitpro.skin.AutoSkinConfig;
import com.dorlebex.hitfitpro.skin.ThemeConfig;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.FormatUtils;
import app.util2.DateTimeUtils;

import app.prefs.PrefsHelper;

import app.config.SkinConfigStore;

import logging.LogManager;

import app.font.FontUtils;

import app.ble.BleController;

import app.device.battery.BleAppInfoManager;

import app.manager.DeviceSettingsManager;

import app.config2.ServerConfigManager;

public class ThemeStyleManager {

    /**
     * Runs in three stages. First, it repoints a saved config at a newer package for the same
     * theme. Second, it applies either the list or the saved config. Third, it resets everything
     * when the connected device has no font config. The raw List is cast to SetStyleEntity element
     * by element.
     */
    private void applyThemeStyle(List list){

        // The preference defaults to true when it is absent, so on a first run the package-update
        // check below is skipped entirely.
        boolean isFirstChangeTheme = PrefsHelper.getBoolean2(HitFitApplication.getInstance(), "FIRST_CHANGE_THEME", true);
        ThemeConfig config = null;
        if(!isFirstChangeTheme){
            config = ThemeManager.getInstance().getThemeConfig();
            if(null != config){
                LogHelper.logDebug("test", "setUIStyle: * "+config.getOtherThemeId());
                ThirdConfig themeConfig = SkinConfigStore.getInstance()
                    .loadThemeConfig(HitFitApplication.getInstance());
                if(themeConfig!=null){
                    List<AutoSkinConfig> autoSkinConfigList = themeConfig.getThemeListConfig();
                    if (autoSkinConfigList != null) {
                        for (AutoSkinConfig autoSkinConfig : autoSkinConfigList) {
                            // The update applies when the saved theme id matches a server config
                            // entry whose zip MD5 is not part of the saved local path, meaning the
                            // saved directory is not the package the server now lists for that
                            // theme.
                            if (config.getOtherThemeId()==autoSkinConfig.getThemeId()&&!config.getLocalPath().contains(autoSkinConfig.getZipMd5())){
                                for (int i = 0; i < list.size(); i++) {
                                    SetStyleEntity setStyleEntity= (SetStyleEntity) list.get(i);
                                    if(config.getOtherThemeId()==setStyleEntity.getCustomId()){
                                        config.setHasBgDrawable(false);
                                        config.setHasBgColor(false);
                                        config.setOtherTheme(true);
                                        config.setAuto(true);
                                        config.setOtherThemeId(setStyleEntity.getCustomId());
                                        config.setThemeImage(setStyleEntity.getImg());
                                        config.setLocalPath(setStyleEntity.getLocalPath());
                                        // Here the config and index are only saved; the theme is
                                        // actually applied in the second stage below.
                                        ThemeManager.getInstance().setThemeIndex(setStyleEntity.getIndex());
                                        ThemeManager.getInstance().saveThemeConfig(config);
                                        Log.d("jumpNext1 23", "setUIStyle: ");
                                    }
                                }
                            }
                        }
                    }
                }
            }else{
                LogHelper.logDebug("test", "setUIStyle: 0 0");
            }
        }else{
            LogHelper.logDebug("test", "setUIStyle: 0 ");
        }
        LogHelper.logDebug("test", "setUIStyle: 1 ");
        // applyCustomTheme reads list.get(0), so it needs a non-empty list; postApplyStyle is only
        // reached from refreshStyleId after that method has checked that the list is non-empty.
        if (ThemeManager.getInstance().isThemeConfigEmpty()) {
            applyCustomTheme(list);
            LogManager.getInstance().writeLog(LogDataType.OTHER_LOG, "ruken", " config empty");
            LogHelper.logDebug("test", "setUIStyle: 2 ");
        }else{
            boolean isApply = false;
            config = ThemeManager.getInstance().getThemeConfig();
            // A blank path or a directory that no longer exists means the saved theme's files are
            // gone, so the theme is rebuilt from the list if the old id is still offered.
            if(FormatUtils.isBlank(config.getLocalPath())
                ||!new File(config.getLocalPath()).exists()){
                LogManager.getInstance().writeLog(LogDataType.OTHER_LOG, "ruken", " config empty reset");
                int oldID =  config.getOtherThemeId();
                if(null!=list){
                    LogManager.getInstance().writeLog(LogDataType.OTHER_LOG, "ruken", " config empty reset finalList "+new Gson().toJson(list)+" old= "+oldID);

                    for (int i = 0; i < list.size(); i++) {
                        SetStyleEntity setStyleEntity= (SetStyleEntity) list.get(i);
                        // Each match calls applyCustomTheme, which applies the first entry or the
                        // entry with custom id 11, not necessarily the entry that matched oldID.
                        if (oldID==setStyleEntity.getCustomId()) {
                            applyCustomTheme(list);
                            isApply = true;
                        }
                    }
                }
            }
            // Reached when the saved files still exist or when the old id is no longer in the
            // list; the saved config is then applied as it stands.
            if(!isApply){
                ThemeManager.getInstance().applyTheme(HitFitApplication.getInstance());
            }
            LogHelper.logDebug("test", "setUIStyle: 3 ");
        }
        // The project id comes from the connected device's name. When no font config exists for
        // it, the saved config is set to null and the custom theme is applied, overriding whatever
        // the earlier stages applied.
        int projectId = BleController.getInstance().getProjectIdByName(BleController.getInstance().getDeviceName());
        if(FontUtils.getInstance().getFontConfig(projectId)==null){
            LogHelper.logDebug("test", "setUIStyle: 4 ");
            LogManager.getInstance().writeLog(LogDataType.OTHER_LOG, "ruken", " SkinEntity empty "+new Gson().toJson(list)+"  "+projectId);
            ThemeManager.getInstance().saveThemeConfig(null);
            applyCustomTheme(list);
        }
    }

    /**
     * Returns true whenever skin_fix.json existed, without checking the result of delete. After
     * deletion, readSkinEntity falls back to skin.json.
     */
    public boolean deleteFixFile(String localPath){
        File file = new File(localPath);
        File destFile = new File(file,
            "skin_fix.json");
        if (destFile.exists()) {
            destFile.delete();
            return true;
        }else{
            return false;
        }
    }

    /**
     * Prefers skin_fix.json and marks the result fixed. Any read or parse failure returns null
     * without trying skin.json. Empty file content makes Gson return null, so setLocalPath throws
     * and the catch returns null.
     */
    public SkinEntity readSkinEntity(String localPath) {


        File file = new File(localPath);
        File destFile = new File(file,
            "skin.json");
        File destFile_fix = new File(file,
            "skin_fix.json");
        if (destFile_fix.exists()) {
            try {
                String json = readFileContent(destFile_fix);
                Gson gson = new Gson();
                SkinEntity skinEntity = gson.fromJson(json, SkinEntity.class);
                skinEntity.setLocalPath(localPath);
                skinEntity.setFixed(true);
                return skinEntity;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }else if (destFile.exists()) {
            try {
                String json = readFileContent(destFile);
                Gson gson = new Gson();
                SkinEntity skinEntity = gson.fromJson(json, SkinEntity.class);
                skinEntity.setLocalPath(localPath);
                return skinEntity;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
    /**
     * Reads in 1024-byte chunks, decoding each with the platform default charset; a missing file
     * yields an empty string.
     */
    public final String readFileContent(File file) throws Exception {
        StringBuilder result = new StringBuilder("");
        if (file.exists()) {
            FileInputStream in = new FileInputStream(file.getAbsolutePath());
            byte[] buf = new byte[1024];
            int len = in.read(buf);
            while (len > 0) {
                result.append(new String(buf, 0, len));
                len = in.read(buf);
            }
            in.close();
        }
        return result.toString();
    }

    /**
     * The stored "style_list" is emptied before building, so if buildStyleList throws, the
     * preference stays empty and 0 is returned; 0 is also returned for an empty list.
     */
    public int getFirstStyleId(){
        int currentThemeId = 0;
        PrefsHelper.putObject(HitFitApplication.getInstance(), "style_list", new ArrayList<SetStyleEntity>());
        List<SetStyleEntity> list = new ArrayList<>();
        try{
            list = buildStyleList();
            PrefsHelper.putObject(HitFitApplication.getInstance(), "style_list", list);
            if(list.size()>0){
                currentThemeId = list.get(0).getCustomId();
            }
            LogHelper.logDebug("test_1", "run: 2");
        }catch (Exception e){
            e.printStackTrace();
        }
        return currentThemeId;
    }

    /**
     * Same flow as getFirstStyleId, but returns the first entry's local path, with "" for an empty
     * list or a failed build.
     */
    public String getFirstStyleLocalPath(){
        String currentThemeId = "";
        PrefsHelper.putObject(HitFitApplication.getInstance(), "style_list", new ArrayList<SetStyleEntity>());
        List<SetStyleEntity> list = new ArrayList<>();
        try{
            list = buildStyleList();
            PrefsHelper.putObject(HitFitApplication.getInstance(), "style_list", list);
            if(list.size()>0){
                currentThemeId = list.get(0).getLocalPath();
            }
            LogHelper.logDebug("test_1", "run: 2");
        }catch (Exception e){
            e.printStackTrace();
        }
        return currentThemeId;
    }

    /**
     * Only config entries whose zip MD5 is a key in SkinManager's styles map produce list entries.
     * A null theme config gives an empty list.
     */
    public List<SetStyleEntity> buildStyleList() {
        Context context = HitFitApplication.getInstance();
        ThirdConfig themeConfig = SkinConfigStore.getInstance()
            .loadThemeConfig(HitFitApplication.getInstance());
        List<SetStyleEntity> list = new ArrayList<>();

        try {
            DeviceSettingsManager.getInstance().getCurrentDeviceId(context);
        } catch (Exception e) {
        }
        // Maps theme id to the entry's position in the list; it is only read to skip a second
        // entry for a theme id already added.
        Map<Integer, Integer> indexMap = new HashMap<>();
        if (themeConfig != null){
            // With a bound device this branch always returns, so the sn-sorted path below runs
            // only when no device is bound. Entries follow the device's skin id order, and for
            // each id every config entry is scanned.
            if(BleController.getInstance().hasBoundDevice()){
                List<Integer> skinIdList = BleAppInfoManager.getInstance().getSkinList(BleController.getInstance().getProjectId(),HitFitApplication.getInstance());

                List<AutoSkinConfig> autoSkinConfigList = themeConfig.getThemeListConfig();
                if (skinIdList!=null&&skinIdList.size()>0) {
                    for (int i = 0; i < skinIdList.size(); i++) {
                        Integer themeId = skinIdList.get(i);
                        if (autoSkinConfigList != null) {
                            for (AutoSkinConfig autoSkinConfig : autoSkinConfigList) {
                                if (themeId==autoSkinConfig.getThemeId()){
                                    // Outside app id 6 every matching theme is taken; under app id
                                    // 6 the same lookup runs except for theme 11.
                                    if (ServerConfigManager.getInstance().getAppId() != 6) {
                                        SetStyleEntity setStyleEntity = (SetStyleEntity) SkinManager
                                            .getInstance().getStyles()
                                            .get(autoSkinConfig.getZipMd5());
                                        if(setStyleEntity!=null){
                                            if(indexMap.get(autoSkinConfig.getThemeId())==null){
                                                indexMap.put(autoSkinConfig.getThemeId(), list.size());
                                                list.add(setStyleEntity);
                                            }
                                        }
                                    }else if (ServerConfigManager.getInstance().getAppId() == 6) {
                                        // 此应用下跳过皮肤 11
                                        if(themeId!=11) {
                                            SetStyleEntity setStyleEntity = (SetStyleEntity) SkinManager
                                                .getInstance().getStyles()
                                                .get(autoSkinConfig.getZipMd5());
                                            if(setStyleEntity!=null){
                                                if(indexMap.get(autoSkinConfig.getThemeId())==null){
                                                    indexMap.put(autoSkinConfig.getThemeId(), list.size());
                                                    list.add(setStyleEntity);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }else{
                    // When the device reports no skin ids, config entries are taken in their
                    // stored order, skipping sn 0; this branch does not sort them.
                    if (autoSkinConfigList != null) {
                        for (AutoSkinConfig autoSkinConfig : autoSkinConfigList) {
                            if (autoSkinConfig.getSn()!= 0) {
                                SetStyleEntity setStyleEntity = (SetStyleEntity) SkinManager
                                    .getInstance().getStyles()
                                    .get(autoSkinConfig.getZipMd5());
                                if(setStyleEntity!=null){
                                    if(indexMap.get(autoSkinConfig.getThemeId())==null){
                                        indexMap.put(autoSkinConfig.getThemeId(), list.size());
                                        list.add(setStyleEntity);
                                    }
                                }
                            }
                        }

                    }
                }

                // Fallback to the lowest nonzero sn entry. Note that sortAndFilterBySn sorts
                // autoSkinConfigList in place. If every entry has sn 0, the filtered list is empty
                // and get(0) throws, which the calling methods catch.
                if(list.size()==0){
                    if (autoSkinConfigList != null&&autoSkinConfigList.size()>0) {
                        AutoSkinConfig autoSkinConfig = sortAndFilterBySn(autoSkinConfigList).get(0);
                        SetStyleEntity setStyleEntity = (SetStyleEntity) SkinManager
                            .getInstance().getStyles()
                            .get(autoSkinConfig.getZipMd5());
                        if(setStyleEntity!=null){
                            if(indexMap.get(autoSkinConfig.getThemeId())==null){
                                indexMap.put(autoSkinConfig.getThemeId(), list.size());
                                list.add(setStyleEntity);
                            }
                        }
                    }
                }
                return list;
            }
            // Entries are sorted ascending by sn and sn 0 is dropped; for example, sn values 3, 0
            // and 1 are visited in the order 1, 3.
            List<AutoSkinConfig> autoSkinConfigList = sortAndFilterBySn(themeConfig.getThemeListConfig());
            if (autoSkinConfigList != null) {
                for (int i = 0; i < autoSkinConfigList.size(); i++) {
                    AutoSkinConfig autoSkinConfig = autoSkinConfigList.get(i);
                    if (autoSkinConfig.getSn() != 0) {
                        SetStyleEntity setStyleEntity = (SetStyleEntity) SkinManager
                            .getInstance().getStyles()
                            .get(autoSkinConfig.getZipMd5());
                        if(setStyleEntity!=null){
                            if(indexMap.get(autoSkinConfig.getThemeId())==null){
                                indexMap.put(autoSkinConfig.getThemeId(), list.size());
                                list.add(setStyleEntity);
                            }
                        }
                    }
                }
                // The second branch handles the case where every sn is 0. The in-place sort is
                // stable, so equal sn values keep their stored order, and the first configured
                // entry is taken.
                if(list.size()==0&&autoSkinConfigList.size()>0){
                    AutoSkinConfig autoSkinConfig = autoSkinConfigList
                        .get(0);
                    SetStyleEntity setStyleEntity = (SetStyleEntity) SkinManager
                        .getInstance().getStyles()
                        .get(autoSkinConfig.getZipMd5());
                    if(setStyleEntity!=null){
                        if(indexMap.get(autoSkinConfig.getThemeId())==null){
                            indexMap.put(autoSkinConfig.getThemeId(), list.size());
                            list.add(setStyleEntity);
                        }
                    }
                }else if(list.size()==0&&autoSkinConfigList.size()==0){
                    autoSkinConfigList = themeConfig.getThemeListConfig();
                    if(autoSkinConfigList.size()>0){
                        AutoSkinConfig autoSkinConfig = autoSkinConfigList
                            .get(0);
                        SetStyleEntity setStyleEntity = (SetStyleEntity) SkinManager
                            .getInstance().getStyles()
                            .get(autoSkinConfig.getZipMd5());
                        if(setStyleEntity!=null){
                            if(indexMap.get(autoSkinConfig.getThemeId())==null){
                                indexMap.put(autoSkinConfig.getThemeId(), list.size());
                                list.add(setStyleEntity);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Defaults to the first entry, which is replaced by the last entry whose custom id is 11 if
     * one exists; an empty list throws at get(0). The chosen entry is marked custom and applied
     * through applyStyleEntity.
     */
    public final void applyCustomTheme(List<SetStyleEntity> list){
        SetStyleEntity setStyleEntity=list.get(0);
        boolean isFind = false;
        for(int i=0;i<list.size();i++){
            SetStyleEntity cZStyle=  list.get(i);
            if(cZStyle.getCustomId()==11){
                setStyleEntity = cZStyle;
                isFind = true;
            }
        }
        if(isFind&&System.currentTimeMillis()< DateTimeUtils.parseIsoDateMillis("2023-01-30")){
            setStyleEntity.setCustom(true);
            applyStyleEntity(setStyleEntity);
        }else{
            setStyleEntity.setCustom(true);
            applyStyleEntity(setStyleEntity);
        }
    }

    /**
     * Like getFirstStyleId, but it also schedules applyThemeStyle on the main thread, and only
     * when the list is non-empty.
     */
    public int refreshStyleId(){
        PrefsHelper.putObject(HitFitApplication.getInstance(), "style_list", new ArrayList<SetStyleEntity>());
        List<SetStyleEntity> list = new ArrayList<>();
        int currentThemeId = 0;
        try{
            list = buildStyleList();
            PrefsHelper.putObject(HitFitApplication.getInstance(), "style_list", list);
            if(list.size()>0){
                currentThemeId = list.get(0).getCustomId();
                postApplyStyle(list);
            }
            LogHelper.logDebug("test_1", "run: 2");
        }catch (Exception e){
            e.printStackTrace();
        }
        return currentThemeId;
    }


    /**
     * A custom entry turns the config into an other-theme config that points at the entry's local
     * path and image. A non-custom entry turns other-theme off and clears the path. In both cases
     * the index and config are saved before applyTheme runs.
     */
    public final void applyStyleEntity(SetStyleEntity setStyleEntity) {

            if(setStyleEntity.isCustom()){
                ThemeConfig config = ThemeManager.getInstance().getThemeConfig();
                config.setHasBgDrawable(false);
                config.setHasBgColor(false);
                config.setOtherTheme(true);
                config.setAuto(true);
                config.setOtherThemeId(setStyleEntity.getCustomId());
                config.setThemeImage(setStyleEntity.getImg());
                config.setLocalPath(setStyleEntity.getLocalPath());
                ThemeManager.getInstance().setThemeIndex(setStyleEntity.getIndex());
                ThemeManager.getInstance().saveThemeConfig(config);
                ThemeManager.getInstance().applyTheme(HitFitApplication.getInstance());
            }else{
                ThemeConfig config = ThemeManager.getInstance().getThemeConfig();
                config.setHasBgDrawable(false);
                config.setHasBgColor(false);
                config.setOtherTheme(false);
                config.setLocalPath("");
                ThemeManager.getInstance().setThemeIndex(setStyleEntity.getIndex());
                ThemeManager.getInstance().saveThemeConfig(config);
                ThemeManager.getInstance().applyTheme(HitFitApplication.getInstance());
            }
    }

    /**
     * Sorts the given list in place, ascending by sn through a subtracting comparator, then
     * returns a new list without the sn 0 entries. A null input returns null.
     */
    public List<AutoSkinConfig> sortAndFilterBySn(List<AutoSkinConfig> list) {
        if (list != null) {
            Collections.sort(list, new Comparator<AutoSkinConfig>() {
                public int compare(AutoSkinConfig a1, AutoSkinConfig a2) {
                    return a1.getSn() - a2.getSn();
                }
            });
            List<AutoSkinConfig> filterDeviceList = new ArrayList<AutoSkinConfig>();
            for (int i = 0; i < list.size(); i++) {
                AutoSkinConfig auDevice = list.get(i);
                if (auDevice.getSn() != 0) {
                    filterDeviceList.add(auDevice);
                }
            }
            return filterDeviceList;
        }
        return null;
    }


    /**
     * Posts to the main looper, so the theme work runs on the UI thread after the caller returns,
     * even when the caller is on a background thread.
     */
    public final void postApplyStyle(List<SetStyleEntity> finalList) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> applyThemeStyle(finalList));
    }
}
