/*
 * Drives the member center as member 1, opened from the user tab, and checks what the server's
 * member row puts on screen: the name, the points, the level bar with its gap to the next level,
 * the privileges, the growth tasks and an award claim. The privilege and task sections are waited
 * for before they are read. The claim is checked on the server's member row as well as on the
 * button.
 */
package com.ellaza.tangjiu.app.activity.mine;

import static org.junit.Assert.*;
import static com.ellaza.tangjiu.app.activity.mine.LoginTest.*;
import static com.ellaza.tangjiu.app.activity.mine.MessagesCollectionTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The member center's level bar, privileges and tasks; a done task's award reaches the member's points. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {

	@Test
	public void levelPrivilegesTasksAndAward() {
		// userTab (static import from MessagesCollectionTest) returns the main activity with
		// member 1 logged in and the user tab already showing the nickname.
		MainActivity main = userTab();
		main.findViewById(R.id.kv_user_memberCenter).performClick();
		// AppHost.next returns the activity that the click just started, so it has to come right
		// after the click.
		MemberCenterActivity center = AppHost.next(main);
		assertEquals("老会员", text(center, R.id.tv_membercenter_username));
		assertEquals("我的积分：1200", text(center, R.id.tv_membercenter_myIntergral));
		assertEquals("我的成长值：1200", text(center, R.id.tv_membercenter_pointRate));
		// member 1 has 1200 points: level 3 (500 to 1999), the bar's second mark
		assertEquals("1200/1999", text(center, R.id.tv_viplevel_current));
		// The gap is the level's top minus the points: 1999 − 1200 = 799.
		assertEquals("距离下一等级还需要799积分", text(center, R.id.tv_viplevel_distancetoNextLevel));
		ImageView mark = center.findViewById(R.id.iv_viplevel_v2);
		// The mark is identified by the drawable resource it was created from, not by its pixels.
		assertEquals(R.drawable.bar_v2, shadowOf(mark.getDrawable()).getCreatedFromResId());

		ViewGroup privileges = center.findViewById(R.id.ll_membercenter_myprivileges);
		View tasks = center.findViewById(R.id.ll_membercenter_growthtask);
		// Both sections start hidden and become visible only after their data arrives, so their
		// children are read only after this wait.
		AppHost.idleUntil(() -> privileges.getVisibility() == View.VISIBLE && tasks.getVisibility() == View.VISIBLE);
		// In each privilege row, child 1 holds the title text.
		assertEquals("新人优惠券", ((TextView) ((ViewGroup) privileges.getChildAt(0)).getChildAt(1)).getText().toString());
		assertEquals("免运费", ((TextView) ((ViewGroup) privileges.getChildAt(2)).getChildAt(1)).getText().toString());
		// The fourth slot stays GONE, so nothing is shown after the third slot.
		assertEquals(View.GONE, privileges.getChildAt(3).getVisibility());

		assertEquals("完善个人资料", text(center, R.id.tv_membercenter_title_task1));
		assertEquals("首次充值", text(center, R.id.tv_membercenter_title_task2));
		assertEquals("邀请好友", text(center, R.id.tv_membercenter_title_task4));
		assertEquals("未执行", text(center, R.id.tvbt_membercenter_task2));
		// A pending task's label must not be drawn in white, or it would disappear on the white
		// row.
		assertNotEquals("未执行 reads on its white row", Color.WHITE, ((TextView) center.findViewById(R.id.tvbt_membercenter_task2)).getCurrentTextColor());
		center.findViewById(R.id.tvbt_membercenter_task2).performClick();
		// Tapping a pending recharge task starts the savings account screen.
		assertEquals(SavingsAccountActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());

		// member 2 came by member 1's referral: that task is done, its award waits
		assertEquals("未领取", text(center, R.id.tvbt_membercenter_task4));
		// tapUntilToast (from LoginTest) claims the award; the button's text changes only
		// afterwards, hence the wait on the next line.
		tapUntilToast(center, R.id.tvbt_membercenter_task4, "领取成功");
		AppHost.idleUntil(() -> "已完成".equals(text(center, R.id.tvbt_membercenter_task4)));
		// The member's server points go from 1200 to 1230, which means a 30-point award was added.
		assertEquals(1230, ShopServer.row("members", "1").get("point").getAsInt());
	}
}
