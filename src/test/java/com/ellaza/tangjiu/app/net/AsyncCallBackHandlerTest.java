/*
 * Feeds hand-built HTTP responses straight to an AsyncCallBackHandler whose overrides record the
 * success data or the failure code and message, then idles the main looper so the posted callbacks
 * run. The cases cover an error_no 200 reply with and without a data member, another error_no, a
 * body that is not JSON and an HTTP status other than 200. The last test sends real requests
 * through AsyncHttpClientUtil instead.
 */
package com.ellaza.tangjiu.app.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellaza.tangjiu.app.AppHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AsyncCallBackHandlerTest {

	private String data;
	/**
	 * -1 means onFail never ran.
	 */
	private int failCode = -1;
	private String failInfo;

	private final AsyncCallBackHandler handler = new AsyncCallBackHandler(
			RuntimeEnvironment.getApplication()) {
		@Override
		protected void onSuccessDataResult(String s) {
			data = s;
		}

		@Override
		public void onFail(int errorCode, String info) {
			// Calling the base onFail keeps its toast, which the error_no test checks.
			super.onFail(errorCode, info);
			failCode = errorCode;
			failInfo = info;
		}
	};

	private void reply(int status, String body) throws Exception {
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
		response.setEntity(new StringEntity(body, "utf-8"));
		handler.sendResponseMessage(response);
		// The response is handed on through the main looper, so idling it runs the callbacks
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void code200WithDataHandsOnTheData() throws Exception {
		reply(200, "{\"error_no\":200,\"error_msg\":\"\",\"data\":{\"storeId\":\"2\"}}");
		assertEquals("{\"storeId\":\"2\"}", data);
		assertEquals(-1, failCode);
	}

	@Test
	public void code200WithoutDataHandsOnTheWholeBody() throws Exception {
		String body = "{\"error_no\":200,\"error_msg\":\"ok\",\"total\":3}";
		reply(200, body);
		assertEquals(body, data);
	}

	@Test
	public void otherCodeFailsWithTheServersMessage() throws Exception {
		reply(200, "{\"error_no\":404,\"error_msg\":\"no data\"}");
		assertNull(data);
		assertEquals(404, failCode);
		assertEquals("no data", failInfo);
		assertEquals("抱歉，访问网络异常!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bodyThatIsNotJsonFailsWithCodeZero() throws Exception {
		reply(200, "<html>busy</html>");
		assertNull(data);
		assertEquals(0, failCode);
		assertNotNull(failInfo);
	}

	@Test
	public void httpStatusOtherThan200Fails() throws Exception {
		// A body that would succeed still fails when the HTTP status is 500, with that status as
		// the code.
		reply(500, "{\"error_no\":200,\"data\":{}}");
		assertNull(data);
		assertEquals(500, failCode);
	}

	/** A refused request gives its connection back to loopj's pool (10): more refusals than that all fail with their own status. */
	@Test
	public void refusedRequestsFreeTheirConnections() {
		AppHost.start();
		List<Integer> codes = new ArrayList<>();
		// Twelve requests, two more than the pool's ten: if a 404 kept its connection, the last
		// two would never finish and the count would stay short of 12.
		for (int i = 0; i < 12; i++) {
			// a path the shop does not serve: 404
			AsyncHttpClientUtil.getInstance(RuntimeEnvironment.getApplication()).loadProductList("2", "30",
					new DefaultAsyncCallback(RuntimeEnvironment.getApplication()) {
						@Override
						public void onFail(int errorCode, String info) {
							// No super call, so no toast; only the code is kept.
							codes.add(errorCode);
						}
					});
		}
		AppHost.idleUntil(() -> codes.size() == 12);
		assertEquals(Collections.nCopies(12, 404), codes);
	}
}
