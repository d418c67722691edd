/*
 * Lists the member's own cards in pages and lets them either spend a card against a chosen
 * delivery address or ask for the deposit back. The list reloads from page one on every onResume
 * and after a successful refund, and doRes fills the rows the same way a paged list does. The
 * first response that carries an address sets aid and the address views. aid can also come from
 * the address picker through onActivityResult with request code 11, and loadSpendCard sends
 * whichever aid is current. Spending and refunding each go through a confirmation dialog before
 * any request is sent.
 */
package com.ellaza.tangjiu.app.activity.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.CardManagerAdapter;
import com.ellaza.tangjiu.app.bean.AddressListBean;
import com.ellaza.tangjiu.app.bean.CardManagerBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.dialog.MyDialog;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.TextUtil;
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
 * @ClassName: CardManagerActivity
 * @Description: 卡次管理
 */
public class CardManagerActivity extends BaseActivity {

	// 1: refresh, 2: load more
	private int state=1;
	/**
	 * Page to request next; doRes advances it only when the server total is larger than the number
	 * of rows held.
	 */
	private int pgnm=1;

	private XListView xListView;
	private CardManagerAdapter mAdapter;
	/**
	 * Shared with the adapter and changed in place, so each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<CardManagerBean> mData;
	//
	private TextView tvAddrName, tvAddrDetail, tvAddrPhone;
	/**
	 * Null until an address is picked or a list response supplies one; once it is set, doRes
	 * leaves the shown address alone.
	 */
	private AddressListBean currentAddr;
	/**
	 * Address id sent with a spend request; an empty value or "0" counts as no address chosen.
	 */
	private String aid;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_manager);
		initNav("卡次管理", true);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reset here because onResume also runs on return from the picker, the order screen or any
		// other screen, and each return reloads page one and replaces the rows.
		pgnm=1;
		state=1;
		initDatas();
	}

	@Override
	protected void initView() {
		loadingDialog=new LoadingDialog(this);

		tvAddrName = (TextView) findViewById(R.id.tv_payorder_addrName);
		tvAddrDetail = (TextView) findViewById(R.id.tv_payorder_addrDetail);
		tvAddrPhone = (TextView) findViewById(R.id.tv_payorder_addrPhone);
		findViewById(R.id.ll_payorder_chooseAddr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getMyAddressActivity(mContext);
				intent.setAction("action_Pick_address");
				intent.putExtra("KEY_ACTION","ORDER");
				// Request code 11 is matched in onActivityResult to take the picked address.
				startActivityForResult(intent, 11);
			}
		});
		findViewById(R.id.ll_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,CardOrderActivity.class));
			}
		});


		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setPullLoadEnable(false);

		mData = new ArrayList<CardManagerBean>();
		mAdapter = new CardManagerAdapter(mContext, mData);
		xListView.setAdapter(mAdapter);

		xListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				pgnm=1;
				state=1;
				loadData();
			}

			public void onLoadMore() {
				state=2;
				loadData();
			}
		});

		mAdapter.setOnBtnClickListener(new CardManagerAdapter.OnBtnClickListener() {
			@Override
			public void onClick(int type,final int position) {
				// Type 1 spends a card and needs an address first; type 2 asks for the deposit
				// back and needs no address.
				if (type==1) {
					if (TextUtil.isEmpty(aid)||"0".equals(aid)) {
						ToastUtils.showToast(mContext, "请选择地址");
						return;
					}

					final MyDialog ConfirmDialog=new MyDialog(mContext);
					ConfirmDialog.show();
					ConfirmDialog.setTwoBtnOut();
					ConfirmDialog.setMsg("确定叫水");
					// The left button confirms the action; the position is captured when the row
					// button is tapped, and mData is read at that position only after the user
					// confirms.
					ConfirmDialog.setLeftOnOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							loadSpendCard(mData.get(position).getMpcId());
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
				if (type==2) {
					final MyDialog ConfirmDialog=new MyDialog(mContext);
					ConfirmDialog.show();
					ConfirmDialog.setTwoBtnOut();
					ConfirmDialog.setMsg("是否退押金");
					ConfirmDialog.setLeftOnOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							loadBackRefund(mData.get(position).getMpcId());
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
			}
		});
	}

	@Override
	protected void initDatas() {
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 11:
				if (resultCode==Activity.RESULT_OK) {
					// The picked address replaces any shown one, and its id becomes aid for later
					// spend requests; a cancelled pick leaves both as they were.
					currentAddr = (AddressListBean) data .getSerializableExtra("data");
					aid=currentAddr.getId();
					tvAddrName.setText(""+ currentAddr.getContact());
					tvAddrPhone.setText(currentAddr.getPhone());
					tvAddrDetail.setText(currentAddr.getStreet() + currentAddr.getDetail());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 我的卡次
	 */
	private void loadData() {
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).loadMyCardList(pgnm,
			  new DefaultAsyncCallback(mContext, loadingDialog) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				doRes(result);
				onComplete(xListView,state);
			}
			@Override
			public void onFail(int result_code, String result) {
				onComplete(xListView,state);
			}
		});
	}
	/**
	 * Parses a list response; a missing data object or field throws JSONException, which is only
	 * printed, so the list and address stay unchanged.
	 */
	private void doRes(String result){
		try {
			JSONObject resObj = new JSONObject(result);
			int error_no = resObj.getInt("error_no");
			JSONObject dataObject = resObj.getJSONObject("data");
			// When the response carries "userName" and no address is shown yet, its address sets
			// aid and the shown address; an address picked or shown before is kept on reloads.
			if (dataObject.has("userName") && currentAddr == null) {
				aid=dataObject.getString("aid");
				currentAddr=new AddressListBean(dataObject.getString("userName"), dataObject.getString("address"), 
						dataObject.getString("cellPhone"), dataObject.getString("street"));
				tvAddrName.setText(""+ currentAddr.getContact());
				tvAddrPhone.setText(currentAddr.getPhone());
				tvAddrDetail.setText(currentAddr.getStreet() + currentAddr.getDetail());
			}
			if (error_no == AppCode.CODE_SUCCESS) {
				String list = dataObject.getString("items");
				Type listType = new TypeToken<List<CardManagerBean>>() {
				}.getType();
				List<CardManagerBean> temp = new Gson().fromJson(list, listType);
				// State 1 (refresh) replaces the rows and state 2 (load-more) appends to them.
				if(state != 2) {
					mData.clear();
				}
				mData.addAll(temp);

				int total = dataObject.getInt("total");
				// For example, with total 30 and 20 rows held, load-more stays on and pgnm moves
				// to 3; once all 30 are held it switches off.
				if (mData.size() < total) {
					xListView.setPullLoadEnable(true);
					pgnm++;
				} else {
					xListView.setPullLoadEnable(false);
				}
				mAdapter.notifyDataSetChanged();
			} else if (error_no == AppCode.CODE_NOTFOUND) {
				// Not found on page one shows the empty view; on a later page it only stops
				// load-more.
				if (pgnm == 1) {
					toggleEmptyView(findViewById(R.id.contanierEmpty), xListView, true);
				} else {
					xListView.setPullLoadEnable(false);
				}
			} else {
				ToastUtils.showToast(mContext, result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	/**
	 * 卡次消费
	 */
	private void loadSpendCard(String mpcId) {
		loadingDialog.show();
		// Unlike the list load, this loading dialog can be dismissed by the user.
		loadingDialog.setCancelable(true);
		AsyncHttpClientUtil.getInstance(mContext).loadSpendCard(aid, mpcId,
			  new DefaultAsyncCallback(mContext, loadingDialog) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject resObj = new JSONObject(result);
					// Success opens the card order list; error_msg is shown whenever it is
					// non-empty, on success as well.
					if (resObj.getInt("error_no")==AppCode.CODE_SUCCESS) {
						startActivity(new Intent(mContext, CardOrderActivity.class));
					}
					if (!TextUtil.isEmpty(resObj.getString("error_msg"))) {
						ToastUtils.showToast(mContext, resObj.getString("error_msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 退押金
	 */
	private void loadBackRefund(String mpcId) {
		loadingDialog.show();
		loadingDialog.setCancelable(true);
		AsyncHttpClientUtil.getInstance(mContext).loadBackRefund(mpcId,
			  new DefaultAsyncCallback(mContext, loadingDialog) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject resObj = new JSONObject(result);
					if (resObj.getInt("error_no")==AppCode.CODE_SUCCESS) {
						// A refund changes the list of cards, so the list is reloaded from page
						// one and replaces the current rows.
						state=1;
						pgnm=1;
						loadData();
					}
					if (!TextUtil.isEmpty(resObj.getString("error_msg"))) {
						ToastUtils.showToast(mContext, resObj.getString("error_msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
}
