/*
 * Date and time helpers: throttles based on timestamps kept in static fields, zero-padded numbers,
 * parsing and formatting with SimpleDateFormat, display strings with month names, duration
 * formatting, stepping one day, listing a week and month lengths. Each throttle keeps its own
 * last-check timestamp, so calling one never resets another. Parse failures are caught and give 0,
 * "" or, for the weekday index, today's value instead of an exception. Formatters built with
 * Locale.US keep digits and names independent of the device language, while Calendar and parsing
 * use the default time zone.
 */
package app.util2;

import util.StringUtils;
import android.content.Context;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间日期
 */
public class DateTimeUtils {

	/**
	 * Set at class load, so a throttle first returns true only once its interval has passed since
	 * the class was loaded.
	 */
	public static long lastZCheckMillis = System.currentTimeMillis();
	public static long lastACheckMillis = System.currentTimeMillis();
	public static long lastYCheckMillis = System.currentTimeMillis();

	public static long spareTimestamp = 0;

	/**
	 * 0 for Sunday through 6 for Saturday, computed once when the class loads.
	 */
	public static int currentWeekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

	public static int currentYear = Calendar.getInstance().get(Calendar.YEAR);

	/**
	 * Starts at 0, so the first isClockSecondElapsed call returns true.
	 */
	public static long lastClockMillis;

	// 将0～9的数字转换为2位的String字符
	public static String padTwoDigitsInt(int num) {
		// Only values below 10 get a leading zero: 7 gives "07", while 42 stays "42".
		if (num < 10) {
			return "0" + num;
		} else {
			return "" + num;
		}
	}

	// 将0～9的数字转换为2位的String字符
	public static String padTwoDigitsLong(long num) {
		if (num < 10) {
			return "0" + num;
		} else {
			return "" + num;
		}
	}

	// 检查时间是否闰年
	public static boolean isLeapYear(int year) {
		// Century years must divide by 400 and other years by 4: 2000 gives true, 1900 false and
		// 2024 true.
		int rest = year % 100;
		return rest == 0 && year % 400 == 0 || rest != 0 && year % 4 == 0;
	}

