package com.ellaza.tangjiu.app;

import static com.ellaza.tangjiu.app.CartTest.cartRow;
import static com.ellaza.tangjiu.app.ProductDetailTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.mine.MyAddressActivity;
import com.ellaza.tangjiu.app.activity.mine.MyCouponsActivity;
import com.ellaza.tangjiu.app.activity.pay.OrderRemarksActivity;
import com.ellaza.tangjiu.app.activity.pay.PayOrderActivity;
import com.ellaza.tangjiu.app.activity.pay.PayResultActivity;
import com.ellaza.tangjiu.app.widget.datepicker.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Job 10: checkout of the cart's selected items, paid by balance, Alipay or WeChat. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	/** A saved address of a member, as the shop holds one. */
	static void address(String id, String member, String contact, String isDefault) {
		if (!ShopServer.db.has("addresses")) ShopServer.db.add("addresses", new JsonArray());
		JsonObject a = new JsonObject();
		for (String[] kv : new String[][]{{"id", id}, {"memberId", member}, {"contact", contact}, {"gender", "1"}, {"phone", "1390000000" + id},
				{"street", "东门路" + id + "号"}, {"detail", id + "栋"}, {"longitude", "117.28"}, {"latitude", "31.86"}, {"cityId", "1"}, {"addressDefault", isDefault}})
			a.addProperty(kv[0], kv[1]);
		ShopServer.db.getAsJsonArray("addresses").add(a);
	}

	/** Hands what a finished screen set as its result back to the screen that started it. */
	static void back(Activity caller, Activity called) {
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
	}

	/** The cart's store items all selected and submitted: the checkout screen, once its coupon count has come. */
	static ActivityController<PayOrderActivity> checkout(MainActivity main) {
		View page = CartTest.cart(main);
		if (!((android.widget.CheckBox) page.findViewById(R.id.cb_market_selectAll)).isChecked())
			page.findViewById(R.id.ll_market_selectAll).performClick();
		page.findViewById(R.id.tvbt_market_checkout).performClick();
		AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		ActivityController<PayOrderActivity> pay = Robolectric.buildActivity(PayOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		AppHost.idleUntil(() -> text(pay.get(), R.id.tv_payorder_couponsNumber).endsWith("张"));
		return pay;
	}

	/** Taps pay; the result screen it leads to, with its verdict. */
	static Activity pay(PayOrderActivity pay, int wayRow) {
		pay.findViewById(wayRow).performClick();
		pay.findViewById(R.id.tvbt_payorder_pay).performClick();
		AppHost.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		return AppHost.next(pay);
	}

	@Test
	public void checkoutWithChosenAddressTimeCouponAndRemarksPaidByBalance() throws Exception {
		MainActivity main = CartTest.start();
		AppHost.logIn("1");
		address("1", "1", "张三", "1");
		address("2", "1", "李四", "0");
		JsonObject mc = new JsonObject();
		mc.addProperty("id", "1");
		mc.addProperty("memberId", "1");
		mc.addProperty("couponId", "1");
		mc.addProperty("used", "0");
		ShopServer.db.add("memberCoupons", new JsonArray());
		ShopServer.db.getAsJsonArray("memberCoupons").add(mc);
		CartTest.addToCart(main, "205", "2", 1);
		CartTest.addToCart(main, "104", "1", 1);
		PayOrderActivity pay = checkout(main).get();
		assertEquals("收  货  人：张三", text(pay, R.id.tv_payorder_addrName));
		assertEquals("¥69.90", text(pay, R.id.tv_payorder_total));
		assertEquals("余额支付(¥200.00)", text(pay, R.id.tv_payorder_balance));
		assertEquals("1张", text(pay, R.id.tv_payorder_couponsNumber));
		assertTrue(ProductDetailTest.texts(ProductDetailTest.row(pay.findViewById(R.id.clv_orderinfo), 0)).contains("金龙鱼调和油"));

		// another address from the address list
		pay.findViewById(R.id.ll_payorder_chooseAddr).performClick();
		MyAddressActivity addresses = AppHost.next(pay);
		ListView list = addresses.findViewById(R.id.listview);
		AppHost.idleUntil(() -> list.getCount() == 4);
		list.performItemClick(null, 2, 2);
		back(pay, addresses);
		assertEquals("收  货  人：李四 先生", text(pay, R.id.tv_payorder_addrName));

		// the second day's third delivery time
		pay.findViewById(R.id.ll_payorder_receiveTime).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((WheelView) dialog.findViewById(R.id.dateView)).setCurrentItem(1);
		((WheelView) dialog.findViewById(R.id.TimeView)).setCurrentItem(2);
		dialog.findViewById(R.id.submitBtn).performClick();
		JSONObject day = new JSONObject(pay.getIntent().getStringExtra("key_data_STR")).getJSONArray("dates").getJSONObject(1);
		String time = day.getString("week") + " " + day.getJSONArray("times").getString(2);
		assertEquals(time, text(pay, R.id.tv_payorder_receiveTime));

		// the usable coupon
		pay.findViewById(R.id.ll_payorder_coupons).performClick();
		MyCouponsActivity coupons = AppHost.next(pay);
		ListView couponList = coupons.findViewById(R.id.listview);
		AppHost.idleUntil(() -> couponList.getCount() == 3);
		couponList.performItemClick(null, 1, 1);
		back(pay, coupons);
		assertEquals("满50减5", text(pay, R.id.tv_payorder_couponsNumber));
		assertEquals("-¥5", text(pay, R.id.tv_payorder_discount));
		assertEquals("应付金额：¥64.9", text(pay, R.id.tv_payorder_shouldPay));

		// remarks from the remarks screen
		pay.findViewById(R.id.tv_order_remarks).performClick();
		OrderRemarksActivity remarks = AppHost.next(pay);
		((ViewGroup) remarks.findViewById(R.id.fl_remarks)).getChildAt(1).performClick();
		remarks.findViewById(R.id.tvbt_finish).performClick();
		back(pay, remarks);
		assertEquals(" 送货前打电话", text(pay, R.id.tv_order_remarks));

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
		// 200 less 64.90 paid, plus the 1.30 reward
		assertEquals(136.4, ShopServer.row("members", "1").get("balance").getAsDouble(), 0.001);
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.TextView_item_content) != null);
		assertEquals("1.30", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextView_item_content)).getText().toString());
		assertNull(cartRow(main, "1010"));
		assertNotNull(cartRow(main, "1004"));
	}

	@Test
	public void alipayAndWeChatAnswerUnpaidAndTheOrderStaysUnpaidUnlessAlipayPays() {
		MainActivity main = CartTest.start();
		AppHost.logIn("1");
		address("1", "1", "张三", "1");
		CartTest.addToCart(main, "203", "2", 1);
		Activity result = pay(checkout(main).get(), R.id.ll_payorder_payway0);
		assertEquals("支付失败", text(result, R.id.result_state));
		assertEquals("1", ShopServer.row("orders", "1").get("status").getAsString());
		assertEquals("3", ShopServer.row("orders", "1").get("payment").getAsString());

		CartTest.addToCart(main, "203", "2", 1);
		ActivityController<PayOrderActivity> wx = checkout(main);
		pay(wx.get(), R.id.ll_payorder_payway1);
		wx.pause().resume();
		AppHost.idleUntil(() -> shadowOf(wx.get()).peekNextStartedActivity() != null);
		assertEquals("支付失败", text(AppHost.next(wx.get()), R.id.result_state));
		assertEquals("1", ShopServer.row("orders", "2").get("status").getAsString());
		assertEquals("2", ShopServer.row("orders", "2").get("payment").getAsString());
		assertEquals(200, ShopServer.row("members", "1").get("balance").getAsDouble(), 0.001);

		CartTest.addToCart(main, "203", "2", 1);
		PayTask.result = "resultStatus={9000};memo={};result={}";
		try {
			assertEquals("支付成功", text(pay(checkout(main).get(), R.id.ll_payorder_payway0), R.id.result_state));
		} finally {
			PayTask.result = "resultStatus={6001};memo={cancelled};result={}";
		}
		assertEquals("2", ShopServer.row("orders", "3").get("status").getAsString());
	}

	@Test
	public void payingNeedsAnAddressAndEnoughBalance() {
		MainActivity main = CartTest.start();
		AppHost.logIn("2");
		CartTest.addToCart(main, "203", "2", 1);
		PayOrderActivity pay = checkout(main).get();
		assertEquals("请选择地址", text(pay, R.id.tv_payorder_addrPhone));
		pay.findViewById(R.id.ll_payorder_payway2).performClick();
		pay.findViewById(R.id.tvbt_payorder_pay).performClick();
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

		address("1", "2", "小二", "1");
		pay.findViewById(R.id.ll_payorder_chooseAddr).performClick();
		MyAddressActivity addresses = AppHost.next(pay);
		ListView list = addresses.findViewById(R.id.listview);
		AppHost.idleUntil(() -> list.getCount() == 3);
		list.performItemClick(null, 1, 1);
		back(pay, addresses);
		pay.findViewById(R.id.tvbt_payorder_pay).performClick();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertFalse(ShopServer.db.has("orders") && ShopServer.db.getAsJsonArray("orders").size() > 0);
	}
}
