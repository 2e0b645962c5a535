/*
 * Keeps per-skin fix packages in step with a server fix list and unpacks them into the folder of
 * the matching installed skin. requestFix and requestFixWithCallback fetch the list, clear the
 * stored cache, store each item as JSON keyed by skin id under one preference key, then run
 * applyFixes. applyFixes walks the configured themes, uses the stored item's area list to decide
 * whether the fix applies here, and either hands the first applicable item to checkAndDownloadFix
 * or deletes that theme's fix files. A fix zip already on disk is verified against the item's md5
 * through temp.zip in the cache directory and unzipped at once. Otherwise it is downloaded on a
 * new thread, and downloadHandler, running on the main looper, unpacks it using currentFixItem.
 */
package skin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.guide.config.ThirdConfig;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.AutoSkinConfig;
import com.dorlebex.http.utils.skin.entity.SkinWebFixEntity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import app.api.ContentApi;
import api.ApiCallbacks.ResponseCallback;
import app.config.SkinConfigStore;
import app.prefs.PrefsHelper;
import app.util.FileDownloader;
import app.util2.FileCipher;
import app.util2.FormatUtils;
import app.util2.ZipUtils;

public class SkinFixManager {
    public static SkinFixManager instance;

    /**
     * Lazily creates the shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static SkinFixManager getInstance() {
        if (instance == null) {
            instance = new SkinFixManager();
        }

        return instance;
    }

    /**
     * Merges the entity's items into the stored map rather than replacing it, so callers that want
     * only the latest list must call clearFixCache first. A later item with the same skin id
     * overwrites an earlier one. A null list still rewrites the stored map unchanged.
     */
    public final void saveFixList(SkinWebFixEntity fixEntity) {
        String json = PrefsHelper.getString2(HitFitApplication.getInstance(), "SKIN_FIX_WEB2", "");
        HashMap<Integer, String> map;
        // Blank or missing stored JSON starts from an empty map instead of parsing.
        if (FormatUtils.isBlank(json)) {
            map = new HashMap<>();
        } else {
            Type typeStringStringMap = new com.google.gson.reflect.TypeToken<HashMap<Integer, String>>() {
            }.getType();
            // Gson writes the Integer keys as JSON object keys and turns them back into Integers
            // through this TypeToken, so lookups by int skin id match.
            map = new Gson().fromJson(json, typeStringStringMap);
        }

        if (fixEntity.getList() != null) {
            for (SkinWebFixEntity.DataItem item : fixEntity.getList()) {
                if (item != null) {
                    // Each value is the item's own JSON string, so the preference holds JSON
                    // nested inside JSON, and applyFixes decodes both levels.
                    map.put(item.getSkinId(), new Gson().toJson(item));
                }
            }

        }

        PrefsHelper.putString2(HitFitApplication.getInstance(), "SKIN_FIX_WEB2", new Gson().toJson(map));
    }

    /**
     * Returns the parsed list only when it has at least one entry. Blank input, a JSON null or
     * "[]" all give null. For example, "[\"US\",\"DE\"]" gives [US, DE]. Malformed JSON makes Gson
     * throw, and the exception reaches the caller.
     */
    public List<String> parseAreaList(String areaJson) {
        if (!FormatUtils.isBlank(areaJson)) {
            Type type = new com.google.gson.reflect.TypeToken<List<String>>() {
            }.getType();
            List<String> areas = new Gson().fromJson(areaJson, type);
            if (areas != null && areas.size() > 0) {
                return areas;
            }
        }

        return null;
    }

    /**
     * Finds the first theme config whose theme id equals the argument and returns "<skin
     * root>/<zipMd5>/theme". This is the folder SkinManager unpacks skin.json into, so fix files
     * land beside the skin's own files. Returns null when there is no config or no match. The skin
     * root folder is created as a side effect.
     */
    public final String getSkinFixDir(int chipGroupId) {
        ThirdConfig config = SkinConfigStore.getInstance().loadThemeConfig(HitFitApplication.getInstance());
        if (config != null && config.getThemeListConfig() != null) {
            for (AutoSkinConfig skinConfig : config.getThemeListConfig()) {
                if (skinConfig.getThemeId() == chipGroupId) {
                    return SkinManager.getInstance().getSkinRootDir(HitFitApplication.getInstance()) + "/" + skinConfig.getZipMd5() + "/theme";
                }
            }
        }

        return null;
    }

