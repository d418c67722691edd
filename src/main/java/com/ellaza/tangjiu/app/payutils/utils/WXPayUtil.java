/*
 * Fills a WeChat SDK PayReq with parameters prepared elsewhere, including the ready-made sign, and
 * sends it. Nothing is signed or checked here, and the call returns without waiting for a result.
 */
package com.ellaza.tangjiu.app.payutils.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：结果由 wxapi.WXPayEntryActivity 收到。
 */
public class WXPayUtil {

	public static void pay(Context context, String appId, String partnerId, String prepayId,
			String packageValue, String nonceStr, String timeStamp, String sign) {
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.packageValue = packageValue;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;
		// A new API object is created for appId on each call.
		WXAPIFactory.createWXAPI(context, appId).sendReq(req);
	}
}
