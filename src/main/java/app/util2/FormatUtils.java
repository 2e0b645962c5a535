/*
 * Static helpers that turn numbers, timestamps and type codes into display text and check user
 * input. Most name lookups map a code to a string resource, read either from the context passed in
 * or from the application instance, and return an empty string for codes they do not know; the
 * number helpers work with BigDecimal, DecimalFormat and regular expressions. The class keeps no
 * state, so methods can be called in any order, and several build on one another, such as
 * formatDate on getMonthName, formatWholeNumber on formatWithCommas and getShortWeekdays on
 * getShortWeekday.
 */
package app.util2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.sport.entity.SportType;
import com.dorlebex.hitfitpro.util.RoundType;
import com.dorlebex.wowmewear.R;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.dial2.WatchFaceManager;
import app.manager.DeviceSettingsManager;

/**
 * 格式转换
 */
public class FormatUtils {
    /**
     * md5加密的格式转换
     * @param str 字符串
     * @return 字符串
     */
    public static String md5(String str) {
        // Lookup table from a 4-bit value (0 to 15) to its lowercase hex digit.
        char[] chars ={'0','1','2','3','4','5','6','7','8','9','a','b','c','d', 'e','f'};
        try {
            // getBytes uses the platform default charset, so non-ASCII input is hashed according
            // to that charset.
            byte[] btInput =str.getBytes();
            // 获得MD5摘要算法的 MessageDigest对象
            MessageDigest mdInst=MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            char[] str1 = new char[md.length *2];
            int k =0;
            // Each digest byte becomes two hex characters, high nibble first.
            for(byte byte0 : md){
                // The byte is widened to a sign-extended int, so the mask after the shift keeps
                // only 0 to 15; for byte 0xA3 (-93) the high nibble gives 'a' and the low nibble
                // '3', writing "a3".
                str1[k++] = chars[byte0 >>>4& 0xf];
                str1[k++] = chars[byte0 &0xf];
            }
            // A 16-byte MD5 digest gives 32 hex characters.
            return new String(str1);
        }
        catch (Exception e)
        {
            // Any failure, including a null input reaching getBytes, yields null instead of an
            // exception, so callers must check for null.
            return null;
        }
    }

    /**
     * 以逗号分隔格式展示数字
     * 例如：1230 将展示成： 1,230
     */
    public static String formatWholeNumber(String num){
        // Everything from the first dot on is cut off without rounding: "1230.99" becomes "1230",
        // then "1,230".
        if(num.contains(".")){
            num = num.substring(0,num.indexOf("."));
        }
        // parseInt throws NumberFormatException for text that is not a whole number within int
        // range, such as "12a" or "3000000000".
        return formatWithCommas(Integer.parseInt(num));
    }

    /**
     * 截断保留小数位数，结果为0时返回默认值
     * @param value 值
     * @param places 位数
     * @param def 默认值
     */
    public static double roundOrDefault(double value, int places,double def){
        // Going through Double.toString gives the short decimal text of the double, so 2.789 is
        // scaled as 2.789 rather than as its longer binary expansion.
        BigDecimal b = new BigDecimal(Double.toString(value));
        // ROUND_DOWN truncates toward zero: 2.789 with 2 places gives 2.78, and -2.789 gives
        // -2.78.
        value = b.setScale(places,BigDecimal.ROUND_DOWN).doubleValue();
        // A value that truncates to zero, such as 0.004 with 2 places, returns def instead; an
        // input of exactly 0 does too.
        if(value==0){
            return def;
        }
        return value;
    }

    /**
     * 格式化日期
     * @param context 上下文
     * @param timestamp 时间戳
     * @return 结果
     */
    public static String formatDate(Context context, long timestamp){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // Calendar.MONTH counts from 0, so January (0) becomes 1 to match the 1 to 12 range of
        // getMonthName.
        int month = 1 + calendar.get(Calendar.MONTH);
        String monthName = getMonthName(context,month);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayNumber = DateTimeUtils.padTwoDigitsLong(day);
        int year = calendar.get(Calendar.YEAR);
        // Fields are read in the default time zone, giving month name, day and four-digit year
        // separated by single spaces.
        return monthName + " "+ dayNumber + " " + year;
    }

