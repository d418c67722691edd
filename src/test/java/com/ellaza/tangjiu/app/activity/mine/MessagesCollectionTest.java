/*
 * Checks the member's message list, split by type into two pages, and the collected-products list:
 * their contents and order, opening items, adding to the cart, deleting chosen entries, and paging
 * and refresh edge cases. Rows are written straight into ShopServer.db before a screen opens.
 * Because the lists are ListViews with a header and a footer, adapter counts include those two
 * rows, and item() skips the header. The static helpers here (row, userTab, item, rowText, lists)
 * are shared with the other tests by static import.
 */
package com.ellaza.tangjiu.app.activity.mine;

import static org.junit.Assert.*;
import static com.ellaza.tangjiu.app.activity.mine.LoginTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.detail.ProDetailsActivity;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.mine.CouponsTest;
import com.ellaza.tangjiu.app.push.PushNoticeTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Jobs 19 and 20: the member's messages by type and collected products, each deleted by choice. */
@RunWith(RobolectricTestRunner.class)
public class MessagesCollectionTest {

	/** Puts a row into a table of the server. */
	static void row(String table, String... kv) {
		// Arguments alternate key and value, and every value is stored as a string; an odd count
		// fails on kv[i + 1], for example three arguments when i = 2.
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
		// The table's array is created the first time a row goes into a table that does not exist
		// yet.
		if (!ShopServer.db.has(table)) ShopServer.db.add(table, new JsonArray());
		ShopServer.db.getAsJsonArray(table).add(o);
	}

	/** The member's user tab with member 1 logged in. */
	static MainActivity userTab() {
		// Logging in has to happen before the tab is opened, so that the tab loads member 1.
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		main.findViewById(R.id.Btn_tab_user).performClick();
		// Waiting for the nickname ensures the tab has its server data before callers read or tap
		// anything.
		AppHost.idleUntil(() -> "老会员".equals(text(main, R.id.tv_user_username)));
		return main;
	}

	/** Row i of a list (after its header), laid out. */
	static View item(ListView list, int i) {
		// A ListView that has not been measured and laid out has no child views; a 1080×4000 exact
		// layout creates the rows that fit in that height.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		// Index 0 of the laid-out children is the header, so row i is child i + 1; a row beyond
		// the 4000-pixel height is null.
		return list.getChildAt(i + 1);
	}

	/**
	 * Reads the text of the TextView with the given id inside one list row.
	 */
	static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void messagesByTypeAndDeleteChosen() {
		// Member 1 gets three messages: two of type 2 and one of type 1. Message 4 belongs to
		// member 2 and must not appear.
		MainActivity main = userTab();
		row("messages", "id", "1", "memberId", "1", "type", "2", "title", "充值成功", "content", "您已成功充值50.00元", "createDate", "2024-05-01 10:00:00");
		row("messages", "id", "2", "memberId", "1", "type", "2", "title", "订单已送达", "content", "请查收", "createDate", "2024-05-02 10:00:00");
		row("messages", "id", "3", "memberId", "1", "type", "1", "title", "服务升级", "content", "东门店已支持1小时送达。", "createDate", "2024-05-03 10:00:00");
		row("messages", "id", "4", "memberId", "2", "type", "2", "title", "别人的", "content", "-", "createDate", "2024-05-03 10:00:00");
		main.findViewById(R.id.kv_user_myMsg).performClick();
		MyMessageActivity messages = AppHost.next(main);
		// The static fragments list has to hold both pages before lists() is called. The counts 4
		// and 3 are two messages and one message, each plus a header and a footer.
		AppHost.idleUntil(() -> MyMessageActivity.fragments.size() == 2 && lists(messages)[0].getAdapter().getCount() == 4 && lists(messages)[1].getAdapter().getCount() == 3);
		ListView user = lists(messages)[0], system = lists(messages)[1];
		assertEquals(4, user.getAdapter().getCount());
		// Newest first: the 05-02 message comes before the 05-01 one.
		assertEquals("订单已送达", rowText(item(user, 0), R.id.tv_message_title));
		assertEquals("充值成功", rowText(item(user, 1), R.id.tv_message_title));
		assertEquals("服务升级", rowText(item(system, 0), R.id.tv_message_title));

		// The title bar's right button switches the current page into selection mode and then
		// confirms the deletion.
		TextView button = messages.findViewById(R.id.tvbt_right);
		button.performClick();
		assertEquals("确定", button.getText().toString());
		button.performClick();
		// Confirming with nothing checked is refused with a toast and deletes nothing.
		assertEquals("您还没有选择要删除的消息", ShadowToast.getTextOfLatestToast());
		button.performClick();
		// Row 1 is the older message, id 1, so only that server row goes and the count drops from
		// 4 to 3.
		item(user, 1).findViewById(R.id.cb_message_select).performClick();
		button.performClick();
		AppHost.idleUntil(() -> ShopServer.row("messages", "1") == null && user.getAdapter().getCount() == 3);
		assertEquals("订单已送达", rowText(item(user, 0), R.id.tv_message_title));
		assertNotNull(ShopServer.row("messages", "2"));

		((ViewPager) messages.findViewById(R.id.viewpager)).setCurrentItem(1);
		button.performClick();
		CheckBox box = item(system, 0).findViewById(R.id.cb_message_select);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.performClick();
		button.performClick();
		// The empty view sits beside the list under the same parent. Once the page's only message
		// is deleted, the list hides and that view shows.
		View empty = ((View) system.getParent()).findViewById(R.id.tv_empty);
		AppHost.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertNull(ShopServer.row("messages", "3"));
		assertEquals(View.GONE, system.getVisibility());
	}

