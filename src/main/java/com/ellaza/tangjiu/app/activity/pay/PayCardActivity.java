/*
 * Submits a card purchase: the launching intent's CartPayBean fills the price, deposit, fee and
 * balance views, the user picks one of three payment methods, and the order is posted to the
 * server. The response either launches the Alipay or WeChat SDK or, for balance payment, ends the
 * flow at once. Alipay results return through mHandler and WeChat results are read in onResume.
 * Both routes end in loadPayCallBack, which reports the status to the server and opens
 * CardManagerActivity. payWay and payType are two encodings of one choice and must change
 * together; mPaySuccData is filled from the order response before any SDK is launched.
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
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.activity.card.CardManagerActivity;
import com.ellaza.tangjiu.app.bean.CartPayBean;
import com.ellaza.tangjiu.app.bean.OrderPayBean;
import com.ellaza.tangjiu.app.bean.PaySuccBean;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.manager.MyActivityManager;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.payutils.utils.AliPayUtil;
import com.ellaza.tangjiu.app.payutils.utils.PayResult;
import com.ellaza.tangjiu.app.payutils.utils.WXPayUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.datepicker.ChooseDateDialog;
import com.ellaza.tangjiu.app.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 *
 */
public class PayCardActivity extends BaseActivity implements ChooseDateDialog.ChooseDateDialogListener ,View.OnClickListener{

	private TextView tvBalance, tvShouldPay, tvOrderRemarks, tvDeliverFee,
			tvTotal, tvDiscount, tvReceiveTime, tv_card_title, tv_card_price;
    private TextView tvAddrDetail, tvAddrPhone;
	private View llPickTime;
	private ChooseDateDialog chooseDateDialog;
	// 支付
	public static final String KEY_STORE_ID = "KEY_STORE_ID";

    /**
     * Server-side code sent with the order; every handler sets it to 3 - payWay, so the default 3
     * matches the default payWay 0 (Alipay).
     */
    private int payType = 3; // 支付方式:1余额 2微信 3支付宝
    private String total = null; // 总价
    private String discount = null; // 折扣/定金
    private String diliverFee = "0"; // 配送费
    private String denomination = null; // 面额
    /**
     * Starts as the bean's total price and is only displayed; the request sends payType and ids,
     * not this amount.
     */
    double shouldPay = 0; // 应付金额
	private String freightTime = "";// 配送时间
	private String balance = "0.0"; // 会员余额

    private JSONArray pitems;
    private String storeId;
	private String couponsId;
    private String orderNum;
    private String pcid;
    /**
     * Doubles as the index into rbPayWays, so the array order below must stay Alipay, WeChat,
     * balance.
     */
    private int payWay = 0; // 0 支付宝 1微信 2余额

    private RadioButton[] rbPayWays = new RadioButton[3];
	private LoadingDialog mloadingDialog;

	/**
	 * Built from the order response; loadPayCallBack reads its order number and onWXPayResult
	 * treats null as "no order placed yet".
	 */
	private PaySuccBean mPaySuccData; // 支付成功 需要的数据bean


