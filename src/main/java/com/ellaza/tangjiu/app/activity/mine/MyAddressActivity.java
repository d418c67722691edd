/*
 * Lists the member's saved addresses in a paged pull-to-refresh list. The screen's mode comes from
 * the KEY_ACTION extra ("HOME", "ORDER" or other) and from the intent action ACTION_PICK_ADDRESS.
 * In pick mode a tapped address is returned as the "data" result. In HOME mode the address is sent
 * to the server to resolve a store, saved as the current city, and the main screen is brought
 * back. onResume reloads the first page each time the screen appears, so an address added on the
 * add screen shows up on return. state and pageNo are shared between the list listener, onResume
 * and the response handler.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.MyAddressListAdapter;
import com.ellaza.tangjiu.app.bean.AddressListBean;
import com.ellaza.tangjiu.app.bean.CityLocationBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.location.activity.LocationActivity;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.SharedPreferencesUtil;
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
 * 地址管理
 * 
 */
public class MyAddressActivity extends BaseActivity {
	/**
	 * Request code for LocationActivity; onActivityResult matches it to store the returned
	 * coordinates.
	 */
	private final int REQUEST_LOCATION = 100;
	private XListView listView;
	private TextView tvCurrentLocation;
	/**
	 * Tells the response handler whether to replace the list (1) or append to it (2).
	 */
	private int state = 1;// 1表示刷新，2表示上拉。
	/**
	 * The next page to request; it is advanced only after a response leaves addresses still
	 * unloaded.
	 */
	private int pageNo = 1;
	private LoadingDialog loadingDialog;

	private List<AddressListBean> mDatas;// 数据源;
	private MyAddressListAdapter adapter;
	private String FromType;
	public static final String KEY_ACTION = "KEY_ACTION";
	public static final String ACTION_PICK_ADDRESS = "action_Pick_address";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView calls FromType.equals, so the KEY_ACTION extra must be present or a
		// NullPointerException follows.
		FromType = getIntent().getStringExtra(KEY_ACTION);
		setContentView(R.layout.activity_myaddress);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		LinearLayout ll_currentLocation = (LinearLayout) findViewById(R.id.ll_currentLocation);
		// For HOME without a member, the location picker opens and this activity finishes, but the
		// rest of initView and initDatas still run in this call.
		if (FromType.equals("HOME")) {
			if (MyApp.memberID == null) {
				LocationActivity.actionStart(this, REQUEST_LOCATION, FromType);
				finish();
			}
			initNav("选择地址", true);
		} else if (FromType.equals("ORDER")) {
			initNav("选择地址", true);
			ll_currentLocation.setVisibility(View.GONE);
		} else {
			initNav("我的地址", true);
			ll_currentLocation.setVisibility(View.GONE);
		}
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullLoadEnable(false);
		loadingDialog = new LoadingDialog(mContext);

