/*
 * Maps the default locale's language to the app's numeric language code, then checks that code
 * against the supported list in the theme configuration. Matching is a substring test on the
 * upper-cased language, tried in a fixed order, with 3 as the fallback. When a configuration with
 * an other section exists, a code outside its supported list is replaced by the configured default
 * language.
 */
package app.util2;

import com.dorlebex.hitfitpro.guide.config.ThirdConfig;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.Locale;

import app.config.SkinConfigStore;

/**
 * 语言处理对应关系类
 */
public class LanguageUtils {

    public static int getLanguageIndex() {
        // The value 3 is kept when the locale cannot be read or when no branch below matches.
        int languageType = 3;
        Locale currentLocale = Locale.getDefault();
        String locale;
        //ZH-TW = 2, EN = 3, ZHCN = 1, JA = 4, KO = 5, FR = 6, DE = 7, IT = 8,
        // ES = 9, PT = 10, RU = 11, VI = 12, PL = 13, CS = 14, HU = 15, TR = 16,
        // SK = 17, NL = 18, ET = 19, RO = 20, HR = 21, EL = 22, DA = 23, SL = 24
        //  IN-ID=25
        if (null != currentLocale && null != currentLocale.getLanguage()) {
            locale = currentLocale.getLanguage();
            locale = locale.toUpperCase();
            // Code 2 is also chosen when the localized alarms label contains a specific character,
            // so the resource text is checked before the plain "ZH" test that would otherwise give
            // 1.
            if (locale.contains("ZH-TW")
                    || HitFitApplication.getInstance().getString(R.string.home_moduleAlarms).contains("\u9418")) {
                languageType = 2;
            } else if (locale.contains("ZH")) {
                languageType = 1;
            } else if (locale.contains("EN")) {
                languageType = 3;
            } else if (locale.contains("JA")) {
                languageType = 4;
            } else if (locale.contains("KO")) {
                languageType = 5;
            } else if (locale.contains("FR")) {
                languageType = 6;
            } else if (locale.contains("DE")) {
                languageType = 7;
            } else if (locale.contains("IT")) {
                languageType = 8;
            } else if (locale.contains("ES")) {
                languageType = 9;
            } else if (locale.contains("PT")) {
                languageType = 10;
            } else if (locale.contains("RU")) {
                languageType = 11;
            } else if (locale.contains("VI")) {
                languageType = 12;
            } else if (locale.contains("PL")) {
                languageType = 13;
            } else if (locale.contains("CS")) {
                languageType = 14;
            } else if (locale.contains("HU")) {
                languageType = 15;
            } else if (locale.contains("TR")) {
                languageType = 16;
            } else if (locale.contains("SK")) {
                languageType = 17;
            } else if (locale.contains("NL")) {
                languageType = 18;
            } else if (locale.contains("ET")) {
                languageType = 19;
            } else if (locale.contains("RO")) {
                languageType = 20;
            } else if (locale.contains("HR")) {
                languageType = 21;
            } else if (locale.contains("EL")) {
                languageType = 22;
            } else if (locale.contains("DA")) {
                languageType = 23;
            } else if (locale.contains("SL")) {
                languageType = 24;
            } else if (locale.contains("IN-ID") || (currentLocale.getLanguage().toUpperCase().contains("IN") && currentLocale.getCountry().toUpperCase().contains("ID"))) {
                languageType = 25;
            } else if (locale.contains("MS")) {
                languageType = 26;
            } else if (locale.contains("HI")) {
                languageType = 27;
            } else if (locale.contains("UK") || locale.contains("UK")) {
                languageType = 28;
            }
            // 检查当前语言是否在配置支持的语言中
            ThirdConfig config = SkinConfigStore.getInstance().loadThemeConfig(HitFitApplication.getInstance());
            if (null != config) {
                if (null != config.getOther()) {
                    boolean isExist = false;
                    if (null != config.getOther()) {
                        if (null != config.getOther().getSupportLangs()) {
                            for (Integer integer : config.getOther().getSupportLangs()) {
                                // Each Integer is unboxed and compared by value. The loop keeps
                                // running after a match, but the result is the same.
                                if (integer == languageType) {
                                    isExist = true;
                                }
                            }
                        }
                    }
                    if (isExist) {
                        // 在其中，返回原值
                        return languageType;
                    } else {
                        // 不在其中，返回默认值
                        return config.getOther().getDefaultLang();
                    }
                }
            }
        }
        return languageType;
    }
}
