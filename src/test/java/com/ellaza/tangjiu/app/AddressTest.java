/*
 * Robolectric end-to-end tests of the address screens against the in-process ShopServer. Helpers
 * drive the city wheel dialog, LocationActivity with its geocoder fed a single result, the form
 * fields and save, and AppHost.idleUntil runs the main looper until the server's replies have
 * landed. The first test goes through add, add-as-default, edit, delete and a removal made
 * directly on the server, checking both the server's rows and the list's rows. The second test
 * checks the form's refusals and that nothing reaches the server.
 */
package com.ellaza.tangjiu.app;

import static com.ellaza.tangjiu.app.CheckoutTest.back;
import static com.ellaza.tangjiu.app.ProductDetailTest.row;
import static com.ellaza.tangjiu.app.ProductDetailTest.tab;
import static com.ellaza.tangjiu.app.ProductDetailTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.address.AddAddressActivity;
import com.ellaza.tangjiu.app.activity.address.EditAddressActivity;
import com.ellaza.tangjiu.app.activity.mine.MyAddressActivity;
import com.ellaza.tangjiu.app.location.activity.LocationActivity;
import com.ellaza.tangjiu.app.widget.datepicker.WheelView;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/** My addresses: the list, add (city list, a place from LocationActivity, default flag), edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/** The first view under root that is of the type, or whose text is the text. */
	static View find(View root, Class<?> type, String text) {
		// Depth-first search that checks the root before its children, left to right, and returns
		// the first match; when type is null the text must be non-null.
		if (type != null ? type.isInstance(root) : root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), type, text);
			if (found != null) return found;
		}
		return null;
	}

	/** Picks a city in the city list of an add or edit screen. */
	static void city(Activity form, int index) {
		// A click before the listener is set would do nothing, so the looper runs until one is in
		// place.
		AppHost.idleUntil(() -> form.findViewById(R.id.tv_address_city).hasOnClickListeners());
		form.findViewById(R.id.tv_address_city).performClick();
		// The latest dialog is taken to be the city picker that the click just opened.
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((WheelView) find(picker, WheelView.class, null)).setCurrentItem(index);
		// The confirm button is found by its text, 确定.
		find(picker, null, "确定").performClick();
	}

	/** Picks a place in LocationActivity, found by the device's geocoder in the given city. */
	static void place(Activity form, String name, String city) {
		form.findViewById(R.id.tv_address_detail).performClick();
		LocationActivity location = AppHost.next(form);
		Address found = new Address(Locale.CHINA);
		found.setFeatureName(name);
		found.setLocality(city);
		found.setLatitude(31.87);
		found.setLongitude(117.29);
		// The geocoder of this LocationActivity now answers every query with this single address.
		shadowOf((Geocoder) ReflectionHelpers.getField(location, "geocoder")).setFromLocation(Collections.singletonList(found));
		((EditText) location.findViewById(R.id.et_location)).setText(name.substring(0, 3));
		ListView places = location.findViewById(R.id.lv_location);
		// Exactly one row, because the geocoder returns a single address.
		AppHost.idleUntil(() -> places.getCount() == 1);
		places.performItemClick(null, 0, 0);
		back(form, location);
	}

	static void fill(Activity form, String name, String phone, String unit) {
		((EditText) form.findViewById(R.id.et_address_name)).setText(name);
		((EditText) form.findViewById(R.id.et_address_phone)).setText(phone);
		((EditText) form.findViewById(R.id.et_address_buildingUnit)).setText(unit);
	}

	/** Saves the form; waits until the server's reply closed it. */
	static void save(Activity form) {
		form.findViewById(R.id.tvbt_right).performClick();
		// The form finishes only once the server has replied to the save, so waiting for
		// isFinishing means the row is stored.
		AppHost.idleUntil(form::isFinishing);
	}

	/** The list again, as it shows once the user is back on it. */
	static ListView backTo(ActivityController<MyAddressActivity> list, int rows, String first) {
		// Pausing and resuming makes the list reload, as it does when the user comes back to it.
		list.pause().resume();
		ListView view = list.get().findViewById(R.id.listview);
		// getCount includes the XListView header and footer rows, hence rows + 2, and row 1 is the
		// first address because row 0 is the header.
		AppHost.idleUntil(() -> view.getCount() == rows + 2 && view.getVisibility() == View.VISIBLE && texts(row(view, 1)).startsWith(first + " "));
		return view;
	}

	static JsonObject saved(String id) {
		return ShopServer.row("addresses", id);
	}

	@Test
	public void addEditAndDeleteAddressesAndTheListFollows() {
		MainActivity main = CartTest.start();
		AppHost.logIn("1");
		tab(main, R.id.Btn_tab_user, "MyPage").findViewById(R.id.kv_user_myAddr).performClick();
		// Built as a controller, rather than opened with AppHost.next, so that backTo can pause
		// and resume it later.
		ActivityController<MyAddressActivity> list = Robolectric.buildActivity(MyAddressActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		MyAddressActivity addresses = list.get();
		// The empty view appearing means the seed has no addresses for member 1.
		AppHost.idleUntil(() -> addresses.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);

		addresses.findViewById(R.id.tvbt_add_addr).performClick();
		AddAddressActivity add = AppHost.next(addresses);
		city(add, 0);
		assertEquals("合肥", ((TextView) add.findViewById(R.id.tv_address_city)).getText().toString());
		place(add, "东门路20号", "合肥市");
		fill(add, "王五", "13912345678", "3栋302");
		save(add);
		JsonObject first = saved("1");
		assertEquals("王五", first.get("contact").getAsString());
		// City index 0, 合肥, is stored as cityId 1.
		assertEquals("1", first.get("cityId").getAsString());
		assertEquals("东门路20号", first.get("street").getAsString());
		assertEquals("31.87", first.get("latitude").getAsString());
		// The first address is saved as the default even though the form's default option was not
		// touched.
		assertEquals("1", first.get("addressDefault").getAsString());
		ListView rows = backTo(list, 1, "王五");
		assertEquals("王五 13912345678 东门路20号 3栋302 ", texts(row(rows, 1)));

		// a second one, made the default
		addresses.findViewById(R.id.tvbt_add_addr).performClick();
		add = AppHost.next(addresses);
		city(add, 0);
		place(add, "长江路8号", "合肥市");
		fill(add, "赵六", "13987654321", "1号楼");
		((android.widget.RadioButton) add.findViewById(R.id.rb2)).setChecked(true);
		save(add);
		assertEquals("1", saved("2").get("addressDefault").getAsString());
		assertEquals("0", saved("2").get("gender").getAsString());
		// Only one default at a time: making the second address the default clears the first one's
		// flag on the server.
		assertEquals("0", saved("1").get("addressDefault").getAsString());
		// The default address comes first, so 赵六 leads here and 王五一 does after the edit.
		rows = backTo(list, 2, "赵六");

		// edit the first: a new name, and the default again
		row(rows, 2).findViewById(R.id.ivbt_myaddress_edit).performClick();
		EditAddressActivity edit = AppHost.next(addresses);
		assertEquals("王五", ((TextView) edit.findViewById(R.id.et_address_name)).getText().toString());
		((EditText) edit.findViewById(R.id.et_address_name)).setText("王五一");
		edit.findViewById(R.id.rb_default_address).performClick();
		save(edit);
		assertEquals("王五一", saved("1").get("contact").getAsString());
		assertEquals("1", saved("1").get("addressDefault").getAsString());
		assertEquals("0", saved("2").get("addressDefault").getAsString());
		backTo(list, 2, "王五一");

		// delete the second
		row(rows, 2).findViewById(R.id.ivbt_myaddress_edit).performClick();
		edit = AppHost.next(addresses);
		edit.findViewById(R.id.tvbt_deladdr).performClick();
		AppHost.idleUntil(edit::isFinishing);
		assertNull(saved("2"));
		backTo(list, 1, "王五一");

		// the last one deleted on another device: a pull to refresh finds none, and the header stops refreshing
		ShopServer.db.getAsJsonArray("addresses").remove(saved("1"));
		AppHost.pull(rows);
		AppHost.idleUntil(() -> addresses.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
		// Back to the idle hint, which shows that the refresh was stopped even though it returned
		// no addresses; the row's text is the failure message.
		assertTrue(texts(row(rows, 0)), texts(row(rows, 0)).startsWith("下拉刷新 "));
	}

	@Test
	public void formRefusesMissingFieldsAndAPlaceOutsideTheCity() {
		MainActivity main = CartTest.start();
		AppHost.logIn("1");
		tab(main, R.id.Btn_tab_user, "MyPage").findViewById(R.id.kv_user_myAddr).performClick();
		MyAddressActivity addresses = AppHost.next(main);
		addresses.findViewById(R.id.tvbt_add_addr).performClick();
		AddAddressActivity add = AppHost.next(addresses);
		// With an empty form the contact is checked first.
		add.findViewById(R.id.tvbt_right).performClick();
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
		// A phone of 123 gets past the contact check and fails the phone format check.
		fill(add, "王五", "123", "3栋302");
		add.findViewById(R.id.tvbt_right).performClick();
		assertEquals("手机号为空或格式错误", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_address_phone)).setText("13912345678");
		// City index 1 is not 合肥, while the place below is in 合肥市, which triggers the out-of-city
		// refusal.
		city(add, 1);
		place(add, "东门路20号", "合肥市");
		add.findViewById(R.id.tvbt_right).performClick();
		assertEquals("您选择的地址不在所属城市，请重新选择", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// No address table, or an empty one: none of the refused saves reached the server.
		assertFalse(ShopServer.db.has("addresses") && ShopServer.db.getAsJsonArray("addresses").size() > 0);
	}
}
