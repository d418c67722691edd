/*
 * Shows the user's orders as a paged, pull-to-refresh list filtered by the "status" fragment
 * argument, and lets the user open an order's details, cancel it or request a refund, delete it,
 * or go back to the main screen to reorder. initView sets up the dialogs, list, adapter callbacks
 * and refresh listener, then initDatas shows the loading dialog and fetches the first page.
 * LoadDatas requests page pgnm and merges the result into mData, which the adapter displays. The
 * state field decides whether a successful response replaces the list or appends to it. A
 * successful cancel, refund or delete sets state to 1 and pgnm to 1 and reloads from the first
 * page.
 */
package com.ellaza.tangjiu.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.adapter.MyOrderListAdpater;
import com.ellaza.tangjiu.app.bean.MyOrderBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.dialog.MyDialog;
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

public class MyOrderFragment extends BaseFragment {
  //操作订单
	private int statusOption;

	private int status;

	private XListView xlistView;
	private MyOrderListAdpater mAdapter;
	private List<MyOrderBean> mData;


	/**
	 * Load mode: 0 for the first load, 1 for refresh, which clears mData on success, and 2 for
	 * load-more, which appends. It is also passed to onComplete.
	 */
	private int state = 0;
	/**
	 * Next page to request. It advances only after a successful page still leaves fewer items than
	 * the server total.
	 */
	private int pgnm = 1;

	
	private MyDialog ConfirmDialog;
	private LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_orderlist, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		ConfirmDialog = new MyDialog(mContext);
		loadingDialog = new LoadingDialog(mContext);
		xlistView = (XListView) findViewById(R.id.listview);

		mData = new ArrayList<>();
		mAdapter = new MyOrderListAdpater(mContext, mData);
		xlistView.setAdapter(mAdapter);
		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
								 long id) {
				Intent intent = AppIntent.getOrderDetailsActivity(mContext);
				// Click positions are one ahead of mData indices here, so row 1 opens mData[0].
				// The adapter callbacks below index mData directly.
				intent.putExtra("KEY_ORDER_ID", mData.get(position - 1)
						.getOrdersId());
				startActivity(intent);
			}
		});

		mAdapter.setMyOrderListListener(new MyOrderListAdpater.MyOrderListListener() {
			
			@Override
			public void onRightClick(int position,int status) {
				// Captured at click time so the confirm listener acts on this order even if mData
				// changes before the user confirms.
				final MyOrderBean order = mData.get(position);
				ConfirmDialog.show();
				ConfirmDialog.setTwoBtnOut();
				if (status == 1) {
					ConfirmDialog.setMsg("您确定取消订单吗？");
					statusOption = 7;
				} else if(status == 2){
					ConfirmDialog.setMsg("您确定要退款吗？");
					statusOption = 5;
				}
				// The left button confirms. Both listeners are set again on every click, so they
				// always carry the current order and position.
				ConfirmDialog.setLeftOnOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						updateOrderStatus(order.getOrdersId(),statusOption,position);
						ConfirmDialog.dismiss();
					}
				});
				ConfirmDialog.setRightOnOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ConfirmDialog.dismiss();
					}
				});
			}
			
			@Override
			public void onDelete(int position) {
				loadDeleteOrder(mData.get(position).getOrdersId(),position);
			}
			
			@Override
			public void onAgainOrder(int position) {
					Intent intent=AppIntent.getMainActivity(mContext);
					// CLEAR_TOP with SINGLE_TOP reuses an existing main activity instance and
					// finishes the activities above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("KEY_ACTION", 0);
					startActivity(intent);
			
			}
		});

		// Load-more stays off until a response shows that more items remain than are loaded.
		xlistView.setPullLoadEnable(false);
		xlistView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = 1;
				pgnm = 1;

				LoadDatas();
			}

			@Override
			public void onLoadMore() {
				// pgnm is not changed here because LoadDatas already advanced it after the last
				// successful page.
				state = 2;

				LoadDatas();
			}
		});
	}

	@Override
	protected void initDatas() {
		loadingDialog.show();
		LoadDatas();
	}

	/**
	 * 取消订单或申请退款
	 */
	private void updateOrderStatus(String id, final int opt, final int which) {
		loadingDialog.show();
		// The dialog cannot be dismissed while a status change is pending. The delete flow below
		// leaves it cancelable.
		loadingDialog.setCancelable(false);
		AsyncHttpClientUtil.getInstance(mContext).updateOrderStatus(id,
				opt,new AsyncCallBackHandler(mContext,loadingDialog) {
			@Override
			protected void onSuccessDataResult(String data) {
				// Reloads from page 1 so the changed order shows its new status.
				state = 1;
				pgnm = 1;

				LoadDatas();
				if (opt == 7) {
					ToastUtils.showToast(mContext, "成功取消订单");
				} else if (opt == 5) {
					ToastUtils.showToast(mContext, "您已成功发起退款申请");
				}
			}

			@Override
			public void onFail(int code, String s) {
				ToastUtils.showToast(mContext, s);
			}
		});
	}

	/**
	 * 删除订单
	 */
	private void loadDeleteOrder(String id, final int which) {
		loadingDialog.show();
		loadingDialog.setCancelable(true);
		AsyncHttpClientUtil.getInstance(mContext).loadDeleteOrder(id,
				new DefaultAsyncCallback(mContext, loadingDialog) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							System.out.println("----删除订单：" + s);
							JSONObject response = new JSONObject(s);
							if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
								state = 1;
								pgnm = 1;
								LoadDatas();
								ToastUtils.showToast(mContext, "成功删除订单");
							} else {
								ToastUtils.showToast(mContext,
										response.getString("error_msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取订单数据
	 */
	private void LoadDatas() {

		// Read on every load. This throws if the fragment was created without arguments.
		status = getArguments().getInt("status");
		AsyncHttpClientUtil.getInstance(mContext).LoadMyOrderListDatas(status, pgnm,
				new DefaultAsyncCallback(mContext, loadingDialog) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject response = new JSONObject(s);
							if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {

								String items = response.getJSONObject("data").getString("items");
								Type listType = new TypeToken<List<MyOrderBean>>() {
								}.getType();
								List<MyOrderBean> temp = new Gson().fromJson(items, listType);
								// Refresh clears mData only once the new page has parsed, so a
								// failed request leaves the old rows on screen.
								if (state == 1) {
									mData.clear();
								}
								int total  = response.getJSONObject("data").getInt("total");
								mData.addAll(temp);
								// Example: total 25 with pages of 10. After page 1, mData has 10 <
								// 25, so load-more is enabled and pgnm becomes 2. After page 3
								// adds 5, mData has 25, so load-more is disabled.
								if (mData.size() < total) {
									xlistView.setPullLoadEnable(true);
									pgnm++;
								} else {
									xlistView.setPullLoadEnable(false);
								}
								mAdapter.notifyDataSetChanged();

							} else if (response.getInt("error_no") == AppCode.CODE_NOTFOUND) {
								// Not-found on the first page shows the empty view and hides the
								// list. On a later page it only disables load-more.
								if(pgnm == 1){
									findViewById(R.id.ll_nodata).setVisibility(View.VISIBLE);
									xlistView.setVisibility(View.GONE);
								}else {
									xlistView.setPullLoadEnable(false);
								}
							} else {
								ToastUtils.showToast(mContext, response.getString("error_msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally {
							// Runs in finally so the refresh and load-more indicators are stopped
							// even after a JSON error.
							onComplete(xlistView, state);
						}
					}
				});
	}
}
