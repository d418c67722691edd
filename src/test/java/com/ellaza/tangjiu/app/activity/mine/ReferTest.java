/*
 * Checks the refer-a-friend screen and the referral levels on the user tab. Sharing should send
 * member 1's link with their id as referrer. The levels test seeds extra referred members, checks
 * the per-level counts, opens the first level's paged list and loads its second page.
 */
package com.ellaza.tangjiu.app.activity.mine;

import static org.junit.Assert.*;
import static com.ellaza.tangjiu.app.activity.mine.LoginTest.*;
import static com.ellaza.tangjiu.app.activity.mine.MessagesCollectionTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.widget.KeyValueRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The member's link shared to friends, and the referral levels with their list pages. */
@RunWith(RobolectricTestRunner.class)
public class ReferTest {

	@Test
	public void shareCarriesTheMembersLink() {
		MainActivity main = userTab();
		main.findViewById(R.id.kv_user_recFriends).performClick();
		RecToFriendsActivity refer = AppHost.next(main);
		// The share text arrives from the server; tapping share before it is there would send an
		// incomplete text.
		AppHost.idleUntil(() -> text(refer, R.id.et_recToFriends).startsWith("我在糖酒便利购物"));
		refer.findViewById(R.id.tvbt_recToFriends).performClick();
		// The started activity is a chooser, and the send intent sits inside it under
		// EXTRA_INTENT.
		Intent send = shadowOf(refer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("智慧同城", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The link ends in referrer=1, member 1's id.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://shop.example/emart/page/share.html?referrer=1"));
	}

	@Test
	public void levelsAndTheirPagedList() {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		// eleven more members came by member 1's link: twelve on the first level, two pages of ten
		for (int i = 10; i < 21; i++)
			row("members", "id", "" + i, "phone", "138000000" + i, "nickname", "", "logo", "", "referrerId", "1");
		main.findViewById(R.id.Btn_tab_user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		KeyValueRow all = main.findViewById(R.id.kv_user_myHierarchy), first = main.findViewById(R.id.kv_user_Hierarchy1);
		// 13 in total is 12 on the first level plus the one member on the second.
		AppHost.idleUntil(() -> "13".equals(all.getValue()));
		assertEquals("12", first.getValue());
		assertEquals("1", ((KeyValueRow) main.findViewById(R.id.kv_user_Hierarchy2)).getValue());
		all.performClick();
		// Tapping the total unfolds the per-level rows.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_HierarchyView).getVisibility());
		main.findViewById(R.id.kv_user_Hierarchy3).performClick();
		// A level with nobody in it answers with a toast instead of a screen.
		assertEquals("尚未发展三级普通会员", ShadowToast.getTextOfLatestToast());

		first.performClick();
		HierarchicalRelationshipActivity levels = AppHost.next(main);
		assertEquals("12", text(levels, R.id.tv_recNumber));
		ListView list = levels.findViewById(R.id.listview);
		// 12 is a page of ten members plus the list's header and footer.
		AppHost.idleUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("昵称：小二", rowText(item(list, 0), R.id.tv_top));
		assertEquals("推荐上级：1", rowText(item(list, 0), R.id.tv_bottom));
		View more = levels.findViewById(R.id.xlistview_footer_hint_textview);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The second page adds the last two members, making 14, and the more hint hides because
		// nothing is left.
		AppHost.idleUntil(() -> list.getAdapter().getCount() == 14);
		assertEquals(View.GONE, more.getVisibility());
		// With an empty nickname the row shows the phone number: for i = 20 that is 13800000020.
		assertEquals("昵称：13800000020", rowText(item(list, 11), R.id.tv_top));
	}
}
