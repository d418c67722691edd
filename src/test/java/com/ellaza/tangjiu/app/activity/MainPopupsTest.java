/*
 * Robolectric tests for the popups of the main screen: they start the app, relaunch it through the
 * splash screen with laterRun, and wait in dialog() for each dialog the server's replies bring,
 * matched to the activity that owns it. Between runs the tests edit the live JSON in
 * ShopServer.db. This gives the next replies a forced version, a missing apk file, another
 * recommendation target or a changed member token. Each outcome is then checked from the intents
 * the shadow activity records, the toasts and the app's stored user.
 */
package com.ellaza.tangjiu.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.card.CardListActivity;
import com.ellaza.tangjiu.app.activity.detail.ProDetailsActivity;
import com.ellaza.tangjiu.app.activity.seckill.PromotionListActivity;
import com.ellaza.tangjiu.app.dialog.ExitDialog;
import com.ellaza.tangjiu.app.dialog.LaunchAdDialog;
import com.ellaza.tangjiu.app.dialog.RecommendDialog;
import com.ellaza.tangjiu.app.dialog.UpdateDialog;
import com.ellaza.tangjiu.app.util.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The main screen's popups (version, launch ad, recommendation), the exit hint, and the tabs loading for the located store. */
@RunWith(RobolectricTestRunner.class)
public class MainPopupsTest {

	/** The app opened again (a later run): splash, then the main screen, past its 100 ms delay. */
	static MainActivity laterRun() {
		Activity splash = AppHost.launch();
		// Advances the main looper's clock by one second so the splash screen has started its next
		// screen by the time AppHost.next takes it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MainActivity main = AppHost.next(splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return main;
	}

