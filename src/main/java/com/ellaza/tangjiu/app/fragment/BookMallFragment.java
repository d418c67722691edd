/*
 * Builds the mall home screen: a pull-to-refresh list whose adapter sections (focus ads, daily
 * goods, promotions, flexible ads, category products) are filled by five independent HTTP
 * requests. initView wires the views and callbacks, then posts initDatas, and a pull-to-refresh
 * runs the same five loaders again. The loaders share numCount and state: each success or failure
 * adds one, and whichever reaches MaxCount calls onComplete with the list and state. Scrolling
 * fades the navigation background and status-bar tint in, and adapter click callbacks route to
 * detail, promotion, seckill, group-buy, search or web activities.
 */
package com.ellaza.tangjiu.app.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.groupon.GrouponActivity;
import com.ellaza.tangjiu.app.adapter.BookMallAdapter;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.DailyGoodsBean;
import com.ellaza.tangjiu.app.bean.FocusAdBean;
import com.ellaza.tangjiu.app.bean.HomeFlexibleBean;
import com.ellaza.tangjiu.app.bean.HomeNewCategoryBean;
import com.ellaza.tangjiu.app.bean.HomeNewCategoryListBean;
import com.ellaza.tangjiu.app.bean.PromotionBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.database.CartHandler;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.SystemBarTintManager;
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

/**
 * 
 * 书城页面
 *
 */
public class BookMallFragment extends BaseFragment implements BookMallAdapter.OnClickAddBtListener{
	
