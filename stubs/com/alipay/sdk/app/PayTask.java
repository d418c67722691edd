// Stands in for the Alipay SDK's pay task: a billing service, so every payment answers cancelled (unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** The raw answer of every payment; only tests may set a paid one (resultStatus={9000}). */
	public static String result = "resultStatus={6001};memo={cancelled};result={}";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return result;
	}
}
