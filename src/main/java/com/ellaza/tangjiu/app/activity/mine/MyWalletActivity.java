/*
 * Shows the member's account balance, loaded from the server when the screen opens, with links to
 * a top-up screen and an FAQ page. initView shows the loading dialog that initDatas then hands to
 * the balance request, so initView must run first. Both the navigation back button and the
 * hardware back key return to the main activity with KEY_ACTION 4 instead of simply closing this
 * screen.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity {
	
	private TextView tv_balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		initNav("我的钱包",true);
		((TextView)findViewById(R.id.Nav_Title)).setText("我的钱包");
		findViewById(R.id.Nav_Img_Left).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = AppIntent.getMainActivity(mContext);
				// CLEAR_TOP with SINGLE_TOP reuses an existing main activity. It closes the
				// activities above it and delivers this intent to it instead of creating a new
				// instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("KEY_ACTION", 4);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.Nav_Img_Left).setVisibility(View.VISIBLE);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		tv_balance = (TextView) findViewById(R.id.tv_mywallet_balance);
		findViewById(R.id.tv_mywallet_topup).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				startActivity(AppIntent.getSavingsAccountActivity(MyWalletActivity.this));
			}
		});
		findViewById(R.id.tv_FAQ).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getInnerWebViewActivity(mContext);
				intent.putExtra("KEY_TITLE", "常见问题");
				intent.putExtra("KEY_URL", "https://app-host.example/emart/api/aboutUs/getFAQHtml");
				startActivity(intent);
			}
		});
	}
	private LoadingDialog loadingDialog;

	@Override
	protected void initDatas() {
		AsyncHttpClientUtil.getInstance(this).getMyBalance(MyApp.memberID, new AsyncCallBackHandler(this,loadingDialog) {

			// A failed request shows the message and closes the wallet screen.
			@Override
			public void onFail(int statusCode, String msg) {
				super.onFail(statusCode, msg);
				ToastUtils.showToast(mContext, "请求错误："+msg+",请重新进入");
				finish();
			}
			@Override
			protected void onSuccessDataResult(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// Formats the balance with two decimals, e.g. 12.5 becomes ￥12.50.
					String balance = String.format("￥%.2f",json.getDouble("balance"));
					tv_balance.setText(balance);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, after the same main-activity redirect as the
		// navigation button. Other keys keep their default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = AppIntent.getMainActivity(mContext);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("KEY_ACTION", 4);
			startActivity(intent);
			finish();
			result =	true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
