/*
 * Round-trips a user and a city through SharedPreferencesUtil on the Robolectric application,
 * checking that each field set comes back and that saving a user without an id afterwards makes
 * the stored user read back as null.
 */
package com.ellaza.tangjiu.app.util;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ellaza.tangjiu.app.bean.CityLocationBean;
import com.ellaza.tangjiu.app.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

	/**
	 * Robolectric gives each test a fresh application, so preferences saved by one test don't
	 * reach the next.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedUserReadsBackWhole() {
		UserBean user = new UserBean();
		user.setId("7");
		user.setName("Lin");
		user.setBalance(12.5f);
		user.setPoint(300);
		user.setLevelId(2);
		user.setSex("1");
		user.setLogo("http://shop.example/emart/img/u7.png");
		SharedPreferencesUtil.saveUserBean(context, user);

		UserBean read = SharedPreferencesUtil.readUserBean(context);
		assertEquals("7", read.getId());
		assertEquals("Lin", read.getName());
		assertEquals(12.5f, read.getBalance(), 0.001);
		assertEquals(300, read.getPoint());
		assertEquals(2, read.getLevelId());
		assertEquals("1", read.getSex());
		assertEquals("http://shop.example/emart/img/u7.png", read.getLogo());
	}

	@Test
	public void userSavedWithoutIdReadsAsNone() {
		UserBean user = new UserBean();
		user.setId("7");
		SharedPreferencesUtil.saveUserBean(context, user);
		// The second save replaces the first, so id 7 doesn't survive; a user with no id reads
		// back as null, not as an empty bean.
		SharedPreferencesUtil.saveUserBean(context, new UserBean());
		assertNull(SharedPreferencesUtil.readUserBean(context));
	}

	@Test
	public void cityKeepsItsStoreId() {
		CityLocationBean city = new CityLocationBean();
		city.setCityName("Hangzhou");
		city.setAddress("West Lake Road 1");
		city.setLongitude(120.15);
		city.setLatitude(30.28);
		city.setStoreId("2");
		SharedPreferencesUtil.writeCity(context, city);

		CityLocationBean read = SharedPreferencesUtil.getCity(context);
		assertEquals("Hangzhou", read.getCityName());
		assertEquals("West Lake Road 1", read.getAddress());
		// Coordinates come back as doubles, checked to four decimal places.
		assertEquals(120.15, read.getLongitude(), 0.0001);
		assertEquals(30.28, read.getLatitude(), 0.0001);
		assertEquals("2", read.getStoreId());
	}
}
