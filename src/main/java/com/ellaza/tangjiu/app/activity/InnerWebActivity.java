/*
 * Shows a web page in a WebView, taking the URL and an optional title from the KEY_URL and
 * KEY_TITLE extras. onCreate runs initView, initSettings and initDatas in that order. Settings
 * need the WebView that initView finds, and loading needs both the URL and the settings. Page
 * scripts can call JsForAndroid through the name jsinteract to open login, product detail, home,
 * coupon and member center screens. Downloads show a toast and are passed to DownLoadManager.
 */
package com.ellaza.tangjiu.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.manager.DownLoadManager;
import com.ellaza.tangjiu.app.util.ToastUtils;

/**
 * 内嵌网页
 */
@SuppressLint("DefaultLocale")
public class InnerWebActivity extends BaseActivity {

    public final static String KEY_URL = "KEY_URL";
    public final static String KEY_TITLE = "KEY_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inner_web);

        initView();
        initSettings();
        initDatas();
    }

    /**
     * Both fields are set in initView; initDatas may rewrite url before loading it.
     */
    private WebView webView;
    private String url;

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport together with overview mode makes the page zoom out so its width fits the
        // screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Page JavaScript reaches JsForAndroid as window.jsinteract; only its @JavascriptInterface
        // methods can be called.
        webView.addJavascriptInterface(new JsForAndroid(), "jsinteract");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns the default result, false, so every link keeps loading inside this
                // WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 未传入标题时使用网页标题
                if (getIntent().getStringExtra(KEY_TITLE) == null) {
                    setNavTitle(title);
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                ToastUtils.showToast(mContext, "正在下载");
                DownLoadManager.onDownLoadFile(mContext, url);
            }
        });

    }
    @Override
    protected void initDatas() {
        // Fills the plat and u parameters. For example, with memberID 15, "a=1&plat=&u=" becomes
        // "a=1&plat=2&u=15". The u value is inserted only when "&plat=" is present.
        if (url.contains("&plat=")) {
            String platurl = url.replace("&plat=", "&plat=2");
            url = platurl.replace("&u=", "&u=" + MyApp.memberID);
        }
        webView.loadUrl(url);
    }
    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview);
        url = getIntent().getStringExtra(KEY_URL);
        String title = getIntent().getStringExtra(KEY_TITLE);
        // The title may be null here, in which case onReceivedTitle fills it in later; the left
        // button is shown and finishes the page.
        initNav(title, true);
    }
    public class JsForAndroid {

        @JavascriptInterface
        public void starupLogin() {
            Intent intent = AppIntent.getLoginActivity(mContext);
            startActivity(intent);
        }

        @JavascriptInterface
        public void starupProductView(String sid, String pid) {
            Intent intent = AppIntent.getProductDetailActivity(mContext);
            intent.putExtra("KEY_ID", pid);
            intent.putExtra("KEY_STORE_ID", sid);
            startActivity(intent);
        }
        @JavascriptInterface
        public void starupHome() {
            // Uses the same extra and flags as gotoMainActivityHome, so an existing main activity
            // is brought forward rather than duplicated.
            Intent intent = AppIntent.getMainActivity(mContext);
            intent.putExtra("KEY_ACTION", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        @JavascriptInterface
        public void starupCouponsList() {
            Intent intent = AppIntent.getReceiveCouponsActivity(mContext);
            startActivity(intent);
        }
        @JavascriptInterface
        public void starupVipCenter() {
            Intent intent = AppIntent.getMemberCenterActivity(mContext);
            startActivity(intent);
        }
    }
}
