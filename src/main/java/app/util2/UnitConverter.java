/*
 * Converts values and unit labels between metric and imperial for display, following the current
 * user's stored preferences. The unit checks read the user from the data manager on every call;
 * type 2 means imperial or Fahrenheit, and type 1 means metric or Celsius. Most conversions return
 * the input unchanged in metric mode, and integer type codes pick the factor. A truncating helper
 * cuts decimals and puts in a default when the result is zero.
 */
package app.util2;

import util.StringUtils;
import android.content.Context;

import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.math.BigDecimal;

import app.data.DataManager;

/**
 * 单位转换
 * 
 * 
 */
public class UnitConverter {
	/**
	 * The pairs are reciprocals: kgToLb and lbToKg, cmToInch and inchToCm, kmToMile and mileToKm.
	 */
	public static float kgToLb = 2.2046225f;
	public static float lbToKg = 0.45359240f;

	public static float cmToInch = 0.39370080f;
	public static float inchToCm = 2.54f;

	public static float meterToFoot = 3.28084f;
	public static float cmToFoot = 0.032808400f;

	public static float mileToKm = 1.6093440f;
	public static float kmToMile = 0.62137120f;

	/**
	 * 摄氏度 华氏度
	 */
	public static boolean isFahrenheit() {
		return getTemperatureUnitType(HitFitApplication.getInstance()) == 2;
	}

	// 截断到指定小数位，结果为0时返回默认值
	public static double roundToScale(double value, int scale, double defaultVal) {
		// Going through Double.toString keeps the decimal digits as printed. With scale 2, 1.239
		// truncates toward zero to 1.23, -1.239 to -1.23, and 0.004 to 0.00, which then returns
		// defaultVal.
		BigDecimal b = new BigDecimal(Double.toString(value));
		double temp = b.setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
		if (temp == 0) {
			temp = defaultVal;
			return temp;
		}
		return temp;
	}

	public static double roundTwoDecimals(double value, double defaultVal) {
		return roundToScale(value, 2, defaultVal);
	}

	public static double getDisplayTemperature(double valueCelsius) {
		if (UnitConverter.isFahrenheit()) {
			// For example, 36.6 °C becomes 97.88 °F, which is then passed to
			// StringUtils.roundOrDefault with scale 1 and default 0.
			double fahrenheitValue = valueCelsius * 1.8 + 32;
			return StringUtils.roundOrDefault(fahrenheitValue, 1, 0);
		} else {
			return StringUtils.roundOrDefault(valueCelsius, 1, 0);
		}
	}

	/**
	 * 公制 英制
	 */
	public static boolean isImperial() {
		return getMetricUnitType(HitFitApplication.getInstance()) == 2;
	}

	public static String getDistanceUnitName() {
		if (getMetricUnitType(HitFitApplication.getInstance()) == 2) {
			return HitFitApplication.getInstance().getResources().getString(R.string.unit_mi);
		} else {
			return HitFitApplication.getInstance().getResources().getString(R.string.unit_km);
		}
	}

	// 英制时按英里换算为公里
	public static double toImperialDistance(double value) {
		if (getMetricUnitType(HitFitApplication.getInstance()) == 2) {
			// Dividing by 0.6213712 turns miles into kilometres: 5 gives about 8.05.
			return value / kmToMile;
		} else {
			return value;
		}
	}

	public static String getWeightUnitName() {
		if (getMetricUnitType(HitFitApplication.getInstance()) == 2) {
			return HitFitApplication.getInstance().getResources().getString(R.string.unit_lb);
		} else {
			return HitFitApplication.getInstance().getResources().getString(R.string.unit_kg);
		}
	}

	public static String getHeightUnitName() {
		if (getMetricUnitType(HitFitApplication.getInstance()) == 2) {
			return HitFitApplication.getInstance().getResources().getString(R.string.unit_in);
		} else {
			return HitFitApplication.getInstance().getResources().getString(R.string.unit_cm);
		}
	}

