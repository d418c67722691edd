/*
 * Shows one order's details and its status timeline on an Android screen. onCreate reads the order
 * id from the intent and binds views in initTable. initDatas then starts two requests. One parses
 * the order into mData and fills the detail panel through initView. The other draws a timeline of
 * status entries into statusView, or an empty view. The two tab labels switch panels only after
 * the details have loaded, and an unpaid order gets buttons to cancel it or to pay again.
 */
package com.ellaza.tangjiu.app.activity.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.OrderDetailsShopListAdapter;
import com.ellaza.tangjiu.app.bean.OrderDetailsBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.dialog.MyDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.TextUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.noscrollview.NoScrollListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity {
	/**
	 * Null until the details request succeeds. initView and createJsonObj both read it, so they
	 * may only run after that callback has set it.
	 */
	private OrderDetailsBean mData;
	/**
	 * Taken from the KEY_ORDER_ID extra and sent with the details, status and update requests.
	 */
	private String orderID;
	public static final String KEY_ORDER_ID = "KEY_ORDER_ID";
	private OrderDetailsShopListAdapter mAdapter;
	private MyDialog ConfirmDialog;

	private LinearLayout buttonBar;
	private TextView leftBtn;
	private TextView rightBtn;
	private LoadingDialog loadingDialog;
	private View emptyView;
	private TextView detailsTxt;
	private TextView statusTxt;
	private RelativeLayout statusView;
	private LinearLayout detailsView;
	private List<DetailStatusBean> mStatusData;
	/**
	 * Set true only after the details are parsed and shown. Until then both tab listeners ignore
	 * clicks, so the user cannot switch to a detail panel that has not been filled.
	 */
	private boolean isInit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderID = getIntent().getStringExtra(KEY_ORDER_ID);
		setContentView(R.layout.activity_order_details);
		initNav("订单详情", true);
		// initTable must run before initDatas, because the request callbacks use the views and the
		// empty view that it creates.
		initTable();
		initDatas();
	}

	private void initTable() {
		// Built once and reused by loadOrderStatus both for non-list data and for failures.
		// statusView is cleared before each add, so the view never gains a second parent.
		emptyView = createEmptyView();
		ConfirmDialog = new MyDialog(mContext);
		buttonBar = (LinearLayout) findViewById(R.id.buttonBar);
		detailsView = (LinearLayout) findViewById(R.id.detailsView);
		statusView = (RelativeLayout) findViewById(R.id.statusView);
		detailsTxt = (TextView) findViewById(R.id.detailsTxt);
		detailsTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This listener and the one on statusTxt mirror each other: the tapped label is
				// selected, its panel shown and the other panel hidden.
				if (isInit) {
					detailsTxt.setSelected(true);
					statusTxt.setSelected(false);
					detailsView.setVisibility(View.VISIBLE);
					statusView.setVisibility(View.GONE);
				}

			}
		});
		statusTxt = (TextView) findViewById(R.id.statusTxt);
		statusTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInit) {
					detailsTxt.setSelected(false);
					statusTxt.setSelected(true);
					detailsView.setVisibility(View.GONE);
					statusView.setVisibility(View.VISIBLE);
				}

			}
		});
		// These buttons get their text and listeners only in initView, and only for an order with
		// status "1".
		leftBtn = (TextView) findViewById(R.id.tv_confirm_goods);
		rightBtn = (TextView) findViewById(R.id.tv_order_again);
	}

	@Override
	protected void initView() {
		// Called here only from the details success callback, after mData is set. The adapter
		// receives the whole bean rather than just its item list.
		NoScrollListView listview = (NoScrollListView) findViewById(R.id.order_details_listview);
		mAdapter = new OrderDetailsShopListAdapter(mData, mContext);
		listview.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		TextView storeName = (TextView) findViewById(R.id.tv_title_store_name);
		storeName.setText(mData.getStoreName());

		TextView order_amount = (TextView) findViewById(R.id.order_amount);
		order_amount.setText("￥" + mData.getOrdersAmount());

		TextView shipping_amount = (TextView) findViewById(R.id.shipping_amount);
		shipping_amount.setText("￥" + mData.getExpressFee());

		TextView discount_amount = (TextView) findViewById(R.id.discount_amount);
		discount_amount.setText("￥" + mData.getFavorableFee());

		TextView payable_amount = (TextView) findViewById(R.id.payable_amount);
		payable_amount.setText("￥" + mData.getActualPaid());

		TextView pay_type = (TextView) findViewById(R.id.pay_type);
		// Payment codes "1" to "4" each map to a label. Any other code leaves pay_type with the
		// text from the layout.
		if (mData.getPayment().equals("1")) {
			pay_type.setText("余额支付");
		} else if (mData.getPayment().equals("4")) {
			pay_type.setText("货到付款");
		} else if (mData.getPayment().equals("3")) {
			pay_type.setText("支付宝");
		} else if (mData.getPayment().equals("2")) {
			pay_type.setText("微信");
		}

		TextView order_number = (TextView) findViewById(R.id.order_number);
		order_number.setText("订单号码：" + mData.getOrdersNumber());
		TextView order_time = (TextView) findViewById(R.id.order_time);
		order_time.setText("订单时间：" + mData.getCreateDate());
		// The button bar starts hidden and is shown only in the status "1" (awaiting payment)
		// branch. Every other status only sets the label.
		buttonBar.setVisibility(View.GONE);
		TextView order_status = (TextView) findViewById(R.id.order_status);

		if (mData.getStatus().equals("1")) {
			order_status.setText("订单状态：待付款");
			leftBtn.setText("取消订单");
			leftBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is shared across clicks, so each tap sets its message and both
					// listeners again before use.
					ConfirmDialog.show();
					ConfirmDialog.setTwoBtnOut();
					ConfirmDialog.setMsg("您确定取消订单吗？");
					ConfirmDialog.setLeftOnOkClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Operation 7 asks the server to cancel, which matches status "7",
							// labelled as cancelled below.
							updateOrderStatus(orderID, 7);
							ConfirmDialog.dismiss();
						}
					});
					ConfirmDialog.setRightOnOkClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ConfirmDialog.dismiss();
						}
					});
				}
			});

			rightBtn.setText("再次支付");
			rightBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The payment screen gets the order summary from createJsonObj, the store id
					// and a flag marking this as a repeat payment.
					Intent intent = AppIntent.getPayOrderActivity(mContext);
					intent.putExtra("key_data_STR", createJsonObj());
					intent.putExtra("KEY_STORE_ID", mData.getStoreId());
					intent.putExtra("KEY_PAY_AGAIN", true);
					startActivity(intent);
				}
			});

			buttonBar.setVisibility(View.VISIBLE);
		} else if (mData.getStatus().equals("2")) {
			order_status.setText("订单状态：待收货");
		} else if (mData.getStatus().equals("3")) {
			order_status.setText("订单状态：配送中");
		} else if (mData.getStatus().equals("4")) {
			order_status.setText("订单状态：已完成");
		} else if (mData.getStatus().equals("5")) {
			order_status.setText("订单状态：退款中");
		} else if (mData.getStatus().equals("6")) {
			order_status.setText("订单状态：已退款");
		} else if (mData.getStatus().equals("7")) {
			order_status.setText("订单状态：已取消");
		}

		TextView order_name = (TextView) findViewById(R.id.order_name);
		order_name.setText("订购姓名：" + mData.getContact());

		TextView phone_number = (TextView) findViewById(R.id.phone_number);
		phone_number.setText("手机号码：" + mData.getCellphone());

		TextView shipping_address = (TextView) findViewById(R.id.shipping_address);
		shipping_address.setText("收货地址：" + mData.getAddress());

		TextView shipping_time = (TextView) findViewById(R.id.shipping_time);
		shipping_time.setText("送达时间：" + mData.getArriveTime());

	}

	@Override
	protected void initDatas() {
		// One loading dialog is shared by both requests; each callback receives it.
		loadingDialog = new LoadingDialog(mContext);
		// Both requests run at once and their callbacks may arrive in either order. The details
		// callback only changes statusView's visibility, while the status callback only replaces
		// its children.
		LoadDatas();
		loadOrderStatus();
	}

	private void LoadDatas() {
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadOrderDetailsDatas(orderID,
				new DefaultAsyncCallback(mContext, loadingDialog) {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject response = new JSONObject(s);
							// Any other error_no leaves the screen unfilled and isInit false, so
							// the tabs stay inert.
							if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
								String data = response.getString("data");
								Type typeOfT = new TypeToken<OrderDetailsBean>() {
								}.getType();
								mData = new Gson().fromJson(data, typeOfT);
								// The panels are filled before isInit is set, and the details tab
								// is then chosen as the default view.
								initView();
								isInit = true;
								detailsTxt.setSelected(true);
								statusTxt.setSelected(false);
								detailsView.setVisibility(View.VISIBLE);
								statusView.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	private void loadOrderStatus() {
		AsyncHttpClientUtil.getInstance(mContext).loadOrderStatus(orderID,
				new DefaultAsyncCallback(mContext, loadingDialog) {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject response = new JSONObject(s);
							if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
								// Clears any earlier chart or empty view before the new content is
								// added.
								statusView.removeAllViews();
								// Data that is not a list (empty, an object, or whose first character
								// is not '[') shows the empty view instead of a chart.
								if (getJSONType(response.getString("data")) != JSON_TYPE.JSON_TYPE_ARRAY) {
									statusView.addView(emptyView);
								} else {
									String data = response.getString("data");
									Type typeOfT = new TypeToken<List<DetailStatusBean>>() {
									}.getType();
									List<DetailStatusBean> mStatusData = new Gson().fromJson(data, typeOfT);
									initStatusChart(mStatusData);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int code, String s) {
						statusView.removeAllViews();
						statusView.addView(emptyView);
					}
				});
	}

	private void updateOrderStatus(String id, final int opt) {
		loadingDialog.show();
		// Made non-cancelable so the user cannot dismiss it while the status update is in flight.
		loadingDialog.setCancelable(false);
		AsyncHttpClientUtil.getInstance(mContext).updateOrderStatus(id, opt, new AsyncCallBackHandler(mContext,
				loadingDialog) {
			@Override
			protected void onSuccessDataResult(String data) {
				// Only a cancel shows a toast. Any successful update closes this screen.
				if (opt == 7) {
					ToastUtils.showToast(mContext, "成功取消订单");
				}
				finish();
			}

			@Override
			public void onFail(int code, String s) {
				// On failure the server's message is shown and the screen stays open.
				ToastUtils.showToast(mContext, s);
			}

		});
	}

	/**
	 * Builds {"obj": {...}, "items": [...]} from mData, with one item per detail line; two lines
	 * give an items array of length 2. usableNum is always "0". On JSONException the result is ""
	 * or the text built so far.
	 */
	private String createJsonObj() {
		String convertStr = "";
		try {
			JSONObject data = new JSONObject();
			JSONObject obj = new JSONObject();
			obj.put("orderNum", mData.getOrdersNumber());
			obj.put("balance", mData.getBalance());
			obj.put("payPrice", mData.getActualPaid());
			obj.put("address", mData.getAddress());
			obj.put("freight", mData.getExpressFee());
			obj.put("freightTime", mData.getArriveTime());
			obj.put("cellPhone", mData.getCellphone());
			obj.put("userName", mData.getContact());
			obj.put("storeID", mData.getStoreId());
			obj.put("disPrice", mData.getFavorableFee());
			obj.put("usableNum", "0");
			obj.put("totalPrice", mData.getOrdersAmount());
			data.put("obj", obj);
			JSONArray items = new JSONArray();
			for (OrderDetailsBean.OrderDetailsShopList bean : mData.getDetails()) {
				JSONObject item = new JSONObject();
				item.put("goodsId", bean.getInventoryId());
				item.put("num", bean.getAmount());
				item.put("title", bean.getProductName());
				item.put("price", bean.getPrice());
				items.put(item);
			}
			data.put("items", items);
			convertStr = data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertStr;
	}

	private View[] bImgVec;
	private View[] sImgVec;
	private View[] lImgVec;
	private View[] tvVec;

	private void initStatusView() {
		bImgVec = new View[5];
		sImgVec = new View[5];
		lImgVec = new View[5];
		tvVec = new View[5];
		for (int i = 0; i < 5; i++) {
			ImageView bigImg = (ImageView) findViewById(mContext.getResources().getIdentifier(
					"BigPoint" + i,
					"id",
					mContext.getPackageName()));
			ImageView smallImg = (ImageView) findViewById(mContext.getResources().getIdentifier("Point" + i,
					"id",
					mContext.getPackageName()));
			ImageView lineImg = (ImageView) findViewById(mContext.getResources().getIdentifier("line" + i,
					"id",
					mContext.getPackageName()));
			TextView tv = (TextView) findViewById(mContext.getResources().getIdentifier("tipsTxt" + (i + 1),
					"id",
					mContext.getPackageName()));
			if (i == 3) {
				bigImg.setVisibility(View.VISIBLE);
			} else {
				bigImg.setVisibility(View.INVISIBLE);
			}
			if (i <= 3) {
				smallImg.setImageResource(R.drawable.red_icon);
			} else {
				smallImg.setImageResource(R.drawable.gray_icon);
			}
			if (i < 3) {
				lineImg.setImageResource(R.drawable.red_bg_icon);
			} else {
				lineImg.setImageResource(R.drawable.gray_bg_icon);
			}
			tv.setText(null);
			bImgVec[i] = bigImg;
			sImgVec[i] = smallImg;
			lImgVec[i] = lineImg;
			tvVec[i] = tv;

		}
	}

	/**
	 * Gson target for each status entry. The chart reads only title and time.
	 */
	class DetailStatusBean {
		private String id;
		private String ordersId;
		private String status;
		private String time;
		private String title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getOrdersId() {
			return ordersId;
		}

		public void setOrdersId(String ordersId) {
			this.ordersId = ordersId;
		}

	}

	/**
	 * 构建状态图
	 */

	private void initStatusChart(List<DetailStatusBean> list) {
		// Every spacing value here derives from ScreenUtil.getPixel. The left column's margin is
		// 15 times padding and its top padding is 10 times padding.
		int padding = ScreenUtil.getPixel(mContext, 2);
		RelativeLayout wholeBar = new RelativeLayout(mContext);
		LayoutParams wholeLp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		wholeBar.setLayoutParams(wholeLp);
		wholeBar.setPadding(padding, padding, padding, padding);
		wholeBar.setBackgroundColor(Color.WHITE);

		RelativeLayout leftBar = new RelativeLayout(mContext);
		LayoutParams leftLp = new LayoutParams(ScreenUtil.getPixel(mContext, 120), LayoutParams.MATCH_PARENT);
		leftLp.setMargins(padding * 15, 0, 0, 0);
		leftBar.setLayoutParams(leftLp);
		leftBar.setPadding(0, padding * 10, 0, 0);
		wholeBar.addView(leftBar);

		// Width is the screen width minus getPixel(50). This single params object is shared by
		// every right-hand row.
		LayoutParams rightLp = new LayoutParams(ScreenUtil.getScreenWidth(mContext)
				- ScreenUtil.getPixel(mContext, 50),
				LayoutParams.MATCH_PARENT);
		// Entry k gets a marker row at y = getPixel(55)·k and a text row at x = getPixel(42), y =
		// getPixel(54)·k. With three entries, rows 0 and 1 get red connecting lines. Row 2, the
		// last, shows the big point and hides its line.
		for (int k = 0; k < list.size(); k++) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.view_order_detail_status_item_left, null);
			ImageView normalImg = (ImageView) v.findViewById(R.id.Point);
			ImageView lineImg = (ImageView) v.findViewById(R.id.line);
			ImageView bigImg = (ImageView) v.findViewById(R.id.BigPoint);
			if (k == list.size() - 1) {
				bigImg.setVisibility(View.VISIBLE);
			} else {
				bigImg.setVisibility(View.GONE);
			}
			normalImg.setImageResource(R.drawable.red_icon);
			if (k < list.size() - 1) {
				lineImg.setImageResource(R.drawable.red_bg_icon);
			} else {
				lineImg.setVisibility(View.GONE);
			}
			leftBar.addView(v);
			v.setY(ScreenUtil.getPixel(mContext, 55) * k);
			View rv = LayoutInflater.from(mContext).inflate(R.layout.view_order_detail_status_item_right, null);
			TextView tiTxt = (TextView) rv.findViewById(R.id.tipsTxt);
			TextView timeTxt = (TextView) rv.findViewById(R.id.timesTxt);
			View lv = rv.findViewById(R.id.lineView);
			tiTxt.setText(list.get(k).getTitle());
			timeTxt.setText(list.get(k).getTime());
			rv.setX(ScreenUtil.getPixel(mContext, 42));
			rv.setY(ScreenUtil.getPixel(mContext, 54) * k);
			rv.setLayoutParams(rightLp);
			wholeBar.addView(rv);
			if (k == list.size() - 1) {
			}
		}
		statusView.addView(wholeBar);

	}

	/**
	 * Uses RelativeLayout params filling the parent, since the view is only added to statusView, a
	 * RelativeLayout.
	 */
	private View createEmptyView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_empty, null);
		v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return v;
	}

	/**
	 * Looks only at the first character. An empty string gives JSON_TYPE_ERROR, '{' gives OBJECT
	 * and '[' gives ARRAY. So "[{...}]" is ARRAY, while " [" with a leading space is ERROR.
	 */
	private JSON_TYPE getJSONType(String str) {
		JSON_TYPE type = null;
		if (TextUtil.isEmpty(str)) {
			type = JSON_TYPE.JSON_TYPE_ERROR;
		} else {
			char[] strChar = str.substring(0, 1).toCharArray();
			char firstChar = strChar[0];
			type = firstChar == '{' ? JSON_TYPE.JSON_TYPE_OBJECT : firstChar == '['
					? JSON_TYPE.JSON_TYPE_ARRAY
					: JSON_TYPE.JSON_TYPE_ERROR;
		}
		return type;
	}

	/**
	 * Result type of getJSONType; loadOrderStatus only tests for JSON_TYPE_ARRAY.
	 */
	public enum JSON_TYPE {
		JSON_TYPE_OBJECT,
		JSON_TYPE_ARRAY,
		JSON_TYPE_ERROR
	}

}
