/*
 * Tests the making-up-order zone. The test puts a Market product in the cart so the cart tab
 * offers the zone entry, marks product 206 as sold out, and opens the zone. For each price range
 * in the server's home data it selects the matching tab and waits for that page's list. It then
 * checks that every price shown falls inside the range and collects the titles. In range 2 adding
 * the sold-out product is refused; in range 3 its single product is added. The collected titles,
 * the cart line and the zone's cart badge are checked at the end; rangeList finds a page's list by
 * the rangeId argument of its fragment.
 */
package com.ellaza.tangjiu.app.browse;

import static com.ellaza.tangjiu.app.browse.HomeTest.*;
import static com.ellaza.tangjiu.app.browse.MarketTest.*;
import static org.junit.Assert.*;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.mine.MakingUpOrderZoneActivity;
import com.ellaza.tangjiu.app.database.DBManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The making-up-order zone's price ranges and their products, added to the cart. */
@RunWith(RobolectricTestRunner.class)
public class MakingUpZoneTest {

	@Test
	public void zoneShowsEachPriceRangesProductsAndAddsThemToTheCart() {
		MainActivity main = AppHost.startApp();
		main.findViewById(R.id.Btn_tab_market).performClick();
		ListView market = tab(main, "MarketPage").findViewById(R.id.xlistview);
		AppHost.idleUntil(() -> market.getCount() > 2);
		// Putting one Market product in the cart is what makes the cart tab show the zone entry
		// waited for below.
		row(market, 1).findViewById(R.id.addBtn).performClick();
		main.findViewById(R.id.Btn_tab_cart).performClick();
		View cart = tab(main, "CartPage");
		AppHost.idleUntil(() -> cart.findViewById(R.id.ll_zoneview).isShown());
		synchronized (ShopServer.class) {
			// The count is set before the zone opens, so the zone's replies already carry the
			// product as sold out.
			ShopServer.row("products", "206").addProperty("count", 0); // 维达抽纸 sold out
		}
		cart.findViewById(R.id.ll_zoneview).performClick();
		MakingUpOrderZoneActivity zone = AppHost.next(main);
		// The screen's own cart icon is the view pager's sibling at index 1, so its badge is read
		// rather than one inside a page.
		View icon = ((ViewGroup) zone.findViewById(R.id.viewpager).getParent()).getChildAt(1); // the screen's, not a page's
		TextView badge = icon.findViewById(R.id.tv_cart_count);
		TabLayout tabs = zone.findViewById(R.id.tablayout);
		AppHost.idleUntil(() -> tabs.getTabCount() == 3);
		List<String> seen = new ArrayList<>();
		for (JsonElement e : ShopServer.db.getAsJsonObject("home").getAsJsonArray("priceRanges")) {
			JsonObject range = e.getAsJsonObject();
			// Tabs are placed by rangeId minus one: rangeId "2" is tab index 1.
			TabLayout.Tab tab = tabs.getTabAt(Integer.parseInt(range.get("rangeId").getAsString()) - 1);
			assertEquals(range.get("rangeInfo").getAsString(), tab.getText().toString());
			tab.select();
			String id = range.get("rangeId").getAsString();
			// Row 1 of a page's list is read as the grid holding the range's products; the page's
			// fragment may not exist yet, so rangeList is called again on each poll.
			AppHost.idleUntil(() -> rangeList(zone, id) != null && rangeList(zone, id).getCount() == 3);
			View grid = row(rangeList(zone, id), 1);
			for (String price : texts(grid, R.id.tv_makinguporder_price)) {
				// The range is half-open: a price equal to max belongs to the next range.
				assertTrue(price, Double.parseDouble(price) >= range.get("min").getAsDouble() && Double.parseDouble(price) < range.get("max").getAsDouble());
			}
			seen.addAll(texts(grid, R.id.tv_makinguporder_title));
			if (id.equals("2")) {
				item(find(grid, "维达抽纸")).findViewById(R.id.ivbt_plus).performClick();
				assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
				// The refused add leaves no cart line for the product.
				assertNull(DBManager.getInstance(zone).getCartHandler().getCartItem("1011"));
			}
			if (id.equals("3")) {
				assertEquals("[金龙鱼调和油]", texts(grid, R.id.tv_makinguporder_title).toString());
				// Range 3 holds one product, so the first plus button in its grid is that
				// product's.
				grid.findViewById(R.id.ivbt_plus).performClick();
			}
		}
		// Both sides are sorted, so the order of the pages and of the grid rows does not matter.
		assertEquals(sorted(names("2", "31", "32", "41", "42", "51")), sorted(seen));
		assertEquals("2", DBManager.getInstance(zone).getCartHandler().getCartItem("1010").getShopId());
		assertEquals("2", badge.getText().toString()); // the market's product and this one
	}

	/** The product list of a price range's page. */
	static ListView rangeList(FragmentActivity zone, String rangeId) {
		// Returns null while the page has no view yet, so callers keep polling; the argument must
		// exist on every fragment of the screen, or getArguments returns null and throws.
		for (Fragment f : zone.getSupportFragmentManager().getFragments()) {
			if (rangeId.equals(f.getArguments().getString("rangeId")) && f.getView() != null) {
				return f.getView().findViewById(R.id.xlistview);
			}
		}
		return null;
	}
}
