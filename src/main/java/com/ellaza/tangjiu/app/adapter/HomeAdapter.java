/*
 * Builds the home screen as a fixed stack of seven rows, each a single view made on first bind and
 * returned again on later binds: a focus-ad image roller, a five-column category grid, a headline
 * marquee, a promotion block with a countdown, two single-column grids and a recommended-category
 * list. Callers push data through the update methods, which copy it into lists this adapter
 * creates once and shares by reference with the child adapters. The update methods then call
 * notifyDataSetChanged, so getView runs again and refreshes each row's child adapter. Clicks in
 * every row go to the OnHomeClickListener, and cart-add taps are handed down to the child adapters
 * that take them.
 */
package com.ellaza.tangjiu.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.FocusAdBean;
import com.ellaza.tangjiu.app.bean.HomeCateBean;
import com.ellaza.tangjiu.app.bean.HomeCateGridBean;
import com.ellaza.tangjiu.app.bean.HomeCateProduct;
import com.ellaza.tangjiu.app.bean.HomeFlexibleBean;
import com.ellaza.tangjiu.app.bean.HomeNewCategoryBean;
import com.ellaza.tangjiu.app.bean.HomeNewCategoryListBean;
import com.ellaza.tangjiu.app.bean.HomeTopNewsBean;
import com.ellaza.tangjiu.app.bean.HomeWaterBean;
import com.ellaza.tangjiu.app.bean.PromotionBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.TextUtil;
import com.ellaza.tangjiu.app.widget.TimerTextView;
import com.ellaza.tangjiu.app.widget.imgrollview.ImgRollView;
import com.ellaza.tangjiu.app.widget.marqueeview.MarqueeView;
import com.ellaza.tangjiu.app.widget.noscrollview.NoScrollGridView;
import com.ellaza.tangjiu.app.widget.noscrollview.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
	private Context mContext;
	private DisplayImageOptions options;
	
	private ImgRollView mRollFocusAD;
	private NoScrollGridView mCateGridView;
	private MarqueeView marqueeView;
	/**
	 * Holds only the headline names the marquee shows, kept index-aligned with mHomeTopNewsData so
	 * a clicked marquee position maps straight back to its bean.
	 */
	private List<String> hdlist;
	private NoScrollGridView mWaterGrideView;
	private NoScrollGridView mFlexibleGrideView;
	private NoScrollListView mNoScrollListView;
	
	private View noscrollcateView;
	private View noscrollfoodcateView;
	private NoScrollGridView mHouseCateGridView;//房屋维修一级目录
	private NoScrollGridView mHouseProGridView;//房屋维修二级目录
	private NoScrollGridView mHouseFoodCateGridView;//美食一级目录
	private NoScrollGridView mHouseFoodProGridView;//美食二级目录
	private HomeCateGridAdapter mHomeCateGridAdapter;
	private HomeProGridAdapter mHomeProGridAdapter;
	private HomeCateGridAdapter mHomeFoodCateGridAdapter;
	private HomeProGridAdapter mHomeFoodProGridAdapter;
	//秒杀
	private View discountView;
	private TimerTextView TimerTxt;
	private LinearLayout ll_second_kill;
	private TextView tipsTxt;
	
	/**
	 * Each data list is created once in the constructor and never reassigned; child adapters
	 * receive these same instances, so updates must clear and refill them in place or the children
	 * would keep showing the old list.
	 */
	private List<FocusAdBean> adlist;
	private List<HomeCateBean> mCateData;
	private List<HomeFlexibleBean> mFlexibleData;
	private List<HomeWaterBean> mWaterData;
	private List<PromotionBean> proList;
	private List<HomeTopNewsBean> mHomeTopNewsData;
	private List<HomeNewCategoryBean> mNewCategoryData;
	
	
	private List<HomeCateGridBean> mHomeCateGridData;
	private List<HomeCateProduct> mHomeProGridData;
	private List<HomeCateGridBean> mHomeFoodCateGridData;
	private List<HomeCateProduct> mHomeFoodProGridData;
	
	/**
	 * Number of rows reported to the host list; getView maps positions 0 to 6 one-to-one onto the
	 * home blocks.
	 */
	private static final int ITEMCOUNT = 7;
	
	private HomeCateAdapter mCateAdapter;
	private HomeWaterAdapter mWaterAdapter;
	private HomeFlexibleAdapter mFlexibleAdapter;
	private HomeNewCategoryForHomeAdapter homeNewCategoryAdapter;
	
	
	
	
	public HomeAdapter(Context context) {
		super();
		this.mContext = context;
		// One option set is shared by every image load here: the same placeholder for empty URI,
		// loading and failure, exact scaling, RGB_565 bitmaps, memory and disk caching, and a 300
		// ms fade applied only to images fetched from the network.
		options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.image_loading)
        .showImageOnLoading(R.drawable.image_loading)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .cacheInMemory(true)
        .showImageOnFail(R.drawable.image_loading)
        .cacheOnDisk(true)
        .displayer(new FadeInBitmapDisplayer(300,true,false,false))
        .build();
		// Lists exist before any view, so update methods may be called before the rows are first
		// bound without hitting null.
		mCateData = new ArrayList<HomeCateBean>();
		hdlist = new ArrayList<String>();
		adlist = new ArrayList<FocusAdBean>();
		
		mFlexibleData = new ArrayList<HomeFlexibleBean>();
		mWaterData = new ArrayList<HomeWaterBean>();
		
		proList = new ArrayList<PromotionBean>();
		
		mHomeCateGridData = new ArrayList<HomeCateGridBean>();
		mHomeProGridData = new ArrayList<HomeCateProduct>();
		
		mHomeFoodCateGridData = new ArrayList<HomeCateGridBean>();
		mHomeFoodProGridData = new ArrayList<HomeCateProduct>();
		mHomeTopNewsData=new ArrayList<HomeTopNewsBean>();
		
		mNewCategoryData=new ArrayList<HomeNewCategoryBean>();
		
	}


	/**
	 * Always seven, whatever data has arrived; rows with empty lists still render their container.
	 */
	@Override
	public int getCount() {
		return ITEMCOUNT;
	}


	/**
	 * Rows carry no item object; clicks are routed through this adapter's own listeners instead of
	 * getItem.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * convertView is ignored: each position keeps one cached view built on first request and
	 * handed back every time, so a row's widgets and their state survive rebinding.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (position == 0) {
			if(mRollFocusAD == null){
				mRollFocusAD = createImageRoller(mContext);
			}
			view = mRollFocusAD;
		} else if (position == 1) {
			if (mCateGridView == null) {
				mCateGridView = createNoScrollGridView(mContext);
			}
			view = mCateGridView;
			// mCateAdapter is created inside createNoScrollGridView, so this call relies on the
			// null check above having run for the first bind.
			mCateAdapter.notifyDataSetChanged();
		} else if (position == 2) {
			if (marqueeViewLayout == null) {
				marqueeViewLayout = createMarqueeViewLayout(mContext);
				// The marquee is looked up and its click listener attached only once, when the
				// layout is first inflated.
				marqueeView = (MarqueeView) marqueeViewLayout.findViewById(R.id.marqueeView);
				marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
					@Override
					public void onItemClick(int position, TextView textView) {
						if (mListener != null) {
							// The clicked index is used on mHomeTopNewsData, which relies on
							// updateHeadline filling both lists in the same order.
							mListener.onHeadlineDetail(mHomeTopNewsData.get(position));
						}
					}
				});
			}
			// Restarted on every bind of row 2 with the current names, so a new headline list
			// shows after updateHeadline triggers a rebind.
			marqueeView.startWithList(hdlist);
			view = marqueeViewLayout;
		}else if (position == 3) {
			if (discountView == null) {
				discountView = createDiscountView(mContext);
			}
			// Rewires promotion images and clicks from proList on every bind, picking up data
			// stored by updatePromotion.
			initPromotionView();
			view = discountView;
		} else if (position == 4) {
			if (mWaterGrideView == null) {
				mWaterGrideView = createWaterView(mContext);
			}
			// mWaterAdapter only exists once createWaterView has run, which the null check above
			// guarantees.
			mWaterAdapter.notifyDataSetChanged();
			view = mWaterGrideView;
		} else if (position == 5) {
			if (mFlexibleGrideView == null) {
				mFlexibleGrideView = createFlexibleView(mContext);
			}
			mFlexibleAdapter.notifyDataSetChanged();
			view = mFlexibleGrideView;
		} else if (position == 6) {
			if (mNoScrollListView== null) {
				mNoScrollListView = (NoScrollListView) createCatrgory(mContext);
			}
			// homeNewCategoryAdapter is created in createCatrgory, so it is non-null once the list
			// view above exists.
			homeNewCategoryAdapter.notifyDataSetChanged();
			view = mNoScrollListView; 
		}
		return view;
	}
	
	/**
	 * 创建焦点图
	 */
	private ImgRollView createImageRoller(Context context){
		ImgRollView view = new ImgRollView(mContext);
		// Height keeps the 750:340 banner ratio with integer math; a 1080-pixel-wide screen gives
		// 1080*34/75 = 36720/75 = 489 pixels.
		int w = ScreenUtil.getScreenWidth(mContext);
		//由顶图的尺寸750*340决定
		int h = w*34/75;
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w,h);
		view.setLayoutParams(lp);
		// The roller reports an index into adlist, the same list passed to updateData, so the two
		// stay in step.
		view.setOnItemClickLisener(new ImgRollView.OnItemClickLisener() {
			
			@Override
			public void onItemClick(int i) {
				if (mListener != null) {
					mListener.onFocusAd(adlist.get(i));
				}
			}
		});
		return view;
	}
	
	/**
	 * Can run before row 0 is bound; it builds the roller early so the data lands in the same
	 * instance getView later returns.
	 */
	public void updateRollFocusAD(List<FocusAdBean> list){
		adlist.clear();
		adlist.addAll(list);
		if(mRollFocusAD == null){
			mRollFocusAD = createImageRoller(mContext);
		}
		// Passes the shared adlist, not the caller's list, so later clicks index the same contents
		// the roller shows.
		mRollFocusAD.updateData(adlist);
	}
	
	/**
	 * Builds the top category grid and its adapter together; the adapter reads mCateData directly,
	 * so updateCate only has to refill that list.
	 */
	private NoScrollGridView createNoScrollGridView(Context context){
		NoScrollGridView view = new NoScrollGridView(context);
		view.setBackgroundColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		int padding = ScreenUtil.getPixel(mContext, 10);
		view.setNumColumns(5);
		view.setPadding(padding, padding*2/3, padding, padding*2/3);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mListener != null) {
					// The grid position indexes mCateData, the same list the adapter was built on.
					mListener.onTopCategoryClick(mCateData.get(position));
				}
			}
		});
		mCateAdapter = new HomeCateAdapter(mContext, mCateData);
		view.setAdapter(mCateAdapter);
		return view;
	}
	
	/**
	 * Replaces the category contents and rebinds all rows; row 1 then calls notifyDataSetChanged
	 * on its child adapter.
	 */
	public void updateCate(List<HomeCateBean> list){
		mCateData.clear();
		mCateData.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * 创建跑马灯的布局
	 */
	private View marqueeViewLayout;
	/**
	 * Inflated without a parent; getView later caches and reuses the single resulting view.
	 */
	private View createMarqueeViewLayout(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.view_marquee,
				null);
	}
	/**
	 * 跑马灯数据
	 */
	public void updateHeadline(List<HomeTopNewsBean> list){
		// Names are rebuilt first and the beans copied after in the same order, keeping index i of
		// both lists on the same headline.
		hdlist.clear();
		for (HomeTopNewsBean bean : list) {
			hdlist.add(bean.getName());
		}
		mHomeTopNewsData.clear();
		mHomeTopNewsData.addAll(list);
		notifyDataSetChanged();
		
	}
	/**
	 * 新的推荐栏目数据
	 */
	public void updateNewCategoryData(List<HomeNewCategoryBean> list){
		// Refilled in place because homeNewCategoryAdapter holds this exact list.
		mNewCategoryData.clear();
		mNewCategoryData.addAll(list);
		notifyDataSetChanged();
	}
	
	/**创建秒杀View**/
	private View createDiscountView(Context context) {
		// Height follows a 750:510 design ratio plus a small extra from ScreenUtil.getPixel; at
		// 1080 wide the ratio part is 1080*510/750 = 734.
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_discount_item, null);
		int w = ScreenUtil.getScreenWidth(mContext);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w,w*510/750+ScreenUtil.getPixel(mContext, 2));
		v.setLayoutParams(lp);
		ll_second_kill = (LinearLayout) v.findViewById(R.id.ll_second_kill);
		tipsTxt = (TextView) v.findViewById(R.id.tipsTxt);
		return v;
	}
	/**
	 * With zero seconds the tip text replaces the countdown; otherwise the timer is shown and
	 * started if idle.
	 */
	public void updateDiscountView(long seconds){
		// The reply may land before row 3 was first bound.
		if (discountView == null) {
			discountView = createDiscountView(mContext);
			// initPromotionView also fetches TimerTxt, which the visibility calls below need on
			// this early path.
			initPromotionView();
		}
		if (seconds==0) {
			tipsTxt.setVisibility(View.VISIBLE);
			TimerTxt.setVisibility(View.GONE);
		} else {
			tipsTxt.setVisibility(View.GONE);
			TimerTxt.setVisibility(View.VISIBLE);
			// A countdown already running keeps its own time, so later calls with other seconds do
			// not reset it.
			if (TimerTxt.isRunning() == false) {
				TimerTxt.setSecond(seconds);
				TimerTxt.start();
			}
			// Rebinding here makes row 3 run initPromotionView again with the current proList.
			notifyDataSetChanged();
		}
	}
	/**
	 * Only stores the list; images and clicks are applied when row 3 is next bound.
	 */
	public void updatePromotion(List<PromotionBean> list){
		proList.clear();
		proList.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * Each promotion's type string picks which image slot it fills; for example type "3" targets
	 * the view whose resource name is clickImg3.
	 */
	private void initPromotionView() {
		TimerTxt = (TimerTextView) discountView.findViewById(R.id.downtimeTxt);
		// Cleared on every bind, so a list with no type "6" leaves no earlier target on the block.
		ll_second_kill.setOnClickListener(null);
		if (proList != null && proList.size() > 0) {
			for (int i = 0; i < proList.size(); i++) {
				// Integer.valueOf throws NumberFormatException if a type string is not a plain
				// integer.
				int id = Integer.valueOf(proList.get(i).getType());
				ImageView img = (ImageView) discountView.findViewById(mContext.getResources().getIdentifier("clickImg"+id, "id", mContext.getPackageName()));
				ImageLoader.getInstance().displayImage(proList.get(i).getImage(), img, options);
				// The bean travels on the view's tag, so the click handler reads it from the
				// tapped view instead of capturing a loop index.
				img.setTag(proList.get(i));
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onPromotionClick((PromotionBean)v.getTag());
						}
					}
				});
				// Only type "6" also arms the countdown block; with several type "6" entries the
				// last one in the list wins, since each overwrites the listener.
				if (proList.get(i).getType().equals("6")) {
					final int position = i;
					ll_second_kill.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (mListener != null) {
								// Reads proList when tapped, so a later updatePromotion could
								// change which id this index yields until the next bind rewires
								// it.
								mListener.onSecondKill(proList.get(position).getId()+"");
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * One-column grid over mFlexibleData; the adapter shares that list, so updaFlexibleData
	 * refreshes it through a rebind.
	 */
	private NoScrollGridView createFlexibleView(Context context){
		NoScrollGridView view = new NoScrollGridView(context);
		view.setBackgroundColor(Color.parseColor("#efefef"));
		int padding = ScreenUtil.getPixel(mContext, 10);
		view.setNumColumns(1);
		view.setPadding(0,padding, 0, 0);
		view.setVerticalSpacing(padding/10);
		mFlexibleAdapter = new HomeFlexibleAdapter(context, mFlexibleData);
		view.setAdapter(mFlexibleAdapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.e("TAG", "onItemClick: "+arg2+"-------"+arg3);
				if (mListener != null) {
					// Only the position is passed on, not a bean, so the listener must resolve it
					// against its own copy of the data.
					mListener.onFlexileClick(arg2);
				}
			}
		});
		return view;
	}
	
	/**
	 * Same layout as the flexible grid, but clicks are resolved to a HomeWaterBean here.
	 */
	private NoScrollGridView createWaterView(Context context){
		NoScrollGridView view = new NoScrollGridView(context);
		view.setBackgroundColor(Color.parseColor("#efefef"));
		int padding = ScreenUtil.getPixel(mContext, 10);
		view.setNumColumns(1);
		view.setPadding(0,padding, 0, 0);
		view.setVerticalSpacing(padding/10);
		mWaterAdapter = new HomeWaterAdapter(context, mWaterData);
		view.setAdapter(mWaterAdapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Uses the row id the grid reports as the index into mWaterData; negative ids are
				// dropped.
				int which = (int)arg3;
				if (which >= 0) {
					if (mListener != null) {
						mListener.onWaterClick(mWaterData.get(which));
					}
				}
			}
		});
		return view;
	}
	
	/**
	 * Refilled in place for mFlexibleAdapter, then a rebind refreshes row 5.
	 */
	public void updaFlexibleData(List<HomeFlexibleBean> list){
		mFlexibleData.clear();
		mFlexibleData.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * Refilled in place for mWaterAdapter, then a rebind refreshes row 4.
	 */
	public void updaWaterData(List<HomeWaterBean> list){
		mWaterData.clear();
		mWaterData.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Two-level picker: a four-column first-level grid above a two-column product grid, both added
	 * into the inflated noscrollCon container.
	 */
	private View createCategoryGridView(Context context){
		View v = LayoutInflater.from(context).inflate(R.layout.view_home_cate_item, null);
		LinearLayout noscrollCon = (LinearLayout) v.findViewById(R.id.noscrollCon);
		ImageView img = (ImageView) v.findViewById(R.id.ti_img);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(mContext)*2/15);
		img.setLayoutParams(lp);
		mHouseCateGridView = new NoScrollGridView(context);
		v.setBackgroundColor(Color.WHITE);
		int padding = ScreenUtil.getPixel(mContext, 10);
		mHouseCateGridView.setNumColumns(4);
		mHouseCateGridView.setVerticalSpacing(padding/2);
		mHouseCateGridView.setHorizontalSpacing(padding*4/5);
		mHomeCateGridAdapter = new HomeCateGridAdapter(context,mHomeCateGridData,1);
		mHouseCateGridView.setAdapter(mHomeCateGridAdapter);
		mHouseCateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int which = (int) id;
				if (which >= 0) {
					// Selecting a first-level cell swaps the product list for that category's
					// goods list and refreshes only the product grid.
					mHomeCateGridAdapter.setSelectID(which);
					mHomeProGridData.clear();
					mHomeProGridData.addAll(mHomeCateGridData.get(which).getGoodsList());
					mHomeProGridAdapter.notifyDataSetChanged();
				}
			}
		});
		noscrollCon.addView(mHouseCateGridView);
		
		mHouseProGridView = new NoScrollGridView(context);
		mHouseProGridView.setNumColumns(2);
		mHouseProGridView.setBackgroundColor(Color.parseColor("#E8E8E8"));
		mHouseProGridView.setVerticalSpacing(padding/10);
		mHouseProGridView.setHorizontalSpacing(padding/10);
		mHomeProGridAdapter = new HomeProGridAdapter(mContext,mHomeProGridData);
		// The cart-add listener is copied at creation time, so setOnClickAddBtListener must be
		// called before this view is built to reach it.
		mHomeProGridAdapter.setOnClickAddBtListener(mOncAddBtListener);
		mHouseProGridView.setAdapter(mHomeProGridAdapter);
		mHouseProGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mListener != null) {
					mListener.onHouseProDetail(mHomeProGridData.get(position));
				}
			}
		});
		noscrollCon.addView(mHouseProGridView);
			
		return v;
	}
	
	private String bannerIMG;
	private void initBannerIMG(){
		if (noscrollcateView != null) {
			if (!TextUtil.isEmpty(bannerIMG)) {
				ImageView img = (ImageView) noscrollcateView.findViewById(R.id.ti_img);
				ImageLoader.getInstance().displayImage(bannerIMG,img, options);
			}
		}
	}
	
	/**
	 * Stores the banner link and preselects the first category: the product list is reset to the
	 * goods of index 0, or left empty when no categories arrive.
	 */
	public void updateCategoryGridView(List<HomeCateGridBean> list,String imglink){
		mHomeCateGridData.clear();
		mHomeCateGridData.addAll(list);
		bannerIMG = imglink;
		mHomeProGridData.clear();
		if (!mHomeCateGridData.isEmpty()) {
			mHomeProGridData.addAll(mHomeCateGridData.get(0).getGoodsList());
		}
		notifyDataSetChanged();
	}
	/**
	 * 新的推荐分类
	 */
	private View createCatrgory(Context context) {
		// Assigns the field itself as well as returning it; getView then casts the returned view
		// back to NoScrollListView.
		mNoScrollListView = new NoScrollListView(context);
		homeNewCategoryAdapter = new HomeNewCategoryForHomeAdapter(mNewCategoryData, mContext);
		mNoScrollListView.setAdapter(homeNewCategoryAdapter);
		// Like the product grids, this adapter receives the cart-add listener as it is when this
		// runs, so later changes do not reach it.
		homeNewCategoryAdapter.setOnClickAddBtListener(mOncAddBtListener);
		homeNewCategoryAdapter.setOnNewCategoryClickListner(new HomeNewCategoryForHomeAdapter.NewCategoryClickListner() {
			
			@Override
			public void onToCategory(HomeNewCategoryBean bean, int position) {
				if (mListener != null) {
					mListener.onToCategory(bean,position);
				}
			}
			
			@Override
			public void onItemOnClick(HomeNewCategoryListBean data, int positon) {
				if (mListener != null) {
					mListener.onItemOnClick(data,positon);
				}
			}
		});
		return mNoScrollListView;
	}
	
	
	/**
	 * Mirror of createCategoryGridView for the food lists, whose first-level adapter is built with
	 * flag 0 instead of 1.
	 */
	private View createCategoryFoodGridView(Context context){
		View v = LayoutInflater.from(context).inflate(R.layout.view_home_cate_item, null);
		LinearLayout noscrollCon = (LinearLayout) v.findViewById(R.id.noscrollCon);
		ImageView img = (ImageView) v.findViewById(R.id.ti_img);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(mContext)*2/15);
		img.setLayoutParams(lp);
		mHouseFoodCateGridView = new NoScrollGridView(context);
		v.setBackgroundColor(Color.WHITE);
		int padding = ScreenUtil.getPixel(mContext, 10);
		mHouseFoodCateGridView.setNumColumns(4);
		mHouseFoodCateGridView.setVerticalSpacing(padding/2);
		mHouseFoodCateGridView.setHorizontalSpacing(padding*4/5);
		mHomeFoodCateGridAdapter = new HomeCateGridAdapter(context,mHomeFoodCateGridData,0);
		mHouseFoodCateGridView.setAdapter(mHomeFoodCateGridAdapter);
		mHouseFoodCateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int which = (int) id;
				if (which >= 0) {
					mHomeFoodCateGridAdapter.setSelectID(which);
					mHomeFoodProGridData.clear();
					mHomeFoodProGridData.addAll(mHomeFoodCateGridData.get(which).getGoodsList());
					mHomeFoodProGridAdapter.notifyDataSetChanged();
				}
			}
		});
		noscrollCon.addView(mHouseFoodCateGridView);
		
		mHouseFoodProGridView = new NoScrollGridView(context);
		mHouseFoodProGridView.setBackgroundColor(Color.parseColor("#E8E8E8"));
		mHouseFoodProGridView.setNumColumns(2);
		mHouseFoodProGridView.setVerticalSpacing(padding/10);
		mHouseFoodProGridView.setHorizontalSpacing(padding/10);
		mHomeFoodProGridAdapter = new HomeProGridAdapter(mContext,mHomeFoodProGridData);
		mHomeFoodProGridAdapter.setOnClickAddBtListener(mOncAddBtListener);
		mHouseFoodProGridView.setAdapter(mHomeFoodProGridAdapter);
		mHouseFoodProGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mListener != null) {
					mListener.onHouseFoodProDetail(mHomeFoodProGridData.get(position));
				}
			}
		});
		noscrollCon.addView(mHouseFoodProGridView);
			
		return v;
	}

	private String bannerFoodIMG;
	private void initFoodBannerIMG(){
		if (noscrollfoodcateView != null) {
			if (!TextUtil.isEmpty(bannerFoodIMG)) {
				ImageView img = (ImageView) noscrollfoodcateView.findViewById(R.id.ti_img);
				ImageLoader.getInstance().displayImage(bannerFoodIMG,img, options);
			}
		}
	}
	
	/**
	 * Same flow as updateCategoryGridView on the food lists: refill, store the banner link,
	 * preload the first category's goods.
	 */
	public void updateFoodCategoryGridView(List<HomeCateGridBean> list,String imglink){
		mHomeFoodCateGridData.clear();
		mHomeFoodCateGridData.addAll(list);
		bannerFoodIMG = imglink;
		mHomeFoodProGridData.clear();
		if (!mHomeFoodCateGridData.isEmpty()) {
			mHomeFoodProGridData.addAll(mHomeFoodCateGridData.get(0).getGoodsList());
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Handed to child adapters when their views are created, not read later from here.
	 */
	private OnClickAddBtListener mOncAddBtListener;
	public void setOnClickAddBtListener(OnClickAddBtListener listener) {
		mOncAddBtListener = listener;
	}
	/**
	 * Checked for null at every click, so it can be set or replaced at any time.
	 */
	private OnHomeClickListener mListener;
	public void setOnHomeClickListener(OnHomeClickListener listener) {
		mListener = listener;
	}
	/**
	 * Carries the tapped view, the cart item, its drawable, its group and item positions, and a
	 * start location array.
	 */
	public interface OnClickAddBtListener{
		public void onClickAddBt(View view, CartItemBean bean, Drawable drawable,
				int groupPosition, int position, int[] start_location);
	}
	/**
	 * One callback per home block; every click path in this adapter skips the call when no
	 * listener is set.
	 */
	public interface OnHomeClickListener{
		public void onFocusAd(FocusAdBean ad);
		public void onTopCategoryClick(HomeCateBean bean);
		/**
		 * Receives the grid position in the flexible row, not a bean.
		 */
		public void onFlexileClick(int which);
		public void onPromotionClick(PromotionBean bean);
		public void onSecondKill(String id);
		public void onWaterClick(HomeWaterBean bean);
		public void onHouseProDetail(HomeCateProduct pro);
		public void onHouseFoodProDetail(HomeCateProduct pro);
		//点击跑马灯里面的item项
		public void onHeadlineDetail(HomeTopNewsBean data);
	
		public void onToCategory(HomeNewCategoryBean bean,int position);
		public void onItemOnClick(HomeNewCategoryListBean data,int positon);
		
		
	}
}