	/**
	 * Shown only by loadMainFocus and handed only to that loader's callback, not to the other
	 * four.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Loaders finished in the current batch; reset to 0 by initDatas and by onRefresh before the
	 * five requests start.
	 */
	private int numCount=0;
	/**
	 * Equals the number of loaders started per batch, so the fifth completion of a batch triggers
	 * onComplete.
	 */
	private final int MaxCount=5;
	private boolean hasMeasured=false;
	private String[] labelVec={"限时抢购","免费试吃","天天特价","半价特惠","免费试用"};
	private XListView xlistview;
	private RelativeLayout nav_header;
	private BookMallAdapter mAdapter;
	private View cartEndLoacition;
	private List<FocusAdBean> focuslist;
	private List<HomeFlexibleBean> flexibleList;
	private List<PromotionBean> promotionList;
	private List<DailyGoodsBean> mDailyData;
	private List<HomeNewCategoryBean> mNewCategoryData;
	private LinearLayout navBg;
	private LinearLayout navSearch;
	/**
	 * Layout params of the header, whose top margin receives the status-bar height on KitKat and
	 * later.
	 */
	private RelativeLayout.LayoutParams lp_header;
	private SystemBarTintManager tintManager;
	/**
	 * 0 for the first load and 1 for a pull-to-refresh; passed unchanged to onComplete.
	 */
	private int state;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ts_fragment_book_mall, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Navigation clicks are wired before initView builds the list and posts the first data
		// load.
		initNavs();
		initView();
	}
	
	private void initNavs(){
		findViewById(R.id.nav_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getSearchGlobalActivity(mContext));
			}
		});
		findViewById(R.id.iv_cate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getBookMallCateActivity(mContext);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void initView() {
		
		navBg = (LinearLayout) findViewById(R.id.nav_home_bg);
		// The navigation background starts fully transparent; the scroll listener raises its alpha
		// as the list moves.
		navBg.setAlpha(0);
		mLoadingDialog=new LoadingDialog(mContext);
		
		nav_header=(RelativeLayout) findViewById(R.id.nav_header);
		lp_header= (RelativeLayout.LayoutParams) nav_header.getLayoutParams();
		
		tintManager = new SystemBarTintManager(getActivity());
		// Translucent status bars exist only from KitKat, so only then is the header pushed down
		// by the status-bar height to keep it from drawing under the bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            // 激活状态栏控制
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarAlpha(0f);
            int height = ScreenUtil.getStatusBarHeight(getActivity());
    		lp_header.setMargins(0, height, 0, 0);
    		nav_header.setLayoutParams(lp_header);
        }
		cartEndLoacition=findViewById(R.id.cartEndLoacition);
		navSearch = (LinearLayout) findViewById(R.id.nav_search);
		mAdapter=new BookMallAdapter(mContext);
		mAdapter.setOnClickAddBtListener(this);
		mAdapter.setOnHomeClickListener(new BookMallAdapter.OnHomeClickListener() {

			@Override
			public void onFocusAd(FocusAdBean FocusBean){
				// Type "1" holds a query-like string: the text before the first "&" is split on
				// "=", and its second piece is parsed as the promotion id, so "id=12&x=y" gives
				// 12. That piece must be an integer.
				if(FocusBean.getType().equals("1")){
					//活动专区
					String promotionID=FocusBean.getContent().split("&")[0].split("=")[1];
					Intent intent=AppIntent.getPromotionListActivity(mContext);
					intent.putExtra("KEY_TITLE","活动");
					intent.putExtra("KEY_TYPEID",Integer.parseInt(promotionID));
					intent.putExtra("KEY_FROM_TYPE","BOOKMALL");
					startActivity(intent);
				}else if(FocusBean.getType().equals("2")){
					//商品ID
					Intent intent=AppIntent.getProductDetailActivity(mContext);
					// Type "2" content is used directly as the product id. Type "3" content is a
					// URL, and any other type does nothing.
					intent.putExtra("KEY_ID", FocusBean.getContent());
					intent.putExtra("KEY_STORE_ID", MyApp.TangJiuMallID);
					startActivity(intent);
				}else if(FocusBean.getType().equals("3")){
					Intent intent=AppIntent.getInnerWebViewActivity(mContext);
					intent.putExtra("KEY_URL", FocusBean.getContent());
					startActivity(intent);
				}
			}
			
			@Override
			public void onSecondKill(String id) {
				Intent intent=AppIntent.getSecondKillActivity(mContext);
				intent.putExtra("KEY_TYPEID", id);
				intent.putExtra("KEY_FROM_TYPE", "BOOKMALL");
				startActivity(intent);
			}
			
			@Override
			public void onItemOnClick(HomeNewCategoryListBean data,int position) {
				Intent intent=AppIntent.getProductDetailActivity(mContext);
				intent.putExtra("KEY_ID", data.getInventoryId());
				// The store id here is the literal "1", while the focus-ad, daily and flexible
				// handlers pass MyApp.TangJiuMallID.
				intent.putExtra("KEY_STORE_ID", "1");
				startActivity(intent);
			}
			
			@Override
			public void onToCategory(HomeNewCategoryBean bean, int position) {
				Intent intent=AppIntent.getShopSearchActivity(mContext);
				intent.putExtra("shopId", "1");
				intent.putExtra("categoryCode", bean.getCategoryId());
				startActivity(intent);
			}
			
			@Override
			public void onPromotionClick(PromotionBean promotionBean) {
				// The type string must parse as an integer. Type 6 opens the seckill screen with
				// the id as a string, and every other type opens the promotion list with the id
				// parsed to an int.
				if(Integer.parseInt(promotionBean.getType())==6){
					//秒杀
					Intent intent=AppIntent.getSecondKillActivity(mContext);
					intent.putExtra("KEY_TYPEID", promotionBean.getId());
					intent.putExtra("KEY_FROM_TYPE", "BOOKMALL");
					startActivity(intent);
				}else{
					Intent intent=AppIntent.getPromotionListActivity(mContext);
					intent.putExtra("KEY_TITLE",promotionBean.getName());
					intent.putExtra("KEY_TYPEID",Integer.parseInt(promotionBean.getId()));
					intent.putExtra("KEY_FROM_TYPE","BOOKMALL");
					startActivity(intent);
				}
			}

			@Override
			public void onDailyClick(DailyGoodsBean dailygoodsbean) {
				Intent intent=AppIntent.getProductDetailActivity(mContext);
				intent.putExtra("KEY_ID", dailygoodsbean.getInventoryId());
				intent.putExtra("KEY_STORE_ID", MyApp.TangJiuMallID);
				startActivity(intent);
			}

			@Override
			public void onFlexileClick(HomeFlexibleBean mFlexibleData) {
				// Type 2 opens a product, type 4 opens group buying with its group id, and every
				// other type falls through to the promotion list.
				if(mFlexibleData.getType()==2){
					Intent intent=AppIntent.getProductDetailActivity(mContext);
					intent.putExtra("KEY_ID", mFlexibleData.getInventoryId());
					intent.putExtra("KEY_STORE_ID", MyApp.TangJiuMallID);
					startActivity(intent);
				}else if(mFlexibleData.getType()==4){
					startActivity(new Intent(mContext,GrouponActivity.class)
					.putExtra("GID", mFlexibleData.getGroupBuyingId()));
				}else{
					Intent intent=AppIntent.getPromotionListActivity(mContext);
					intent.putExtra("KEY_TITLE","活动");
					intent.putExtra("KEY_TYPEID",mFlexibleData.getPromotionId());
					intent.putExtra("KEY_FROM_TYPE","BOOKMALL");
					startActivity(intent);
				}
			}
			
		});
		// These instances stay for the fragment's life; each loader clears and refills its own
		// list instead of replacing it.
		focuslist=new ArrayList<FocusAdBean>();
		flexibleList=new ArrayList<HomeFlexibleBean>();
		promotionList=new ArrayList<PromotionBean>();
		mDailyData=new ArrayList<DailyGoodsBean>();
		mNewCategoryData=new ArrayList<HomeNewCategoryBean>();
		xlistview=(XListView) findViewById(R.id.xlistview);
		// Only pull-to-refresh is used, so onLoadMore below has nothing to do.
		xlistview.setPullLoadEnable(false);
		// Posting defers the first load until the UI-thread work already queued has run, which
		// includes the rest of initView, so the adapter is set before any results arrive.
		xlistview.post(new Runnable() {
			@Override
			public void run() {
				initDatas();
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Marks this batch as a refresh and restarts the completion count before the five
                // requests.
                state = 1;
                numCount = 0;
                loadMainFocus();
                loadDailyData();
                loadPromotion();
                loadFlexibleAD();
                loadNewCategoryData();
            }

            @Override
            public void onLoadMore() {

            }
        });
		xlistview.setAdapter(mAdapter);
		xlistview.setOnScrollListener(new XListView.OnXScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Three bands: at the top everything is transparent, on item 1 the alpha follows
				// the scroll offset, and from item 2 on the bar is fully opaque.
				if (firstVisibleItem == 0) {
					navBg.setAlpha(0);
					setTranslucentStatus(true);
		            tintManager.setStatusBarTintEnabled(true);
		            tintManager.setStatusBarAlpha(0f);
				}else if(firstVisibleItem == 1){
					// Alpha falls linearly over 400 px of the second visible child's top offset. A
					// top of 100 gives display 0.25 and alpha 0.75, and a top of 0 gives alpha 1.
					int scroll = view.getChildAt(1).getTop();
					float display = (float)scroll / 400;
					navBg.setAlpha(1f - display);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			            setTranslucentStatus(true);
			            tintManager.setStatusBarTintEnabled(true);
			            // The tint colour is set before the alpha so the faded bar matches the
			            // navigation colour.
			            tintManager.setStatusBarTintResource(R.color.app_navcolor);
			            tintManager.setStatusBarAlpha(1f - display);
			        }
				}else if(firstVisibleItem >= 2){
					navBg.setAlpha(1f);
					setTranslucentStatus(true);
		            tintManager.setStatusBarTintEnabled(true);
		            tintManager.setStatusBarTintResource(R.color.app_navcolor);
		            tintManager.setStatusBarAlpha(1f);
				}
			}
			
			@Override
			public void onXScrolling(View view) {
				
			}
		});
	}
	
	@Override
	protected void initDatas() {
		 // Marks a first load rather than a refresh, so onComplete receives 0.
		 state = 0;
		 numCount = 0;
		 loadMainFocus();
         loadDailyData();
         loadPromotion();
         loadFlexibleAD();
         loadNewCategoryData();
	}
	
	private void loadMainFocus(){
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).
		loadMainFocusAd(MyApp.TangJiuMallID, new DefaultAsyncCallback(mContext, mLoadingDialog){
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response=new JSONObject(result);
					// Only CODE_SUCCESS fills the section; any other error_no hands the adapter an
					// empty list, so the section clears instead of keeping stale data.
					int errorNo=response.getInt("error_no");
					if(errorNo==AppCode.CODE_SUCCESS){
						// Focus ads sit directly under "data", while daily goods, promotions and
						// categories are read from "data.items".
						String items=response.getString("data");
						// A TypeToken is needed because Gson cannot recover the element type of a
						// generic List at runtime.
						Type typeOfT=new TypeToken<List<FocusAdBean>>(){}.getType();
						List<FocusAdBean> temp=new Gson().fromJson(items, typeOfT);
						// Clearing and refilling keeps the same list instance that earlier updates
						// handed to the adapter.
						focuslist.clear();
						focuslist.addAll(temp);
						mAdapter.updateRollFocusAD(focuslist);
					}else{
						mAdapter.updateRollFocusAD(new ArrayList<FocusAdBean>());
					}
				} catch (JSONException e) {
					
				}finally{
					// Each of the five loaders bumps this counter in its finally block, so a JSON
					// parse error still counts, and a failed request counts in onFail. Each batch
					// starts it at 0; the pull-to-refresh indicator is finished only when the
					// count reaches MaxCount.
					numCount++;
					// A JSONException is swallowed above, so a malformed reply leaves the section
					// as it was but is still counted.
					if(numCount>=MaxCount){
						BookMallFragment.this.onComplete(xlistview, state);
					}
				}
			}

			@Override
			public void onFail(int errorCode, String info) {
				// A failed request is counted through onLoaderDone so the batch can still reach
				// MaxCount.
				super.onFail(errorCode, info);
				onLoaderDone();
			}
		});
	}
	
	private void loadDailyData(){
		AsyncHttpClientUtil.getInstance(mContext).loadDailyData(MyApp.TangJiuMallID, new DefaultAsyncCallback(mContext){
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response=new JSONObject(result);
					int errorNo=response.getInt("error_no");
					if(errorNo==AppCode.CODE_SUCCESS){
						// Daily goods are read from the "items" array nested in the "data" object.
						String items=response.getJSONObject("data").getString("items");
						Type typeOfT=new TypeToken<List<DailyGoodsBean>>(){}.getType();
						List<DailyGoodsBean> temp=new Gson().fromJson(items, typeOfT);
						mDailyData.clear();
						mDailyData.addAll(temp);
						mAdapter.updaDailyData(mDailyData);
					}else{
						mAdapter.updaDailyData(new ArrayList<DailyGoodsBean>());
					}
				} catch (JSONException e) {
				}finally{
					numCount++;
					if(numCount>=MaxCount){
						BookMallFragment.this.onComplete(xlistview, state);
					}
				}
			}

			@Override
			public void onFail(int errorCode, String info) {
				super.onFail(errorCode, info);
				// Failure is counted the same way as in every other loader.
				onLoaderDone();
			}
		});	
	}
	
	private void loadFlexibleAD(){
		AsyncHttpClientUtil.getInstance(mContext).loadFlexibleAD(MyApp.TangJiuMallID, new DefaultAsyncCallback(mContext){
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response=new JSONObject(result);
					int errorNo=response.getInt("error_no");
					if(errorNo==AppCode.CODE_SUCCESS){
						// Flexible ads, like focus ads, are read directly from "data".
						String items=response.getString("data");
						Type typeOfT=new TypeToken<List<HomeFlexibleBean>>(){}.getType();
						List<HomeFlexibleBean> temp=new Gson().fromJson(items, typeOfT);
						flexibleList.clear();
						flexibleList.addAll(temp);
						mAdapter.updaFlexibleData(flexibleList);
					}else{
						mAdapter.updaFlexibleData(new ArrayList<HomeFlexibleBean>());
					}
				} catch (JSONException e) {
				}finally{
					numCount++;
					if(numCount>=MaxCount){
						BookMallFragment.this.onComplete(xlistview, state);
					}
				}
			}

			@Override
			public void onFail(int errorCode, String info) {
				super.onFail(errorCode, info);
				onLoaderDone();
			}
		});	
	}
	
	private void loadPromotion(){
		AsyncHttpClientUtil.getInstance(mContext).loadPromotion(MyApp.TangJiuMallID, new DefaultAsyncCallback(mContext){
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response=new JSONObject(result);
					int errorNo=response.getInt("error_no");
					if(errorNo==AppCode.CODE_SUCCESS){
						String items=response.getJSONObject("data").getString("items");
						Type typeOfT=new TypeToken<List<PromotionBean>>(){}.getType();
						List<PromotionBean> temp=new Gson().fromJson(items, typeOfT);
						promotionList.clear();
						promotionList.addAll(temp);
						mAdapter.updatePromotion(promotionList);
						// If several promotions have type "6", the last one's remaining time wins.
						// With none, the countdown gets 0.
						String remainTime="";
						for(PromotionBean bean:promotionList){
							if(bean.getType().equals("6")){
								remainTime=bean.getRemainingTime();
							}
						}
						if(TextUtil.isEmpty(remainTime)){
							mAdapter.updateDiscountView(0);
						}else{
							// The remaining time is treated as milliseconds and converted to whole
							// seconds, so "90500" gives 90.
							mAdapter.updateDiscountView(Long.parseLong(remainTime)/1000);
						}
					}else{
						// On an error code the promotion section is emptied, but the countdown is
						// left unchanged.
						mAdapter.updatePromotion(new ArrayList<PromotionBean>());
					}
				} catch (JSONException e) {
				}finally{
					numCount++;
					if(numCount>=MaxCount){
						BookMallFragment.this.onComplete(xlistview, state);
					}
				}
			}

			@Override
			public void onFail(int errorCode, String info) {
				super.onFail(errorCode, info);
				onLoaderDone();
			}
		});	
	}
	
	private void loadNewCategoryData(){
		AsyncHttpClientUtil.getInstance(mContext).loadNewCategoryData(MyApp.TangJiuMallID, new DefaultAsyncCallback(mContext){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response=new JSONObject(result);
					int errorNo=response.getInt("error_no");
					if(errorNo==AppCode.CODE_SUCCESS){
						// Category groups arrive in "data.items", and each group carries the
						// product list that onClickAddBt indexes into.
						String items=response.getJSONObject("data").getString("items");
						Type typeOfT=new TypeToken<List<HomeNewCategoryBean>>(){}.getType();
						List<HomeNewCategoryBean> temp=new Gson().fromJson(items, typeOfT);
						mNewCategoryData.clear();
						mNewCategoryData.addAll(temp);
						// The group and position indexes that onClickAddBt receives are looked up
						// in this list.
						mAdapter.updateNewCategoryData(mNewCategoryData);
					}else{
						mAdapter.updateNewCategoryData(new ArrayList<HomeNewCategoryBean>());
					}
				} catch (JSONException e) {
				}finally{
					numCount++;
					if(numCount>=MaxCount){
						BookMallFragment.this.onComplete(xlistview, state);
					}
				}
			}	

			@Override
			public void onFail(int errorCode, String info) {
				super.onFail(errorCode, info);
				onLoaderDone();
			}
		});	
	}

	/**
	 * Counts a loader whose request failed; the last of the batch finishes the refresh, as in the
	 * loaders' finally blocks.
	 */
	private void onLoaderDone() {
		// Mirrors the finally blocks, so a failing loader and a succeeding one advance the batch
		// identically.
		numCount++;
		if(numCount>=MaxCount){
			onComplete(xlistview, state);
		}
	}

	@Override
	public void onClickAddBt(View btView, CartItemBean cartItemBean,Drawable drawable,int groupPosition ,int position,int[] start_location) {
		// The cart row is found by goods id, and the product's stock is read from mNewCategoryData
		// at the clicked group and position.
		CartHandler cartHandler =DBManager.getInstance(mContext).getCartHandler();
		 CartItemBean cartItem = cartHandler .getCartItem(cartItemBean.getGoodsId());
		 int btotalCount = 0;
		 // Products with isPromotion 1 use their purchase limit as available stock. Other products
		 // parse their count string as an integer.
		 if(mNewCategoryData.get(groupPosition).getProducts().get(position).getIsPromotion() == 1)//限购商品
		 {
		   btotalCount = mNewCategoryData.get(groupPosition).getProducts().get(position).getLimitCount();
		 }else{
		   btotalCount = Integer.valueOf(mNewCategoryData.get(groupPosition).getProducts().get(position).getCount());	 
		 }
		 // The stock figure decides only the first add. If it is 0 or less, nothing is added and
		 // an out-of-stock toast is shown.
		 if (cartItem == null) {
			 if(btotalCount>0)
			 {
			    cartHandler.addCartItem(cartItemBean);
			 }else{
			    ToastUtils.showToast(mContext,"库存不足");
			 }
		 } else {
				// For an item already in the cart, the cap is the inventory carried by the clicked
				// bean. With 3 in the cart and an inventory of 3, nothing is added and a toast is
				// shown.
				if (cartItem.getCount() < cartItemBean.getInventory()) {
					cartItem.setCount(cartItem.getCount() + 1);
					cartHandler.updateCartItem(cartItem);
				}else{
					// The toast names the purchase limit for promotion products and stock for the
					// rest.
					if(mNewCategoryData.get(groupPosition).getProducts().get(position).getIsPromotion() == 1){
						ToastUtils.showToast(mContext,"超出限购数量");
					}else{
						ToastUtils.showToast(mContext,"库存不足");
					}
				}
		 }
	}
	
	/**
	 * Toggles only the translucent-status bit in the activity window's flags and writes the params
	 * back, so the other window flags keep their values.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Turning on ORs the bit in, and turning off ANDs with its complement. Either way is
            // idempotent, so calling it on every scroll event is harmless.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	
}
