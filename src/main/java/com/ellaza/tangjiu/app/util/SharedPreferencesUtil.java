package com.ellaza.tangjiu.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.tangjiu.app.bean.CityLocationBean;
import com.ellaza.tangjiu.app.bean.UserBean;

import java.util.Map;

/**
 * save and get configuration
 */
public class SharedPreferencesUtil {

	/**
	 * User and city values share this one private file, so their keys must not collide.
	 */
	private static final String INFO_NAME = "tangjiu.cfg";

	/**
	 * Get user information
	 * 
	 * @param context
	 * @return
	 */
	public static UserBean readUserBean(Context context) {
		// A stored id marks a saved user; without it null is returned. Missing numbers read as 0
		// and missing strings as null.
		String id = read(context, "id");
		UserBean bean = null;
		if (id != null) {
			bean = new UserBean();
			bean.setId(id);
			bean.setBalance(readFloat(context, "balance", 0));
			bean.setCouponAmount(readInt(context, "couponAmount", 0));
			bean.setCreateDate(read(context, "createDate"));
			bean.setLevelId(readInt(context, "levelId", 0));
			bean.setLogo(read(context, "logo"));
			bean.setName(read(context, "name"));
			bean.setPoint(readInt(context, "point", 0));
			bean.setSex(read(context, "sex"));
			bean.setQrcode(read(context, "qrcode"));
			bean.setPointRate(readInt(context, "pointRate", 0));
		}
		return bean;
	}

	/**
	 * save user information
	 * 
	 * @param context
	 * @param bean
	 */
	public static void saveUserBean(Context context, UserBean bean) {
		// Each field is committed separately, one synchronous write per field. A null id removes
		// the key, so readUserBean then returns null.
		writeFloat(context, "balance", bean.getBalance());
		writeInt(context, "couponAmount", bean.getCouponAmount());
		write(context, "createDate", bean.getCreateDate());
		write(context, "id", bean.getId());
		writeInt(context, "levelId", bean.getLevelId());
		write(context, "logo", bean.getLogo());
		write(context, "name", bean.getName());
		writeInt(context, "point", bean.getPoint());
		write(context, "sex", bean.getSex());
		write(context, "qrcode",bean.getQrcode());
		writeInt(context, "pointRate", bean.getPointRate());
	}


	/**
	 * write data to Sharedpreferences. have been executed within the method
	 * commit
	 * 
	 * @param context
	 * @param data
	 */
	public static void write(Context context, Map<String, String> data) {
		// A null context makes every write a silent no-op. The read methods dereference the
		// context and throw instead.
		if (null != context) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			for (String key : data.keySet()) {
				editor.putString(key, data.get(key));
			}
			// The whole map is committed at once, synchronously on the calling thread.
			editor.commit();
		}
	}


	/**
	 * Coordinates are narrowed to float, which keeps about seven significant digits.
	 */
	public static void writeCity(Context mContext, CityLocationBean cityBean) {
		write(mContext,"ADDR_CITY_NAME",cityBean.getCityName());
		write(mContext,"ADDR_ADDRESS",cityBean.getAddress());
		writeFloat(mContext,"ADDR_LON",cityBean.getLongitude());
		writeFloat(mContext,"ADDR_LAT",cityBean.getLatitude());
		write(mContext,"ADDR_storeid",cityBean.getStoreId());
	}
	/**
	 * Always returns a bean. Missing coordinates read as -1 and missing strings as null.
	 */
	public static CityLocationBean getCity(Context mContext) {
		CityLocationBean cityBean=new CityLocationBean();
		cityBean.setCityName(read(mContext,"ADDR_CITY_NAME"));
		cityBean.setAddress(read(mContext,"ADDR_ADDRESS"));
		cityBean.setLongitude(readFloat(mContext,"ADDR_LON",(float) -1.0));
		cityBean.setLatitude(readFloat(mContext,"ADDR_LAT",(float) -1.0));
		cityBean.setStoreId(read(mContext,"ADDR_storeid"));
		return cityBean;
	}
	/**
	 * writing data. have been executed within the method commit
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void write(Context context, String key, String value) {
		if (null != context) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * Write data. Write BOOLEAN, have been executed within the method commit
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void writeBoolean(Context context, String key, boolean value) {
		if (null != context) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	/**
	 * Write data. Write INT, have been executed within the method commit
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void writeInt(Context context, String key, int value) {
		if (null != context) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}

	/**
	 * Write data. Write LONG, have been executed within the method commit
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void writeLong(Context context, String key, long value) {
		if (null != context) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong(key, value);
			editor.commit();
		}
	}

	/**
	 * Write data. Write FLOAT, have been executed within the method commit
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void writeFloat(Context context, String key, double value) {
		if (null != context) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// The double is narrowed to float, so precision beyond about seven digits is lost.
			editor.putFloat(key, (float) value);
			editor.commit();
		}
	}

	/**
	 * read String data
	 * 
	 * @param context
	 * @param key
	 * @return the stored value, or null
	 */
	public static String read(Context context, String key) {
		// Returns null when the key is absent. A key stored with another type makes getString
		// throw ClassCastException.
		return context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * read Boolean data, default value is false
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean readBoolean(Context context, String key) {
		return readBoolean(context, key, false);
	}

	/**
	 * read Boolean data
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 *            default value
	 * @return
	 */
	public static boolean readBoolean(Context context, String key, boolean defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, defValue);
	}

	/**
	 * read int data
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 *            default value
	 * @return
	 */
	public static int readInt(Context context, String key, int defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, defValue);
	}

	/**
	 * read float data
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 *            default value
	 * @return
	 */
	public static float readFloat(Context context, String key, float defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getFloat(key, defValue);
	}

	/**
	 * read long data
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 *            default value
	 * @return
	 */
	public static long readLong(Context context, String key, long defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, defValue);
	}
}
