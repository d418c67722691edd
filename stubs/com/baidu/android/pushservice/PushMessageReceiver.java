// Stands in for the Baidu push SDK's receiver: each push or bind result reaches the app as a broadcast.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String title = intent.getStringExtra("title");
		String description = intent.getStringExtra("description");
		String custom = intent.getStringExtra("custom_content");
		if ("com.baidu.android.pushservice.action.MESSAGE".equals(action)) {
			onMessage(context, intent.getStringExtra("message"), custom);
			return;
		}
		if ("com.baidu.android.pushservice.action.notification.CLICK".equals(action)) {
			onNotificationClicked(context, title, description, custom);
			return;
		}
		String method = intent.getStringExtra("method");
		int error = intent.getIntExtra("error_code", 0);
		String request = intent.getStringExtra("request_id");
		if ("bind".equals(method)) {
			onBind(context, error, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), request);
		} else if ("unbind".equals(method)) {
			onUnbind(context, error, request);
		} else if ("set_tags".equals(method)) {
			onSetTags(context, error, intent.getStringArrayListExtra("success_tags"),
					intent.getStringArrayListExtra("fail_tags"), request);
		} else if ("del_tags".equals(method)) {
			onDelTags(context, error, intent.getStringArrayListExtra("success_tags"),
					intent.getStringArrayListExtra("fail_tags"), request);
		} else if ("list_tags".equals(method)) {
			onListTags(context, error, intent.getStringArrayListExtra("tags"), request);
		} else {
			onNotificationArrived(context, title, description, custom);
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);
}
