// Stands in for the Baidu push SDK's PushManager: binding answers at once through the app's receiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		String id = Integer.toHexString((context.getPackageName() + apiKey).hashCode());
		context.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE")
				.setPackage(context.getPackageName())
				.putExtra("method", "bind")
				.putExtra("error_code", 0)
				.putExtra("app_id", apiKey)
				.putExtra("user_id", id)
				.putExtra("channel_id", id));
	}
}
