/*
 * Loads skin and theme configuration from JSON, preferring a copy saved in preferences under
 * SKIN_CONFIG_JSON and falling back to the bundled config.json asset. mergeThemeConfigs rebuilds
 * that saved copy from the asset's theme list plus any previously saved themes whose ids the asset
 * does not list. Per-brand elements come from a separate id-to-JSON map saved under
 * SKIN_CONFIG_JSON2. prepareFiles copies three named assets into the internal files directory and
 * then decrypts one of them into cachedConfig. configJson is shared state that each load or merge
 * call overwrites.
 */
package app.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.guide.config.ThirdConfig;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.AutoSkinConfig;
import com.dorlebex.hitfitpro.skin.layout.BrandElement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.prefs.PrefsHelper;
import app.util2.FileCipher;
import app.util2.FormatUtils;

public class SkinConfigStore {

    public static SkinConfigStore instance;
    /**
     * Assets copied by copyAssetsToFiles; the entry at index 2 is the one loadCachedTempFile
     * decrypts.
     */
    public String[] configFileNames = new String[]{"app.json", "BaseLayout.json", "ble.json"};
    /**
     * Set by the first successful loadCachedTempFile; while it is non-empty, later calls skip the
     * decryption.
     */
    public String cachedConfig;
    /**
     * Last JSON text read by any load or merge method, overwritten on each call.
     */
    public String configJson;

    public static SkinConfigStore getInstance() {
        if (instance == null) {
            instance = new SkinConfigStore();
        }
        return instance;
    }

    /**
     * Returns the element stored for brandId; if that key is missing (Gson parses the null string
     * to null) it falls back to entry "0", but only when that entry has a non-null ad. Returns
     * null when nothing is saved or neither entry qualifies.
     */
    public BrandElement findBrandElement(String brandId) {
        String currentJson = PrefsHelper.getString2(HitFitApplication.getInstance(), "SKIN_CONFIG_JSON2", null);
        if (!FormatUtils.isBlank(currentJson)) {
            Log.d("TAG", "getAdConfig: " + currentJson);
            // Values are cast to String below, so each brand entry must be saved as a JSON string
            // inside the map.
            HashMap hashMap = (HashMap) new Gson().fromJson(currentJson, (Type) new HashMap<String, String>().getClass());
            if (hashMap != null) {
                String currentBrandJson = (String) hashMap.get(brandId);
                BrandElement currentBrandElement = new Gson().fromJson(currentBrandJson, BrandElement.class);
                if (currentBrandElement != null) return currentBrandElement;

                String defaultBrandJson = (String) hashMap.get("0");
                BrandElement defaultBrandElement = new Gson().fromJson(defaultBrandJson, BrandElement.class);
                if (defaultBrandElement != null && defaultBrandElement.getAd() != null)
                    return defaultBrandElement;
            }
        }
        return null;
    }

