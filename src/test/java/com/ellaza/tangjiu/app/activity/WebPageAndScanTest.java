/*
 * Robolectric tests of InnerWebActivity and of scanning. A home menu tap opens the web screen; the
 * test then drives the WebView's shadow directly, firing its download listener and calling the
 * registered "jsinteract" object as the page would. Scanning taps the home tab's barcode button
 * and answers the camera intent with a bitmap built by picture(). Either that bitmap is a
 * ZXing-encoded QR code, which leads to a result screen, or it is plain white, which leads to a
 * toast only.
 */
package com.ellaza.tangjiu.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.detail.ProDetailsActivity;
import com.ellaza.tangjiu.app.activity.qrcode.BarcodContentActivity;
import com.ellaza.tangjiu.app.zxing.CameraCaptureActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The in-app web page (title, page, download link, product link, back) and scanning a code from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class WebPageAndScanTest {

	/**
	 * Depth-first search for the first GridView that already has child views. An empty grid is
	 * passed over, so one whose reply has not landed is never returned. Returns null when none is
	 * found.
	 */
	static GridView grid(View v) {
		if (v instanceof GridView && ((GridView) v).getChildCount() > 0) return (GridView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = grid(((ViewGroup) v).getChildAt(i));
				if (g != null) return g;
			}
		return null;
	}

	/** What the camera hands back: a picture of white, or of a QR code of the given text. */
	static Bitmap picture(String text) throws Exception {
		int size = 240;
		int[] pixels = new int[size * size];
		// With null text there is no matrix and every pixel below stays white, a picture holding
		// no code.
		BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		// Pixels are row-major: index i is column i % size and row i / size. For example, i = 241
		// is column 1, row 1 of the 240-wide matrix.
		for (int i = 0; i < pixels.length; i++) pixels[i] = code != null && code.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}

	/** Taps the home tab's scan and answers the camera with the picture; returns the scan screen. */
	static CameraCaptureActivity scan(MainActivity main, Bitmap picture) {
		main.findViewById(R.id.Nav_Barcode).performClick();
		CameraCaptureActivity scan = AppHost.next(main);
		// The scan screen starts the camera by itself as soon as it opens; the test only reads
		// that intent.
		Intent camera = shadowOf(scan).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Delivers the bitmap as the "data" extra of an OK result, the shape of a thumbnail from
		// the capture intent. The scan screen finishes whether or not a code is found.
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertTrue(scan.isFinishing());
		return scan;
	}

	@Test
	public void aHomeMenuOpensItsPageWithTitleWhoseDownloadLinkIsFetchedAndBackCloses() {
		MainActivity main = AppHost.startApp();
		AppHost.logIn("1");
		JsonObject menu = ShopServer.db.getAsJsonObject("home").getAsJsonArray("menus").get(2).getAsJsonObject();
		AppHost.idleUntil(() -> grid(main.findViewById(R.id.xlistview)) != null && grid(main.findViewById(R.id.xlistview)).findViewById(R.id.View_TI) != null); // the menus' grid (loadMainMenu's reply), not a floor grid that another reply fills
		GridView menus = grid(main.findViewById(R.id.xlistview));
		assertEquals(menu.get("name").getAsString(), ((TextView) menus.getChildAt(2).findViewById(R.id.View_TI)).getText().toString());
		menus.performItemClick(menus.getChildAt(2), 2, 2);
		InnerWebActivity web = AppHost.next(main);
		assertEquals(menu.get("name").getAsString(), ((TextView) web.findViewById(R.id.Nav_Title)).getText().toString());
		WebView page = web.findViewById(R.id.webview);
		assertEquals(menu.get("url").getAsString(), shadowOf(page).getLastLoadedUrl());

		String apk = "https://shop.example/emart/download/tangjiu-1.1.0.apk";
		// Simulates the page starting an apk download. The screen must toast and queue exactly one
		// DownloadManager request for that URI.
		shadowOf(page).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
		assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
		DownloadManager downloads = web.getSystemService(DownloadManager.class);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals(apk, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

		// the page's call to open a product: the detail of that store's product
		((InnerWebActivity.JsForAndroid) shadowOf(page).getJavascriptInterface("jsinteract")).starupProductView("1", "103");
		// The arguments were store "1" and product "103". The detail screen receives them as
		// KEY_STORE_ID and KEY_ID, as the next line checks.
		ProDetailsActivity detail = AppHost.next(web);
		assertEquals("103 1", detail.getIntent().getStringExtra("KEY_ID") + " " + detail.getIntent().getStringExtra("KEY_STORE_ID"));
		TextView title = detail.findViewById(R.id.tv_title);
		// The title is empty until the product reply arrives, so the test waits for any text
		// before comparing names.
		AppHost.idleUntil(() -> title.length() > 0);
		assertEquals(ShopServer.row("products", "103").get("name").getAsString(), title.getText().toString());

		// The left nav image acts as back and finishes the web screen.
		web.findViewById(R.id.Nav_Img_Left).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void scanningACodeShowsItsTextAndAPictureWithoutOneSaysSo() throws Exception {
		MainActivity main = AppHost.startApp();
		String text = "https://shop.example/emart/page/vip.html";
		CameraCaptureActivity scan = scan(main, picture(text));
		BarcodContentActivity result = AppHost.next(scan);
		assertEquals("扫描结果", ((TextView) result.findViewById(R.id.Nav_Title)).getText().toString());
		assertEquals(text, ((TextView) result.findViewById(R.id.tv_barcode)).getText().toString());

		// The same flow with a blank picture must toast and start no result screen.
		scan = scan(main, picture(null));
		assertEquals("未识别到二维码或条码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(scan).getNextStartedActivity());
	}
}
