/*
 * Checkout screen for buying a group voucher. It reads a CartPayBean and a store id from the
 * launching Intent, shows the price, deposit, balance and fee, and lets the user pick one of three
 * payment ways before asking the server to create the order. The reply becomes a PaySuccBean, and
 * payWay then decides what happens next: Alipay starts and its result comes back through mHandler,
 * WeChat Pay starts and its result is read in onResume from WXPayEntryActivity, or balance payment
 * goes straight to PayResultActivity. Alipay and WeChat outcomes are reported through
 * loadPayCallBack before the result screen opens. The pay-again flag switches the request to
 * loadGroupBuyAgain and locks the receive-time row.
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

public class PayGroupOrderActivity extends BaseActivity implements
        ChooseDateDialog.ChooseDateDialogListener, View.OnClickListener {
    /**
     * Intent extra key for the store id that both order requests send.
     */
    public static final String KEY_STORE_ID = "KEY_STORE_ID";
    /**
     * Intent extra key for a boolean. When it is true, the pay button goes to parOrderAgain and
     * the date dialog stays closed.
     */
    public static final String KEY_PAY_AGAIN = "KEY_PAY_AGAIN";
    private View llPickTime;
    private TextView tvReceiveTime;
    /**
     * Built from the server reply once an order request succeeds and null before that;
     * loadPayCallBack reads its order number and onWXPayResult checks it for null first.
     */
    private PaySuccBean mPaySuccData;
    private LoadingDialog mloadingDialog;
    private TextView tvAddrPhone;
    private TextView tvAddrDetail;
    private TextView tvBalance;
    private TextView tvTotal;
    private TextView tvDiscount;
    private TextView tvDeliverFee;
    private TextView tvShouldPay;
    private TextView tvOrderRemarks;
    private TextView tv_card_title;
    private TextView tv_card_price;

    private ChooseDateDialog chooseDateDialog;
    private String storeId;
    private int payType = 3;//           支付类型：3.支付宝 2.微信 1.余额
    private String total = null;//           总金额
    private String discount = null;//           卡券抵扣的金额
    private String diliverFee = "0";//           配送费
    private String denomination = null;
    private String orderNum;
    private String couponsId;
    private JSONArray pitems;
    /**
     * Copied from the bean's total price and used only in the amount-due label.
     */
    double shouldPay = 0;
    private String freightTime = "";
    /**
     * Kept as a string and parsed with Float.parseFloat when paying from balance, so it must hold
     * a number at that point.
     */
    private String balance = "0.0";
    /**
     * Index of the selected radio button: 0 Alipay, 1 WeChat, 2 balance. It stays in step with
     * payType so that payType == 3 - payWay; for example, payWay 1 gives payType 2.
     */
    private int payWay = 0;
    /**
     * Index order matches payWay, and both listeners in initView rely on it.
     */
    private RadioButton[] rbPayWays = new RadioButton[3];
    private String pcid;//团券id
    private boolean isPayAgain=false;//是否是再次购买
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((String) msg.obj);
            // Only result status "9000" maps to payStatus 1. Any other status, including a null
            // one, gives 0, and both are reported with payTypeOf 3.
            int payStatus = TextUtils.equals(payResult.getResultStatus(), "9000") ? 1 : 0;
            loadPayCallBack(3, payStatus);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ts_activity_pay_group_order);
        initNav("提交订单", true);
        // initView must run before initDatas, because initDatas writes into the views that
        // initView looks up.
        initView();
        initDatas();
    }

    @Override
    protected void initView() {

        mloadingDialog = new LoadingDialog(mContext);
        chooseDateDialog = new ChooseDateDialog(mContext);
        tvBalance = (TextView) findViewById(R.id.tv_payorder_balance);
        tvShouldPay = (TextView) findViewById(R.id.tv_payorder_shouldPay);
        tvOrderRemarks = (TextView) findViewById(R.id.tv_order_remarks);

        llPickTime = findViewById(R.id.ll_payorder_receiveTime);
        tvDeliverFee = (TextView) findViewById(R.id.tv_payorder_deliverFee);
        tvTotal = (TextView) findViewById(R.id.tv_payorder_total);
        tvDiscount = (TextView) findViewById(R.id.tv_payorder_discount);

        tvReceiveTime = (TextView) findViewById(R.id.tv_payorder_receiveTime);
        tv_card_title = (TextView) findViewById(R.id.tv_card_title);
        findViewById(R.id.tvbt_payorder_pay).setOnClickListener(this);
        tv_card_price = (TextView) findViewById(R.id.tv_card_price);
        tvAddrDetail = (TextView) findViewById(R.id.tv_payorder_addrDetail);
        tvAddrPhone = (TextView) findViewById(R.id.tv_payorder_addrPhone);
        rbPayWays[0] = (RadioButton) findViewById(R.id.rb_pay_way0);
        rbPayWays[1] = (RadioButton) findViewById(R.id.rb_pay_way1);
        rbPayWays[2] = (RadioButton) findViewById(R.id.rb_pay_way2);

        // In pay-again mode the receive time cannot be changed, so taps on the row are ignored.
        llPickTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isPayAgain){
                    chooseDateDialog.show();
                }
            }
        });

        // Enforces a single choice by hand: when a button becomes checked, its index is recorded
        // and the other two are unchecked.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < rbPayWays.length; i++) {
                        if (rbPayWays[i] == buttonView) {
                            payWay = i;
                            payType = 3 - i; // payWay 0, 1, 2 pay by payType 3, 2, 1
                        } else {
                            // Unchecking a sibling calls this listener again with isChecked false,
                            // which does nothing, so the loop ends.
                            rbPayWays[i].setChecked(false);
                        }
                    }
                }
            }
        };

        // A tap on a whole pay-way row sets payWay and payType directly, then checks only the
        // matching button. That check change also reaches the listener above, which writes the
        // same values.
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
                for (int i = 0; i < rbPayWays.length; i++) {
                    rbPayWays[i].setChecked(payWay == i);
                }
            }
        };
        findViewById(R.id.ll_payorder_payway0).setOnClickListener(
                onClickPayWay);
        findViewById(R.id.ll_payorder_payway1).setOnClickListener(
                onClickPayWay);
        findViewById(R.id.ll_payorder_payway2).setOnClickListener(
                onClickPayWay);
        for (RadioButton rb : rbPayWays)
            rb.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    protected void initDatas() {
        // initDatas requires a CartPayBean under "BEAN" in the extras; without it, the call to
        // getTotalPrice fails.
        storeId = getIntent().getStringExtra(KEY_STORE_ID);
        isPayAgain=getIntent().getBooleanExtra(KEY_PAY_AGAIN,false);
        CartPayBean mBean = (CartPayBean) getIntent().getExtras()
                .getSerializable("BEAN");
        shouldPay = mBean.getTotalPrice();

        // Stored as text because onClick parses it again to compare with the balance; for example,
        // a price of 12.5 becomes "12.5".
        total = mBean.getTotalPrice() + "";
        discount = mBean.getDeposit();

        balance = mBean.getBalance();
        pcid = mBean.getPcpId();
        // The group callers put the count ("1") as the amount, so the price shown is the total.
        tv_card_price.setText("￥" + mBean.getTotalPrice());
        tv_card_title.setText(mBean.getTitle());
        // Html.fromHtml renders the balance amount in red inside the label.
        tvBalance.setText(Html
                .fromHtml("余额支付<font color='#FC2F00'>(￥" + balance + ")</font>"));
        tvShouldPay.setText(Html.fromHtml("应付金额：<font color='#FC2F00'>￥"
                + shouldPay + "</font>"));
        tvDiscount.setText("￥" + discount);
        tvDeliverFee.setText("￥" + diliverFee);
        tvTotal.setText("￥" + total);
    }


    @Override
    public void onSubmitClick(String date, String TimeResult) {
        tvReceiveTime.setText(date + " " + TimeResult);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvbt_payorder_pay://支付

                // The pay-again path skips the balance check and sends the repeat-order request
                // directly.
                if(isPayAgain){
                    if (payType != 1) {
                        mloadingDialog.show();
                    }
                    parOrderAgain();
                }else {

                    // For balance payment, balance and total are compared as floats. For example,
                    // balance "10.0" and total "12.5" show the insufficient-balance toast and stop
                    // before any request is sent.
                    if (payWay == 2 && Float.parseFloat(balance) < Float.parseFloat(total)) {
                        ToastUtils.showToast(mContext, "余额不足");
                        return;
                    }
                    // The loading dialog is shown only for Alipay and WeChat, and the same dialog
                    // is handed to the request callback.
                    if (payType != 1) {
                        mloadingDialog.show();
                    }
                    loadBuyCart();
                }
                break;
        }
    }


    /**
     * 提交订单
     */
    private void loadBuyCart() {
        // Posts the group purchase with the chosen payType, the store id, a fixed "1" and the
        // remark text.
        AsyncHttpClientUtil
                .getInstance(mContext)
                .loadGroupBuy(payType, storeId, "1",
                        tvOrderRemarks.getText().toString(),
                        new DefaultAsyncCallback(mContext,mloadingDialog) {
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                try {
                                    System.out.println("----提交订单:" + s);
                                    JSONObject object = new JSONObject(s);
                                    // Only error_no 200 counts as success; any other code shows
                                    // error_msg as a toast.
                                    if (object.getInt("error_no") == 200) {
                                        JSONObject items = object.getJSONObject("data");
                                        OrderPayBean bean = new Gson().fromJson(String.valueOf(items),
                                                OrderPayBean.class);
                                        // Records the oid, payWay, total price and order number
                                        // from the reply; that order number is what
                                        // loadPayCallBack later reports.
                                        mPaySuccData = new PaySuccBean(bean.getObj().getOid(), payWay,
                                                bean.getObj().getTotalPrice(), bean.getObj()
                                                .getOrderNum(), 1, 2);
                                        // payWay picks exactly one branch. 0 starts Alipay and
                                        // waits for mHandler, 1 starts WeChat Pay and waits for
                                        // onResume, and 2 opens the result screen at once with no
                                        // server callback.
                                        if (payWay == 0) {//支付宝
                                            OrderPayBean.AliPayObjBean aliBean = bean.getAlipayObj();
                                            AliPayUtil.pay(aliBean.getPartner(), aliBean.getSeller_id(),
                                                    aliBean.getSubject(), aliBean.getBody(), aliBean.getTotal_fee(),
                                                    aliBean.getNotify_url(), aliBean.getOut_trade_no(),
                                                    aliBean.getRsa_private(), mHandler, (Activity) mContext);
                                        }
                                        if (payWay == 1) {// 微信
                                          OrderPayBean.weChatObjBean chatBean = bean.getWeChatObj();
                                            // The "package" value is copied from the raw JSON into
                                            // the bean before the WeChat call uses it.
                                            chatBean.setPackageWeChat(items.getJSONObject("weChatObj").getString("package"));
                                            WXPayUtil.pay(mContext, chatBean.getAppid(), chatBean.getPartnerid(),
                                                    chatBean.getPrepayid(), chatBean.getPackageWeChat(), chatBean.getNoncestr(),
                                                    chatBean.getTimestamp(), chatBean.getSign());
                                        }

                                        if (payWay == 2) {//钱包
                                            Intent intent = AppIntent
                                                    .getPayResultActivity(mContext);
                                            intent.putExtra(PayResultActivity.KEY_DATA,
                                                    mPaySuccData);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else {
                                        ToastUtils.showToast(mContext, object.getString("error_msg"));

                                    }
                                } catch (JSONException e) {
                                    // A reply that does not parse is only printed, and the screen
                                    // stays as it is.
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the WeChat app, which is how the WeChat
        // result gets picked up.
        onWXPayResult();
    }

    private void onWXPayResult() {
        // Only WeChat payments are checked here. The result comes from a WXPayEntryActivity still
        // held by MyActivityManager. Nothing happens if that activity is absent or no order exists
        // yet. An errCode of 0 maps to status 1, and any other value maps to 0.
        if (payType == 2) {
            WXPayEntryActivity wxPayEntry = (WXPayEntryActivity) MyActivityManager
                    .getInstance().getActivity(WXPayEntryActivity.class);
            if (wxPayEntry != null) {
                int payStatus = wxPayEntry.getErrCode() == 0 ? 1 : 0;
                if (mPaySuccData != null) {
                    loadPayCallBack(2, payStatus);
                }
            }
        }
    }

    /**
     * Reports the outcome to the server with the order number and payTypeOf (3 for Alipay, 2 for
     * WeChat). On a successful response it stores the status in mPaySuccData, opens
     * PayResultActivity and finishes this screen, so mPaySuccData must already be set.
     */
    private void loadPayCallBack(int payTypeOf, final int status) {
        AsyncHttpClientUtil.getInstance(mContext).loadCallBack(payTypeOf,
                mPaySuccData.getOrderNum(), status,
                new DefaultAsyncCallback(mContext) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        System.out.println("----提交订单同步回调" + s);
                        mPaySuccData.setIsSucc(status);
                        Intent intent = AppIntent
                                .getPayResultActivity(mContext);
                        intent.putExtra(PayResultActivity.KEY_DATA, mPaySuccData);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * 团券再次購買
     */
    private void parOrderAgain() {

        // Repeat purchase for the current member and store. Its reply goes through the same 200
        // check, PaySuccBean and payWay branches as loadBuyCart.
        AsyncHttpClientUtil.getInstance(mContext).loadGroupBuyAgain(MyApp.memberID, storeId, payType,
                        new DefaultAsyncCallback(mContext, mloadingDialog) {
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                try {

                                    JSONObject object = new JSONObject(s);
                                    if (object.getInt("error_no") == 200) {
                                        JSONObject items = object.getJSONObject("data");
                                        OrderPayBean bean = new Gson().fromJson(String.valueOf(items),
                                                OrderPayBean.class);
                                        mPaySuccData = new PaySuccBean(bean.getObj().getOid(), payWay,
                                                bean.getObj().getTotalPrice(), bean.getObj()
                                                .getOrderNum(), 1, 2);
                                        if (payWay == 0) {//支付宝
                                            OrderPayBean.AliPayObjBean aliBean = bean.getAlipayObj();
                                            AliPayUtil.pay(aliBean.getPartner(), aliBean.getSeller_id(),
                                                    aliBean.getSubject(), aliBean.getBody(), aliBean.getTotal_fee(),
                                                    aliBean.getNotify_url(), aliBean.getOut_trade_no(),
                                                    aliBean.getRsa_private(), mHandler, (Activity) mContext);
                                        }
                                        if (payWay == 1) {// 微信
                                            OrderPayBean.weChatObjBean chatBean = bean.getWeChatObj();
                                            chatBean.setPackageWeChat(items.getJSONObject("weChatObj").getString("package"));
                                            WXPayUtil.pay(mContext, chatBean.getAppid(), chatBean.getPartnerid(),
                                                    chatBean.getPrepayid(), chatBean.getPackageWeChat(), chatBean.getNoncestr(),
                                                    chatBean.getTimestamp(), chatBean.getSign());
                                        }

                                        if (payWay == 2) {//钱包
                                            Intent intent = AppIntent
                                                    .getPayResultActivity(mContext);
                                            intent.putExtra(PayResultActivity.KEY_DATA,
                                                    mPaySuccData);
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
