/*
 * Drives the order-confirmation screen: it fills prices, address, item list and delivery slots
 * from a JSON payload passed in the launching intent, then either submits a new order or asks the
 * server to re-pay an existing one. initView wires every row, and initDatas must run after it
 * because it writes into those views and the date dialog. The pay button leads to loadOrderSubmit
 * or parOrderAgain; their responses build mPaySuccData and start Alipay, WeChat Pay or balance
 * payment. Alipay results arrive through mHandler and WeChat results are checked in onResume; both
 * go through loadPayCallBack, which reports to the server and opens the result screen. The pay
 * method is held twice, as payWay (array index) and payType (server code), and only the row click
 * listener sets both together.
 */
package com.ellaza.tangjiu.app.activity.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.OrderInfoAdapter;
import com.ellaza.tangjiu.app.bean.AddressListBean;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.MyCoupon;
import com.ellaza.tangjiu.app.bean.OrderPayBean;
import com.ellaza.tangjiu.app.bean.PaySuccBean;
import com.ellaza.tangjiu.app.bean.PlistItemBean;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.database.CartHandler;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.manager.MyActivityManager;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.payutils.utils.AliPayUtil;
import com.ellaza.tangjiu.app.payutils.utils.PayResult;
import com.ellaza.tangjiu.app.payutils.utils.WXPayUtil;
import com.ellaza.tangjiu.app.util.TextUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.datepicker.ChooseDateDialog;
import com.ellaza.tangjiu.app.widget.datepicker.DateBean;
import com.ellaza.tangjiu.app.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单提交
 *
 */
public class PayOrderActivity extends BaseActivity implements ChooseDateDialog.ChooseDateDialogListener, View.OnClickListener {

	/**
	 * Created in initView and filled with delivery dates in initDatas; picks come back through
	 * onSubmitClick because this activity registers as its listener.
	 */
	private ChooseDateDialog chooseDateDialog;
	/**
	 * Shown before the network calls except for balance payment, and handed to the submit and
	 * repay callbacks along with the context.
	 */
	private LoadingDialog mloadingDialog;

	/** 收货人、电话、收货地址 */
	private String userName, address, cellphone, aid;

	private ListView listViewOrderinfo;
	private View llPickTime;
	/**
	 * Index matches payWay: slot 0 is the first pay row, 1 the second, 2 the balance row, filled
	 * from rb_pay_way0..2.
	 */
	private RadioButton[] rbPayWays = new RadioButton[3];
	private TextView tvOrderRemarks, tvReceiveTime, tvBalance, tvShouldPay, tvDeliverFee, tvTotal, tvDiscount, tvCoupons;
	private TextView tvAddrName, tvAddrDetail, tvAddrPhone;

	/** 支付方式：1余额；2微信；3支付宝 */
	private int payType = 3;

	/** 总金额，折扣金额，配送费用 */
	private String total = null;
	/**
	 * Amounts are kept as the server's strings; total and denomination are parsed as floats for
	 * the coupon and balance calculations.
	 */
	private String discount = null;
	private String diliverFee = null;

	/**
	 * Stays null until a coupon is picked; the balance check treats null as a zero deduction.
	 */
	private String denomination = null;  //优惠券金额
	/**
	 * Read from payPrice in initDatas and used only for the first amount-due text.
	 */
	double shouldPay = 0.0;
	/**
	 * Null unless a coupon was returned from the picker; sent with the order submission.
	 */
	private String couponsId;  //优惠券id

	/**
	 * Set by LoadCouponsNumber and shown as the count followed by "张"; the coupon row ignores
	 * clicks while the label reads "0张".
	 */
	private int couponsNumber = 0;
	/**
	 * Defaults to the first date's week label plus its first time slot, is replaced by
	 * onSubmitClick, and is sent as the delivery time on submit.
	 */
	private String freightTime = "";

	/** 可用余额 */
	private String balance = "0.0";

