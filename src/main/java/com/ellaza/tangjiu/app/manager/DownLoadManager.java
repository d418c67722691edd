package com.ellaza.tangjiu.app.manager;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {

	/**
	 * Downloads url into the app's download folder, showing the progress in KB on pd. Blocks, so
	 * call it off the main thread.
	 */
	public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		pd.setMax(conn.getContentLength() / 1024);
		File file = new File(pd.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				URLUtil.guessFileName(url, conn.getHeaderField("Content-Disposition"), conn.getContentType()));
		InputStream is = conn.getInputStream();
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		int total = 0;
		int len;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			pd.setProgress(total / 1024);
		}
		fos.close();
		is.close();
		conn.disconnect();
		return file;
	}

	/**
	 * Hands the download to the system's download manager, which shows it in the notifications.
	 */
	public static void onDownLoadFile(Context context, String url) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, null));
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}
}
