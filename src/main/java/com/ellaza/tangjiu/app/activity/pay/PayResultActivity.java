/*
 * Shows a payment outcome carried in a PaySuccBean extra: a success image and text when isSucc is
 * 1, a failure image and text otherwise, plus buttons to open the order list or return to the main
 * screen. When an "ID" extra is present, it also asks the server for a reward amount and shows it
 * in a RewardDialog whose button opens the wallet.
 */
package com.ellaza.tangjiu.app.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.bean.PaySuccBean;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.RewardDialog;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultActivity extends BaseActivity {
	public static final String KEY_DATA = "KEY_DATA";
	private TextView completeBtn;
	private PaySuccBean mData;
	private ImageView result_img;
	private TextView result_state;
	private TextView showOrderBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ts_activity_pay_result);
		// mData must be read before initView, because initView uses it to choose the image and
		// text; a missing extra fails there.
		mData = (PaySuccBean) getIntent().getSerializableExtra(KEY_DATA);
		initNav("支付", true);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		result_img=(ImageView)findViewById(R.id.result_img);
		result_state=(TextView)findViewById(R.id.result_state);
		showOrderBtn = (TextView) findViewById(R.id.showOrderBtn);
		completeBtn = (TextView) findViewById(R.id.completeBtn);
		result_img.setImageResource(mData.getIsSucc() == 1 ? R.drawable.img_success : R.drawable.img_wrong);
		result_state.setText(mData.getIsSucc() == 1 ? "支付成功" : "支付失败");
		showOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = AppIntent.getMyOrdersActivity(mContext);
				startActivity(intent);
				finish();
			}
		});
		completeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = AppIntent.getMainActivity(mContext);
				// CLEAR_TOP together with SINGLE_TOP reuses an existing main activity and closes
				// the screens above it, instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void initDatas() {
		String id = getIntent().getStringExtra("ID");
		Log.e("TAG", "initDatas: " + id);
		// The reward lookup runs only when the Intent carries a non-empty "ID" string.
		if (!TextUtils.isEmpty(id)) {
			loadRewardMoney(id);
		}
	}

	/**
	 * 查询订单奖励金额并弹窗提示
	 */
	private void loadRewardMoney(String id) {
		AsyncHttpClientUtil.getInstance(mContext).loadRewardMoney(id, new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							Log.e("TAG", "onSuccess: s" + s);
							JSONObject object = new JSONObject(s);
							// Only error_no 200 shows the dialog. Other codes produce nothing, and
							// a reply that does not parse only prints a stack trace.
							if (object.getInt("error_no") == 200) {
								JSONObject items = object.getJSONObject("data");
								String price = items.getString("price");
								final RewardDialog mRewardDialog = new RewardDialog(mContext);
								mRewardDialog.setMsg(price);
								mRewardDialog.show();
								// The button opens the wallet, dismisses the dialog and finishes
								// this screen, so going back skips the result page.
								mRewardDialog
										.setOnSubmitClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												startActivity(AppIntent.getMyWalletActivity(mContext));
												mRewardDialog.dismiss();
												finish();
											}
										});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
