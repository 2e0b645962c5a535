/*
 * Turns a SkinEntity into resource overrides registered with SkinCompatUserThemeManager. apply
 * runs four steps in order. buildColorJson, buildSideBarJson and buildBrandJson each flatten part
 * of the entity into a name-to-value JSON string. applyColors, applyDrawablePaths and
 * applyDrawableFiles then parse those strings, map each name through the static tables to an
 * Android resource name, and look up its id with getIdentifier, while applyBackground registers
 * the background image directly. The tables and appContext are filled by the first getInstance
 * call, so the methods that read them rely on getInstance having run. Drawable lookups try the
 * name with the current style name appended before the plain name.
 */
package skin;

import android.content.Context;

import app.util2.FormatUtils;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.StyleType;
import com.dorlebex.hitfitpro.skin.layout.IconConfig;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.hitfitpro.skin.layout.SkinSideEntity;
import com.dorlebex.wowmewear.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import skin.support.content.res.SkinCompatUserThemeManager;

/**
 * 皮肤应用器
 *
 * 把 SkinEntity 中的颜色、侧边栏图标、品牌动画和背景图片登记到 SkinCompatUserThemeManager 中。
 */
public class SkinApplier {

    public static SkinApplier instance;
    /**
     * A value may join several color resource names with a pipe; applyColors splits them.
     */
    public static HashMap<String, String> colorKeys;
    /**
     * Same object DrawableNameMap returned: keys are sidebar JSON keys, values are drawable base
     * names.
     */
    public static HashMap<String, String> drawableKeys;
    /**
     * Keys that applyDrawableFiles accepts; values are drawable base names, resolved the same way
     * as drawableKeys.
     */
    public static HashMap<String, String> fallbackKeys;

    // 记录一些临时变量
    public int currentId = -1;
    public String styleName = "";
    public String localPath;
    /**
     * The resolve methods use this instead of the Context passed to the apply methods. getInstance
     * fills it from the application only when it is still null.
     */
    public static Context appContext;
    /**
     * Maps resolved drawable id to absolute file path, for the most recent applyDrawableFiles call
     * only.
     */
    public HashMap drawablePaths = new HashMap();

    /**
     * The three tables and appContext are built only when the instance is first created, so they
     * are built once per instance.
     */
    public static SkinApplier getInstance() {
        if (instance == null) {
            instance = new SkinApplier();
            ColorKeyMap colorKeyMap = new ColorKeyMap();
            colorKeys = colorKeyMap.buildColorKeyMap();
            DrawableNameMap drawableNameMap = new DrawableNameMap();
            drawableKeys = drawableNameMap.buildDrawableMap();
            DefaultAnimationMap defaultAnimationMap = new DefaultAnimationMap();
            fallbackKeys = defaultAnimationMap.getDefaultNames();
            if (appContext == null) {
                appContext = HitFitApplication.getInstance();
            }
        }
        return instance;
    }

