/*
 * Holds shared plumbing for fragments: a context captured once the activity exists, and lookups
 * inside the fragment's own root view. On top of these sit nav bar setup, ending pull-refresh and
 * load-more states on the paged list and grid widgets, and swapping an empty placeholder with
 * content. Subclasses must supply initView and initDatas, and may override the location hook.
 */
package com.ellaza.tangjiu.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.CityLocationBean;
import com.ellaza.tangjiu.app.constants.AppConfig;
import com.ellaza.tangjiu.app.util.DateTimeUtil;
import com.ellaza.tangjiu.app.widget.xlistview.XGridView;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;

public abstract class BaseFragment extends Fragment {

	protected Context mContext;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mContext stays null until this runs, so collapseSoftInputMethod must not be called
		// before the activity is created.
		mContext = getActivity();
	}

	/**
	 * Empty by default; subclasses override it to react to a location result.
	 */
	public void onLocateFinished(CityLocationBean cityLocationBean){};

	/**
	 * getView() returns null before the fragment's view is created and after it is destroyed, so
	 * lookups made then throw a NullPointerException.
	 */
	public View findViewById(int ResId) {
		return getView().findViewById(ResId);
	}

	protected abstract void initView();

	protected abstract void initDatas();

	protected void initNav(String Title) {
		// Shows the left icon and hides both right icons.
		initNav(Title, true, false, false);
	}

	/**
	 * Leaves the right icons as they are; INVISIBLE keeps the hidden icon's space, so the title
	 * does not shift.
	 */
	protected void initNav(String Title, boolean isShowleft) {
		TextView tv = (TextView) findViewById(R.id.Nav_Title);
		tv.setText(Title);
		findViewById(R.id.Nav_Img_Left).setVisibility((isShowleft ? View.VISIBLE : View.INVISIBLE));
	}

	protected void initNav(String Title, boolean isShowleft, boolean isShowRight1, boolean isShowRight2) {
		TextView tv = (TextView) findViewById(R.id.Nav_Title);
		tv.setText(Title);
		findViewById(R.id.Nav_Img_Left).setVisibility((isShowleft ? View.VISIBLE : View.INVISIBLE));
		findViewById(R.id.Nav_Img_Right_1).setVisibility(isShowRight1 ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.Nav_Img_Right_2).setVisibility(isShowRight2 ? View.VISIBLE : View.INVISIBLE);
	}

	// onComplete是分页回调，state ：有下拉刷新，上拉加载
	public void onComplete(XListView listview, int state) {
		// A pull refresh stops both indicators and records the time. A first refresh calls
		// updateBack instead. Any other state is treated as load-more and only stops that.
		if (state == AppConfig.ON_REFRESH) { // 刷新完成，更新界面
			listview.stopRefresh(); // 告诉XListView刷新结束
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());// 设置最后刷新的时间记录
			listview.stopLoadMore(); // 告诉XListView停止加载更多结束
		} else if (state == AppConfig.ON_FIRST_REFRESH) {
			listview.updateBack(); // 告诉XListView加载动作结束
			listview.setRefreshTime(DateTimeUtil.getCurrentTime()); // 设置最后刷新的时间记录
		} else {
			listview.stopLoadMore(); // 告诉XListView停止加载更多结束
		}
	}
	// onComplete是分页回调，state ：有下拉刷新，上拉加载
	public void onComplete(XGridView listview, int state) {
		if (state == AppConfig.ON_REFRESH) { // 刷新完成，更新界面
			listview.stopRefresh(); // 告诉XListView刷新结束
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());// 设置最后刷新的时间记录
			listview.stopLoadMore(); // 告诉XListView停止加载更多结束
		} else if (state == AppConfig.ON_FIRST_REFRESH) {
			listview.updateBack(); // 告诉XListView加载动作结束
			listview.setRefreshTime(DateTimeUtil.getCurrentTime()); // 设置最后刷新的时间记录
		} else {
			listview.stopLoadMore(); // 告诉XListView停止加载更多结束
		}
	}
	/**
	 * Exactly one of the two views is shown; true shows the empty container and removes the normal
	 * view from layout.
	 */
	protected void toggleEmptyView(View emptyContanier, View normalView, boolean isShow) {
		emptyContanier.setVisibility(isShow ? View.VISIBLE : View.GONE);
		normalView.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	protected void collapseSoftInputMethod(EditText inputText) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The edit text's window token identifies the window whose keyboard is hidden; flag 0 adds
		// no extra conditions.
		imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
	}
}
