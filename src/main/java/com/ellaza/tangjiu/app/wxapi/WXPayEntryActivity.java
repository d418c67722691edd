/*
 * Reads the WeChat pay result code from its launch intent in onCreate and finishes at once,
 * keeping the code readable through getErrCode.
 */
package com.ellaza.tangjiu.app.wxapi;

import android.os.Bundle;

import com.ellaza.tangjiu.app.activity.BaseActivity;

/**
 * 微信支付结果。finish 后直到 onDestroy 仍在 MyActivityManager 中，付款页的 onResume 由此取错误码。
 */
public class WXPayEntryActivity extends BaseActivity {
	private int errCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDatas();
		finish();
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initDatas() {
		// A missing extra reads as -1, the same value as an error.
		errCode = getIntent().getIntExtra("_wxapi_baseresp_errcode", -1);
	}

	/** 0 成功，-1 错误，-2 用户取消 */
	public int getErrCode() {
		return errCode;
	}
}