    /**
     * A saved copy that parses is returned as is; a parse failure clears configJson so the asset
     * is used. Only the asset path applies the override to the built-in theme with id 11. Returns
     * null if anything in the asset path throws, for example when the asset reads as an empty
     * string and Gson yields null.
     */
    public ThirdConfig loadThemeConfig(Context context) {
        ThirdConfig themeConfig;
        //先判断缓存里面有没有
        configJson = PrefsHelper.getString2(context, "SKIN_CONFIG_JSON", null);
        if (!FormatUtils.isBlank(configJson)) {
            try {
                themeConfig = new Gson().fromJson(configJson, ThirdConfig.class);
                return themeConfig;
            } catch (Exception e) {
                configJson = null;
            }
        }
        try {
            if (FormatUtils.isBlank(configJson)) {
                configJson = readAssetText(context, "config.json");
            }
            themeConfig = new Gson().fromJson(configJson, ThirdConfig.class);
            List<AutoSkinConfig> themeListConfig = themeConfig.getThemeListConfig();
            if (themeListConfig != null) {
                for (int i = 0;i < themeListConfig.size();i++) {
                    AutoSkinConfig autoSkinConfig = themeListConfig.get(i);
                    boolean isBuiltIn = autoSkinConfig.isBuiltIn();
                    int themeId = autoSkinConfig.getThemeId();
                    // Only the first built-in entry with theme id 11 gets the new checksum and zip
                    // path; remove then add at the same index keeps its position, and break stops
                    // the scan.
                    if (isBuiltIn && themeId == 11) {
                        autoSkinConfig.setZipMd5("0e046945b7321bf12c8198ec367a93f6");
                        autoSkinConfig.setSkinZip("Theme/theme_xmas.zip");
                        themeListConfig.remove(i);
                        themeListConfig.add(i, autoSkinConfig);
                        break;
                    }
                }
            }
            return themeConfig;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lines are joined with no separator, so line breaks are dropped; on an IOException it logs
     * and returns whatever was read so far, possibly an empty string.
     */
    public String readAssetText(Context context, String str) {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(str)));
            String line;
            while ((line = br.readLine()) != null){
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Always reads the asset and ignores the saved copy; a null parse result makes
     * getThemeListConfig throw to the caller.
     */
    public List<AutoSkinConfig> readThemeList(){
        configJson = readAssetText(HitFitApplication.getInstance(), "config.json");
        ThirdConfig themeConfig = new Gson().fromJson(configJson, ThirdConfig.class);
        return themeConfig.getThemeListConfig();
    }

    /**
     * Copying must come first because decryption reads the copy in the files directory; any
     * exception is logged and leaves cachedConfig unchanged.
     */
    public void prepareFiles(Context context) {
        //将assets内文件复制到内部filesDir，再解密读取
        try {
            copyAssetsToFiles(context);
            loadCachedTempFile(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the tempData path and the copied file's path to FileCipher.decryptFile, reads the
     * file it returns as one string with line breaks dropped, then deletes that decrypted file.
     */
    public void loadCachedTempFile(Context context) throws Exception {
        if (TextUtils.isEmpty(cachedConfig)) {
            StringBuilder sb = new StringBuilder();
            File file = new File(context.getFilesDir(), configFileNames[2]);
            File tempFile = new File(context.getFilesDir(), "tempData/" + configFileNames[2]);
            File parseFile = FileCipher.getInstance().decryptFile(context, tempFile.getAbsolutePath(), file.getAbsolutePath());
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(parseFile.getAbsolutePath())));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            cachedConfig = sb.toString();
            reader.close();
            //删除解密了的内容
            parseFile.delete();
        }
    }

    /**
     * Copies each asset only when its target is missing or empty, so an existing non-empty copy is
     * never refreshed; an exception on one asset ends the loop for the rest.
     */
    public void copyAssetsToFiles(Context context) {
        AssetManager assetManager = context.getAssets();
        try {
            for (String str : configFileNames) {
                InputStream open = assetManager.open(str);
                File file = new File(context.getFilesDir(), str);
                if (!file.exists() || file.length() == 0) {
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    for (; ; ) {
                        int read = open.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fos.write(buffer, 0, read);
                    }
                    fos.flush();
                    open.close();
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merged list is the asset themes first (with the id 11 override), then saved themes whose
     * theme id appears nowhere in the asset list, each with sn reset to 0. Example: saved ids [3,
     * 5] and asset ids [3, 4] give [3, 4, 5], where 5 is the saved entry. The result overwrites
     * SKIN_CONFIG_JSON.
     */
    public void mergeThemeConfigs(Context context) {
        List<AutoSkinConfig> oldThemeList = new ArrayList();
        ThirdConfig themeConfig;
        //先判断缓存里面有没有
        configJson = PrefsHelper.getString2(context, "SKIN_CONFIG_JSON", null);
        if (!FormatUtils.isBlank(configJson)) {
            try {
                themeConfig = new Gson().fromJson(configJson, ThirdConfig.class);
                if (themeConfig != null) {
                    // A saved config whose theme list is null throws here, and the catch treats it
                    // as if nothing were saved.
                    oldThemeList.addAll(themeConfig.getThemeListConfig());
                }
            } catch (Exception e) {
                configJson = null;
            }
        }
        configJson = readAssetText(context, "config.json");
        // Unlike loadThemeConfig, nothing catches a null or unparsable asset here; the exception
        // reaches the caller and nothing is saved.
        themeConfig = new Gson().fromJson(configJson, ThirdConfig.class);
        List<AutoSkinConfig> themeListConfig = themeConfig.getThemeListConfig();
        if (themeListConfig != null) {
            for (int i = 0;i < themeListConfig.size();i++) {
                AutoSkinConfig autoSkinConfig = themeListConfig.get(i);
                boolean isBuiltIn = autoSkinConfig.isBuiltIn();
                int themeId = autoSkinConfig.getThemeId();
                if (isBuiltIn && themeId == 11) {
                    autoSkinConfig.setZipMd5("0e046945b7321bf12c8198ec367a93f6");
                    autoSkinConfig.setSkinZip("Theme/theme_xmas.zip");
                    themeListConfig.remove(i);
                    themeListConfig.add(i, autoSkinConfig);
                    break;
                }
            }
        }

        // Merging needs both lists non-empty; otherwise the asset list is saved alone.
        if (oldThemeList.size() > 0 && themeListConfig != null && themeListConfig.size() > 0){
            List<AutoSkinConfig> newThemeList = new ArrayList();
            for (AutoSkinConfig autoSkinConfig : oldThemeList) {
                autoSkinConfig.setSn(0);
                boolean idexist = false;
                for (AutoSkinConfig autoSkinConfig2 : themeListConfig) {
                    if (autoSkinConfig2.getThemeId() == autoSkinConfig.getThemeId()) {
                        idexist = true;
                    }
                }
                if (!idexist) {
                    newThemeList.add(autoSkinConfig);
                }
            }
            if (newThemeList.size() > 0) {
                themeListConfig.addAll(newThemeList);
            }
        }

        themeConfig.setThemeListConfig(themeListConfig);

        //保存合并后的结果
        PrefsHelper.putString2(context, "SKIN_CONFIG_JSON", new Gson().toJson(themeConfig));

    }

    /**
     * Null until loadCachedTempFile has completed once.
     */
    public String getCachedConfig(){
        return cachedConfig;
    }

    /**
     * Stores the id-to-JSON brand map that findBrandElement parses.
     */
    public void saveBrandConfig(Context context, String str) {
        PrefsHelper.putString2(context, "SKIN_CONFIG_JSON2", str);
    }

    /**
     * Overwrites the copy that loadThemeConfig prefers over the asset.
     */
    public void saveSkinConfigJson(Context context, String json) {
        PrefsHelper.putString2(context, "SKIN_CONFIG_JSON", json);
    }
}