    /**
     * 获取国家代码，依次取SIM卡、网络、系统区域
     * @param context 上下文
     * @return 国家码
     */
    public static String getCountryCode(Context context) {
        // The SIM country is tried first, then the network country, then the default locale;
        // isBlank also skips values that are empty, spaces only or the text "null".
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeSim = telephonyManager.getSimCountryIso();
        String countryCodeLocale = telephonyManager.getNetworkCountryIso();
        if (!isBlank(countryCodeSim)) {
            return countryCodeSim.toUpperCase();
        } else if (!isBlank(countryCodeLocale)) {
            return countryCodeLocale.toUpperCase();
        }

        // The locale's country may itself be empty, in which case the result is an empty string.
        return Locale.getDefault().getCountry().toUpperCase();
    }

    /**
     * 获取月份名称
     * @param context 上下文
     * @param month 月份
     * @return 月份名称
     */
    public static String getMonthName(Context context,int month) {
        // Months outside 1 to 12, including 0 from an unconverted Calendar.MONTH, return this
        // empty string.
        String monthName ="";
        switch (month){
            case 1:
                monthName = context.getResources().getString(R.string.common_jan);
                break;
            case 2:
                monthName = context.getResources().getString(R.string.common_feb);
                break;
            case 3:
                monthName = context.getResources().getString(R.string.common_mar);
                break;
            case 4:
                monthName = context.getResources().getString(R.string.common_apr);
                break;
            case 5:
                monthName = context.getResources().getString(R.string.common_may);
                break;
            case 6:
                monthName = context.getResources().getString(R.string.common_jun);
                break;
            case 7:
                monthName = context.getResources().getString(R.string.common_jul);
                break;
            case 8:
                monthName = context.getResources().getString(R.string.common_aug);
                break;
            case 9:
                monthName = context.getResources().getString(R.string.common_sep);
                break;
            case 10:
                monthName = context.getResources().getString(R.string.common_oct);
                break;
            case 11:
                monthName = context.getResources().getString(R.string.common_nov);
                break;
            case 12:
                monthName = context.getResources().getString(R.string.common_dec);
                break;
        }
        return monthName;
    }

    /**
     * 获取月份标签
     * @param context 上下文
     * @param month 月份
     * @return 月份名称
     */
    public static String getMonthLabel(Context context,int month) {
        // Same mapping shape as getMonthName but with the per-month label resources; months
        // outside 1 to 12 return this empty string.
        String monthName ="";
        switch (month){
            case 1:
                monthName = context.getResources().getString(R.string.common_1month);
                break;
            case 2:
                monthName = context.getResources().getString(R.string.common_2month);
                break;
            case 3:
                monthName = context.getResources().getString(R.string.common_3month);
                break;
            case 4:
                monthName = context.getResources().getString(R.string.common_4month);
                break;
            case 5:
                monthName = context.getResources().getString(R.string.common_5month);
                break;
            case 6:
                monthName = context.getResources().getString(R.string.common_6month);
                break;
            case 7:
                monthName = context.getResources().getString(R.string.common_7month);
                break;
            case 8:
                monthName = context.getResources().getString(R.string.common_8month);
                break;
            case 9:
                monthName = context.getResources().getString(R.string.common_9month);
                break;
            case 10:
                monthName = context.getResources().getString(R.string.common_10month);
                break;
            case 11:
                monthName = context.getResources().getString(R.string.common_11month);
                break;
            case 12:
                monthName = context.getResources().getString(R.string.common_12month);
                break;
        }
        return monthName;
    }

