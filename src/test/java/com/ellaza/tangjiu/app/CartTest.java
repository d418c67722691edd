/*
 * Drives the cart through the real screens: addToCart taps + on a product's detail screen, cart
 * opens the cart tab and waits for the stock reply, and the tests read both the rows on screen and
 * the lines the cart handler keeps in the database. start must come first in each test so the cart
 * begins empty. touch stands in for a finger tap so checkboxes react. The tests cover a cart
 * surviving a restart, selection and counts moving the totals, stock limits refusing changes, and
 * submit handing the selected items to checkout.
 */
package com.ellaza.tangjiu.app;

import static com.ellaza.tangjiu.app.ProductDetailTest.row;
import static com.ellaza.tangjiu.app.ProductDetailTest.tab;
import static com.ellaza.tangjiu.app.ProductDetailTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.activity.CartActivity;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.detail.ProDetailsActivity;
import com.ellaza.tangjiu.app.activity.mine.MakingUpOrderZoneActivity;
import com.ellaza.tangjiu.app.activity.pay.PayOrderActivity;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.database.DBManager;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The cart of the store and the mall, kept across a restart, changed, checked and sent to checkout. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	/** Puts count of a product into the cart with the + of its detail screen, opened as a list opens it. */
	static void addToCart(Activity from, String inventoryId, String storeId, int count) {
		// Each call opens a fresh detail screen, so count is the number of + taps added on top of
		// whatever the cart already holds for that product.
		ProDetailsActivity detail = AppHost.open(new Intent(from, ProDetailsActivity.class)
				.putExtra("KEY_ID", inventoryId).putExtra("KEY_STORE_ID", storeId));
		// No tap is made until wholeView becomes visible, so the taps land on a screen that has
		// shown its product.
		AppHost.idleUntil(() -> detail.findViewById(R.id.wholeView).getVisibility() == View.VISIBLE);
		for (int i = 0; i < count; i++) detail.findViewById(R.id.btn_plus).performClick();
		// The screen is finished once the taps are done; what they added lives in the database and
		// is read back through cartRow.
		detail.finish();
	}

	/** A tap by finger (a CheckBox here acts only on a pressed tap). */
	static void touch(View v) {
		// Without setPressed(true) the click would reach the CheckBox unpressed and be ignored;
		// pressed is cleared afterwards so the view does not stay pressed.
		v.setPressed(true);
		v.performClick();
		v.setPressed(false);
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static CartItemBean cartRow(Activity a, String productId) {
		// Reads the saved cart line straight from the database by goods id, so assertions check
		// what was stored and not only what is drawn; null means there is no such line.
		return DBManager.getInstance(a).getCartHandler().getCartItem(productId);
	}

	/** The app as a fresh install has it: an empty cart. */
	static MainActivity start() {
		MainActivity main = AppHost.startApp();
		// Clearing after startApp means each test begins from an empty cart, whatever the database
		// held before.
		DBManager.getInstance(main).getCartHandler().clearCart();
		return main;
	}

	/** The cart tab, once the stock reply has landed. */
	static View cart(MainActivity main) {
		View page = tab(main, R.id.Btn_tab_cart, "CartPage");
		// The send-up fee label takes its "(起送价" form once the stock reply has been applied, so
		// waiting on it means the rows and inventories are current.
		AppHost.idleUntil(() -> text(page, R.id.tv_market_sendupFee).startsWith("(起送价"));
		return page;
	}

	@Test
	public void cartKeepsItemsCountsSelectsDeletesAndSubmits() throws Exception {
		// Member 1 adds two of "203" from store 2 and one of "104" from store 1; after the restart
		// below, the cart must come back with these counts.
		MainActivity main = start();
		AppHost.logIn("1");
		addToCart(main, "203", "2", 2);
		addToCart(main, "104", "1", 1);
		// A restart: the app's state is gone, MyApp reads the saved store and user again.
		MyApp.memberID = null;
		MyApp.instance.onCreate();
		Activity splash = AppHost.launch();
		// A second of main-looper idling lets the splash screen's delayed step run before the next
		// screen is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main = AppHost.next(splash);
		View page = cart(main);
		ListView market = page.findViewById(R.id.clv_cart_market), mall = page.findViewById(R.id.clv_cart_mall);
		// Store items land in the market list and the other item in the mall list; the juice row
		// shows price 12.8 and count 2.
		assertEquals(1, market.getCount());
		assertTrue(texts(row(market, 0)), texts(row(market, 0)).contains(" 汇源100%橙汁 "));
		assertTrue(texts(row(market, 0)).contains("￥12.8 2 "));
		assertTrue(texts(row(mall, 0)).contains(" 长城干红葡萄酒 "));
		assertEquals("(起送价:¥10)", text(page, R.id.tv_market_sendupFee));
		assertEquals("(起送价:¥0)", text(page, R.id.tv_mall_sendupFee));
		// Inventory on a cart line comes from the stock reply: 60 for the juice, and for the mall
		// item whatever count the server's product row holds.
		assertEquals(60, cartRow(main, "1008").getInventory());
		assertEquals(ShopServer.row("products", "104").get("count").getAsInt(), cartRow(main, "1004").getInventory());

		// select the row: the total and the select-all box follow
		View juice = row(market, 0);
		touch(juice.findViewById(R.id.cb_orderitem_select));
		// Selecting the juice row with count 2 gives 2 x 12.8 = 25.60, and because it is the only
		// market row, select-all becomes checked too.
		assertEquals("共¥25.60", text(page, R.id.tv_market_amount));
		assertTrue(((CheckBox) page.findViewById(R.id.cb_market_selectAll)).isChecked());
		juice.findViewById(R.id.ivbt_orderitem_plus).performClick();
		// + on a selected row moves both the total (3 x 12.8 = 38.40) and the stored count to 3.
		assertEquals("共¥38.40", text(page, R.id.tv_market_amount));
		assertEquals(3, cartRow(main, "1008").getCount());
		// The select-all area toggles. The first click clears every market row (total 0.00, stored
		// selected flag false), and the second restores 38.40.
		page.findViewById(R.id.ll_market_selectAll).performClick();
		assertEquals("共¥0.00", text(page, R.id.tv_market_amount));
		assertFalse(cartRow(main, "1008").isSelected());
		page.findViewById(R.id.ll_market_selectAll).performClick();
		assertEquals("共¥38.40", text(page, R.id.tv_market_amount));

		// the mall row: down from 1 deletes it
		row(mall, 0).findViewById(R.id.ivbt_orderitem_minus).performClick();
		// Minus on a count of 1 removes the database line instead of going to 0, and the mall
		// section hides once it has no rows.
		assertNull(cartRow(main, "1004"));
		assertEquals(View.GONE, page.findViewById(R.id.ll_cart_mall).getVisibility());

		// the making-up-order zone under the store's items
		AppHost.idleUntil(() -> page.findViewById(R.id.ll_zoneview).getVisibility() == View.VISIBLE);
		// The zone entry is waited for before it is tapped; the tap starts
		// MakingUpOrderZoneActivity.
		page.findViewById(R.id.ll_zoneview).performClick();
		assertEquals(MakingUpOrderZoneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// submit opens checkout with the selected items
		page.findViewById(R.id.tvbt_market_checkout).performClick();
		MainActivity m = main;
		// The checkout start is waited for rather than expected at once after the click; main is
		// copied to m because the lambda needs an effectively final variable.
		AppHost.idleUntil(() -> shadowOf(m).peekNextStartedActivity() != null);
		Intent pay = shadowOf(main).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("2", pay.getStringExtra("KEY_STORE_ID"));
		// The intent carries the selection twice: as serialized CartItemBean objects, here with
		// goods id "1008", and as a JSON string whose items name "203" with num 3, the count after
		// the + tap.
		List<?> items = (List<?>) pay.getSerializableExtra("key_data_CART_ITEMS");
		assertEquals("1008", ((CartItemBean) items.get(0)).getGoodsId());
		JSONObject line = new JSONObject(pay.getStringExtra("key_data_STR")).getJSONArray("items").getJSONObject(0);
		assertEquals("203", line.getString("goodsId"));
		assertEquals(3, line.getInt("num"));
	}

	@Test
	public void recreatedCartScreenHoldsOneCart() {
		MainActivity main = start();
		// setup runs the cart screen through create, start and resume before recreate rebuilds it
		// as a configuration change would.
		ActivityController<CartActivity> cart = Robolectric.buildActivity(CartActivity.class, new Intent(main, CartActivity.class)).setup();
		cart.recreate(); // a rotation
		// After recreate, the fragment manager must hold exactly one fragment; a second cart
		// fragment added on top of the restored one would fail this check.
		assertEquals(1, cart.get().getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void stockBelowTheCountDeselectsAndRefusesAndTheServerRefusesASmallOrder() {
		MainActivity main = start();
		AppHost.logIn("1");
		// The juice goes in with count 3, then the server's stock for "203" is lowered to 2 before
		// the cart tab loads, so the cart learns an inventory below its count.
		addToCart(main, "203", "2", 3);
		addToCart(main, "201", "2", 1);
		ShopServer.row("products", "203").addProperty("count", 2);
		View page = cart(main);
		ListView market = page.findViewById(R.id.clv_cart_market);
		// The two market rows have no fixed order, so the juice row is found by its text and the
		// other row sits at 1 - juiceAt.
		int juiceAt = texts(row(market, 0)).contains("汇源") ? 0 : 1;
		View juice = row(market, juiceAt);
		assertEquals(2, cartRow(main, "1008").getInventory());
		// With count 3 over stock 2, + is refused with a stock toast; selecting the row is then
		// refused with a toast naming the product, and the row stays unselected in the database.
		juice.findViewById(R.id.ivbt_orderitem_plus).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		touch(juice.findViewById(R.id.cb_orderitem_select));
		assertEquals("您选择的汇源100%橙汁库存不足，请选择其他商品", ShadowToast.getTextOfLatestToast());
		assertFalse(cartRow(main, "1008").isSelected());

		// Checkout with nothing selected is stopped by a toast before any request.
		page.findViewById(R.id.tvbt_market_checkout).performClick();
		assertEquals("请选择要付款的商品", ShadowToast.getTextOfLatestToast());
		touch(row(market, 1 - juiceAt).findViewById(R.id.cb_orderitem_select));
		// The other row has count 1, so the total is its own price formatted to two decimals.
		assertEquals(String.format("共¥%.2f", cartRow(main, "1006").getPrice()), text(page, R.id.tv_market_amount));
		page.findViewById(R.id.tvbt_market_checkout).performClick();
		// That total is below the store's 10.00 minimum; the refusal toast follows the server's
		// reply, so the test waits for it.
		AppHost.idleUntil(() -> "未满起送价10.00元".equals(ShadowToast.getTextOfLatestToast()));

		// Tapping tvbt_right on the cart page empties it: the empty view shows and the database
		// holds no lines.
		page.findViewById(R.id.tvbt_right).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_cart_empty).getVisibility());
		assertEquals(0, DBManager.getInstance(main).getCartHandler().getCount());
	}
}
