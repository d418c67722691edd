/*
 * Lists coupons for the store in MyApp.storeId page by page and lets a logged-in member claim one
 * by tapping it. getData requests page pageNo, and its callback merges the result into mData. The
 * state field tells that callback whether to replace or append and which gesture onComplete ends.
 * A tap stores the chosen id in couponID and then calls LoadConfirmReceiveCoupons, which only
 * shows the server message.
 */
package com.ellaza.tangjiu.app.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.ReceiveCouponsAdapter;
import com.ellaza.tangjiu.app.bean.ReceiveCouponBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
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

/**
 * 
 * <p>Title: ReceiveCouponsActivity.java</p>
 * <p>Description:领取优惠券 </p>
 *
 */
public class ReceiveCouponsActivity extends BaseActivity{
	private XListView listview;
	private List<ReceiveCouponBean> mData = new ArrayList<>();
	private ReceiveCouponsAdapter adapter;
	private View emptyView;
	private LoadingDialog loadingDialog;
	/**
	 * It starts at 1, so the first load clears mData just as a refresh does; 2 means load-more.
	 */
	private int state = 1;
	private int pageNo = 1;
	/**
	 * Set by the item click just before LoadConfirmReceiveCoupons reads it.
	 */
	private String couponID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_coupons);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		loadingDialog=new LoadingDialog(this);
		initNav("优惠券", true);
		listview = (XListView) findViewById(R.id.listview);
		// Load-more stays off until a page shows fewer items held than total.
		listview.setPullLoadEnable(false);
		adapter = new ReceiveCouponsAdapter(mContext, mData);
		listview.setAdapter(adapter);
		emptyView = findViewById(R.id.ll_empty);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (MyApp.memberID == null) {
					//未登录，跳转登录
					startActivity(AppIntent.getLoginActivity(mContext));

				} else {
					// The click position is one more than the mData index, so position 1 claims
					// mData.get(0).
					couponID = mData.get(position - 1).getId();
					LoadConfirmReceiveCoupons();
				}
			}
		});
		listview.setXListViewListener(new XListView.IXListViewListener() {
			//下拉刷新
			@Override
			public void onRefresh() {
				state = 1;
				pageNo = 1;
				getData();
			}
			//上拉加载
			@Override
			public void onLoadMore() {
				state = 2;
				getData();
			}
		});
	}

	@Override
	protected void initDatas() {
		// Only the first load shows the dialog here; refresh and load-more call getData directly.
		loadingDialog.show();
		getData();
	}

	/**
	 * 获取优惠券列表
	 */
	private void getData() {
		AsyncHttpClientUtil.getInstance(mContext).ReceiveCoupons(MyApp.storeId, pageNo,
				new AsyncCallBackHandler(ReceiveCouponsActivity.this, loadingDialog) {
					@Override
					public void onFail(int what, String result) {
						// Not-found shows the empty view instead of passing the error on, other
						// failures go to the base handler, and either way the list indicator is
						// finished.
						if (what == AppCode.CODE_NOTFOUND) {
							toggleEmptyView(emptyView,listview,true);
						} else {
							super.onFail(what, result);
						}
						onComplete(listview, state);
					}

					@Override
					protected void onSuccessDataResult(String result) {
						// total stays 0 if it cannot be read, and then no list size is below it,
						// so load-more is switched off.
						int total = 0;
						try {
							JSONObject obj = new JSONObject(result);
							total = obj.getInt("total");
							result = obj.getString("items");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 解析
						Type type = new TypeToken<List<ReceiveCouponBean>>() {
						}.getType();
						List<ReceiveCouponBean> list = new Gson().fromJson(
								result, type);

						// Initial load and refresh replace the list, and load-more appends; with
						// total 30 and 20 coupons held, pageNo moves on and load-more is enabled.
						if (state == 1) {
							mData.clear();
						}
						mData.addAll(list);
						if (mData.size() < total) {
							// 还有数据
							pageNo++;
							listview.setPullLoadEnable(true);
						} else {
							listview.setPullLoadEnable(false);
						}
						adapter.notifyDataSetChanged();
						// If the list is hidden, toggles back from the empty view to the list.
						if (listview.getVisibility() == View.GONE) {
							toggleEmptyView(emptyView,listview,false);
						}
						onComplete(listview, state);
					}
				});
	};
	/**
	 * 确定领取优惠券
	 */
	private void  LoadConfirmReceiveCoupons() {
			loadingDialog.show();
			AsyncHttpClientUtil.getInstance(mContext).loadConfirmReceiveCoupons(couponID,new DefaultAsyncCallback(this,loadingDialog){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					try {
						JSONObject obj = new JSONObject(result);
						// Both branches show the server's error_msg, so success and refusal differ
						// only in that text.
						if (obj.getInt("error_no") == AppCode.CODE_SUCCESS) {
							//领取成功
							ToastUtils.showToast(mContext,obj.getString("error_msg"));
						} else {
							ToastUtils.showToast(mContext, obj.getString("error_msg"));
						}
					} catch (JSONException e) {
					}
				}
			});
	}
}