    /**
     * 小数的展示和格式化
     * @param digits 位数
     * @param number 数值
     * @param roundType 进位类型
     * @param pattern  模板
     * @return 结果结果
     */
    public static String formatDecimal(int digits, double number, RoundType roundType, String pattern) {
        // Only the default branch uses this formatter and its digits limit; the two rounding
        // branches ignore digits and fix two places.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(digits);
        String result = "";
        // roundType picks how the value is cut to two places before the pattern is applied; any
        // other type goes to the default branch.
        switch (roundType) {
            case ROUND_UP:
                // new BigDecimal(double) keeps the exact binary value, so 2.675, stored slightly
                // below 2.675, ends as 2.67 under ROUND_HALF_DOWN, and an exact 1.125 also becomes
                // 1.12.
                BigDecimal bigDecimal = new BigDecimal(number);
                double n = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_DOWN)
                    .doubleValue();
                // Locale.ENGLISH fixes '.' as the decimal symbol and ',' as the grouping symbol
                // whatever the device locale, so the string checks below can rely on them.
                DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
                decimalFormat.applyPattern(pattern);
                result = decimalFormat.format(n);

                // A pattern without a required integer digit, such as "#.00", prints 0.5 as ".50";
                // the added zero makes it "0.50".
                if(result.startsWith(".")){
                    result = "0"+result;
                }

                // When the output has no dot, the last comma is turned into one, so "1,234" from a
                // grouping pattern becomes "1.234".
                if(!result.contains(".")){
                    int index = result.lastIndexOf(",");
                    StringBuilder stringBuilder = new StringBuilder(result);
                    stringBuilder.replace(index,index+1,".");
                    result = stringBuilder.toString();
                }
                break;
            case ROUND_DOWN:
                // Same steps as the branch above except that ROUND_DOWN truncates, so 3.999
                // becomes 3.99 before the pattern is applied.
                BigDecimal bigDecimal1 = new BigDecimal(number);
                double m = bigDecimal1.setScale(2, BigDecimal.ROUND_DOWN)
                    .doubleValue();
                DecimalFormat decimalFormat1 = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
                decimalFormat1.applyPattern(pattern);
                result = decimalFormat1.format(m);

                if(result.startsWith(".")){
                    result = "0"+result;
                }

                if(!result.contains(".")){
                    int index = result.lastIndexOf(",");
                    StringBuilder stringBuilder = new StringBuilder(result);
                    stringBuilder.replace(index,index+1,".");
                    result = stringBuilder.toString();
                }
                break;
            default:
                DecimalFormat decimalFormat3 = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
                decimalFormat3.applyPattern(pattern);
                // NumberFormat, in the default locale, first rounds to at most digits fraction
                // places with half-even rounding; that text is parsed back into a Double and then
                // formatted with the pattern, so digits 1 and 2.46 give 2.5 before the pattern.
                result = decimalFormat3.format(new Double(numberFormat.format(number)));
                break;
        }
        return String.valueOf(result);
    }

    /**
     * 获取运动类型的名称
     * @param type 运动类型
     * @return 运动类型名称
     */
    public static String getSportName(int type) {
        // The int code is turned into a SportType, and each listed type maps to its own string
        // resource.
        SportType sportType = SportType.valueOf(type);
        // Names come from the application instance's resources rather than from a caller's
        // context.
        Context context = HitFitApplication.getInstance();
        switch (sportType) {
            case RUN_INDOOR:
                return context.getResources().getString(R.string.sport_runIndoor);
            case TRAIL_RUN:
                return context.getResources().getString(R.string.sport_trailRun);
            case HIKE:
                return context.getResources().getString(R.string.sport_hike);
            case RUN:
                return context.getResources().getString(R.string.sport_running);
            case WALK:
                return context.getResources().getString(R.string.sport_walk);
            case BIKE:
                return context.getResources().getString(R.string.sport_bike);
            case SWIM:
                return context.getResources().getString(R.string.sport_swimming);
            case YOGA:
                return context.getResources().getString(R.string.sport_yoga);
            case TENNIS:
                return context.getResources().getString(R.string.sport_tennis);
            case FITNESS:
                return context.getResources().getString(R.string.sport_fitness);
            case FOOTBALL:
                return context.getResources().getString(R.string.sport_footBall);
            case TREADMILL:
                return context.getResources().getString(R.string.sport_treadmill);
            case BADMINTON:
                return context.getResources().getString(R.string.sport_badminton);
            case BASKETBALL:
                return context.getResources().getString(R.string.sport_basketball);
            case ELLIPTICAL:
                return context.getResources().getString(R.string.sport_elliptical);
            case ROPE_SKIPPING:
                return context.getResources().getString(R.string.sport_ropeSkipping);
            case BASEBALL:
                return context.getResources().getString(R.string.sport_baseball);
            case FREE_SPORT:
                return context.getResources().getString(R.string.sport_freeSport);
            case CRICKET:
                return context.getResources().getString(R.string.sport_cricket);
            case INDOOR_CYCLE:
                return context.getResources().getString(R.string.sport_indoorCycle);
            case ROWING_MACHINE:
                return context.getResources().getString(R.string.sport_rowingMachine);
            case HIIT:
                return context.getResources().getString(R.string.sport_hiit);
            case EXERCISE_BIKE:
                return context.getResources().getString(R.string.sport_exerciseBike);
            case DANCE:
                return context.getResources().getString(R.string.sport_dance);
            case PILATES:
                return context.getResources().getString(R.string.sport_pilates);
            // Any type not listed above falls back to the generic other-sport name.
            default:
                return context.getResources().getString(R.string.sport_other);
        }
    }

    /**
     * 获取闹钟显示的名称
     * @param alarmType 闹钟类型
     * @return 闹钟名称
     */
    public static String getAlarmName(int alarmType) {
        // The device password type selects the naming scheme: types 4 and 5 use the full list of
        // codes 1 and 3 to 22, and every other type uses the shorter screen-dependent lists below.
        switch (DeviceSettingsManager.getInstance().getPasswordType()){
            case 4:
            case 5:
                switch (alarmType) {
                    case 1:
                        return HitFitApplication.getInstance().getString(R.string.home_moduleAlarms);
                    case 3:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_brushTeeth);
                    case 4:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_eatBreakfast);
                    case 5:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_homework);
                    case 6:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_eatLunch);
                    case 7:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_sports);
                    case 8:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_getUp);
                    case 9:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goToBed);
                    case 10:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goToSchool);
                    case 11:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goHome);
                    case 12:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_read);
                    case 13:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_bathe);
                    case 14:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_reunion);
                    case 15:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_playGames);
                    case 16:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_camping);
                    case 17:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_music);
                    case 18:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_painting);
                    case 19:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_dance);
                    case 20:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_photography);
                    case 21:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_walkDog);
                    case 22:
                        return HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_cinema);
                }
                // A code missing from the list under types 4 and 5, such as 2 or 23, leaves the
                // switch and returns an empty string.
                break;
            default:
                // Round and non-round screens name some codes differently: 3 is brush teeth or go
                // to work, 5 homework or meeting, 10 go to school or family time, and 8 get up or
                // wake up.
                if (WatchFaceManager.getInstance().isRoundScreen()) {
                    // 获取起床闹钟
                    if (alarmType == 8) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_getUp);
                    }
                    // 获取刷牙闹钟名称
                    else if (alarmType == 3) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_brushTeeth);
                    }
                    // 获取吃早饭闹钟
                    else if (alarmType == 4) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatBreakfast);
                    }
                    // 获取吃午饭闹钟
                    else if (alarmType == 6) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatLunch);
                    }
                    // 获取运动闹钟名称
                    else if (alarmType == 7) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports);
                    }
                    // 获取完成作业闹钟名称
                    else if (alarmType == 5) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_homework);
                    }
                    // 获得上学闹钟
                    else if (alarmType == 10) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToSchool);
                    }
                    // 获取回家闹钟
                    else if (alarmType == 11) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome);
                    }
                    // 获取睡觉闹钟
                    else if (alarmType == 9) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed);
                    }
                } else {
                    // 获取起床闹钟
                    if (alarmType == 8) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_wakeUp);
                    }
                    // 获取上班闹钟名称
                    else if (alarmType == 3) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToWork);
                    }
                    // 获取早餐闹钟
                    else if (alarmType == 4) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_breakfast);
                    }
                    // 获取午餐闹钟
                    else if (alarmType == 6) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_lunch);
                    }
                    // 获取运动闹钟名称
                    else if (alarmType == 7) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports);
                    }
                    // 获取会议闹钟
                    else if (alarmType == 5) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_meeting);
                    }
                    // 获取回家闹钟
                    else if (alarmType == 11) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome);
                    }
                    // 获取睡觉闹钟
                    else if (alarmType == 9) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed);
                    }
                    // 获取家庭时间
                    else if (alarmType == 10) {
                        return HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_familyTime);
                    }
                }
                break;
        }
        // Reached whenever the chosen scheme has no name for the code, for example 1 or 2 under
        // the default scheme.
        return "";
    }

    /**
     * 获取周几名称的首字母
     * @param numDay 0-6，0为周日
     * @return 名称的首个字符
     */
    public static String getShortWeekday(int numDay) {
        Context context = HitFitApplication.getInstance();
        switch (numDay) {
            case 0:{
                // The added space keeps substring(0, 1) from failing on an empty resource, which
                // then yields a single space; otherwise the first UTF-16 character is returned, so
                // "Sun" gives "S".
                String sunday = context.getResources().getString(R.string.common_sun)+" ";
                return sunday.substring(0,1);
            }
            case 1:{
                String monday = context.getResources().getString(R.string.common_mon)+" ";
                return monday.substring(0,1);
            }
            case 2:{
                String tuesday = context.getResources().getString(R.string.common_tue) + " ";
                return tuesday.substring(0,1);
            }
            case 3:{
                String wednesday = context.getResources().getString(R.string.common_wed) + " ";
                return wednesday.substring(0,1);
            }
            case 4:{
                String thursday = context.getResources().getString(R.string.common_thu) + " ";
                return thursday.substring(0,1);
            }
            case 5:{
                String friday = context.getResources().getString(R.string.common_fri) + " ";
                return friday.substring(0,1);
            }
            case 6:{
                String saturday = context.getResources().getString(R.string.common_sat) + " ";
                return saturday.substring(0,1);
            }
            default:
                // Values outside 0 to 6 return an empty string.
                return "";
        }
    }

    /**
     * 获取周几的天的名称
     * @param numDay 0-6，0为周日
     * @return Sun,Mon,..Sat
     */
    public static String getWeekdayName(int numDay) {
        // Indexes here run from 0 (Sunday) to 6 (Saturday), unlike getWeekdayNameFromContext,
        // which takes Calendar's 1 (SUNDAY) to 7 (SATURDAY); passing 1 gives Monday here but
        // Sunday there.
        Context context = HitFitApplication.getInstance();
        switch (numDay) {
            case 0:
                return context.getResources().getString(R.string.common_sun);
            case 1:
                return context.getResources().getString(R.string.common_mon);
            case 2:
                return context.getResources().getString(R.string.common_tue);
            case 3:
                return context.getResources().getString(R.string.common_wed);
            case 4:
                return context.getResources().getString(R.string.common_thu);
            case 5:
                return context.getResources().getString(R.string.common_fri);
            case 6:
                return context.getResources().getString(R.string.common_sat);
            default:
                return "";
        }
    }

    /**
     * 根据上下文展示周几的名称
     * @param context 上下文
     * @param numDay day 天
     * @return 展示的字符串
     */
    public static String getWeekdayNameFromContext(Context context, int numDay) {
        // Expects a Calendar.DAY_OF_WEEK value; 0 or 8 falls to the empty-string default.
        switch (numDay) {
            case Calendar.SUNDAY:
                return context.getResources().getString(R.string.common_sun);
            case Calendar.MONDAY:
                return context.getResources().getString(R.string.common_mon);
            case Calendar.TUESDAY:
                return context.getResources().getString(R.string.common_tue);
            case Calendar.WEDNESDAY:
                return context.getResources().getString(R.string.common_wed);
            case Calendar.THURSDAY:
                return context.getResources().getString(R.string.common_thu);
            case Calendar.FRIDAY:
                return context.getResources().getString(R.string.common_fri);
            case Calendar.SATURDAY:
                return context.getResources().getString(R.string.common_sat);
            default:
                return "";
        }
    }

    /**
     * 获取一周各天名称的首字母，从周日开始
     * @return 首字母数组
     */
    public static String[] getShortWeekdays() {
        // Slot i holds getShortWeekday(i), so index 0 is Sunday and index 6 is Saturday.
        String[] shortDays = new String[7];
        for (int i = 0; i < shortDays.length; i++) {
            shortDays[i] = getShortWeekday(i);
        }
        return shortDays;
    }

    public static boolean isValidEmail(String email){
        // A quick reject before compiling the pattern; a null email throws NullPointerException
        // here.
        if(!email.contains("@")){
            return false;
        }
        boolean flag = false;
        String check = "^([a-z0-9A-Z_-]+[-|\\.]?)+[a-z0-9A-Z_-]@([a-z0-9A-Z_-]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);

        flag = matcher.matches();
        return flag;
    }

    /**
     * 格式化带逗号的字符串
     * @param number 数值
     * @return 格式化后的逗号
     */
    public static String formatWithCommas(int number) {
        String s = String.valueOf(number);
        // The lookbehind needs a digit on the left and the lookahead a multiple of three digits up
        // to the end, so a comma goes before each such group: 1234567 gives "1,234,567", 999 stays
        // "999", and -1234 gives "-1,234" because no digit precedes the first one.
        s = s.replaceAll("(?<=\\d)(?=(?:\\d{3})+$)", ",");
        return s;
    }

    /**
     * 检测字符串是否为空
     * @param value 字符串
     * @return true表示字符串为null、空白或"null"
     */
    public static boolean isBlank(String value) {
        // Only the space character is removed before the empty check, so "  " is blank but a tab
        // is not; the literal "null" counts as blank, while " null" does not, because that check
        // uses the untouched value.
        return value == null || value.replace(" ","").equals("") || value.equals("null");
    }

    /**
     * 检查文本框是否有值
     * @param editText 文本框
     * @return true  有值
     */
    public static boolean hasText(EditText editText) {
        // trim drops leading and trailing characters up to U+0020, so text of only spaces, tabs or
        // newlines counts as having no value.
        return editText.getText() != null && !editText.getText().toString()
            .trim()
            .equals("");
    }
}
