/*
 * Shows a paged list of daily new products under a full-width header image, fetching each page
 * through loadDailyNewDatas with the page number held in pgnm. Pull-to-refresh resets pgnm and
 * replaces the list, and pull-up fetches the next page and appends to it. The state field tells
 * the one shared callback whether to clear mData and which gesture onComplete must finish. Tapping
 * a row opens product detail with its inventory and store ids, and the adapter's buy action opens
 * the cart.
 */
package com.ellaza.tangjiu.app.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.DailyGoodsAdapter;
import com.ellaza.tangjiu.app.bean.DailyGoodsBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>Title: DailyGoodsActivity.java</p>
 * <p>Description:每日新品 </p>
 *
 */
public class DailyGoodsActivity extends BaseActivity {
	private XListView xlistview;
	private List<DailyGoodsBean> mData;
	private DailyGoodsAdapter mAdapter;
	private ImageView iv_header_ad;
	private LinearLayout.LayoutParams imgLp;
	/**
	 * Next page to request; it moves on only after a page arrives while fewer items than total are
	 * held.
	 */
	private int pgnm=1;
	private int state=0;// 0默认，1 刷新 2加载
	private LoadingDialog loadingDialog;
	/**
	 * Built once in onCreate and used for the header image: a placeholder for loading, empty URI
	 * and failure, memory and disk cache, and a 300 ms fade-in.
	 */
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailygoods);
		 options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.image_loading)
			.showImageOnLoading(R.drawable.image_loading)
			.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true).showImageOnFail(R.drawable.image_loading)
			.cacheOnDisk(true)
			.displayer(new FadeInBitmapDisplayer(300, true, false, false))
			.build();
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		initNav("每日新品", true);
		loadingDialog = new LoadingDialog(mContext);
		xlistview = (XListView) findViewById(R.id.xlistview);
		iv_header_ad=(ImageView)findViewById(R.id.iv_header_ad);
		mData = new ArrayList<DailyGoodsBean>();
		mAdapter = new DailyGoodsAdapter(mContext, mData);
		xlistview.setAdapter(mAdapter);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//跳转详情
				int innerPostion=position-1;
				Intent intent = AppIntent.getProductDetailActivity(mContext) ;
				// innerPostion is one less than the clicked position, so a tap at position 3 reads
				// mData.get(2).
				intent.putExtra("KEY_ID", mData.get(innerPostion).getInventoryId());
				intent.putExtra("KEY_STORE_ID", mData.get(innerPostion).getStoreId());
				startActivity( intent);
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			//下拉刷新
			@Override
			public void onRefresh() {
				state=1;
				// Refresh restarts from page 1, while load-more keeps the pgnm left by the last
				// successful page.
				pgnm=1;
				LoadDatas();
			}
			//上拉加载
			@Override
			public void onLoadMore() {
				state=2;
				LoadDatas();
			}
		});
		//立即购买
		mAdapter.setOnGoodsDailyListener(new DailyGoodsAdapter.GoodsDailyListener() {
			@Override
			public void onNowBuy(int position) {
				//因为是进购物车页面，所以不需要position参数
				Intent intent = AppIntent.getCartActivity(mContext) ;
				startActivity( intent);
			}
		});
	}

	@Override
	protected void initDatas() {
		LoadDatas();
		}
	private void LoadDatas() {
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).loadDailyNewDatas(pgnm, new DefaultAsyncCallback(mContext,loadingDialog) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject obj = new JSONObject(result);
					if(obj.getInt("error_no")==AppCode.CODE_SUCCESS){
						obj = obj.getJSONObject("data");
						String json=obj.getString("items");
						//解析数据
						Type type = new TypeToken<List<DailyGoodsBean>>() {
						}.getType();
						List<DailyGoodsBean> temp = new Gson().fromJson(
								json, type);
						//数据解析完毕
						//布局顶部广告图
						int screenW = ScreenUtil.getScreenWidth(mContext);
						// The header is sized to the screen width by a third of it, for example
						// 1080 by 360 pixels, and shows the main image of the page's first
						// product.
						imgLp = new LinearLayout.LayoutParams(
								screenW, screenW * 1 / 3);
						iv_header_ad.setLayoutParams(imgLp);
						//顶部加载图片
						if (!temp.isEmpty()) {
							ImageLoader.getInstance().displayImage(temp.get(0).getProductImageMain(), iv_header_ad,options);
						}
						//清空一下数据源
						if (state!=2) {
							// State 0 (first load) and 1 (refresh) replace the list; only state 2
							// (load more) appends.
							mData.clear();
						}
						mData.addAll(temp);
						int total=obj.getInt("total");
						//判断加载
						if(mData.size()<total){
							// After a page of 10 items with total 25, 10 < 25 enables load-more
							// and moves pgnm to 2; once 25 are held, load-more is switched off and
							// pgnm stays put.
							xlistview.setPullLoadEnable(true);
							pgnm++;
						}else{
							xlistview.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
					}else if(obj.getInt("error_no")==AppCode.CODE_NOTFOUND){
						// Not-found on page 1, which includes any refresh, toggles the empty
						// layout by whether mData is empty; on later pages it only stops further
						// loading.
						if (pgnm==1) {
							toggleEmptyView(findViewById(R.id.ll_nodata),findViewById(R.id.ll_daily),mData.isEmpty());
						}else {
							xlistview.setPullLoadEnable(false);
						}
					}else{
						ToastUtils.showToast(mContext, obj.getString("error_msg"));
					}
				} catch (JSONException e) {
				}finally {
					// The finally block runs on every outcome here, a JSON error included, so the
					// indicator for the current state is finished.
					onComplete(xlistview,state);
				}
			}
			@Override
			public void onFail(int what,String result) {
				super.onFail(what, result);
					// A failed request finishes the indicator too and leaves pgnm and mData
					// unchanged.
					onComplete(xlistview,state);
				}
		});
	}

}
