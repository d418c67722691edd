/*
 * Logs member 1 in, seeds a balance and two coupons, and checks what the user tab shows from the
 * server: names, wallet, points, unused coupons, VIP mark and referral counts. Each entry is then
 * tapped through open(), which checks the activity started and returns its intent for extras.
 * Member 1's points and referral counts come from the server's existing data.
 */
package com.ellaza.tangjiu.app.activity.mine;

import static org.junit.Assert.*;
import static com.ellaza.tangjiu.app.activity.mine.LoginTest.*;
import static com.ellaza.tangjiu.app.activity.mine.MessagesCollectionTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.card.CardManagerActivity;
import com.ellaza.tangjiu.app.bean.UserBean;
import com.ellaza.tangjiu.app.widget.KeyValueRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The user tab shows the member from the server, and each entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

	/** Taps the entry and returns what the tab started. */
	static Intent open(MainActivity main, int id, Class<?> screen) {
		// getNextStartedActivity takes the intent out of the queue, so each call sees only what
		// this tap started. If nothing started, started is null and the next line fails.
		main.findViewById(id).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void memberDataAndEntries() {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		// A balance of 88.5 should show with two decimals, as ￥88.50.
		ShopServer.row("members", "1").addProperty("balance", 88.5);
		row("memberCoupons", "id", "1", "memberId", "1", "couponId", "2", "used", "0");
		// Coupon 2 is used, so only one coupon counts on the tab.
		row("memberCoupons", "id", "2", "memberId", "1", "couponId", "1", "used", "1");
		main.findViewById(R.id.Btn_tab_user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		KeyValueRow first = main.findViewById(R.id.kv_user_Hierarchy1);
		// Both the nickname and the first-level count are waited for, because the referral counts
		// arrive after the member's data.
		AppHost.idleUntil(() -> "老会员".equals(text(main, R.id.tv_user_username)) && "1".equals(first.getValue()));
		assertEquals("老会员", text(main, R.id.tv_user_name));
		// The wallet value is rich text; comparing it to Html.fromHtml(...).toString() compares
		// only the visible characters, not the red color.
		assertEquals(Html.fromHtml("我的余额：<font color='red'>￥88.50</font>").toString(),
				((KeyValueRow) main.findViewById(R.id.kv_user_mywallet)).getValue());
		assertEquals("我的积分：1200", text(main, R.id.tv_user_accumulatePoints));
		assertEquals("优惠券：1", text(main, R.id.tv_user_coupons));
		ImageView vip = main.findViewById(R.id.iv_user_viplevel);
		assertEquals(View.VISIBLE, vip.getVisibility());
		// 1200 points show the v2 VIP icon.
		assertEquals(R.drawable.icon_viplevel_v2, shadowOf(vip.getDrawable()).getCreatedFromResId());
		assertEquals("2", ((KeyValueRow) main.findViewById(R.id.kv_user_myHierarchy)).getValue());
		assertEquals("1", ((KeyValueRow) main.findViewById(R.id.kv_user_Hierarchy2)).getValue());

		// The orders entry opens at tab index 0, and the pending-payment shortcut opens at index
		// 1.
		assertEquals(0, open(main, R.id.kv_user_myOrder, MyOrdersActivity.class).getIntExtra("index", -1));
		assertEquals(1, open(main, R.id.ll_user_myorder_willpay, MyOrdersActivity.class).getIntExtra("index", -1));
		assertEquals("USER", open(main, R.id.kv_user_myAddr, MyAddressActivity.class).getStringExtra("KEY_ACTION"));
		open(main, R.id.ll_user_myCoupons, MyCouponsActivity.class);
		open(main, R.id.ll_user_myAccumulatePoints, MyIntergralActivity.class);
		open(main, R.id.kv_user_mywallet, MyWalletActivity.class);
		open(main, R.id.kv_user_myMsg, MyMessageActivity.class);
		open(main, R.id.kv_user_myCollections, GoodsCollectionActivity.class);
		open(main, R.id.kv_user_feedback, FeedBackActivity.class);
		open(main, R.id.kv_user_recFriends, RecToFriendsActivity.class);
		open(main, R.id.kv_user_creditMall, IntergralMallActivity.class);
		open(main, R.id.kv_user_exchangeList, ExchangeListActivity.class);
		open(main, R.id.kv_user_card, CardManagerActivity.class);
		open(main, R.id.tvbt_user_settings, SettingsActivity.class);
		// The member center receives the member as a serialized bean under "data".
		UserBean member = (UserBean) open(main, R.id.kv_user_memberCenter, MemberCenterActivity.class).getSerializableExtra("data");
		assertEquals(1200, member.getPoint());
		Intent level = open(main, R.id.kv_user_Hierarchy1, HierarchicalRelationshipActivity.class);
		// The first-level entry passes its title, its level and its member count, 1, as strings.
		assertEquals("一级普通会员", level.getStringExtra("TITLE"));
		assertEquals("1", level.getStringExtra("LEVEL"));
		assertEquals("1", level.getStringExtra("NUMBER"));
	}
}
