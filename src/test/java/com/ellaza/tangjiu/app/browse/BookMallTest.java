/*
 * Seeds twelve products, then checks the Book-mall tab row by row: new products, promotions, ads
 * and a category block, each opening the right screen. A pull refresh then runs with the seckill
 * promotion removed and the ads failing. Finally the category screen opens a sub-category's
 * product search, which is sorted by price, paged and added to the cart. Row and item helpers come
 * from HomeTest and MarketTest.
 */
package com.ellaza.tangjiu.app.browse;

import static com.ellaza.tangjiu.app.browse.HomeTest.*;
import static com.ellaza.tangjiu.app.browse.MarketTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.detail.ProDetailsActivity;
import com.ellaza.tangjiu.app.activity.home.BookMallCateActivity;
import com.ellaza.tangjiu.app.activity.seckill.PromotionListActivity;
import com.ellaza.tangjiu.app.activity.shop.MallSearchActivity;
import com.ellaza.tangjiu.app.database.DBManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The Book-mall tab, its category screen and the products of a sub-category. */
@RunWith(RobolectricTestRunner.class)
public class BookMallTest {

	@Test
	public void bookMallShowsTheMallsTilesAndCategoriesWhoseProductsSortPageAndAdd() {
		MainActivity main = AppHost.startApp();
		addProducts("1", "112", 12);
		main.findViewById(R.id.Btn_tab_mall).performClick();
		View mall = tab(main, "MallPage");
		ListView list = mall.findViewById(R.id.xlistview);
		// Row 5 shows its product only after the mall's reply, so every other row is read after
		// this wait.
		AppHost.idleUntil(() -> find(row(list, 5), "飞天茅台 53度") != null);
		ViewGroup daily = (ViewGroup) row(list, 2);
		AppHost.idleUntil(() -> daily.getChildCount() == 10); // a page of the mall's 15 new products
		tapItem(daily.getChildAt(0));
		Intent detail = next(main, ProDetailsActivity.class);
		// The first new product is inventory 101 from store 1.
		assertEquals("101 1", detail.getStringExtra("KEY_ID") + " " + detail.getStringExtra("KEY_STORE_ID"));
		AppHost.idleUntil(() -> row(list, 3).findViewById(R.id.clickImg4).getTag() != null); // the promotions' reply
		row(list, 3).findViewById(R.id.clickImg4).performClick();
		Intent promotion = next(main, PromotionListActivity.class);
		// The promotion list opens with type 2 and marks that it came from the Book-mall.
		assertEquals(2, promotion.getIntExtra("KEY_TYPEID", 0));
		assertEquals("BOOKMALL", promotion.getStringExtra("KEY_FROM_TYPE"));
		AppHost.idleUntil(() -> ((ViewGroup) row(list, 4)).getChildCount() > 0); // the ads' reply
		tapItem(((ViewGroup) row(list, 4)).getChildAt(0));
		assertEquals("101", next(main, ProDetailsActivity.class).getStringExtra("KEY_ID"));
		row(list, 5).findViewById(R.id.imgListHead).performClick();
		Intent wine = next(main, MallSearchActivity.class);
		// The category block's header opens a search of shop 1, category code 10.
		assertEquals("1 10", wine.getStringExtra("shopId") + " " + wine.getStringExtra("categoryCode"));

		// the seckill over and the ads failing: a pull refresh ends once every reply is in, then the seckill block opens nothing
		synchronized (ShopServer.class) {
			// The edit is done while holding the ShopServer class lock.
			ShopServer.db.getAsJsonArray("promotions").remove(0);
			ShopServer.db.getAsJsonObject("home").remove("ads");
		}
		TextView hint = AppHost.pull(list);
		// Waiting for the hint to leave its refreshing text means every reply of the refresh has
		// ended, including the failed ads.
		AppHost.idleUntil(() -> !hint.getText().toString().equals("正在刷新..."));
		row(list, 3).findViewById(R.id.ll_second_kill).performClick();
		// With the promotion gone, the seckill block starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());

		mall.findViewById(R.id.iv_cate).performClick();
		BookMallCateActivity cate = AppHost.next(main);
		AppHost.idleUntil(() -> find(cate.findViewById(R.id.xListView), "浓香型") != null);
		assertEquals(Arrays.asList("酒水", "食品"), texts(cate.findViewById(R.id.ListView_proCate), R.id.tiTxt));
		assertEquals(Arrays.asList("白酒", "葡萄酒"), texts(cate.findViewById(R.id.xListView), R.id.tv_mallSubCategory_name));
		tapItem(find(cate.findViewById(R.id.xListView), "浓香型"));
		MallSearchActivity search = AppHost.next(cate);
		ListView found = search.findViewById(R.id.xlistview);
		// 12 is the first page of ten plus the list's header and footer.
		AppHost.idleUntil(() -> found.getCount() == 12);
		search.findViewById(R.id.ll_sort_price).performClick();
		// After sorting by price, the first page holds ten names, with 新品1 as the cheapest.
		AppHost.idleUntil(() -> all(found, R.id.View_TI).size() == 10 && "新品1".equals(all(found, R.id.View_TI).get(0))); // the price sort's first page, cheapest first
		// Called only to lay out the list, so that the footer's hint view exists before it is
		// tapped.
		row(found, 10);
		search.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		// 16 is all fourteen products of the category plus the header and footer.
		AppHost.idleUntil(() -> found.getCount() == 16);
		// Both pages together hold exactly the category's products, compared as sorted name lists.
		assertEquals(sorted(names("1", "112")), sorted(all(found, R.id.View_TI)));
		List<Double> prices = new ArrayList<>();
		for (String p : all(found, R.id.tv_price)) {
			// Each price has its leading currency sign dropped before parsing.
			prices.add(Double.valueOf(p.substring(1)));
		}
		List<Double> asc = new ArrayList<>(prices);
		asc.sort(null);
		// The prices are ascending across both pages, not only within the first.
		assertEquals(asc, prices);

		row(found, 1).findViewById(R.id.addBtn).performClick();
		// The added product's cart entry carries shop id 1.
		assertEquals("1", DBManager.getInstance(search).getCartHandler().getCartItem("911").getShopId());
	}
}
