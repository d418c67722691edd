/*
 * Shows the products of the current store as a category-driven, paged catalogue with add-to-cart.
 * The left category list, the subcategory and sort drop-down panels and the pull-to-refresh
 * product list all share the same request state: mainID, subID, sortIdex, pgnm and state. onResume
 * and onLocateFinished call checkLayout, which loads categories only when MyApp.storeId is set and
 * has changed. loadStoreCate then picks a category and calls loadSubCate and loadStoreProList.
 * Cart quantities are kept in the local cart database and copied onto the loaded products by
 * updateCartStatus after each cart change and on every resume.
 */
package com.ellaza.tangjiu.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.adapter.GridListBaseAdapter;
import com.ellaza.tangjiu.app.adapter.StoreCateAdapter;
import com.ellaza.tangjiu.app.adapter.StoreProListAdapter;
import com.ellaza.tangjiu.app.adapter.StoreSubCateAdapter;
import com.ellaza.tangjiu.app.adapter.StoreSubSortAdapter;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.CityLocationBean;
import com.ellaza.tangjiu.app.bean.StoreCateBean;
import com.ellaza.tangjiu.app.bean.StoreCateForMarcketBean;
import com.ellaza.tangjiu.app.bean.StoreProBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.database.CartHandler;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.AddCartAnimationUtil;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.SharedPreferencesUtil;
import com.ellaza.tangjiu.app.util.SystemBarTintManager;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketFragment extends BaseFragment {
	private TextView tv_choose_address;

	private XListView xlistview;
	private RelativeLayout ll_header_cate;
	private RelativeLayout ll_header_sort;
	private RelativeLayout ll_listview;

	private ListView ListView_proCate;
	private GridView ListView_subcate;
	private GridView ListView_subsort;

	private List<StoreCateBean> cateData;
	private List<String> subSortData;
	private List<StoreCateForMarcketBean> subCateData;
	private List<StoreProBean> proData;

	private StoreCateAdapter cateAdapter;
	private StoreSubCateAdapter subCateAdapter;
	private StoreSubSortAdapter subSortAdapter;
	private StoreProListAdapter proAdapter;

	/**
	 * At most one drop-down panel is open at a time, because each header's click handler closes
	 * the other panel before opening its own.
	 */
	private boolean isShowAllCate;
	private boolean isShowAllSort;

	private LinearLayout ll_city_not_service;

	private LoadingDialog mLoading;

	/**
	 * A value of 2 means load more and appends to proData; any other value (1 is used) replaces
	 * the list. The value is also passed to onComplete when a list request ends.
	 */
	private int state;
	/**
	 * Page number sent with each product request. Every new selection, sort change or refresh
	 * resets it to 1, and it is incremented after a successful page only while more items remain.
	 */
	private int pgnm = 1;
	/**
	 * Selected top-level category id. loadSubCate requests children of this id and gives it to the
	 * "全部分类" placeholder entry, so it must be set before loadSubCate runs.
	 */
	private String mainID;
	/**
	 * Copied onto the "全部分类" placeholder. It is assigned only when a subcategory is tapped, so it
	 * stays null until then.
	 */
	private String mainCode;

	/**
	 * checkLayout compares MyApp.storeId against this so that categories are reloaded only when
	 * the store actually changes, not on every resume.
	 */
	private String lastStoreID = "";// 上次加载时的商家ID

	private String HomeCateId = "";// 首页传递过来的一级分类ID

	private String Currentflag = "";// 判断是首页点击分类跳转过来的还是一般点击的Tab

	/**
	 * Category id used by refresh, load more and sort changes. It equals mainID after a top-level
	 * pick, or a subcategory id after a subcategory tap, and isExistInSubCate looks it up to
	 * highlight the matching subcategory.
	 */
	private String subID = "";

	/**
	 * Position of the chosen label in subSortData, sent as the sort parameter; 0 is the first
	 * label and is the initial selection.
	 */
	private int sortIdex = 0;

	/**
	 * Target view for the add-to-cart fly animation.
	 */
	private View cartEndLoacition;

	private LinearLayout ll_supermarket;

	private LinearLayout noMarcket;

	private LinearLayout nodata;

	/**
	 * The default here is replaced in initNavs by the stored preference before initView reads it
	 * to configure the product adapter.
	 */
	private boolean isLinear = true;// 从sp中取

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.ts_fragment_market, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyApp.mfragments.add(this);
		// initNavs must run before initView, because it loads isLinear from preferences and
		// initView uses that value to pick one or two columns.
		initNavs();
		initView();
	}

	/**
	 * Example: storeId "" shows the not-in-service panel. A storeId equal to lastStoreID reloads
	 * nothing and only refreshes cart counts. A new storeId resets the category selection to 0 and
	 * reloads categories. lastStoreID is updated afterwards in every case.
	 */
	private void checkLayout() {
		if(!(MyApp.storeId.equals(""))){
			if(!(MyApp.storeId.equals(lastStoreID))){
				ll_city_not_service.setVisibility(View.GONE);
				ll_supermarket.setVisibility(View.VISIBLE);
				cateAdapter.setSelectIdex(0);
				loadStoreCate();
			}
			
		}else {
			ll_city_not_service.setVisibility(View.VISIBLE);
			ll_supermarket.setVisibility(View.GONE);
		}
		lastStoreID = MyApp.storeId;
		// Runs on every check so that quantities changed on other screens appear on the visible
		// products.
		updateCartStatus();
	}

	@Override
	public void onResume() {
		super.onResume();
		checkLayout();
	}

	// 首页传递过来的
	public void GetCateId(String cateId, String flag) {
		// An empty cateId is ignored. With flag "NoFirst" the categories are reloaded at once,
		// which needs mLoading and the adapters from initView, so it must be called only after
		// onActivityCreated. Any other flag only records the flag and leaves HomeCateId for the
		// next loadStoreCate, started by checkLayout.
		if (!cateId.equals("")) {
			HomeCateId = cateId;
			// 然后再决定要不要请求接口
			if (flag.equals("NoFirst")) {
				loadStoreCate();
			} else
				Currentflag = flag;
		}
	}

	@Override
	public void onLocateFinished(CityLocationBean cityLocationBean) {
		// 定位完成后检查当前商家是否有效
		checkLayout();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration in MyApp.mfragments done in onActivityCreated.
		MyApp.mfragments.remove(this);
	}

	private void initNavs() {
		findViewById(R.id.ll_market_search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = AppIntent
								.getSearchGlobalActivity(mContext);
						// The current store id is passed to the search screen under the "type"
						// key.
						intent.putExtra("type", MyApp.storeId);
						startActivity(intent);
					}
				});

		tv_choose_address = (TextView) findViewById(R.id.tv_choose_address);
		tv_choose_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getMyAddressActivity(mContext);
				intent.putExtra("KEY_ACTION", "HOME");
				startActivity(intent);
			}
		});

		// 读取商品列表的显示方式 true-两列 false-单列
		isLinear = SharedPreferencesUtil.readBoolean(mContext,
				"LIST_MARKET_LEARLAYOUT");
		final ImageView actionBtn = (ImageView) findViewById(R.id.Nav_action);
		actionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each branch applies the same adapter and divider settings that initView uses for
				// that mode, then swaps the icon. The new mode is persisted so that the next
				// launch starts with it.
				if (!isLinear) {
					// 当前为单列，点击变为两列
					isLinear = true;
					proAdapter.setNumColumns(2);
					proAdapter.setDevidedWidth(4);
					xlistview.setDivider(new ColorDrawable(Color
							.parseColor("#efefef")));
					xlistview.setDividerHeight(ScreenUtil.getPixel(mContext, 4));
					actionBtn.setImageResource(R.drawable.icon_market_grid);
				} else {
					// 当前为两列，点击变为单列
					isLinear = false;
					proAdapter.setNumColumns(1);
					proAdapter.setDevidedWidth(0);
					xlistview.setDivider(null);
					actionBtn.setImageResource(R.drawable.icon_market_list);
				}
				SharedPreferencesUtil.writeBoolean(mContext,
						"LIST_MARKET_LEARLAYOUT", isLinear);
			}
		});

		// 执行显示初始时的布局
		if (!isLinear) {
			actionBtn.setImageResource(R.drawable.icon_market_list);
		} else {
			actionBtn.setImageResource(R.drawable.icon_market_grid);
		}
	}

	@Override
	protected void initView() {

		LinearLayout linear_bar = (LinearLayout) findViewById(R.id.stateBar);
		SystemBarTintManager tintManager = new SystemBarTintManager(
				getActivity());
		// On KitKat and above the placeholder bar is sized to the status bar height, so content
		// starts below the now translucent status bar. The tint alpha of 0 keeps the bar fully
		// transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 如果api是4.4了，则此界面需要打开状态栏沉浸式，然后稍微修改布局即可
			linear_bar.setVisibility(View.VISIBLE);
			int statusHeight = ScreenUtil.getStatusBarHeight(getActivity());
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear_bar
					.getLayoutParams();
			params.height = statusHeight;
			linear_bar.setLayoutParams(params);
			setTranslucentStatus(true);
			tintManager.setStatusBarTintEnabled(true);

			tintManager.setStatusBarAlpha(0.0f);

		} else {
			// 如果小于4.4，这隐藏
			linear_bar.setVisibility(View.GONE);
		}

		mLoading = new LoadingDialog(mContext);

		cartEndLoacition = findViewById(R.id.cartEndLoacition);

		ll_supermarket = (LinearLayout) findViewById(R.id.ll_supermarket);

		noMarcket = (LinearLayout) findViewById(R.id.ll_out_supermarket_nodata);

		ListView_proCate = (ListView) findViewById(R.id.ListView_proCate);

		ll_city_not_service = (LinearLayout) findViewById(R.id.layout_not_city_service);

		ll_header_cate = (RelativeLayout) findViewById(R.id.ll_header_cate);

		// Several click handlers here use views such as ll_header_sort and ll_listview that are
		// assigned further down. They are only dereferenced on a click, after initView has
		// finished.
		ll_header_cate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the category panel first closes an open sort panel. Both panels live
				// inside the ll_listview overlay, which is shown with either one.
				if (!isShowAllCate) {
					if (isShowAllSort) {
						isShowAllSort = false;
						ll_header_sort.setSelected(false);
						ListView_subsort.setVisibility(View.INVISIBLE);
					}
					isShowAllCate = true;
					ll_listview.setVisibility(View.VISIBLE);
					ListView_subcate.setVisibility(View.VISIBLE);
					ll_header_cate.setSelected(true);
				} else {
					isShowAllCate = false;
					ll_listview.setVisibility(View.INVISIBLE);
					ListView_subcate.setVisibility(View.INVISIBLE);
					ll_header_cate.setSelected(false);
				}

			}
		});

		ll_header_sort = (RelativeLayout) findViewById(R.id.ll_header_sort);
		ll_header_sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isShowAllSort) {
					if (isShowAllCate) {
						isShowAllCate = false;
						ll_header_cate.setSelected(false);
						ListView_subcate.setVisibility(View.INVISIBLE);
					}
					isShowAllSort = true;
					ListView_subsort.setVisibility(View.VISIBLE);
					ll_listview.setVisibility(View.VISIBLE);
					ll_header_sort.setSelected(true);
				} else {
					isShowAllSort = false;
					ll_listview.setVisibility(View.INVISIBLE);
					ListView_subsort.setVisibility(View.INVISIBLE);
					ll_header_sort.setSelected(false);
				}

			}
		});

		ll_listview = (RelativeLayout) findViewById(R.id.ll_listview);
		// Tapping the overlay outside a panel closes whichever panel is open and clears both
		// header highlights.
		ll_listview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowAllCate) {
					isShowAllCate = false;
					ll_header_cate.setSelected(false);
				}
				if (isShowAllSort) {
					isShowAllSort = false;
					ll_header_sort.setSelected(false);
				}
				ll_listview.setVisibility(View.INVISIBLE);
				ListView_subcate.setVisibility(View.INVISIBLE);
				ListView_subsort.setVisibility(View.INVISIBLE);
			}
		});
		ListView_subcate = (GridView) findViewById(R.id.ListView_subcate);
		subCateData = new ArrayList<StoreCateForMarcketBean>();
		subCateAdapter = new StoreSubCateAdapter(mContext, subCateData);
		ListView_subcate.setAdapter(subCateAdapter);
		ListView_subcate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The item id is used as an index into subCateData, and negative ids are skipped.
				// Choosing a subcategory reloads page 1 filtered by its id while keeping the
				// current sort.
				int which = (int) id;
				if (which >= 0) {
					subCateAdapter.setSelectIdex(which);
					mainCode = subCateData.get(which).getCode();
					subID = subCateData.get(which).getId();
					state = 1;
					pgnm = 1;
					loadStoreProList(subID);
					isShowAllCate = false;

					ll_listview.setVisibility(View.INVISIBLE);
					ListView_subcate.setVisibility(View.INVISIBLE);
					ll_header_cate.setSelected(false);
				}
			}
		});

		ListView_subsort = (GridView) findViewById(R.id.ListView_subsort);
		// The position of each label is the sortIdex value sent with product requests.
		subSortData = Arrays.asList("综合排序", "销量最高", "销量最低", "价格最高", "价格最低");

		subSortAdapter = new StoreSubSortAdapter(mContext, subSortData);
		ListView_subsort.setAdapter(subSortAdapter);
		ListView_subsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Changing the sort keeps subID, so the same category is reloaded from page 1 in
				// the new order.
				int which = (int) id;
				if (which >= 0) {
					state = 1;
					pgnm = 1;
					subSortAdapter.setSelectIdex(which);
					sortIdex = which;
					loadStoreProList(subID);
					isShowAllSort = false;
					ll_listview.setVisibility(View.INVISIBLE);
					ListView_subsort.setVisibility(View.INVISIBLE);
					ll_header_sort.setSelected(false);
				}
			}
		});
		subSortAdapter.setSelectIdex(0);

		cateData = new ArrayList<StoreCateBean>();
		cateAdapter = new StoreCateAdapter(mContext, cateData);
		ListView_proCate.setAdapter(cateAdapter);
		ListView_proCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				int which = (int) id;
				if (which >= 0) {
					// mainID and subID are both set to the tapped category. The product list then
					// covers the whole category, and loadSubCate highlights its "全部分类"
					// placeholder, whose id is mainID. Both requests are started together and
					// share the loading dialog.
					cateAdapter.setSelectIdex(which);
					mainID = cateData.get(which).getId();
					subID = cateData.get(which).getId();

					state = 1;
					pgnm = 1;

					loadStoreProList(mainID);
					loadSubCate();

					if (isShowAllCate) {
						isShowAllCate = false;
						ll_listview.setVisibility(View.INVISIBLE);
						ll_header_cate.setSelected(false);
						ListView_subcate.setVisibility(View.INVISIBLE);
					}
					if (isShowAllSort) {
						isShowAllSort = false;
						ll_listview.setVisibility(View.INVISIBLE);
						ll_header_sort.setSelected(false);
						ListView_subsort.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		xlistview = (XListView) findViewById(R.id.xlistview);
		// Load more stays off until a product page reports that more items remain.
		xlistview.setPullLoadEnable(false);
		proData = new ArrayList<StoreProBean>();
		proAdapter = new StoreProListAdapter(mContext, proData);

		if (!isLinear) {
			proAdapter.setNumColumns(1);
			proAdapter.setDevidedWidth(0);
			xlistview.setDivider(null);
		} else {
			proAdapter.setNumColumns(2);
			proAdapter.setDevidedWidth(4);
			xlistview.setDivider(new ColorDrawable(Color.parseColor("#efefef")));
			xlistview.setDividerHeight(ScreenUtil.getPixel(mContext, 4));
		}
		xlistview.setAdapter(proAdapter);
		proAdapter
				.setOnGridClickListener(new GridListBaseAdapter.GridItemClickListener() {
					@Override
					public void onGridItemClicked(View v, int position, long itemId) {
						int which = (int) itemId;
						if (which >= 0) {
							Intent intent = AppIntent.getProductDetailActivity(mContext);
							// The item id is used as an index into proData; the detail screen gets
							// the inventory id and the current store id.
							intent.putExtra("KEY_ID", proData.get(which).getInventoryId());
							intent.putExtra("KEY_STORE_ID", MyApp.storeId);
							startActivity(intent);
						}
					}
				});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = 1;
				pgnm = 1;
				// Load more does not reset pgnm, because it already points at the next page after
				// the previous success.
				loadStoreProList(subID);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				loadStoreProList(subID);
			}

		});

		proAdapter
				.setOnAddCartClickListener(new StoreProListAdapter.OnAddCartClickListener() {
					@Override
					public void addToCart(StoreProBean goods) {
						CartHandler cartHandler = DBManager.getInstance(mContext).getCartHandler();
						// A count of 0 removes the product's cart row by product id; otherwise a
						// full cart item is built and added. Stock is limitCount for promotional
						// goods and the parsed count otherwise. Price example: promotionPrice
						// "9.9" gives 9.9, while "0" or "" falls back to priceApp.
						// updateCartStatus then copies the stored counts back onto the list.
						if (goods.getBuyCount() == 0){
							cartHandler.delCartItem(goods.getProductId());
						} else {
							CartItemBean cartItemBean = new CartItemBean();
							cartItemBean.setCount(goods.getBuyCount());
							if (goods.getIsPromotion() == 1)
								cartItemBean.setInventory(goods.getLimitCount());
							else
								cartItemBean.setInventory(Integer.valueOf(goods.getCount()));
							cartItemBean.setGoodsId(goods.getProductId());
							cartItemBean.setInventoryId(goods.getInventoryId());
							cartItemBean.setImg(goods.getImage());
							if (!goods.getPromotionPrice().equals("0") && !goods.getPromotionPrice().equals("")) {
								cartItemBean.setPrice(Float.parseFloat(goods.getPromotionPrice()));
							} else {
								cartItemBean.setPrice(Float.parseFloat(goods.getPriceApp()));
							}
							cartItemBean.setShopId(MyApp.storeId);
							cartItemBean.setTitle(goods.getProductName());
							cartHandler.addCartItem(cartItemBean);
						}
						updateCartStatus();
					}

					@Override
					public void onAnimAddList(Drawable drawable, int position, int[] start_location) {
						AddCartAnimationUtil.doAnim(mContext,drawable,start_location,cartEndLoacition,getActivity());
					}
				});

		nodata = (LinearLayout) findViewById(R.id.ll_supermarket_nodata);

	}

	/**
	 * Looks up each loaded product's cart row by product id and sets its buy count, or 0 when
	 * absent, then redraws the list if the adapter exists.
	 */
	private void updateCartStatus(){
		CartHandler cartHandler = DBManager.getInstance(mContext).getCartHandler();
		for (StoreProBean bean: proData){
			CartItemBean cartItemBean = cartHandler.getCartItem(bean.getProductId());
			if (cartItemBean != null)
				bean.setBuyCount(cartItemBean.getCount());
			else
				bean.setBuyCount(0);
		}
		if (proAdapter != null){
			proAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initDatas() {

	}

	// 加载超市分类
	private void loadStoreCate() {
		// On success error_no the store panel is shown and cateData is replaced. If HomeCateId is
		// set, each category with that id is selected and loaded; when none matches, nothing is
		// loaded. Without HomeCateId the first category is chosen, and an empty list loads
		// nothing. Any other error_no shows the not-in-service panel. JSON errors are silently
		// ignored.
		mLoading.show();
		AsyncHttpClientUtil.getInstance(mContext).loadStoreCateForMarcket(
				new DefaultAsyncCallback(mContext, mLoading) {
					@Override
					public void onSuccess(String rsp) {
						super.onSuccess(rsp);

						try {
							JSONObject json = new JSONObject(rsp);
							int code = json.getInt("error_no");
							if (code == AppCode.CODE_SUCCESS) {
								ll_city_not_service.setVisibility(View.GONE);
								ll_supermarket.setVisibility(View.VISIBLE);
								String items = json
										.getString("data");
								Type type = new TypeToken<List<StoreCateBean>>() {
								}.getType();
								Gson gson = new Gson();
								List<StoreCateBean> temp = gson.fromJson(items, type);
								cateData.clear();
								cateData.addAll(temp);
								cateAdapter.notifyDataSetChanged();
								// HomeCateId is not cleared here, so it also drives the selection
								// on later category reloads.
								if (!HomeCateId.equals("")) {
									// 第一个循环找到首页传递过来的分类
									for (int i = 0; i < cateData.size(); i++) {
										if (cateData.get(i).getId().equals(HomeCateId)) {
											// 选择此项
											cateAdapter.setSelectIdex(i);
											mainID = HomeCateId;
											subID = HomeCateId;
											state = 1;
											pgnm = 1;
											loadSubCate();
											loadStoreProList(mainID);
										}
									}
								} else if (!cateData.isEmpty()) {
									// 默认选择第一项
									mainID = cateData.get(0).getId();
									subID = cateData.get(0).getId();
									state = 1;
									pgnm = 1;

									loadSubCate();
									loadStoreProList(mainID);
								}

							} else {
								ll_city_not_service.setVisibility(View.VISIBLE);
								ll_supermarket.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
						}
					}

				});
	}

	// 加载商品列表
	private void loadStoreProList(String categoryId) {

		// The dialog is shown only if not already visible, because loadStoreCate, loadSubCate and
		// this method can overlap and all share mLoading.
		if (!mLoading.isShowing()) {
			mLoading.show();
		}

		AsyncHttpClientUtil.getInstance(mContext).loadProductList(
				MyApp.storeId,categoryId, sortIdex, pgnm,
				new DefaultAsyncCallback(mContext, mLoading) {
					@Override
					public void onSuccess(String rsp) {
						super.onSuccess(rsp);
						try {
							JSONObject json = new JSONObject(rsp);
							int code = json.getInt("error_no");
							if (code == AppCode.CODE_SUCCESS) {
								xlistview.setVisibility(View.VISIBLE);
								nodata.setVisibility(View.GONE);
								JSONObject dataJson = json
										.getJSONObject("data");

								String items = dataJson
										.getString("items");
								Type type = new TypeToken<List<StoreProBean>>() {
								}.getType();
								Gson gson = new Gson();
								List<StoreProBean> temp = gson.fromJson(items, type);
								// Example: the first page gives proData 10 items and total is 25,
								// so hasMore is true and pgnm becomes 2. When the list reaches 25
								// items, load more is disabled and pgnm stays put.
								if(state!=2) {
									proData.clear();
								}
								proData.addAll(temp);


								// 判断是否有可加载的
								int total = dataJson.getInt("total");
								boolean hasMore = proData.size() < total;
								xlistview.setPullLoadEnable(hasMore);
								if (hasMore) {
									pgnm++;
								}

							} else if (code == AppCode.CODE_NOTFOUND) {
								// pgnm 1 means the first page itself was empty, so the empty view
								// replaces the list. A later page only ends paging with a toast.
								if (pgnm == 1) {
									xlistview.setVisibility(View.GONE);
									nodata.setVisibility(View.VISIBLE);
								} else {
									ToastUtils.showToast(mContext, "没有更多了");
									xlistview.setPullLoadEnable(false);
								}

							} else {
								ToastUtils.showToast(mContext,
										json.getString("error_msg"));
							}
							proAdapter.notifyDataSetChanged();
						} catch (JSONException e) {

						} finally {
							// onComplete is reached after any response, including JSON errors, and
							// also from onFail. Every request therefore ends the list's refresh
							// state.
							onComplete(xlistview, state);
						}
					}

					@Override
					public void onFail(int errorCode, String info) {
						super.onFail(errorCode, info);
						onComplete(xlistview, state);
					}
				});
	}

	// 加载商品子分类
	private void loadSubCate() {

		if (!mLoading.isShowing()) {
			mLoading.show();
		}
		// Requests the children of mainID, so mainID must be set before this call.
		AsyncHttpClientUtil.getInstance(mContext).loadStoreSubCateForMarcket(mainID,
				new DefaultAsyncCallback(mContext, mLoading) {
					@Override
					public void onSuccess(String rsp) {
						super.onSuccess(rsp);
						try {
							JSONObject json = new JSONObject(rsp);
							int code = json.getInt("error_no");
							if (code == AppCode.CODE_SUCCESS) {
								String items = json
										.getString("data");
								Type type = new TypeToken<List<StoreCateForMarcketBean>>() {
								}.getType();
								Gson gson = new Gson();
								List<StoreCateForMarcketBean> temp = gson.fromJson(items,
										type);
								subCateData.clear();

								// 清空子分类后，在最前面加入一个“全部分类”的假数据
								StoreCateForMarcketBean cateForMarcketBean = new StoreCateForMarcketBean();
								cateForMarcketBean.setName("全部分类");
								cateForMarcketBean.setId(mainID);
								cateForMarcketBean.setCode(mainCode);
								subCateData.add(0,cateForMarcketBean);

								subCateData.addAll(temp);
								// Example: after a top-level pick subID equals mainID, so index 0
								// (the placeholder) is highlighted. If subID matches no entry,
								// index 0 is used as well.
								int which = isExistInSubCate();
								subCateAdapter.setSelectIdex(which == -1 ? 0 : which);
							} else {
								ToastUtils.showToast(mContext,
										json.getString("error_msg"));
							}
						} catch (JSONException e) {

						}
					}
				});
	}

	/**
	 * Linear search that returns the first index whose id equals subID, or -1 when none does.
	 */
	private int isExistInSubCate() {
		int which = -1;
		for (int i = 0; i < subCateData.size(); i++) {
			if (subID.equals(subCateData.get(i).getId())) {
				which = i;
				break;
			}
		}
		return which;
	}

	// 设置沉浸
	private void setTranslucentStatus(boolean on) {
		// Sets or clears only the translucent-status flag bit, keeping the other window flags, and
		// then reapplies the attributes.
		Window win = getActivity().getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

}
