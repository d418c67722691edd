/*
 * Drives a list that always has five rows: a rolling ad banner, a daily picks grid, a timed
 * discount block, a timed group-buy grid and a bottom preview image. Each row view is built the
 * first time getView reaches its position and is then kept in a field, so every later redraw
 * returns that same instance. The public update methods refill lists created in the constructor
 * and then refresh. The nested grids read those same lists through their own adapters. Some
 * updaters work on row views directly, so updateDiscountView needs the discount row to be drawn
 * first, while updaWillImage builds its row itself when needed.
 */
package com.ellaza.tangjiu.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.groupon.GroupDetailsActivity;
import com.ellaza.tangjiu.app.activity.groupon.GroupDetailsWillActivity;
import com.ellaza.tangjiu.app.bean.DailyGoodsBean;
import com.ellaza.tangjiu.app.bean.FocusAdBean;
import com.ellaza.tangjiu.app.bean.GroupBean;
import com.ellaza.tangjiu.app.bean.HomeNewCategoryBean;
import com.ellaza.tangjiu.app.bean.PromotionBean;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.widget.TimerTextView;
import com.ellaza.tangjiu.app.widget.imgrollview.ImgRollView;
import com.ellaza.tangjiu.app.widget.noscrollview.NoScrollGridView;
import com.ellaza.tangjiu.app.widget.noscrollview.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" }) public class GroupAdapter extends BaseAdapter{
	// Fixed row count; getView has one branch for each position from 0 to 4, so changing this
	// needs a matching branch there.
	private static final int ITEMCOUNT = 5;
	
	private List<FocusAdBean> adlist;
	// Created once and never reassigned: GroupItemAdapter keeps this same list object, so
	// updaFlexibleData must clear and refill it rather than replace it.
	private List<GroupBean> mFlexibleData;
	private List<DailyGoodsBean> mDailyData;
	private List<HomeNewCategoryBean> mNewCategoryData;
	private NoScrollGridView  mFlexibleGrideView;
	private ImgRollView mRollFocusAD;
	private GroupItemAdapter mFlexibleAdapter;
	private HomeDailyAdapter mDailyAdapter;
	private NoScrollGridView  mDailyGrideView;
	private HomeNewCategoryAdapter homeNewCategoryAdapter;
	private LinearLayout ll_second_kill;
	private List<PromotionBean> proList;
		
	private Context mContext;

	// Cached row views; null means getView has not reached that row yet.
	private View discountView;
	private View groupWillView;
	private TextView tipsTxt;
	private NoScrollListView mNoScrollListView;
	private DisplayImageOptions options;
	// Looked up again in initPromotionView each time row 2 is drawn, and stays null until then.
	private TimerTextView TimerTxt;
	private ImageView img_bottom;
	// Group-buy id of the bottom preview, kept as text and parsed to an int only on click; empty
	// means there is no target yet.
	private String gbpId="";
	public GroupAdapter(Context context) {
		this.mContext=context;
		// Options for the promotion pictures: the loading placeholder is shown while loading, for
		// an empty URI and on failure; images are cached in memory and on disk, decoded as RGB_565
		// for 2 bytes per pixel, and fade in over 300 ms only when they come from the network.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.image_loading)
		.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true).showImageOnFail(R.drawable.image_loading)
		.cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
		adlist=new ArrayList<FocusAdBean>();
		mFlexibleData=new ArrayList<GroupBean>();
		proList=new ArrayList<PromotionBean>();
		mDailyData=new ArrayList<DailyGoodsBean>();
		mNewCategoryData=new ArrayList<HomeNewCategoryBean>();
	}

	@Override
	public int getCount() {
		//返回的item数量，固定为5
		return ITEMCOUNT;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored: each position returns its own cached view, so the list never
		// turns one row's view into another's.
		View v=null;
		if(position==0){//顶部滚动广告
			if(mRollFocusAD==null){
				mRollFocusAD=createImageRoller(mContext);
			}
			v=mRollFocusAD;
		}else if(position==1){//每日精选
			// mDailyAdapter is created together with the grid in createDailyView, so it is
			// non-null by the time the refresh below runs.
			if(mDailyGrideView==null){
				mDailyGrideView=createDailyView(mContext);
			}
			//更新每日精选数据
			mDailyAdapter.notifyDataSetChanged();
			v=mDailyGrideView;
		}else if(position==2){//限时折扣的布局
			if (null==discountView) {
				discountView = createDiscountView(mContext);
			}
			// Re-reads proList on every redraw, so the promotion pictures follow the latest
			// updatePromotion call.
			initPromotionView();
			v=discountView;
		}else if(position==3){//限时团购布局
			if (null==mFlexibleGrideView) {
				mFlexibleGrideView = createFlexibleView(mContext);
			}
			//更新限时团购数据
			mFlexibleAdapter.notifyDataSetChanged();
			v=mFlexibleGrideView;
		}else if(position==4){//底部预告图片布局
			if (null==groupWillView) {
				groupWillView = createWillImage(mContext);
				img_bottom = (ImageView) groupWillView.findViewById(R.id.img_bottom);
				// Width is the screen width less 50 units converted by getPixel, and the height
				// keeps a 710:335 ratio; for w = 700, h = 700*335/710 = 330 after integer
				// division.
				int w = ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext, 50);
				int h = w * 335/710;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,h);
				img_bottom.setLayoutParams(lp);
				LinearLayout ll_bottom_will = (LinearLayout) groupWillView.findViewById(R.id.ll_bottom_will);

				// Bound only once, when the row is first built.
				ll_bottom_will.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// gbpId is read when the click happens, not when the listener is bound, so
						// updaWillImage can change the target without rebinding. It stays empty
						// until a preview arrives, or when there is none, and then opens nothing.
						Log.e("TAG", "onClick: "+gbpId );
						// A non-empty gbpId must be a decimal integer, because Integer.parseInt
						// below throws NumberFormatException otherwise.
						if (gbpId.equals("")) {
							return;
						}
						//跳转即将开团详情
						mContext.startActivity(new Intent(mContext,GroupDetailsWillActivity.class)
								.putExtra("KEY_ID",Integer.parseInt(gbpId)));
					}
				});
				
			}
			v=groupWillView;
		}
		// 返回对应的view
		return v;
	}
	
	/**
	 * 创建顶部滚轴广告栏.
	 */
	@SuppressLint("ResourceType") 
	private ImgRollView createImageRoller(Context context) {
		// The banner spans the full screen width at a 75:34 ratio; a 1080-pixel width gives
		// 1080*34/75 = 489 after integer division. AbsListView.LayoutParams is used because this
		// view is handed straight to the list as a row.
		ImgRollView view = new ImgRollView(mContext);
		int w = ScreenUtil.getScreenWidth(mContext);
		int h = w * 34/75;
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w, h);
		view.setLayoutParams(lp);
		view.setOnItemClickLisener(new ImgRollView.OnItemClickLisener() {
			
			@Override
			public void onItemClick(int i){
				// i indexes adlist, the same list that updateRollFocusAD hands to the roller, so a
				// click position matches the image shown.
				mContext.startActivity(new Intent(mContext,GroupDetailsActivity.class).putExtra("KEY_ID",adlist.get(i).getGbpId()));
			}
		});
		return view;
	}
	
	/**
	 * 更新广告栏数据
	 * @param list
	 */
	public void updateRollFocusAD(List<FocusAdBean> list) {
		// Copies the caller's items into adlist, so the click handler reads a list that only this
		// adapter changes. The roller is fed directly instead of through notifyDataSetChanged, and
		// it is built here if row 0 has not been drawn, so data that arrives early is kept.
		adlist.clear();
		adlist.addAll(list);
		if(mRollFocusAD==null){
			mRollFocusAD=createImageRoller(mContext);
		}
		mRollFocusAD.updateData(adlist);
	}
	
	/**
	 * 更新分类数据
	 * @param list
	 */
	
	public void updateNewCategoryData(List<HomeNewCategoryBean> list){
		mNewCategoryData.clear();
		mNewCategoryData.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * 创建限时折扣布局
	 * @param context
	 * @return
	 */
	private View createDiscountView(Context context) {
		// Keeps tipsTxt and ll_second_kill from the inflated layout; initPromotionView later finds
		// the timer and the clickImg views inside this same view.
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_group_top_item, null);
		ll_second_kill = (LinearLayout) v.findViewById(R.id.ll_second_kill);
		tipsTxt = (TextView) v.findViewById(R.id.tipsTxt);
		return v;
	}

	/**
	 * 设置限时折扣倒计时数据
	 * @param s
	 */
	public void updateDiscountView(long s) {
		//如果终止时间为0，说明都没有限时折扣商品，那么显示提示信息并且不显示限时的布局
		if (s == 0) {
			// tipsTxt and TimerTxt exist only after getView has drawn row 2 through
			// createDiscountView and initPromotionView, so this must run after that.
			tipsTxt.setVisibility(View.VISIBLE);
			TimerTxt.setVisibility(View.GONE);
		}else{//否则，隐藏提示信息，显示限时折扣的布局
			tipsTxt.setVisibility(View.GONE);
			TimerTxt.setVisibility(View.VISIBLE);
			// s is applied only when the countdown is not already running, so repeated calls while
			// it runs do not restart it.
			if(!TimerTxt.isRunning()){
				TimerTxt.setSecond(s);
				TimerTxt.start();
			}
			notifyDataSetChanged();
		}
	}

	
	/**
	 * 限时折扣数据
	 * @param list
	 */
	public void updatePromotion(List<PromotionBean> list) {
		proList.clear();
		proList.addAll(list);
		notifyDataSetChanged();
	}

	
	/**
	 * 初始化限时折扣的倒计时控件和图片
	 */
	private void initPromotionView() {
	    TimerTxt = (TimerTextView) discountView.findViewById(R.id.downtimeTxt);
		if(proList !=null&&proList.size()>0){
			for (int i = 0; i < proList.size(); i++) {
				// type, read as an integer, picks the target picture by resource name: type 2 maps
				// to the view with id clickImg2 in the discount layout.
				int id = Integer.valueOf(proList.get(i).getType());
				//根据id值查找到特定的控件
				ImageView img = (ImageView) discountView.findViewById(mContext.getResources().getIdentifier("clickImg"+id, "id", mContext.getPackageName()));
				//加载网络图片
				ImageLoader.getInstance().displayImage(proList.get(i).getImage(), img, options);
				//给图片添加标记
				img.setTag(proList.get(i));
			}
		}
	}
	
	
	/**
	 * 创建限时团购View布局
	 * @param context
	 * @return
	 */
	private NoScrollGridView createFlexibleView(Context context) {
		NoScrollGridView view = new NoScrollGridView(context);
		// One-column grid with 10-unit side padding and a vertical gap of padding*6/5, so 30
		// pixels of padding gives 36 pixels between items.
		view.setBackgroundColor(Color.parseColor("#EAC79F"));
		int padding=ScreenUtil.getPixel(mContext, 10);
		view.setNumColumns(1);
		view.setPadding(padding, 0, padding, 0);
		view.setVerticalSpacing(padding*6/5);
		// 设置适配器
		mFlexibleAdapter = new GroupItemAdapter(context, mFlexibleData);
		view.setAdapter(mFlexibleAdapter);
		return view;
	}
	
	/**
	 * 创建每日精选的view布局
	 * @param context
	 * @return
	 */
	
	private NoScrollGridView createDailyView(Context context) {
		NoScrollGridView view=new NoScrollGridView(context);
		view.setBackgroundColor(Color.parseColor("#efefef"));
		int padding=ScreenUtil.getPixel(mContext, 10);
		view.setNumColumns(1);
		view.setPadding(0, padding, 0, 0);
		// The gap is a tenth of the padding, so 30 pixels of padding gives 3 pixels.
		view.setVerticalSpacing(padding/10);
		// Created here, which is why getView can refresh mDailyAdapter right after making sure
		// this grid exists.
		mDailyAdapter=new HomeDailyAdapter(context, mDailyData);
		view.setAdapter(mDailyAdapter);
		return view;
	}
	
	/**
	 * 更新限时团购数据
	 * @param list
	 */
	public void updaFlexibleData(List<GroupBean> list) {
		// notifyDataSetChanged redraws the outer list, which reaches row 3 and refreshes
		// mFlexibleAdapter there. updaDailyData does the same for row 1.
		mFlexibleData.clear();
		mFlexibleData.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * 更新每日精选数据
	 * @param list
	 */
	public void updaDailyData(List<DailyGoodsBean> list) {
		mDailyData.clear();
		mDailyData.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * 更新底部预告图片和团购id
	 */
	
	public void updaWillImage(String image,String gid) {
		// Builds the preview row here when the reply lands before position 4 has been drawn.
		if(img_bottom==null){
			getView(4, null, null);
		}
		// Stored before the image loads, so the next tap on the row opens this group. The picture
		// loads with the loader's default options, not the options field.
		gbpId=gid;
		ImageLoader.getInstance().displayImage(image, img_bottom);
		notifyDataSetChanged();
	}
	
	
	private View createCatrgory(Context context){
		mNoScrollListView = new NoScrollListView(context);
		homeNewCategoryAdapter=new HomeNewCategoryAdapter(mNewCategoryData, mContext);
		mNoScrollListView.setAdapter(homeNewCategoryAdapter);
		return mNoScrollListView;
	}
	
	/**
	 * 创建底部预告的布局
	 * @return
	 */
	private View createWillImage(Context context) {
		
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_group_bottom_item, null);
		
		return v;
	}
	
}