    /**
     * 应用颜色 JSON
     */
    public final void applyColors(Context context, String viewConfig) throws Exception {
        // Unparsable input throws out of the whole call. JSON keys with no entry in colorKeys are
        // ignored.
        JSONObject json = new JSONObject(viewConfig);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String color = json.getString(key);
            if (colorKeys.get(key) != null ) {
                String elementId = colorKeys.get(key);
                if (elementId!=null){
                    // Example: a value of a|b splits on the escaped pipe (split takes a regex)
                    // into a and b, and both color resources receive the same color string.
                    if (elementId.contains("|")){
                        String[] split = elementId.split("\\|");
                        for (String id : split) {
                            try {
                                // Looks the name up as a color in this app's package. A failure
                                // for one name is swallowed, so the remaining names are still
                                // registered.
                                int resId = context.getResources().getIdentifier(id, "color", context.getPackageName());
                                SkinCompatUserThemeManager.get().addColorState(resId, color);
                            } catch (Exception e) {
                            }
                        }
                    }else {
                        try {
                            int resId = context.getResources().getIdentifier(colorKeys.get(key), "color", context.getPackageName());
                            SkinCompatUserThemeManager.get().addColorState(resId, color);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 应用图片路径 JSON
     */
    public final void applyDrawablePaths(Context context, String userPreferenceBg, int skinId) throws Exception {
        // Checked before parsing, so a blank input never reaches the JSONObject constructor.
        if (FormatUtils.isBlank(userPreferenceBg)) {
            return;
        }
        JSONObject json = new JSONObject(userPreferenceBg);
        Iterator<String> keys = json.keys();
        // The style name is read once per call and passed on to resolveDrawableId.
        int currentTheme = ThemeManager.getInstance().getStyle();
        String styleName = StyleType.getNameByValue(StyleType.valueOf(currentTheme));
        while (keys.hasNext()) {
            String key = keys.next();
            // Only keys present in drawableKeys are applied; other keys in the JSON are skipped
            // without notice.
            if (drawableKeys.get(key) != null) {
                if (json.getString(key)!=null&&!json.getString(key).equals("")){
                    File file = new File(json.getString(key));
                    // A missing file skips the key without removing anything already registered
                    // for that drawable.
                    if (file.exists()){
                        try {
                            // Registers the file under the plain drawable name; for example, key
                            // MenuAbout resolves personal_about. An id of 0 means no such
                            // drawable, and nothing is registered.
                            int resId = context.getResources().getIdentifier(drawableKeys.get(key) + "", "drawable", context.getPackageName());
                            if (resId!=0){
                                SkinCompatUserThemeManager.get().addDrawablePath(resId, file.getAbsolutePath());
                            }
                            int i = resolveDrawableId(styleName, key);
                            int resId2 = context.getResources().getIdentifier(i + "", "drawable", context.getPackageName());
                            if (resId2!=0){
                                SkinCompatUserThemeManager.get().addDrawablePath(resId2, file.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    /**
     * drawablePaths is cleared first, so after the call it holds only this input's entries. Each
     * id comes from resolveFallbackDrawableId, so a style-specific drawable is preferred when it
     * exists.
     */
    public final void applyDrawableFiles(Context context, String currentJson, int skinId) throws Exception {
        drawablePaths.clear();
        int currentTheme = ThemeManager.getInstance().getStyle();
        String styleName = StyleType.getNameByValue(StyleType.valueOf(currentTheme));
        JSONObject json = new JSONObject(currentJson);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            File file = new File(json.getString(key));
            if (fallbackKeys.get(key) != null) {
                if (file.exists()) {
                    // The same resolved id keys both the local record and the registration, so
                    // getDrawablePaths mirrors what was registered here.
                    drawablePaths.put(resolveFallbackDrawableId(styleName, key), file.getAbsolutePath());
                    SkinCompatUserThemeManager.get().addDrawablePath(resolveFallbackDrawableId(styleName, key), file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Handles only background mode 1. The image path is the entity's local path, a slash and the
     * image name, and it is registered against theme_bg only when that file exists.
     */
    public final void applyBackground(SkinEntity entity) {
        //图片主题包
        if (entity==null||entity.getGlobal() == null){
            return;
        }
        if (entity!=null&&entity.getGlobal()!=null&&entity.getGlobal().getBackground()!=null){
            if (entity.getGlobal().getBackground().getMode() == 1) {
                File file = new File(entity.getLocalPath() + "/" + entity.getGlobal().getBackground().getImage());
                if (file.exists()) {
                    SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.theme_bg, entity.getLocalPath() + "/" + entity.getGlobal().getBackground().getImage());
                }
            }
        }
    }

    /**
     * Returns the field itself, so the next applyDrawableFiles call clears what the caller holds.
     */
    public HashMap getDrawablePaths() {
        return drawablePaths;
    }

    /**
     * Builds the map in layers, each later put overwriting earlier ones. The order is: the global
     * colors, then BackGroundColor and MainColor, then the other JSON, then light or dark
     * defaults, then the font color for DefaultFontColor, then the other JSON again. entity must
     * be non-null.
     */
    public final String buildColorJson(SkinEntity entity) {
        HashMap<String, String> map = new HashMap<>();
        // Without a global section the result is an empty JSON object, so applyColors registers
        // nothing.
        if (entity.getGlobal()==null){
            return new Gson().toJson(map);
        }
        if (entity.getGlobal().getColors() != null && entity.getGlobal().getColors().size() > 0) {
            for (String key : entity.getGlobal().getColors().keySet()) {
                map.put(key, entity.getGlobal().getColors().get(key));
            }
        }
        // Gson leaves out map entries whose value is null by default, so a missing main or
        // background color drops that key from the JSON.
        map.put("BackGroundColor", entity.getGlobal().getBackgroundColor());
        map.put("MainColor", entity.getGlobal().getMainColor());
        try {
            if (!FormatUtils.isBlank(entity.getOther())) {
                JSONObject json = new JSONObject(entity.getOther());
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.getString(key));
                }
            }

        } catch (Exception e) {

        }
        // The light set is chosen only for exactly #FAFAFA as written, so #fafafa or any other
        // value gets the dark set. A null background color throws here; under apply, that skips
        // all four steps.
        if (entity.getGlobal().getBackgroundColor().equals("#FAFAFA")) {
            map.put("DefaultFontColor", "#000000");
            map.put("DefaultWhiteFontColor", "#FFFFFF");
            map.put("MainNavTextColor", "#000000");
            map.put("ListBackColor", "#FAFAFA");
            map.put("MainNavBackColor", "#eeFAFAFA");
            map.put("DialHistoryBg", "#FAFAFA");
            map.put("NavTextColor", "#000000");
            map.put("HabitGrayBg", "#01000000");
            map.put("HabitCardBg", "#FFFFFF");
        } else {
            map.put("DefaultFontColor", "#FFFFFF");
            map.put("DefaultWhiteFontColor", "#000000");
            map.put("MainNavTextColor", "#FFFFFF");
            map.put("ListBackColor", "#222222");
            map.put("MainNavBackColor", "#00222222");
            map.put("DialHistoryBg", "#000000");
            map.put("NavTextColor", "#FFFFFF");
            map.put("HabitGrayBg", "#4DCECECE");
            map.put("HabitCardBg", "#01FFFFFF");
        }
        try {
            if (entity.getGlobal().getFont() != null && !FormatUtils.isBlank(entity.getGlobal().getFont().getColor())) {
                map.put("DefaultFontColor", entity.getGlobal().getFont().getColor());
            }
        } catch (Exception e) {

        }
        // This second pass re-applies other after the defaults and the font color. Example: other
        // holding DefaultFontColor #123456 with a font color of #FF0000 yields #123456.
        if (!FormatUtils.isBlank(entity.getOther())) {
            try {
                JSONObject json = new JSONObject(entity.getOther());
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.getString(key));
                }
            } catch (Exception e) {

            }
        }
        return new Gson().toJson(map);
    }

    /**
     * Returns an empty string when there is no user preference or no sidebar list. Otherwise it
     * returns a JSON object mapping key names to localPath/image, skipping entries without an icon
     * or with a blank image. When two entries share an id, the later path is kept.
     */
    public String buildSideBarJson(SkinEntity entity) {
        if (entity.getUserPreference() == null) {
            return "";
        }
        List<SkinSideEntity> sideBars = entity.getUserPreference().getSideBar();
        HashMap<String, String> map = new HashMap<>();
        if (sideBars != null) {
            for (SkinSideEntity sideEntity : sideBars) {
                if (sideEntity.getIcon()!=null){
                    IconConfig icon = sideEntity.getIcon();
                    if (!FormatUtils.isBlank(icon.getImage())) {
                        // Ids outside 1 to 28 give a null key.
                        String key = sideBarKeyName(sideEntity.getId());
                        map.put(key, entity.getLocalPath() + "/" + icon.getImage());
                    }
                }
            }
            return new Gson().toJson(map);
        }

        return "";
    }

    /**
     * Maps sidebar entry ids 1 to 28 to drawableKeys names; any other id yields null.
     */
    public final String sideBarKeyName(int id) {
        String key;
        switch (id) {
            case 1: //设备信息
                key = "DeviceInfoIcon";
                break;
            case 2: //心率检测
                key = "HeartRateDetection";
                break;
            case 3: //寻回手环
                key = "BandLocation";
                break;
            case 4://儿童模式
                key = "ChildrenLock";
                break;
            case 5://测量
                key = "MenuMetric";
                break;
            case 6://温度
                key = "MenuTemp";
                break;
            case 7://找手表
                key = "FindWatch";
                break;
            case 8://勿扰模式
                key = "DoNotDisturb";
                break;
            case 9://拍照
                key = "Camera";
                break;
            case 10://喝水提醒
                key = "DrinkReminder";
                break;
            case 11://久坐提醒
                key = "SedentaryReminder";
                break;
            case 12://消息提醒
                key = "AppAlert";
                break;
            case 13://洗手提醒
                key = "HandWashing";
                break;
            case 14://抬腕亮屏
                key = "LiftWrist";
                break;
            case 15://联系人
                key = "FavContact";
                break;
            case 16://应急联系人
                key = "ICE";
                break;
            case 17://天天排行
                key = "MenuRankLeader";
                break;
            case 18://排行赛
                key = "MenuGameLeader";
                break;
            case 19://周报
                key = "MenuWeekReport";
                break;
            case 20://意见反馈
                key = "MenuFeedback";
                break;
            case 21://权限
                key = "MenuPermission";
                break;
            case 22://家庭守护
                key = "MenuFamliy";
                break;
            case 23://关于
                key = "MenuAbout";
                break;
            case 24://时间显示
                key = "TimeDisplay";
                break;
            case 25://通知功能
                key = "Notice";
                break;
            case 26://帮助
                key = "FAQ";
                break;
            case 27://奖品领取
                key = "Prizes";
                break;
            case 28://全球寻回
                key = "FindMy";
                break;
            default:
                key = null;
                break;
        }
        return key;
    }

    /**
     * Returns null rather than JSON when the entity or its brand element is missing. SyncAnimation
     * and LoadingAnimation are added only when their configs exist, each as localPath/image.
     */
    public final String buildBrandJson(SkinEntity entity) {
        HashMap<String, String> map = new HashMap<>();
        if (entity!=null&&entity.getBrandElement()!=null){
            IconConfig syncAnimation = entity.getBrandElement().getSyncAnimation();
            //同步动画
            if (syncAnimation != null) {
                String image = syncAnimation.getImage();
                map.put("SyncAnimation", entity.getLocalPath() + "/" + image);
            }
            //加载动画
            if (entity.getBrandElement() != null) {
                IconConfig loadingGif = entity.getBrandElement().getLoadingGif();
                if (loadingGif != null) {
                    String image = loadingGif.getImage();
                    map.put("LoadingAnimation", entity.getLocalPath() + "/" + image);
                }
            }
            return new Gson().toJson(map);
        }
        return null;
    }

    /**
     * 核心入口：应用整份 SkinEntity
     */
    public void apply(Context context, SkinEntity entity) {
        if (entity == null) {
            return;
        }
        try {
            if (localPath == null) {
                localPath = entity.getLocalPath();
            }
            //1：应用主题色（含背景色等）
            applyColors(context, buildColorJson(entity));
            //2：应用侧边栏配置
            applyDrawablePaths(context, buildSideBarJson(entity), entity.getId());
            //3：应用自定义动画
            applyDrawableFiles(context, buildBrandJson(entity), entity.getId());
            //4：应用自定义背景
            applyBackground(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 优先查找带样式名后缀的 drawable，找不到时退回不带后缀的名称
     */
    public final int resolveDrawableId(String styleName, String key) {
        int id = appContext.getResources().getIdentifier(drawableKeys.get(key) + "_" + styleName, "drawable", appContext.getPackageName());
        if (id != 0 && id != -1) {
            return id;
        }
        return appContext.getResources().getIdentifier(drawableKeys.get(key), "drawable", appContext.getPackageName());
    }

    /**
     * Same two-step lookup as resolveDrawableId, but the names come from fallbackKeys.
     */
    public final int resolveFallbackDrawableId(String styleName, String key) {
        int id = appContext.getResources().getIdentifier(fallbackKeys.get(key) + "_" + styleName, "drawable", appContext.getPackageName());
        if (id != 0 && id != -1) {
            return id;
        }
        return appContext.getResources().getIdentifier(fallbackKeys.get(key), "drawable", appContext.getPackageName());
    }
}
