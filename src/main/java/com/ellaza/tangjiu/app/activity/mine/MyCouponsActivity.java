/*
 * Shows the member's coupons in a list, in one of two modes chosen by the KEY_ACTION extra. With
 * "ORDER", it asks once for the coupons usable on an order, using the store id and items string
 * from the extras, and a tap on a coupon returns that coupon as the activity result. In any other
 * mode it pages through the member's coupons with pull-to-refresh and load-more. There, state and
 * pageNo decide whether a reply replaces or extends mData, and the adapter built in initView shows
 * the change after notifyDataSetChanged.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.MyCouponsAdapter;
import com.ellaza.tangjiu.app.bean.MyCoupon;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponsActivity extends BaseActivity
{
	/**
	 * Extra naming the mode: "ORDER" selects coupon picking for an order, while any other value or
	 * no value lists the member's coupons.
	 */
	public static final String KEY_ACTION = "KEY_ACTION";
	public static final String KEY_STORE_ID = "KEY_STORE_ID";
	public static final String KEY_DATA = "KEY_DATA";
	private MyCouponsAdapter adapter;

	private XListView listview;
	private List<MyCoupon> mData;
	/**
	 * Set to 1 when the next reply should replace the list (first load or refresh) and 2 when it
	 * should be appended (load more); it is also handed to onComplete.
	 */
	private int state = 1;
	/**
	 * Page to request next: reset to 1 on refresh and raised by one after a reply that still
	 * leaves fewer items held than the server total.
	 */
	private int pageNo = 1;
	private LoadingDialog loadingDialog;
	
	private String type;
	private String storeId;
	/**
	 * Order items string from KEY_DATA, passed unchanged to getOrderCoupons.
	 */
	private String pitems;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupons);
		type = getIntent().getStringExtra(KEY_ACTION);
		initView();
		initDatas();
	}

	@Override
	protected void initView()
	{
		initNav("我的优惠券", true);
		loadingDialog = new LoadingDialog(this);
		mData = new ArrayList<MyCoupon>();
		listview = (XListView) findViewById(R.id.listview);
		adapter = new MyCouponsAdapter(mContext, mData);
		listview.setAdapter(adapter);
		// Both pull gestures start off; initDatas enables refresh in list mode, and load-more is
		// switched on only once a reply shows more items remain.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
	}

	@Override
	protected void initDatas()
	{
		if(null != type && type.equals("ORDER")) {
			storeId = getIntent().getStringExtra(KEY_STORE_ID);
			pitems = getIntent().getStringExtra(KEY_DATA);
			
			getOrderCouponsData();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions are one ahead of mData indexes, so a tap at position 1 returns the
					// fields of mData.get(0).
					if(null != type && type.equals("ORDER")) {
						Intent intent = new Intent();
						intent.putExtra("coupons", mData.get(position - 1).getName());
						intent.putExtra("couponsID", mData.get(position - 1).getMemberCouponId());
						intent.putExtra("denomination", mData.get(position - 1).getDenomination());
						setResult(RESULT_OK, intent);
						MyCouponsActivity.this.finish();
					}
				}
				
			});
		} else {
			loadingDialog.show();
			listview.setPullRefreshEnable(true);
			listview.setXListViewListener(new XListView.IXListViewListener()
			{

				@Override
				public void onRefresh()
				{
					pageNo = 1;
					state = 1;
					getMyCouponsData();
				}

				@Override
				public void onLoadMore()
				{
					state = 2;
					getMyCouponsData();
				}
			});
			getMyCouponsData();
		}
	}

	private void getMyCouponsData()
	{
		AsyncHttpClientUtil.getInstance(mContext).getMyCoupons(MyApp.memberID, pageNo, new AsyncCallBackHandler(this, loadingDialog)
		{

			@Override
			public void onFail(int code, String message)
			{
				// Not-found on page 1 means the member has no coupons, so the empty view is shown;
				// on a later page it only means nothing more to load.
				if (code == AppCode.CODE_NOTFOUND)
				{
					if (pageNo == 1)
					{
						toggleEmptyView(findViewById(R.id.rl_empty), listview, true);
					} else
					{
						listview.setPullLoadEnable(false);
					}
				} else
				{
					ToastUtils.showToast(mContext, message);
				}
				// Reached on every failure path as well as on success, so the pending pull gesture
				// is ended either way.
				onComplete(listview, state);
			}

			@Override
			protected void onSuccessDataResult(String data)
			{
				int total = 0;
				// A reply without total and items is a failed one.
				try
				{
					JSONObject obj = new JSONObject(data);
					total = obj.getInt("total");
					// data is reused to hold only the items array text that Gson parses below.
					data = obj.getString("items");
				} catch (JSONException e)
				{
					e.printStackTrace();
					// A malformed reply goes through onFail with code 0 and returns before mData
					// is touched.
					onFail(0, e.getMessage());
					return;
				}
				Type type = new TypeToken<List<MyCoupon>>()
				{
				}.getType();
				List<MyCoupon> list = new Gson().fromJson(data, type);
				// A refresh or first load drops the old rows; load-more keeps them and appends.
				if (state == 1)
				{
					mData.clear();
				}
				mData.addAll(list);
				// For example, with total 25 and two pages holding 20 items, pageNo is raised and
				// load-more stays on; once all 25 are held, load-more is switched off.
				if (mData.size() < total)
				{
					pageNo++;
					listview.setPullLoadEnable(true);
				} else
				{
					listview.setPullLoadEnable(false);
				}
				adapter.notifyDataSetChanged();
				// Checked only while the list is hidden, so an earlier empty state is undone once
				// items arrive.
				if (listview.getVisibility() == View.GONE)
				{
					toggleEmptyView(findViewById(R.id.rl_empty), listview, list.isEmpty());
				}
				onComplete(listview, state);
			}
		});
	}
	
	private void getOrderCouponsData() {
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).getOrderCoupons(pitems, storeId, new DefaultAsyncCallback(this, loadingDialog) {

			@Override
			public void onFail(int code, String message) {
				super.onFail(code, message);
				// Any failure closes the picker without calling setResult, so the caller receives
				// a cancelled result.
				MyCouponsActivity.this.finish();
			}

			@Override
			public void onSuccess(String body) {
				super.onSuccess(body);
				try {
					JSONObject object = new JSONObject(body);
					// Only a success code fills the list; other codes and JSON errors leave it as
					// it was.
					if (object.getInt("error_no") == AppCode.CODE_SUCCESS) {
						String items = object.getJSONObject("data").getString("items");
						
						Type type = new TypeToken<List<MyCoupon>>() {
						}.getType();
						List<MyCoupon> list = new Gson().fromJson(items, type);
						mData.clear();
						mData.addAll(list);
						toggleEmptyView(findViewById(R.id.rl_empty), listview, list.isEmpty());
						// A new adapter over list replaces the one from initView; mData holds the
						// same items, and the item click reads from mData.
						listview.setAdapter(new MyCouponsAdapter(mContext, list));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