		// The dialog stays up until the first loadAddressList, started from onResume, passes it to
		// its handler.
		loadingDialog.show();
		tvCurrentLocation = (TextView) findViewById(R.id.tv_currentLocation);
		tvCurrentLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FromType.equals("HOME")) {
					LocationActivity.actionStart(MyAddressActivity.this,
							REQUEST_LOCATION, FromType);
					finish();
				} else {
					LocationActivity.actionStart(MyAddressActivity.this,
							REQUEST_LOCATION, FromType);
				}
			}
		});
		findViewById(R.id.tvbt_add_addr).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (MyApp.memberID == null) {
							startActivity(AppIntent.getLoginActivity(mContext));
						} else {
							startActivity(AppIntent
									.getAddAddressActivity(mContext));
						}
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 因为第一个是头，所以要减1。
				position -= 1;
				// The pick action is checked before FromType, so it wins even when the caller is
				// HOME.
				if(ACTION_PICK_ADDRESS.equals(getIntent().getAction())){
					Intent intent = new Intent();
					intent.putExtra("data", mDatas.get(position));
					setResult(RESULT_OK, intent);
					finish();
				}else if (FromType.equals("HOME")) {
					loadLocationForId(mDatas.get(position));
				}
				
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = 1;
				pageNo = 1;
				loadAddressList();

			}

			@Override
			public void onLoadMore() {
				state = 2;
				loadAddressList();

			}
		});
	}

	/**
	 * Copies the address's street, city name and coordinates into the stored city bean and asks
	 * the server for the matching store. On success storeId comes from data.storeId; any other
	 * error_no clears it to "". The bean is then saved and the main screen is brought to the
	 * front.
	 */
	private void loadLocationForId(AddressListBean address) {
		LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		final CityLocationBean LocBean = SharedPreferencesUtil
				.getCity(mContext);
		LocBean.setAddress(address.getStreet());
		LocBean.setCityName(address.getCity().getName());
		LocBean.setLatitude(Double.valueOf(address.getLatitude()));
		LocBean.setLongitude(Double.valueOf(address.getLongitude()));
		AsyncHttpClientUtil.getInstance(this).loadLocationForId(LocBean,new DefaultAsyncCallback(this,loadingDialog){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject response = new JSONObject(s);
					int errorNo = response.getInt("error_no");
					if (errorNo == AppCode.CODE_SUCCESS) {
						JSONObject item = response.getJSONObject("data");
						MyApp.storeId = item.getString("storeId");
					} else {
						MyApp.storeId = "";
					}

				} catch (JSONException e) {
					// The return still runs the finally block, so after a parse error the city is
					// saved and the main screen opened with whatever MyApp.storeId held before.
					return;
				} finally {
					LocBean.setStoreId(MyApp.storeId);
					SharedPreferencesUtil.writeCity(mContext, LocBean);
					Intent intentToHome = AppIntent
							.getMainActivity(mContext);
					intentToHome
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentToHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intentToHome);
				}
			}
		});
	}

	private void loadAddressList() {
		AsyncHttpClientUtil.getInstance(mContext).getMyAddressList(
				MyApp.memberID, pageNo,
				new AsyncCallBackHandler(mContext, loadingDialog) {

					@Override
					protected void onSuccessDataResult(String data) {
						int total = 0;
						try {
							JSONObject obj = new JSONObject(data);
							total = obj.getInt("total");
							// Replaces data with the items array text for Gson; if parsing fails,
							// data keeps the whole response and total stays 0.
							data = obj.getString("items");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Type type = new TypeToken<List<AddressListBean>>() {
						}.getType();
						List<AddressListBean> temp = new Gson().fromJson(data,
								type);
						// 如果是刷新，则清空之前的数据
						if (state == 1) {
							mDatas.clear();
						}
						mDatas.addAll(temp);
						// With 25 addresses in total and 10 per page, the first page leaves 10 <
						// 25, so pageNo becomes 2 and load-more is enabled; after the third page
						// 25 is not less than 25, so load-more turns off.
						if (mDatas.size() < total) {
							pageNo++;
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}

						adapter.notifyDataSetChanged();

						// Switches from the empty view back to the list only when an earlier empty
						// result had hidden it.
						if (listView.getVisibility() == View.GONE) {
							toggleEmptyView(findViewById(R.id.rl_empty),
									listView, false);
						}
						onComplete(listView, state);
					}

					public void onFail(int code, String s) {
						// NOT_FOUND on page 1 means the member has no addresses, so the empty view
						// is shown; on a later page it only means there is nothing more to load.
						if (code == AppCode.CODE_NOTFOUND) {
							if (pageNo == 1) {
								toggleEmptyView(findViewById(R.id.rl_empty),
										listView, true);
							} else {
								listView.setPullLoadEnable(false);
							}
						} else {
							ToastUtils.showToast(mContext, s);
						}
						onComplete(listView, state);
					};
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets paging so every return to the screen replaces the list with a fresh first page.
		state = 1;
		pageNo = 1;
		loadAddressList();
	}

	@Override
	protected void initDatas() {
		// Without a member the list is made invisible rather than removed.
		if (MyApp.memberID == null) {
			listView.setVisibility(View.INVISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
		}
		// Created here, before onResume's first request, because the response handler clears and
		// appends to mDatas.
		mDatas = new ArrayList<AddressListBean>();
		adapter = new MyAddressListAdapter(mContext, mDatas);
		listView.setAdapter(adapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK from the location picker is handled; missing coordinates default to 0.0
		// and are stored in the app-wide MyApp fields.
		switch (resultCode) {
		case RESULT_OK: {
			switch (requestCode) {
			case REQUEST_LOCATION: {
				data.getStringExtra("address");
				data.getStringExtra("name");
				double lat = data.getDoubleExtra("lat", 0.0);
				double lng = data.getDoubleExtra("lng", 0.0);
				MyApp.Latitude = lat;
				MyApp.Longitude = lng;

				break;
			}

			default:
				break;
			}
		}
		}

	}

}
