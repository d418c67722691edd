/*
 * Adapts the async HTTP client's response-handler interface into two callbacks, onSuccess and
 * onFail, which run on the thread that created the object. sendResponseMessage and
 * sendFailureMessage run off that thread. They pack the body text or the error into a Message,
 * with what 0 for success and 1 for failure, and post it to the Handler. The Handler then calls
 * the matching callback. Both callbacks hide the optional dialog or progress bar given at
 * construction, and onFail also shows a toast. Every other interface method is empty or returns
 * null.
 */
package com.ellaza.tangjiu.app.net;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.ellaza.tangjiu.app.util.ToastUtils;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

@SuppressLint("HandlerLeak")
public class DefaultAsyncCallback implements ResponseHandlerInterface {

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so this object must
	 * be created on a thread that has one, normally the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case 0:
					// String.valueOf turns a null obj into the text "null" instead of throwing.
					onSuccess(String.valueOf(msg.obj));
					break;
				case 1:
					onFail(msg.arg1, String.valueOf(msg.obj));
					break;
			}
		}
	};

	private Context mContext;

	private Dialog mDlg;
    private ProgressBar mBar;

    public DefaultAsyncCallback(Context context) {
		mContext = context;
	}

	public DefaultAsyncCallback(Context context, Dialog dlg) {
		mContext = context;
		mDlg = dlg;
	}

    public DefaultAsyncCallback(Context context, ProgressBar bar) {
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
		// A failure with no message reaches onFail as the text "null", and arg1 carries the status
		// code that was passed in.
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

		// Only status 200 reads the body; every other status, other 2xx included, discards it (so the
		// connection goes back to the pool) and goes to onFail with a fixed message.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			String s = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			Message msg = new Message();
			msg.what = 0;
			msg.obj = s;
			mHandler.sendMessage(msg);
		} else {
			EntityUtils.consume(httpResponse.getEntity());
			Message msg = new Message();
			msg.what = 1;
			// The real HTTP status, such as 404, goes in arg1, and the text is always the fixed
			// error string.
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
        Log.e("TAG", "setRequestURI: " + requestURI);
	}

	@Override
	public void setUseSynchronousMode(boolean useSynchronousMode) {
	}

	public void onSuccess(String s) {
		// Each constructor sets at most one of mDlg and mBar, so the else-if covers whichever one
		// was given; with neither set, nothing is hidden.
		if (mDlg != null && mDlg.isShowing()) {
			mDlg.dismiss();
        } else if (mBar != null && mBar.getVisibility() == View.VISIBLE) {
            mBar.setVisibility(View.GONE);
        }
		Log.e("TAG", "onSuccess: " + s);
	}

	public void onFail(int errorCode, String info) {
		if (mDlg != null && mDlg.isShowing()) {
			mDlg.dismiss();
        } else if (mBar != null && mBar.getVisibility() == View.VISIBLE) {
            mBar.setVisibility(View.GONE);
        }
        // The toast text is fixed, so errorCode and info appear only in the log line.
        ToastUtils.showToast(mContext, "抱歉，访问网络异常!");
		Log.e("TAG", "onFail: " + errorCode + info);
	}
}
