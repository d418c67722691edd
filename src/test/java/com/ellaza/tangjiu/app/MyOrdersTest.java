/*
 * Exercises the my-orders screens using orders placed straight through the shop's submit URL, so
 * they exist before any screen opens. list and page find the child fragment for a status inside
 * BaseOrderFragment and wait until its view exists. innerTab switches the inner status tabs, and
 * orders opens the screen from an entry on the user tab. Each action is checked twice: in the row
 * text shown and in the server's order row through status.
 */
package com.ellaza.tangjiu.app;

import static com.ellaza.tangjiu.app.ProductDetailTest.row;
import static com.ellaza.tangjiu.app.ProductDetailTest.tab;
import static com.ellaza.tangjiu.app.ProductDetailTest.text;
import static com.ellaza.tangjiu.app.ProductDetailTest.texts;
import static org.junit.Assert.*;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.detail.OrderDetailsActivity;
import com.ellaza.tangjiu.app.activity.mine.MyOrdersActivity;
import com.ellaza.tangjiu.app.activity.pay.PayOrderActivity;
import com.ellaza.tangjiu.app.fragment.BaseOrderFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** My orders by status, their detail and log, cancel, refund, delete and paying again. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	/** An order the member placed earlier at store 2 (payType 1 balance, paid at once; 3 Alipay, left unpaid). */
	static void order(String member, String inventoryId, int amount, int payType) throws Exception {
		// pitems is a JSON array with one line; it is URL-encoded because its braces and quotes
		// cannot go raw into the query.
		String pitems = "[{\"inventoryId\":\"" + inventoryId + "\",\"amount\":" + amount + "}]";
		URL url = new URL("https://shop.example/emart/api/orders/submit?storeID=2&freightTime=today&memberID=" + member + "&aid=" + member
				+ "&payType=" + payType + "&pitems=" + URLEncoder.encode(pitems, "UTF-8"));
		// The request is sent with URL.openStream, and the assertion holds only if the reply's
		// error_no is 200.
		try (InputStream in = url.openStream()) {
			assertEquals(200, JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("error_no").getAsInt());
		}
	}

	/** The order list of a status on the 电商 tab, once its reply has landed. */
	static ListView list(FragmentActivity orders, int status) {
		// The wait covers both the child fragment and its view, since either may still be null
		// right after the screen or tab opens.
		AppHost.idleUntil(() -> page(orders, status) != null && page(orders, status).getView() != null);
		return page(orders, status).getView().findViewById(R.id.listview);
	}

	static Fragment page(FragmentActivity orders, int status) {
		// Searches the child fragments of every BaseOrderFragment and returns the first whose
		// arguments carry the requested status, or null while none does.
		for (Fragment f : orders.getSupportFragmentManager().getFragments())
			if (f instanceof BaseOrderFragment)
				for (Fragment c : f.getChildFragmentManager().getFragments())
					if (c.getArguments().getInt("status") == status) return c;
		return null;
	}

	static void innerTab(FragmentActivity orders, int index) {
		for (Fragment f : orders.getSupportFragmentManager().getFragments())
			if (f instanceof BaseOrderFragment) ((TabLayout) f.getView().findViewById(R.id.tl_order)).getTabAt(index).select();
	}

	static String status(String id) {
		return ShopServer.row("orders", id).get("status").getAsString();
	}

	static MyOrdersActivity orders(MainActivity main, int entry) {
		tab(main, R.id.Btn_tab_user, "MyPage").findViewById(entry).performClick();
		return AppHost.next(main);
	}

	@Test
	public void ordersByStatusDetailCancelDeleteRefundAndPayAgain() throws Exception {
		MainActivity main = CartTest.start();
		AppHost.logIn("1");
		CheckoutTest.address("1", "1", "张三", "1");
		// Member 1 gets three orders: two Alipay ones left unpaid and one paid by balance, with
		// ids 1 to 3 in the order placed.
		order("1", "203", 2, 3);
		order("1", "205", 1, 1);
		order("1", "204", 1, 3);
		double balance = ShopServer.row("members", "1").get("balance").getAsDouble();

		// 待付款 from the user tab: the two unpaid ones, newest first
		MyOrdersActivity orders = orders(main, R.id.ll_user_myorder_willpay);
		ListView unpaid = list(orders, 1);
		// The unpaid list counts two entries beyond its two orders. Row 1 is the newest (order 3,
		// 35.90), and row 2 is the juice order at 2 x 12.80 = 25.60.
		AppHost.idleUntil(() -> unpaid.getCount() == 4);
		assertTrue(texts(row(unpaid, 1)), texts(row(unpaid, 1)).contains("待付款 共1件商品，实付￥35.90"));
		View juice = row(unpaid, 2);
		assertTrue(texts(juice).contains("待付款 共2件商品，实付￥25.60"));
		assertEquals("汇源100%橙汁 x2 ", texts(row(juice.findViewById(R.id.clv_myorders_orderitem), 0)));

		// all orders; cancel the newest, then delete it
		innerTab(orders, 0);
		ListView all = list(orders, 0);
		AppHost.idleUntil(() -> all.getCount() == 5);
		// On the newest unpaid order, the confirm button cancels once the dialog's tv_true is
		// tapped; the row then reads 已取消 and the server status becomes 7.
		row(all, 1).findViewById(R.id.tv_confirm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
		AppHost.idleUntil(() -> texts(row(all, 1)).contains("已取消"));
		assertEquals("7", status("3"));
		View cancelled = row(all, 1);
		assertEquals(View.VISIBLE, cancelled.findViewById(R.id.tv_delete).getVisibility());
		// The cancelled row shows delete. Deleting drops it from the list and sets deleted on the
		// server row, which stays in the table.
		cancelled.findViewById(R.id.tv_delete).performClick();
		AppHost.idleUntil(() -> all.getCount() == 4);
		assertTrue(ShopServer.row("orders", "3").get("deleted").getAsBoolean());

		// refund the paid one; it shows under 已退款
		assertTrue(texts(row(all, 1)).contains("待收货"));
		// On the paid order, now at row 1, the same confirm button asks for a refund: the status
		// becomes 5 and the row reads 退款中.
		row(all, 1).findViewById(R.id.tv_confirm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
		AppHost.idleUntil(() -> texts(row(all, 1)).contains("退款中"));
		assertEquals("5", status("2"));
		innerTab(orders, 3);
		// Inner tab 3 shows the status 6 page, where the refunding order appears with its 69.90
		// paid.
		ListView refunded = list(orders, 6);
		AppHost.idleUntil(() -> refunded.getCount() == 3);
		assertTrue(texts(row(refunded, 1)).contains("退款中 共1件商品，实付￥69.90"));

		// the unpaid one's detail and log, then paid again by balance
		all.performItemClick(null, 2, 2);
		OrderDetailsActivity detail = AppHost.next(orders);
		AppHost.idleUntil(() -> text(detail, R.id.order_status).equals("订单状态：待付款"));
		assertEquals("订单号码：" + ShopServer.row("orders", "1").get("orderNum").getAsString(), text(detail, R.id.order_number));
		assertEquals("￥25.60", text(detail, R.id.payable_amount));
		// Tapping the status text opens the status log, which fills from its own reply, hence the
		// wait.
		detail.findViewById(R.id.statusTxt).performClick();
		View log = detail.findViewById(R.id.statusView);
		assertEquals(View.VISIBLE, log.getVisibility());
		AppHost.idleUntil(() -> texts(log).contains("订单已提交，等待支付")); // the status log's own reply
		detail.findViewById(R.id.tv_order_again).performClick();
		PayOrderActivity pay = AppHost.next(detail);
		assertEquals("¥25.60", text(pay, R.id.tv_payorder_total));
		assertEquals("支付成功", text(CheckoutTest.pay(pay, R.id.ll_payorder_payway2), R.id.result_state));
		assertEquals("2", status("1"));
		// Paying 25.60 by balance adds a 0.51 reward back, so the balance ends at balance - 25.6 +
		// 0.51.
		assertEquals(balance - 25.6 + 0.51, ShopServer.row("members", "1").get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void noOrdersShowTheEmptyViewAndPayingAgainNeedsTheBalanceAndCancelInDetail() throws Exception {
		MainActivity main = CartTest.start();
		AppHost.logIn("3");
		// Member 3 has no orders: the no-data view shows and the list itself is hidden.
		MyOrdersActivity none = orders(main, R.id.kv_user_myOrder);
		((TabLayout) none.findViewById(R.id.tablayout)).getTabAt(1).select();
		ListView empty = list(none, 0);
		AppHost.idleUntil(() -> page(none, 0).getView().findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.getVisibility());

		AppHost.logIn("2");
		CheckoutTest.address("2", "2", "小二", "1");
		// Member 2 orders 3 of "205" by Alipay, leaving it unpaid at 3 x 69.90 = 209.70, which the
		// balance check later refuses.
		order("2", "205", 3, 3);
		MyOrdersActivity orders = orders(main, R.id.ll_user_myorder_willpay);
		ListView unpaid = list(orders, 1);
		AppHost.idleUntil(() -> unpaid.getCount() == 3);
		unpaid.performItemClick(null, 1, 1);
		OrderDetailsActivity detail = AppHost.next(orders);
		AppHost.idleUntil(() -> detail.findViewById(R.id.buttonBar).getVisibility() == View.VISIBLE);
		TextView lineTotal = row(detail.findViewById(R.id.order_details_listview), 0).findViewById(R.id.tv_shop_total_price);
		assertEquals("￥209.70", lineTotal.getText().toString()); // 3 x 69.90 as money, not the float's 209.70001
		detail.findViewById(R.id.tv_order_again).performClick();
		PayOrderActivity pay = AppHost.next(detail);
		pay.findViewById(R.id.ll_payorder_payway2).performClick();
		pay.findViewById(R.id.tvbt_payorder_pay).performClick();
		// Paying again by balance is refused with 余额不足, and the order stays at status 1.
		AppHost.idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", status("1"));

		// On the detail screen, tv_confirm_goods confirmed in its dialog cancels the unpaid order
		// (status 7) and finishes the screen.
		detail.findViewById(R.id.tv_confirm_goods).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
		AppHost.idleUntil(detail::isFinishing);
		assertEquals("7", status("1"));
	}
}
