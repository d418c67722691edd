/*
 * Loads a referral message, with its link and image, from the server and lets the member edit the
 * text and share it. initDatas fetches the content into the editable field and stores link and
 * image. The share button passes the current text, link and image to ShareSDK's OnekeyShare, shown
 * in dialog mode. Sharing is refused until link has been loaded.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RecToFriendsActivity extends BaseActivity{

	private EditText et_recContent;
	/**
	 * Both stay null until the request succeeds; link also serves as the loaded flag that share
	 * checks.
	 */
	private String link;
	private String image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rectofriends);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		initNav("推荐好友返利", true);
		et_recContent =(EditText) findViewById(R.id.et_recToFriends);
		findViewById(R.id.tvbt_recToFriends).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		
	}

	@Override
	protected void initDatas() {
		LoadingDialog loadingDialog = new LoadingDialog(mContext);
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).recToFriend(new AsyncCallBackHandler(mContext, loadingDialog) {
			@Override
			protected void onSuccessDataResult(String data) {
				try {
					JSONObject obj = new JSONObject(data);
					link = obj.getString("link");
					image = obj.getString("image");
					et_recContent.setText(obj.getString("content"));
					//设置光标在最后
					et_recContent.setSelection(et_recContent.getText().length());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	private void share() {
        // A failed or still-pending load leaves link null, so the user sees a network-problem
        // message instead of the share sheet.
        if (link == null) {
            ToastUtils.showToast(mContext, "网络有问题");
        } else {
	        OnekeyShare oks = new OnekeyShare();
	        oks.setSilent(false);
	        oks.setTheme(OnekeyShareTheme.CLASSIC);
	        // 令编辑页面显示为Dialog模式
	        oks.setDialogMode();
	        // 在自动授权时可以禁用SSO方式
	        oks.disableSSOWhenAuthorize();
	        oks.setTitle("智慧同城");

	        // The same link is used as the title link, the shared URL and the site URL.
	        oks.setTitleUrl(link);
	        // Uses the field's current text, so any edits the member made are shared instead of
	        // the server text.
	        oks.setText(et_recContent.getText().toString());
	        oks.setImageUrl(image);
	        oks.setUrl(link);
	        oks.setSite(getString(R.string.app_name));
	        oks.setSiteUrl(link);
	        // 启动分享GUI
	        oks.show(mContext);
        }
    }

}
