/*
 * Shows the installed version name, then asks the server through AsyncHttpClientUtil whether a
 * newer build exists. A success reply with vStatus 1 reveals the update button and stores the
 * download link in url; the same reply also fills the company and licence texts. Tapping the
 * button downloads the APK on a worker thread behind a horizontal progress dialog. The file is
 * checked against this app's package name and signatures before the system installer is opened.
 * The worker thread reports its outcome through handler, which shows a toast on the main thread.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.bean.VersionBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.manager.DownLoadManager;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新
 */
public class VersionUpdateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * tvbtUpdate is the update button; checkVersion makes it visible only when the server reports
	 * vStatus 1.
	 */
	private TextView tvVersion, tvbtUpdate, tvCompany, tvBottom;
	/**
	 * Download link set by checkVersion when a newer version is reported; onClick hands it to
	 * downloadApk.
	 */
	String url;
	public static final String KEY_VERSION = "NEW_VERSION";
	public static final String KEY_URL = "URL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// initView must run first because initDatas writes to the views it looks up.
		this.initView();
		this.initDatas();
	}

	@Override
	protected void initView() {
		tvVersion = (TextView) findViewById(R.id.tv_updateVersion_version);
		tvbtUpdate = (TextView) findViewById(R.id.tvbt_updateVersion_update);
		tvCompany = (TextView) findViewById(R.id.tv_aboutus_company);
		tvBottom = (TextView) findViewById(R.id.tv_aboutUs_bottom);
		tvbtUpdate.setOnClickListener(this);
		initNav("检查更新", true);
	}

	@Override
	protected void initDatas() {
		tvVersion.setText("版本  " + getCurrentVersion());
		checkVersion();
	}

	public void onClick(View v) {
		// Only tvbtUpdate registers this listener, so every click here means starting the
		// download.
		downloadApk(url);
	}

	protected void installApk(File file) {
		Intent it = new Intent();
		it.setAction(Intent.ACTION_VIEW);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The APK mime type routes the file URI to the system package installer.
		it.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(it);
	}

	// Handler处理
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What codes: -1 means the download or signature check failed, 1 means the installer
			// was launched.
			switch (msg.what) {
				case -1:// 失败
					ToastUtils.showToast(mContext, "抱歉，下载新版本失败");
					break;
				case 1:// 下载完自行安装
					ToastUtils.showToast(mContext, "请安装新版本");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * <br> 功能描述: apk下载
	 */
	private void downloadApk(final String url) {
		// Final so the worker thread below can dismiss the dialog.
		final ProgressDialog pd; // 进度条
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 横向的
		pd.setMessage("正在下载更新"); // 下载对话框显示内容
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// The blocking download runs here, off the main thread, and the progress
					// dialog is passed along with the URL.
					File file = DownLoadManager.getFileFromServer(url, pd);
					// A file whose package name or signatures differ from the installed app is
					// deleted and reported as a failure, never installed.
					if (!isSignedLikeInstalled(file)) {
						file.delete();
						pd.dismiss();
						handler.sendEmptyMessage(-1);
						return;
					}
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					pd.dismiss();
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 校验下载的安装包与当前应用的包名和签名一致
	 */
	private boolean isSignedLikeInstalled(File file) {
		PackageManager pm = getPackageManager();
		try {
			// GET_SIGNATURES makes both lookups include signing certificates, for the archive file
			// and for the running app.
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Rejects an archive that cannot be parsed, carries no signatures, or declares a
			// different package name.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Arrays.equals compares element by element in order, so both must hold the same
			// certificates in the same sequence.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If this app's own package cannot be found, the archive is treated as not matching.
			return false;
		}
	}

	/**
	 * 获取当前版本
	 */
	public String getCurrentVersion() {
		PackageManager pm = getPackageManager();
		// Fallback returned when the package lookup throws.
		String currentVersionName = "1.0.0";
		try {
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
					0);
			currentVersionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersionName;
	}

	/**
	 * <br>
	 * 功能描述:发现新版本，提示用户更新
	 */
	private void popUpdateDialog(String newVersion, String msg, final String url) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_scroll_txt, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(v);
		builder.setTitle("最新版本" + newVersion);
		TextView updatetv = (TextView) v.findViewById(R.id.updatetv);
		updatetv.setText(msg);
		builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				downloadApk(url);
			}
		}).setNegativeButton("暂不升级", null);
		// Not cancelable, so only the two buttons close it; the null listener on the negative
		// button just dismisses.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * <br>
	 * 功能描述:检查版本信息
	 */
	private void checkVersion() {
		String localVersion = getCurrentVersion();
		LoadingDialog dialog = new LoadingDialog(mContext);
		dialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadUptateInfo(localVersion,
				new DefaultAsyncCallback(mContext, dialog) {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							JSONObject object = new JSONObject(result);
							// A missing error_no or vStatus throws JSONException, which is caught
							// below, so nothing on screen changes.
							int error_no = object.getInt("error_no");
							int status = object.getInt("vStatus");
							// Any other error code is ignored silently.
							if (error_no == AppCode.CODE_SUCCESS) {
								String data = object.getString("data");
								VersionBean versionBean = new Gson().fromJson(data, VersionBean.class);
								// A vStatus of 1 means the server has a newer version; any other
								// value only shows the up-to-date toast.
								if (status == 1) {
									tvbtUpdate.setVisibility(View.VISIBLE);
									tvVersion.setText("新版本：" + versionBean.getName());
									url = versionBean.getLink();
								} else {
									ToastUtils.showToast(mContext, "当前已是最新版本");
								}
								// The company and licence texts are filled whether or not an
								// update exists.
								tvCompany.setText(versionBean.getCompany());
								tvBottom.setText("京ICP证" + versionBean.getRecordNumber() + "号\n" + "食品流通许可证号：" + versionBean.getLicence());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
}
