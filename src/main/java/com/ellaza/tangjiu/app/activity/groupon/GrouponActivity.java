/*
 * Builds the group-buying home page for the zone id passed in as the int extra "GID", using three
 * independent requests that feed one GroupAdapter shown in an XListView: a top carousel, the group
 * list with its title image and the user's balance, and a preview image. The first load is posted
 * to the list view and pull-to-refresh repeats it. Every success, parse failure or request failure
 * bumps the shared numCount, and the response that brings it to MaxCount calls onComplete with the
 * shared state flag, so the list's loading state ends only after all three have answered.
 */
package com.ellaza.tangjiu.app.activity.groupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.GroupAdapter;
import com.ellaza.tangjiu.app.bean.DailyGoodsBean;
import com.ellaza.tangjiu.app.bean.FocusAdBean;
import com.ellaza.tangjiu.app.bean.GroupBean;
import com.ellaza.tangjiu.app.bean.HomeNewCategoryBean;
import com.ellaza.tangjiu.app.bean.PromotionBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购首页
 */
public class GrouponActivity extends BaseActivity {

	/**
	 * Counts finished responses and failures from the three loaders; onComplete fires once the
	 * count reaches MaxCount, so MaxCount must match the number of loaders started in initDatas
	 * and onRefresh.
	 */
	private int numCount = 0;// 请求响应计数
	private final int MaxCount = 3;
	private GroupAdapter mAdapter;
	private XListView xlistview;
	private LoadingDialog mLoadingDialog;
	/**
	 * 0 for the first load from initDatas and 1 for a pull-to-refresh; passed to onComplete
	 * unchanged once all three responses are counted.
	 */
	private int state; // 刷新状态标识

	private List<FocusAdBean> focuslist;
	private List<GroupBean> groupList;
	private List<PromotionBean> promotionList;
	private List<DailyGoodsBean> mDailyData;
	private List<HomeNewCategoryBean> mNewCategoryData;
	private ImageView img_title;

	private boolean hasMeasured = false;
	private String[] labelVec = { "限时抢购", "免费试吃", "天天特价", "半价特惠", "免费试用" };

	/**
	 * Built from the "GID" int extra with a default of 0, so a missing extra requests zone "0".
	 */
	private String gid = ""; // 团购专区id
	private DisplayImageOptions options;

	/**
	 * Image options for the zone title image: an empty URI shows the loading drawable, bitmaps are
	 * cached in memory and on disk, and the 300 ms fade runs only for images fetched from the
	 * network, not from the disk or memory cache.
	 */
	public GrouponActivity() {
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading_16)//
				.cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false))//
				.build();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ts_activity_groupon);

		// 获取传入参数
		gid = getIntent().getIntExtra("GID", 0) + "";
		initView();
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(mContext);
		mAdapter = new GroupAdapter(mContext);
		focuslist = new ArrayList<>();
		groupList = new ArrayList<>();
		promotionList = new ArrayList<>();
		mDailyData = new ArrayList<>();
		mNewCategoryData = new ArrayList<>();

		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(false);
		// 初始化数据
		xlistview.post(new Runnable() {
			@Override
			public void run() {
				initDatas();
			}
		});

		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh reruns the same three loaders as initDatas, counted again from 0.
				state = 1;
				numCount = 0;
				loadGroupImages();
				loadGroupList();
				loadGroupImage();
			}

			@Override
			public void onLoadMore() {
			}
		});

		xlistview.setAdapter(mAdapter);

		img_title = (ImageView) findViewById(R.id.img_title);

		findViewById(R.id.Nav_Img_Left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.ll_mine).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getMainActivity(mContext);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("KEY_ACTION", 4);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initDatas() {
		state = 0;
		loadGroupImages();
		loadGroupList();
		loadGroupImage();
	}

	// 加载顶部滚动图
	private void loadGroupImages() {
		// Only this loader shows the loading dialog and hands it to its callback; the other two
		// loaders pass only the context.
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).loadGroupImages(gid, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response = new JSONObject(result);
					if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
						JSONObject data = response.getJSONObject("data");

						String items = data.getString("items");
						Type type = new TypeToken<List<FocusAdBean>>() {
						}.getType();
						// The "items" value is read as a string and parsed by Gson into a typed
						// list; clearing before adding replaces the previous carousel rather than
						// appending to it.
						List<FocusAdBean> tempdata = new Gson().fromJson(items, type);
						focuslist.clear();
						focuslist.addAll(tempdata);
						mAdapter.updateRollFocusAD(focuslist);
						mAdapter.notifyDataSetChanged();
					} else {
						// A non-success code empties the carousel instead of leaving stale images
						// from an earlier load.
						mAdapter.updateRollFocusAD(new ArrayList<FocusAdBean>());
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				} finally {
					// The finally block counts this response whether parsing finished or threw, so
					// a malformed reply still lets the round complete.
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

	// 加载团购信息
	private void loadGroupList() {
		AsyncHttpClientUtil.getInstance(mContext).loadGroupList(gid, "1", new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response = new JSONObject(result);
					if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
						JSONObject data = response.getJSONObject("data");
						// The balance arrives as a string and is parsed to a float before being
						// stored on the app-wide user bean.
						MyApp.getUserBean().setBalance(Float.parseFloat(data.getString("balance")));
						// 添加团购专区标题图片
						ImageLoader.getInstance().displayImage(data.getString("image"), img_title, options);
						String items = data.getString("items");
						Type type = new TypeToken<List<GroupBean>>() {
						}.getType();
						List<GroupBean> tempdata = new Gson().fromJson(items, type);
						groupList.clear();
						groupList.addAll(tempdata);
						// Like the carousel, the list is replaced in place; the else branch passes
						// an empty list so a failed code clears it.
						mAdapter.updaFlexibleData(groupList);
					} else {
						mAdapter.updaFlexibleData(new ArrayList<GroupBean>());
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

	// 加载预告信息
	private void loadGroupImage() {
		AsyncHttpClientUtil.getInstance(mContext).loadGroupImage(gid, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response = new JSONObject(result);
					if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
						// Both values come from the same "data" object; a success hands the
						// preview image URI and its gbpId to the adapter, any other code clears
						// them with empty strings.
						String adImageUri = response.getJSONObject("data").getString("adImageUri");
						String gbpId = response.getJSONObject("data").getString("gbpId");
						mAdapter.updaWillImage(adImageUri, gbpId);
					} else {
						mAdapter.updaWillImage("", "");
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
	 * Shared by the three onFail callbacks and counted the same way as the finally blocks; for
	 * example, two successes and one failure bring numCount to 3 and onComplete runs exactly once.
	 */
	private void onLoaderDone() {
		numCount++;
		if (numCount >= MaxCount) {
			onComplete(xlistview, state);
		}
	}

}
