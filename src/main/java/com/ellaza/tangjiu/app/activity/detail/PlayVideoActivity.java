/*
 * Plays one video full screen: onCreate prepares the window and layout, then initView hands the
 * URL from the starting intent to the player and starts playback, and onPause releases the
 * players.
 */
package com.ellaza.tangjiu.app.activity.detail;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * 全屏播放 "VIDEO" 视频地址
 */
public class PlayVideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls come before setContentView, which Android requires for
		// requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_play_video);
		initView();
	}

	@Override
	protected void initView() {
		JZVideoPlayerStandard player = (JZVideoPlayerStandard) findViewById(R.id.videoPlayer);
		player.setUp(getIntent().getStringExtra("VIDEO"), 0, "");
		player.startVideo();
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here stops playback once the screen leaves the foreground.
		JZVideoPlayerStandard.releaseAllVideos();
	}
}
