/*
 * Covers the daily new goods screen. The test adds twelve new products to store 1 and opens the
 * screen from its Home tile. It checks that the list pages from 12 rows to 17 by load-more and
 * that its titles match, in order, the server's store-1 products marked isNew, each with the mall
 * prefix. It also checks the intent a row's tap starts and that a row's buy button opens the cart
 * and adds the product to it.
 */
package com.ellaza.tangjiu.app.browse;

import static com.ellaza.tangjiu.app.browse.HomeTest.*;
import static com.ellaza.tangjiu.app.browse.MarketTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.CartActivity;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.detail.ProDetailsActivity;
import com.ellaza.tangjiu.app.activity.home.DailyGoodsActivity;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.database.DBManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The mall's daily new goods, paged, bought into the cart. */
@RunWith(RobolectricTestRunner.class)
public class DailyGoodsTest {

	@Test
	public void dailyGoodsListsTheMallsNewProductsByPagesAndBuysThem() {
		MainActivity main = AppHost.startApp();
		// addProducts marks each new product isNew, so the twelve join any store-1 products the
		// server already marks new.
		addProducts("1", "211", 12);
		AppHost.idleUntil(() -> find(tab(main, "MainPage"), "每日新品") != null);
		tapItem(find(tab(main, "MainPage"), "每日新品"));
		DailyGoodsActivity daily = AppHost.next(main);
		ListView list = daily.findViewById(R.id.xlistview);
		AppHost.idleUntil(() -> list.getCount() == 12);
		// Scrolling to row 10 lays out the footer, so its load-more hint exists and can be
		// clicked.
		row(list, 10);
		daily.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		AppHost.idleUntil(() -> list.getCount() == 17);
		List<String> titles = new ArrayList<>();
		for (JsonElement e : ShopServer.db.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			// The expected titles are built in the server's order with the same filter the screen
			// is checked against, store 1 and isNew, plus the title prefix the rows show.
			if (p.get("storeId").getAsString().equals("1") && p.has("isNew")) {
				titles.add("【糖酒商城】" + p.get("name").getAsString());
			}
		}
		assertEquals(titles, all(list, R.id.tv_dailygoods_title));

		tapItem(row(list, 1));
		Intent detail = next(daily, ProDetailsActivity.class);
		// Both extras are joined into one string, so a single assertion checks the product id and
		// the store id.
		assertEquals("101 1", detail.getStringExtra("KEY_ID") + " " + detail.getStringExtra("KEY_STORE_ID"));
		// 五粮液, in no seckill slot: 飞天茅台's limit of 1 from 08:00 to 16:00 would refuse the second
		row(list, 2).findViewById(R.id.tvbt_dailygoods_buy).performClick();
		// The first buy opens the cart screen; the second adds to the same cart line, so the count
		// reaches 2 under shop 1.
		next(daily, CartActivity.class);
		row(list, 2).findViewById(R.id.tvbt_dailygoods_buy).performClick();
		CartItemBean item = DBManager.getInstance(daily).getCartHandler().getCartItem("1002");
		assertEquals("1 2", item.getShopId() + " " + item.getCount());
	}
}
