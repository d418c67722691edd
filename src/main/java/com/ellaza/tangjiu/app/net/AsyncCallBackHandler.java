/*
 * Unwraps the JSON body of a successful response for subclasses. The base onSuccess first hides
 * the progress UI. This override then reads error_no. A success code sends the "data" value, or
 * the whole body when "data" is missing or null, to onSuccessDataResult. Any other code goes to
 * onFail with error_msg.
 */
package com.ellaza.tangjiu.app.net;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.ellaza.tangjiu.app.constants.AppCode;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AsyncCallBackHandler extends DefaultAsyncCallback {

	public AsyncCallBackHandler(Context context) {
		super(context);
	}

	public AsyncCallBackHandler(Context context, Dialog dlg) {
		super(context, dlg);
	}

    public AsyncCallBackHandler(Context context, ProgressBar bar) {
        super(context, bar);
    }

	@Override
	public void onSuccess(String s) {
		super.onSuccess(s);

		int errorno = 0;
		try {
            JSONObject json = new JSONObject(s);
			errorno = json.getInt("error_no");
			if (errorno == AppCode.CODE_SUCCESS ) {
                if(json.has("data") && !json.isNull("data")){
                    String responseStr = json.getString("data");
                    onSuccessDataResult(responseStr);
                }else{//如果是没有data 把整个返回结果  作为data返回 ，避免 解析 有data 无data
                    onSuccessDataResult(s);
                }
			}
            else {
				onFail(errorno, json.getString("error_msg"));
			}
		} catch (JSONException e) {
			// errorno is still 0 if the body is not JSON or has no error_no, but keeps the code it
			// read if only error_msg is missing.
			onFail(errorno, e.getMessage());
		}
	}

	/**
	 * 请求成功并且数据无错误时的回调</br> 在这个回调函数中拿到的是去掉了 状态码和状态说明的数据
	 * @param s 数据
	 */
	protected abstract void onSuccessDataResult(String s);

}
