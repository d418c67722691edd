/*
 * Checks the app's push handling under Robolectric by broadcasting the push service's actions to
 * the app. It then reads what the app posted from the shadow NotificationManager, and what it
 * started from the main activity's queue of started intents. Messages become notices whose clicks
 * open a web page or an order, and a RECEIVE while the app is in front shows an alert instead. A
 * type-0 message logs the member out. Notices are fetched by id, and the tests expect the ids to
 * count up from 0 with each notice posted in a test.
 */
package com.ellaza.tangjiu.app.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.InnerWebActivity;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.detail.OrderDetailsActivity;
import com.ellaza.tangjiu.app.activity.mine.LoginActivity;
import com.ellaza.tangjiu.app.dialog.ConflictDialog;
import com.ellaza.tangjiu.app.dialog.MyDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push becomes a notice, its click or its alert opens its screen, a type-0 push logs the user out. */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {

	static final String URL = "https://shop.example/emart/page/news1.html";
	/**
	 * Custom-content payloads: type 2 carries a page URL and its click opens InnerWebActivity with
	 * it; type 5 carries an order id and opens OrderDetailsActivity with it.
	 */
	static final String WEB = "{\"type\":2,\"url\":\"" + URL + "\"}", ORDER = "{\"type\":5,\"id\":\"33\",\"module\":1}";

	/** The push stand-in's broadcast to the app (action MESSAGE, RECEIVE or notification.CLICK). */
	public static void push(String action, String... extras) {
		Application app = RuntimeEnvironment.getApplication();
		// Setting the package makes the broadcast reach only this app's receivers; the action
		// prefix is the one PushMessageReceiver dispatches on.
		Intent intent = new Intent("com.baidu.android.pushservice.action." + action).setPackage(app.getPackageName());
		// Extras come as name, value pairs, so an odd count throws on the missing value.
		for (int k = 0; k < extras.length; k += 2) intent.putExtra(extras[k], extras[k + 1]);
		app.sendBroadcast(intent);
		// Idling the main looper runs the receiver and whatever it posts before push returns, so
		// callers can assert at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A pass-through message as the push server sends it. */
	public static String message(String title, String text, int style, int sound, String custom) throws Exception {
		// custom_content goes in as a string, so the receiver gets JSON text nested inside the
		// message's JSON; style and sound pick the flags the third test checks.
		return new JSONObject().put("title", title).put("description", text).put("notification_basic_style", style)
				.put("sound_id", sound).put("custom_content", custom).toString();
	}

	static ShadowNotificationManager notices() {
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
	}

	static Intent opened(MainActivity main, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so successive calls check
		// successive starts in order.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void aMessageBecomesANoticeAndItsClickOrAlertOpensItsScreen() throws Exception {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		push("MESSAGE", "message", message("门店公告", "东门店开业", 1, 0, WEB));
		push("MESSAGE", "message", message("门店公告", "新品上架", 1, 0, WEB.replace("news1", "news2"))); // a second page's notice keeps the first's
		Notification web = notices().getNotification(0);
		assertEquals("门店公告", web.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("东门店开业", web.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(shadowOf(main).peekNextStartedActivity()); // nothing opens before the click
		web.contentIntent.send();
		// The idle lets the click's start run before the opened page is read.
		shadowOf(Looper.getMainLooper()).idle();
		InnerWebActivity page = AppHost.next(main);
		assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		notices().getNotification(1).contentIntent.send();
		assertEquals(URL.replace("news1", "news2"), opened(main, InnerWebActivity.class).getStringExtra("KEY_URL"));

		push("MESSAGE", "message", message("订单消息", "您的订单已发货", 1, 0, ORDER));
		push("MESSAGE", "message", message("订单消息", "您的订单已送达", 1, 0, ORDER.replace("33", "34")));
		// Id 2 follows the two page notices, and the second order's notice got its own id rather
		// than replacing this one.
		assertEquals("您的订单已发货", notices().getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		notices().getNotification(2).contentIntent.send();
		assertEquals("33", opened(main, OrderDetailsActivity.class).getStringExtra("KEY_ORDER_ID"));
		notices().getNotification(3).contentIntent.send();
		assertEquals("34", opened(main, OrderDetailsActivity.class).getStringExtra("KEY_ORDER_ID"));

		// A click reported by the push service opens the order and then, per the next check, the
		// main screen as well.
		push("notification.CLICK", "title", "订单消息", "description", "您的订单已发货", "custom_content", ORDER);
		assertEquals("33", opened(main, OrderDetailsActivity.class).getStringExtra("KEY_ORDER_ID"));
		opened(main, MainActivity.class);

		// A RECEIVE while the app is in front shows an alert rather than starting a screen;
		// confirming the alert opens the page.
		push("RECEIVE", "title", "门店公告", "description", "东门店开业", "custom_content", WEB);
		Dialog alert = AppHost.lastDialog(MyDialog.class); // the main screen's popups may land after it
		assertTrue(alert != null && alert.isShowing());
		assertEquals("东门店开业", ((TextView) alert.findViewById(R.id.tv_msg)).getText().toString());
		alert.findViewById(R.id.tv_true).performClick();
		assertFalse(alert.isShowing());
		assertEquals(URL, opened(main, InnerWebActivity.class).getStringExtra("KEY_URL"));
	}

	@Test
	public void aTypeZeroMessageLogsOutWithTheConflictDialogAndOrderNoticesThenAskForTheLogin() throws Exception {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		// Type 0 still posts its notice, and also clears the member id and shows the conflict
		// dialog.
		push("MESSAGE", "message", message("账号提醒", "异地登录", 1, 0, "{\"type\":0}"));
		assertEquals("账号提醒", notices().getNotification(0).extras.getString(Notification.EXTRA_TITLE));
		assertNull(MyApp.memberID);
		Dialog conflict = AppHost.lastDialog(ConflictDialog.class);
		assertTrue(conflict != null && conflict.isShowing());
		assertEquals("您的账号已于其他设备登录！", ((TextView) conflict.findViewById(R.id.TextView_item_content)).getText().toString());
		conflict.findViewById(R.id.Btn_submit).performClick();
		assertFalse(conflict.isShowing());

		push("MESSAGE", "message", message("订单消息", "您的订单已发货", 1, 0, ORDER));
		// Id 1 is the first notice after the logout's; with no member, the order click leads to
		// the login screen.
		notices().getNotification(1).contentIntent.send();
		opened(main, LoginActivity.class);
		push("notification.CLICK", "title", "订单消息", "description", "您的订单已发货", "custom_content", ORDER);
		opened(main, LoginActivity.class);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void eachStyleSetsItsFlagsSoundAndVibration() throws Exception {
		AppHost.startApp();
		// Sixteen pushes, two per style, so each is expected at id style * 2 + sound.
		for (int style = 0; style < 8; style++) {
			for (int sound = 0; sound < 2; sound++) {
				push("MESSAGE", "message", message("t", "d", style, sound, "{\"type\":3}"));
				Notification n = notices().getNotification(style * 2 + sound);
				String at = "style " + style + " sound " + sound;
				// Expected table: odd styles auto-cancel and the rest can't be cleared; styles 4,
				// 6 and 7 ring; 2, 3, 6 and 7 vibrate. Style 6 with sound 1, for example, expects
				// FLAG_NO_CLEAR, the raw ringing URI, no default sound, and vibration.
				boolean clearable = style % 2 == 1, ring = style == 4 || style == 6 || style == 7, vibrate = style == 2 || style == 3 || style >= 6;
				// Compared with equals, so the flags must hold exactly one of the two bits.
				assertEquals(at, clearable ? Notification.FLAG_AUTO_CANCEL : Notification.FLAG_NO_CLEAR, n.flags);
				assertEquals(at, ring && sound == 0, (n.defaults & Notification.DEFAULT_SOUND) != 0);
				// Sound 0 rings through DEFAULT_SOUND and sound 1 through the app's raw ringing
				// resource; a style that doesn't ring leaves sound null.
				assertEquals(at, ring && sound == 1 ? "android.resource://com.ellaza.tangjiu.app/" + R.raw.ringing : null,
						n.sound == null ? null : n.sound.toString());
				assertEquals(at, vibrate, (n.defaults & Notification.DEFAULT_VIBRATE) != 0);
			}
		}
	}

	@Test
	public void malformedOrUnhandledPushesOpenNothing() throws Exception {
		MainActivity main = AppHost.startApp();
		push("MESSAGE", "message", "not json");
		push("MESSAGE", "message", "{\"title\":\"t\",\"description\":\"d\",\"custom_content\":\"{}\"}"); // no style
		// Neither the unparsable message nor the styleless one posted a notice.
		assertEquals(0, notices().size());
		push("MESSAGE", "message", message("t", "d", 1, 0, "{}")); // no type: a notice that opens nothing
		// The notice's saved intent names no component, so its click opens no screen.
		assertNull(shadowOf(notices().getNotification(0).contentIntent).getSavedIntent().getComponent());
		push("notification.CLICK", "title", "t", "description", "d", "custom_content", "{\"url\":\"x\"}");
		assertNull(shadowOf(main).getNextStartedActivity());
		push("notification.CLICK", "title", "t", "description", "d", "custom_content", "{\"type\":4}");
		opened(main, MainActivity.class);
		assertNull(shadowOf(main).getNextStartedActivity()); // the main screen once
		// Taken before the two RECEIVE pushes, which must leave this latest dialog unchanged: type
		// 3 shows no alert, and neither does a page push once the app is marked as in the
		// background.
		Dialog alert = AppHost.lastDialog(MyDialog.class);
		push("RECEIVE", "title", "t", "description", "d", "custom_content", "{\"type\":3}");
		MyApp.isRunningForeground = false;
		push("RECEIVE", "title", "t", "description", "d", "custom_content", WEB);
		assertSame(alert, AppHost.lastDialog(MyDialog.class)); // no alert shown
	}
}
