/*
 * Walks the points screens against ShopServer: the mall grid, an item's detail, the exchange
 * screen with the member's address, the confirm and result dialogs, the exchange list and its
 * detail, and the points log. Tests seed the server's tables directly, with an address or extra
 * products, and compare the screens' texts with its rows. The item helper scrolls the grid and
 * opens a cell's detail, exchange confirms an exchange and returns the result dialog's message,
 * and laidOut advances the main looper's clock so polled conditions see laid-out views.
 */
package com.ellaza.tangjiu.app.mine;

import static com.ellaza.tangjiu.app.mine.CouponsTest.rows;
import static com.ellaza.tangjiu.app.mine.CouponsTest.tap;
import static com.ellaza.tangjiu.app.mine.CouponsTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.mine.ExchangeDetailActivity;
import com.ellaza.tangjiu.app.activity.mine.ExchangeListActivity;
import com.ellaza.tangjiu.app.activity.mine.IntergralMallActivity;
import com.ellaza.tangjiu.app.activity.mine.MyIntergralActivity;
import com.ellaza.tangjiu.app.activity.mine.NowExchangeActivity;
import com.ellaza.tangjiu.app.activity.mine.PointMallDetailActivity;
import com.ellaza.tangjiu.app.bean.IntergralGoods;
import com.ellaza.tangjiu.app.dialog.ExchangeSuccessDialog;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/** The points mall, an item's detail, its exchange with an address, my exchanges and their detail, my points log. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	@Test
	public void exchangeAnItemAndSeeItInMyExchangesAndMyPoints() {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		// The address goes in before the exchange screen is opened, so that screen shows it when
		// it comes up.
		address("1");
		main.findViewById(R.id.Btn_tab_user).performClick();
		// Waits until the user tab has fetched member 1's 1200 points into the shared user bean,
		// which the mall's header then shows.
		AppHost.idleUntil(() -> MyApp.getUserBean().getPoint() == 1200);

		IntergralMallActivity mall = tap(main, R.id.kv_user_creditMall);
		assertEquals("1200", ((TextView) mall.findViewById(R.id.tvbt_right)).getText().toString());
		GridView grid = mall.findViewById(R.id.xgridview);
		// Three products; laidOut idles 20 ms on each poll so the grid can lay out its cells
		// before its first child is read.
		AppHost.idleUntil(() -> grid.getAdapter().getCount() == 3 && laidOut(grid) && grid.getChildCount() > 0);
		assertEquals(Arrays.asList("定制酒杯", "糖酒商城", "100"), texts(grid.getChildAt(0)));
		// Opens the first item; its detail's picture list holds the image addresses in order.
		PointMallDetailActivity detail = item(mall, 0);
		ListView pictures = detail.findViewById(R.id.listview);
		assertEquals(Arrays.asList("定制酒杯", "100", "简介：水晶酒杯一只"), Arrays.asList(text(detail, R.id.tv_title), text(detail, R.id.tv_point), text(detail, R.id.tv_content)));
		assertEquals(Arrays.asList("https://shop.example/emart/img/pp_cup_detail.png", "https://shop.example/emart/img/pp_cup_2.png"),
				Arrays.asList(pictures.getAdapter().getItem(0), pictures.getAdapter().getItem(1)));

		NowExchangeActivity now = tap(detail, R.id.tv_now_exchange);
		// The receiver line fills only once the address request has returned.
		AppHost.idleUntil(() -> text(now, R.id.userNameTxt).equals("收货人：张三"));
		assertEquals("收货地址：合肥市瑶海区东门路20号", text(now, R.id.address));
		now.findViewById(R.id.tv_now_exchange).performClick();
		// The confirm dialog is up right after the click, before any idling.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确定要兑换吗？", text(confirm, R.id.tv_msg));
		confirm.findViewById(R.id.tv_true).performClick();
		// Waits for the server's reply to put up a newer dialog than the confirmation.
		AppHost.idleUntil(() -> AppHost.lastDialog(ExchangeSuccessDialog.class) != confirm);
		Dialog done = AppHost.lastDialog(ExchangeSuccessDialog.class);
		assertEquals("兑换成功", text(done, R.id.tv_msg));
		// 1200 minus the item's 100 points leaves 1100; the order is the pointOrders row with id 1
		// and keeps the product id and the address's contact and phone.
		assertEquals(1100, ShopServer.row("members", "1").get("point").getAsInt());
		JsonObject po = ShopServer.row("pointOrders", "1");
		assertEquals(Arrays.asList("1", "张三", "13900000000"), Arrays.asList(po.get("ppId").getAsString(), po.get("contact").getAsString(), po.get("phone").getAsString()));

		done.findViewById(R.id.tv_ok).performClick();
		// OK on the result dialog starts the exchange list from the exchange screen.
		ExchangeListActivity exchanges = AppHost.next(now);
		ListView list = exchanges.findViewById(R.id.xlistview);
		// 3 is header, one order and footer; a child count above 1 means the order row is laid
		// out, and rows gives its five texts.
		AppHost.idleUntil(() -> list.getAdapter().getCount() == 3 && laidOut(list) && list.getChildCount() > 1);
		String date = po.get("createDate").getAsString();
		assertEquals(Arrays.asList("定制酒杯", "待发货", "订单号：" + po.get("orderNum").getAsString(), "积分：100", date), rows(list));
		// Child 1 is the order row just past the header.
		list.getChildAt(1).performClick();
		ExchangeDetailActivity shown = AppHost.next(exchanges);
		AppHost.idleUntil(() -> text(shown, R.id.shop_title).equals("定制酒杯"));
		assertEquals(Arrays.asList("订单号：" + po.get("orderNum").getAsString(), "积分：100", "下单时间：" + date, "收货人：张三", "手机号码：13900000000",
				"收货地址：合肥市瑶海区东门路20号"), Arrays.asList(text(shown, R.id.shop_order_num), text(shown, R.id.shop_points), text(shown, R.id.shop_time),
				text(shown, R.id.shop_getter_people), text(shown, R.id.shop_getter_phone), text(shown, R.id.shop_getter_address)));

		MyIntergralActivity points = tap(main, R.id.ll_user_myAccumulatePoints);
		ListView log = points.findViewById(R.id.listview);
		AppHost.idleUntil(() -> log.getAdapter().getCount() == 3);
		AppHost.idleUntil(() -> "1100".equals(text(points, R.id.tv_current_points))); // the member's reply, not the log's, fills it
		// The single log entry carries the order's createDate and the spent 100 as -100.
		assertEquals(Arrays.asList("积分兑换：定制酒杯", date, "-100"), rows(log));
	}

	/** Too few points: the detail refuses; no address: the exchange asks for one; points spent meanwhile: the server refuses; an item gone: nothing opens. */
	@Test
	public void exchangeIsRefusedWithoutPointsOrAddress() {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("2");
		main.findViewById(R.id.Btn_tab_user).performClick();
		// Member 2 holds 50 points, fewer than the first item's 100.
		AppHost.idleUntil(() -> MyApp.getUserBean().getPoint() == 50);
		IntergralMallActivity mall = tap(main, R.id.kv_user_creditMall);
		GridView grid = mall.findViewById(R.id.xgridview);
		AppHost.idleUntil(() -> grid.getAdapter().getCount() == 3);
		PointMallDetailActivity cup = item(mall, 0);
		cup.findViewById(R.id.tv_now_exchange).performClick();
		// The detail refuses on its own with a toast and starts nothing.
		assertEquals("积分不足 不能兑换", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cup).getNextStartedActivity());

		// The third item is one member 2 can afford; with no address on the server, the exchange
		// screen shows its placeholder and its button only toasts.
		NowExchangeActivity bag = tap(item(mall, 2), R.id.tv_now_exchange);
		AppHost.idleUntil(() -> text(bag, R.id.phone).equals("请选择收货地址"));
		bag.findViewById(R.id.tv_now_exchange).performClick();
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

		address("2");
		// With an address, the first exchange spends all 50 points (50 - 50 = 0); a fresh detail
		// still lets a second attempt through, and the server's reply refuses it, so one order and
		// zero points remain.
		assertEquals("兑换成功", exchange(tap(item(mall, 2), R.id.tv_now_exchange)));
		assertEquals("积分不足", exchange(tap(item(mall, 2), R.id.tv_now_exchange)));
		assertEquals(0, ShopServer.row("members", "2").get("point").getAsInt());
		assertEquals(1, ShopServer.db.getAsJsonArray("pointOrders").size());

		ShopServer.db.getAsJsonArray("pointProducts").remove(0); // off the mall meanwhile: its detail answers 404, 立即兑换 opens nothing
		grid.setSelection(0);
		// The cell's child index is its position minus the first visible position, as in item.
		AppHost.idleUntil(() -> laidOut(grid) && grid.getChildAt(0 - grid.getFirstVisiblePosition()) != null);
		grid.getChildAt(0 - grid.getFirstVisiblePosition()).performClick();
		PointMallDetailActivity gone = AppHost.next(mall);
		// The private loadingDialog is read by reflection; its closing marks the failed detail
		// request as ended.
		LoadingDialog loading = ReflectionHelpers.getField(gone, "loadingDialog");
		AppHost.idleUntil(() -> !loading.isShowing());
		gone.findViewById(R.id.tv_now_exchange).performClick();
		// With the item gone, the button neither starts a screen nor closes the detail.
		assertNull(shadowOf(gone).getNextStartedActivity());
		assertFalse(gone.isFinishing());
	}

	/** The mall loads its next page at the grid's end; no log and no exchanges show the empty views. */
	@Test
	public void mallPagesAndEmptyListsShowTheirViews() {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		// Ten copies of product 3 with ids 4 to 13 make 13 products, more than the first load of
		// at least ten brings.
		for (int i = 4; i <= 13; i++) {
			JsonObject p = ShopServer.row("pointProducts", "3").deepCopy();
			p.addProperty("id", String.valueOf(i));
			p.addProperty("name", "礼品" + i);
			ShopServer.db.getAsJsonArray("pointProducts").add(p);
		}
		IntergralMallActivity mall = tap(main, R.id.Btn_tab_user, R.id.kv_user_creditMall);
		GridView grid = mall.findViewById(R.id.xgridview);
		AppHost.idleUntil(() -> grid.getAdapter().getCount() >= 10);
		// Scrolling to the last loaded cell reaches the grid's end, which asks for the next page;
		// a count of 13 means the rest arrived.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		AppHost.idleUntil(() -> laidOut(grid) && grid.getAdapter().getCount() == 13);
		assertEquals("礼品13", ((IntergralGoods) grid.getAdapter().getItem(12)).getProductName());

		MyIntergralActivity points = tap(main, R.id.ll_user_myAccumulatePoints);
		// Both the points log and the exchange list show their empty views, while the current
		// points still come from the member's reply.
		AppHost.idleUntil(() -> points.findViewById(R.id.ll_nodata).isShown());
		AppHost.idleUntil(() -> "1200".equals(text(points, R.id.tv_current_points)));
		ExchangeListActivity exchanges = tap(main, R.id.kv_user_exchangeList);
		AppHost.idleUntil(() -> exchanges.findViewById(R.id.contanierEmpty).isShown());
	}

	/** Opens the detail of the mall's item at that place. */
	static PointMallDetailActivity item(IntergralMallActivity mall, int at) {
		GridView grid = mall.findViewById(R.id.xgridview);
		// setSelection scrolls the cell into view; its child index is its position less the first
		// visible one, e.g. at = 2 with first visible 0 is child 2. The wait on a non-empty title
		// lets the detail's request fill the screen before it is returned.
		grid.setSelection(at);
		AppHost.idleUntil(() -> laidOut(grid) && grid.getChildAt(at - grid.getFirstVisiblePosition()) != null);
		grid.getChildAt(at - grid.getFirstVisiblePosition()).performClick();
		PointMallDetailActivity detail = AppHost.next(mall);
		AppHost.idleUntil(() -> !text(detail, R.id.tv_title).isEmpty());
		return detail;
	}

	/** Lets the frames pass that lay a list out after its data came (always true). */
	static boolean laidOut(View list) {
		// Advances the main looper's clock by 20 ms and runs whatever falls due; returning true
		// lets it sit inside a polled condition joined with &&.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return true;
	}

	/** Confirms the exchange and answers the message of the dialog that follows. */
	static String exchange(NowExchangeActivity now) {
		// Waits for the receiver line, which needs the address, then confirms and returns the
		// message of the dialog that replaces the confirmation, whether success or the server's
		// refusal.
		AppHost.idleUntil(() -> text(now, R.id.userNameTxt).startsWith("收货人："));
		now.findViewById(R.id.tv_now_exchange).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_true).performClick();
		AppHost.idleUntil(() -> AppHost.lastDialog(ExchangeSuccessDialog.class) != confirm);
		return text(AppHost.lastDialog(ExchangeSuccessDialog.class), R.id.tv_msg);
	}

	/** The member's address on the server, as the address screens leave one. */
	static void address(String memberId) {
		// Builds one default address row with id 1 for the member; JsonObject.add under an
		// existing name replaces it, so the addresses table holds only this row.
		JsonObject a = new JsonObject();
		for (String[] kv : new String[][] { { "id", "1" }, { "memberId", memberId }, { "contact", "张三" }, { "gender", "1" }, { "phone", "13900000000" },
				{ "street", "合肥市瑶海区东门路" }, { "detail", "20号" }, { "addressDefault", "1" }, { "cityId", "1" } }) {
			a.addProperty(kv[0], kv[1]);
		}
		JsonArray all = new JsonArray();
		all.add(a);
		ShopServer.db.add("addresses", all);
	}

	static String text(Object in, int id) {
		// Looks the view up in a Dialog or an Activity; any other kind of holder fails the cast.
		TextView v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
		return v.getText().toString();
	}
}