	/** 支付方式：0支付宝；1微信；2余额支付*/
	private int payWay = 0;
	/**
	 * Comes from the intent and is sent with the submission, the coupon count request and the
	 * coupon picker.
	 */
	private String storeId;
	/**
	 * Last address returned by the picker; only its id is carried forward, into aid.
	 */
	private AddressListBean currentAddr;

	/**
	 * Rebuilt by loadGoodsList and backs the item list adapter.
	 */
	private List<CartItemBean> orderData = new ArrayList<>();

	/**
	 * Created only after a successful submit or repay response; loadPayCallBack reads its order
	 * number, and onWXPayResult does nothing while it is null.
	 */
	private PaySuccBean mPaySuccData;

	/** 是否再次支付 */
	private boolean isPayAgain;

	/**
	 * Set only in pay-again mode and identifies the existing order for payOrderAgain.
	 */
	private String orderNum;

	/**
	 * One entry per ordered item with inventoryId, price and amount; submitted with the order and
	 * passed as JSON text to the coupon picker.
	 */
	private JSONArray pitems ;

	/**
	 * Request codes matched in onActivityResult.
	 */
	public static final int REQ_ADDRESS = 5;
	public static final int REQ_REMARKS = 6;
	public static final int REQ_COUPONS = 7;
	/**
	 * Extras the caller supplies: a JSON string holding obj, items and dates, a serializable list
	 * of cart items, and the store id.
	 */
	public static final String KEY_DATA_STR = "key_data_STR";
	public static final String KEY_DATA_CART_ITEMS = "key_data_CART_ITEMS";
	public static final String KEY_STORE_ID = "KEY_STORE_ID";
	/** 是否再次支付 */
	public static final String KEY_PAY_AGAIN = "KEY_PAY_AGAIN";

	/**
	 * Used to count usable coupons and removed from the local cart after a successful submit;
	 * stays empty when the extra is absent, so nothing is deleted.
	 */
	private List<CartItemBean> selectedGoods = new ArrayList<>();

