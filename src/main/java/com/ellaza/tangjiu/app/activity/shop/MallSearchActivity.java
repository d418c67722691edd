/*
 * Lists a shop's products page by page, with sort buttons, a one- or two-column toggle, and
 * add-to-cart controls tied to the local cart database. onCreate runs initNavs, initView, then
 * initDatas: the first reads the saved layout choice, the second wires sort buttons, list and
 * adapter, and the third takes the shop id and category from the intent and loads page 1. Every
 * request goes through loadData. Its callback reads the shared fields state and pageNo, so callers
 * set them first: state 1 replaces the list, and any other value appends. After a load or a cart
 * change, updateCartStatus copies each product's cart count into its bean so the adapter shows
 * what is already in the cart.
 */
package com.ellaza.tangjiu.app.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.GridListBaseAdapter;
import com.ellaza.tangjiu.app.adapter.ShopSearchAdapter;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.StoreProBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.database.CartHandler;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.util.AddCartAnimationUtil;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.SharedPreferencesUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @类名: MallSearchActivity
 * @描述: 商城搜索页
 */
public class MallSearchActivity extends BaseActivity {
	public static final String KEY_SHOP_ID = "shopId";
	public static final String KEY_CATEGORY_CODE = "categoryCode";
	/**
	 * Starts at 0 for the first load; the callback clears the list only when it is 1.
	 */
	private int state = 0; // 当前状态，1刷新，2加载更多
	private XListView xlistview;
	private ShopSearchAdapter mAdapter;
	private List<StoreProBean> mData = new ArrayList<>();
	private LoadingDialog loadingDialog;
	private View emptyView;
	/**
	 * Next page to request; the load callback advances it only while items remain.
	 */
	private int pageNo = 1;
	/**
	 * When true the adapter shows two columns with 4-unit dividers, otherwise one column; the
	 * value is saved under "LIST_LEARLAYOUT".
	 */
	private boolean isLinear = false;//列表样式
	private TextView tvCartCount,tvSortBts[] = new TextView[3];
	private LinearLayout llSortBts[] = new LinearLayout[3];//排序按钮
	private boolean priceAsc = true,sellAsc = true;//是否是进入升序状态
	//0默认 1降序排序 2升序排序 3价格降序 4价格升序
	private int sortIndex = 0;
	private ImageView ivSortSell,ivSortPrice;
	private FrameLayout fl_cartIcon;
	/**
	 * Shop defaults to the mall; initDatas overrides it when the intent carries a shop id.
	 */
	private String shopId = MyApp.TangJiuMallID,categoryCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ts_activity_shop_search);
		initNavs();
		initView();
		initDatas();
	}

	private void toggleEmptyView(boolean isOpen) {
		emptyView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
		xlistview.setVisibility(isOpen ? View.GONE : View.VISIBLE);
	}

	private void initNavs() {
		findViewById(R.id.Nav_Img_Left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs before initView, so mAdapter is still null here; it is only used inside the click
		// handler, after initView has set it.
		isLinear = SharedPreferencesUtil.readBoolean(mContext, "LIST_LEARLAYOUT");
		final ImageView actionBtn = (ImageView) findViewById(R.id.Nav_action);
		actionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isLinear) {
					isLinear = true;
					mAdapter.setNumColumns(2);
					mAdapter.setDevidedWidth(4);
					xlistview.setDivider(new ColorDrawable(Color
							.parseColor("#efefef")));
					xlistview.setDividerHeight(ScreenUtil.getPixel(mContext, 4));
					actionBtn.setImageResource(R.drawable.ico_type01);
				} else {
					isLinear = false;
					mAdapter.setNumColumns(1);
					mAdapter.setDevidedWidth(0);
					xlistview.setDivider(null);
					actionBtn.setImageResource(R.drawable.ico_type02);
				}
				// The choice is saved so the next visit starts in the same layout.
				SharedPreferencesUtil.writeBoolean(mContext, "LIST_LEARLAYOUT", isLinear);
			}
		});

		if (!isLinear) {
			actionBtn.setImageResource(R.drawable.ico_type02);
		} else {
			actionBtn.setImageResource(R.drawable.ico_type01);
		}
	}

	/**
	 * 检查购物车的状态
	 */
	private void checkCartStatus() {
		CartHandler cartHandler = DBManager.getInstance(mContext)
				.getCartHandler();
		// Counts the items of the mall, whose shop id addToCart gives them. The view may still be
		// null if this runs before it is found.
		if (tvCartCount != null) {
			int count = cartHandler.getTotalNumber(MyApp.TangJiuMallID);
			tvCartCount.setVisibility(count == 0 ? View.INVISIBLE
					: View.VISIBLE);
			tvCartCount.setText(count + "");
		}
		// Resyncs the beans' buy counts with the cart before the adapter redraws.
		updateCartStatus();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 *
	 * @Title: initView
	 * @TODO 初始化控件
	 * @return void
	 */
	@Override
	protected void initView() {
		tvSortBts[0] = (TextView) findViewById(R.id.tv_sort_All);
		tvSortBts[1] = (TextView) findViewById(R.id.tv_sort_sell);
		tvSortBts[2] = (TextView) findViewById(R.id.tv_sort_price);

		llSortBts[0] = (LinearLayout) findViewById(R.id.ll_sort_All);
		llSortBts[1] = (LinearLayout) findViewById(R.id.ll_sort_sell);
		llSortBts[2] = (LinearLayout) findViewById(R.id.ll_sort_price);

		ivSortSell = (ImageView) findViewById(R.id.iv_sortArrow_sell);
		ivSortPrice = (ImageView) findViewById(R.id.iv_sortArrow_price);

		tvCartCount = (TextView) findViewById(R.id.tv_cart_count);
		fl_cartIcon = (FrameLayout) findViewById(R.id.fl_cartIcon);
		// mAdapter is still null at this point, so only the badge and the (empty) bean list are
		// refreshed.
		checkCartStatus();
		findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getSearchGlobalActivity(mContext);
				//传入店铺ID
				intent.putExtra("type",shopId);
				startActivity(intent);
			}
		});
		findViewById(R.id.fl_cartIcon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = AppIntent
								.getCartActivity(mContext);
						startActivity(intent);
					}
				});
		View.OnClickListener onClickSortBt = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The "all" button leaves sortIndex at 0; the sales and price buttons overwrite it
				// below.
				sortIndex = 0;
				// Every button is painted gray except the clicked one, which gets the nav color.
				for (int i = 0; i < tvSortBts.length; i++) {
					int color = getResources().getColor(R.color.text_color_666666);
					//如果等于当前的按钮
					if (view == llSortBts[i]) {
						//重置图标
						ivSortSell.setBackgroundResource(R.drawable.arrow_down_gray);
						ivSortPrice.setBackgroundResource(R.drawable.arrow_down_gray);
						color = getResources().getColor(R.color.background_nav_color);
						//如果点击的是销量进行排序
						if (i == 1) {
							// Each click flips direction: the first sales click sends 2 with an up
							// arrow, the next sends 1 with an orange down arrow, then 2 again.
							// Price works the same with 4 and 3. Each button keeps its own
							// direction when the other is used.
							sortIndex = sellAsc?2:1;
							tvSortBts[i].setText(sellAsc?"销量":"销量");
							if(sellAsc){
								ivSortSell.setBackgroundResource(R.drawable.arrow_up);
							}else{
								ivSortSell.setBackgroundResource(R.drawable.arrow_down_orange);
							}
							sellAsc = !sellAsc;//当前的按钮状态
						} else if(i == 2) {
							sortIndex = priceAsc?4:3;
							tvSortBts[i].setText(priceAsc?"价格":"价格");
							if(priceAsc){
								ivSortPrice.setBackgroundResource(R.drawable.arrow_up);
							}else{
								ivSortPrice.setBackgroundResource(R.drawable.arrow_down_orange);
							}
							priceAsc = !priceAsc;//当前的按钮状态
						}
					}
					tvSortBts[i].setTextColor(color);
				}
				//显示加载框
				loadingDialog.show();
				// Reset to page 1 with state 1 so the callback replaces the list rather than
				// appending to it.
				pageNo = 1;//恢复到第一页
				state = 1;
				//查询新的数据
				loadData(shopId,categoryCode, sortIndex, pageNo);
			}
		};

		for (int i = 0; i < tvSortBts.length; i++) {
			llSortBts[i].setOnClickListener(onClickSortBt);
		}

		emptyView = findViewById(R.id.ll_nodata);

		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(false);
		loadingDialog = new LoadingDialog(mContext);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = 1;
				pageNo = 1;
				loadData(shopId,categoryCode, sortIndex, pageNo);
			}

			@Override
			public void onLoadMore() {
				state = 2;
				// pageNo was already advanced by the previous successful load, so this requests
				// the next page.
				loadData(shopId,categoryCode, sortIndex, pageNo);
			}

		});

		mData = new ArrayList<>();
		mAdapter = new ShopSearchAdapter(mContext, mData);
		// Applies the layout read in initNavs; the settings match those in the toggle handler.
		if (!isLinear) {
			mAdapter.setNumColumns(1);
			mAdapter.setDevidedWidth(0);
			xlistview.setDivider(null);
		} else {
			mAdapter.setNumColumns(2);
			mAdapter.setDevidedWidth(4);
			xlistview.setDivider(new ColorDrawable(Color.parseColor("#efefef")));
			xlistview.setDividerHeight(ScreenUtil.getPixel(mContext, 4));
		}
		mAdapter.setOnAddCartClickListener(new ShopSearchAdapter.OnAddCartClickListener() {

			@Override
			public void addToCart(StoreProBean goods) {
				CartHandler cartHandler = DBManager.getInstance(mContext)
						.getCartHandler();
				// A buy count of 0 removes the product from the cart; any other count writes a
				// full cart row.
				if (goods.getBuyCount() == 0) {
					cartHandler.delCartItem(goods.getProductId());
				} else {
					CartItemBean cartItemBean = new CartItemBean();
					// Promotion items (isPromotion 1) use the promotion limit as stock; others
					// parse the count string.
					if(goods.getIsPromotion() == 1){
						cartItemBean.setInventory(goods.getLimitCount());
					}else{
						cartItemBean.setInventory(Integer.valueOf(goods.getCount()));
					}
					cartItemBean.setCount(goods.getBuyCount());
					cartItemBean.setGoodsId(goods.getProductId());
					cartItemBean.setInventoryId(goods.getInventoryId());
					cartItemBean.setImg(goods.getImage());
					// The promotion price is used unless it is "0" or empty; for example,
					// promotionPrice "0" with priceApp "39.9" stores 39.9.
					if (goods.getPromotionPrice().equals("0")
							|| goods.getPromotionPrice().equals("")) {
						cartItemBean.setPrice(Float.parseFloat(goods.getPriceApp()));
					} else {
						cartItemBean.setPrice(Float.parseFloat(goods.getPromotionPrice()));
					}
					// Rows are always stored under the mall id, which is the id checkCartStatus
					// counts for the badge.
					cartItemBean.setShopId(MyApp.TangJiuMallID);
					cartItemBean.setTitle(goods.getProductName());
					cartHandler.addCartItem(cartItemBean);
				}

				checkCartStatus();
			}

			@Override
			public void onAnimAddList(Drawable drawable, int position,
									  int[] start_location) {
				AddCartAnimationUtil.doAnim(mContext, drawable, start_location,
						fl_cartIcon, MallSearchActivity.this);
			}
		});
		mAdapter.setOnGridClickListener(new GridListBaseAdapter.GridItemClickListener() {

			@Override
			public void onGridItemClicked(View v, int position, long id) {
				Intent intent = AppIntent
						.getProductDetailActivity(mContext);
				// The detail page gets the inventory id, not the product id, plus the current shop
				// id.
				intent.putExtra("KEY_ID", mData.get(position).getInventoryId());
				intent.putExtra("KEY_STORE_ID", shopId);
				startActivity(intent);
			}
		});
		xlistview.setAdapter(mAdapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge and buy counts when returning from the cart or detail pages, where
		// the cart may have changed.
		checkCartStatus();
	}
	/**
	 *
	 * @Title: initData
	 * @TODO 初始化数据
	 * @return void
	 */
	@Override
	protected void initDatas() {
		//我们传过来的店铺ID
		String extraShopId = getIntent().getStringExtra(KEY_SHOP_ID);
		if(extraShopId != null){
			shopId = extraShopId;
		}
		// Stays null when the intent has no category; loadData stores whatever is passed.
		categoryCode = getIntent().getStringExtra(KEY_CATEGORY_CODE);
		loadingDialog.show();
		xlistview.firstRefresh();
		// state is still 0 here, so the callback appends page 1 to the empty list.
		loadData(shopId,categoryCode,0,1);
	}

	/**
	 * 更新加入购物车的状态
	 */
	private void updateCartStatus() {
		CartHandler cartHandler = DBManager.getInstance(mContext)
				.getCartHandler();
		for (StoreProBean data : mData) {
			CartItemBean item = cartHandler.getCartItem(data.getProductId());
			if (item != null) {
				data.setBuyCount(item.getCount());
			} else {
				data.setBuyCount(0);
			}
		}
	}

	/**
	 * 加载商品数据
	 *
	 * @param shopId
	 * @param categoryCode
	 * @param sort
	 * @param pageNo
	 */
	private void loadData(String shopId, String categoryCode,int sort, final int pageNo) {
		this.categoryCode = categoryCode;
		AsyncHttpClientUtil.getInstance(mContext).loadProductList(shopId,
				categoryCode,sort, pageNo, new AsyncCallBackHandler(mContext, loadingDialog) {
					@Override
					protected void onSuccessDataResult(String data) {
						int count = 0;
						try {
							JSONObject obj = new JSONObject(data);
							// total is the item count over all pages; on a parse error it stays 0,
							// which turns pull-to-load off below.
							count = obj.getInt("total");
							data = obj.getString("items");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Type type = new TypeToken<List<StoreProBean>>() {
						}.getType();
						List<StoreProBean> temp = new Gson().fromJson(data,
								type);
						if (state == 1) {
							mData.clear();
						}
						mData.addAll(temp);
						// For example, with total 25 and pages of 10: after page 1 the list holds
						// 10 < 25, so pageNo becomes 2. Page 3 brings it to 25, and loading more
						// stops.
						if (mData.size() < count) {
							MallSearchActivity.this.pageNo++;
							xlistview.setPullLoadEnable(true);
						} else {
							xlistview.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
						//有数据时收到新数据不显示空界面
						if(xlistview.getVisibility() == View.GONE){
							toggleEmptyView(false);
						}
						onComplete(xlistview, state);
						// Buy counts are synced from the cart after the new beans are added.
						updateCartStatus();
					}

					@Override
					public void onFail(int errCode, String errMsg) {
						// NOT_FOUND with no items shows the empty view. With items already loaded
						// it means there are no more pages, so pull-to-load is turned off. Other
						// errors show the server message.
						if(errCode == AppCode.CODE_NOTFOUND){
							if (mData.size()<=0) {
								toggleEmptyView(true);
							}else{
								xlistview.setPullLoadEnable(false);
							}
						}else{
							ToastUtils.showToast(mContext, errMsg);
						}
						onComplete(xlistview, state);
					}
				});
	}
}
