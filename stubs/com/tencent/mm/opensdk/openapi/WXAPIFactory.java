// Stands in for the WeChat SDK's factory. WeChat is a billing service: every pay request is answered
// as cancelled (unpaid) by starting the app's wxapi.WXPayEntryActivity with the error code.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
	/** The error code every payment reports (-2 cancelled); only tests may set 0 (paid). */
	public static int errCode = -2;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public void sendReq(PayReq req) {
				context.startActivity(new Intent().setClassName(context,
						context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.putExtra("_wxapi_baseresp_errcode", errCode));
			}
		};
	}
}
