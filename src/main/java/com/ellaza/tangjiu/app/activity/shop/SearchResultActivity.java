/*
 * Shows the products a keyword search returns for one store and loads them a page at a time into a
 * list. The keywords and store id arrive as Intent extras. The search button replaces the
 * keywords, saves them to search history and reloads from page one. LoadData sends storeID,
 * keywords and pgnm; its callback either replaces or appends to mData depending on state, then
 * advances pgnm and enables pull-up loading while fewer rows are held than the server's total.
 * Tapping a row opens product details with that row's inventory id and the store id.
 */
package com.ellaza.tangjiu.app.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.activity.shop.adapter.SearchResultAdapter;
import com.ellaza.tangjiu.app.activity.shop.bean.SearchResultItemBean;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.database.SearchHandler;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.TextUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity {
	/**
	 * Intent extra keys read in onCreate; callers put the search keywords and the store id under
	 * them.
	 */
	public static final String KEY_WORDS = "KEY_WORDS";
	public static final String STORE_ID = "STORE_ID";
	private EditText searchEt;
	private XListView xlistview;
	private LoadingDialog mLoadingDialog;
	private String keywords;
	private int state = 1;//状态
	/**
	 * Page number sent with the next request. It starts at 1 and rises by one after each
	 * successful page while more rows remain.
	 */
	private int pgnm = 1;
	private LinearLayout nodata;
	private List<SearchResultItemBean> mData;
	private SearchResultAdapter mAdapter;
	private SearchHandler mSearchHandler;
	private String storeID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before initView, which copies keywords into the search box.
		keywords = getIntent().getStringExtra(KEY_WORDS);
		storeID = getIntent().getStringExtra(STORE_ID);
		setContentView(R.layout.activity_search_result);
		initNavs();
		initView();
		initDatas();
	}

	private void initNavs() {
		findViewById(R.id.Nav_Img_Left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.Nav_Search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text goes into a local first, and the field is replaced only once the text
				// is known to be non-empty, so an empty search keeps the previous results and
				// page.
				String keywords = searchEt.getText().toString();
				if (TextUtil.isEmpty(keywords)) {
					ToastUtils.showToast(mContext, "请输入商品名称");
				} else {
					searchEt.setText(keywords);
					mSearchHandler.AddSearchHistory(keywords);
					SearchResultActivity.this.keywords = keywords;
					// state 1 with pgnm 1 makes the next response clear mData and start again from
					// the first page.
					state = 1;
					pgnm = 1;
					LoadData();
				}
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Rows read their cart count from the database when they are bound, so redrawing here
		// shows counts that changed while this screen was away.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(mContext);
		nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		xlistview = (XListView) findViewById(R.id.xlistview);
		searchEt = (EditText) findViewById(R.id.Nav_SearchEt);
		searchEt.setText(keywords);
		mData = new ArrayList<SearchResultItemBean>();
		mAdapter = new SearchResultAdapter(mData, mContext);
		// Pull-up loading stays off until a response shows the server holds more rows than are
		// listed.
		xlistview.setPullLoadEnable(false);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = 1;
				pgnm = 1;
				LoadData();
			}

			@Override
			public void onLoadMore() {
				// pgnm is not reset here, because it already points at the page after the last
				// successful load.
				state = 2;
				LoadData();
			}
		});
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = AppIntent.getProductDetailActivity(mContext);
				// The list reports positions one past the mData index, so position 1 maps to
				// mData[0].
				intent.putExtra("KEY_ID", String.valueOf(mData.get(position - 1).getInvertoryId()));
				intent.putExtra("KEY_STORE_ID", storeID);
				startActivity(intent);
			}
		});

		mAdapter.setOnSearchAddShopListener(new SearchResultAdapter.SearchAddShopListener() {
			@Override
			public void onClickMinus(View v, CartItemBean cart) {
			}

			@Override
			public void onClickAdd(View v, CartItemBean cart) {
				// The adapter has already written the cart row for this product before it calls
				// this method.
				long result = DBManager.getInstance(mContext).getCartHandler().addCartItem(cart);
				if (result > 0) {

				}
			}
		});

	}

	@Override
	protected void initDatas() {
		// This must be set before any search tap, because the search button saves history through
		// it.
		mSearchHandler = DBManager.getInstance(mContext).getSearchHandler();
		// State 0 is neither refresh nor load-more, and mData is still empty, so the first page is
		// simply appended.
		state = 0;
		mLoadingDialog.show();
		LoadData();
	}

	private void LoadData() {
		AsyncHttpClientUtil.getInstance(mContext).searchGoods(storeID, keywords, pgnm, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// The server answers with error_no. On success, data.items holds the page and
					// data.total holds the full match count.
					final int code = json.getInt("error_no");
					if (code == AppCode.CODE_SUCCESS) {
						JSONObject jsonObjectItems = json.getJSONObject("data");
						String itemsJson = jsonObjectItems.getString("items");
						int total = json.getJSONObject("data").getInt("total");
						// TypeToken keeps the List element type, which a plain class literal loses
						// to erasure, so Gson builds SearchResultItemBean objects.
						Type type = new TypeToken<List<SearchResultItemBean>>() {
						}.getType();
						List<SearchResultItemBean> items = new Gson().fromJson(itemsJson, type);
						if (state == 1) {
							mData.clear();
						}
						mData.addAll(items);
						// With total 25 and pages of 10, the first response leaves 10 < 25, so
						// pgnm becomes 2 and pull-up loading turns on. After the third page, 25 is
						// not below 25, so it turns off.
						if (mData.size() < total) {
							pgnm++;
							xlistview.setPullLoadEnable(true);
						} else {
							xlistview.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
						// The list is shown again only if an earlier not-found response had hidden
						// it.
						if (xlistview.getVisibility() == View.GONE) {
							toggleEmptyView(nodata, xlistview, false);
						}
					} else if (code == AppCode.CODE_NOTFOUND) {
						toggleEmptyView(nodata, xlistview, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// onComplete runs with the current state whether or not parsing succeeded.
					onComplete(xlistview, state);
				}
			}

			@Override
			public void onFail(int error_no, String content) {
				super.onFail(error_no, content);
				onComplete(xlistview, state);
			}
		});
	}
}
