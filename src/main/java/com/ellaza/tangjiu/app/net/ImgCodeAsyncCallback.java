/*
 * Handles image responses by turning a 200 body into a Bitmap delivered to onSuccess(Bitmap) on
 * the thread that created the object. The worker thread buffers the whole entity into a
 * ByteArrayInputStream and posts it. The Handler decodes it with ImageUtil. A non-200 status, a
 * transport failure or any exception while decoding goes to onFail instead. onFail hides the
 * optional dialog or progress bar and shows a toast that includes the reason. onSuccess here only
 * hides that progress UI and does not use the bitmap.
 */
package com.ellaza.tangjiu.app.net;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.ellaza.tangjiu.app.util.ImageUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

@SuppressLint("HandlerLeak")
public class ImgCodeAsyncCallback implements ResponseHandlerInterface {

	/**
	 * Bound to the Looper of the constructing thread, like the text callback, so decoding and both
	 * callbacks run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case 0:
					// Every exception in this block, including a failed cast or decode, is
					// reported under the same code, 201.
					try {
						Bitmap btmap = ImageUtil.InputStreamToBitmap((InputStream) msg.obj);
						int len = InputStream2Bytes((InputStream) msg.obj).length;
						onSuccess(btmap);
					} catch (Exception e) {//未知网络异常
						onFail(201, "未知网络问题");
					}
					break;
				case 1:
					// Non-200 statuses and transport failures arrive here with the status code in
					// arg1.
					onFail(msg.arg1,String.valueOf(msg.obj));
					break;
			}
		}
	};

	private Context mContext;

	private Dialog mDlg;
	private ProgressBar mBar;

	public ImgCodeAsyncCallback(Context context) {
		mContext = context;
	}

	public ImgCodeAsyncCallback(Context context, Dialog dlg) {
		mContext = context;
		mDlg = dlg;
	}

	public ImgCodeAsyncCallback(Context context, ProgressBar bar) {
		mContext = context;
		mBar = bar;
	}

	@Override
	public Header[] getRequestHeaders() {
		return null;
	}

	@Override
	public URI getRequestURI() {
		return null;
	}

	@Override
	public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = statusCode;
		// A null message ends up as the reason "null" in the toast.
		msg.obj = error.getMessage();
		mHandler.sendMessage(msg);
	}

	@Override
	public void sendFinishMessage() {
	}

	@Override
	public void sendProgressMessage(int bytesWritten, int totalSize) {
	}

	@Override
	public void sendResponseMessage(HttpResponse httpResponse) throws IOException {

		if (httpResponse.getStatusLine().getStatusCode() == 200) {

			HttpEntity httpEntity = httpResponse.getEntity();
			// The body is read here, off the main thread; the Handler's thread decodes it from memory.
			InputStream inputStream = new ByteArrayInputStream(EntityUtils.toByteArray(httpEntity));

			Message msg = new Message();
			msg.what = 0;
			msg.obj = inputStream;
			mHandler.sendMessage(msg);
		} else {
			EntityUtils.consume(httpResponse.getEntity());
			Message msg = new Message();
			msg.what = 1;
			// The status code is kept, and the reason becomes the fixed error string shown in the
			// toast.
			msg.arg1 = httpResponse.getStatusLine().getStatusCode();
			msg.obj = "返回数据错误！";
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void sendRetryMessage() {

	}

	@Override
	public void sendStartMessage() {

	}

	@Override
	public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void setRequestHeaders(Header[] requestHeaders) {

	}

	@Override
	public void setRequestURI(URI requestURI) {

	}

	@Override
	public void setUseSynchronousMode(boolean useSynchronousMode) {

	}

	/**
	 * The bitmap is unused here; only the progress UI is hidden.
	 */
	public void onSuccess(Bitmap bitmap) {
		if (mDlg != null && mDlg.isShowing()) {
			mDlg.dismiss();
		} else if (mBar != null && mBar.getVisibility() == View.VISIBLE) {
			mBar.setVisibility(View.GONE);
		}
	}

	public void onFail(int errorCode, String info) {
		if (mDlg != null && mDlg.isShowing()) {
			mDlg.dismiss();
		} else if (mBar != null && mBar.getVisibility() == View.VISIBLE) {
			mBar.setVisibility(View.GONE);
		}
		// info is appended, so for example a 500 response shows the fixed error string as the
		// reason.
		ToastUtils.showToast(mContext, "抱歉，访问网络异常，请检查网络连接！原因  ：" + info);
	}

	/**
	 * 功能描述： 将 InputStream转换成 byte
	 * @param is
	 * @return
	 */
	public byte[] InputStream2Bytes(InputStream is) {
		// Reads in chunks of up to 1024 bytes. Each chunk is turned into a String with the
		// platform charset, trimmed of leading and trailing whitespace, and appended. The result
		// is then re-encoded. If reading throws, the method returns null.
		String str = "";
		byte[] readByte = new byte[1024]; // 1024B缓存
		byte[] bytes = null;

		try {
			while (is.read(readByte, 0, readByte.length) != -1) {
				str += new String(readByte).trim();
			}
			bytes = str.getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

}
