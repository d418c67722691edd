/*
 * Runs the app under Robolectric against the in-process ShopServer, whose JSON tables the tests
 * seed or read to build the texts the coupon screens must show. Each test starts the app and logs
 * a member in before it opens any screen. The helpers tap views in order and return the activity
 * the last tap started, search a view tree depth-first, and flatten the visible texts of list rows
 * between header and footer. PointsTest and WalletTest reuse tap, rows and texts.
 */
package com.ellaza.tangjiu.app.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.home.ReceiveCouponsActivity;
import com.ellaza.tangjiu.app.activity.mine.MyCouponsActivity;
import com.ellaza.tangjiu.app.adapter.HomeCateAdapter;
import com.ellaza.tangjiu.app.push.PushNoticeTest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import shopserver.ShopServer;

/** My coupons: a coupon received at the coupon centre shows in my coupons with its amount, rule and date. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

	/** A received coupon shows; logged out by a login elsewhere, a pull refresh is refused and its header closes. */
	@Test
	public void receivedCouponShowsInMyCoupons() throws Exception {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		MyCouponsActivity none = tap(main, R.id.Btn_tab_user, R.id.ll_user_myCoupons);
		// Before anything is received, my coupons must show its empty view; the test then goes on
		// from the main activity.
		AppHost.idleUntil(() -> none.findViewById(R.id.rl_empty).isShown());

		// Searches the whole window for the grid whose adapter is the home category adapter; its
		// first menu entry opens the coupon centre.
		GridView menus = find(main.getWindow().getDecorView(), GridView.class, g -> g.getAdapter() instanceof HomeCateAdapter);
		AppHost.idleUntil(() -> menus.getAdapter().getCount() > 0);
		menus.performItemClick(null, 0, 0);
		ReceiveCouponsActivity centre = AppHost.next(main);
		ListView offered = centre.findViewById(R.id.listview);
		// The list's adapter also counts a header and a footer, so more than 2 means at least one
		// offered coupon, and position 1 is the first one past the header.
		AppHost.idleUntil(() -> offered.getAdapter().getCount() > 2);
		offered.performItemClick(null, 1, 0);
		AppHost.idleUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));

		// The user tab is still open from the first tap, so only the my-coupons entry is tapped
		// this time.
		MyCouponsActivity mine = tap(main, R.id.ll_user_myCoupons);
		ListView list = mine.findViewById(R.id.listview);
		AppHost.idleUntil(() -> list.getAdapter().getCount() > 2);
		// Expected texts come from the server's rows: the held coupon's couponId leads to its
		// coupon row, and the whole rows list must equal those four texts, so exactly one coupon
		// shows.
		JsonObject held = ShopServer.db.getAsJsonArray("memberCoupons").get(0).getAsJsonObject();
		assertEquals("1", held.get("memberId").getAsString());
		JsonObject c = ShopServer.row("coupons", held.get("couponId").getAsString());
		assertEquals(List.of("¥" + c.get("denomination").getAsString(), c.get("name").getAsString(),
				"满" + c.get("limitMoney").getAsString() + "元可用", "有效期至" + c.get("endDate").getAsString()), rows(list));

		PushNoticeTest.push("MESSAGE", "message", PushNoticeTest.message("账号提醒", "异地登录", 1, 0, "{\"type\":0}"));
		// AppHost.pull returns the header's hint text; after the refused refresh it must read its
		// resting pull text again.
		TextView hint = AppHost.pull(list);
		AppHost.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("下拉刷新", hint.getText().toString());
	}

	/** Ten coupons a page: the footer loads the rest and then goes. */
	@Test
	public void myCouponsLoadTheNextPageFromTheFooter() {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		JsonArray held = new JsonArray();
		for (int i = 1; i <= 12; i++) {
			JsonObject mc = new JsonObject();
			mc.addProperty("id", String.valueOf(i));
			mc.addProperty("memberId", "1");
			// 1 + i % 4 cycles the couponId through 2, 3, 4, 1, so i = 1 gives 2 and i = 4 gives
			// 1.
			mc.addProperty("couponId", String.valueOf(1 + i % 4));
			mc.addProperty("used", "0");
			held.add(mc);
		}
		// JsonObject.add under a name already present replaces that member, so the memberCoupons
		// table becomes exactly these twelve rows.
		ShopServer.db.add("memberCoupons", held);
		MyCouponsActivity mine = tap(main, R.id.Btn_tab_user, R.id.ll_user_myCoupons);
		ListView list = mine.findViewById(R.id.listview);
		// 12 is a first page of ten rows plus header and footer; after the footer click, 14 is all
		// twelve rows plus the same two.
		AppHost.idleUntil(() -> list.getAdapter().getCount() == 12);
		TextView more = footer(list);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		AppHost.idleUntil(() -> list.getAdapter().getCount() == 14);
		assertEquals(View.GONE, more.getVisibility());
		// Each row gives four texts, so texts 40 to 43 are the eleventh row, the first one of the
		// second page.
		assertEquals(List.of("¥3", "满30减3", "满30元可用", "有效期至2099-12-31"), rows(list).subList(40, 44));
	}

	/** The "more" footer of an XListView. */
	public static TextView footer(ListView list) {
		// Asks the adapter for its last position, which is the footer, and finds the hint text
		// inside it.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_hint_textview);
	}

	/** The texts the list's rows show, past its header. */
	static List<String> rows(ListView list) {
		// Idles the main looper first so posted updates reach the adapter; positions 0 and count -
		// 1 are the header and footer and are skipped.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> l = new ArrayList<>();
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			l.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return l;
	}

	/** Taps the views one after another, then opens the activity the last tap started. */
	static <T extends Activity> T tap(Activity on, int... ids) {
		// Each click is followed by idling the main looper, so each id is looked up only after the
		// previous click's effects have run; AppHost.next then gives the activity the clicks
		// started.
		for (int id : ids) {
			on.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return AppHost.next(on);
	}

	/**
	 * Pre-order depth-first search: a matching view wins over its children, and earlier children
	 * win over later ones; null when nothing in the tree matches.
	 */
	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> type, Predicate<T> test) {
		if (type.isInstance(v) && test.test((T) v)) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown texts under a view. */
	static List<String> texts(View v) {
		List<String> l = new ArrayList<>();
		// Only a TextView's own visibility is checked, and children are walked whatever their
		// parent's visibility, so a visible text under a GONE parent still counts.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			l.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				l.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return l;
	}
}