	/**
	 * When true, the pay button goes to parOrderAgain instead of loadBuyCart, and the delivery
	 * date picker stays closed.
	 */
	private boolean isPayAgain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ts_activity_pay_card);
		initNav("提交订单", true);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		// Both dialogs must exist before initDatas and before any click can reach onClick, which
		// shows mloadingDialog.
		mloadingDialog = new LoadingDialog(mContext);
		chooseDateDialog = new ChooseDateDialog(mContext);

		tvBalance = (TextView) findViewById(R.id.tv_payorder_balance);// 余额
		tvShouldPay = (TextView) findViewById(R.id.tv_payorder_shouldPay);// 应付金额
		tvOrderRemarks = (TextView) findViewById(R.id.tv_order_remarks);
		llPickTime = findViewById(R.id.ll_payorder_receiveTime);// 接货时间
		tvDeliverFee = (TextView) findViewById(R.id.tv_payorder_deliverFee);
		tvTotal = (TextView) findViewById(R.id.tv_payorder_total);// 合计
		tvDiscount = (TextView) findViewById(R.id.tv_payorder_discount);// 折扣
		tvReceiveTime = (TextView) findViewById(R.id.tv_payorder_receiveTime);
        tv_card_title = (TextView) findViewById(R.id.tv_card_title);
        findViewById(R.id.tvbt_payorder_pay).setOnClickListener(this);
        tv_card_price = (TextView) findViewById(R.id.tv_card_price);
        tvAddrDetail = (TextView) findViewById(R.id.tv_payorder_addrDetail);
        tvAddrPhone = (TextView) findViewById(R.id.tv_payorder_addrPhone);

        // Index i here is the payWay value the listeners assign, e.g. rb_pay_way1 means payWay 1,
        // payType 2 (WeChat).
        rbPayWays[0] = (RadioButton) findViewById(R.id.rb_pay_way0);
        rbPayWays[1] = (RadioButton) findViewById(R.id.rb_pay_way1);
        rbPayWays[2] = (RadioButton) findViewById(R.id.rb_pay_way2);

        // 选择送货日期
		llPickTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Delivery time can only be chosen for a new order, not when re-paying an existing
			    // one.
			    if (!isPayAgain) {
                    chooseDateDialog.show();
                }
			}
		});

        // 选择支付方式
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button is handled; unchecking the others fires this
                // listener again with isChecked false, which is ignored, so there is no recursion.
                // Example: checking rbPayWays[1] sets payWay 1, payType 2 and unchecks buttons 0
                // and 2.
                if (isChecked) {
                    for (int i = 0; i < rbPayWays.length; i++) {
                        if (rbPayWays[i] == buttonView) {
                            payWay = i;
                            payType = 3 - i; // payWay 0, 1, 2 pay by payType 3, 2, 1
                        } else {
                            rbPayWays[i].setChecked(false);
                        }
                    }
                }
            }
        };

        View.OnClickListener onClickPayWay = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the whole row sets both codes directly, so the choice works even when
                // the tap misses the radio button itself.
                switch (v.getId()) {
                    case R.id.ll_payorder_payway0: // 支付宝
                        payWay = 0;
                        payType = 3;
                        break;
                    case R.id.ll_payorder_payway1: // 微信支付
                        payWay = 1;
                        payType = 2;
                        break;
                    case R.id.ll_payorder_payway2: // 余额支付
                        payWay = 2;
                        payType = 1;
                        break;
                }

                // Syncs the radio buttons to payWay; the setChecked(true) call re-enters
                // onCheckedChanged, which recomputes the same payWay and payType values.
                for (int i = 0; i < rbPayWays.length; i++) {
                    rbPayWays[i].setChecked(payWay == i);
                }
            }
        };
        findViewById(R.id.ll_payorder_payway0).setOnClickListener(onClickPayWay);
        findViewById(R.id.ll_payorder_payway1).setOnClickListener(onClickPayWay);
        findViewById(R.id.ll_payorder_payway2).setOnClickListener(onClickPayWay);

        for(RadioButton rb : rbPayWays) {
            rb.setOnCheckedChangeListener(onCheckedChangeListener);
        }
	}

	@Override
	protected void initDatas() {

        // Store id comes from a separate string extra; the rest of the order data comes from the
        // serialized bean.
        storeId= getIntent().getStringExtra(KEY_STORE_ID);
        Bundle bundle = getIntent().getExtras();
        // Requires a CartPayBean under the "BEAN" key in the extras; every value shown below is
        // read from it.
        CartPayBean mBean = (CartPayBean) bundle.getSerializable("BEAN");
        // Both shouldPay and total come from the bean's total price, and the "discount" shown is
        // the bean's deposit.
        shouldPay = mBean.getTotalPrice();
        total = mBean.getTotalPrice() + "";
        discount = mBean.getDeposit();
        balance = mBean.getBalance();// 余额
        pcid = mBean.getPcpId();

        // 初始化数据显示
        tv_card_price.setText("¥" + mBean.getAmount());
        tv_card_title.setText(mBean.getTitle() );
		// Html.fromHtml lets just the bracketed balance be drawn in red within the same TextView.
		tvBalance.setText(Html.fromHtml("余额支付<font color='#FC2F00'>(¥"
				+ balance + ")</font>"));

        tvShouldPay
                .setText(Html.fromHtml("应付金额：<font color='#FC2F00'>¥"
                        + shouldPay + "</font>"));
        tvDiscount.setText("¥" + discount);
        tvDeliverFee.setText("¥" + diliverFee);
        tvTotal.setText("¥" + total);

	}

	@Override
	public void onSubmitClick(String date, String timeResult) {
		// Called by ChooseDateDialog when the user confirms; the chosen date and time are only
		// shown in the view.
		tvReceiveTime.setText(date + " " + timeResult);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvbt_payorder_pay:
                // The loading dialog is skipped for balance payment (payType 1); the other methods
                // show it until the request callback runs.
                if (isPayAgain) { // 重新立即支付
                    if(payType != 1){
                        mloadingDialog.show();
                    }
                    parOrderAgain();
                } else { // 去购买
                    // Balance check applies only to balance payment and compares the two strings
                    // parsed as floats, e.g. balance "50.0" and total "88.0" shows a toast and
                    // sends nothing. A non-numeric string makes parseFloat throw
                    // NumberFormatException.
                    if (payWay == 2 && Float.parseFloat(balance) < Float.parseFloat(total)) {
                        ToastUtils.showToast(mContext, "余额不足");
                        return;
                    }

                    if(payType != 1){
                        mloadingDialog.show();
                    }
                    loadBuyCart();
                }

                break;

        }
    }

    /**
     * 确认支付
     */
    private void loadBuyCart() {
        // Sends store id, the bean's pcpId and the payType code; the loading dialog is handed to
        // the callback along with the context.
        AsyncHttpClientUtil.getInstance(mContext).loadBuyCart(storeId, pcid , payType,
                new DefaultAsyncCallback(mContext, mloadingDialog) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            System.out.println("----提交订单:" + s);
                            JSONObject object = new JSONObject(s);
                            // An error_no of 200 marks success; any other value only shows the
                            // server's error_msg.
                            if (object.getInt("error_no") == 200) {
                                JSONObject items = object.getJSONObject("data");
                                OrderPayBean bean = new Gson().fromJson(String
                                        .valueOf(items), OrderPayBean.class);
                                // Must be set before an SDK is launched, because both result paths
                                // read its order number when the payment returns.
                                mPaySuccData = new PaySuccBean(bean.getObj()
                                        .getOid(), payWay, bean.getObj()
                                        .getTotalPrice(), bean.getObj()
                                        .getOrderNum(), 1, 2);
                                if (payWay == 0) { // 支付宝支付
                                    OrderPayBean.AliPayObjBean aliBean = bean
                                            .getAlipayObj();
                                    AliPayUtil.pay(aliBean.getPartner(), aliBean
                                                    .getSeller_id(), aliBean.getSubject(),
                                            aliBean.getBody(), aliBean
                                                    .getTotal_fee(), aliBean
                                                    .getNotify_url(), aliBean
                                                    .getOut_trade_no(), aliBean
                                                    .getRsa_private(), mHandler,
                                            (Activity) mContext);
                                }

                                if (payWay == 1) { // 微信支付
                                    OrderPayBean.weChatObjBean chatBean = bean
                                            .getWeChatObj();
                                    // 手动添加
                                    JSONObject weChatObj = items
                                            .getJSONObject("weChatObj");
                                    String packageWeChat = weChatObj
                                            .getString("package");
                                    chatBean.setPackageWeChat(packageWeChat);

                                    WXPayUtil.pay(mContext, chatBean.getAppid(),
                                            chatBean.getPartnerid(), chatBean
                                                    .getPrepayid(), chatBean
                                                    .getPackageWeChat(), chatBean
                                                    .getNoncestr(), chatBean
                                                    .getTimestamp(), chatBean
                                                    .getSign());
                                }

                                // Balance payment needs no SDK and no loadPayCallBack; the
                                // activity goes straight to card management and closes.
                                if (payWay == 2) { // 余额支付
                                    Intent intent = new Intent(mContext, CardManagerActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                ToastUtils.showToast(mContext,object.getString("error_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


	// 支付宝
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Receives the Alipay result string in msg.obj; a resultStatus of "9000" becomes status 1
		// and anything else 0. The result is reported with code 3, the Alipay payType. Created on
		// the main thread, so it runs on the main looper.
		@Override
		public void handleMessage(Message msg) {
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.getResultStatus(); // resultStatus 为“9000”则代表支付成功
			int payStatus = 0;
			if (TextUtils.equals(resultStatus, "9000")) {
				payStatus = 1;

			} else {
				payStatus = 0;
			}
			loadPayCallBack(3, payStatus);

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate; the checks inside keep it
		// from reporting before a WeChat order exists.
		onWXPayResult();
	}

	/**
	 * 微信支付结果
	 */
	private void onWXPayResult() {
		// Only a WeChat choice is checked; the result comes from the WXPayEntryActivity instance
		// that MyActivityManager still tracks.
		if (payType == 2) { // 微信支付
			WXPayEntryActivity wxPayEntry = (WXPayEntryActivity) MyActivityManager
					.getInstance().getActivity(WXPayEntryActivity.class);
			if (wxPayEntry != null) {
				int payStatus = 0;
				// An errCode of 0 becomes status 1 and any other code 0; nothing is reported until
				// mPaySuccData has been filled by an order response.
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

	/**
	 * 支付结果 回调
	 * 
	 * @param payTypeOf
	 *            2 微信 3 支付宝
	 * @param status
	 *            1 成功 0 失败
	 */
	private void loadPayCallBack(int payTypeOf, final int status) {
		// Sends the order number and 1/0 status to the server. This callback gets no loading
		// dialog, and only onSuccess is handled.
		AsyncHttpClientUtil.getInstance(mContext).loadCallBack(
				payTypeOf,
                mPaySuccData.getOrderNum(),
                status,
                new DefaultAsyncCallback(mContext) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        System.out.println("----提交订单同步回调" + s);
                        // On any successful reply, failed payments included, the status is stored
                        // and the user moves to card management while this screen finishes.
                        mPaySuccData.setIsSucc(status);

                        Intent intent = new Intent(mContext, CardManagerActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
	}


    /**
     * 立即支付 （订单列表过来的支付）
     */
    private void parOrderAgain() {
        // Re-pays an existing order by member id and orderNum with the current payType, then
        // parses the reply the same way as loadBuyCart.
        AsyncHttpClientUtil.getInstance(mContext).payOrderAgain(MyApp.memberID, orderNum, payType,
                new DefaultAsyncCallback(mContext, mloadingDialog) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getInt("error_no") == 200) {
                                JSONObject items = object.getJSONObject("data");
                                OrderPayBean bean = new Gson().fromJson(String
                                        .valueOf(items), OrderPayBean.class);
                                mPaySuccData = new PaySuccBean(bean.getObj()
                                        .getOid(), payWay, bean.getObj()
                                        .getTotalPrice(), bean.getObj()
                                        .getOrderNum(), 1, 2);
                                if (payWay == 0) { // 支付宝支付
                                    OrderPayBean.AliPayObjBean aliBean = bean
                                            .getAlipayObj();
                                    AliPayUtil.pay(aliBean.getPartner(), aliBean
                                                    .getSeller_id(), aliBean.getSubject(),
                                            aliBean.getBody(), aliBean
                                                    .getTotal_fee(), aliBean
                                                    .getNotify_url(), aliBean
                                                    .getOut_trade_no(), aliBean
                                                    .getRsa_private(), mHandler,
                                            (Activity) mContext);
                                }

                                if (payWay == 1) { // 微信支付
                                    OrderPayBean.weChatObjBean chatBean = bean
                                            .getWeChatObj();
                                    // 手动添加
                                    JSONObject weChatObj = items
                                            .getJSONObject("weChatObj");
                                    String packageWeChat = weChatObj
                                            .getString("package");
                                    chatBean.setPackageWeChat(packageWeChat);

                                    WXPayUtil.pay(mContext, chatBean.getAppid(),
                                            chatBean.getPartnerid(), chatBean
                                                    .getPrepayid(), chatBean
                                                    .getPackageWeChat(), chatBean
                                                    .getNoncestr(), chatBean
                                                    .getTimestamp(), chatBean
                                                    .getSign());
                                }

                                // Unlike a new order, balance re-payment opens the pay result
                                // screen and passes mPaySuccData under "KEY_DATA".
                                if (payWay == 2) { // 余额支付
                                    Intent intent = AppIntent
                                            .getPayResultActivity(mContext);
                                    intent.putExtra
                                            ("KEY_DATA", mPaySuccData);
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                ToastUtils.showToast(mContext, object.getString("error_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
