/*
 * Lets the user top up a stored balance. The user enters an amount and picks one of two payment
 * buttons, and a recharge order is then submitted to the server. On a 200 reply the returned order
 * is kept in mPaySuccData and passed to the Alipay helper or the WeChat helper, chosen by
 * selectedWay. The Alipay result comes back through mHandler, and the WeChat result is read in
 * onResume from a still-tracked WXPayEntryActivity. Both results go to loadPayCallBack, which
 * reports to the server, opens the recharge result screen and closes this one.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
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
import com.ellaza.tangjiu.app.util.TextUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/** 储蓄账户页面
 *
 */

public class SavingsAccountActivity extends BaseActivity implements OnClickListener {

	private EditText et_amount;
	/**
	 * Index in this array is the selected way: 0 leads to WeChat and 1 to Alipay in the submit and
	 * result code.
	 */
	private View[] payWays = new View[2]; //支付方式
	/**
	 * Set from selectedWay just before submitting, and sent with the order.
	 */
	private int payType; //2:微信支付 3:支付宝支付
	private LoadingDialog mloadingDialog;
	/**
	 * Filled only after a successful order submit; loadPayCallBack reads its order number and
	 * hands the whole bean to the result screen, so the result path expects a submitted order.
	 */
	private PaySuccBean mPaySuccData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savings_account);
		initView();
	}

	@Override
	protected void initView() {
		initNav("储蓄账户", true);
		mloadingDialog = new LoadingDialog(mContext);
		payWays[0] = findViewById(R.id.tvrb_savingsAccount_pay0);
		payWays[1] = findViewById(R.id.tvrb_savingsAccount_pay1);
		et_amount = (EditText) findViewById(R.id.et_savingsAccount_amount); //充值金额
		findViewById(R.id.tvbt_savingsAccount_nextStep).setOnClickListener(this);
		findViewById(R.id.iv_savingsAccount_delete).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				et_amount.setText(null);
				
			}
		});
		// Selecting the first button matches the default selectedWay of 0.
		payWays[0].setSelected(true);
		for (View bt : payWays) {
			bt.setOnClickListener(clickPayWaybuttons);
		}
	}

	@Override
	protected void initDatas() {
		
	}

	@Override
	public void onClick(View v) {
		String amount = et_amount.getText().toString();
		// Only emptiness is checked here; the text is sent to the server as typed.
		if(TextUtil.isEmpty(amount)){
			ToastUtils.showToast(mContext, "请输入充值金额");
		}else{
			//根据选择的支付方式, 提交订单(充值流程)
			if (selectedWay == 0) {  
				payType = 2;
			}else {
				payType = 3;
			}
			loadRechargeSubmit(amount);
		}
	}

	/** 充值订单提交
	 */
	private void loadRechargeSubmit(String money) {
		mloadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).loadRechargeSubmit(money,payType,
				new DefaultAsyncCallback(mContext,mloadingDialog){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject object = new JSONObject(content);
							int errorNo = object.getInt("error_no");
							// 200 is success; any other code shows the server's error_msg instead.
							if (200 == errorNo) {
								//JSONObject数据转对象
								JSONObject items = object.getJSONObject("data");
								String data = String.valueOf(items);
								Gson gson = new Gson();
								// The order id, total price and order number from obj are saved
								// with the current payType before either payment starts.
								OrderPayBean bean = gson.fromJson(data, OrderPayBean.class);
								
								//保存订单数据
								mPaySuccData = new PaySuccBean(bean.getObj().getOid(), payType,
										bean.getObj().getTotalPrice(),
										bean.getObj().getOrderNum(),1,2);
								
								// The branch is chosen by selectedWay again, not by payType;
								// Alipay reports its result through mHandler.
								if (selectedWay == 1) { //支付宝支付
									 OrderPayBean.AliPayObjBean aliBean = bean.getAlipayObj();
									AliPayUtil.pay(aliBean.getPartner(), aliBean.getSeller_id(), aliBean.getSubject(),
											aliBean.getBody(), aliBean.getTotal_fee(), aliBean.getNotify_url(),
											aliBean.getOut_trade_no(), aliBean.getRsa_private(),
											mHandler, (Activity) mContext);
								}
								if (selectedWay == 0) {//微信支付
									OrderPayBean.weChatObjBean wechatBean = bean.getWeChatObj();
									//"package"是java关键字, 单独从JSON中取出
									JSONObject objectWechat = items.getJSONObject("weChatObj");
									String packageWeChat = objectWechat.getString("package");
									// The package value is copied into the bean by hand because
									// the bean cannot carry it under that field name.
									wechatBean.setPackageWeChat(packageWeChat);
									WXPayUtil.pay(mContext, wechatBean.getAppid(),wechatBean.getPartnerid(),
											wechatBean.getPrepayid(),wechatBean.getPackageWeChat(),
											wechatBean.getNoncestr(),wechatBean.getTimestamp(),wechatBean.getSign());
								}
							}else {
								String msg = object.getString("error_msg");
								ToastUtils.showToast(mContext, msg);
							}
						} catch (JSONException e) {
							// A malformed reply is only printed; no toast appears and no payment
							// starts.
							e.printStackTrace();
						}
					}
        });
	}


	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including the first display, so a result is
		// reported only when a WXPayEntryActivity instance is still tracked.
		onWXPayResult();
	}


	/** 微信支付结果
	 * 从仍存在的WXPayEntryActivity实例中取错误码
	 */
	private void onWXPayResult() {
		if (selectedWay == 0) { 
			WXPayEntryActivity ac = (WXPayEntryActivity) MyActivityManager.getInstance().getActivity(WXPayEntryActivity.class);
			if (ac != null) {
			    int errCode = ac.getErrCode(); //错误码
				// errCode 0 maps to 1 (success); any other code maps to 0 (failure).
				int payResult = errCode == 0 ? 1 : 0;
				loadPayCallBack(2, payResult);
			}
		}
	}
	
	/** 支付同步回调
	 *payResult: 1:成功  0：失败
	 * payTypeOf: 2=微信 / 3=支付宝
	 */
	private void loadPayCallBack(int payTypeOf, int payResult) {
		AsyncHttpClientUtil.getInstance(mContext).loadRechargeCallBack(payTypeOf, mPaySuccData.getOrderNum(),
				payResult,
				new DefaultAsyncCallback(mContext){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Log.e("----充值单同步回调", "充值同步回调:"+content);
						// The outcome is stored only after the server answers; the result screen
						// then receives the bean, and this screen closes.
						mPaySuccData.setIsSucc(payResult);
						Intent intent = AppIntent.getRechargeResultActivity(mContext);
						intent.putExtra("KEY_DATA", mPaySuccData);
						startActivity(intent);
						finish();
					}
				});
	}

	/** 支付宝支付结果 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is expected to be the raw result string that AliPayUtil posts.
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功
			int payResultOf = 0;
			// TextUtils.equals also returns false for a null status, so only "9000" yields 1 and
			// everything else yields 0.
			if (TextUtils.equals(resultStatus, "9000")) {
				 payResultOf = 1;
			} else{
				payResultOf = 0;
			}
			loadPayCallBack(3, payResultOf);
		}
	};

	/**
	 * Defaults to 0, the first button, which initView marks selected.
	 */
	int selectedWay = 0;

	private OnClickListener clickPayWaybuttons = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Keeps exactly one button selected: clicking payWays[1] sets selectedWay to 1,
			// selects that view and clears payWays[0].
			for (int i = 0; i < payWays.length; i++) {
				if (v == payWays[i]) {
					selectedWay = i;
					v.setSelected(true);
				} else {
					payWays[i].setSelected(false);
				}
			}
		}
	};
}