	// 距离上次检查是否超过规定时间,如果没有 返回false，直接跳过
	public static boolean isIntervalAElapsed(int interval) {
		// Math.abs means a clock moved backwards by more than interval also counts as elapsed. On
		// true the timestamp moves to now, so the next true needs another full interval: with
		// interval 500, calls 600 ms and then 300 ms later give true and then false.
		if (Math.abs(lastACheckMillis - System.currentTimeMillis()) > interval) {
			lastACheckMillis = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	/**
	 * Same rule as isIntervalAElapsed, but with a long interval and its own timestamp.
	 */
	public static boolean isIntervalYElapsed(long interval) {
		if (Math.abs(lastYCheckMillis - System.currentTimeMillis()) > interval) {
			lastYCheckMillis = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	/**
	 * Same rule again, on a third independent timestamp.
	 */
	public static boolean isIntervalZElapsed(int interval) {
		if (Math.abs(lastZCheckMillis - System.currentTimeMillis()) > interval) {
			lastZCheckMillis = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	public static long lastCheckMillis = System.currentTimeMillis();
	public static long lastPassCheckMillis = System.currentTimeMillis();

	/**
	 * Tap debounce shared by the settings screens: true once more than interval ms have passed
	 * since the last accepted check (its own timestamp, like the A/Y/Z checks above).
	 */
	public static boolean isIntervalElapsed(long interval) {
		if (Math.abs(lastCheckMillis - System.currentTimeMillis()) > interval) {
			lastCheckMillis = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	/**
	 * Same check as isIntervalElapsed but on lastPassCheckMillis, so neither one blocks the other.
	 */
	public static boolean isIntervalPassed(long interval) {
		if (Math.abs(lastPassCheckMillis - System.currentTimeMillis()) > interval) {
			lastPassCheckMillis = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	public static String padTwoDigits(int num) {
		return padTwoDigitsInt(num);
	}

	/** Today as yyyy-MM-dd in the device time zone. */
	public static String getTodayDate() {
		return currentIsoDate();
	}

	/** Local midnight of a yyyy-MM-dd date; 0 when it does not parse. */
	public static long dateToMillis(String dateStr) {
		return parseIsoDateMillis(dateStr);
	}

	// 距离上次检查是否超过1秒
	public static boolean isClockSecondElapsed() {
		// Calendar time and System.currentTimeMillis both give epoch milliseconds, so comparing
		// them with a 1000 ms gap works either way.
		long currentMillis = Calendar.getInstance().getTimeInMillis();
		if (Math.abs(currentMillis - lastClockMillis) > 1000) {
			lastClockMillis = currentMillis;
			return true;
		}
		return false;
	}

	public static String formatMillis(long millis, String format) {
		try {
			// Locale.US keeps digits and month names in English; an invalid pattern throws inside
			// the try and gives "".
			SimpleDateFormat invalidTimeSdf = new SimpleDateFormat(format, Locale.US);
			return invalidTimeSdf.format(new Date(millis));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String formatMillisLocal(long millis, String format) {
		try {
			// Uses the default locale, so names and digits follow the device language.
			SimpleDateFormat invalidTimeSdf = new SimpleDateFormat(format);
			return invalidTimeSdf.format(new Date(millis));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static long parseIsoDateMillis(String dateStr) {
		long millis = 0;
		try {
			SimpleDateFormat invalidTimeSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			// Gives local midnight of the date. A null or unparseable string is caught and returns
			// 0, which cannot be told apart from the epoch itself.
			millis = invalidTimeSdf.parse(dateStr).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return millis;

	}
	public static long parseDateWithPattern(String dateStr, String format) {
		long millis = 0;
		String invalidTimeString = dateStr;
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		try {
			// Same steps as parseIsoDateMillis, but with a pattern from the caller; a failure
			// gives 0.
			millis = sdf.parse(invalidTimeString).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return millis;
	}
	/**
	 * Behaves exactly like parseDateWithPattern.
	 */
	public static long parseDateWithFormat(String dateStr, String format) {
		long millis = 0;
		String invalidTimeString = dateStr;
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		try {
			millis = sdf.parse(invalidTimeString).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return millis;

	}
	public static String formatEpochSeconds(long epochSeconds, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.US);
		// The input is whole seconds, so 1515110400 becomes 1515110400000 ms before formatting.
		Date netDate = new Date(epochSeconds * 1000);
		String formattedStr = sdf.format(netDate);
		return formattedStr;
	}


	public static String currentIsoDate() {
		return new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(new Date());
	}

	// 将时间戳转化为　JAN. 1 2018的时间格式
	public static String formatMonthDayYear(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		// Calendar months start at 0, so 1 is added before the month-name lookup; the day is not
		// padded, giving "<month> 5 2018".
		int month = calendar.get(Calendar.MONTH) + 1;

		String betweenMonthDay = StringUtils.getMonthName(HitFitApplication.getInstance(), month);

		String dateInfo = betweenMonthDay + " " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.YEAR);
		return dateInfo;
	}

	// 按格式将时间戳转化为　JAN. 1 2018、JAN. 2018 或 JAN. 1 的时间格式
	public static String formatDateByPattern(long millis, String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);

		String dateInfo = "";
		// pattern is only compared as a key and never used as a format; a null pattern throws, and
		// any value that doesn't match gives month name plus day.
		if (pattern.equals("MMM. dd YYYY") || pattern.equals("MMM. dd yyyy")) {
			dateInfo = StringUtils.getMonthName(HitFitApplication.getInstance(), (calendar.get(Calendar.MONTH) + 1)) + " " + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.YEAR);
		} else if (pattern.equals("MMM. YYYY") || pattern.equals("MMM. yyyy")) {
			dateInfo = StringUtils.getMonthName(HitFitApplication.getInstance(), (calendar.get(Calendar.MONTH) + 1)) + " " + calendar.get(Calendar.YEAR);
		} else {
			dateInfo = StringUtils.getMonthName(HitFitApplication.getInstance(), (calendar.get(Calendar.MONTH) + 1)) + " " + calendar.get(Calendar.DAY_OF_MONTH);
		}
		return dateInfo;
	}


	// 将时间戳转化为　JAN. 1 时间  11:25
	public static String formatMonthDayTime(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);

		// Hours come from the 24-hour field and both parts are zero-padded, so 9:05 becomes
		// "09:05".
		String hourStr = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
		String minuStr = String.format("%02d", calendar.get(Calendar.MINUTE));

		String dateInfo = StringUtils.getMonthName(HitFitApplication.getInstance(), (calendar.get(Calendar.MONTH) + 1)) + " " + calendar.get(Calendar.DAY_OF_MONTH) + " " + hourStr + ":" + minuStr;
		return dateInfo;
	}

	// 格式化显示时间，时：分：秒
	public static String formatSecondsHms(int durSec) {
		int hour = 0;
		int minute = 0;
		int second = 0;
		// For 3725 s: 1 hour, 3725 % 3600 = 125 gives 2 minutes, and 3725 % 60 gives 5 seconds, so
		// "01:02:05". Hours of 100 or more print all their digits.
		hour = durSec / 3600;
		minute = (durSec % 3600) / 60;
		second = durSec % 60;
		return "" + (hour >= 10 ? hour : "0" + hour) +
				":" +
				(minute >= 10 ? minute : "0" + minute) + ":" + (second >= 10 ? second : "0" + second);
	}

	// 格式化显示时间，分：秒
	public static String formatMinutesSeconds(int durSec) {
		int minute = 0;
		int second = 0;
		// Minutes are not folded into hours: 3725 s gives "62:05".
		minute = durSec / 60;
		second = durSec % 60;
		return "" +
				(minute >= 10 ? minute : "0" + minute) + ":" + (second >= 10 ? second : "0" + second);
	}

	// 格式化显示时间,默认为--:--,没有时间，分：秒
	public static String formatMinutesSecondsOrDash(int durSec) {
		int minute = 0;
		int second = 0;
		minute = durSec / 60;
		second = durSec % 60;
		String timeString = "" +
				(minute >= 10 ? minute : "0" + minute) + ":" + (second >= 10 ? second : "0" + second);

		// Exactly 0 gives the placeholder, and the string built above is not used.
		if (durSec == 0) {
			return "--:--";
		}
		return timeString;
	}

	// 格式化显示时间，分：秒
	public static String formatMinutesSecondsPadded(int seconds) {
		int minutes = getTimePart(seconds, 0);
		int secondInMin = getTimePart(seconds, 1);
		return padTwoDigitsInt(minutes) + ":" + padTwoDigitsInt(secondInMin);
	}

	// 格式化显示时间，分：秒
	public static String formatMinutesSecondsSymbols(double seconds) {
		// Both parts are truncated: 125.7 s gives 2 minutes and 5 seconds, so "02'05''".
		int minutes = (int) (seconds / 60.0);
		int secondInMin = (int) (seconds % 60.0);
		String minutesDisplay = padTwoDigitsInt(minutes);
		String secondsDisplay = padTwoDigitsInt(secondInMin);
		return minutesDisplay + "'" + secondsDisplay + "''";
	}


	public static String formatDurationHms(double seconds) {
		String hms = "";

		// Three ranges keep the hh:mm:ss shape: 3725.9 gives "01:02:05", 125 gives "00:02:05" and
		// 59.9 gives "00:00:59". Fractions are cut off, never rounded.
		if (seconds >= 60 * 60) {
			int hour = (int) (seconds / 3600.0);
			double rest = seconds - hour * 3600;
			int minute = (int) (rest / 60.0);
			int second = (int) (rest - minute * 60);
			hms = formatTwoDigits(hour) + ":" + formatTwoDigits(minute) + ":" + formatTwoDigits(second);
		} else if (seconds >= 60) {
			int minute = (int) (seconds / 60.0);
			int second = (int) (seconds % 60.0);
			hms = "00:" + formatTwoDigits(minute) + ":" + formatTwoDigits(second);
		} else {
			hms = "00:00:" + formatTwoDigits((int) seconds);
		}
		return hms;
	}

	public static String formatTwoDigits(int num) {
		if (num < 10) {
			return "0" + num;
		} else {
			return "" + num;
		}
	}

	// 获取时间值 part 为 0 时返回分钟，为 1 时返回秒，其他返回 0
	public static int getTimePart(int durSec, int part) {
		int minute = 0;
		int second = 0;
		// For example, 125 with part 0 gives 2, and with part 1 gives 5.
		if (part == 0) {
			minute = durSec / 60;
			return minute;
		} else if (part == 1) {
			second = durSec % 60;
			return second;
		}
		return 0;
	}

	/**
	 * @Description 在给定的日期里面加上一天时间,并返回指定的相关格式
	 * @param  "2018-01-05", "yyyy-MM-dd"
	 * @return    2018-01-06
	 */
	public static String addOneDay(String dateString, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.US);
		try {
			Date date = sdf.parse(dateString);
			// Calendar.add rolls over the ends of months and years, so "2018-12-31" becomes
			// "2019-01-01"; a parse failure returns "".
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// 在原先的日期上加一天
			c.add(Calendar.DAY_OF_MONTH, +1);
			return sdf.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * @Description 在给定的日期里面减去一天时间,并返回指定的相关格式
	 * @param  dateString:	"2018-01-05", format:	"yyyy-MM-dd"
	 * @return    2018-01-04
	 */
	public static String subtractOneDay(String dateString, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.US);
		try {
			Date date = sdf.parse(dateString);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// Steps back across the start of a month or year, so "2018-03-01" gives "2018-02-28".
			c.add(Calendar.DAY_OF_MONTH, -1);
			return sdf.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// 返回星期索引，0 为周日
	public static String getWeekdayIndex(String dateString, Context context) {
		String weekDay = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails, the calendar keeps the current time, so today's index is returned.
			c.setTime(sdf.parse(dateString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives "0" to "6" as a string.
		int dayInt = c.get(Calendar.DAY_OF_WEEK) - 1;
		weekDay = String.valueOf(dayInt);
		return weekDay;
	}

	/**
	 * @Description 获取当前完整的一星期集合
	 * @param  dateString:	"2018-01-05", format:	"yyyy-MM-dd"
	 * @return    该日期所在星期(周日开始)的七个日期
	 */
	public static List<String> getWeekDates(String dateString, String format) {
		List<String> weekDays = new ArrayList<String>();

		DateFormat sdf = new SimpleDateFormat(format,Locale.US);
		Calendar c = Calendar.getInstance();
		//设置对应日历的第一天是周日
		c.setFirstDayOfWeek(Calendar.SUNDAY);
		try {
			c.setTime(sdf.parse(dateString));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each pass sets DAY_OF_WEEK from 1 to 7 (Sunday to Saturday) on the same calendar and
		// formats the date it resolves to.
		for (int i = 1; i <= 7; i++) {
			//某日的具体时间
			c.set(Calendar.DAY_OF_WEEK, i);
			weekDays.add(sdf.format(c.getTime()));
		}
		// 首日晚于末日时，以末日往前推6天作为首日
		long startTime =  parseIsoDateMillis(weekDays.get(0)) / 1000;
		long endTime =  parseIsoDateMillis(weekDays.get(weekDays.size() - 1)) / 1000;
		// If the resolved Sunday falls after Saturday, the first entry is replaced by Saturday
		// minus 6 days (518400 s), so the list again spans seven days in a row.
		if (startTime > endTime) {
			long startTimeNew = endTime - (60*60*24*6);
			String startTimeStr = DateTimeUtils.formatEpochSeconds(startTimeNew, "yyyy-MM-dd");
			weekDays.remove(0);
			weekDays.add(0, startTimeStr);
		}
		return weekDays;
	}

	public static long localToUtcMillis(long localTime) {
		TimeZone timeZone = TimeZone.getDefault();
		// Only the raw offset is used, so daylight-saving time is not included; for a raw offset
		// of +8 h, 28,800,000 ms is subtracted. Input and result are both in milliseconds.
		int offset = timeZone.getRawOffset();
		long totalSeconds = (localTime - offset);
		return totalSeconds;
	}

	public static long utcToLocalMillis(long utcTime) {
		TimeZone timeZone = TimeZone.getDefault();
		// Reverses localToUtcMillis by adding the raw offset, which is 28,800,000 ms for UTC+8.
		int offset = timeZone.getRawOffset();
		long totalSeconds = (utcTime + offset);
		return totalSeconds;
	}

	/**
	 * 获取每个月的天数
	 *
	 * @param year
	 * @param month
	 * @return
	 */
	public static int daysInMonth(int year, int month) {
		int daysInMonth = 0;
		// month counts from 1 (January), and values outside 1..12 give 0. February has 29 days in
		// leap years such as 2024, otherwise 28.
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
			daysInMonth = 31;
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			daysInMonth = 30;
		} else if (month == 2) {
			daysInMonth = 28;
			if (isLeapYear(year)) {
				daysInMonth = 29;
			}
		}
		return daysInMonth;
	}

	public static String nextIsoDay(String dateString) {
		// Always uses yyyy-MM-dd; a date that doesn't parse gives "".
		return addOneDay(dateString, "yyyy-MM-dd");
	}

	public static String previousIsoDay(String dateString) {
		return subtractOneDay(dateString, "yyyy-MM-dd");
	}

}
