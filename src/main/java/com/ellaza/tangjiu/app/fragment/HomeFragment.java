/*
 * Builds the home tab: a pull-to-refresh list whose header bar fades in as the user scrolls, fed
 * by seven network loaders keyed on the current store id. When a store id is set, checkLayout and
 * initDatas each reset the shared counters and fire all seven loaders. A pull-to-refresh fires the
 * same seven. Each loader's answer, whether parsed, failed, or rejected by the server, bumps
 * numCount, and the seventh calls onComplete with the batch's state. Clicks on adapter sections
 * are routed to screens by the type or id fields of the tapped bean. The add-to-cart button checks
 * stock or the purchase limit against the local cart database.
 */
package com.ellaza.tangjiu.app.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.card.CardListActivity;
import com.ellaza.tangjiu.app.activity.groupon.GrouponActivity;
import com.ellaza.tangjiu.app.adapter.HomeAdapter;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.CityLocationBean;
import com.ellaza.tangjiu.app.bean.FocusAdBean;
import com.ellaza.tangjiu.app.bean.HomeCateBean;
import com.ellaza.tangjiu.app.bean.HomeCateGridBean;
import com.ellaza.tangjiu.app.bean.HomeCateProduct;
import com.ellaza.tangjiu.app.bean.HomeFixedAdBean;
import com.ellaza.tangjiu.app.bean.HomeFlexibleBean;
import com.ellaza.tangjiu.app.bean.HomeNewCategoryBean;
import com.ellaza.tangjiu.app.bean.HomeNewCategoryListBean;
import com.ellaza.tangjiu.app.bean.HomeTopNewsBean;
import com.ellaza.tangjiu.app.bean.HomeWaterBean;
import com.ellaza.tangjiu.app.bean.PromotionBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.database.CartHandler;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.SharedPreferencesUtil;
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
 * Acts as the adapter's add-button listener, so onClickAddBt receives cart taps from the product
 * rows that the new-category loader fills.
 */
public class HomeFragment extends BaseFragment implements HomeAdapter.OnClickAddBtListener{
	private XListView xlistview;
	private HomeAdapter mAdapter;
	private List<FocusAdBean> focuslist;
	private List<HomeCateBean> catelist;
	private List<HomeTopNewsBean> newslist;
	private List<HomeFixedAdBean> fixedAdList;
	private List<HomeFlexibleBean> flexibleList;
	private List<HomeWaterBean> waterList;
	private List<PromotionBean> promotionList;
	private List<HomeCateGridBean> homeFoodList;
	private List<HomeCateGridBean> homeRoomList;
	private List<HomeNewCategoryBean> mNewCategoryData;
	private RelativeLayout nav_header;
	private RelativeLayout.LayoutParams lp_header;
	private SystemBarTintManager tintManager;
	private LinearLayout addressBg;
	private LinearLayout barcodeBg;
	private LinearLayout searchBg;
	private LinearLayout navAddress;
	private LinearLayout navBg;
	/**
	 * Responses received in the current batch; it is shared by every loader callback and reset to
	 * 0 before each batch is fired.
	 */
	private int numCount = 0;
	/**
	 * Tells onComplete what finished: 0 for a first or store-change load, 1 for a pull-to-refresh.
	 */
	private int state;
	private final int MaxCount = 7;//控件个数
	private TextView Nav_Title_address;
	private View cartEndLoacition;
	private TextView tv_choose_address;
	/**
	 * Makes the pre-draw listener size the address background only on its first pass.
	 */
	private boolean hasMeasured = false;
	private String[] labelVec = {"限时抢购", "免费试吃", "天天特价", "半价特惠", "免费试用"};
	private LinearLayout ll_city_not_service;//不在服务范围布局
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent the layout is inflated detached, and the fragment machinery attaches
		// it to the container.
		return inflater.inflate(R.layout.ts_fragment_home, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registers the fragment in the app-wide list; onDestroy removes it again, so the entry
		// lives exactly as long as the fragment.
		MyApp.mfragments.add(this);
		initNavs();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The saved city has no address until location has finished, so the title shows a
		// "locating" text instead of a delivery address.
		CityLocationBean CityBean = SharedPreferencesUtil.getCity(mContext);
		if (CityBean.getAddress() == null) {
           			Nav_Title_address.setText("正在定位中...");
		} else{
			Nav_Title_address.setText("配送至：" + CityBean.getAddress());
		}
		// Runs on every resume, so a store chosen on another screen reloads the home data when the
		// user returns.
		checkLayout();
	}

