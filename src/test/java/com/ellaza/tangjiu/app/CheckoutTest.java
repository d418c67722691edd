/*
 * Runs checkout end to end against ShopServer's in-memory tables. hold and address seed rows a
 * member already has, checkout selects the cart's store items and opens the payment screen, and
 * pay chooses a way to pay and returns the result screen. pickFrom and back stand in for a list
 * screen returning its choice, handing the called screen's result to the caller by hand.
 * Assertions check both the payment screen's text and what the payment wrote to the server's
 * orders, coupons and balances.
 */
package com.ellaza.tangjiu.app;

import static com.ellaza.tangjiu.app.CartTest.cartRow;
import static com.ellaza.tangjiu.app.ProductDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.pay.OrderRemarksActivity;
import com.ellaza.tangjiu.app.activity.pay.PayOrderActivity;
import com.ellaza.tangjiu.app.activity.pay.PayResultActivity;
import com.ellaza.tangjiu.app.dialog.RewardDialog;
import com.ellaza.tangjiu.app.widget.datepicker.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Checkout of the cart's selected items, paid by balance, Alipay or WeChat. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	/** Adds a row the shop holds (a member's saved address, coupon...), written as lenient JSON. */
	static void hold(String table, String row) {
		// The table is created as an empty array the first time a row is held, so callers need not
		// know whether the shop already has it.
		if (!ShopServer.db.has(table)) ShopServer.db.add(table, new JsonArray());
		ShopServer.db.getAsJsonArray(table).add(JsonParser.parseString(row));
	}

	static void address(String id, String member, String contact, String isDefault) {
		// The %1$s specifiers reuse the id, so id "1" yields phone 13900000001, street 东门路1号 and
		// detail 1栋. The plain %s specifiers take id, member, contact and then isDefault in order,
		// because explicit indexes do not advance them.
		hold("addresses", String.format("{id:'%s',memberId:'%s',contact:'%s',gender:'1',phone:'1390000000%1$s',street:'东门路%1$s号',detail:'%1$s栋',"
				+ "longitude:'117.28',latitude:'31.86',cityId:'1',addressDefault:'%s'}", id, member, contact, isDefault));
	}

	/** Hands what a finished screen set as its result back to the screen that started it. */
	static void back(Activity caller, Activity called) {
		// Passing the called screen's own intent lets Robolectric match the result to the request
		// the caller made; the result code and data are the ones the called screen set.
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
	}

	/** In the list screen the caller opened, taps the row at position once its rows came; hands its result back. */
	static void pickFrom(Activity caller, int rows, int position) {
		Activity screen = AppHost.next(caller);
		ListView list = screen.findViewById(R.id.listview);
		// The list is waited on until it holds two entries more than rows. Positions count those
		// entries too: with one address, position 1 taps it, and with two, position 2 taps the
		// second.
		AppHost.idleUntil(() -> list.getCount() == rows + 2);
		// performItemClick with a null view still reaches the list's item-click listener with the
		// given position and id.
		list.performItemClick(null, position, position);
		back(caller, screen);
	}

	/** The cart's store items all selected and submitted: the checkout screen, once its coupon count has come. */
	static ActivityController<PayOrderActivity> checkout(MainActivity main) {
		View page = CartTest.cart(main);
		// Select-all is clicked only when it is not already checked, because a click on a checked
		// box clears every row instead.
		if (!((CheckBox) page.findViewById(R.id.cb_market_selectAll)).isChecked())
			page.findViewById(R.id.ll_market_selectAll).performClick();
		page.findViewById(R.id.tvbt_market_checkout).performClick();
		AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		// The started intent is replayed into a PayOrderActivity built by a controller, so callers
		// hold the controller for pause and resume.
		ActivityController<PayOrderActivity> pay = Robolectric.buildActivity(PayOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		// The coupon count ends in 张 once the coupon reply has landed, so callers can read the
		// screen as soon as this returns.
		AppHost.idleUntil(() -> text(pay.get(), R.id.tv_payorder_couponsNumber).endsWith("张"));
		return pay;
	}

	/** Taps pay; the result screen it leads to, with its verdict. */
	static Activity pay(PayOrderActivity pay, int wayRow) {
		// wayRow chooses the way to pay: in these tests payway0 is Alipay, payway1 is WeChat and
		// payway2 is balance.
		pay.findViewById(wayRow).performClick();
		pay.findViewById(R.id.tvbt_payorder_pay).performClick();
		AppHost.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		return AppHost.next(pay);
	}

	@Test
	public void checkoutWithChosenAddressTimeCouponAndRemarksPaidByBalance() throws Exception {
		MainActivity main = CartTest.start();
		AppHost.logIn("1");
		// Member 1 has a default address (张三), a second one (李四), one unused coupon and a balance
		// of 66.50.
		address("1", "1", "张三", "1");
		address("2", "1", "李四", "0");
		hold("memberCoupons", "{id:'1',memberId:'1',couponId:'1',used:'0'}");
		ShopServer.row("members", "1").addProperty("balance", 66.5); // below the goods' ¥69.90, enough for the ¥64.90 due with the coupon
		CartTest.addToCart(main, "205", "2", 1);
		CartTest.addToCart(main, "104", "1", 1);
		PayOrderActivity pay = checkout(main).get();
		// The default address is filled in before any choice; the 69.90 total counts only the
		// store item, as checkout submits the market side.
		assertEquals("收  货  人：张三", text(pay, R.id.tv_payorder_addrName));
		assertEquals("¥69.90", text(pay, R.id.tv_payorder_total));
		assertEquals("余额支付(¥66.50)", text(pay, R.id.tv_payorder_balance));
		assertEquals("1张", text(pay, R.id.tv_payorder_couponsNumber));
		assertTrue(texts(row(pay.findViewById(R.id.clv_orderinfo), 0)).contains("金龙鱼调和油"));

		// another address from the address list
		pay.findViewById(R.id.ll_payorder_chooseAddr).performClick();
		pickFrom(pay, 2, 2);
		// The picked address replaces the default, and its name is shown with a 先生 suffix.
		assertEquals("收  货  人：李四 先生", text(pay, R.id.tv_payorder_addrName));

		// the second day's third delivery time
		pay.findViewById(R.id.ll_payorder_receiveTime).performClick();
		// The date and time wheels live in the latest dialog. The expected text is rebuilt from
		// dates[1] and its times[2] in the intent's key_data_STR, so it follows whatever days the
		// server sent.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((WheelView) dialog.findViewById(R.id.dateView)).setCurrentItem(1);
		((WheelView) dialog.findViewById(R.id.TimeView)).setCurrentItem(2);
		dialog.findViewById(R.id.submitBtn).performClick();
		JSONObject day = new JSONObject(pay.getIntent().getStringExtra("key_data_STR")).getJSONArray("dates").getJSONObject(1);
		String time = day.getString("week") + " " + day.getJSONArray("times").getString(2);
		assertEquals(time, text(pay, R.id.tv_payorder_receiveTime));

		// the usable coupon
		pay.findViewById(R.id.ll_payorder_coupons).performClick();
		pickFrom(pay, 1, 1);
		assertEquals("满50减5", text(pay, R.id.tv_payorder_couponsNumber));
		assertEquals("-¥5", text(pay, R.id.tv_payorder_discount));
		// The 满50减5 coupon applies to 69.90, leaving 69.90 - 5 = 64.9 due, which the 66.50 balance
		// covers.
		assertEquals("应付金额：¥64.9", text(pay, R.id.tv_payorder_shouldPay));

		// remarks from the remarks screen
		pay.findViewById(R.id.tv_order_remarks).performClick();
		// The second remark chip shows its text on screen with a leading space, while the order
		// row on the server keeps it trimmed.
		OrderRemarksActivity remarks = AppHost.next(pay);
		((ViewGroup) remarks.findViewById(R.id.fl_remarks)).getChildAt(1).performClick();
		remarks.findViewById(R.id.tvbt_finish).performClick();
		back(pay, remarks);
		assertEquals(" 送货前打电话", text(pay, R.id.tv_order_remarks));

		// Paying by balance sets the order to status 2, records the chosen contact, time, remarks
		// and 64.9 paid, and marks the coupon used.
		Activity result = pay(pay, R.id.ll_payorder_payway2);
		assertTrue(result instanceof PayResultActivity);
		assertEquals("支付成功", text(result, R.id.result_state));
		JsonObject order = ShopServer.row("orders", "1");
		assertEquals("2", order.get("status").getAsString());
		assertEquals("李四", order.get("contact").getAsString());
		assertEquals(time, order.get("arriveTime").getAsString());
		assertEquals("送货前打电话", order.get("remarks").getAsString());
		assertEquals(64.9, order.get("actualPaid").getAsDouble(), 0.001);
		assertEquals("1", ShopServer.row("memberCoupons", "1").get("used").getAsString());
		// 66.50 less 64.90 paid, plus the 1.30 reward
		assertEquals(2.9, ShopServer.row("members", "1").get("balance").getAsDouble(), 0.001);
		// The reward dialog comes after the result screen, so it is waited for; its 1.30 is the
		// amount added back to the balance.
		AppHost.idleUntil(() -> AppHost.lastDialog(RewardDialog.class) != null);
		assertEquals("1.30", ((TextView) AppHost.lastDialog(RewardDialog.class).findViewById(R.id.TextView_item_content)).getText().toString());
		// The paid line is gone from the cart afterwards.
		assertNull(cartRow(main, "1010"));
	}

	@Test
	public void alipayAndWeChatAnswerUnpaidAndTheOrderStaysUnpaid() {
		MainActivity main = CartTest.start();
		AppHost.logIn("1");
		address("1", "1", "张三", "1");
		CartTest.addToCart(main, "203", "2", 1);
		// Alipay answers unpaid: the result screen reads failure and the order keeps status 1 with
		// payment 3.
		Activity result = pay(checkout(main).get(), R.id.ll_payorder_payway0);
		assertEquals("支付失败", text(result, R.id.result_state));
		assertEquals("1", ShopServer.row("orders", "1").get("status").getAsString());
		assertEquals("3", ShopServer.row("orders", "1").get("payment").getAsString());

		CartTest.addToCart(main, "203", "2", 1);
		ActivityController<PayOrderActivity> wx = checkout(main);
		pay(wx.get(), R.id.ll_payorder_payway1);
		// The result screen is looked for only after the pause and resume that stand in for
		// returning from WeChat.
		wx.pause().resume();
		AppHost.idleUntil(() -> shadowOf(wx.get()).peekNextStartedActivity() != null);
		assertEquals("支付失败", text(AppHost.next(wx.get()), R.id.result_state));
		assertEquals("1", ShopServer.row("orders", "2").get("status").getAsString());
		assertEquals("2", ShopServer.row("orders", "2").get("payment").getAsString());
		// Neither unpaid way touched the balance, which stays at 200.
		assertEquals(200, ShopServer.row("members", "1").get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void payingNeedsAnAddressAndEnoughBalance() {
		MainActivity main = CartTest.start();
		AppHost.logIn("2");
		CartTest.addToCart(main, "203", "2", 1);
		PayOrderActivity pay = checkout(main).get();
		// Member 2 has no address yet, so the screen asks for one, and paying is refused with the
		// same text.
		assertEquals("请选择地址", text(pay, R.id.tv_payorder_addrPhone));
		pay.findViewById(R.id.ll_payorder_payway2).performClick();
		pay.findViewById(R.id.tvbt_payorder_pay).performClick();
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

		address("1", "2", "小二", "1");
		pay.findViewById(R.id.ll_payorder_chooseAddr).performClick();
		// With the newly held address picked, the balance check refuses instead, and no order row
		// is written on the server.
		pickFrom(pay, 1, 1);
		pay.findViewById(R.id.tvbt_payorder_pay).performClick();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertFalse(ShopServer.db.has("orders") && ShopServer.db.getAsJsonArray("orders").size() > 0);
	}
}
