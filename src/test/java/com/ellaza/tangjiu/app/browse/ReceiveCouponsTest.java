/*
 * Drives the app under Robolectric against the ShopServer data: member 1 logs in and opens the
 * coupon centre from the home tab. The test checks the listed names against the server's store-2
 * coupons, then taps the first coupon row. Success is judged by the toast, the new memberCoupons
 * record and the coupon's remaining quantity on the server. openCoupons holds the walk from the
 * main activity to the coupon screen.
 */
package com.ellaza.tangjiu.app.browse;

import static com.ellaza.tangjiu.app.browse.HomeTest.*;
import static com.ellaza.tangjiu.app.browse.MarketTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.home.ReceiveCouponsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** A logged-in member receives one of the store's coupons. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveCouponsTest {

	@Test
	public void memberReceivesAStoreCouponWhichTheMembersCouponsThenHold() {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		ReceiveCouponsActivity coupons = openCoupons(main);
		ListView list = coupons.findViewById(R.id.listview);
		List<String> names = new ArrayList<>();
		// The expected names are read from the server data at run time, so the check follows
		// whatever coupons store 2 holds rather than a fixed list.
		for (JsonElement e : ShopServer.db.getAsJsonArray("coupons")) {
			if (e.getAsJsonObject().get("storeId").getAsString().equals("2")) {
				names.add(e.getAsJsonObject().get("name").getAsString());
			}
		}
		// The list counts two rows besides the coupons, so with three store-2 coupons this idles
		// until getCount() reaches five.
		AppHost.idleUntil(() -> list.getCount() == names.size() + 2);
		assertEquals(names, all(list, R.id.tv_receive_name));
		// Row 1 is the coupon tapped next, so its denomination is checked before it is received.
		assertEquals("¥5", ((android.widget.TextView) row(list, 1).findViewById(R.id.tv_receive_denomination)).getText().toString());
		tapItem(row(list, 1));
		AppHost.idleUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new holding is taken as entry 0, which relies on memberCoupons starting empty in
		// this run.
		JsonObject held = ShopServer.db.getAsJsonArray("memberCoupons").get(0).getAsJsonObject();
		assertEquals("1 1", held.get("memberId").getAsString() + " " + held.get("couponId").getAsString());
		assertEquals(99, ShopServer.row("coupons", "1").get("quantity").getAsInt());
	}

	static ReceiveCouponsActivity openCoupons(MainActivity main) {
		View home = tab(main, "MainPage");
		// The entry is found by its text, and find returns null until the home content has loaded,
		// so it is awaited before being tapped.
		AppHost.idleUntil(() -> find(home, "领券中心") != null);
		tapItem(find(home, "领券中心"));
		return AppHost.next(main);
	}
}
