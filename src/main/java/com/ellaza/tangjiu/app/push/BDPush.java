/*
 * Receives push-service callbacks and turns them into app navigation. onBind stores the channel id
 * in TOKEN. onMessage hands pass-through text to the app's notice update. When a notification is
 * clicked, doRes routes its custom JSON. It starts the main activity and then, for type 2 with a
 * url or type 5 module 1 with an order id, a second activity on top. For type 5 with no member id,
 * it opens login only. When a notification arrives while the app is in the foreground,
 * doAlertDialog shows it as a system-alert dialog whose left button routes types 2 and 5 the same
 * way.
 */
package com.ellaza.tangjiu.app.push;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.MyDialog;
import com.ellaza.tangjiu.app.util.TextUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。
 * 
 */
public class BDPush extends PushMessageReceiver {
	/**
	 * Null until onBind runs.
	 */
	public static String TOKEN;
	/**
	 * Holds the most recently created alert dialog, and the button listeners refer to it when
	 * clicked.
	 */
	private MyDialog PushMsgDialog;

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
	 * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// Stored whatever errorCode is, so after a failed bind TOKEN holds the null channelId.
		TOKEN = channelId;
		System.out.println("推送token:" + TOKEN);
	}

	/**
	 * 接收透传消息的函数
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		MyApp.instance.updateNotice(message);
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		// A JSONException thrown after doRes has started the main activity leaves just that
		// activity open; for example, a type 2 message with no url does this.
		try {
			doRes(customContentString, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param successTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param successTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		System.out.println("onNotificationArrived" + MyApp.isRunningForeground
				+ "--customContentString：" + customContentString);
		// In the background nothing is done here; the notification is acted on only through
		// onNotificationClicked.
		if (MyApp.isRunningForeground) {
			try {
				doAlertDialog(context, customContentString, description);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void doRes(String customContentString, Context mContext)
			throws JSONException {
		// Custom content that TextUtil reports as empty opens nothing.
		if (!TextUtil.isEmpty(customContentString)) {
			JSONObject object = new JSONObject(customContentString);
			int type = object.getInt("type");
			// Any type 5 push without a member id sends the user to login and skips the main
			// activity.
			if (type == 5) {// 订单状态推送
				if (TextUtil.isEmpty(MyApp.memberID)) {
					Intent intent = AppIntent.getLoginActivity(mContext);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					return;
				}
			}
			// Started before the target screen so the detail or web screen opens on top of the
			// main activity.
			Intent intent = AppIntent.getMainActivity(mContext);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			// Types 3 and 4, unknown types, and type 5 with a module other than 1 leave intent as
			// the main-activity intent.
			switch (type) {
			case 2:
				String url = object.getString("url");
				intent = AppIntent.getInnerWebViewActivity(mContext);
				intent.putExtra("KEY_URL", url);
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:// 订单状态推送
				String id = object.getString("id");
				switch (object.getInt("module")) {
				case 1:
					intent = AppIntent.getOrderDetailsActivity(mContext);
					intent.putExtra("KEY_ORDER_ID", id);
					break;
				default:
					break;
				}

				break;
			default:
				break;
			}
			// Stops the main activity being started twice; for example, type 3 keeps the main
			// intent and is skipped. getComponent must be non-null, so every intent here must name
			// its component.
			if (!MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}

	private void doAlertDialog(Context mContext, String customContentString,
			String msg) throws JSONException {
		if (!TextUtil.isEmpty(customContentString)) {
			PushMsgDialog = new MyDialog(mContext);
			// This window type lets a dialog appear from a receiver Context with no activity;
			// Android requires the system-alert-window permission for it.
			PushMsgDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

			// Declared final so the click listeners can read the parsed object and type.
			final JSONObject object = new JSONObject(customContentString);
			final int type = object.getInt("type");
			// Only types 2 and 5 show the dialog; for any other type it is created but never
			// shown.
			switch (type) {
			case 2:
			case 5:
				System.out.println("dialogshouw" + type
						+ "customContentString:" + customContentString);
				PushMsgDialog.setTwoBtnOut();
				PushMsgDialog.setMsg(msg);
				PushMsgDialog.show();
				// The left button dismisses and then navigates; the right button only dismisses.
				PushMsgDialog
						.setLeftOnOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								PushMsgDialog.dismiss();
								if (type == 2) {// 跳转url
									try {
										String url = object.getString("url");
										Intent intent = AppIntent
												.getInnerWebViewActivity(mContext);
										intent.putExtra("KEY_URL", url);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(intent);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else if (type == 5) {// 订单
									try {
										String id = object.getString("id");
										switch (object.getInt("module")) {
										case 1:
											// Unlike doRes, the login check here runs only at
											// click time and only for module 1.
											if (TextUtil
													.isEmpty(MyApp.memberID)) {
												Intent intent = AppIntent
														.getLoginActivity(mContext);
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												mContext.startActivity(intent);
												return;
											}
											Intent intent = AppIntent
													.getOrderDetailsActivity(mContext);
											intent.putExtra(
													"KEY_ORDER_ID", id);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											mContext.startActivity(intent);
											break;
										default:
											break;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
				PushMsgDialog
						.setRightOnOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								PushMsgDialog.dismiss();
							}
						});
				break;
			default:
				break;
			}
		}
	}
}
