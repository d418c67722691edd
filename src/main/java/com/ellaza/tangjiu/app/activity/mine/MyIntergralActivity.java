/*
 * Shows the member's current points and a paged list of point records. initDatas starts two
 * independent requests: getData fills the points text from the member info, and LoadDatas fetches
 * page pgnm of the records. state tells LoadDatas whether to replace the rows or append to them.
 * pgnm advances only while fewer rows are held than the server's total.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.MyAccumulatePointsAdapter;
import com.ellaza.tangjiu.app.bean.MyIntergralBean;
import com.ellaza.tangjiu.app.bean.UserBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyIntergralActivity extends BaseActivity
{

	private XListView listview;
	private LoadingDialog loadingDialog;
	private MyAccumulatePointsAdapter mAdapter;
	private List<MyIntergralBean> mData;
	/**
	 * 0 for the first load, 1 for refresh and 2 for load more; only 2 appends to mData.
	 */
	private int state = 0;
	/**
	 * Next page to request: reset to 1 on refresh and raised after a reply that leaves rows still
	 * to fetch.
	 */
	private int pgnm = 1;
	private TextView current_points;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myintergral);
		initView();
		initDatas();
	}

	@Override
	protected void initView()
	{
		initNav("我的积分", true);
		loadingDialog = new LoadingDialog(mContext);
		mData = new ArrayList<MyIntergralBean>();
		listview = (XListView) findViewById(R.id.listview);
		current_points = (TextView) findViewById(R.id.tv_current_points);
		mAdapter = new MyAccumulatePointsAdapter(mContext, mData);
		listview.setAdapter(mAdapter);
		// Load-more starts enabled before any reply; the first reply turns it off if the total is
		// already reached.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener()
		{

			@Override
			public void onRefresh()
			{
				state = 1;
				pgnm = 1;
				LoadDatas();
			}

			@Override
			public void onLoadMore()
			{
				state = 2;
				LoadDatas();
			}
		});
	}

	@Override
	protected void initDatas()
	{
		getData();
		// Both requests run at the same time and share loadingDialog.
		LoadDatas();
	}
	
	private void LoadDatas()
	{
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadMyIntergralDatas(pgnm, new DefaultAsyncCallback(mContext, loadingDialog)
		{
			@Override
			public void onSuccess(String body)
			{
				super.onSuccess(body);
				try
				{
					JSONObject object = new JSONObject(body);
					if (object.getInt("error_no") == AppCode.CODE_SUCCESS)
					{
						JSONObject data = object.getJSONObject("data");
						String items = data.getString("items");
						int total = data.getInt("total");
						
						Type typeOfT = new TypeToken<List<MyIntergralBean>>() {
						}.getType();
						List<MyIntergralBean> temp = new Gson().fromJson(items, typeOfT);
						// Any state other than 2 (first load or refresh) replaces the rows.
						if (state != 2) {
							mData.clear();
						}
						mData.addAll(temp);
						// For example, with total 30 and 20 rows held, pgnm becomes the next page
						// and load-more stays on; at 30 rows it is switched off.
						if (mData.size() < total)
						{
							listview.setPullLoadEnable(true);
							pgnm++;
						} else
						{
							listview.setPullLoadEnable(false);
						}

						mAdapter.notifyDataSetChanged();
					} else if (object.getInt("error_no") == AppCode.CODE_NOTFOUND) {
						// Not-found on the first page shows the no-data views and hides the list;
						// on later pages it only ends load-more.
						if(pgnm == 1) {
							toggleEmptyView(findViewById(R.id.rl_empty), listview, true);
							findViewById(R.id.ll_nodata).setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						} else
						{
							listview.setPullLoadEnable(false);
						}
					} else {
						ToastUtils.showToast(mContext, object.getString("error_msg"));
					}
				} catch (Exception e)
				{
				} finally
				{
					// Runs even when parsing throws, so the pull gesture always ends.
					onComplete(listview, state);
				}
			}
		});
	}
	
	private void getData() {
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).getMemberInfo(MyApp.memberID, new AsyncCallBackHandler(mContext, loadingDialog) {

			@Override
			public void onFail(int code, String message) {
				super.onFail(code, message);
				ToastUtils.showToast(mContext, message);
			}

			@Override
			protected void onSuccessDataResult(String data) {
				UserBean userBean = new Gson().fromJson(data, UserBean.class);
				// The point value is converted with String.valueOf because setText would treat a
				// bare int as a resource id.
				current_points.setText(String.valueOf(userBean.getPoint()));
			}
		});
	}
}
