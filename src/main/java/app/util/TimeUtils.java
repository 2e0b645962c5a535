/*
 * Formats timestamps and dates with a fixed US locale, parses yyyy-MM-dd text back to millis, and
 * turns the device's UTC offset into text and timestamp shifts. getUtcOffsetText reads the offset
 * through the "Z" pattern and writes its hours with a fraction for 30 or 45 minute offsets;
 * getAdjustedTimestamp calls it again for each test and shifts the current time from the result.
 * Failed formatting or parsing prints the stack trace and yields an empty string or 0 instead of
 * throwing.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    // 统一的双位补零
    public static String padTwoDigits(int value) {
        // Only values below 10 get a leading zero: 5 gives "05", 12 gives "12", and -3 gives
        // "0-3".
        return (value < 10 ? "0" : "") + value;
    }

    /**
     * 格式化时间
     *
     * @param millis   时间戳
     * @param template 模板，例：yyyy-MM-dd HH:mm:ss
     * @return 格式化后的时间
     */
    public static String formatTime(long millis, String template) {
        // Stays empty when the template is rejected or formatting fails.
        String date = "";
        try {
            // A fixed locale keeps the digits and month names the same whatever the device
            // language is.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(template, Locale.US); // 不要用默认的语言环境
            date = simpleDateFormat.format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String currentDate() {
        // Uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * 根据时区获取hour
     *
     * @return 当前时区的hour
     */
    public static String getUtcOffsetText() {
        String h = "";
        TimeZone tz = TimeZone.getDefault();
        Calendar calobj = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentTime = calobj.getTime();
        // "Z" formats in the default zone as a sign and four digits, so str looks like "GMT+0530":
        // index 3 is the sign, 4 and 5 the hours, 6 and 7 the minutes.
        String str = "GMT" + new SimpleDateFormat("Z").format(currentTime);
        str.substring(3, 4);
        // Only the first minute digit is checked: "3" gives ".5", "4" gives ".75", anything else
        // drops the minutes, so +0530 gives "5.5", +0545 "5.75", -0330 "-3.5" and +0000 "0".
        if ("+".equals(str.substring(3, 4))) {
            //时区正数
            if ("0".equals(str.substring(4, 5))) {
                if ("3".equals(str.substring(6, 7))) {
                    h = str.charAt(5) + ".5";
                } else if ("4".equals(str.substring(6, 7))) {
                    h = str.charAt(5) + ".75";
                } else {
                    h = String.valueOf(str.charAt(5));
                }
            } else {
                // Two-digit hours keep both digits, so +1030 gives "10.5".
                if ("3".equals(str.substring(6, 7))) {
                    h = str.substring(4, 6) + ".5";
                } else if ("4".equals(str.substring(6, 7))) {
                    h = str.substring(4, 6) + ".75";
                } else {
                    h = str.substring(4, 6);
                }
            }

        } else {
            //时区负数
            if ("0".equals(str.substring(4, 5))) {
                if ("3".equals(str.substring(6, 7))) {
                    h = "-" + str.charAt(5) + ".5";
                } else if ("4".equals(str.substring(6, 7))) {
                    h = "-" + str.charAt(5) + ".75";
                } else {
                    h = "-" + String.valueOf(str.charAt(5));
                }
            } else {
                if ("3".equals(str.substring(6, 7))) {
                    h = "-" + str.substring(4, 6) + ".5";
                } else if ("4".equals(str.substring(6, 7))) {
                    h = "-" + str.substring(4, 6) + ".75";
                } else {
                    h = "-" + str.substring(4, 6);
                }
            }
        }
        //+08:00的小数点时区：h
        return h;
    }

    public static long toLocalTime(long time){
        // The raw offset leaves out daylight saving; a UTC+8 zone adds 28,800,000 ms.
        return time+TimeZone.getDefault().getRawOffset();
    }
    /**
     * 按当前时区的偏移调整当前时间戳
     */
    public static long getAdjustedTimestamp() {
        //字符串裁剪，得到只有hour数
        String hour1 = getUtcOffsetText();
        String hour2;

        // For ".5" offsets the fraction is cut off by the dot position: "-3.5" (dot at 2) becomes
        // "-3", "-10.5" (dot at 3) becomes "-10", "5.5" becomes "5" and "10.5" becomes "10"; other
        // texts are kept whole.
        if (getUtcOffsetText().startsWith("-")) {
            if (getUtcOffsetText().endsWith(".5")) {
                if (3 == getUtcOffsetText().indexOf(".")) {
                    hour1 = getUtcOffsetText().substring(0, 3);
                } else {
                    hour1 = getUtcOffsetText().substring(0, 2);
                }

            }
        } else {

            if (getUtcOffsetText().endsWith(".5")) {
                if (2 == getUtcOffsetText().indexOf(".")) {
                    hour1 = getUtcOffsetText().substring(0, 2);
                } else {
                    hour1 = getUtcOffsetText().substring(0, 1);
                }
            }
        }
        //minute的提取
        long minute = 0;
        // For ".5" and ".75" offsets the value is current epoch seconds moved by 30 or 45 minutes
        // in the offset's direction; for whole-hour offsets it is current millis divided by 100.
        if (getUtcOffsetText().endsWith(".5") && !getUtcOffsetText().startsWith("-")) {
            minute = System.currentTimeMillis() / 1000 + 30 * 60;
        } else if (getUtcOffsetText().endsWith(".5") && getUtcOffsetText().startsWith("-")) {
            minute = System.currentTimeMillis() / 1000 - 30 * 60;
        } else if (getUtcOffsetText().endsWith(".75") && !getUtcOffsetText().startsWith("-")) {
            minute = System.currentTimeMillis() / 1000 + 45 * 60;
        } else if (getUtcOffsetText().endsWith(".75") && getUtcOffsetText().startsWith("-")) {
            minute = System.currentTimeMillis() / 1000 - 45 * 60;
        } else {
            minute = System.currentTimeMillis() / 100;
        }

        if (hour1.startsWith("-")) {
            hour2 = hour1.substring(1);
        } else {
            hour2 = hour1;
        }
        Long timestamp = null;
        if (getUtcOffsetText().startsWith("-")) {
            // Only negative offsets subtract hour2 × 2 × 3600; at -3.5 that takes 21,600 off on
            // top of the 1,800 already taken, while positive offsets return minute unchanged.
            timestamp = -(Long.valueOf(hour2) * 2 * 3600) + (Long) minute;
        } else {
            timestamp = (Long) minute;
        }
        return timestamp;
    }

    /**
     * date转换成毫秒
     * @param dateTime yyyy-MM-dd
     */
    public static long parseDateToMillis(String dateTime) {
        // Stays 0 when the text does not parse; a parsed date is midnight in the device's default
        // zone.
        long millis = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date date = sdf.parse(dateTime);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }
}
