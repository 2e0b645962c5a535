package app.util2;

import android.graphics.Color;

/**
 * 颜色转换工具
 * 
 * 
 */

public class ColorUtils2 {

	/**
	 * Accepts "#RRGGBB", "#AARRGGBB" and Android color names. Alpha is dropped. An invalid string
	 * throws IllegalArgumentException.
	 */
	public static int[] hexToRgbComponents(String color) {
		int colorInt = parseHexColor(color);
		return colorToRgbComponents(colorInt);
	}

	public static int[] colorToRgbComponents(int color) {
		// Always returns red, green and blue in that order, each from 0 to 255.
		int[] rgb = new int[3];

		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		rgb[0] = red;
		rgb[1] = green;
		rgb[2] = blue;
		return rgb;
	}

	/**
	 * parse ARGB or RGB Hex string
	 * 
	 * @param rgbHex
	 *            hex rgb string
	 * @return color value
	 */
	public static int parseHexColor(String rgbHex) {
		return Color.parseColor(rgbHex);
	}
}
