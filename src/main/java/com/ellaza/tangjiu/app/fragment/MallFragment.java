/*
 * Browses mall categories in two panes: main categories on the left and the sub-categories of the
 * selected one on the right. Tapping a sub-category opens the shop search screen for the mall
 * shop, filtered by that category's code. initDatas loads the main categories, and on success it
 * selects the first one automatically. onMainCategorySelect then fetches that category's
 * sub-categories, replaces the right-hand list and switches between it and the empty view. A tap
 * on a main category, pull-to-refresh and the initial load all go through currentMainCategory and
 * onMainCategorySelect, and isFresh ties a refresh to its completion call.
 */
package com.ellaza.tangjiu.app.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.adapter.MallMainCategoryAdapter;
import com.ellaza.tangjiu.app.adapter.MallSubCategoryListAdapter;
import com.ellaza.tangjiu.app.bean.MallCategory;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.SystemBarTintManager;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MallFragment extends BaseFragment implements MallSubCategoryListAdapter.OnSubCategorySelectListener {

	private ListView ListView_mainCategory;
	private XListView xlistview_subCategory;
	private LoadingDialog mLoading;
	private List<MallCategory> mainCategoryData;
	private List<MallCategory> subCategoryData;
	private MallMainCategoryAdapter mainCategoryAdapter;
	private MallSubCategoryListAdapter subCategoryAdapter;
	/**
	 * The last selected main category; it stays null until the main categories load, and while it
	 * is null a pull-to-refresh does nothing.
	 */
	private MallCategory currentMainCategory;
	private View emptyView;
	/**
	 * True only between a pull-to-refresh and its response, so onComplete is called for
	 * refresh-triggered loads and not for taps or the initial load.
	 */
	private boolean isFresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ts_fragment_mall, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//初始化导航栏
		initNav("示例商城",false);
		initView();
		initDatas();
	}

	/**
	 * Shows exactly one of the empty view and the sub-category list.
	 */
	private void toggleEmptyView(boolean isOpen) {
		emptyView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
		xlistview_subCategory.setVisibility(isOpen ? View.GONE : View.VISIBLE);
	}
	
	@Override
	protected void initView() {
		LinearLayout linear_bar = (LinearLayout) findViewById(R.id.stateBar);
		SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
		// On KitKat and later the stateBar spacer is sized to the status bar height, and the
		// window is made translucent with a fully transparent tint (alpha 0), so content starts
		// below the status bar; older versions hide the spacer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上
			linear_bar.setVisibility(View.VISIBLE);
			int statusHeight = ScreenUtil.getStatusBarHeight(getActivity());
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear_bar.getLayoutParams();
			params.height = statusHeight;
			linear_bar.setLayoutParams(params);
			setTranslucentStatus(true);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarAlpha(0f);
		} else {
			linear_bar.setVisibility(View.GONE);
		}

		mLoading=new LoadingDialog(mContext);
		ListView_mainCategory = (ListView) findViewById(R.id.ListView_proCate);
		xlistview_subCategory = (XListView) findViewById(R.id.xListView);
		emptyView = findViewById(R.id.rl_empty_view);
		mainCategoryData = new ArrayList<MallCategory>();
		subCategoryData = new ArrayList<MallCategory>();
		mainCategoryAdapter = new MallMainCategoryAdapter(mContext,
				mainCategoryData);
		subCategoryAdapter = new MallSubCategoryListAdapter(mContext,
				subCategoryData);
		ListView_mainCategory.setAdapter(mainCategoryAdapter);
		xlistview_subCategory.setAdapter(subCategoryAdapter);
		// Sub-categories come in one response, so load-more stays off and onLoadMore is left
		// empty; only pull-to-refresh is used.
		xlistview_subCategory.setPullLoadEnable(false);
		xlistview_subCategory.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (currentMainCategory != null) {
					isFresh=true;
					onMainCategorySelect(currentMainCategory);
				}
			}

			@Override
			public void onLoadMore() {
			}
		});
		ListView_mainCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Highlights the tapped row and remembers it, so a later refresh reloads this
				// category.
				mainCategoryAdapter.setSelectIdex(position);
				currentMainCategory = mainCategoryData.get(position);
				onMainCategorySelect(currentMainCategory);
			}
		});
		subCategoryAdapter.setOnSubCategorySelectListener(this);
	}

	@Override
	protected void initDatas() {
		loadMallCategory();
	}

	// 选择父分类
	private void onMainCategorySelect(MallCategory mallCategory) {
		mLoading.show();
		AsyncHttpClientUtil.getInstance(mContext).loadMallSubCategory(
				mallCategory.getId(), new DefaultAsyncCallback(mContext, mLoading) {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							JSONObject response = new JSONObject(data);
							if (response.getInt("error_no") == AppCode.CODE_SUCCESS) { //成功
								String items = response.getString("data");
								Type typeOfT = new TypeToken<List<MallCategory>>() {}.getType();
								List<MallCategory> temp = new Gson().fromJson(items,typeOfT);
								// Replaces rather than appends, so switching main categories drops
								// the previous category's sub-categories.
								subCategoryData.clear();
								subCategoryData.addAll(temp);
								subCategoryAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.showToast(mContext,response.getString("msg"));
							}
						} catch (JSONException e) {
							
						} finally {
							// The finally block runs after a parsed success, a server error code
							// or a JSONException alike, so the refresh indicator is always
							// finished. If the server returns an error code, the list is not
							// cleared, so the previous category's rows and their visibility stay.
							if (isFresh) {
								onComplete(xlistview_subCategory,1);
								isFresh=false;
							}
							toggleEmptyView(subCategoryData.isEmpty());
						}
					}
				});
	}

	private void loadMallCategory() {
		mLoading.show();
		AsyncHttpClientUtil.getInstance(mContext).loadMallMainCategory(
				new DefaultAsyncCallback(mContext, mLoading) {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							JSONObject response = new JSONObject(data);
							if (response.getInt("error_no") == AppCode.CODE_SUCCESS) { //成功
								String items = response.getString("data");
								Type typeOfT = new TypeToken<List<MallCategory>>() {}.getType();
								List<MallCategory> temp = new Gson().fromJson(items,typeOfT);
								// Appends without clearing; this is safe here because
								// loadMallCategory is only called once, from initDatas.
								mainCategoryData.addAll(temp);
								mainCategoryAdapter.notifyDataSetChanged();
								if (!mainCategoryData.isEmpty()) {
									// Auto-selects the first main category so the right pane has
									// content without a tap, and stores it so pull-to-refresh
									// works right away.
									onMainCategorySelect(mainCategoryData.get(0));
									currentMainCategory=mainCategoryData.get(0);
								}
							} else {
								ToastUtils.showToast(mContext,response.getString("msg"));
							}
						} catch (JSONException e) {
						}
					}
				});
	}

	@Override
	public void onSubCategorySelect(MallCategory maCategory) {
		// The search screen receives the mall's shop id together with the tapped sub-category's
		// code.
		Intent intent=AppIntent.getShopSearchActivity(mContext);
		intent.putExtra("shopId",MyApp.TangJiuMallID);
		intent.putExtra("categoryCode",maCategory.getCode());
		startActivity(intent);
	}

	private void setTranslucentStatus(boolean on) {
		Window win = getActivity().getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent-status bit and AND with its complement clears only that
			// bit, so the window's other flags are kept.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