	/** A next page gone meanwhile (messages deleted elsewhere): the loaded ones stay; logged out by a login elsewhere, a pull refresh is refused and its header closes. */
	@Test
	public void messagesStayWhenTheirNextPageIsGoneAndARefusedRefreshEnds() throws Exception {
		MainActivity main = userTab();
		// Twelve messages are more than one page: the first load shows ten, and 10 + header +
		// footer = 12.
		for (int i = 1; i <= 12; i++) row("messages", "id", "" + i, "memberId", "1", "type", "2", "title", "消息" + i, "content", "-", "createDate", "2024-05-01 10:00:00");
		main.findViewById(R.id.kv_user_myMsg).performClick();
		MyMessageActivity messages = AppHost.next(main);
		AppHost.idleUntil(() -> MyMessageActivity.fragments.size() == 2 && lists(messages)[0].getAdapter().getCount() == 12);
		ListView user = lists(messages)[0];
		TextView more = CouponsTest.footer(user);
		// Removing the first two server rows leaves ten, so the page after the first ten comes
		// back empty.
		ShopServer.db.getAsJsonArray("messages").remove(0);
		ShopServer.db.getAsJsonArray("messages").remove(0);
		more.performClick();
		// The wait also ends if the whole list hides, so the next two checks tell a kept list
		// apart from a wiped one.
		AppHost.idleUntil(() -> more.getVisibility() == View.GONE || user.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, user.getVisibility());
		assertEquals(12, user.getAdapter().getCount());

		// A type-0 push message ends member 1's session before the refresh is sent.
		PushNoticeTest.push("MESSAGE", "message", PushNoticeTest.message("账号提醒", "异地登录", 1, 0, "{\"type\":0}"));
		// AppHost.pull returns the pull header's hint text view, which should return to its idle
		// text once the refused refresh ends.
		TextView hint = AppHost.pull(user);
		AppHost.idleUntil(() -> "抱歉，访问网络异常!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("下拉刷新", hint.getText().toString());
	}

	/**
	 * Reads both lists from the static MyMessageActivity.fragments: index 0 holds the type-2
	 * messages and index 1 the system messages. It only works once both fragments have their
	 * views.
	 */
	static ListView[] lists(MyMessageActivity a) {
		return new ListView[] { MyMessageActivity.fragments.get(0).getView().findViewById(R.id.listview),
				MyMessageActivity.fragments.get(1).getView().findViewById(R.id.listview) };
	}

	@Test
	public void collectionOpensAddsToCartAndDeletesChosen() {
		MainActivity main = userTab();
		// Two collected inventories, 201 and 203; with a header and a footer the adapter count is
		// 4.
		row("collects", "id", "1", "memberId", "1", "inventoryId", "201");
		row("collects", "id", "2", "memberId", "1", "inventoryId", "203");
		main.findViewById(R.id.kv_user_myCollections).performClick();
		GoodsCollectionActivity collection = AppHost.next(main);
		ListView list = collection.findViewById(R.id.listview);
		AppHost.idleUntil(() -> list.getAdapter().getCount() == 4);
		// The later collect (id 2, inventory 203) is listed first.
		assertEquals("汇源100%橙汁", rowText(item(list, 0), R.id.tv_goodscollectionItem_title));
		assertEquals("¥12.8", rowText(item(list, 0), R.id.tv_goodscollectionItem_price));
		assertEquals("农夫山泉饮用天然水", rowText(item(list, 1), R.id.tv_goodscollectionItem_title));

		// The position passed counts the header, so position 1 is the first product.
		list.performItemClick(item(list, 0), 1, 1);
		Intent detail = shadowOf(collection).getNextStartedActivity();
		assertEquals(ProDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("203", detail.getStringExtra("KEY_ID"));
		assertEquals("2", detail.getStringExtra("KEY_STORE_ID"));

		// The row's plus button puts inventory 203 into the local cart database.
		item(list, 0).findViewById(R.id.ivbt_plus).performClick();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("203", DBManager.getInstance(collection).getCartHandler().getCartItem("1008").getInventoryId());

		TextView edit = collection.findViewById(R.id.tvbt_right);
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		// Deleting in edit mode with no row checked is refused with a toast.
		collection.findViewById(R.id.tvbt_goodscollection_delete).performClick();
		assertEquals("您还没有选择要删除的商品", ShadowToast.getTextOfLatestToast());
		item(list, 0).findViewById(R.id.cb_goodscollectionItem_select).performClick();
		collection.findViewById(R.id.tvbt_goodscollection_delete).performClick();
		// Checking row 0 deletes collect 2 on the server; the count goes from 4 to 3, and edit
		// mode ends, so the button reads 编辑 again.
		AppHost.idleUntil(() -> ShopServer.row("collects", "2") == null && list.getAdapter().getCount() == 3);
		assertEquals("编辑", edit.getText().toString());
		assertEquals("农夫山泉饮用天然水", rowText(item(list, 0), R.id.tv_goodscollectionItem_title));

		edit.performClick();
		// Select-all followed by delete removes the last collect, and the empty layout shows
		// instead of the list.
		collection.findViewById(R.id.tvbt_goodscollection_selectAll).performClick();
		collection.findViewById(R.id.tvbt_goodscollection_delete).performClick();
		AppHost.idleUntil(() -> collection.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
		assertNull(ShopServer.row("collects", "1"));
	}
}
