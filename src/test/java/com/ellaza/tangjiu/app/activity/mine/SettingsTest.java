/*
 * Checks the settings screen of a logged-out user: the about-us page, clearing the picture cache,
 * and the version check. One test walks a download that passes the package check and ends in an
 * install intent; the other shows a refused download and the up-to-date case. settings() prepares
 * the screen for both tests, and APK gives the download's file name that the checks look for.
 */
package com.ellaza.tangjiu.app.activity.mine;

import static org.junit.Assert.*;
import static com.ellaza.tangjiu.app.activity.mine.LoginTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.ellaza.tangjiu.app.AppHost;
import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.InnerWebActivity;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** About us, clearing the picture cache, and the version check with its download. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * URLUtil.guessFileName takes the file name from this URL's last path segment,
	 * tangjiu-1.1.0.apk.
	 */
	static final String APK = "https://shop.example/emart/download/tangjiu-1.1.0.apk";

	/** Settings opened from the user tab of a logged-out user, once about us has loaded. */
	static SettingsActivity settings(MainActivity main) {
		// Clearing the user first makes the tab and the settings screen show the logged-out state.
		MyApp.clearUser(main);
		main.findViewById(R.id.Btn_tab_user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tvbt_user_settings).performClick();
		SettingsActivity settings = AppHost.next(main);
		idleUntilAnswered(settings);
		return settings;
	}

	@Test
	public void aboutUsCacheAndNewVersionDownload() throws Exception {
		MainActivity main = AppHost.startApp();
		File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "picture");
		// A 3072-byte file in the image loader's disk cache makes the shown cache size non-zero.
		Files.write(cached.toPath(), new byte[3072]);
		SettingsActivity settings = settings(main);
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.tvBt_logout).getVisibility());

		settings.findViewById(R.id.ll_settings_aboutUs).performClick();
		InnerWebActivity about = AppHost.next(settings);
		assertEquals("关于我们", about.getIntent().getStringExtra("KEY_TITLE"));
		assertEquals("https://shop.example/emart/page/aboutUs.html", shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());

		assertNotEquals("0.0Byte", text(settings, R.id.tv_cacheSize));
		settings.findViewById(R.id.ll_settings_clearCache).performClick();
		// Clearing the cache deletes the file, and the label drops to 0.0Byte.
		assertFalse(cached.exists());
		assertEquals("0.0Byte", text(settings, R.id.tv_cacheSize));

		settings.findViewById(R.id.ll_settings_checkVersion).performClick();
		VersionUpdateActivity version = AppHost.next(settings);
		View update = version.findViewById(R.id.tvbt_updateVersion_update);
		// The update button shows only once the server's version reply is in.
		AppHost.idleUntil(() -> update.getVisibility() == View.VISIBLE);
		assertEquals("新版本：1.1.0", text(version, R.id.tv_updateVersion_version));
		assertEquals("糖酒便利", text(version, R.id.tv_aboutus_company));
		assertEquals("京ICP证00000000号\n食品流通许可证号：食品经营许可证 JY00000000000000", text(version, R.id.tv_aboutUs_bottom));
		// the host's package parser reads the download as this app, signed as the installed one
		File apk = new File(version.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				URLUtil.guessFileName(APK, null, "application/vnd.android.package-archive"));
		PackageManager pm = version.getPackageManager();
		Signature[] signed = { new Signature("30820122") };
		shadowOf(pm).getInternalMutablePackageInfo(version.getPackageName()).signatures = signed;
		PackageInfo archive = new PackageInfo();
		archive.packageName = version.getPackageName();
		archive.signatures = signed;
		shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
		// Both the installed package and the downloaded archive now carry the same package name
		// and signature, so the download is accepted.
		tapUntilToast(version, R.id.tvbt_updateVersion_update, "请安装新版本");
		// The file holds exactly what the server sent for the APK URL.
		assertEquals("PK\3\4 tangjiu-1.1.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		Intent install = shadowOf(version).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent points to the downloaded file through a file URI.
		assertEquals(Uri.fromFile(apk), install.getData());
	}

	@Test
	public void sameVersionIsUpToDateAndForeignDownloadIsRefused() {
		MainActivity main = AppHost.startApp();
		SettingsActivity settings = settings(main);
		settings.findViewById(R.id.ll_settings_checkVersion).performClick();
		VersionUpdateActivity version = AppHost.next(settings);
		View update = version.findViewById(R.id.tvbt_updateVersion_update);
		AppHost.idleUntil(() -> update.getVisibility() == View.VISIBLE);
		File apk = new File(version.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				URLUtil.guessFileName(APK, null, "application/vnd.android.package-archive"));
		// No archive info is registered for the file this time, so the download is refused with a
		// toast.
		tapUntilToast(version, R.id.tvbt_updateVersion_update, "抱歉，下载新版本失败");
		// A refused download leaves no file behind and starts no installer.
		assertFalse(apk.exists());
		assertNull(shadowOf(version).getNextStartedActivity());

		// With the server's version named 1.0, the check reports that the app is up to date.
		ShopServer.db.getAsJsonObject("settings").getAsJsonObject("version").addProperty("name", "1.0");
		settings.findViewById(R.id.ll_settings_checkVersion).performClick();
		VersionUpdateActivity same = AppHost.next(settings);
		AppHost.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, same.findViewById(R.id.tvbt_updateVersion_update).getVisibility());
		// In that case the label shows the current version and the update button is hidden.
		assertEquals("版本  1.0", text(same, R.id.tv_updateVersion_version));
	}
}