	public static String getPaceUnitName() {
		if (getMetricUnitType(HitFitApplication.getInstance()) == 2) {
			String paceString = HitFitApplication.getInstance().getResources().getString(R.string.unit_min) + "/" + HitFitApplication.getInstance().getResources().getString(R.string.unit_mi);
			return paceString;
		} else {
			String paceString = HitFitApplication.getInstance().getResources().getString(R.string.unit_min) + "/" + HitFitApplication.getInstance().getResources().getString(R.string.unit_km);
			return paceString;
		}
	}

	/**
	 * convert metric value to imperial value (metric, imperial)
	 * metricType: 3 cm, 4 kg, 5 m, 6 cm 转英尺, 7 km
	 */
	public static float convertToImperial(float value, int metricType) {
		if (getMetricUnitType(HitFitApplication.getInstance()) != 2) {
			return value;
		}
		float factor = 1f;
		// An unknown code keeps factor 1 and returns the value unchanged; type 3 with 170 cm gives
		// about 66.93 in.
		switch (metricType) {
			case 3:
				factor = cmToInch;
				break;
			case 4:
				factor = kgToLb;
				break;
			case 5:
				factor = meterToFoot;
				break;
			case 6:
				factor = cmToFoot;
				break;
			case 7:
				factor = kmToMile;
				break;
		}
		return value * factor;
	}

	public static double convertToImperialRounded(double value, int metricType) {
		if (getMetricUnitType(HitFitApplication.getInstance()) != 2) {
			// Metric mode still truncates to two decimals, giving 0 when the result truncates to
			// zero.
			return roundTwoDecimals(value, 0);
		}
		double factor = 1;
		switch (metricType) {
			case 3:
				factor = cmToInch;
				// For example, type 4 with 70 kg gives 154.3236, which truncates to 154.32.
				return roundTwoDecimals(value * factor, 0);
			case 4:
				factor = kgToLb;
				return roundTwoDecimals(value * factor, 0);
			case 5:
				factor = meterToFoot;
				return roundTwoDecimals(value * factor, 0);
			case 6:
				factor = cmToFoot;
				return roundTwoDecimals(value * factor, 0);
			case 7:
				factor = kmToMile;
				return roundTwoDecimals(value * factor, 0);
		}
		// In imperial mode, an unknown type returns the raw value without truncation.
		return value;
	}

	/**
	 * Pace per km turned into pace per mile in imperial mode (a mile takes 1.609 times as long);
	 * metric mode returns it unchanged.
	 */
	public static float convertPace(float pacePerKm) {
		if (getMetricUnitType(HitFitApplication.getInstance()) != 2) {
			return pacePerKm;
		}
		// For example, 5.0 min/km becomes about 8.05 min/mi.
		return pacePerKm * mileToKm;
	}

	/**
	 * convert imperial value to metric value (imperial, metric)
	 * imperialType: 9 in, 10 lb
	 */
	public static float convertToMetric(float value, int imperialType) {
		if (getMetricUnitType(HitFitApplication.getInstance()) != 2) {
			return value;
		}
		float factor = 1f;
		// Only codes 9 (inches to cm) and 10 (pounds to kg) convert, so 150 lb gives about 68.04
		// kg; any other code returns the value unchanged.
		switch (imperialType) {
			case 9:
				factor = inchToCm;
				break;
			case 10:
				factor = lbToKg;
				break;
		}
		return value * factor;
	}

	// 温度单位类型：2 为华氏度，1 为摄氏度
	public static int getTemperatureUnitType(Context com) {
		// A stored tempUnit of 1 maps to 2 (Fahrenheit); any other value maps to 1.
		int temperatureUnitType = DataManager.getInstance().getCurrentUser().getTempUnit() == 1 ? 2 : 1;
		return temperatureUnitType;
	}

	/**
	 * 获取单位类型,默认为公制
	 * 2 为英制，1 为公制
	 *
	 * @param com
	 * @return
	 */
	public static int getMetricUnitType(Context com) {
		User currentCacheUser = DataManager.getInstance().getCurrentUser();
		// With no cached user the result is metric; otherwise a stored metricUnit of 1 means
		// imperial (2), and any other value means metric (1).
		if (currentCacheUser == null) {
			return 1;
		} else {
			return currentCacheUser.getMetricUnit() == 1 ? 2 : 1;
		}
	}
}