	/** The last dialog of that class the given screen has shown, once the server's reply brings it. */
	static <T extends Dialog> T dialog(Activity owner, Class<T> type) {
		// A one-element array, because the lambda can only capture effectively final locals. The
		// loop keeps overwriting it, so the last matching dialog wins.
		Dialog[] found = new Dialog[1];
		AppHost.idleUntil(() -> {
			// A dialog's context wraps the activity that made it. Comparing the base context with
			// owner keeps dialogs from an earlier MainActivity of the same test, such as the first
			// run, from matching. A dialog whose context is not a ContextWrapper would make the
			// cast throw.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (type.isInstance(d) && ((ContextWrapper) d.getContext()).getBaseContext() == owner) found[0] = d;
			return found[0] != null;
		});
		// The cast cannot fail, since only dialogs passing type.isInstance are stored.
		return type.cast(found[0]);
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the element itself, not a copy, so addProperty on the result changes what later
	 * server replies carry, as the third test relies on.
	 */
	static JsonObject home(String list, int i) {
		return ShopServer.db.getAsJsonObject("home").get(list).getAsJsonArray().get(i).getAsJsonObject();
	}

	@Test
	public void launchLoadsTheTabsForTheNearestStoreAndShowsThePopups() {
		// An empty store id makes the app locate a store; after startApp the nearest one, store 2,
		// is asserted.
		MyApp.storeId = ""; // a fresh process: no store yet
		MainActivity first = AppHost.startApp();
		assertEquals("2", MyApp.storeId);
		// The not-in-service layout turning GONE is the sign that the home tab loaded for the
		// located store.
		AppHost.idleUntil(() -> first.findViewById(R.id.layout_not_city_service).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, first.findViewById(R.id.xlistview).getVisibility());
		assertEquals("配送至：合肥市瑶海区东门路20号", ((TextView) first.findViewById(R.id.Nav_Title)).getText().toString());

		// The popups are checked on this relaunched screen, so dialog() ignores anything the first
		// run showed.
		MainActivity main = laterRun();
		UpdateDialog update = dialog(main, UpdateDialog.class);
		assertEquals("更新", text(update, R.id.MessageTxt));
		assertEquals(View.VISIBLE, update.findViewById(R.id.LaterBtn).getVisibility());
		update.findViewById(R.id.LaterBtn).performClick();
		assertFalse(update.isShowing());

		// Read before the tap, so the expected promotion id comes from store 2's first
		// recommendation. KEY_TYPEID is an int extra, hence the parse of the string field.
		JsonObject pr = home("recommends", 0); // store 2's: a promotion
		dialog(main, RecommendDialog.class).findViewById(R.id.img_content).performClick();
		Intent promotion = shadowOf(main).getNextStartedActivity();
		assertEquals(PromotionListActivity.class.getName(), promotion.getComponent().getClassName());
		assertEquals(Integer.parseInt(pr.get("promotionId").getAsString()), promotion.getIntExtra("KEY_TYPEID", 0));
		assertEquals("活动", promotion.getStringExtra("KEY_TITLE"));

		LaunchAdDialog ad = dialog(main, LaunchAdDialog.class);
		ad.findViewById(R.id.launchAdImg).performClick();
		assertFalse(ad.isShowing());
		InnerWebActivity web = AppHost.next(main);
		assertEquals(ShopServer.db.getAsJsonObject("home").getAsJsonObject("launchAd").get("url").getAsString(),
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// The first back press returns true and only shows the hint toast; the screen must not
		// start finishing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void updateDownloadsTheNewVersionAndOffersItsInstall() throws Exception {
		AppHost.startApp();
		MainActivity main = laterRun();
		dialog(main, UpdateDialog.class).findViewById(R.id.PromptlyBtn).performClick();
		ProgressDialog progress = dialog(main, ProgressDialog.class);
		Intent[] install = new Intent[1];
		// The assignment inside the lambda keeps the last peeked intent for the asserts. peek
		// rather than get leaves it unconsumed, and the wait also needs the progress dialog closed
		// so the download has ended.
		AppHost.idleUntil(() -> (install[0] = shadowOf(main).peekNextStartedActivity()) != null && !progress.isShowing());
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		JsonObject version = ShopServer.db.getAsJsonObject("settings").getAsJsonObject("version");
		// The intent's data URI points at the downloaded file on disk; its name must equal the
		// version's file name.
		File apk = new File(install[0].getData().getPath());
		assertEquals(version.get("file").getAsString(), apk.getName());
		// The file must hold exactly the expected body followed by the file name, read as UTF-8.
		assertEquals("PK\3\4 " + version.get("file").getAsString(), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void forcedVersionFailedDownloadOtherRecommendTargetsAndRemoteLogin() {
		AppHost.startApp();
		// Set before laterRun, so the version reply already carries forced and the dialog hides
		// its Later button.
		ShopServer.db.getAsJsonObject("settings").getAsJsonObject("version").addProperty("forced", true);
		JsonObject pr = home("recommends", 0);
		// Ad type "2" with an inventoryId makes the recommendation open product 203's detail
		// instead of a promotion.
		pr.addProperty("adType", "2");
		pr.addProperty("inventoryId", "203");
		MainActivity main = laterRun();
		UpdateDialog forced = dialog(main, UpdateDialog.class);
		assertEquals(View.GONE, forced.findViewById(R.id.LaterBtn).getVisibility());
		// Changed after the dialog is shown but before the tap, so only the download request hits
		// the missing file.
		ShopServer.db.getAsJsonObject("settings").getAsJsonObject("version").addProperty("file", "gone.apk"); // the link leads nowhere now
		forced.findViewById(R.id.PromptlyBtn).performClick();
		ProgressDialog progress = dialog(main, ProgressDialog.class);
		AppHost.idleUntil(() -> "抱歉，下载新版本失败".equals(ShadowToast.getTextOfLatestToast()) && !progress.isShowing());
		dialog(main, RecommendDialog.class).findViewById(R.id.img_content).performClick();
		Intent product = shadowOf(main).getNextStartedActivity();
		assertEquals(ProDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("203", product.getStringExtra("KEY_ID"));
		assertEquals("2", product.getStringExtra("KEY_STORE_ID"));

		// Member 1 is logged in here while the server has them on another device.
		pr.addProperty("adType", "3");
		// Logs member 1 in locally, then gives the server a different token for them. The
		// relaunched screen's requests can then see the account as used elsewhere.
		AppHost.logIn("1");
		ShopServer.row("members", "1").addProperty("token", "another-device");
		main = laterRun();
		dialog(main, RecommendDialog.class).findViewById(R.id.img_content).performClick();
		Intent cards = shadowOf(main).getNextStartedActivity();
		assertEquals(CardListActivity.class.getName(), cards.getComponent().getClassName());
		assertEquals("2", cards.getStringExtra("KEY_STORE_ID"));
		// Exit on this dialog must clear both the in-memory member id and the saved user bean.
		ExitDialog conflict = dialog(main, ExitDialog.class);
		assertEquals("您的账号已于其他设备登录！", text(conflict, R.id.MessageTxt));
		conflict.findViewById(R.id.ExitBtn).performClick();
		assertFalse(conflict.isShowing());
		assertNull(MyApp.memberID);
		assertNull(SharedPreferencesUtil.readUserBean(RuntimeEnvironment.getApplication()));
	}
}
