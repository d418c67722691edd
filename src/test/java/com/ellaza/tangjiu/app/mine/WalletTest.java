/*
 * Drives the wallet against ShopServer: the wallet helper opens my wallet from the user tab and
 * waits for the balance text, the top-up screen takes an amount and a pay option, and the result
 * screen reports what the walletOrders row records. For the WeChat path the shared
 * WXAPIFactory.errCode decides the payment's answer; it is set to 0 for one payment and put back
 * to -2 in a finally block. The helper first drops payment entry activities still registered with
 * MyActivityManager.
 */
package com.ellaza.tangjiu.app.mine;

import static com.ellaza.tangjiu.app.mine.CouponsTest.tap;
import static com.ellaza.tangjiu.app.mine.PointsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.InnerWebActivity;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.activity.mine.MyWalletActivity;
import com.ellaza.tangjiu.app.activity.mine.RechargeResultActivity;
import com.ellaza.tangjiu.app.activity.mine.SavingsAccountActivity;
import com.ellaza.tangjiu.app.manager.MyActivityManager;
import com.ellaza.tangjiu.app.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import shopserver.ShopServer;

/** The wallet's balance and a recharge, left unpaid by Alipay or paid by WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@Test
	public void alipayRechargeLeftUnpaidKeepsTheBalance() {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		MyWalletActivity wallet = wallet(main, "￥200.00");
		SavingsAccountActivity savings = tap(wallet, R.id.tv_mywallet_topup);
		((EditText) savings.findViewById(R.id.et_savingsAccount_amount)).setText("50");
		// The first pay option; the order it leaves records payType 3 with status 0, unpaid.
		savings.findViewById(R.id.tvrb_savingsAccount_pay1).performClick();
		savings.findViewById(R.id.tvbt_savingsAccount_nextStep).performClick();
		// The top-up screen finishes itself and starts the result screen.
		AppHost.idleUntil(savings::isFinishing);
		RechargeResultActivity result = AppHost.next(savings);
		assertEquals("充值失败", text(result, R.id.result_state));
		JsonObject order = ShopServer.row("walletOrders", "1");
		assertEquals(50, order.get("money").getAsInt());
		assertEquals("3", order.get("payType").getAsString());
		assertEquals("0", order.get("status").getAsString());
		result.findViewById(R.id.completeBtn).performClick();
		// Completing goes back to the main activity, and the balance stays at 200.
		assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		wallet(main, "￥200.00");
	}

	/** No amount is refused; a WeChat payment set paid adds the amount to the balance. */
	@Test
	public void weChatPaidRechargeRaisesTheBalance() {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		MyWalletActivity wallet = wallet(main, "￥200.00");
		wallet.findViewById(R.id.tv_mywallet_topup).performClick();
		// Built by hand from the started intent, the top-up screen can be paused and resumed
		// around the payment entry.
		ActivityController<SavingsAccountActivity> savings = Robolectric.buildActivity(SavingsAccountActivity.class,
				shadowOf(wallet).getNextStartedActivity()).setup();
		Activity s = savings.get();
		s.findViewById(R.id.tvbt_savingsAccount_nextStep).performClick();
		// An empty amount only toasts, and no walletOrders row is made.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		assertNull(ShopServer.row("walletOrders", "1"));

		((EditText) s.findViewById(R.id.et_savingsAccount_amount)).setText("50");
		WXAPIFactory.errCode = 0;
		try {
			s.findViewById(R.id.tvbt_savingsAccount_nextStep).performClick();
			AppHost.idleUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
			Intent weChat = shadowOf(s).getNextStartedActivity();
			// A return from the payment is played in order: the top-up screen pauses, the payment
			// entry comes up with the intent it was sent, the top-up screen resumes, and the entry
			// is destroyed.
			savings.pause();
			ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, weChat).setup();
			savings.resume();
			entry.destroy();
		} finally {
			// Restored even when a step throws, so later tests see -2 again.
			WXAPIFactory.errCode = -2;
		}
		// No pay option was picked, so the order records payType 2; once paid it adds 50, and 200
		// + 50 = 250.
		AppHost.idleUntil(s::isFinishing);
		assertEquals("充值成功", text(AppHost.next(s), R.id.result_state));
		assertEquals("1", ShopServer.row("walletOrders", "1").get("status").getAsString());
		assertEquals("2", ShopServer.row("walletOrders", "1").get("payType").getAsString());
		wallet(main, "￥250.00");
	}

	/** 常见问题 opens the page screen on the FAQ's address, which answers with that page. */
	@Test
	public void faqOpensItsPage() throws Exception {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		InnerWebActivity page = tap(wallet(main, "￥200.00"), R.id.tv_FAQ);
		assertEquals("常见问题", text(page, R.id.Nav_Title));
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("https://app-host.example/emart/api/aboutUs/getFAQHtml", url);
		// The page address is also fetched over HTTP, to check that the server answers 200 with
		// the FAQ page's title.
		HttpURLConnection faq = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, faq.getResponseCode());
		try (InputStream in = faq.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>常见问题</title>"));
		}
	}

	/** Opens my wallet from the user tab and waits for the balance. */
	static MyWalletActivity wallet(MainActivity main, String balance) {
		Activity left;
		// Looks up and deletes such activities one at a time until none is found.
		while ((left = MyActivityManager.getInstance().getActivity(WXPayEntryActivity.class)) != null) {
			MyActivityManager.getInstance().deleteActivity(left); // an earlier test's payment, long over
		}
		MyWalletActivity wallet = tap(main, R.id.Btn_tab_user, R.id.kv_user_mywallet);
		// The balance shows with the currency sign and two decimals, e.g. ￥200.00.
		AppHost.idleUntil(() -> text(wallet, R.id.tv_mywallet_balance).equals(balance));
		return wallet;
	}
}
