/*
 * Covers product cards bought from the home page's card tile, paid by balance or Alipay, then used
 * and refunded. The first test buys card 2 by balance and calls water to a picked non-default
 * address. It then checks the resulting card order and refunds the card to the balance. The second
 * test shows that a card dearer than the balance is refused, and that Alipay leaves an unpaid
 * order with no member card. Member 1's balance is expected to start at 200 in both. The static
 * helpers find the next started activity, unwrap list headers and read texts.
 */
package com.ellaza.tangjiu.app.card;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.card.CardManagerActivity;
import com.ellaza.tangjiu.app.activity.mine.MyAddressActivity;
import com.ellaza.tangjiu.app.fragment.HomeFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Product cards, bought from the home page's card tile, spent at an address and refunded. */
@RunWith(RobolectricTestRunner.class)
public class ProductCardTest {

	@Test
	public void cardPaidByBalanceIsSpentAtThePickedAddressListedAndRefunded() {
		Activity cards = openCardList();
		ListView list = cards.findViewById(R.id.xlistview);
		JsonObject card = ShopServer.row("cardProducts", "2");
		// Rows are built through the unwrapped adapter with no recycled view, so index 1 is the
		// second card whether or not the list has laid it out.
		View row = rows(list).getView(1, null, list);
		// A card's title is its own name, two spaces, then the name of the product its inventoryId
		// points to.
		assertEquals(card.get("name").getAsString() + "  " + product(card), text(row, R.id.shop_title));
		assertEquals(String.format("￥%.2f", card.get("price").getAsDouble()), text(row, R.id.shop_price));
		row.findViewById(R.id.shop_buy).performClick();
		Activity pay = nextWhenStarted(cards);
		// The payable total is price plus deposit; for a price of 100 and a deposit of 30 the
		// total is 130.
		double total = card.get("price").getAsDouble() + card.get("deposit").getAsDouble();
		assertEquals(String.format("¥%.2f", card.get("price").getAsDouble()), text(pay, R.id.tv_card_price));
		// The total is a double joined to a string, so 130 shows as ¥130.0 rather than with two
		// decimals as the price does.
		assertEquals("¥" + total, text(pay, R.id.tv_payorder_total));
		assertEquals("¥0", text(pay, R.id.tv_payorder_deliverFee));
		pay.findViewById(R.id.rb_pay_way2).performClick(); // the balance radio itself
		pay.findViewById(R.id.tvbt_payorder_pay).performClick();
		// A successful payment starts the card manager, so the test waits for that intent and
		// builds it with a controller that can be paused and resumed later.
		AppHost.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		ActivityController<CardManagerActivity> controller = Robolectric.buildActivity(CardManagerActivity.class,
				shadowOf(pay).getNextStartedActivity()).setup();
		CardManagerActivity mine = controller.get();
		ListView myCards = mine.findViewById(R.id.xlistview);
		AppHost.idleUntil(() -> rows(myCards).getCount() == 1);
		// Paying by balance takes the whole total off the starting 200.
		assertEquals(200 - total, ShopServer.row("members", "1").get("balance").getAsDouble(), 0.001);
		JsonObject bought = ShopServer.db.getAsJsonArray("memberCards").get(0).getAsJsonObject();
		assertEquals("2", bought.get("pcpId").getAsString());
		// The card row shows the deposit to two decimals and the number of uses (桶) the card
		// grants.
		assertEquals(String.format("押金：%.2f元  数量：%d桶", card.get("deposit").getAsDouble(), card.get("times").getAsInt()),
				text(rows(myCards).getView(0, null, myCards), R.id.tv_tab1));

		// Calling water before any address is chosen only shows a toast.
		rows(myCards).getView(0, null, myCards).findViewById(R.id.btn_call).performClick();
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		// Two addresses are put straight into the server data; address 1 is the default, and
		// address 2 is the one the test will pick.
		ShopServer.db.add("addresses", JsonParser.parseString("[{\"id\":\"1\",\"memberId\":\"1\",\"contact\":\"张三\",\"phone\":\"13800000001\","
				+ "\"street\":\"东门路1号\",\"detail\":\"1栋\",\"addressDefault\":\"1\",\"cityId\":\"1\"},{\"id\":\"2\",\"memberId\":\"1\","
				+ "\"contact\":\"李四\",\"phone\":\"13800000009\",\"street\":\"西湖路6号\",\"detail\":\"2栋\",\"addressDefault\":\"0\",\"cityId\":\"1\"}]"));
		mine.findViewById(R.id.ll_payorder_chooseAddr).performClick();
		Intent pick = shadowOf(mine).getNextStartedActivity();
		// The card manager is paused before the picker opens, so that the resume below runs once
		// the result has been delivered.
		controller.pause();
		Activity addresses = Robolectric.buildActivity(MyAddressActivity.class, pick).setup().get();
		ListView addressList = addresses.findViewById(R.id.listview);
		AppHost.idleUntil(() -> rows(addressList).getCount() == 2);
		addressList.performItemClick(null, 2, 0); // the second, not the default (row 0 is the list's header)
		// The picker was built on its own controller, so its result code and intent are handed
		// back to the card manager by hand.
		shadowOf(mine).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		controller.resume();
		AppHost.idleUntil(() -> "李四".equals(text(mine, R.id.tv_payorder_addrName))); // the picked address, not the latest dialog
		assertEquals("李四", text(mine, R.id.tv_payorder_addrName));
		rows(myCards).getView(0, null, myCards).findViewById(R.id.btn_call).performClick();
		// Confirming the call dialog spends one use and opens the card orders screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
		Activity orders = nextWhenStarted(mine);
		assertEquals("叫水成功", ShadowToast.getTextOfLatestToast());
		JsonObject spent = ShopServer.db.getAsJsonArray("cardDetails").get(0).getAsJsonObject();
		assertEquals("2", spent.get("addressId").getAsString());
		// bought was read before the call, so this check relies on the server updating that same
		// object in place.
		assertEquals(1, bought.get("usedNumber").getAsInt());

		ListView orderList = orders.findViewById(R.id.xlistview);
		AppHost.idleUntil(() -> rows(orderList).getCount() == 1);
		View order = rows(orderList).getView(0, null, orderList);
		assertEquals(card.get("name").getAsString() + "  " + product(card), text(order, R.id.tv_card_name));
		assertEquals("待发货", text(order, R.id.tv_card_status));
		// The order row shows the total uses, the one used so far and the deposit.
		assertEquals(String.format("总数：%d桶  已用：1桶  押金：%.2f元", card.get("times").getAsInt(), card.get("deposit").getAsDouble()),
				text(order, R.id.tv_card_number));
		((ViewGroup) orders.findViewById(R.id.ll_bar)).getChildAt(3).performClick(); // 已完成: none yet
		// The completed tab has no orders yet, so its empty view is shown.
		AppHost.idleUntil(() -> orders.findViewById(R.id.contanierEmpty).getVisibility() == View.VISIBLE);

		// Refunding the card empties the member's card list.
		rows(myCards).getView(0, null, myCards).findViewById(R.id.btn_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
		AppHost.idleUntil(() -> mine.findViewById(R.id.contanierEmpty).getVisibility() == View.VISIBLE);
		// The refund is nine tenths of the price plus the whole deposit; for a price of 100 and a
		// deposit of 30 that gives 120.
		double back = card.get("price").getAsDouble() * 9 / 10 + card.get("deposit").getAsDouble();
		assertEquals(String.format("退款成功，%.2f元已退回余额", back), ShadowToast.getTextOfLatestToast());
		assertEquals(200 - total + back, ShopServer.row("members", "1").get("balance").getAsDouble(), 0.001);
		// After the refund, the server marks the member card with status 2.
		assertEquals("2", bought.get("status").getAsString());
	}

	@Test
	public void cardBeyondTheBalanceIsRefusedAndAlipayLeavesItUnpaid() {
		Activity cards = openCardList();
		ListView list = cards.findViewById(R.id.xlistview);
		rows(list).getView(0, null, list).findViewById(R.id.shop_buy).performClick(); // card 1: 230 against a balance of 200
		Activity pay = nextWhenStarted(cards);
		// Pay way 2 is balance, which is refused at once with a toast, and no activity is started.
		pay.findViewById(R.id.ll_payorder_payway2).performClick();
		pay.findViewById(R.id.tvbt_payorder_pay).performClick();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pay).peekNextStartedActivity());

