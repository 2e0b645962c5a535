/*
 * Builds a lookup from color key names to the color resource names used by the skin, such as
 * theme_color and theme_text_color4, which DialAdapter reads through SkinCompatResources. Callers
 * get back the same map instance held in the public field.
 */
package skin;

import java.util.HashMap;

public class ColorKeyMap {
    /**
     * Public and mutable; every buildColorKeyMap call clears and refills this same instance, so
     * anyone holding an earlier result sees it reset.
     */
    public HashMap<String, String> colorKeyMap = new HashMap<>();



    /**
     * Returns the field itself, not a copy, as a raw HashMap; the clear at the start means any
     * entries added by a caller are removed on the next build.
     */
    public HashMap buildColorKeyMap(){
        colorKeyMap.clear();
        // Both spellings of the background key are accepted and lead to the same resource name,
        // since HashMap keys are matched exactly and case-sensitively.
        colorKeyMap.put("BackGroundColor","theme_bg_color");
        colorKeyMap.put("BackgroundColor","theme_bg_color");
        colorKeyMap.put("MainColor", "theme_color");
        colorKeyMap.put("DefaultFontColor", "theme_text_color");
        colorKeyMap.put("DefaultWhiteFontColor", "theme_text_color_w");
        colorKeyMap.put("ButtonFontColor", "btn_text_color");
        colorKeyMap.put("DialogBackColor", "dialog_bg");
        colorKeyMap.put("SecondaryFontColor", "theme_text_color2");
        colorKeyMap.put("ClickEventColor", "theme_text_color4");
        colorKeyMap.put("DividingLineColor", "theme_text_color5");
        // Several keys share a value: NoClickColor and NotSelectableFontColor map to
        // theme_text_color3, ClickEventColor and ClickEventFontColor to theme_text_color4, and
        // DividingLineColor and TextFieldBackColor to theme_text_color5.
        colorKeyMap.put("NoClickColor", "theme_text_color3");
        colorKeyMap.put("MainSubColor", "theme_color_click");
        colorKeyMap.put("ModuleFirstColor", "component_bg_color1");
        colorKeyMap.put("ModuleFirstSubColor", "component_bg_btn_color1");
        colorKeyMap.put("ModuleSecondColor", "component_bg_color2");
        colorKeyMap.put("ModuleSecondSubColor", "component_bg_btn_color2");
        colorKeyMap.put("ModuleThirdColor", "component_bg_color3");
        colorKeyMap.put("ModuleThirdSubColor", "component_bg_btn_color3");
        colorKeyMap.put("ModuleForthColor", "component_bg_color4");
        colorKeyMap.put("ModuleForthSubColor", "component_bg_btn_color4");
        colorKeyMap.put("ModuleFifthColor", "component_bg_color5");
        colorKeyMap.put("ModuleSixthColor", "component_bg_color6");
        colorKeyMap.put("ModuleSeventhColor", "component_bg_color7");
        colorKeyMap.put("ModuleEighthColor", "component_bg_color8");
        colorKeyMap.put("ModuleNinthColor", "component_bg_color9");
        colorKeyMap.put("ModuleTenthColor", "component_bg_color10");
        colorKeyMap.put("MainPagePointColor", "home_indicator_color");
        colorKeyMap.put("MainPagePointSubColor", "home_indicator_light");
        colorKeyMap.put("MainCenterFontColor", "home_banner_center_value_text_color");
        colorKeyMap.put("MainCenterSubFontColor", "home_banner_center_unit_text_color");
        colorKeyMap.put("MainSideFontColor", "home_banner_left_value_text_color");
        colorKeyMap.put("MainSideSubFontColor", "home_banner_left_unit_text_color");
        colorKeyMap.put("NotSelectableFontColor", "theme_text_color3");
        colorKeyMap.put("ClickEventFontColor", "theme_text_color4");
        // Unlike every other value, this one is a six-hex-digit string rather than a
        // resource-style name, so a reader of the map cannot treat all values alike.
        colorKeyMap.put("ViewEventBoldColor", "007AFF");
        colorKeyMap.put("TextFieldBackColor", "theme_text_color5");
        colorKeyMap.put("ListBackColor", "theme_text_color6");
        colorKeyMap.put("DialTitleBackColor", "bg_dial_itemDesc");
        colorKeyMap.put("DialTitleColor", "bg_dial_item_text");
        // This value holds two resource names in one string separated by "|", so a reader has to
        // split it to get either name.
        colorKeyMap.put("MainNavBackColor", "theme_top_bg_color_main|theme_top_bg_color_main2");
        colorKeyMap.put("MainNavTextColor", "home_top_text_color");
        colorKeyMap.put("MainNavSelectColor", "home_week_calender_bg_color");
        colorKeyMap.put("MainNavSelectTextColor", "home_week_calender_text_color");
        colorKeyMap.put("MainNavNotSelectTextColor", "home_top_text_color2");
        colorKeyMap.put("MainNavImageColor", "main_sync_img_color");
        colorKeyMap.put("MainNavBoldColor", "home_error_bg");
        colorKeyMap.put("MainNavTextSubColor", "home_sync_text_color");
        colorKeyMap.put("TabbarBackColor", "home_bottom_bg_color");
        colorKeyMap.put("NavButtonTitleColor", "home_top_save_color");
        colorKeyMap.put("WatchFaceTypeClick", "home_watch_face_top_click");
        colorKeyMap.put("ModuleHalfTitleColor", "component_half_title_color");
        colorKeyMap.put("ModuleHalfDataColor", "component_half_value_color");
        colorKeyMap.put("ModuleLongTitleColor", "component_long_title_color");
        colorKeyMap.put("ModuleLongDataColor", "component_long_value_color");
        colorKeyMap.put("ModuleVerticalTitleColor", "component_vertical_title_color");
        colorKeyMap.put("ModuleVerticalDataColor", "component_vertical_value_color");
        colorKeyMap.put("ModuleHoriTitleColor", "component_hori_title_color");
        colorKeyMap.put("ModuleHoriDataColor", "component_hori_value_color");
        colorKeyMap.put("ModuleSquareTitleColor", "component_square_title_color");
        colorKeyMap.put("ModuleSquareDataColor", "component_square_value_color");
        colorKeyMap.put("DistanceColor", "home_distance_color");
        colorKeyMap.put("CalorieColor", "home_cal_color");
        colorKeyMap.put("StepsColor", "home_step_color");

        colorKeyMap.put("ModuleThirdTitleColor","theme_third_title_color");
        colorKeyMap.put("ModuleThirdDataColor","theme_third_data_color");
        colorKeyMap.put("DialHistoryBg","btn_color_bg");

        colorKeyMap.put("NavBackgroundColor","nav_bg_color");
        colorKeyMap.put("NavClickColor","nav_click_color");
        colorKeyMap.put("NavTextColor","nav_text_color");

        colorKeyMap.put("CommonBtnSelectColor","switch_btn_select_color");
        colorKeyMap.put("CommonBtnUnselectColor","switch_btn_unselect_color");
        colorKeyMap.put("CommonBtnBgSelectColor","switch_btn_bg_select_color");
        colorKeyMap.put("CommonBtnBgUnSelectColor","switch_btn_bg_unselect_color");

        colorKeyMap.put("HabitGrayBg","habit_gray_bg");
        colorKeyMap.put("HabitCardBg","habit_card_bg");

        colorKeyMap.put("DeviceSetTitleGradientStart","device_g_start");
        colorKeyMap.put("DeviceSetTitleGradientEnd","device_g_end");

        // The only key that starts with a lowercase letter; lookups are case-sensitive, so callers
        // must use this exact spelling.
        colorKeyMap.put("mainSpaceColor","main_space_color");
        return colorKeyMap;
    }

}