	/**
	 * Receives the Alipay result: msg.obj is the raw result string, which PayResult parses for its
	 * status.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.getResultStatus();

			// 判断resultStatus 为9000则代表支付成功
			int payStatus;
			// TextUtils.equals tolerates null, so a missing status simply counts as failure (0).
			if (TextUtils.equals(resultStatus, "9000")) {
				payStatus = 1;
			} else {
				payStatus = 0;
			}
			// 3 is the payType code for Alipay, so the server is told which channel produced this
			// result.
			loadPayCallBack(3,payStatus);
		}
	};
	/**
	 * Empty until a submit succeeds; forwarded as the "ID" extra to the result screen, and the
	 * pay-again path never sets it.
	 */
	private String ordersId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must precede initDatas, which writes into the views and the date dialog that
		// initView creates.
		setContentView(R.layout.ts_activity_pay_order);
		initNav("提交订单", true);
		initView();
		initDatas();
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void initView() {
		mloadingDialog = new LoadingDialog(mContext);
		chooseDateDialog = new ChooseDateDialog(mContext);

		listViewOrderinfo = (ListView) findViewById(R.id.clv_orderinfo);

		tvBalance = (TextView) findViewById(R.id.tv_payorder_balance);
		tvShouldPay = (TextView) findViewById(R.id.tv_payorder_shouldPay);
		tvOrderRemarks = (TextView) findViewById(R.id.tv_order_remarks);
		llPickTime = findViewById(R.id.ll_payorder_receiveTime);
		tvDeliverFee = (TextView) findViewById(R.id.tv_payorder_deliverFee); // 配送费用
		tvTotal = (TextView) findViewById(R.id.tv_payorder_total);  // 总金额
		tvDiscount = (TextView) findViewById(R.id.tv_payorder_discount);
		tvReceiveTime = (TextView) findViewById(R.id.tv_payorder_receiveTime);  //配送时间
		tvCoupons = (TextView) findViewById(R.id.tv_payorder_couponsNumber);
		findViewById(R.id.tvbt_payorder_pay).setOnClickListener(this);
		tvAddrName = (TextView) findViewById(R.id.tv_payorder_addrName);
		tvAddrDetail = (TextView) findViewById(R.id.tv_payorder_addrDetail);
		tvAddrPhone = (TextView) findViewById(R.id.tv_payorder_addrPhone);
		rbPayWays[0] = (RadioButton) findViewById(R.id.rb_pay_way0);
		rbPayWays[1] = (RadioButton) findViewById(R.id.rb_pay_way1);
		rbPayWays[2] = (RadioButton) findViewById(R.id.rb_pay_way2);

		// 配送时间
		llPickTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isPayAgain) {
					chooseDateDialog.show();
				}
			}
		});

		// 配送地址选择
		findViewById(R.id.ll_payorder_chooseAddr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isPayAgain) {
					Intent intent = AppIntent.getMyAddressActivity(mContext);
					intent.setAction("action_Pick_address");
					intent.putExtra("KEY_ACTION", "ORDER");
					startActivityForResult(intent, REQ_ADDRESS);
				}
			}
		});

		// 支付方式
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			// Sets only payWay to the checked button's index and unchecks the others; payType is
			// set by the row listener below.
			@Override
			public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					for (int i = 0; i < rbPayWays.length; i++) {
						if (rbPayWays[i] == buttonView) {
							payWay = i;
						} else {
							rbPayWays[i].setChecked(false);
						}
					}
				}
			}
		};
		// Maps each row to both encodings: row 0 gives payWay 0 and payType 3, row 1 gives 1 and
		// 2, row 2 gives 2 and 1.
		View.OnClickListener onClickPayWay = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.ll_payorder_payway0:
						payWay = 0;
						payType = 3;
						break;
					case R.id.ll_payorder_payway1:
						payWay = 1;
						payType = 2;
						break;
					case R.id.ll_payorder_payway2:
						payWay = 2;
						payType = 1;
						break;
				}
				// setChecked(true) on the chosen button re-enters the checked listener with the
				// same index; the setChecked(false) calls arrive with isChecked false and are
				// ignored.
				for (int i = 0; i < rbPayWays.length; i++) {
					rbPayWays[i].setChecked(payWay == i);
				}
			}
		};
		findViewById(R.id.ll_payorder_payway0).setOnClickListener(onClickPayWay);
		findViewById(R.id.ll_payorder_payway1).setOnClickListener(onClickPayWay);
		findViewById(R.id.ll_payorder_payway2).setOnClickListener(onClickPayWay);

		// 订单备注
		tvOrderRemarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isPayAgain) {
					startActivityForResult(AppIntent.getOrderRemarksActivity(mContext), REQ_REMARKS);
				}
			}
		});

		//优惠券
		findViewById(R.id.ll_payorder_coupons).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the picker unless the label is exactly "0张"; until LoadCouponsNumber
				// answers, the label holds whatever the layout set.
				if(!tvCoupons.getText().toString().trim().equals("0张")){
					Intent intent = AppIntent.getMyCouponsActivity(mContext);
					intent.putExtra("KEY_ACTION", "ORDER");
					intent.putExtra("KEY_STORE_ID", storeId);
					// String.valueOf yields the array's JSON text, or "null" if pitems was never
					// built.
					intent.putExtra("KEY_DATA", String.valueOf(pitems));
					startActivityForResult(intent, REQ_COUPONS);
				}
			}
		});

		for (RadioButton rb : rbPayWays) {
			rb.setOnCheckedChangeListener(onCheckedChangeListener);
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initDatas() {

		//获取提交页信息
		storeId = getIntent().getStringExtra(KEY_STORE_ID);
		isPayAgain = getIntent().getBooleanExtra(KEY_PAY_AGAIN, false);
		String data = getIntent().getStringExtra(KEY_DATA_STR);

		// The coupon count is fetched only when cart items were passed in.
		if (getIntent().getSerializableExtra(KEY_DATA_CART_ITEMS)!=null) {

			selectedGoods = (List) getIntent().getSerializableExtra(KEY_DATA_CART_ITEMS);
			LoadCouponsNumber();
		}

		// The first JSONException skips every later step here; fields read before it keep their
		// values, and the view setup below still runs.
		try {
			JSONObject dataObj = new JSONObject(data);

			JSONObject obj = dataObj.getJSONObject("obj");

			shouldPay = obj.getDouble("payPrice"); //实际支付
			total = obj.getString("totalPrice");// 总金额
			discount = obj.getString("disPrice");// 折扣金额
			diliverFee = obj.getString("freight");// 配送费用
			balance = obj.getString("balance");// 余额
			// aid is not read in pay-again mode and stays null there; only the new-order branch of
			// onClick reads it.
			if (!isPayAgain) {
				aid = obj.getString("aid");// 地址ID
			}
			userName = obj.getString("userName");// 收货人
			address = obj.getString("address");// 地址
			cellphone = obj.getString("cellPhone");// 电话号码

			// Pay-again hides the coupon row and time arrow, shows the stored delivery time, and
			// setKeyListener(null) stops remarks editing.
			if (isPayAgain) {
				orderNum = obj.getString("orderNum");
				findViewById(R.id.ll_payorder_coupons).setVisibility(View.GONE);
				tvReceiveTime.setText(obj.getString("freightTime"));
				findViewById(R.id.timeArrow).setVisibility(View.GONE);
				tvOrderRemarks.setKeyListener(null);
			}

			/** 解析商品列表数据   **/
			loadGoodsList(dataObj.getJSONArray("items"));

			/** 解析商品列表中购买商品pitems数据   **/
			Type typeList = new TypeToken<List<PlistItemBean>>() {
			}.getType();
			// The same items array is read twice: by hand into CartItemBean for display, and by
			// Gson into PlistItemBean to build pitems.
			List<PlistItemBean> PitemsList = new Gson().fromJson(dataObj.getString("items"), typeList);

			pitems = getPitems(PitemsList);

			String tips = obj.getString("tips");
			if (!TextUtil.isEmpty(tips)) {
				ToastUtils.showToast(mContext, tips);
			}

			/** 解析配送时间   **/
			Type type = new TypeToken<List<DateBean>>() {
			}.getType();
			// Each DateBean supplies a week label and a list of times for the dialog.
			List<DateBean> dateList = new Gson().fromJson(dataObj.getString("dates"), type);
			chooseDateDialog.updateDate(dateList);
			chooseDateDialog.setOnChooseDateDialogListener(this);

			/** 初始化第一个配送时间   **/
			if (!dateList.isEmpty()) {
				freightTime = dateList.get(0).getWeek();
				if (!dateList.get(0).getTimes().isEmpty()) {
					freightTime += " " + dateList.get(0).getTimes().get(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Pay-again always shows the server's address; a new order shows it only when userName is
		// non-empty, otherwise it prompts for an address.
		if (isPayAgain) {
			tvAddrName.setText("收  货  人：" + userName);
			tvAddrPhone.setText("手  机  号：" + cellphone);
			tvAddrDetail.setText("收货 地址：" + address);
		} else {
			if (userName != null && !userName.equals("")) {
				tvAddrName.setText("收  货  人：" + userName);
				tvAddrPhone.setText("手  机  号：" + cellphone);
				tvAddrDetail.setText("收货 地址：" + address);
			} else {
				tvAddrPhone.setText("请选择地址");
			}
		}

		// Html.fromHtml lets the amount part be drawn in a separate colour.
		tvBalance.setText(Html.fromHtml("余额支付<font color='#FC2F00'>(¥" + balance + ")</font>"));
		tvShouldPay.setText(Html.fromHtml("应付金额：<font color='#FC2F00'>¥" + shouldPay + "</font>"));
		tvDiscount.setText("-¥" + discount);
		tvDeliverFee.setText("¥" + diliverFee);
		tvTotal.setText("¥" + total);


		// In pay-again mode the view already holds the order's stored time, set above.
		if (!isPayAgain) {
			tvReceiveTime.setText(freightTime);
		}
	}


	/**
	 * Maps each bean's goods id to the inventoryId key, keeping list order; an empty list yields
	 * an empty array.
	 */
	private JSONArray getPitems(List<PlistItemBean> plist) throws JSONException {
		JSONArray array = new JSONArray();
		for (PlistItemBean bean : plist) {
			JSONObject object = new JSONObject();
			object.put("inventoryId", bean.getGoodsId());
			object.put("price", bean.getPrice());
			object.put("amount", bean.getNum());
			array.put(object);
		}
		return array;
	}

	/**
	 * 解析商品列表数据
	 */
	private void loadGoodsList(JSONArray goodsList) {
		// An item that fails to parse is still added, partly filled, so the row count matches the
		// input array.
		orderData = new ArrayList<>();
		for (int i = 0; i < goodsList.length(); i++) {
			CartItemBean item = new CartItemBean();
			try {
				JSONObject object = goodsList.getJSONObject(i);
				item.setTitle(object.getString("title"));
				item.setCount(object.getInt("num"));
				item.setPrice((float) object.getDouble("price"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			orderData.add(item);
		}
		listViewOrderinfo.setAdapter(new OrderInfoAdapter(mContext, orderData));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored and their data is not read.
		switch (requestCode) {
			case REQ_ADDRESS:
				if (resultCode == RESULT_OK) {
					currentAddr = (AddressListBean) data.getSerializableExtra("data");
					aid = currentAddr.getId();
					// Gender "1" appends 先生; any other value appends 女士.
					tvAddrName.setText(new StringBuilder().append("收  货  人：").append(currentAddr.getContact()).append(" ").append("1".equals(currentAddr.getGender()) ? "先生" : "女士").toString());
					tvAddrPhone.setText("手  机  号：" + currentAddr.getPhone());
					tvAddrDetail.setText("收货 地址：" + currentAddr.getStreet() + currentAddr.getDetail());
				}
				break;
			case REQ_REMARKS:
				if (resultCode == RESULT_OK) {
					tvOrderRemarks.setText(data.getStringExtra("remarks"));
				}
				break;
			case REQ_COUPONS:
				if (resultCode == RESULT_OK) {
					tvCoupons.setText(data.getStringExtra("coupons"));
					couponsId= data.getStringExtra("couponsID");
					denomination= data.getStringExtra("denomination");
					// Example: total "100" and denomination "20" give "80.0", which replaces both
					// the total and amount-due texts while the discount text shows the coupon
					// value.
					String CouponsTotal = String.valueOf(Float.valueOf(total) - Float.valueOf(denomination));
					tvDiscount.setText("-¥"+denomination);
					tvTotal.setText("¥"+ CouponsTotal);
					tvShouldPay.setText(Html.fromHtml("应付金额：<font color='#FC2F00'>¥" + CouponsTotal + "</font>"));
				}
				break;
		}
	}

	@Override
	public void onSubmitClick(String date, String TimeResult) {
		// Joined with a single space, the same shape as the default slot built in initDatas.
		freightTime = date + " " + TimeResult;
		tvReceiveTime.setText(freightTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvbt_payorder_pay:
				// Pay-again skips the address and balance checks; the loading dialog is skipped
				// when payType is 1 (balance).
				if (isPayAgain) {
					if (payType != 1) {
						mloadingDialog.show();
					}
					parOrderAgain();
				} else {
					// An empty id or "0" means no address has been chosen.
					if (aid.equals("") || aid.equals("0")) {
						ToastUtils.showToast(mContext, "请选择地址");
						break;
					} else if (payWay == 2 && (Float.parseFloat(balance) < Float.parseFloat(total) - (denomination == null ? 0 : Float.parseFloat(denomination)))) {  //余额支付，与用券后的应付金额比
						ToastUtils.showToast(mContext, "余额不足");
						break;
					} else {
						if (payType != 1) {
							mloadingDialog.show();
						}
						// Remarks are read from the text view at the moment of submission.
						loadOrderSubmit(pitems, tvOrderRemarks.getText().toString());
					}
					break;
				}
				break;
		}
	}

	private void loadOrderSubmit(final JSONArray pitems, String remarks) {
		AsyncHttpClientUtil.getInstance(mContext).loadOrderSubmit(storeId, aid, freightTime, pitems, remarks, couponsId, payType, new DefaultAsyncCallback(mContext, mloadingDialog) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				try {
					JSONObject object = new JSONObject(content);
					// error_no 200 marks success; any other value shows the server's error_msg.
					if (object.getInt("error_no") == 200) {
						JSONObject items = object.getJSONObject("data");
						OrderPayBean bean = new Gson().fromJson(String.valueOf(items), OrderPayBean.class);
						// 删除数据库中已购买的商品
						CartHandler handler = DBManager.getInstance(mContext).getCartHandler();
						// Stored before branching so both the balance path and loadPayCallBack can
						// pass it on.
						ordersId = bean.getObj().getOrdersId();
						// Cart rows are keyed by the product id (pitems carry inventory ids)
						for (CartItemBean item : selectedGoods) {
							// Deletion runs before any payment is attempted, so the items leave
							// the cart whatever the payment outcome.
							handler.delCartItem(item.getGoodsId());
						}

						// Its success flag is overwritten later through setIsSucc in
						// loadPayCallBack.
						mPaySuccData = new PaySuccBean(bean.getObj().getOid(), payWay, bean.getObj().getTotalPrice(), bean.getObj().getOrderNum(), 1, 2);
						if (payWay == 0) {
							OrderPayBean.AliPayObjBean aliBean = bean.getAlipayObj();

							// The Alipay outcome returns through mHandler, which reports it with
							// type 3.
							AliPayUtil.pay(aliBean.getPartner(), aliBean.getSeller_id(), aliBean.getSubject(), aliBean.getBody(), aliBean.getTotal_fee(), aliBean.getNotify_url(), aliBean.getOut_trade_no(), aliBean.getRsa_private(), mHandler, (Activity) mContext);
						}
						if (payWay == 1) {
							OrderPayBean.weChatObjBean chatBean = bean.getWeChatObj();
							// The key "package" is a Java keyword and cannot be a field name, so
							// it is copied from the raw JSON into packageWeChat.
							chatBean.setPackageWeChat(items.getJSONObject("weChatObj").getString("package"));
							// The WeChat outcome is picked up in onResume through onWXPayResult.
							WXPayUtil.pay(mContext, chatBean.getAppid(), chatBean.getPartnerid(), chatBean.getPrepayid(), chatBean.getPackageWeChat(), chatBean.getNoncestr(), chatBean.getTimestamp(), chatBean.getSign());
						}
						// Balance payment gets no client callback; the result screen opens
						// straight away and this screen finishes.
						if (payWay == 2) {       //余额支付
							Intent intent = AppIntent.getPayResultActivity(mContext);
							intent.putExtra("KEY_DATA", mPaySuccData);
							intent.putExtra("ID", ordersId);
							startActivity(intent);
							finish();
						}
					} else {
						ToastUtils.showToast(PayOrderActivity.this.mContext, object.getString("error_msg"));
					}
				} catch (
						JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after creation, but acts only once a
		// WeChat payment has produced mPaySuccData.
		onWXPayResult();
	}

	//微信支付结果
	private void onWXPayResult() {
		if (payType == 2) {// 微信支付
			// Finds the WXPayEntryActivity instance tracked by MyActivityManager; an errCode of 0
			// maps to status 1, anything else to 0.
			WXPayEntryActivity wxPayEntry = (WXPayEntryActivity) MyActivityManager.getInstance().getActivity(WXPayEntryActivity.class);
			if (wxPayEntry != null) {
				int payStatus;
				// 成功
				if (wxPayEntry.getErrCode() == 0) {
					payStatus = 1;
				} else {
					payStatus = 0;
				}

				if (mPaySuccData != null) {
					loadPayCallBack(2, payStatus);
				}
			}
		}
	}


	//支付结果回调
	private void loadPayCallBack(final int payTypeOf, final int payState) {
		// Reports the outcome under the order number; the result screen opens, with isSucc set to
		// the reported state, only from onSuccess.
		AsyncHttpClientUtil.getInstance(mContext).loadCallBack(payTypeOf, mPaySuccData.getOrderNum(), payState, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mPaySuccData.setIsSucc(payState);
				Intent intent = AppIntent.getPayResultActivity(mContext);
				intent.putExtra("KEY_DATA", mPaySuccData);
				Log.e("TAG", "onSuccess: "+ordersId);
				intent.putExtra("ID", ordersId);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 再次支付
	 */
	private void parOrderAgain() {
		// Same response routing as loadOrderSubmit but keyed by memberID and orderNum, with no
		// cart deletion and no "ID" extra on the balance path.
		AsyncHttpClientUtil.getInstance(mContext).payOrderAgain(MyApp.memberID, orderNum, payType, new DefaultAsyncCallback(mContext, mloadingDialog) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					if (object.getInt("error_no") == 200) {
						JSONObject items = object.getJSONObject("data");
						OrderPayBean bean = new Gson().fromJson(String.valueOf(items), OrderPayBean.class);

						mPaySuccData = new PaySuccBean(bean.getObj().getOid(), payWay, bean.getObj().getTotalPrice(), bean.getObj().getOrderNum(), 1, 2);
						if (payWay == 0) {
							OrderPayBean.AliPayObjBean aliBean = bean.getAlipayObj();
							AliPayUtil.pay(aliBean.getPartner(), aliBean.getSeller_id(), aliBean.getSubject(), aliBean.getBody(), aliBean.getTotal_fee(), aliBean.getNotify_url(), aliBean.getOut_trade_no(), aliBean.getRsa_private(), mHandler, (Activity) mContext);
						}
						if (payWay == 1) {
							OrderPayBean.weChatObjBean chatBean = bean.getWeChatObj();
							chatBean.setPackageWeChat(items.getJSONObject("weChatObj").getString("package"));
							WXPayUtil.pay(mContext, chatBean.getAppid(), chatBean.getPartnerid(), chatBean.getPrepayid(), chatBean.getPackageWeChat(), chatBean.getNoncestr(), chatBean.getTimestamp(), chatBean.getSign());
						}
						if (payWay == 2) {       //余额支付
							Intent intent = AppIntent.getPayResultActivity(mContext);
							intent.putExtra("KEY_DATA", mPaySuccData);
							startActivity(intent);
							finish();
						}
					} else {
						ToastUtils.showToast(PayOrderActivity.this.mContext, object.getString("error_msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}


	/**
	 * 获取可用优惠券张数
	 */
	private void LoadCouponsNumber() {
		// Asks the server which coupons fit the selected goods and shows how many came back; a
		// non-200 reply leaves the label untouched.
		AsyncHttpClientUtil.getInstance(mContext).LoadCouponsNumber(MyApp.memberID, storeId, selectedGoods, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					String couponList;
					JSONObject object = new JSONObject(content);
					if (object.getInt("error_no") == 200) {
						JSONObject data = object.getJSONObject("data");
						couponList = data.getString("items");

						Type type = new TypeToken<List<MyCoupon>>() {
						}.getType();
						List<MyCoupon> lists = new Gson().fromJson(couponList, type);
						// Either branch stores the list size, so an empty list shows "0张" and
						// disables the coupon row.
						if (lists.size() > 0) {
							couponsNumber = lists.size();
						} else {
							couponsNumber = 0;
						}
						tvCoupons.setText(couponsNumber + "张");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
