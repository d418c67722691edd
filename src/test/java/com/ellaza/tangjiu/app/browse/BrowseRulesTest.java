/*
 * Robolectric tests for the error paths and limits behind browsing: a failed search, an empty
 * search and a failed refresh; the promotion purchase limit and an empty sub-category in the
 * Market tab; and coupons that need a login, can be received once, or are missing. Each test
 * starts the app through AppHost and changes ShopServer.db to bring on the case it needs. It then
 * waits with AppHost.idleUntil until the screen shows the result. The view helpers tab, find,
 * item, tapItem and row come from the static imports of HomeTest and MarketTest.
 */
package com.ellaza.tangjiu.app.browse;

import static com.ellaza.tangjiu.app.browse.HomeTest.*;
import static com.ellaza.tangjiu.app.browse.MarketTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.SearchGlobalActivity;
import com.ellaza.tangjiu.app.activity.home.ReceiveCouponsActivity;
import com.ellaza.tangjiu.app.activity.mine.LoginActivity;
import com.ellaza.tangjiu.app.activity.shop.SearchResultActivity;
import com.ellaza.tangjiu.app.database.DBManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The rules and error paths the browse jobs rest on. The server's data is changed under its lock, as its handlers do. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {

	@Test
	public void searchToastsAFailedCallRefusesEmptyWordsAndShowsWhenNothingIsFound() {
		MainActivity main = AppHost.startApp();
		// The hot tags are removed before the search screen opens, so its first request fails; the
		// wait below expects that failure as the network-error toast.
		synchronized (ShopServer.class) {
			ShopServer.db.getAsJsonObject("home").remove("hotTags");
		}
		tab(main, "MainPage").findViewById(R.id.Nav_Search).performClick();
		SearchGlobalActivity search = AppHost.next(main);
		AppHost.idleUntil(() -> "抱歉，访问网络异常!".equals(ShadowToast.getTextOfLatestToast()));
		// With the search box still empty, the tap is refused with a toast and no screen opens, so
		// the toast can be read at once without waiting.
		search.findViewById(R.id.Nav_Search).performClick();
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.Nav_SearchEt)).setText("没有这种商品");
		search.findViewById(R.id.Nav_Search).performClick();
		SearchResultActivity result = AppHost.next(search);
		AppHost.idleUntil(() -> result.findViewById(R.id.ll_nodata).isShown());
		assertFalse(result.findViewById(R.id.xlistview).isShown());

		// found again, then a pull refresh whose request fails: the refresh ends
		((EditText) result.findViewById(R.id.Nav_SearchEt)).setText("五粮液");
		result.findViewById(R.id.Nav_Search).performClick();
		ListView found = result.findViewById(R.id.xlistview);
		AppHost.idleUntil(() -> found.isShown() && found.getCount() == 3);
		synchronized (ShopServer.class) {
			ShopServer.db.addProperty("products", "unreadable"); // the server now fails every product call
		}
		// AppHost.pull returns the header's hint view; the wait passes only once the hint leaves
		// the refreshing text, which shows that the refresh ended even though its request failed.
		TextView hint = AppHost.pull(found);
		AppHost.idleUntil(() -> !hint.getText().toString().equals("正在刷新..."));
	}

	@Test
	public void marketStopsAddingAtThePromotionLimitAndShowsAnEmptySubCategory() {
		MainActivity main = AppHost.startApp();
		synchronized (ShopServer.class) {
			// The added category has no products, so choosing it later must show the market's
			// empty view.
			ShopServer.db.getAsJsonArray("categories").add(JsonParser.parseString("{\"id\":\"33\",\"type\":\"2\",\"parentId\":\"30\",\"name\":\"茶饮\"}"));
		}
		main.findViewById(R.id.Btn_tab_market).performClick();
		View market = tab(main, "MarketPage");
		ListView list = market.findViewById(R.id.xlistview);
		AppHost.idleUntil(() -> list.getCount() > 2);
		tapItem(find(market, "粮油"));
		AppHost.idleUntil(() -> find(list, "东北长粒香大米") != null);
		View rice = item(find(list, "东北长粒香大米"));
		// Four taps go past the item's limit; the last refused tap leaves the limit toast as the
		// latest toast.
		for (int i = 0; i < 4; i++) {
			rice.findViewById(R.id.addBtn).performClick();
		}
		assertEquals("超出限购数量", ShadowToast.getTextOfLatestToast());
		// The expected cart count is read from promotion 2's second item, so the assertion follows
		// whatever limitCount the server data gives it.
		int limit = ShopServer.row("promotions", "2").getAsJsonArray("items").get(1).getAsJsonObject().get("limitCount").getAsInt();
		assertEquals(limit, DBManager.getInstance(main).getCartHandler().getProCount("1009"));

		tapItem(find(market, "饮料"));
		// The sub-category header is opened only after 饮料 is chosen, so its list holds 饮料's
		// sub-categories, among them the new one.
		market.findViewById(R.id.ll_header_cate).performClick();
		AppHost.idleUntil(() -> find(market.findViewById(R.id.ListView_subcate), "茶饮") != null && find(list, "农夫山泉饮用天然水") != null); // 饮料's products landed, or they could hide 茶饮's empty view
		tapItem(find(market, "茶饮"));
		AppHost.idleUntil(() -> market.findViewById(R.id.ll_supermarket_nodata).isShown());
	}

	@Test
	public void couponsAskForALoginAreReceivedOnceAndShowWhenAStoreHasNone() {
		MainActivity main = AppHost.startApp();
		ReceiveCouponsActivity coupons = ReceiveCouponsTest.openCoupons(main);
		ListView list = coupons.findViewById(R.id.listview);
		AppHost.idleUntil(() -> list.getCount() > 2);
		// Tapping a coupon while logged out opens the login screen instead of receiving it.
		tapItem(row(list, 1));
		next(coupons, LoginActivity.class);
		// After logging in as member 1, a record is added saying that member already holds coupon
		// 1, so the next tap on the same row must be refused.
		AppHost.logIn("1");
		synchronized (ShopServer.class) {
			ShopServer.db.add("memberCoupons", JsonParser.parseString("[{\"id\":\"1\",\"memberId\":\"1\",\"couponId\":\"1\",\"used\":\"0\"}]"));
		}
		tapItem(row(list, 1));
		AppHost.idleUntil(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal leaves the single record in place; no second record for the same coupon is
		// added.
		assertEquals(1, ShopServer.db.getAsJsonArray("memberCoupons").size());

		synchronized (ShopServer.class) {
			// Emptying the coupon list makes the next load find nothing.
			ShopServer.db.add("coupons", new JsonArray());
		}
		TextView hint = AppHost.pull(list); // a pull refresh that finds none ends, on the empty view
		AppHost.idleUntil(() -> coupons.findViewById(R.id.ll_empty).isShown());
		assertNotEquals("正在刷新...", hint.getText().toString());
		// Opening the screen again with the same intent checks that a first load with no coupons
		// also shows the empty view, not only a refresh.
		ReceiveCouponsActivity none = AppHost.open(coupons.getIntent());
		AppHost.idleUntil(() -> none.findViewById(R.id.ll_empty).isShown());
	}
}
