/*
 * Shows the member's exchange orders as a paged pull-to-refresh list. initView ties the XListView
 * to an adapter over mData and routes pull gestures into loadData. The first load, refresh and
 * load-more differ only in how they set pgnm and state before calling it. doRes handles every
 * successful response: it replaces or appends items depending on state, and it uses the server's
 * total to decide whether another page may be pulled. onComplete then runs on both success and
 * failure.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.ExchangeListAdapter;
import com.ellaza.tangjiu.app.bean.ExchangeListItemBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeListActivity extends BaseActivity {

	private LoadingDialog loadingDialog;
	private XListView xListView;
	private ExchangeListAdapter mAdapter;
	/**
	 * Backing list handed to the adapter. It is cleared and filled in place and never replaced, so
	 * the adapter always sees the same list.
	 */
	private List<ExchangeListItemBean> mData;

	private int state = 0;// 0:init 1:refresh 2:loadmore
	/**
	 * Next page to request; doRes advances it only after a page that leaves items still to load.
	 */
	private int pgnm = 1;// 初始请求页数为1

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_list);
		initNav("我的兑换", true);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		loadingDialog = new LoadingDialog(mContext);
		xListView = (XListView) findViewById(R.id.xlistview);
		// Load-more stays off until doRes finds that fewer items than total are held.
		xListView.setPullLoadEnable(false);
		mData = new ArrayList<ExchangeListItemBean>();
		mAdapter = new ExchangeListAdapter(mContext, mData);
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts at page 1, and doRes then drops the old items because state is
				// not 2.
				pgnm = 1;
				state = 1;
				loadData();
			}

			@Override
			public void onLoadMore() {
				// Load-more keeps pgnm as doRes left it, which is already the next page.
				state = 2;
				loadData();
			}
		});
	}

	private void firstLoad() {
		pgnm = 1;
		state = 0;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		xListView.firstRefresh();
		loadData();
	}

	@Override
	protected void initDatas() {
		firstLoad();
	}

	private void loadData() {
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadExchangeListInfo(pgnm,new DefaultAsyncCallback(mContext, loadingDialog) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				doRes(result);
				onComplete(xListView, state);
			}

			@Override
			public void onFail(int errorCode, String result) {
				onComplete(xListView, state);
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				if (state == 0)
					try {
						Thread.sleep(1000);// 首次加载时等待1秒
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		});
	}

	private void doRes(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int errorCode = json.getInt("error_no");
			if (errorCode == AppCode.CODE_SUCCESS) {
				JSONObject mJSONObject = json.getJSONObject("data");
				String arrs = mJSONObject.getString("items");
				Type type = new TypeToken<List<ExchangeListItemBean>>() {
				}.getType();
				List<ExchangeListItemBean> temp = new Gson().fromJson(arrs, type);
				// Init and refresh (state 0 or 1) replace the list; only load-more appends to it.
				if (state != 2) {
					mData.clear();
				}
				mData.addAll(temp);
				int total = mJSONObject.getInt("total");
				// Example: with total 25 and 10 items per page, the first page leaves 10 < 25,
				// which enables load-more and moves pgnm to 2. The second brings 20 < 25 and pgnm
				// becomes 3. The third brings 25 and switches load-more off.
				if (mData.size() < total) {
					xListView.setPullLoadEnable(true);
					pgnm++;// 能加载更多的页再++
				} else {
					xListView.setPullLoadEnable(false);
				}
				mAdapter.notifyDataSetChanged();
			} else if (errorCode == AppCode.CODE_NOTFOUND) {
				if (pgnm == 1)
					toggleEmptyView(findViewById(R.id.contanierEmpty), xListView, true);
				else
					xListView.setPullLoadEnable(false);
			} else {
				// Any other code shows the raw response text as the toast.
				ToastUtils.showToast(mContext, result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
