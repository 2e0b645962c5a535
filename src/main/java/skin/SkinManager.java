/*
 * Manages theme skin packages under a skin root in the app's files directory, each in a folder
 * named by its zip md5 that holds theme/skin.json. For each stored theme config, checkSkinByConfig
 * calls downloadSkin, which gets the zip through getSkinZipFile, verifies it into temp.zip and
 * unzips it. readSkinMeta and buildStyleEntity then turn skin.json into a SetStyleEntity cached in
 * themeStyles, and deleteUnusedSkinsAsync removes folders whose md5 is not in zipMd5ToSkinZip.
 * requestSkinList caches the server skin list under a preference key, and checkSkinDownloaded
 * compares that list with the bound device's skin ids to fill pendingDownloads for
 * downloadPendingSkins. fetchBrandAds separately groups ad entries by project id into saved brand
 * config. Methods using the context field need setContext to have been called first.
 */
package skin;

import android.content.Context;
import android.util.Log;

import app.api.ContentApi;
import app.config.SkinConfigStore;
import app.device.battery.BleAppInfoManager;
import app.ble.BleController;
import app.log.LogHelper;
import app.util.PreferenceStore;
import app.util2.AssetCopier;
import app.util2.FileCipher;
import app.util2.FormatUtils;
import app.util2.ZipUtils;
import api.ApiCallbacks.ResponseCallback;
import response.BaseResponse;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.guide.config.ThirdConfig;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.skin.entity.SetStyleEntity;
import com.dorlebex.hitfitpro.skin.AutoSkinConfig;
import com.dorlebex.hitfitpro.skin.layout.ADConfig;
import com.dorlebex.hitfitpro.skin.layout.BrandElement;
import com.dorlebex.http.utils.skin.entity.SkinListEntity;
import com.dorlebex.http.utils.skin.entity.SkinListItemEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinManager {
    public static SkinManager instance;
    public Context context;
    /**
     * Keys are md5 folder names recorded by checkSkinByConfig and used as the keep-list by
     * deleteUnusedSkins. Nothing in this class removes entries.
     */
    public HashMap<String, String> zipMd5ToSkinZip = new HashMap();
    /**
     * Keyed by zip md5. getStyles returns this same map, so callers see later updates.
     */
    public HashMap<String, SetStyleEntity> themeStyles = new HashMap();
    public boolean skinListLoaded = false;

    /**
     * Rebuilt by checkSkinDownloaded and handed as this same list to SkinDownloadQueue by
     * downloadPendingSkins.
     */
    public List<SkinListItemEntity> pendingDownloads = new ArrayList<>();

    /**
     * Entries are grouped by projectId. Each group's BrandElement is kept as a JSON string and
     * parsed again when a later entry has the same id, so ads accumulate in array order. For
     * example, ids 5, 7, 5 give "5" two ads and "7" one. Every ad starts with inUse 0.
     */
    public void fetchBrandAds() {
        ContentApi contentApi = new ContentApi();
        contentApi.loadAdList(new ResponseCallback() {
            @Override
            public <T> void onSuccess(T data) {
                try {
                    BaseResponse baseResponse = (BaseResponse) data;
                    String adJsonStr = baseResponse.parseStringByData(baseResponse.getData());
                    HashMap<String, String> brandElementMap = new HashMap<>();
                    if (FormatUtils.isBlank(adJsonStr)) {
                        // A blank response still overwrites the stored brand config, with "{}".
                        SkinConfigStore.getInstance().saveBrandConfig(HitFitApplication.getInstance(), (new Gson()).toJson(brandElementMap));
                        return;
                    }

                    JSONArray brandArray = new JSONArray(adJsonStr);
                    for (int i = 0; i < brandArray.length(); ++i) {
                        JSONObject brandItem = brandArray.getJSONObject(i);
                        int projectId = brandItem.getInt("projectId");
                        BrandElement brandElement;
                        if (brandElementMap.get(String.valueOf(projectId)) != null) {
                            brandElement = (new Gson()).fromJson((String) brandElementMap.get(String.valueOf(projectId)), BrandElement.class);
                        } else {
                            brandElement = new BrandElement();
                        }

                        List<ADConfig> adList;
                        if (brandElement.getAd() == null) {
                            adList = new ArrayList<>();
                        } else {
                            adList = brandElement.getAd();
                        }

                        ADConfig ad = new ADConfig();
                        ad.setFuncId(brandItem.getInt("funcId"));
                        ad.setImage(brandItem.getString("image"));
                        ad.setLink(brandItem.getString("link"));
                        ad.setHide(brandItem.getInt("hide"));
                        ad.setInUse(0);
                        adList.add(ad);
                        brandElement.setAd(adList);
                        brandElementMap.put(String.valueOf(projectId), (new Gson()).toJson(brandElement));
                    }

                    // Saved once after the loop, so a missing key in any entry throws before this
                    // point and leaves the previous config untouched.
                    SkinConfigStore.getInstance().saveBrandConfig(HitFitApplication.getInstance(), (new Gson()).toJson(brandElementMap));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }

        return instance;
    }

    /**
     * Returns false only when at least one skin was queued. No bound device, an empty device skin
     * list or a blank cached server list all give true. For example, device ids [3, 8] with theme
     * 3 already configured queue only item 8, and only if its md5 folder lacks theme/skin.json.
     */
    public boolean checkSkinDownloaded() {
        if (!BleController.getInstance().hasBoundDevice()) {
            return true;
        } else {
            List<Integer> deviceSkinList = BleAppInfoManager.getInstance().getSkinList((BleController.getInstance().getProjectId()), HitFitApplication.getInstance());
            if (deviceSkinList != null && deviceSkinList.size() != 0) {
                // Cleared only on this path, so the early returns leave an earlier pending list in
                // place.
                this.pendingDownloads.clear();
                List<AutoSkinConfig> configList = SkinConfigStore.getInstance().readThemeList();
                String skinListJson = PreferenceStore.getString(HitFitApplication.getInstance(), "GET_SKIN_DEVICE", "");
                if (!FormatUtils.isBlank(skinListJson)) {
                    Type listType = new com.google.gson.reflect.TypeToken<List<SkinListItemEntity>>() {
                    }.getType();
                    List<SkinListItemEntity> allSkinList = new Gson().fromJson(skinListJson, listType);

                    boolean needDownload = false;

                    // Skins on the device that are neither configured nor unpacked yet are queued
                    for (SkinListItemEntity item : allSkinList) {
                        // An id that appears twice in the device list queues the same item twice.
                        for (Integer skinId : deviceSkinList) {
                            if (item != null && skinId != null && item.getId() == skinId) {
                                boolean alreadyConfigured = false;
                                if (configList != null && configList.size() > 0) {
                                    for (AutoSkinConfig config : configList) {
                                        if (config.getThemeId() == skinId) {
                                            alreadyConfigured = true;
                                        }
                                    }
                                }

                                // Items with a blank md5 are never queued, since the folder name
                                // comes from the md5.
                                if (!FormatUtils.isBlank(item.getMd5()) && !alreadyConfigured && !this.isSkinDownloaded(item.getMd5())) {
                                    this.pendingDownloads.add(item);
                                    needDownload = true;
                                }
                            }
                        }
                    }

                    Log.d("TAG", "checkSkinAndDownload: " + (new Gson()).toJson(this.pendingDownloads));
                    return !needDownload;
                }
            }

            return true;
        }
    }

    /**
     * Uses the context field, so setContext must come first. A folder without theme/skin.json
     * counts as not downloaded. The root folder is created as a side effect.
     */
    public boolean isSkinDownloaded(String zipMd5) {
        String rootPath = this.getSkinRootDir(this.context) + "/" + zipMd5;
        File dir = new File(rootPath);
        return dir.exists() && (new File(dir, "theme/skin.json")).exists();
    }

    /**
     * Runs only as far as the stored theme config allows; with no configs, nothing is unpacked or
     * deleted, but the style id is still refreshed at the end.
     */
    public void checkSkinByConfig() {
        LogHelper.logDebug("mira_test", "checkSkinByConfig: 1");
        ThirdConfig hconfig = SkinConfigStore.getInstance().loadThemeConfig(this.context);
        List<AutoSkinConfig> configs = null;
        if (hconfig != null) {
            configs = hconfig.getThemeListConfig();
        }

        if (configs != null && configs.size() > 0) {
            for (AutoSkinConfig config : configs) {
                try {
                    // A failure for one config is logged and the loop moves on to the rest.
                    this.downloadSkin(config);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Recorded even when downloadSkin threw, so that skin's folder is kept by the
                // cleanup below.
                this.zipMd5ToSkinZip.put(config.getZipMd5(), config.getSkinZip());
                SetStyleEntity styleEntity = this.buildStyleEntity(this.context, config);
                if (styleEntity != null) {
                    this.themeStyles.put(config.getZipMd5(), styleEntity);
                }
            }

            // Runs only when configs exist; otherwise no folder under the root is deleted.
            this.deleteUnusedSkinsAsync();
        }
        LogHelper.logDebug("mira_test", "checkSkinByConfig: 2");
        (new ThemeStyleManager()).refreshStyleId();
    }

    /**
     * Each direct child of the skin root, file or folder, whose name is not a key in
     * zipMd5ToSkinZip is deleted recursively.
     */
    private void deleteUnusedSkins() {
        String filePath = this.getSkinRootDir(this.context);
        File file = new File(filePath);
        if (file.exists()) {
            File[] list = file.listFiles();
            if (list != null) {
                for (File f : list) {
                    if (this.zipMd5ToSkinZip != null && this.zipMd5ToSkinZip.get(f.getName()) == null) {
                        this.deleteRecursively(f);
                    }
                }
            }
        }

    }

    /**
     * Children are deleted first because File.delete does not remove a non-empty directory.
     */
    public final void deleteRecursively(File fileOrDir) {
        LogHelper.logInfo("TAG", "delete file path=" + fileOrDir.getAbsolutePath());
        if (fileOrDir.exists()) {
            if (fileOrDir.isFile()) {
                fileOrDir.delete();
            } else if (fileOrDir.isDirectory()) {
                File[] list = fileOrDir.listFiles();
                if (list != null) {
                    for (int i = 0; i < list.length; ++i) {
                        this.deleteRecursively(list[i]);
                    }
                }
            }

            // Runs for files as well; the second delete on a file already removed just returns
            // false.
            fileOrDir.delete();
        } else {
            Log.e("TAG", "delete file no exists " + fileOrDir.getAbsolutePath());
        }

    }

    /**
     * Deletes unused skin folders on a background thread.
     */
    public final void deleteUnusedSkinsAsync() {
        // Starts a new thread on each call, without waiting for or tracking earlier ones.
        new Thread(this::deleteUnusedSkins).start();
    }


    /**
     * When the build gives null, any existing cache entry for that md5 is kept, not removed.
     */
    public void cacheThemeStyle(AutoSkinConfig config) {
        SetStyleEntity styleEntity = this.buildStyleEntity(this.context, config);
        if (styleEntity != null) {
            this.themeStyles.put(config.getZipMd5(), styleEntity);
        }

    }

    /**
     * Null comes back only when readSkinMeta has no name. That happens when skin.json is missing
     * or reading it threw, because pic is always filled once the map is built.
     */
    public SetStyleEntity buildStyleEntity(Context context, AutoSkinConfig config) {
        HashMap<String, String> meta = readSkinMeta(context, config.getSkinZip(), config.getZipMd5());
        if (meta.get("name") == null) {
            return null;
        } else if (meta.get("pic") == null) {
            return null;
        } else {
            SetStyleEntity entity = new SetStyleEntity();
            entity.setIndex(config.getThemeType());
            entity.setCustom(true);
            entity.setAuto(true);
            entity.setCustomId(config.getThemeId());
            entity.setImg(meta.get("pic"));
            entity.setName(meta.get("name"));
            entity.setLocalPath(meta.get("path"));
            // Bad translation JSON is ignored, and the entity is returned without translations.
            String translationJson = meta.get("translation");

            try {
                if (!FormatUtils.isBlank(translationJson)) {
                    Type mapType = new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
                    }.getType();
                    HashMap<String, String> translationMap = new Gson().fromJson(translationJson, mapType);
                    entity.setNameTranslation(translationMap);
                }
            } catch (Exception e) {
            }

            return entity;
        }
    }


    public HashMap<String, SetStyleEntity> getStyles() {
        return this.themeStyles;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Creates the folder on first use, e.g. filesDir ".../files" gives ".../files/dorlebex_skin".
     */
    public String getSkinRootDir(Context context) {
        String downloadDir = context.getFilesDir().getAbsolutePath() + "/dorlebex_skin";
        File file = new File(downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    /**
     * Looks in "<cache>/skin" for a file named after the last path part of skinZip. When it is
     * absent, AssetCopier copies the "zip" asset path into that folder. The returned file is not
     * checked again after copying.
     */
    public File getSkinZipFile(Context context, String skinZip) throws IOException {
        File userDir = new File(context.getCacheDir(), "skin");
        if (!userDir.exists()) {
            userDir.mkdirs();
        }

        File targetZip = new File(userDir, (new File(skinZip)).getName());
        if (!targetZip.exists()) {
            AssetCopier copier = new AssetCopier(context);
            copier.copyAsset("zip", userDir.getAbsolutePath());
        }

        return targetZip;
    }

    /**
     * Does nothing when theme/skin.json already exists in the md5 folder. The zip's entries must
     * include theme/skin.json for that check to pass later. A failed verification leaves an empty
     * folder, which the next call treats as missing and retries.
     */
    public void downloadSkin(AutoSkinConfig config) throws Exception {
        if (config != null) {
            String skinZip = config.getSkinZip();
            String zipMd5 = config.getZipMd5();
            String rootPath = this.getSkinRootDir(this.context) + "/" + zipMd5;
            File dir = new File(rootPath);
            File skinJson = new File(dir, "theme/skin.json");
            if (!skinJson.exists()) {
                dir.mkdirs();
                File zipFile = this.getSkinZipFile(this.context, skinZip);
                if (!skinJson.exists() || !skinJson.exists()) {
                    File tempZip = new File(this.context.getCacheDir(), "temp.zip");
                    LogHelper.logDebug("mira_test", "checkSkin: 0 --- ");
                    // Uses the same temp.zip in the cache directory as SkinFixManager.
                    boolean checkOk = FileCipher.getInstance().decryptAndVerify(tempZip.getAbsolutePath(), zipFile.getAbsolutePath(), zipMd5);
                    if (checkOk) {
                        LogHelper.logDebug("mira_test", "checkSkin: 1 --- ");
                        ZipUtils.unzipFile(tempZip.getAbsolutePath(), dir.getAbsolutePath());
                        tempZip.delete();
                        LogHelper.logDebug("mira_test", "checkSkin: 2 --- ");
                    }

                }
            }
        }
    }

    /**
     * Builds a map with "path" always set to "<root>/<md5>/theme". "name", "pic" and "translation"
     * come from skin.json when present. For example,
     * {"global":{"name":"Ocean"},"stylePreview":"img/p.png"} gives name "Ocean" and pic
     * "<root>/<md5>/theme/img/p.png".
     */
    public final HashMap<String, String> readSkinMeta(Context context, String skinZip, String md5) {
        try {
            HashMap<String, String> map = new HashMap();
            String rootPath = this.getSkinRootDir(context) + "/" + md5;
            String rootPath2 = rootPath + "/theme";
            map.put("path", rootPath2);
            File file = new File(rootPath2, "skin.json");
            if (file.exists()) {
                String json = this.readFileToString(file);
                LogHelper.logDebug("mira_test", "verifySkin: " + json);
                JSONObject jsonObject = new JSONObject(json);
                String nameTranslationJson = null;
                String name = null;
                if (jsonObject.has("global")) {
                    JSONObject global = jsonObject.getJSONObject("global");
                    if (global != null && global.has("name")) {
                        name = global.getString("name");
                    }

                    if (global != null && global.has("nameTranslation")) {
                        nameTranslationJson = global.getJSONObject("nameTranslation").toString();
                    }
                }

                if (!FormatUtils.isBlank(nameTranslationJson)) {
                    map.put("translation", nameTranslationJson);
                }

                if (FormatUtils.isBlank(name)) {
                    // A blank name becomes two spaces, so "name" is non-null whenever skin.json
                    // was read.
                    name = "  ";
                }

                if (jsonObject.has("stylePreview")) {
                    String picPath = jsonObject.getString("stylePreview");
                    map.put("pic", (new File(rootPath2, picPath)).getAbsolutePath());
                }

                map.put("name", name);
            }

            // An empty pic keeps buildStyleEntity's pic check from rejecting a skin that has a
            // name but no preview.
            if (map.get("pic") == null) {
                map.put("pic", "");
            }

            return map;
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or JSON error gives an empty map, which makes buildStyleEntity return null.
            return new HashMap();
        }
    }

    /**
     * Reads in 1024-byte chunks and decodes each chunk with the platform default charset. A
     * missing file gives "".
     */
    public final String readFileToString(File file) throws Exception {
        StringBuilder stringBuilder = new StringBuilder("");
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file.getAbsolutePath());
            byte[] buffer = new byte[1024];

            for (int len = fis.read(buffer); len > 0; len = fis.read(buffer)) {
                stringBuilder.append(new String(buffer, 0, len));
            }

            fis.close();
        }

        return stringBuilder.toString();
    }

    public boolean isSkinListLoaded() {
        return this.skinListLoaded;
    }

    /**
     * A success with data stores the list under "GET_SKIN_DEVICE", using an empty list when it is
     * null, and calls onResult(0). Failure clears the loaded flag and calls onResult(1). Null data
     * changes nothing and makes no call.
     */
    public void requestSkinList(theme.SkinListCallback sensorManagerHolder) {
        ContentApi api = new ContentApi();
        api.loadSkinList(new ResponseCallback() {
            @Override
            public <T> void onSuccess(T data) {
                if (data != null) {
                    SkinListEntity listEntity = (SkinListEntity) data;
                    List<SkinListItemEntity> skins = listEntity.getList();
                    if (skins == null) {
                        skins = new ArrayList();
                    }

                    // This key is what checkSkinDownloaded and getDeviceSkinList read.
                    PreferenceStore.putString(HitFitApplication.getInstance(), "GET_SKIN_DEVICE", (new Gson()).toJson(skins));
                    SkinManager.this.skinListLoaded = true;
                    if (sensorManagerHolder != null) {
                        sensorManagerHolder.onResult(0);
                    }
                }

            }

            @Override
            public <T> void onFail(T data) {
                Log.d("", "onFail: request skin error ");
                SkinManager.this.skinListLoaded = false;
                if (sensorManagerHolder != null) {
                    sensorManagerHolder.onResult(1);
                }

            }
        });
    }

    public void downloadPendingSkins() {
        // Nothing is queued when checkSkinDownloaded found no missing skins.
        if (this.pendingDownloads.size() > 0) {
            this.downloadSkinList(this.pendingDownloads);
        }

    }

    public final void downloadSkinList(List<SkinListItemEntity> pendingDownloads) {
        Log.d("TAG", "download: " + pendingDownloads);
        SkinDownloadQueue.getInstance().enqueue(pendingDownloads);
    }

    /**
     * Gives an empty list when nothing is cached yet, otherwise the parsed cached list.
     */
    public List<SkinListItemEntity> getDeviceSkinList() {
        String skinListJson = PreferenceStore.getString(HitFitApplication.getInstance(), "GET_SKIN_DEVICE", "");
        List<SkinListItemEntity> entities = new ArrayList();
        if (!FormatUtils.isBlank(skinListJson)) {
            Type listType = new com.google.gson.reflect.TypeToken<List<SkinListItemEntity>>() {
            }.getType();
            entities = new Gson().fromJson(skinListJson, listType);
        }

        return entities;
    }

    public void setDownloadFailed(boolean failed) {
        // Stored under the "DownloadSkinFail" preference key.
        PreferenceStore.putBoolean(HitFitApplication.getInstance(), "DownloadSkinFail", failed);
    }
}
