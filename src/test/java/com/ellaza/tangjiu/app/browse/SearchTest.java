/*
 * Walks the global search screen from the home tab: hot tags from the server, an initially empty
 * history, a scope switch to this store, and searches started by typing, by a hot tag and by a
 * history entry. The last of these searches is opened, its results are listed, and one product is
 * added twice to store 2's local cart. Each search is checked through the intent it starts, by its
 * KEY_WORDS and STORE_ID extras. History entries are kept newest first, and the delete button
 * empties them.
 */
package com.ellaza.tangjiu.app.browse;

import static com.ellaza.tangjiu.app.browse.HomeTest.*;
import static com.ellaza.tangjiu.app.browse.MarketTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.SearchGlobalActivity;
import com.ellaza.tangjiu.app.activity.shop.SearchResultActivity;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.database.DBManager;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** Hot tags, the search history, a search and its results, added to the cart of their store. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void searchShowsHotTagsKeepsHistoryFindsProductsAndAddsThemToTheStoresCart() {
		MainActivity main = AppHost.startApp();
		tab(main, "MainPage").findViewById(R.id.Nav_Search).performClick();
		SearchGlobalActivity search = AppHost.next(main);
		ViewGroup hot = search.findViewById(R.id.hotlayout), history = search.findViewById(R.id.historylayout);
		List<String> tags = new ArrayList<>();
		for (JsonElement t : ShopServer.db.getAsJsonObject("home").getAsJsonArray("hotTags")) {
			tags.add(t.getAsString());
		}
		// Hot tags arrive asynchronously, so the layout is awaited until it has children before
		// comparing it with the server's hotTags in order.
		AppHost.idleUntil(() -> hot.getChildCount() > 0);
		assertEquals(tags, texts(hot, -1));
		assertEquals(0, history.getChildCount());

		// Opening the range picker and choosing the store option switches the scope label to 本店,
		// and that switch makes the next search carry STORE_ID 2.
		search.findViewById(R.id.rangeView).performClick();
		search.findViewById(R.id.marcketView).performClick();
		assertEquals("本店", ((TextView) search.findViewById(R.id.rangeTxt)).getText().toString());
		((EditText) search.findViewById(R.id.Nav_SearchEt)).setText("矿泉水");
		search.findViewById(R.id.Nav_Search).performClick();
		Intent words = next(search, SearchResultActivity.class);
		assertEquals("矿泉水 2", words.getStringExtra("KEY_WORDS") + " " + words.getStringExtra("STORE_ID"));
		// A hot tag starts a search at once with the tag as its keywords, so no search button
		// press is needed here.
		find(hot, "大米").performClick();
		assertEquals("大米", next(search, SearchResultActivity.class).getStringExtra("KEY_WORDS"));
		// The history holds both searches, newest first: 大米 was searched after 矿泉水 and so comes
		// first.
		assertEquals(Arrays.asList("大米", "矿泉水"), texts(history, -1));
		find(history, "矿泉水").performClick();
		// Unlike the two searches above, this one is opened as an activity so its result list can
		// be read.
		SearchResultActivity result = AppHost.open(next(search, SearchResultActivity.class));
		ListView list = result.findViewById(R.id.xlistview);
		// Three rows are awaited for 矿泉水 in store 2, and the first title is the server's product
		// 202.
		AppHost.idleUntil(() -> list.getCount() == 3);
		assertEquals(ShopServer.row("products", "202").get("name").getAsString(), texts(list, R.id.search_result_title).get(0));
		// Pressing add twice on the same row gives one cart line with count 2, not two lines;
		// goods 1007 is read from store 2's cart in the local database.
		row(list, 1).findViewById(R.id.search_result_add).performClick();
		row(list, 1).findViewById(R.id.search_result_add).performClick();
		List<CartItemBean> cart = DBManager.getInstance(result).getCartHandler().getCartDataModel("2").getShopGoods();
		assertEquals("1007 2", cart.get(0).getGoodsId() + " " + cart.get(0).getCount());

		// The search screen is still live behind the result screen, so its delete button can clear
		// the history it showed.
		search.findViewById(R.id.HistoryDelBtn).performClick();
		assertEquals(0, history.getChildCount());
	}
}
