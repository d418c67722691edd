/*
 * Drives group buying from the home page's ad to the campaign screen. Its product grid, ad pager
 * and reserved-product tile lead to detail screens, pay screens, results and the member's orders.
 * Orders are paid by balance, Alipay or WeChat, then cancelled, refunded or deleted, and each step
 * is checked on screen and in the server data. One test removes products while their detail loads;
 * another changes a start date before a pull to refresh. Server data is changed inside a lock on
 * ShopServer.class. The static helpers read server rows, unwrap list headers and find the
 * group-order fragment.
 */
package com.ellaza.tangjiu.app.groupon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.groupon.GroupDetailsActivity;
import com.ellaza.tangjiu.app.activity.groupon.GroupDetailsWillActivity;
import com.ellaza.tangjiu.app.activity.groupon.GrouponActivity;
import com.ellaza.tangjiu.app.activity.mine.MyOrdersActivity;
import com.ellaza.tangjiu.app.activity.pay.PayGroupOrderActivity;
import com.ellaza.tangjiu.app.fragment.HomeFragment;
import com.ellaza.tangjiu.app.manager.MyActivityManager;
import com.ellaza.tangjiu.app.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/** Group buying, from the home page's ad to a paid order and its code. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyingTest {

	@Test
	public void adDetailRecommendationPaidByBalanceThenMyOrderWithItsQrCode() {
		GrouponActivity campaign = openCampaign(AppHost.startApp());
		ListView list = campaign.findViewById(R.id.xlistview);
		// Row 3 of the campaign list is the grid of running products.
		GridView items = (GridView) rows(list).getView(3, null, list);
		assertEquals(2, items.getAdapter().getCount()); // gbp 1 and 2 run, gbp 3 starts later
		View row = items.getAdapter().getView(0, null, items);
		assertEquals(name("1"), text(row, R.id.groupon_pro_title));
		assertEquals("￥" + gbp("1").get("price").getAsInt(), text(row, R.id.groupon_pro_price));
		assertEquals("已售：" + gbp("1").get("saleCount").getAsInt(), text(row, R.id.groupon_num));

		// Row 0 holds the ad pager as its first child; its pages exist only after the ads load.
		ViewPager pictures = (ViewPager) ((ViewGroup) rows(list).getView(0, null, list)).getChildAt(0);
		AppHost.idleUntil(() -> pictures.getChildCount() > 0);
		pictures.getChildAt(0).performClick();
		// The opened product is read from the detail intent's KEY_ID, and must be one of the
		// campaign's ads, whichever page was shown first.
		String shown = String.valueOf(shadowOf(campaign).peekNextStartedActivity().getIntExtra("KEY_ID", 0));
		assertTrue(ShopServer.row("groupBuyings", "1").get("ads").toString().contains("\"gbpId\":" + shown));
		GroupDetailsActivity detail = AppHost.next(campaign);
		ListView recommended = detail.findViewById(R.id.listview);
		// Both the recommendations and the title load on their own, so both are awaited.
		AppHost.idleUntil(() -> recommended.getAdapter().getCount() > 0 && text(detail, R.id.tv_title).length() > 0);
		assertEquals(name(shown), text(detail, R.id.tv_title));
		assertTrue(text(detail, R.id.tv_price).startsWith(String.format("￥%.2f", gbp(shown).get("price").getAsDouble())));
		assertEquals("每人限购" + gbp(shown).get("memberLimitCount").getAsInt() + "份", text(detail, R.id.tv_limit_count));
		// Of the two running products, the recommendations list only the one not shown, so other
		// is 2 when the ad showed 1, and the reverse.
		String other = shown.equals("1") ? "2" : "1";
		assertEquals(1, recommended.getAdapter().getCount());
		recommended.performItemClick(null, 0, 0);
		GroupDetailsActivity next = AppHost.next(detail);
		AppHost.idleUntil(() -> name(other).equals(text(next, R.id.tv_title)));

		next.findViewById(R.id.tv_go_buy).performClick();
		PayGroupOrderActivity pay = AppHost.next(next);
		double price = gbp(other).get("price").getAsDouble();
		assertEquals(name(other), text(pay, R.id.tv_card_title));
		// The price is a double joined to a string, so 10 shows as ￥10.0.
		assertEquals("￥" + price, text(pay, R.id.tv_card_price));
		assertEquals("余额支付(￥200.00)", text(pay, R.id.tv_payorder_balance));
		assertEquals("￥0", text(pay, R.id.tv_payorder_deliverFee));
		pay.findViewById(R.id.rb_pay_way2).performClick(); // the balance radio itself
		pay.findViewById(R.id.tvbt_payorder_pay).performClick();
		Activity result = nextWhenStarted(pay);
		assertEquals("支付成功", text(result, R.id.result_state));
		JsonObject order = onlyOrder();
		// A balance payment leaves the order at status 2 with paymentMode 1.
		assertEquals("2", order.get("status").getAsString());
		assertEquals("1", order.get("paymentMode").getAsString());
		assertEquals(200 - price, ShopServer.row("members", "1").get("balance").getAsDouble(), 0.001);

		result.findViewById(R.id.showOrderBtn).performClick();
		Activity mine = AppHost.next(result);
		ListView orders = groupOrders(mine).getView().findViewById(R.id.listview);
		AppHost.idleUntil(() -> rows(orders).getCount() == 1);
		View orderRow = rows(orders).getView(0, null, orders);
		assertTrue(text(orderRow, R.id.tv_title).endsWith(name(other)));
		assertEquals("待使用", text(orderRow, R.id.tv_status));
		// On the order row the price is formatted to two decimals, unlike on the pay screen.
		assertEquals(String.format("￥%.2f", price), text(orderRow, R.id.tv_total_price));
		AppHost.idleUntil(() -> "1".equals(text(mine, R.id.tv_red_num1))); // the counts' own reply, not the list's
		// Position 1 is the first order, because the orders list has a header at position 0.
		orders.performItemClick(orderRow, 1, 0);
		Activity orderDetail = AppHost.next(mine);
		ImageView qr = orderDetail.findViewById(R.id.img_qrcode);
		AppHost.idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable); // the server's QR picture of the code
		assertEquals(order.get("code").getAsString(), text(orderDetail, R.id.tv_change_code));
	}

	@Test
	public void noOrdersShowEmptyThenUnpaidAlipayOrderIsPaidAgainByWeChat() {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		// The user tab's fragment is created on demand, so its view is awaited before the my-order
		// entry is tapped.
		main.findViewById(R.id.Btn_tab_user).performClick();
		AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MyPage").getView() != null);
		main.getSupportFragmentManager().findFragmentByTag("MyPage").getView().findViewById(R.id.kv_user_myOrder).performClick();
		// This first orders screen is built on a controller so it can be paused and resumed after
		// an order exists.
		ActivityController<MyOrdersActivity> first = Robolectric.buildActivity(MyOrdersActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		Fragment none = groupOrders(first.get());
		// With no orders yet, the no-data view is shown.
		AppHost.idleUntil(() -> none.getView().findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);

		GrouponActivity campaign = openCampaign(main);
		ListView list = campaign.findViewById(R.id.xlistview);
		GridView items = (GridView) rows(list).getView(3, null, list);
		// Grid item 1 is bought straight from its button, without passing through the detail
		// screen.
		items.getAdapter().getView(1, null, items).findViewById(R.id.grouponBtn).performClick();
		PayGroupOrderActivity pay = AppHost.next(campaign);
		pay.findViewById(R.id.tvbt_payorder_pay).performClick(); // Alipay, the pay way at first
		Activity result = nextWhenStarted(pay);
		assertEquals("支付失败", text(result, R.id.result_state));
		JsonObject order = onlyOrder();
		assertEquals("1", order.get("status").getAsString());
		// The failed Alipay payment leaves the order at status 1 with paymentMode 3.
		assertEquals("3", order.get("paymentMode").getAsString());
		ListView firstList = none.getView().findViewById(R.id.listview);
		first.pause().resume(); // the empty my-orders screen shown again lists the order in place of its empty view
		AppHost.idleUntil(() -> rows(firstList).getCount() == 1);
		assertEquals(View.VISIBLE, firstList.getVisibility());
		assertEquals(View.GONE, none.getView().findViewById(R.id.ll_nodata).getVisibility());

		result.findViewById(R.id.showOrderBtn).performClick();
		Activity mine = AppHost.next(result);
		ListView orders = groupOrders(mine).getView().findViewById(R.id.listview);
		AppHost.idleUntil(() -> rows(orders).getCount() == 1);
		assertEquals("待付款", text(rows(orders).getView(0, null, orders), R.id.tv_status));
		orders.performItemClick(null, 1, 0);
		Activity orderDetail = AppHost.next(mine);
		// The go-pay button appears only once the unpaid order's detail has loaded.
		AppHost.idleUntil(() -> orderDetail.findViewById(R.id.tv_go_pay).getVisibility() == View.VISIBLE);
		orderDetail.findViewById(R.id.tv_go_pay).performClick();
		ActivityController<PayGroupOrderActivity> again = Robolectric.buildActivity(PayGroupOrderActivity.class,
				shadowOf(orderDetail).getNextStartedActivity()).setup();
		again.get().findViewById(R.id.ll_payorder_payway1).performClick();
		for (Activity left; (left = MyActivityManager.getInstance().getActivity(WXPayEntryActivity.class)) != null;)
			MyActivityManager.getInstance().deleteActivity(left); // what earlier tests left open
		// The errCode is set to 0 for this payment alone; finally puts it back to -2 so a failed
		// assertion cannot leave it for later tests.
		WXAPIFactory.errCode = 0;
		try {
			again.get().findViewById(R.id.tvbt_payorder_pay).performClick();
			AppHost.idleUntil(() -> shadowOf(again.get()).peekNextStartedActivity() != null);
			ActivityController<WXPayEntryActivity> wx = Robolectric.buildActivity(WXPayEntryActivity.class,
					shadowOf(again.get()).getNextStartedActivity()).setup();
			// The pay screen starts its result only after it is resumed again, which follows the
			// WeChat entry screen.
			again.pause().resume();
			Activity paid = nextWhenStarted(again.get());
			wx.destroy();
			assertEquals("支付成功", text(paid, R.id.result_state));
		} finally {
			WXAPIFactory.errCode = -2;
		}
		assertEquals("2", order.get("status").getAsString());
		assertEquals("2", order.get("paymentMode").getAsString());
		// WeChat payment leaves the balance at 200, and the same order object is now status 2 with
		// paymentMode 2.
		assertEquals(200, ShopServer.row("members", "1").get("balance").getAsDouble(), 0.001);

		// a second one left unpaid is cancelled; the one paid by WeChat is refunded to the balance
		items.getAdapter().getView(1, null, items).findViewById(R.id.grouponBtn).performClick();
		PayGroupOrderActivity second = AppHost.next(campaign);
		second.findViewById(R.id.tvbt_payorder_pay).performClick();
		Activity unpaid = nextWhenStarted(second);
		unpaid.findViewById(R.id.showOrderBtn).performClick();
		ListView both = groupOrders(AppHost.next(unpaid)).getView().findViewById(R.id.listview);
		AppHost.idleUntil(() -> rows(both).getCount() == 2);
		rows(both).getView(0, null, both).findViewById(R.id.tv_confirm).performClick(); // 取消, the newest
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
		AppHost.idleUntil(() -> "已取消".equals(text(rows(both).getView(0, null, both), R.id.tv_status))
				&& "成功取消订单".equals(ShadowToast.getTextOfLatestToast()));
		// Cancelling an unpaid order sets its server status to 7.
		assertEquals("7", ShopServer.row("groupOrders", "2").get("status").getAsString());
		rows(both).getView(1, null, both).findViewById(R.id.tv_confirm).performClick(); // 退款
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_true).performClick();
		AppHost.idleUntil(() -> "待退款".equals(text(rows(both).getView(1, null, both), R.id.tv_status))
				&& "您已成功发起退款申请".equals(ShadowToast.getTextOfLatestToast()));
		// Refunding the WeChat order sets status 5 and adds its totalPrice back onto the 200
		// balance.
		assertEquals("5", order.get("status").getAsString());
		assertEquals(200 + order.get("totalPrice").getAsDouble(), ShopServer.row("members", "1").get("balance").getAsDouble(), 0.001);

		// the 待退款 row's view, bound again to the cancelled order, keeps the closed order's grey
		View recycled = rows(both).getView(0, rows(both).getView(1, null, both), both);
		assertEquals(1f, recycled.findViewById(R.id.ll_item).getAlpha(), 0);
		// Deleting the cancelled order removes its row but keeps the server row, marked with a
		// deleted field.
		recycled.findViewById(R.id.tv_delete).performClick();
		AppHost.idleUntil(() -> rows(both).getCount() == 1 && "成功删除订单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("待退款", text(rows(both).getView(0, null, both), R.id.tv_status));
		assertTrue(ShopServer.row("groupOrders", "2").has("deleted"));
	}

	@Test
	public void reservedProductShowsItsStartAndRecommendationsAndIsRefusedBeforeIt() {
		GrouponActivity campaign = openCampaign(AppHost.startApp());
		ListView list = campaign.findViewById(R.id.xlistview);
		// Row 4 of the campaign list is the tile of the product that starts later, and its picture
		// is awaited before tapping.
		View preview = rows(list).getView(4, null, list);
		AppHost.idleUntil(() -> ((ImageView) preview.findViewById(R.id.img_bottom)).getDrawable() != null);
		preview.findViewById(R.id.ll_bottom_will).performClick();
		GroupDetailsWillActivity will = AppHost.next(campaign);
		ListView recommended = will.findViewById(R.id.listview);
		AppHost.idleUntil(() -> recommended.getAdapter().getCount() > 0 && text(will, R.id.tv_title).length() > 0);
		assertEquals(name("3"), text(will, R.id.tv_title));
		// The detail of a product not yet started shows its start date from the server in place of
		// an average.
		assertEquals("本次活动将于" + gbp("3").get("startDate").getAsString() + "限时抢购", text(will, R.id.tv_average));
		// Both running products are recommended from the reserved product's detail.
		assertEquals(2, recommended.getAdapter().getCount());

		will.findViewById(R.id.tv_go_buy).performClick();
		PayGroupOrderActivity pay = AppHost.next(will);
		assertEquals("余额支付(￥200.00)", text(pay, R.id.tv_payorder_balance)); // the member's balance
		pay.findViewById(R.id.ll_payorder_payway2).performClick();
		pay.findViewById(R.id.tvbt_payorder_pay).performClick();
		// Balance pay is refused at once for a price beyond 200.
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.ll_payorder_payway0).performClick();
		pay.findViewById(R.id.tvbt_payorder_pay).performClick();
		// Alipay reaches the server, which refuses a product outside its time window, so no group
		// order is stored.
		AppHost.idleUntil(() -> "团购未开始或已结束".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShopServer.db.has("groupOrders") && ShopServer.db.getAsJsonArray("groupOrders").size() > 0);
	}

	@Test
	public void buyAndShareOpenNothingWhenTheDetailOfAWithdrawnProductFails() {
		GrouponActivity campaign = openCampaign(AppHost.startApp());
		ListView list = campaign.findViewById(R.id.xlistview);
		ViewPager pictures = (ViewPager) ((ViewGroup) rows(list).getView(0, null, list)).getChildAt(0);
		View preview = rows(list).getView(4, null, list);
		AppHost.idleUntil(() -> pictures.getChildCount() > 0 && ((ImageView) preview.findViewById(R.id.img_bottom)).getDrawable() != null);
		for (View tile : new View[]{pictures.getChildAt(0), preview.findViewById(R.id.ll_bottom_will)}) { // now, then reserved
			tile.performClick();
			// The product is removed after the tap but before the detail is built, so the detail's
			// own request finds it missing.
			withdraw(String.valueOf(shadowOf(campaign).peekNextStartedActivity().getIntExtra("KEY_ID", 0)));
			Activity detail = AppHost.next(campaign);
			AppHost.idleUntil(() -> "团购商品不存在".equals(ShadowToast.getTextOfLatestToast()));
			// Toasts are cleared so the second tile's wait cannot match the first tile's message.
			ShadowToast.reset();
			detail.findViewById(R.id.tv_go_buy).performClick();
			detail.findViewById(R.id.Nav_Share).performClick();
			// After the failed load, neither buy nor share starts an activity.
			assertNull(shadowOf(detail).getNextStartedActivity());
		}
	}

	@Test
	public void pullToRefreshEndsWithAllThreeRepliesAndAGoneReserveOpensNothing() {
		GrouponActivity campaign = openCampaign(AppHost.startApp());
		ListView list = campaign.findViewById(R.id.xlistview);
		GridView items = (GridView) rows(list).getView(3, null, list);
		ViewPager pictures = (ViewPager) ((ViewGroup) rows(list).getView(0, null, list)).getChildAt(0);
		View preview = rows(list).getView(4, null, list);
		ImageView reserve = preview.findViewById(R.id.img_bottom);
		// The three first-load replies must all have arrived before the server data is changed, or
		// the change could feed the first load.
		AppHost.idleUntil(() -> pictures.getChildCount() > 0 && reserve.getDrawable() != null); // the first load's three replies
		synchronized (ShopServer.class) {
			gbp("3").addProperty("startDate", "2020-01-01 00:00:00"); // it runs now, and no product is left to reserve
		}
		// AppHost.pull starts a pull to refresh on the list and returns the header's hint text,
		// whose change marks the refresh ending.
		TextView hint = AppHost.pull(list);
		List<Object> whenDone = new ArrayList<>();
		hint.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (whenDone.isEmpty()) { // the products shown and the reserve the tile opens, as the header closes
					whenDone.add(items.getAdapter().getCount());
					// gbpId is read from the adapter by reflection at the moment the refresh ends.
					whenDone.add(ReflectionHelpers.getField(rows(list), "gbpId"));
				}
			}
		});
		AppHost.idleUntil(() -> !whenDone.isEmpty());
		// After the refresh, three products run, and no reserved product is left, so the adapter's
		// gbpId is empty.
		assertEquals(Arrays.asList(3, ""), whenDone);
		preview.findViewById(R.id.ll_bottom_will).performClick();
		// With gbpId empty, the reserve tile opens nothing.
		assertNull(shadowOf(campaign).getNextStartedActivity());
	}

	/** The server no longer holds this group-buying product. */
	static void withdraw(String gbpId) {
		synchronized (ShopServer.class) {
			// JsonArray.remove drops the first element equal to the product row, so the server no
			// longer finds that id.
			ShopServer.db.getAsJsonArray("groupProducts").remove(gbp(gbpId));
		}
	}

	/** Member 1 logged in, the group-buying ad of the home page tapped: the campaign with its products. */
	static GrouponActivity openCampaign(MainActivity main) {
		AppHost.logIn("1");
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("MainPage");
		ListView homeList = home.getView().findViewById(R.id.xlistview);
		// Row 5 of the home list is the ad grid; it is awaited before its first ad is tapped.
		AppHost.idleUntil(() -> ((GridView) rows(homeList).getView(5, null, homeList)).getAdapter().getCount() > 0);
		((GridView) rows(homeList).getView(5, null, homeList)).performItemClick(null, 0, 0); // store 2's first ad
		GrouponActivity campaign = AppHost.next(main);
		ListView list = campaign.findViewById(R.id.xlistview);
		// The campaign is returned only once its product grid, row 3, has items.
		AppHost.idleUntil(() -> ((GridView) rows(list).getView(3, null, list)).getAdapter().getCount() > 0);
		return campaign;
	}

	static Fragment groupOrders(Activity myOrders) {
		// The orders screen's first fragment holds the group orders list as its first child
		// fragment.
		Fragment group = ((FragmentActivity) myOrders).getSupportFragmentManager().getFragments().get(0);
		return group.getChildFragmentManager().getFragments().get(0);
	}

	static Activity nextWhenStarted(Activity from) {
		AppHost.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return AppHost.next(from);
	}

	static JsonObject onlyOrder() {
		// Exactly one group order must exist, and it must belong to member 1.
		assertEquals(1, ShopServer.db.getAsJsonArray("groupOrders").size());
		JsonElement order = ShopServer.db.getAsJsonArray("groupOrders").get(0);
		assertEquals("1", order.getAsJsonObject().get("memberId").getAsString());
		return order.getAsJsonObject();
	}

	static JsonObject gbp(String id) {
		return ShopServer.row("groupProducts", id);
	}

	static String name(String gbpId) {
		// A product's name comes from the products row its inventoryId points to.
		return ShopServer.row("products", gbp(gbpId).get("inventoryId").getAsString()).get("name").getAsString();
	}

	static ListAdapter rows(ListView list) {
		// Unwrapping a HeaderViewListAdapter makes position 0 the first data row rather than a
		// header.
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
