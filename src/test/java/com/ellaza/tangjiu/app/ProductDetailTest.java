package com.ellaza.tangjiu.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.detail.PlayVideoActivity;
import com.ellaza.tangjiu.app.activity.detail.ProDetailsActivity;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.database.DBManager;
import com.google.gson.JsonObject;

import cn.jzvd.JZVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** A product's detail from the market list: prices, stock, promotions, collect, cart, share, video. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

	/** The market tab's 粮油 category and its first product, tapped as a user does. */
	static ProDetailsActivity riceFromMarket(MainActivity main) {
		View page = tab(main, R.id.Btn_tab_market, "MarketPage");
		ListView cates = page.findViewById(R.id.ListView_proCate), list = page.findViewById(R.id.xlistview);
		AppHost.idleUntil(() -> cates.getCount() > 1 && list.getCount() > 2); // the first category's products too, or their reply could replace 粮油's
		cates.performItemClick(null, 1, 1);
		AppHost.idleUntil(() -> list.getCount() > 1 && texts(row(list, 1)).contains("东北长粒香大米"));
		((ViewGroup) row(list, 1)).getChildAt(0).performClick();
		ProDetailsActivity detail = AppHost.next(main);
		AppHost.idleUntil(() -> detail.findViewById(R.id.wholeView).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** Taps a tab of the main screen; returns the page it shows. */
	static View tab(MainActivity main, int id, String tag) {
		main.findViewById(id).performClick();
		AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** A list's row view as its adapter draws it (position 0 of an XListView is its header). */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** All texts shown inside a view. */
	static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + " ";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsServerDataCollectsAddsToCartSharesAndPlaysVideo() {
		MainActivity main = CartTest.start();
		AppHost.logIn("1");
		ProDetailsActivity detail = riceFromMarket(main);
		JsonObject rice = ShopServer.row("products", "204");
		assertEquals(rice.get("name").getAsString(), text(detail, R.id.tv_title));
		assertTrue(text(detail, R.id.tv_price), text(detail, R.id.tv_price).startsWith("￥35.90  ￥45.00"));
		assertEquals("库存：40件", text(detail, R.id.storeTxt));
		ListView tags = detail.findViewById(R.id.listview);
		assertEquals("满减 周末特价 ", texts(row(tags, 0)).replaceAll("\\s+", " ").trim() + " ");

		// collect, then un-collect
		detail.findViewById(R.id.img_collect).performClick();
		AppHost.idleUntil(() -> text(detail, R.id.tv_collect).equals("已收藏"));
		JsonObject collect = ShopServer.db.getAsJsonArray("collects").get(0).getAsJsonObject();
		assertEquals("1", collect.get("memberId").getAsString());
		assertEquals("204", collect.get("inventoryId").getAsString());
		detail.findViewById(R.id.img_collect).performClick();
		AppHost.idleUntil(() -> text(detail, R.id.tv_collect).equals("收藏"));
		assertEquals(0, ShopServer.db.getAsJsonArray("collects").size());

		// three into the cart, one back out: the row keeps the stock cap and its price
		for (int i = 0; i < 3; i++) detail.findViewById(R.id.btn_plus).performClick();
		detail.findViewById(R.id.btn_minus).performClick();
		assertEquals("2", text(detail, R.id.tv_cart_number));
		assertEquals("2", text(detail, R.id.tv_cartstatus));
		CartItemBean item = DBManager.getInstance(detail).getCartHandler().getCartItem("1009");
		assertEquals(2, item.getCount());
		assertEquals(3, item.getInventory());
		assertEquals("204", item.getInventoryId());
		assertEquals(35.9f, item.getPrice(), 0.001);

		// share: Android's share sheet with the product's text and link
		detail.findViewById(R.id.Nav_Share).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(rice.get("name").getAsString(), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("五常大米\nhttps://shop.example/emart/page/share.html?inventoryId=204", share.getStringExtra(Intent.EXTRA_TEXT));

		// the video: the first picture plays it in place, the full-screen button opens the player screen
		ViewGroup pager = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.imgroll)).getChildAt(0);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).findViewById(R.id.img_mark).getVisibility() == View.VISIBLE) pager.getChildAt(i).performClick();
		JZVideoPlayerStandard player = detail.findViewById(R.id.videoPlayer);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_video).getVisibility());
		assertEquals(rice.get("video").getAsString(), player.url);
		assertTrue(player.playing);
		player.getChildAt(1).performClick();
		PlayVideoActivity full = AppHost.next(detail);
		JZVideoPlayerStandard fullPlayer = full.findViewById(R.id.videoPlayer);
		assertEquals(rice.get("video").getAsString(), fullPlayer.url);
		assertTrue(fullPlayer.playing);
	}

	@Test
	public void plusStopsAtThePromotionLimitAndGuestIsSentToLogin() {
		MainActivity main = CartTest.start();
		MyApp.clearUser(main);
		ProDetailsActivity detail = riceFromMarket(main);
		for (int i = 0; i < 4; i++) detail.findViewById(R.id.btn_plus).performClick();
		assertEquals("超出限购数量", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(detail, R.id.tv_cart_number));
		detail.findViewById(R.id.img_collect).performClick();
		assertEquals("LoginActivity", shadowOf(detail).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
	}
}