		// Pay way 0 goes on to the card manager, which is empty because the order stays unpaid:
		// status 1 with payType 3.
		pay.findViewById(R.id.ll_payorder_payway0).performClick();
		pay.findViewById(R.id.tvbt_payorder_pay).performClick();
		Activity mine = nextWhenStarted(pay);
		assertTrue(mine instanceof CardManagerActivity);
		AppHost.idleUntil(() -> mine.findViewById(R.id.contanierEmpty).getVisibility() == View.VISIBLE);
		JsonObject order = ShopServer.db.getAsJsonArray("cardOrders").get(0).getAsJsonObject();
		assertEquals("1", order.get("status").getAsString());
		assertEquals("3", order.get("payType").getAsString());
		assertFalse(ShopServer.db.has("memberCards") && ShopServer.db.getAsJsonArray("memberCards").size() > 0);
		// The failed balance attempt and the unpaid Alipay order both leave the 200 balance
		// untouched.
		assertEquals(200, ShopServer.row("members", "1").get("balance").getAsDouble(), 0.001);
	}

	/** Member 1 logged in, the card tile of the home page tapped: the cards of store 2. */
	static Activity openCardList() {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("MainPage");
		ListView homeList = home.getView().findViewById(R.id.xlistview);
		// Row 4 of the home list is the card tile grid, so the test waits until that grid has
		// items before tapping its first one.
		AppHost.idleUntil(() -> ((GridView) rows(homeList).getView(4, null, homeList)).getAdapter().getCount() > 0);
		((GridView) rows(homeList).getView(4, null, homeList)).performItemClick(null, 0, 0);
		Activity cards = AppHost.next(main);
		ListView list = cards.findViewById(R.id.xlistview);
		// Store 2 is expected to list two cards; card 1 is at index 0 and card 2 at index 1.
		AppHost.idleUntil(() -> rows(list).getCount() == 2);
		return cards;
	}

	static Activity nextWhenStarted(Activity from) {
		// The next activity is started asynchronously, so the test idles until an intent is queued
		// before AppHost.next takes it.
		AppHost.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return AppHost.next(from);
	}

	static String product(JsonObject card) {
		return ShopServer.row("products", card.get("inventoryId").getAsString()).get("name").getAsString();
	}

	/**
	 * When a list has header views, its adapter is a HeaderViewListAdapter; unwrapping it makes
	 * position 0 the first data row rather than a header.
	 */
	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * The view is looked up in an activity or in a row view alike, and must be a TextView.
	 */
	static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
