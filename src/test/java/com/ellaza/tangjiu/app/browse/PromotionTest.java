/*
 * Tests the seckill screen and the promotion lists. The test checks that the seckill shows one tab
 * per time slot of promotion 1, that the selected tab is the running one, and that each slot's
 * page lists its items' product names in order. On the running slot it buys the first item up to
 * its limit, opening the cart each time, and checks that one more is refused. It then adds ten
 * products to promotion 2 so the Home tile's list needs two pages. It checks that list, the plus
 * and minus buttons against the cart, and the mall tab's promotion tile for store 1. The helpers
 * map promotion items to products and find a slot's list by the SecondKillTimeBean in its
 * fragment's DATA argument.
 */
package com.ellaza.tangjiu.app.browse;

import static com.ellaza.tangjiu.app.browse.HomeTest.*;
import static com.ellaza.tangjiu.app.browse.MarketTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.CartActivity;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.seckill.PromotionListActivity;
import com.ellaza.tangjiu.app.activity.seckill.SecondKillActivity;
import com.ellaza.tangjiu.app.bean.SecondKillTimeBean;
import com.ellaza.tangjiu.app.database.DBManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The seckill's time slots and their products, bought into the cart; a promotion's products from the home and book-mall tiles. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	@Test
	public void seckillShowsEachSlotsProductsAndPromotionTilesListTheirStoresProducts() {
		MainActivity main = AppHost.startApp();
		View home = tab(main, "MainPage");
		// The tile's tag appears once the promotions reply is bound, and the seckill tile can only
		// be tapped after that.
		AppHost.idleUntil(() -> home.findViewById(R.id.clickImg4).getTag() != null);
		home.findViewById(R.id.clickImg6).performClick();
		SecondKillActivity seckill = AppHost.next(main);
		TabLayout tabs = seckill.findViewById(R.id.tablayout);
		JsonArray slots = ShopServer.row("promotions", "1").getAsJsonArray("slots");
		AppHost.idleUntil(() -> tabs.getTabCount() == slots.size());
		// The tab selected when the screen opens is the slot running now; its label must end with
		// the running mark.
		int running = tabs.getSelectedTabPosition();
		assertTrue(tabs.getTabAt(running).getText().toString().endsWith("\n抢购中"));
		for (int k = 0; k < slots.size(); k++) {
			JsonObject slot = slots.get(k).getAsJsonObject();
			// Each label starts with the slot's start time and a line break, in the server's slot
			// order.
			assertTrue(tabs.getTabAt(k).getText().toString().startsWith(slot.get("startTime").getAsString() + "\n"));
			tabs.getTabAt(k).select();
			List<String> names = new ArrayList<>();
			for (JsonElement it : slot.getAsJsonArray("items")) {
				names.add(product(it).get("name").getAsString());
			}
			String id = slot.get("id").getAsString();
			// The expected names follow the slot's item order, each item mapped to its product
			// through inventoryId.
			AppHost.idleUntil(() -> slotList(seckill, id) != null && names.equals(all(slotList(seckill, id), R.id.seckill_pro_title)));
		}

		// 抢购 on the running slot's first item: each tap up to its limit opens the cart, which holds it; one more is refused
		JsonObject slot = slots.get(running).getAsJsonObject(), item = slot.getAsJsonArray("items").get(0).getAsJsonObject();
		String id = slot.get("id").getAsString(), name = product(item).get("name").getAsString();
		tabs.getTabAt(running).select();
		AppHost.idleUntil(() -> slotList(seckill, id) != null && all(slotList(seckill, id), R.id.seckill_pro_title).contains(name));
		// Row 1 is the list's first product row, the running slot's first item.
		View buy = row(slotList(seckill, id), 1).findViewById(R.id.seckillBtn);
		Intent toCart = null;
		// Each tap up to limitCount must start the cart; next pops every intent, so toCart ends as
		// the last one.
		for (int i = 0; i < item.get("limitCount").getAsInt(); i++) {
			buy.performClick();
			toCart = next(seckill, CartActivity.class);
		}
		// The cart is opened from the last intent and must hold that one product with a count
		// equal to the limit.
		ListView inCart = AppHost.open(toCart).findViewById(R.id.clv_cart_market);
		AppHost.idleUntil(() -> Collections.singletonList(name).equals(all(inCart, R.id.tv_orderitem_title)));
		assertEquals(Collections.singletonList(item.get("limitCount").getAsString()), all(inCart, R.id.tv_orderitem_count));
		// The tap past the limit is refused with the toast and starts no activity, so the queue is
		// empty.
		buy.performClick();
		assertEquals("超出限购数量", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(seckill).getNextStartedActivity());

		// ten more store products in the weekly special: the home tile's list takes two pages
		addProducts("2", "51", 10);
		synchronized (ShopServer.class) {
			for (int i = 1; i <= 10; i++) {
				ShopServer.row("promotions", "2").getAsJsonArray("items").add(JsonParser.parseString("{\"inventoryId\":\"92" + i + "\",\"price\":1,\"limitCount\":1}"));
			}
		}
		home.findViewById(R.id.clickImg4).performClick();
		PromotionListActivity weekly = AppHost.open(next(main, PromotionListActivity.class));
		// promoted keeps the promotion's item order, and titles loads a second page when the list
		// offers one.
		assertEquals(promoted("2"), titles(weekly));
		// + tapped twice, and then − twice, each pair before its row is bound again: the cart follows every tap
		ListView special = weekly.findViewById(R.id.xlistview);
		// Row 1 is read again after the two adds, so the minus taps go to a freshly bound row.
		View rice = row(special, 1);
		assertEquals("东北长粒香大米", ((TextView) rice.findViewById(R.id.seckill_pro_title)).getText().toString());
		rice.findViewById(R.id.addBtn).performClick();
		rice.findViewById(R.id.addBtn).performClick();
		assertEquals(2, DBManager.getInstance(main).getCartHandler().getProCount("1009"));
		rice = row(special, 1);
		rice.findViewById(R.id.minBtn).performClick();
		rice.findViewById(R.id.minBtn).performClick();
		// Two minus taps bring the count back to 0, so every tap reached the cart.
		assertEquals(0, DBManager.getInstance(main).getCartHandler().getProCount("1009"));
		main.findViewById(R.id.Btn_tab_mall).performClick();
		ListView mall = tab(main, "MallPage").findViewById(R.id.xlistview);
		// Row 3 of the mall list carries its own promotion tile, whose tag appears when its reply
		// is bound.
		AppHost.idleUntil(() -> row(mall, 3).findViewById(R.id.clickImg4).getTag() != null);
		row(mall, 3).findViewById(R.id.clickImg4).performClick();
		assertEquals(promoted("1"), titles(AppHost.open(next(main, PromotionListActivity.class))));
	}

	/**
	 * The product row whose key is the promotion item's inventoryId.
	 */
	static JsonObject product(JsonElement item) {
		return ShopServer.row("products", item.getAsJsonObject().get("inventoryId").getAsString());
	}

	/** The names of a store's products in the weekly special (promotion 2). */
	static List<String> promoted(String store) {
		// Looks the product up twice per item: once for the store check and once for the name.
		List<String> l = new ArrayList<>();
		for (JsonElement it : ShopServer.row("promotions", "2").getAsJsonArray("items")) {
			if (product(it).get("storeId").getAsString().equals(store)) {
				l.add(product(it).get("name").getAsString());
			}
		}
		return l;
	}

	/** The product names a promotion list shows, with its next page when it offers one. */
	static List<String> titles(PromotionListActivity promotion) {
		ListView list = promotion.findViewById(R.id.xlistview);
		// The wait ends once more than two rows are there; that count is kept so the load-more
		// wait below can detect growth.
		AppHost.idleUntil(() -> list.getCount() > 2);
		int rows = list.getCount();
		// Scrolling to the second-last row lays out the footer, so its hint can be checked and
		// clicked.
		row(list, rows - 2);
		View more = promotion.findViewById(R.id.xlistview_footer_hint_textview);
		if (more.isShown()) {
			more.performClick();
			AppHost.idleUntil(() -> list.getCount() > rows);
		}
		return all(list, R.id.seckill_pro_title);
	}

	/** The product list of a seckill slot's page. */
	static ListView slotList(FragmentActivity seckill, String slotId) {
		for (Fragment f : seckill.getSupportFragmentManager().getFragments()) {
			// The slot is matched by the id of the SecondKillTimeBean in the fragment's DATA
			// argument; while the page's view is null it is skipped, and the method returns null.
			if (((SecondKillTimeBean) f.getArguments().getSerializable("DATA")).getId().equals(slotId) && f.getView() != null) {
				return f.getView().findViewById(R.id.xlistview);
			}
		}
		return null;
	}
}
