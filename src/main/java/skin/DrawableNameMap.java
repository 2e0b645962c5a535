/*
 * Supplies the table that turns skin configuration keys into drawable resource base names.
 * buildDrawableMap empties and refills one HashMap field and returns that same object. SkinApplier
 * keeps the result as its static drawableKeys and uses it to filter incoming sidebar JSON keys. It
 * then passes each value to getIdentifier with type drawable, either as written or with an
 * underscore and a style name appended.
 */
package skin;

import java.util.HashMap;

/**
 * Holds no state besides the map, so SkinApplier creates an instance only to fill and take the
 * map.
 */
public class DrawableNameMap {
    /**
     * Keys must equal the incoming configuration keys, and values must equal drawable resource
     * names, exactly as spelled here. Both sides are matched by HashMap lookup or by resource name
     * lookup.
     */
    public HashMap<String, String> drawableMap = new HashMap<>();

    /**
     * The return type is a raw HashMap, but callers assign it to HashMap<String, String> fields,
     * so every value put here must stay a String.
     */
    public HashMap buildDrawableMap() {
        // Clearing first makes a repeated call rebuild the table rather than merge with old
        // entries. The returned object is this field, so anyone holding an earlier result sees the
        // rebuilt contents.
        drawableMap.clear();
        //用户中心
        drawableMap.put("MainPageUserCenter", "main_person");
        //分享
        drawableMap.put("MainPageShareBtn", "main_share");
        //首页其它模块
        drawableMap.put("HalfWidthViewBackImage1", "main_conponent1");
        drawableMap.put("HalfWidthViewBackImage2", "main_conponent2");
        //食谱
        drawableMap.put("RecipeImage", "main_conponent_diet_plan");
        //返回按钮
        drawableMap.put("TurnBackButton", "img_back");
        //被选中的蒙层
        drawableMap.put("SelectedEffect", "vector_icon");

        //首页数据模块图标
        drawableMap.put("MuduleAlarm", "alarm_icon");
        drawableMap.put("MuduleBloodOxygen", "bo_icon");
        drawableMap.put("MuduleBloodPressure", "bp_icon");
        drawableMap.put("MuduleFemale", "main_female");
        drawableMap.put("MuduleHeartRate", "hr_icon");
        drawableMap.put("MuduleSleep", "sleep_icon");
        drawableMap.put("MuduleTemp", "temp_icon");
        drawableMap.put("MuduleSport", "main_sport");
        drawableMap.put("MuduleStress", "main_stress");
        drawableMap.put("MuduleICE", "main_ice");
        drawableMap.put("DailHotIcon", "img_dial_updateicon");
        //蒙层
        drawableMap.put("SelectMask", "select_mask1");
        // sideBarKeyName produces MenuMetric, MenuTemp, and ids 17 to 23 from this group. MenuFAQ,
        // MenuNotice and the _2 keys have no id there.
        drawableMap.put("MenuFAQ", "personal_faq");
        drawableMap.put("MenuRankLeader_2", "personal_rank_daily2");
        drawableMap.put("MenuWeekReport_2", "personal_calendar2");
        drawableMap.put("MenuFAQ_2", "personal_faq2");
        drawableMap.put("MenuFamliy", "personal_family");
        drawableMap.put("MenuNotice", "personal_new");
        drawableMap.put("MenuAbout", "personal_about");
        drawableMap.put("MenuFeedback", "personal_feedback");
        drawableMap.put("MenuMetric", "personal_unit");
        drawableMap.put("MenuTemp", "personal_temp");
        drawableMap.put("MenuRunInBackGround", "personal_run_back");
        drawableMap.put("MenuRankLeader", "personal_leader");
        drawableMap.put("MenuGameLeader", "personal_game");
        drawableMap.put("MenuWeekReport", "personal_weekly_report");
        drawableMap.put("MenuPermission", "personal_permission");

        //设备设置
        drawableMap.put("ChildrenLock", "device_setting_lock");
        // WatchAlarm and BandLocation both point at device_setting_band, so an image supplied for
        // either registers against that one drawable.
        drawableMap.put("WatchAlarm", "device_setting_band");
        drawableMap.put("DrinkReminder", "device_setting_drink");
        drawableMap.put("SedentaryReminder", "device_setting_sedentary");
        drawableMap.put("FindWatch", "device_setting_find");
        drawableMap.put("DoNotDisturb", "device_setting_disturb");
        drawableMap.put("Camera", "device_setting_camera");
        drawableMap.put("AppAlert", "device_setting_app_alert");
        drawableMap.put("HeartRateDetection", "device_setting_heart_rate");
        drawableMap.put("BandLocation", "device_setting_band");
        drawableMap.put("LiftWrist", "device_setting_lift_wrish");
        drawableMap.put("HandWashing", "device_setting_hand_wash");
        drawableMap.put("DeviceInfoIcon", "device_setting_other");
        drawableMap.put("DisconnectIcon", "device_setting_disconnect");
        drawableMap.put("FavContact", "device_setting_contact");
        drawableMap.put("ICE", "device_setting_ice");


        //设置页面显示
        drawableMap.put("TimeDisplay", "time_display");
        drawableMap.put("Notice", "personal_notice");
        drawableMap.put("FAQ", "personal_side_faq");
        drawableMap.put("Prizes", "personal_side_prizes");
        drawableMap.put("FindMy", "personal_side_findmy");

        //导航栏背景图片
        drawableMap.put("NavLogoImage", "home_bg_null");
        //标题栏背景图片
        drawableMap.put("MainLogoImage", "home_logo_null");
        drawableMap.put("WatchfaceLeader", "watch_rank");
        drawableMap.put("WatchfaceUserCenter", "watch_personal");
        drawableMap.put("MainPageTabbarImage", "home");
        drawableMap.put("ThemeTabbarImage", "theme");
        drawableMap.put("GameStoreTabbarImage", "game");
        drawableMap.put("WatchfaceTabbarImage", "watchface");

        //左右样式
        drawableMap.put("MuduleLeftAlarm", "alarm_icon_left");
        drawableMap.put("MuduleLeftBO", "bo_icon_left");
        drawableMap.put("MuduleLeftBP", "bp_icon_left");
        drawableMap.put("MuduleLeftFemale", "main_female_left");
        drawableMap.put("MuduleLeftHeartRate", "hr_icon_left");
        drawableMap.put("MuduleLeftSleep", "sleep_icon_left");
        drawableMap.put("MuduleLeftTemp", "temp_icon_left");
        drawableMap.put("MuduleLeftSport", "main_sport_left");
        drawableMap.put("MuduleLeftStress", "main_stress_left");
        drawableMap.put("MuduleRightAlarm", "alarm_icon_right");
        drawableMap.put("MuduleRightBO", "bo_icon_right");
        drawableMap.put("MuduleRightBP", "bp_icon_right");
        drawableMap.put("MuduleRightFemale", "main_female_right");
        drawableMap.put("MuduleRightHeartRate", "hr_icon_right");
        drawableMap.put("MuduleRightSleep", "sleep_icon_right");
        drawableMap.put("MuduleRightTemp", "temp_icon_right");
        drawableMap.put("MuduleRightSport", "main_sport_right");
        drawableMap.put("MuduleRightStress", "main_stress_right");

        //中间样式
        drawableMap.put("MuduleAlarmMC", "alarm_icon_main");
        drawableMap.put("MuduleBOMC", "bo_icon_main");
        drawableMap.put("MuduleBPMC", "bp_icon_main");
        drawableMap.put("MuduleFemaleMC", "main_female_main");
        drawableMap.put("MuduleHeartRateMC", "hr_icon_main");
        drawableMap.put("MuduleSleepMC", "sleep_icon_main");
        drawableMap.put("MuduleTempMC", "temp_icon_main");
        drawableMap.put("MuduleSportMC", "main_sport_main");
        drawableMap.put("MuduleStressMC", "main_stress_main");
        drawableMap.put("MuduleICEMC", "main_ice_main");
        //背景
        drawableMap.put("NewThirdBanner1", "banner_step_bg_three");
        drawableMap.put("NewThirdBanner2", "banner_cal_bg_three");
        drawableMap.put("NewThirdBanner3", "banner_distance_bg_three");

        //首页动态图片
        drawableMap.put("ModuleFirstImage", "home_component1");
        drawableMap.put("ModuleSecondImage", "home_component2");
        drawableMap.put("ModuleThirdImage", "home_component3");
        drawableMap.put("ModuleForthImage", "home_component4");
        drawableMap.put("ModuleFifthImage", "home_component5");
        drawableMap.put("ModuleSixthImage", "home_component6");
        drawableMap.put("ModuleSeventhImage", "home_component7");
        drawableMap.put("ModuleEighthImage", "home_component8");
        drawableMap.put("ModuleNinthImage", "home_component9");
        // SkinApplier looks up this value with type drawable, like every other value in the table.
        drawableMap.put("ModuleTenthColor", "home_component10");

        return drawableMap;
    }
}
