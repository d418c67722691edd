/*
 * Robolectric test of logging in by phone. The picture code is fetched and checked, then the SMS
 * code the server records for the phone, each tried wrong before right. Next comes a restart
 * simulated by clearing MyApp state and running MyApp.onCreate and the splash again, then logout
 * from Settings. The static helpers here, such as tapUntilToast, back and idleUntilAnswered, are
 * also used by other tests.
 */
package com.ellaza.tangjiu.app.activity.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.util.SharedPreferencesUtil;
import com.ellaza.tangjiu.app.widget.KeyValueRow;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Log in with the picture code and the SMS code, the user kept across a restart, log out in Settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * In the server data this phone belongs to member "1", the id the login must produce.
	 */
	static final String PHONE = "13800000001";

	/** Taps the view and runs the looper until the toast shows the text. */
	static void tapUntilToast(Activity a, int id, String toast) {
		a.findViewById(id).performClick();
		// Matching on the exact text means an older toast still showing does not end the wait
		// early.
		AppHost.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The user comes back to the activity: it pauses and resumes, as when a screen above it closes. */
	static void back(Activity a) {
		// Pausing then resuming runs the activity's onResume again, where a screen can refresh
		// after one above it closes.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	/** Runs the looper until no dialog of the activity shows (its loading dialogs close when the replies land). */
	static void idleUntilAnswered(Activity a) {
		// Waits until every shown dialog owned by this activity has closed; dialogs of other
		// activities are ignored.
		AppHost.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && of(d.getContext(), a)));
	}

	static boolean of(Context c, Activity a) {
		while (c != a && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
		return c == a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void logInWithBothCodesThenRestartAndLogOut() {
		MainActivity main = AppHost.startApp();
		MyApp.clearUser(main);
		main.findViewById(R.id.Btn_tab_user).performClick();
		AppHost.idleUntil(() -> "请登录".equals(text(main, R.id.tv_user_username)));
		main.findViewById(R.id.kv_user_myMsg).performClick();
		LoginActivity login = AppHost.next(main);

		ImageView picture = login.findViewById(R.id.img_code);
		AppHost.idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
		// Waiting for a BitmapDrawable means the picture-code reply has been drawn; its width must
		// be 100.
		assertEquals(100, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		// The server's code is read only after the image loads, so it belongs to that request.
		String picCode = ShopServer.lastPicCode;

		((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
		((EditText) login.findViewById(R.id.et_img_code)).setText(picCode.equals("0000") ? "1111" : "0000");
		tapUntilToast(login, R.id.tvbt_send, "图形验证码错误");
		// A wrong picture code must issue no SMS code and leave the send button usable, with no
		// countdown.
		assertNull(ShopServer.smsCode(PHONE));
		assertTrue(login.findViewById(R.id.tvbt_send).isClickable());

		((EditText) login.findViewById(R.id.et_img_code)).setText(picCode);
		tapUntilToast(login, R.id.tvbt_send, "验证码已发送");
		String sms = ShopServer.smsCode(PHONE);
		// The countdown text shows at once after sending.
		assertEquals("59秒后重发", text(login, R.id.tvbt_send));

		((EditText) login.findViewById(R.id.et_verifyCode)).setText(sms.equals("000000") ? "111111" : "000000");
		tapUntilToast(login, R.id.tvbt_login, "验证码错误");
		assertNull(MyApp.memberID);

		((EditText) login.findViewById(R.id.et_verifyCode)).setText(sms);
		tapUntilToast(login, R.id.tvbt_login, "登录成功");
		assertEquals("1", MyApp.memberID);
		assertTrue(login.isFinishing());
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Login restarts the main screen with KEY_ACTION 0 and saves the user under the phone.
		assertEquals(0, home.getIntExtra("KEY_ACTION", -1));
		assertEquals(PHONE, SharedPreferencesUtil.readUserBean(RuntimeEnvironment.getApplication()).getName());

		// A restart: the app's state is gone, MyApp reads the saved user again.
		MyApp.memberID = null;
		// Clearing memberID and rerunning onCreate stands for a fresh process; the id must come
		// back from the saved user.
		MyApp.instance.onCreate();
		assertEquals("1", MyApp.memberID);
		Activity splash = AppHost.launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MainActivity again = AppHost.next(splash);
		again.findViewById(R.id.Btn_tab_user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		KeyValueRow firstLevel = again.findViewById(R.id.kv_user_Hierarchy1);
		// Name and first-level value come from separate parts of the user tab, so the wait needs
		// both.
		AppHost.idleUntil(() -> "老会员".equals(text(again, R.id.tv_user_username)) && "1".equals(firstLevel.getValue()));

		again.findViewById(R.id.tvbt_user_settings).performClick();
		SettingsActivity settings = AppHost.next(again);
		tapUntilToast(settings, R.id.tvBt_logout, "退出成功");
		assertTrue(settings.isFinishing());
		assertNull(MyApp.memberID);
		assertNull(MyApp.getUserBean());
		assertNull(SharedPreferencesUtil.readUserBean(RuntimeEnvironment.getApplication()));
		// Logout also clears the member's token on the server side.
		assertEquals("", ShopServer.row("members", "1").get("token").getAsString());
		// Returning to the main screen refreshes the user tab to the logged-out state, with the
		// level count back to "0".
		back(again);
		AppHost.idleUntil(() -> "请登录".equals(text(again, R.id.tv_user_username)));
		assertEquals("0", firstLevel.getValue());
	}
}
