/*
 * Launch screen that waits one second, then routes the user. On the first run, when the stored
 * flag reads false, it goes to the slide guide. Otherwise initDatas opens the main screen. Either
 * way the splash finishes itself.
 */
package com.ellaza.tangjiu.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.util.SharedPreferencesUtil;

public class SplashActivity extends BaseActivity {

	private static final String Tag = SplashActivity.class.getSimpleName();
	/**
	 * Delay before routing, in milliseconds.
	 */
	private final int START_MAX_DELAY = 1 * 1000;

	private static final String SILDE_KEY = "SILDE_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the splash closes at
		// once, with no layout and no timer.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			setContentView(R.layout.ts_activity_splash);
			startNextActivity();
		}
	}

	private void startNextActivity() {
		Handler mHandler=new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) return; // left with back during the delay
				boolean isReaded=SharedPreferencesUtil.readBoolean(mContext,SILDE_KEY);
				if(!isReaded){
					//写入状态
					SharedPreferencesUtil.writeBoolean(mContext,SILDE_KEY, true);
					//进入引导界面
					Intent intent=AppIntent.getSlideActivity(mContext);
					startActivity(intent);
					finish();
				}
				else{
					// initDatas is reused as the go-to-main step.
					initDatas();
				}
			}
		}, START_MAX_DELAY);	
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initDatas() {
		//直接进入主界面
		Intent intent = AppIntent.getMainActivity(mContext);
		startActivity(intent);
		finish();
	}
}
