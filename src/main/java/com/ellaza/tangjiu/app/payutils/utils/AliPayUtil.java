/*
 * Builds an Alipay order string from the given fields and signs it with an RSA private key. It
 * then hands the signed string to the Alipay SDK on a background thread. The raw result string
 * reaches the caller as msg.obj of message 0 on the given handler. sign is private and called only
 * from pay.
 */
package com.ellaza.tangjiu.app.payutils.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付：签名后交给支付宝，结果原文作为 msg.obj 发给 handler。
 */
public class AliPayUtil {

	public static void pay(String partner, String sellerId, String subject, String body, String totalFee,
			String notifyUrl, String outTradeNo, String rsaPrivate, final Handler handler, final Activity activity) {
		String orderInfo = "partner=\"" + partner + "\"&seller_id=\"" + sellerId
				+ "\"&out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + totalFee
				+ "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		// The signature covers exactly orderInfo, so sign_type and the signature itself are
		// appended after signing.
		final String payInfo = orderInfo + "&sign=\"" + sign(orderInfo, rsaPrivate) + "\"&sign_type=\"RSA\"";
		// PayTask.pay blocks until the payment ends, so it runs on its own thread; the handler
		// then delivers the result on its own looper.
		new Thread() {
			@Override
			public void run() {
				handler.obtainMessage(0, new PayTask(activity).pay(payInfo, true)).sendToTarget();
			}
		}.start();
	}

	/** RSA 签名（URL 编码）；私钥不可用时为空串 */
	private static String sign(String content, String rsaPrivate) {
		// Any failure, such as bad Base64, a key that isn't PKCS#8 or an unknown algorithm, yields
		// an empty signature instead of an exception, and pay still sends the order with it.
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(rsaPrivate, Base64.DEFAULT))));
			signature.update(content.getBytes("UTF-8"));
			return URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