	/**
	 * Store id seen by the last checkLayout; it starts empty so the first resume with a store set
	 * always loads.
	 */
	private String lastStoreID = "";
	private void  checkLayout(){
		// An empty store id means the location is outside the service area. The list is hidden and
		// the notice shown. A non-empty id reloads only when it differs from the last one, so
		// resuming with the same store does not refetch.
		if (!MyApp.storeId.equals("")) {
			if(!MyApp.storeId.equals(lastStoreID)) {
				ll_city_not_service.setVisibility(View.GONE);
				xlistview.setVisibility(View.VISIBLE);
				// Both counters must be reset before the loaders fire, or leftover counts from an
				// earlier batch would end this batch early.
				state = 0;
				numCount = 0;
				loadMainFocus();
				loadMainMenu();
				loadTopNews();
				loadPromotion();
				loadProductCard();
				loadFlexibleAD();
				loadNewCategoryData();
			}
		}else{
			xlistview.setVisibility(View.INVISIBLE);
			ll_city_not_service.setVisibility(View.VISIBLE);
		}
		// This is also recorded when the id is empty, so a later switch back to any store counts
		// as a change and reloads.
		lastStoreID = MyApp.storeId;
	}

	private void initNavs(){
		findViewById(R.id.Nav_Search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getSearchGlobalActivity(mContext));
			}
		});
		findViewById(R.id.Nav_Barcode).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getCameraCaptureActivity(mContext));
			}
		});
	}

	@Override
	public void onDestroy() {
		MyApp.mfragments.remove(this);
		super.onDestroy();
	}

	@Override
	public void onLocateFinished(CityLocationBean cityLocationBean) {
		// Location results can change MyApp.storeId, so the layout is rechecked here as well as in
		// onResume.
		Nav_Title_address.setText(("配送至：" + cityLocationBean.getAddress()));
		checkLayout();
	}

	@Override
	protected void initView() {
		//初始化不在服务范围布局
		ll_city_not_service = (LinearLayout) findViewById(R.id.layout_not_city_service);
		nav_header = (RelativeLayout) findViewById(R.id.nav_header);
		lp_header = (RelativeLayout.LayoutParams) nav_header.getLayoutParams();
		//实例化状态栏
		tintManager = new SystemBarTintManager(getActivity());
		// On KitKat and later the window draws under a translucent status bar. The header is
		// pushed down by the status bar height so its buttons stay below the bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			//透明状态栏
			setTranslucentStatus(true);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarAlpha(0);
			int statusHeight = ScreenUtil.getStatusBarHeight(getActivity());
			lp_header.setMargins(0,statusHeight,0,0);
			nav_header.setLayoutParams(lp_header);
		}
		cartEndLoacition = findViewById(R.id.cartEndLoacition);
		navBg = (LinearLayout) findViewById(R.id.nav_home_bg);
		// The bar background starts fully transparent because the list starts at its top; onScroll
		// raises it later.
		navBg.setAlpha(0);
		barcodeBg = (LinearLayout) findViewById(R.id.nav_barcode_bg);
		searchBg = (LinearLayout) findViewById(R.id.nav_search_bg);
		addressBg = (LinearLayout) findViewById(R.id.nav_address_bg);
		Nav_Title_address = (TextView) findViewById(R.id.Nav_Title);
		navAddress = (LinearLayout) findViewById(R.id.nav_address);
		ViewTreeObserver vto = navAddress.getViewTreeObserver();
		// The address background is given the measured width of the address row on the first draw,
		// so the two match even though the text length varies.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(!hasMeasured){
					navAddress.getMeasuredHeight();
					int width  = navAddress.getMeasuredWidth();
					ViewGroup.LayoutParams lp =  addressBg.getLayoutParams();
					lp.width = width;
					addressBg.setLayoutParams(lp);
					hasMeasured = true;
				}

				// Returning true lets every draw proceed; the listener stays registered but does
				// nothing after the first pass.
				return true;
			}
		});

		mAdapter = new HomeAdapter(mContext);
		mAdapter.setOnClickAddBtListener(this);
		//地址选择
		navAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = AppIntent.getMyAddressActivity(mContext);
				// Marks the address screen as opened from the home tab; both the bar and the
				// empty-area button send the same extra.
				intent.putExtra("KEY_ACTION", "HOME");
				startActivity(intent);
			}
		});
		//跳转到地址选择
		tv_choose_address = (TextView)  findViewById(R.id.tv_choose_address);
		tv_choose_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getMyAddressActivity(mContext);
				intent.putExtra("KEY_ACTION", "HOME");
				startActivity(intent);
			}
		});
		mAdapter.setOnHomeClickListener(new HomeAdapter.OnHomeClickListener() {

			@Override
			public void onFocusAd(FocusAdBean focusBean) {
				// Type "1" content holds query-style pairs, and the value of the first pair is the
				// promotion id. For example, "a=12&b=3" splits to "a=12", then "12", and is sent
				// as the int 12. Type "2" content is a product id, type "3" content is a URL, and
				// any other type does nothing.
				if(focusBean.getType().equals("1")){//促销活动
					String[] temp=focusBean.getContent().split("&");
					String[] proid = temp[0].split("=");
					String promotionID = proid[1];

					Intent intent = AppIntent.getPromotionListActivity(mContext);
					intent.putExtra("KEY_TITLE", "活动");
					intent.putExtra("KEY_TYPEID", Integer.parseInt(promotionID));
					intent.putExtra("KEY_FROM_TYPE", "MAIN");
					startActivity(intent);
				}else if(focusBean.getType().equals("2")){//商品详情
					Intent intent = AppIntent.getProductDetailActivity(mContext);
					intent.putExtra("KEY_ID", focusBean.getContent());
					intent.putExtra("KEY_STORE_ID", MyApp.storeId);
					startActivity(intent);
				}else if(focusBean.getType().equals("3")){//网页
					Intent intent = AppIntent.getInnerWebViewActivity(mContext);
					intent.putExtra("KEY_URL", focusBean.getContent());
					startActivity(intent);
				}
			}

			@Override
			public void onSecondKill(String id) {
				Log.e("TAG","onSecondKill: "+id);
				Intent intent = AppIntent.getSecondKillActivity(mContext);
				intent.putExtra("KEY_TYPEID", id);
				intent.putExtra("KEY_FROM_TYPE", "MAIN");
				startActivity(intent);
			}

			@Override
			public void onItemOnClick(HomeNewCategoryListBean data, int position) {
				//跳转到商品详情
				Intent intent = AppIntent.getProductDetailActivity(mContext);
				intent.putExtra("KEY_ID",data.getInventoryId());
				intent.putExtra("KEY_STORE_ID", MyApp.storeId);
				startActivity(intent);
			}


			@Override
			public void onToCategory(HomeNewCategoryBean bean, int position) {
				// Category switching exists only on MainActivity; under any other host the tap is
				// ignored.
				if (getActivity() instanceof MainActivity) {
					MainActivity activity = (MainActivity) getActivity();
					activity.ToCateId(bean.getCategoryId());
					activity.changeFragmentNew(1);
				}
			}

			@Override
			public void onPromotionClick(PromotionBean promotionBean) {
				// Promotion type 6 opens the flash-sale screen with the id as a String. Every
				// other type opens the promotion list with the id parsed to an int, so a
				// non-numeric id or type throws here.
				if (Integer.parseInt(promotionBean.getType()) == 6) {
					Intent intent = AppIntent.getSecondKillActivity(mContext);
					intent.putExtra("KEY_TYPEID", promotionBean.getId());
					intent.putExtra("KEY_FROM_TYPE", "MAIN");
					startActivity(intent);
				} else {
					Intent intent = AppIntent.getPromotionListActivity(mContext);
					intent.putExtra("KEY_TITLE", promotionBean.getName());
					intent.putExtra("KEY_TYPEID", Integer.parseInt(promotionBean.getId()));
					intent.putExtra("KEY_FROM_TYPE", "MAIN");
					startActivity(intent);
				}
			}

			@Override
			public void onWaterClick(HomeWaterBean waterBean) {
				Intent intent = new Intent(mContext, CardListActivity.class);
				intent.putExtra("KEY_STORE_ID", waterBean.getStoreId());
				startActivity(intent);
			}

			@Override
			public void onFlexileClick(int position) {
				// Type 2 opens a product, type 4 a group buy, and any other type the promotion
				// list with the bean's promotion id.
				Log.e("TAG","onFlexileClick: " +"------"+ flexibleList.get(position).getType());
				if(flexibleList.get(position).getType()==2){//商品详情
					Intent intent = AppIntent.getProductDetailActivity(mContext);
					intent.putExtra("KEY_ID", flexibleList.get(position).getInventoryId());
					intent.putExtra("KEY_STORE_ID", MyApp.storeId);
					startActivity(intent);
				}else if(flexibleList.get(position).getType()==4){//团购
					// A null member id means nobody is logged in, so the group buy sends the user
					// to login first.
					if(MyApp.memberID == null){
						Intent intent = AppIntent.getLoginActivity(mContext);
						startActivity(intent);
					}else {
						startActivity(new Intent(mContext, GrouponActivity.class)
								.putExtra("GID",flexibleList.get(position).getGroupBuyingId()));
					}
				}else {//活动
					Intent intent = AppIntent.getPromotionListActivity(mContext);
					intent.putExtra("KEY_TITLE", "活动");
					intent.putExtra("KEY_TYPEID", flexibleList.get(position).getPromotionId());
					intent.putExtra("KEY_FROM_TYPE", "MAIN");
					startActivity(intent);
				}

			}

			@Override
			public void onTopCategoryClick(HomeCateBean cateBean) {
				// The menu id picks the action: 1 opens coupons, 2 daily picks, 3 a web page, 4
				// category tab index 1, and 7 tab index 2. Any other id does nothing.
				switch (Integer.valueOf(cateBean.getId())) {
					case 1:
						//领券
						Intent intent = AppIntent.getReceiveCouponsActivity(mContext);
						startActivity(intent);
						break;
					case 2:
						//每日优选
						Intent dailyintent = AppIntent.getDailyGoodsActivity(mContext);
						startActivity(dailyintent);
						break;
					case 3:
						// The first character after "isLogin=" decides whether login is required.
						// For example, "...?isLogin=1&x=2" splits into a second part "1&x=2",
						// whose first character "1" demands a logged-in member.
						if (cateBean.getUrl().split("isLogin=")[1].substring(0, 1).equals("1")) {
							if (MyApp.memberID == null) {
								Intent mIntent = AppIntent.getLoginActivity(mContext);
								startActivity(mIntent);
							} else {
								Intent vrIntent = AppIntent.getInnerWebViewActivity(mContext);
								vrIntent.putExtra("KEY_TITLE", cateBean.getName());
								vrIntent.putExtra("KEY_URL", cateBean.getUrl());
								startActivity(vrIntent);
							}
						} else {
							Intent vrIntent = AppIntent.getInnerWebViewActivity(mContext);
							vrIntent.putExtra("KEY_TITLE", cateBean.getName());
							vrIntent.putExtra("KEY_URL", cateBean.getUrl());
							startActivity(vrIntent);
						}
						break;
					case 4:
						if (getActivity() instanceof MainActivity) {
							MainActivity activity = (MainActivity) getActivity();
							activity.changeFragmentNew(1);
						}
						break;
					case 7:
						if (getActivity() instanceof MainActivity) {
							MainActivity mainActivity = (MainActivity) getActivity();
							mainActivity.changeFragmentNew(2);
						}
						break;
				}
			}

			@Override
			public void onHeadlineDetail(HomeTopNewsBean newsBean) {
				Intent jump = AppIntent.getInnerWebViewActivity(mContext);
				jump.putExtra("KEY_URL", newsBean.getUrl());
				startActivity(jump);
			}

			@Override
			public void onHouseFoodProDetail(HomeCateProduct product) {
				Intent m_intent = AppIntent.getProductDetailActivity(mContext);
				m_intent.putExtra("KEY_ID", product.getGoodsId());
				// These grid products open against the fixed mall id rather than the current store
				// id.
				m_intent.putExtra("KEY_STORE_ID", MyApp.TangJiuMallID);
				startActivity(m_intent);
			}

			@Override
			public void onHouseProDetail(HomeCateProduct product) {
				Intent m_intent = AppIntent.getProductDetailActivity(mContext);
				m_intent.putExtra("KEY_ID", product.getGoodsId());
				m_intent.putExtra("KEY_STORE_ID", MyApp.TangJiuMallID);
				startActivity(m_intent);
			}
		});
		focuslist = new ArrayList<FocusAdBean>();
		catelist = new ArrayList<HomeCateBean>();
		newslist = new ArrayList<HomeTopNewsBean>();
		flexibleList = new ArrayList<>();
		waterList = new ArrayList<>();
		promotionList = new ArrayList<>();
		homeFoodList = new ArrayList<>();
		homeRoomList = new ArrayList<>();
		mNewCategoryData = new ArrayList<>();
		xlistview = (XListView) findViewById(R.id.xlistview);
		// Only pull-to-refresh is used; the list has no paging, so onLoadMore stays empty.
		xlistview.setPullLoadEnable(false);
		// Posting queues the first load on the list's UI thread to run after the current setup
		// pass.
		xlistview.post(new Runnable() {
			@Override
			public void run() {
				initDatas();
			}
		});

		xlistview.setXListViewListener(new XListView.IXListViewListener(){
			@Override
			public void onRefresh() {
				// state 1 marks this batch as a refresh, so onComplete can end the pull animation
				// when the seventh answer arrives.
				state = 1;
				numCount = 0;
				loadMainFocus();
				loadMainMenu();
				loadTopNews();
				loadPromotion();
				loadProductCard();
				loadFlexibleAD() ;
				loadNewCategoryData();
			}

			@Override
			public void onLoadMore() {

			}
		});

		xlistview.setAdapter(mAdapter);
		xlistview.setOnScrollListener(new XListView.OnXScrollListener() {

			@Override
			public void onXScrolling(View view) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// At the top of the list the bar is clear, the button backgrounds are solid, and
				// the status bar tint is invisible.
				if (firstVisibleItem == 0) {
					navBg.setAlpha(0);
					barcodeBg.setAlpha(1f);
					searchBg.setAlpha(1f);
					addressBg.setAlpha(1f);
					setTranslucentStatus(true);
					tintManager.setStatusBarTintEnabled(true);
					tintManager.setStatusBarAlpha(0);
				} else if (firstVisibleItem == 1) {
					// The top of the second visible child drives the fade over 400 pixels. If h is
					// 200, scale is 0.5, so the bar is half opaque and the button backgrounds half
					// visible. If h is 100, scale is 0.25 and the bar is at 0.75. As the row moves
					// up, the bar darkens.
					int h = view.getChildAt(1).getTop();
					float scale = h / 400f;
					navBg.setAlpha(1 - scale);
					barcodeBg.setAlpha(scale);
					searchBg.setAlpha(scale);
					addressBg.setAlpha(scale);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						setTranslucentStatus(true);
						tintManager.setStatusBarTintEnabled(true);
						tintManager.setStatusBarTintResource(R.color.app_navcolor);
						tintManager.setStatusBarAlpha(1 - scale);
					}

				} else if (firstVisibleItem >= 2) {
					navBg.setAlpha(1);
					setTranslucentStatus(true);
					tintManager.setStatusBarTintEnabled(true);
					tintManager.setStatusBarTintResource(R.color.app_navcolor);
					tintManager.setStatusBarAlpha(1);
					barcodeBg.setAlpha(0);
					searchBg.setAlpha(0);
					addressBg.setAlpha(0);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initDatas() {
		// Resets the batch exactly as checkLayout does; with no store id nothing is fired, and the
		// counter stays at 0.
		state = 0;
		numCount = 0;
		if (!MyApp.storeId.equals("")) {
			loadMainFocus();
			loadMainMenu();
			loadTopNews();
			loadPromotion();
			loadProductCard();
			loadFlexibleAD();
			loadNewCategoryData();
		}
	}

	/**
	 * 加载首页广告
	 */
	private void loadMainFocus() {
		AsyncHttpClientUtil.getInstance(mContext).loadMainFocusAd(MyApp.storeId, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response = new JSONObject(result);
					// Any code other than success gives the adapter an empty list, which clears
					// the carousel instead of leaving stale ads.
					if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
						String items = response.getString("data");
						Type typeOfT = new TypeToken<List<FocusAdBean>>() {
						}.getType();
						List<FocusAdBean> temp = new Gson().fromJson(items, typeOfT);
						focuslist.clear();
						focuslist.addAll(temp);
						mAdapter.updateRollFocusAD(focuslist);
					} else {
						mAdapter.updateRollFocusAD(new ArrayList<FocusAdBean>());
					}
				} catch (JSONException e) {
				} finally {
					// Every loader adds one to this shared counter in finally, so a response
					// counts even when its JSON fails to parse or the error code is not 200; a
					// failed request counts in onFail. Each batch fires seven loaders, matching
					// MaxCount, and starts the counter at 0, so the seventh answer of the batch
					// reaches onComplete.
					numCount++;
					if (numCount >= MaxCount) {
						onComplete(xlistview, state);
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
	 * 首页导航九宫格
	 */
	private void loadMainMenu() {
		AsyncHttpClientUtil.getInstance(mContext).loadMainMenu(MyApp.storeId, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response = new JSONObject(result);
					if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
						String items = response.getString("data");
						Type typeOfT = new TypeToken<List<HomeCateBean>>() {
						}.getType();
						List<HomeCateBean> temp = new Gson().fromJson(items, typeOfT);
						catelist.clear();
						catelist.addAll(temp);
						mAdapter.updateCate(catelist);
					} else {
						mAdapter.updateCate(new ArrayList<HomeCateBean>());
					}
				} catch (JSONException e) {
				} finally {
					numCount++;
					if (numCount >= MaxCount) {
						onComplete(xlistview, state);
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
	 * 加载要闻
	 */
	private void loadTopNews() {
		AsyncHttpClientUtil.getInstance(mContext).loadMainTopNews(MyApp.storeId, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response = new JSONObject(result);
					if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
						String items = response.getString("data");
						Type typeOfT = new TypeToken<List<HomeTopNewsBean>>() {
						}.getType();
						List<HomeTopNewsBean> temp = new Gson().fromJson(items, typeOfT);
						newslist.clear();
						newslist.addAll(temp);
						mAdapter.updateHeadline(newslist);
					} else {
						mAdapter.updateHeadline(new ArrayList<HomeTopNewsBean>());
					}
				} catch (JSONException e) {
				} finally {
					numCount++;
					if (numCount >= MaxCount) {
						onComplete(xlistview, state);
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
	 * 楼层广告
	 */
	private void loadFlexibleAD() {
		AsyncHttpClientUtil.getInstance(mContext).loadFlexibleAD(MyApp.storeId, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					System.out.println("----楼层广告：" + result);
					JSONObject response = new JSONObject(result);
					if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
						String items = response.getString("data");
						Type typeOfT = new TypeToken<List<HomeFlexibleBean>>() {
						}.getType();
						List<HomeFlexibleBean> temp = new Gson().fromJson(items, typeOfT);
						flexibleList.clear();
						flexibleList.addAll(temp);
						mAdapter.updaFlexibleData(flexibleList);
					} else {
						mAdapter.updaFlexibleData(new ArrayList<HomeFlexibleBean>());
					}
				} catch (JSONException e) {
				} finally {
					numCount++;
					if (numCount >= MaxCount) {
						onComplete(xlistview, state);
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
	 * 卡次楼层广告
	 */
	private void loadProductCard() {
		AsyncHttpClientUtil.getInstance(mContext).loadProductCard(MyApp.storeId, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					System.out.println("----卡次楼层广告：" + result);
					JSONObject response = new JSONObject(result);
					if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
						String items = response.getString("data");
						// This endpoint returns one object under data, which is wrapped in a
						// one-element list for the adapter.
						HomeWaterBean temp = new Gson().fromJson(items, HomeWaterBean.class);
						waterList.clear();
						waterList.add(temp);
						mAdapter.updaWaterData(waterList);
					} else {
						mAdapter.updaWaterData(new ArrayList<HomeWaterBean>());
					}
				} catch (JSONException e) {
				} finally {
					numCount++;
					if (numCount >= MaxCount) {
						onComplete(xlistview, state);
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
	 * 限时特卖
	 */
	private void loadPromotion() {
		AsyncHttpClientUtil.getInstance(mContext).loadPromotion(MyApp.storeId, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response = new JSONObject(result);
					if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
						// Unlike the ad and menu loaders, this response nests the list under
						// data.items.
						String items = response.getJSONObject("data").getString("items");
						Type typeOfT = new TypeToken<List<PromotionBean>>() {
						}.getType();
						List<PromotionBean> temp = new Gson().fromJson(items, typeOfT);
						promotionList.clear();
						promotionList.addAll(temp);
						mAdapter.updatePromotion(promotionList);//更新首页UI
						// If several type-6 promotions arrive, the last one's remaining time wins.
						// The value is divided by 1000 with integer division, so "90500" becomes
						// 90. With no type-6 promotion, the countdown is set to 0.
						String remainTime = "";
						for(PromotionBean bean:promotionList){
							if(bean.getType().equals("6")){
								remainTime = bean.getRemainingTime();//获取限时特价时间
							}
						}
						if (TextUtil.isEmpty(remainTime)) {
							mAdapter.updateDiscountView(0);//更新限时特价时间
						} else {
							mAdapter.updateDiscountView(Long.parseLong(remainTime)/1000);//更新限时特价时间
						}
					} else {
						mAdapter.updatePromotion(new ArrayList<PromotionBean>());
					}
				} catch (JSONException e) {
				} finally {
					numCount++;
					if (numCount >= MaxCount) {
						onComplete(xlistview, state);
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
	 * 新分类接口
	 */
	private void loadNewCategoryData() {
		AsyncHttpClientUtil.getInstance(mContext).loadNewCategoryData(
				MyApp.storeId,
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							System.out.println("----加载新分类数据:" + result );
							JSONObject response = new JSONObject(result);
							if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
								// The products inside these categories are what onClickAddBt
								// indexes by group and position, so this list must match what the
								// adapter shows.
								String items = response.getJSONObject("data").getString("items");
								Type typeOfT = new TypeToken<List<HomeNewCategoryBean>>() {}.getType();
								List<HomeNewCategoryBean> temp = new Gson().fromJson(items, typeOfT);
								mNewCategoryData.clear();
								mNewCategoryData.addAll(temp);
								mAdapter.updateNewCategoryData(mNewCategoryData);
							} else {
								mAdapter.updateNewCategoryData( new ArrayList<HomeNewCategoryBean>());
							}
						} catch (JSONException e) {
						} finally {
							numCount++;
							if (numCount >= MaxCount) {
								onComplete(xlistview, state);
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
	 * Reads the items and a section link from data and passes both to the adapter; a failed code
	 * clears the grid with an empty link. Its answer counts toward the same batch counter.
	 */
	private void loadHomeFoodGrid() {
		AsyncHttpClientUtil.getInstance(mContext).loadFoodGrid(new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response = new JSONObject(result);
					if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
						String items = response.getJSONObject("data").getString("items");
						Type typeOfT = new TypeToken<List<HomeCateGridBean>>() {
						}.getType();
						List<HomeCateGridBean> temp = new Gson().fromJson(items, typeOfT);
						homeFoodList.clear();
						homeFoodList.addAll(temp);
						String link = response.getJSONObject("data").getString("url");
						mAdapter.updateFoodCategoryGridView(homeFoodList, link);
					} else {
						mAdapter.updateFoodCategoryGridView(new ArrayList<HomeCateGridBean>(), "");
					}
				} catch (JSONException e) {
				} finally {
					numCount++;
					if (numCount >= MaxCount) {
						onComplete(xlistview, state);
					}
				}
			}
		});
	}

	/**
	 * 加载居家宜品产品列表
	 */
	private void loadHomeRoomGrid() {
		// Works the same way as the food grid loader but fills the home-goods grid.
		AsyncHttpClientUtil.getInstance(mContext).loadRoomGrid(new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response = new JSONObject(result);
					if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
						String items = response.getJSONObject("data").getString("items");
						Type typeOfT = new TypeToken<List<HomeCateGridBean>>() {
						}.getType();
						List<HomeCateGridBean> temp = new Gson().fromJson(items, typeOfT);
						homeRoomList.clear();
						homeRoomList.addAll(temp);
						String link = response.getJSONObject("data").getString("url");
						mAdapter.updateCategoryGridView(homeRoomList, link);
					} else {
						mAdapter.updateCategoryGridView(new ArrayList<HomeCateGridBean>(), "");
					}
				} catch (JSONException e) {
				} finally {
					numCount++;
					if (numCount >= MaxCount) {
						onComplete(xlistview, state);
					}
				}
			}
		});
	}

	/**
	 * Counts a loader whose request failed; the last of the batch finishes the refresh, as in the
	 * loaders' finally blocks.
	 */
	private void onLoaderDone() {
		numCount++;
		if (numCount >= MaxCount) {
			onComplete(xlistview, state);
		}
	}

	@Override
	public void onClickAddBt(View btView, CartItemBean cartItemBean, Drawable drawable, int groupPosition, int position, final int[] start_location) {
		// The cart is looked up by goods id. The stock ceiling comes from the tapped product in
		// mNewCategoryData: the limit count for promotions, otherwise the stock count parsed from
		// a string. groupPosition and position must index that list.
		CartHandler cartHandler = DBManager.getInstance(mContext).getCartHandler();
		CartItemBean cartItem = cartHandler.getCartItem(cartItemBean.getGoodsId());
		int totalCount;
		if (mNewCategoryData.get(groupPosition).getProducts().get(position).getIsPromotion() == 1) {
			totalCount = mNewCategoryData.get(groupPosition).getProducts().get(position).getLimitCount();
		} else {
			totalCount = Integer.valueOf(mNewCategoryData.get(groupPosition).getProducts().get(position).getCount());
		}
		// A new item is added only when the ceiling is above 0. For an item already in the cart,
		// the count rises by one while it is below the bean's inventory. At the cap, the message
		// says the purchase limit is exceeded for promotions and stock is short otherwise.
		if (cartItem == null) {
			if(totalCount>0) {
				cartHandler.addCartItem(cartItemBean);
			}else{
				ToastUtils.showToast(mContext,"库存不足");
			}
		} else {
			if (cartItem.getCount() < cartItemBean.getInventory()) {
				cartItem.setCount(cartItem.getCount() + 1);
				cartHandler.updateCartItem(cartItem);
			} else {
				if (mNewCategoryData.get(groupPosition).getProducts().get(position).getIsPromotion() == 1) {
					ToastUtils.showToast(mContext, "超出限购数量");
				} else {

					ToastUtils.showToast(mContext, "库存不足");
				}
			}
		}
	}

	/**
	 * 设置状态栏透明
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		// Sets or clears only the translucent-status bit with OR or AND-NOT, leaving the window's
		// other flags as they were, then reapplies the attributes.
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
