package com.ellaza.tangjiu.app.browse;

import static com.ellaza.tangjiu.app.browse.HomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.database.DBManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/** The Market tab's categories and products, sorted, paged, as list or grid, added to the cart. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	@Test
	public void marketShowsTheStoresCategoriesAndProductsSortedPagedAndAddsToCart() {
		MainActivity main = AppHost.startApp();
		addProducts("2", "51", 12);
		main.findViewById(R.id.Btn_tab_market).performClick();
		View market = tab(main, "MarketPage");
		ListView cates = market.findViewById(R.id.ListView_proCate);
		ListView list = market.findViewById(R.id.xlistview);
		AppHost.idleUntil(() -> list.getCount() == 5);
		assertEquals(Arrays.asList("饮料", "粮油", "日用"), texts(cates, R.id.tiTxt));
		assertEquals(sorted(names("2", "31", "32")), sorted(all(list, R.id.pro_title)));

		market.findViewById(R.id.ll_header_sort).performClick();
		tapItem(find(market, "价格最高"));
		AppHost.idleUntil(() -> !market.findViewById(R.id.ListView_subsort).isShown());
		AppHost.idleUntil(() -> { // the price sort's reply: prices from highest to lowest
			List<Double> prices = new ArrayList<>();
			for (String p : all(list, R.id.pro_price)) {
				prices.add(Double.valueOf(p.substring(1)));
			}
			List<Double> desc = new ArrayList<>(prices);
			desc.sort((a, b) -> Double.compare(b, a));
			return !prices.isEmpty() && desc.equals(prices);
		});

		market.findViewById(R.id.ll_header_cate).performClick();
		AppHost.idleUntil(() -> find(market.findViewById(R.id.ListView_subcate), "果汁") != null); // the sub-categories' reply
		tapItem(find(market, "果汁"));
		AppHost.idleUntil(() -> all(list, R.id.pro_title).equals(names("2", "32")));

		// 日用 holds 13 products: a page of 10, then the rest by load-more
		tapItem(find(cates, "日用"));
		AppHost.idleUntil(() -> list.getAdapter().getCount() == 12);
		row(list, 10);
		View more = list.findViewById(R.id.xlistview_footer_hint_textview);
		assertTrue(more.isShown());
		more.performClick();
		AppHost.idleUntil(() -> list.getAdapter().getCount() == 15);
		assertEquals(View.GONE, more.getVisibility());
		market.findViewById(R.id.Nav_action).performClick();
		assertEquals(2 + 7, list.getAdapter().getCount());

		View first = item(list.findViewById(R.id.pro_title));
		String name = ((TextView) first.findViewById(R.id.pro_title)).getText().toString();
		first.findViewById(R.id.addBtn).performClick();
		String productId = null;
		for (JsonElement p : ShopServer.db.getAsJsonArray("products")) {
			if (p.getAsJsonObject().get("name").getAsString().equals(name)) {
				productId = p.getAsJsonObject().get("productId").getAsString();
			}
		}
		assertEquals("2", DBManager.getInstance(main).getCartHandler().getCartItem(productId).getShopId());
		assertEquals("1", MainActivity.tvCartstatus.getText().toString());

		// another store after that load-more, as a picked address leaves it when the main screen comes back: its first category's first page
		ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(main), "controller");
		MyApp.storeId = "3";
		screen.pause().resume();
		AppHost.idleUntil(() -> all(list, R.id.pro_title).equals(names("3", "31", "32")));
		MyApp.storeId = "2";
		screen.pause().resume();
		AppHost.idleUntil(() -> sorted(all(list, R.id.pro_title)).equals(sorted(names("2", "31", "32"))));

		// from a Home category strip to its category, whose sorts then keep to it
		main.findViewById(R.id.Btn_tab_home).performClick();
		View strips = row(tab(main, "MainPage").findViewById(R.id.xlistview), 7);
		AppHost.idleUntil(() -> ((ViewGroup) strips).getChildCount() > 1); // the home's category strips
		((ViewGroup) strips).getChildAt(1).findViewById(R.id.imgListHead).performClick();
		AppHost.idleUntil(() -> sorted(all(list, R.id.pro_title)).equals(sorted(names("2", "41", "42"))));
		assertTrue(market.isShown());
		assertTrue(((View) find(cates, "粮油").getParent()).findViewById(R.id.tipView).isShown());
		market.findViewById(R.id.ll_header_sort).performClick();
		tapItem(find(market, "销量最低"));
		AppHost.idleUntil(() -> !market.findViewById(R.id.ListView_subsort).isShown());
		AppHost.idleUntil(() -> all(list, R.id.pro_title).equals(names("2", "41", "42")));

		// a pull refresh whose request fails ends
		synchronized (ShopServer.class) {
			ShopServer.db.addProperty("products", "unreadable"); // the server now fails every product call
		}
		TextView hint = AppHost.pull(list);
		AppHost.idleUntil(() -> !hint.getText().toString().equals("正在刷新..."));
	}

	/** Adds n products of a store in a category, with rising prices and sales (under the server's lock). */
	static void addProducts(String store, String category, int n) {
		synchronized (ShopServer.class) {
			for (int i = 1; i <= n; i++) {
				ShopServer.db.getAsJsonArray("products").add(JsonParser.parseString("{\"id\":\"9" + store + i + "\",\"productId\":\"9"
						+ store + i + "\",\"storeId\":\"" + store + "\",\"categoryId\":\"" + category + "\",\"name\":\"新品" + i
						+ "\",\"price\":" + i + ",\"priceMarket\":20,\"count\":5,\"sellCount\":" + i + ",\"image\":\"new\",\"isNew\":1}"));
			}
		}
	}

	/** The names of a store's products in these categories, in the server's order. */
	static List<String> names(String store, String... categories) {
		List<String> l = new ArrayList<>();
		for (JsonElement e : ShopServer.db.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("storeId").getAsString().equals(store) && Arrays.asList(categories).contains(p.get("categoryId").getAsString())) {
				l.add(p.get("name").getAsString());
			}
		}
		return l;
	}

	static List<String> sorted(List<String> l) {
		l.sort(null);
		return l;
	}

	/** The texts of the views with this id in every row of the list, scrolled to in turn. */
	static List<String> all(ListView list, int id) {
		List<String> l = new ArrayList<>();
		for (int p = list.getHeaderViewsCount(); p < list.getCount() - list.getFooterViewsCount(); p++) {
			View r = row(list, p);
			if (r != null) { // null when a reply landing while it scrolled shortened the list; a wait reads again
				l.addAll(texts(r, id));
			}
		}
		return l;
	}

	/** The texts of the shown views with this id under root, in order. */
	static List<String> texts(View root, int id) {
		List<String> l = new ArrayList<>();
		if (root.getId() == id && root.isShown()) {
			l.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				l.addAll(texts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return l;
	}
}
