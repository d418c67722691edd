package com.ellaza.tangjiu.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text, number and date helpers
 */
@SuppressLint("SimpleDateFormat")
public class TextUtil {
	/**
	 * string value empty
	 * 
	 * @return boolean
	 * */
	public static boolean isEmpty(String value) {
		return TextUtils.isEmpty(value);
	}

	/**
	 * Returns the ft rounded to the specified number of decimal places scale
	 * 
	 * @param ft
	 * @param scale
	 * @return
	 */
		public static String getScaleValue(float ft, int scale) {
			// new BigDecimal(float) keeps the exact binary value, so 1.005f (really 1.00499999…)
			// at scale 2 gives "1.00".
			int roundingMode = BigDecimal.ROUND_HALF_UP;
			BigDecimal bd = new BigDecimal(ft);
			return bd.setScale(scale, roundingMode).toString();
	}

	/**
	 * Return value with at most 2 decimal places
	 * 
	 * @param obj
	 * @return
	 */
	public static String fomat(Object obj) {
		// Drops trailing zeros, e.g. 2.50 gives "2.5" and 3.0 gives "3". DecimalFormat rounds
		// half-even by default, and a non-Number argument throws IllegalArgumentException.
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(obj);
	}
	/**
	 * Whether the value is a mobile phone number
	 *
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNumber(String mobiles) {
		// Exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more. matches requires
		// the whole string.
		String telRegex = "[1][34578]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * Convert to Float
	 * 
	 * @param value
	 *            value
	 * @param def
	 *            def
	 * @return def
	 */
	public static float toFloat(String value, float def) {
		if (value != null) {
			try {
				// Unparsable text returns def, e.g. toFloat("1.2x", 0) gives 0.
				def = Float.valueOf(value);
			} catch (Exception e) {
			}
		}
		return def;
	}

	/**
	 * Convert to int
	 * 
	 * @param value
	 *            value
	 * @param def
	 *            def
	 * @return def
	 */
	public static int toInt(String value, int def) {
		if (value != null) {
			try {
				def = Integer.valueOf(value);
			} catch (Exception e) {
			}
		}
		return def;
	}

	/**
	 * Convert to date
	 * 
	 * @param f
	 * @param date
	 *            DateString
	 * @return date
	 */
	public static String toDate(String f, String date) {
		// If parsing fails, the input string is returned unchanged.
		SimpleDateFormat sdf = new SimpleDateFormat(f);
		try {
			Date d = sdf.parse(date);
			date = sdf.format(d);
		} catch (Exception e) {
		}

		return date;
	}

	/**
	 * Convert to date
	 * @param f
	 * @param date
	 * @return
	 */
	public static Date toDDate(String f, String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(f);
		Date d=null;
		try {
			// Returns null when the text does not parse.
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Check the password has at least 6 characters
	 *
	 * @param pwd
	 * @return
	 */
	public static boolean isCheckPwd(String pwd) {
		return pwd != null && pwd.length() >= 6;
	}

	/**
	 * Check the verification code is 6 digits
	 *
	 * @param acode
	 * @return
	 */
	public static boolean isCheckACode(String acode) {
		// Exactly six digits, e.g. "12345" and "1234567" both fail.
		return acode != null ? acode.matches("[0-9]{6}") : false;
	}

	/**
	 * Converting SP Value
	 * @param mContext
	 * @param num
	 * @return
	 */
	public static int ToSp(Context mContext,int num){
		// sp converted to pixels and truncated, e.g. 14 sp at a scaled density of 3.0 gives 42.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, num, mContext.getResources()
						.getDisplayMetrics());
	}
}
