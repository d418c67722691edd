/*
 * Shows mall categories in two columns: main categories load once on creation, the first one is
 * selected automatically, and selecting a main category loads its subcategories into a
 * pull-to-refresh list. Tapping a subcategory opens the shop search screen for the mall with that
 * category's id. currentMainCategory remembers the active main category so a refresh can reload
 * it, and isFresh marks a load started by refresh so only that load ends the list's refreshing
 * state. On KitKat and later the status bar is made translucent and a placeholder view is sized to
 * its height.
 */
package com.ellaza.tangjiu.app.activity.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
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

/**
 * 预定商品分类
 */
public class BookMallCateActivity extends BaseActivity implements MallSubCategoryListAdapter.OnSubCategorySelectListener {

	private ListView ListView_mainCategory;
	private List<MallCategory> mainCategoryData;
	private MallMainCategoryAdapter mainCategoryAdapter;
	private XListView xlistview_subCategory;
	private List<MallCategory> subCategoryData;
	private MallSubCategoryListAdapter subCategoryAdapter;
	private LoadingDialog mLoading;
	private MallCategory currentMainCategory;
	private boolean isFresh = false;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ts_fragment_mall);
		initNav("预定商城分类", true);
		initView();
		initDatas();
	}

	/**
	 * Shows exactly one of the empty placeholder and the subcategory list.
	 */
	private void toggleEmptyView(boolean isOpen){
		emptyView.setVisibility(isOpen?View.VISIBLE:View.GONE);
		xlistview_subCategory.setVisibility(isOpen?View.GONE:View.VISIBLE);
	}
	
	@Override
	protected void initView() {
		LinearLayout linear_bar = (LinearLayout) findViewById(R.id.stateBar);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// Translucent status bars exist only from KitKat onward; there the placeholder is sized to
		// the status bar so content starts below it, and the tint alpha of 0 leaves the bar fully
		// transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			linear_bar.setVisibility(View.VISIBLE);
			int statusHeight = ScreenUtil.getStatusBarHeight(this);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linear_bar.getLayoutParams();
			linearParams.height = statusHeight; // 状态栏高度
			linear_bar.setLayoutParams(linearParams); // 使设置好的布局参数应用到状态栏
			
			setTranslucentStatus(true);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarAlpha(0.f);
		} else {
			linear_bar.setVisibility(View.GONE);
		}
		mLoading = new LoadingDialog(mContext);
		ListView_mainCategory = (ListView) findViewById(R.id.ListView_proCate);
		xlistview_subCategory = (XListView) findViewById(R.id.xListView);
		emptyView = findViewById(R.id.rl_empty_view);

		mainCategoryData = new ArrayList<>();
		subCategoryData = new ArrayList<>();
		mainCategoryAdapter = new MallMainCategoryAdapter(mContext, mainCategoryData);
		subCategoryAdapter = new MallSubCategoryListAdapter(mContext, subCategoryData);
		ListView_mainCategory.setAdapter(mainCategoryAdapter);
		xlistview_subCategory.setAdapter(subCategoryAdapter);
		xlistview_subCategory.setPullLoadEnable(false);
		xlistview_subCategory.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Before any main category has been chosen there is nothing to reload, so a pull
				// does nothing.
				if (currentMainCategory != null) {
					isFresh = true;
					onMainCategorySelect(currentMainCategory);
				}
			}

			@Override
			public void onLoadMore() {

			}
		});
		
		ListView_mainCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 设定选中Item
				mainCategoryAdapter.setSelectIdex(position);
				// The clicked item becomes the current category so later refreshes reload the same
				// one.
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

	@Override
	public void onSubCategorySelect(MallCategory maCategory) {
		// Passes the fixed mall id and the chosen subcategory's id as the category code.
		Intent intent = AppIntent.getShopSearchActivity(mContext);
		intent.putExtra("shopId", MyApp.TangJiuMallID);
		intent.putExtra("categoryCode", maCategory.getId());
		startActivity(intent);
	}

	private void onMainCategorySelect(MallCategory mallCategory) {
		// Shared by taps, refreshes and the automatic first selection; each call replaces the
		// whole subcategory list.
		mLoading.show();
		AsyncHttpClientUtil.getInstance(mContext).loadMallSubCategory(mallCategory.getId(), new DefaultAsyncCallback(mContext, mLoading) {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response = new JSONObject(result);
					if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
						String items = response.getString("data");
						Type type = new TypeToken<List<MallCategory>>() {
						}.getType();
						List<MallCategory> tempdata = new Gson().fromJson(items, type);
						subCategoryData.clear();
						subCategoryData.addAll(tempdata);
						subCategoryAdapter.notifyDataSetChanged();
					} else {
						// On an error code the server's "msg" is shown and the previous
						// subcategories stay in the list.
						ToastUtils.showToast(mContext, response.getString("msg"));
					}
				} catch (JSONException e) {
				} finally {
					// onComplete is called only for loads started by a pull, and the flag is
					// cleared so a later tap-driven load does not call it again.
					if (isFresh) {
						onComplete(xlistview_subCategory, 1);
						isFresh = false;
					}
					// Runs after every success response, including error codes, so the empty view
					// reflects whatever the list holds; the failure path leaves visibility
					// unchanged.
					toggleEmptyView(subCategoryData.isEmpty());
				}
			}

			@Override
			public void onFail(int errorCode, String info) {
				super.onFail(errorCode, info);
				// A failed refresh still ends the refreshing state, so the list does not stay
				// stuck mid-refresh.
				if (isFresh) {
					onComplete(xlistview_subCategory, 1);
					isFresh = false;
				}
			}
		});
	}

	private void loadMallCategory() {
		mLoading.show();
		AsyncHttpClientUtil.getInstance(mContext).loadMallMainCategory(new DefaultAsyncCallback(mContext, mLoading) {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response = new JSONObject(result);
					if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
						String items = response.getString("data");
						Type type = new TypeToken<List<MallCategory>>() {
						}.getType();
						List<MallCategory> tempdata = new Gson().fromJson(items, type);
						// Appended without clearing because this loader runs only once, from
						// onCreate.
						mainCategoryData.addAll(tempdata);
						mainCategoryAdapter.notifyDataSetChanged();
						if (!mainCategoryData.isEmpty()) {
							// The first main category is loaded and remembered at once, so
							// subcategories appear without a tap and refresh works immediately.
							onMainCategorySelect(mainCategoryData.get(0));
							currentMainCategory = mainCategoryData.get(0);
						}
					} else {
						ToastUtils.showToast(mContext, response.getString("msg"));
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	
	/**
	 * Sets or clears only the translucent-status bit in the window flags and writes the attributes
	 * back so the change takes effect; every other flag is left as it was.
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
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
