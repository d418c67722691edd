/*
 * Shared constants: eight key strings under the ADDR_ and LIST_ prefixes, a config file name,
 * three load-mode codes, a debug switch, and an ordered array of five fragment classes.
 */
package com.ellaza.tangjiu.app.constants;

import android.support.v4.app.Fragment;

import com.ellaza.tangjiu.app.fragment.BookMallFragment;
import com.ellaza.tangjiu.app.fragment.CartFragment;
import com.ellaza.tangjiu.app.fragment.HomeFragment;
import com.ellaza.tangjiu.app.fragment.MarketFragment;
import com.ellaza.tangjiu.app.fragment.UserFragment;

/**
 * Constants : 程序配置项
 */
public class AppConfig {

	public static final String ADDR_ID_KEY = "ADDR_ID_KEY";
	public static final String ADDR_STOREID = "ADDR_storeid";
	public static final String ADDR_ADDRESS = "ADDR_ADDRESS";
	public static final String ADDR_CITY_NAME = "ADDR_CITY_NAME";
	public static final String ADDR_LAT = "ADDR_LAT";
	public static final String ADDR_LON = "ADDR_LON";
	public static final String LIST_LEARLAYOUT = "LIST_LEARLAYOUT";
	public static final String LIST_MARKET_LEARLAYOUT = "LIST_MARKET_LEARLAYOUT";

	public final static String CONFIG_TXT = "tangjiu.cfg";
	/**
	 * The three modes are offsets from ON_FIRST_REFRESH, giving 0, 1 and 2, so ON_LOAD is 0 + 2 =
	 * 2.
	 */
	public final static int ON_FIRST_REFRESH = 0;// 首次加载更新
	public final static int ON_REFRESH = ON_FIRST_REFRESH + 1;// 刷新重新加载更新
	public final static int ON_LOAD = ON_FIRST_REFRESH + 2;// 下拉加载更多更新

	/**
	 * Array position is the index: HomeFragment at 0 through UserFragment at 4, five entries in
	 * all.
	 */
	public static final Class<Fragment>[] MAIN_TAB_FRAGMENTS = new Class[] { HomeFragment.class,
			MarketFragment.class, BookMallFragment.class, CartFragment.class , UserFragment.class };
	/**
	 * 是否开启调试模式
	 */
	public static final boolean IS_OPEN_SYSTEM_OUT = true;

}
