/*
 * Shows one seckill time slot's products; the slot arrives as a SecondKillTimeBean under the
 * "DATA" argument. onActivityCreated takes the slot's status and id and builds the list and its
 * listeners. initDatas then sets the status label and countdown before loadDatas requests page 1.
 * Paging follows the shared state and pgnm fields: refresh resets to page 1 and replaces rows, and
 * load-more appends the next page. LoadBuyInfoDatas pre-submits a single-unit order for one row
 * and opens the payment screen with the server's data.
 */
package com.ellaza.tangjiu.app.activity.seckill;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.adapter.seckill.SecKillListAdapter;
import com.ellaza.tangjiu.app.bean.PromotionListBean;
import com.ellaza.tangjiu.app.bean.SecondKillTimeBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.fragment.BaseFragment;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.TimerTextViewCopy;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecKillLlistFragment extends BaseFragment {
	private XListView xlistview;
	private LinearLayout nodata;
	private SecKillListAdapter mAdapter;
	private List<PromotionListBean> mListData;
	private TimerTextViewCopy tv_timer;
	private TextView tv_text_end;
	/**
	 * The slot passed in the arguments; its status "1", "2" or any other value drives the header
	 * label in initDatas.
	 */
	private SecondKillTimeBean mData;
	private LoadingDialog loadingDialog;
	/**
	 * Set by LoadBuyInfoDatas from the chosen row, then sent with the pay-order intent.
	 */
	private String storeID;

	/**
	 * Defaults to 0 for the first load; 1 means refresh and 2 means load-more, and only 2 keeps
	 * the existing rows.
	 */
	private int state ;
	private int pgnm = 1;
	private String promotionID,status = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must hold a SecondKillTimeBean under "DATA"; views are looked up here,
		// after onCreateView has returned the inflated layout.
		mData = (SecondKillTimeBean) getArguments().getSerializable(
				"DATA");
		status = mData.getStatus();
		promotionID = mData.getId();
		
		initView();
		initDatas();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the XML root's layout params are not resolved against a
		// container.
		View v = inflater.inflate(R.layout.ts_fragment_seckill, null);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		loadingDialog = new LoadingDialog(mContext);
		nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		mListData = new ArrayList<PromotionListBean>();
		// The slot status is fixed into the adapter when it is constructed.
		mAdapter = new SecKillListAdapter(mContext, mListData,status);
		xlistview = (XListView) findViewById(R.id.xlistview);
		tv_timer = (TimerTextViewCopy) findViewById(R.id.tv_timer);
		tv_text_end = (TextView) findViewById(R.id.tv_text_end);
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = 1;
				pgnm = 1;
				loadDatas();

			}

			@Override
			public void onLoadMore() {
				state = 2;
				loadDatas();
			}
		});
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position-1 maps past the list's header row into mListData.
				Intent intent = AppIntent
						.getProductDetailActivity(mContext);
				intent.putExtra("KEY_ID", mListData.get(position - 1)
						.getInventoryId());
				intent.putExtra("KEY_STORE_ID", mListData.get(position - 1)
						.getStoreId());
				startActivity(intent);
			}
		});
		xlistview.setAdapter(mAdapter);

		mAdapter.setOnSecondKillListener(new SecKillListAdapter.SecondKillListener() {
			@Override
			public void secondKillBuy(int position) {
				Intent intent = AppIntent.getCartActivity(mContext);
				startActivity(intent);
			}
		});

	}
	protected void LoadBuyInfoDatas(int position) {
		// A new local dialog, separate from the field, is shown and handed to this request's
		// callback.
		LoadingDialog loadingDialog=new LoadingDialog(mContext);
		loadingDialog.show();		
		// The chosen row's store is kept in the field so the success path can send it with the
		// intent.
		storeID=mListData.get(position).getStoreId();
		JSONArray jsonArray=new JSONArray();
		JSONObject obj=new JSONObject();
		try {
			// The order body is a one-element JSON array of pid and num 1, so one unit of this
			// product is pre-submitted.
			obj.put("pid", mListData.get(position).getProductId());
			obj.put("num", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		jsonArray.put(obj);
		AsyncHttpClientUtil.getInstance(mContext).SecondKillpreSubmitOrder(MyApp.memberID,storeID, jsonArray.toString(),new DefaultAsyncCallback(mContext,loadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				int code = 0;
				try {
					JSONObject response = new JSONObject(s);
					code = response.getInt("error_no");
					if(code==AppCode.CODE_SUCCESS){
						// A success without a non-null data member opens nothing.
						if(response.has("data")&&!response.isNull("data")){
							String data=response.getString("data");
							Intent intent = AppIntent.getPayOrderActivity(mContext);
							intent.putExtra("key_data_STR", data);
							intent.putExtra("KEY_STORE_ID", storeID);
							startActivity(intent);
						}
						
					}else{
						
						ToastUtils.showToast(mContext, response.getString("error_msg"));
					}
				} catch (JSONException e) {
					// code stays 0 if the body failed to parse before error_no was read; otherwise
					// it holds the server's code.
					onFail(code,e.getMessage());
				}
			};
		});
	}

	@Override
	protected void initDatas() {
		// "1" means waiting with no timer, "2" means running with a countdown, and any other value
		// means ended.
		if (mData.getStatus().equals("1")) {
			tv_text_end.setText("等待中");
			tv_timer.setVisibility(View.GONE);
		} else if (mData.getStatus().equals("2")) {
			tv_text_end.setText("距结束");
			tv_timer.setVisibility(View.VISIBLE);
			// The timer is left alone if it is already running or no remaining time is given; the
			// remaining time is in milliseconds, so "90000" starts a 90-second countdown.
			if (tv_timer.isRunning() || mData.getRemainingTime().equals("")) {
			} else {
				tv_timer.setSecond(Long.valueOf(mData.getRemainingTime()) / 1000);
				tv_timer.start();
			}
		} else {
			tv_text_end.setText("已结束");
			tv_timer.setVisibility(View.GONE);
		}
		
		loadDatas();
	}

	private void loadDatas() {
		// Guarded so that a request starting while the dialog is up does not show it a second
		// time.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();			
		}
		AsyncHttpClientUtil
				.getInstance(mContext)
				.loadPartyList(promotionID, pgnm,
						new DefaultAsyncCallback(mContext, loadingDialog) {

							@Override
							public void onSuccess(String s) {
								super.onSuccess(s);
								try {
									JSONObject response = new JSONObject(s);
									int code = response.getInt("error_no");
									
									if (code == AppCode.CODE_SUCCESS) {
										String items = response
												.getJSONObject("data")
												.getString("items");
										
										TypeToken<List<PromotionListBean>> token = new TypeToken<List<PromotionListBean>>() {
										};
										Type type = token.getType();
										List<PromotionListBean> temp = new Gson()
												.fromJson(items, type);
										// The first load and refresh replace the rows; load-more
										// appends the next page.
										if (state != 2) {
											mListData.clear();
										}
										mListData.addAll(temp);
										int total = response.getInt("total");
										// Example: with total 12 and pages of 10, size 10 enables
										// load-more and sets pgnm to 2; the next page brings the
										// size to 12 and disables it.
										if (mListData.size() < total) {

											xlistview.setPullLoadEnable(true);
											pgnm++;
										} else {
											xlistview.setPullLoadEnable(false);
										}
										mAdapter.notifyDataSetChanged();
									} else if (code == AppCode.CODE_NOTFOUND) {
										// Nothing found on page 1 shows the empty view; on a later
										// page it only stops further loading.
										if (pgnm == 1) {
											toggleEmptyView(nodata, xlistview,
													true);
										} else {
											xlistview.setPullLoadEnable(false);
										}
									} else {
										// Other codes show the raw response body s as the toast.
										ToastUtils.showToast(mContext,s);
									}
								} catch (JSONException e) {
								} finally {
									// Called in finally, so it runs even when the response cannot
									// be parsed.
									onComplete(xlistview, state);
								}
							}

							@Override
							public void onFail(int code, String s) {
								super.onFail(code, s);
								// Failed requests reach onComplete with the same state as
								// successful ones.
								onComplete(xlistview, state);
							}
						});
	}

}
