/*
 * Pulls the resultStatus value out of the SDK's raw result string and ignores the other fields.
 */
package com.ellaza.tangjiu.app.payutils.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's raw result: resultStatus={...};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		// The non-greedy group stops at the first closing brace, e.g.
		// "resultStatus={abc};memo={x}" gives "abc"; with no match resultStatus stays null.
		Matcher m = Pattern.compile("resultStatus=\\{(.*?)\\}").matcher(rawResult);
		if (m.find()) {
			resultStatus = m.group(1);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
