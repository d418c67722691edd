/*
 * Tests the Home tab and holds the static view helpers that the other browse tests import. The
 * test waits for each section's reply from ShopServer: menus, promotions, carousel, product card,
 * ads and category strips. It taps each tile and checks the screen and extras of the intent
 * started. Each check pops Robolectric's queue of started intents through next or
 * getNextStartedActivity, so every tap must be followed by exactly one read. The helpers idle the
 * main looper before they read views, so pending fragment commits and list layout have already
 * run.
 */
package com.ellaza.tangjiu.app.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.InnerWebActivity;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.card.CardListActivity;
import com.ellaza.tangjiu.app.activity.detail.ProDetailsActivity;
import com.ellaza.tangjiu.app.activity.home.DailyGoodsActivity;
import com.ellaza.tangjiu.app.activity.home.ReceiveCouponsActivity;
import com.ellaza.tangjiu.app.activity.mine.LoginActivity;
import com.ellaza.tangjiu.app.activity.seckill.PromotionListActivity;
import com.ellaza.tangjiu.app.activity.seckill.SecondKillActivity;
import com.ellaza.tangjiu.app.bean.PromotionBean;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.widget.imgrollview.ImgRollView;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The Home tab shows the nearest store's content and each tile opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeShowsTheStoresContentAndItsTilesOpenTheirScreens() {
		MainActivity main = AppHost.startApp();
		View home = tab(main, "MainPage");
		AppHost.idleUntil(() -> find(home, "东门店开业，全场满50减5") != null && find(home, "糖酒商城") != null);
		// A menu is expected on screen only when it has no storeId or has storeId "2"; a menu with
		// storeId "3", for example, makes other true, and find must then return null.
		for (JsonElement m : ShopServer.db.getAsJsonObject("home").getAsJsonArray("menus")) { // the store's menus only
			boolean other = m.getAsJsonObject().has("storeId") && !m.getAsJsonObject().get("storeId").getAsString().equals("2");
			assertEquals(!other, find(home, m.getAsJsonObject().get("name").getAsString()) != null);
		}
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.marqueeView)).getChildCount());
		// The two image tiles carry a PromotionBean as their tag once the promotions reply has
		// been bound, so a non-null tag marks that reply as landed.
		AppHost.idleUntil(() -> home.findViewById(R.id.clickImg6).getTag() != null && home.findViewById(R.id.clickImg4).getTag() != null); // the promotions' reply
		assertEquals(View.VISIBLE, home.findViewById(R.id.downtimeTxt).getVisibility());
		PromotionBean seckill = (PromotionBean) home.findViewById(R.id.clickImg6).getTag();
		PromotionBean special = (PromotionBean) home.findViewById(R.id.clickImg4).getTag();
		assertEquals(ShopServer.row("promotions", "1").get("name").getAsString(), seckill.getName());
		assertEquals(ShopServer.row("promotions", "2").get("name").getAsString(), special.getName());

		// the carousel's three pictures: a promotion, a product, a page
		ListView list = home.findViewById(R.id.xlistview);
		// Row 1 of the home list is the carousel; its first child holds one view per picture.
		ViewGroup pager = (ViewGroup) ((ImgRollView) row(list, 1)).getChildAt(0);
		AppHost.idleUntil(() -> pager.getChildCount() == 3); // the carousel's reply
		List<String> opened = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent in = shadowOf(main).getNextStartedActivity();
			// Each opened screen becomes one string of short class name, type id, product id and
			// URL, with an absent extra showing as "null", so one string comparison checks all
			// three.
			opened.add(in.getComponent().getShortClassName() + " " + in.getIntExtra("KEY_TYPEID", 0) + in.getStringExtra("KEY_ID")
					+ in.getStringExtra("KEY_URL"));
		}
		// The entries are sorted, so the check does not rely on the carousel's page order.
		opened.sort(null);
		assertEquals("[.activity.InnerWebActivity 0nullhttps://shop.example/emart/page/news1.html, "
				+ ".activity.detail.ProDetailsActivity 0203null, .activity.seckill.PromotionListActivity 2nullnull]", opened.toString());

		home.findViewById(R.id.clickImg4).performClick();
		assertEquals(2, next(main, PromotionListActivity.class).getIntExtra("KEY_TYPEID", 0));
		home.findViewById(R.id.ll_second_kill).performClick();
		assertEquals("1", next(main, SecondKillActivity.class).getStringExtra("KEY_TYPEID"));
		home.findViewById(R.id.marqueeView).performClick();
		assertEquals("https://shop.example/emart/page/news1.html", next(main, InnerWebActivity.class).getStringExtra("KEY_URL"));
		tapItem(find(home, "领券中心"));
		next(main, ReceiveCouponsActivity.class);
		tapItem(find(home, "每日新品"));
		next(main, DailyGoodsActivity.class);
		tapItem(find(home, "会员专享"));
		next(main, LoginActivity.class);

		// further down: the product card, the ads, the category strips
		AppHost.idleUntil(() -> ((ViewGroup) row(list, 5)).getChildCount() > 0); // the product card's reply
		// The first child of the product-card row is tapped as a list item; the card screen must
		// get store 2.
		tapItem(((ViewGroup) row(list, 5)).getChildAt(0));
		assertEquals("2", next(main, CardListActivity.class).getStringExtra("KEY_STORE_ID"));
		AppHost.idleUntil(() -> ((ViewGroup) row(list, 6)).getChildCount() > 1); // the ads' reply
		ViewGroup ads = (ViewGroup) row(list, 6);
		tapItem(ads.getChildAt(0));
		next(main, LoginActivity.class);
		tapItem(ads.getChildAt(1));
		assertEquals(2, next(main, PromotionListActivity.class).getIntExtra("KEY_TYPEID", 0));
		AppHost.idleUntil(() -> find(row(list, 7), "东北长粒香大米") != null); // the category strips' reply
		View strips = row(list, 7);
		assertNotNull(find(strips, "农夫山泉饮用天然水"));
		View rice = item(find(strips, "东北长粒香大米"));
		rice.performClick();
		assertEquals("204", next(main, ProDetailsActivity.class).getStringExtra("KEY_ID"));
		// The expected price is promotion 2's second item formatted with two decimals, so the
		// strip shows the promotion price.
		double price = ShopServer.row("promotions", "2").getAsJsonArray("items").get(1).getAsJsonObject().get("price").getAsDouble();
		assertEquals(String.format("￥%.2f", price), ((TextView) rice.findViewById(R.id.tv_price)).getText().toString());
		// Two taps on plus put two units in the cart, and the main screen's cart badge follows
		// with the same count.
		rice.findViewById(R.id.tv_plus).performClick();
		rice.findViewById(R.id.tv_plus).performClick();
		assertEquals(2, DBManager.getInstance(main).getCartHandler().getProCount("1009"));
		assertEquals("2", MainActivity.tvCartstatus.getText().toString());

		// a pull refresh with the headlines failing: every section's reply lands while it lasts, and it ends with the last
		synchronized (ShopServer.class) {
			// Removing the headlines makes that section's request fail during the refresh that
			// follows.
			ShopServer.db.getAsJsonObject("home").remove("headlines");
		}
		TextView hint = AppHost.pull(list);
		List<String> seen = new ArrayList<>();
		// The observer records the hint's text each time the adapter reports a change, that is,
		// each time a section's reply redraws the list.
		DataSetObserver landing = new DataSetObserver() {
			@Override
			public void onChanged() {
				seen.add(hint.getText().toString());
			}
		};
		list.getAdapter().registerDataSetObserver(landing);
		AppHost.idleUntil(() -> seen.size() >= 5 && !hint.getText().toString().equals("正在刷新...")); // menus, promotions, card, ads and strips, each redrawing the list
		list.getAdapter().unregisterDataSetObserver(landing);
		// Every recorded text is the refreshing text, so every section landed while the refresh
		// was still running and the refresh ended only after them.
		assertEquals(Collections.nCopies(seen.size(), "正在刷新..."), seen);
		// After the refresh the mall tile in row 2 still works and switches to the mall tab.
		tapItem(find(row(list, 2), "糖酒商城"));
		assertTrue(tab(main, "MallPage").isShown());
	}

	/** The view of a main tab's fragment. */
	static View tab(FragmentActivity main, String tag) {
		// Idling first runs pending fragment transactions; if no fragment has this tag, getView is
		// called on null and throws.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** The first view under root that shows this text. */
	static TextView find(View root, String text) {
		// Depth-first and in child order, so the first match in layout order wins; null when
		// nothing shows the text.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The item of a list, grid or recycler that holds this view. */
	static View item(View v) {
		// Climbs parents until the next parent is a list, grid or recycler; a view with no such
		// ancestor ends in an exception instead of returning.
		while (!(v.getParent() instanceof AdapterView || v.getParent() instanceof RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the item of the list or grid that holds this view. */
	static void tapItem(View v) {
		v = item(v);
		// The cast means only ListView and GridView items can be tapped this way; an item of a
		// RecyclerView fails here.
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		int position = list.getPositionForView(v);
		// performItemClick calls the list's item listener with the real position and id, as a
		// user's tap would.
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
	}

	/** Scrolls the list to a row and returns its view. */
	static View row(ListView list, int position) {
		// setSelection with an idle makes the row laid out; the child index is then relative to
		// the first visible row, e.g. position 10 with first visible 8 gives child 2, or null if
		// the row is not laid out.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The intent the activity started last, which must open the given screen. */
	static Intent next(Activity from, Class<?> screen) {
		// If no activity was started the intent is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