    /**
     * Returns true only when a zip already present passes verification and the unzip step is
     * reached. It returns false for a null item, an unknown skin, an already present
     * skin_fix.json, a started download, or any exception.
     */
    public final boolean checkAndDownloadFix(SkinWebFixEntity.DataItem item) {
        boolean isDownloadComplete = false;
        if (item != null) {
            try {
                String fixDir = this.getSkinFixDir(item.getSkinId());
                if (fixDir != null) {
                    // The local zip is named after the last segment of the item URL, so a re-check
                    // finds the same file that an earlier download wrote.
                    final File fixZipFile = new File(fixDir, this.getFileNameFromUrl(item.getUrl()));
                    if (fixZipFile.exists()) {
                        File tempZip = new File(HitFitApplication.getInstance().getCacheDir(), "temp.zip");
                        // temp.zip is shared with the download handler and with
                        // SkinManager.downloadSkin, and only what this call puts there is unzipped
                        // below.
                        boolean checkOk = FileCipher.getInstance().decryptAndVerify(tempZip.getAbsolutePath(), fixZipFile.getAbsolutePath(), item.getMd5());
                        if (checkOk) {
                            File file = new File(fixDir, "skin_fix.json");
                            // When skin_fix.json is already in the fix folder, the zip is not
                            // unpacked again and the method reports false.
                            if (file.exists()) {
                                return isDownloadComplete;
                            }

                            try {
                                ZipUtils.unzipFile(tempZip.getAbsolutePath(), fixDir);
                                tempZip.delete();
                                this.resetJson(fixDir);
                                Log.d("TAG_456", "checkAndDownloadFixZip: ");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("TAG_456", "checkAndDownloadFixZip: error ");
                            }

                            // Set after the try/catch, so true is returned even when unzipping
                            // threw.
                            isDownloadComplete = true;
                            return isDownloadComplete;
                        }
                    }

                    // Fix zip missing or invalid: download it, the handler unpacks it afterwards
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Written on the worker thread just before the download starts.
                                // Only the most recent item is held, and the handler verifies
                                // whatever item is stored when its message arrives.
                                SkinFixManager.this.currentFixItem = item;
                                Log.d("TAG_456", "run: downloadFile 2");
                                // Exceptions from the download call are swallowed, so a failed
                                // start leaves currentFixItem set and posts nothing.
                                FileDownloader.downloadFile(item.getUrl(), fixZipFile.getAbsolutePath(), SkinFixManager.this.downloadHandler);
                            } catch (Exception e) {
                            }

                        }
                    }).start();
                }
            } catch (Exception e) {
                // An exception from the folder lookup or verification ends with false, and no
                // download thread is started.
                e.printStackTrace();
                return isDownloadComplete;
            }
        }

        return isDownloadComplete;
    }

    /**
     * Called after every successful unzip with the fix folder; its body only writes a debug log.
     */
    public final void resetJson(String fixDir) {
        Log.d("TAG0815", "resetJson: ");
    }

    /**
     * Item of the latest started download. It is written on a worker thread and read by
     * downloadHandler on the main thread.
     */
    public SkinWebFixEntity.DataItem currentFixItem;
    /**
     * Bound to the main looper, so handleMessage runs on the main thread whichever thread the
     * downloader posts from. Only messages with arg1 == 2 are handled, and msg.obj is cast to
     * String and used as the downloaded zip path.
     */
    public Handler downloadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 2) {
                File tempZip = new File(HitFitApplication.getInstance().getCacheDir(), "temp.zip");
                // Dereferences currentFixItem, so a message with arg1 == 2 must arrive only after
                // checkAndDownloadFix has set it.
                boolean checkOk = FileCipher.getInstance().decryptAndVerify(tempZip.getAbsolutePath(), (String) msg.obj, currentFixItem.getMd5());
                if (checkOk) {
                    try {
                        // The target folder is looked up again from the current theme config. If
                        // the theme is no longer configured, the unzip is skipped and temp.zip
                        // stays in the cache.
                        String skinFixDir = getSkinFixDir(currentFixItem.getSkinId());
                        if (skinFixDir != null) {
                            File dir = new File(skinFixDir);
                            ZipUtils.unzipFile(tempZip.getAbsolutePath(), dir.getAbsolutePath());
                            tempZip.delete();
                            resetJson(skinFixDir);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Every return path gives false, so callers learn nothing from the result. It throws when the
     * stored JSON cannot be parsed.
     */
    public boolean applyFixes() throws Exception {
        String json = PrefsHelper.getString2(HitFitApplication.getInstance(), "SKIN_FIX_WEB2", "");
        if (!FormatUtils.isBlank(json)) {
            Type typeStringStringMap = new com.google.gson.reflect.TypeToken<HashMap<Integer, String>>() {
            }.getType();
            HashMap<Integer, String> map = new Gson().fromJson(json, typeStringStringMap);
            if (map != null) {
                ThirdConfig config = SkinConfigStore.getInstance().loadThemeConfig(HitFitApplication.getInstance());
                List<AutoSkinConfig> mApiList = null;
                if (config != null) {
                    mApiList = config.getThemeListConfig();
                }

                if (mApiList != null && mApiList.size() > 0) {
                    for (AutoSkinConfig skinConfig : mApiList) {
                        int chipGroupId = skinConfig.getThemeId();
                        // The int theme id autoboxes to the Integer key type the map was read
                        // with.
                        String fixJson = (String) map.get(chipGroupId);
                        if (!FormatUtils.isBlank(fixJson)) {
                            SkinWebFixEntity.DataItem fixItem = new Gson().fromJson(fixJson, SkinWebFixEntity.DataItem.class);
                            boolean needFix;
                            // The area list decides whether the fix applies to the current country
                            if (!FormatUtils.isBlank(fixItem.getAreaOn())) {
                                List<String> areas = parseAreaList(fixItem.getAreaOn());
                                List<String> areaOff = parseAreaList(fixItem.getAreaOn());
                                needFix = true;
                                // A null list (the "[]" case from parseAreaList) leaves no
                                // applicable item.
                                if (areas != null) {
                                    // Only the first entry is tested for "all", after lowercasing,
                                    // so "ALL" also counts. Otherwise each entry is uppercased and
                                    // compared with the country code. For example, ["US","DE"]
                                    // with code "DE" matches at the second entry and keeps the
                                    // item.
                                    if (!((String) areas.get(0)).toLowerCase().equals("all")) {
                                        needFix = false;
                                        SkinWebFixEntity.DataItem matchItem = null;
                                        for (String area : areas) {
                                            if (area.toUpperCase().equals(FormatUtils.getCountryCode(HitFitApplication.getInstance()))) {
                                                needFix = true;
                                                matchItem = fixItem;
                                            }
                                        }
                                        fixItem = matchItem;
                                    }
                                } else {
                                    fixItem = null;
                                    needFix = false;
                                }

                                if (areaOff != null) {
                                    for (String area : areaOff) {
                                        if (area.toUpperCase().equals(FormatUtils.getCountryCode(HitFitApplication.getInstance()))) {
                                            needFix = false;
                                            fixItem = null;
                                        }
                                    }
                                }
                            } else {
                                // A blank area field means the fix never applies, and the theme
                                // falls through to removal below.
                                needFix = false;
                                fixItem = null;
                            }

                            // The first applicable theme ends the whole pass. Themes after it in
                            // the list are neither fixed nor cleaned until applyFixes runs again.
                            if (needFix) {
                                this.checkAndDownloadFix(fixItem);
                                return false;
                            }
                        }

                        // Reached when a theme has no stored fix or its fix does not apply, so
                        // leftover fix files for that theme are deleted.
                        this.removeSkinFix(chipGroupId);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Takes the text after the last "/", e.g. "a/b/fix.zip" gives "fix.zip". String.split drops
     * trailing empty parts, so "a/b/" gives "b". A blank URL or one without "/" gives "xxx.zip".
     */
    public final String getFileNameFromUrl(String url) {
        return !FormatUtils.isBlank(url) && url.contains("/") ? url.split("/")[url.split("/").length - 1] : "xxx.zip";
    }

    /**
     * Returns false when the theme id has no configured folder; otherwise it returns the result of
     * ThemeStyleManager.deleteFixFile on that folder.
     */
    public boolean removeSkinFix(int chipGroupId) {
        String fixDir = this.getSkinFixDir(chipGroupId);
        if (fixDir != null) {
            Log.d("TAG", "TAG_456removeSkinFix: " + chipGroupId + "  " + fixDir);
            return (new ThemeStyleManager()).deleteFixFile(fixDir);
        }

        return false;
    }

    /**
     * An empty string reads as blank, so saveFixList starts from an empty map and applyFixes does
     * nothing until new data is saved.
     */
    public final void clearFixCache() {
        PrefsHelper.putString2(HitFitApplication.getInstance(), "SKIN_FIX_WEB2", "");
    }

    public void requestFix(boolean needCheckInterval) {
        // With the interval check, request at most once every two hours
        if (!needCheckInterval || Math.abs(PrefsHelper.getLong2(HitFitApplication.getInstance(), "SKIN_FIX_TIME", 0L) - System.currentTimeMillis()) >= 7200000L) {
            if (ThemeManager.getInstance().getCurrentSkin() != null) {
                // The timestamp is written before the request, so further calls within two hours
                // are skipped while this one is pending. onFail resets it to 0 so the next call
                // retries.
                PrefsHelper.putLong2(HitFitApplication.getInstance(), "SKIN_FIX_TIME", System.currentTimeMillis());
                ContentApi contentApi = new ContentApi();
                contentApi.loadSkinFix(new ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T data) {
                        if (data != null) {
                            SkinWebFixEntity entity = (SkinWebFixEntity) data;
                            // Clearing first matters because saveFixList merges, so items the
                            // server no longer lists would otherwise stay in the cache.
                            SkinFixManager.this.clearFixCache();
                            SkinFixManager.this.saveFixList(entity);

                            try {
                                // Parse errors from applyFixes are swallowed here, leaving the new
                                // list stored but unapplied.
                                SkinFixManager.this.applyFixes();
                            } catch (Exception e) {
                            }
                        }

                    }

                    @Override
                    public <T> void onFail(T data) {
                        PrefsHelper.putLong2(HitFitApplication.getInstance(), "SKIN_FIX_TIME", 0L);
                    }
                });
            }

        }
    }

    /**
     * Unlike requestFix, this has no interval or current-skin check and writes no timestamp.
     * onResult(1) is called only after a success with non-null data; failure or null data produces
     * no call at all.
     */
    public void requestFixWithCallback(SensorManagerHolder sensorManagerHolder) {
        ContentApi contentApi = new ContentApi();
        contentApi.loadSkinFix(new ResponseCallback() {
            @Override
            public <T> void onSuccess(T data) {
                if (data != null) {
                    SkinWebFixEntity entity = (SkinWebFixEntity) data;
                    SkinFixManager.this.clearFixCache();
                    SkinFixManager.this.saveFixList(entity);

                    try {
                        SkinFixManager.this.applyFixes();
                    } catch (Exception e) {
                    }

                    if (sensorManagerHolder != null) {
                        sensorManagerHolder.onResult(1);
                    }
                }

            }

            @Override
            public <T> void onFail(T data) {
            }
        });
    }
}
