package com.alnetor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alnetor.sdk.common.QihooPayInfo;
import com.impaycenter.Paycenter;
import com.qihoopay.insdk.matrix.Matrix;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import paycenter.PayCenterServer;

@RunWith(RobolectricTestRunner.class)
public class PayPlugin360Test {

	private static final String FAIL = "{event:'pay',result:'fail',message:''}";

	private final List<String> results = new ArrayList<>();
	private HttpServer server;
	private Activity activity;
	private PayPlugin360 plugin;

	@Before
	public void setUp() throws Exception {
		server = PayCenterServer.start(0);
		// KEY_URL is a shared static, so it is overwritten for each test to keep the plugin on
		// this test's port.
		Paycenter.KEY_URL = "http://localhost:" + server.getAddress().getPort();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		plugin = new PayPlugin360();
		plugin.startPlatform(activity, results::add, 0);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Launches a payment, waits for its result and returns the pay screen it opened, if any. */
	private Intent launch(String params) throws InterruptedException {
		int before = results.size();
		plugin.launch(params);
		// 500 rounds of 20 ms allow about ten seconds for the result to be posted and run on the
		// idled main looper.
		for (int i = 0; i < 500 && results.size() == before; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Null when no screen was started, which is how a refused order shows it never reached the
		// pay screen.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void payFetchesOrderOpensPayScreenAndReportsItsAnswer() throws Exception {
		Matrix.setReply(2, "{\"error_code\":0}");
		Intent intent = launch("user_id=7&user_name=ann&price=0.29&title=Gold");
		assertEquals(2, intent.getIntExtra("function_code", 0));
		// 0.29 reaches the screen as "29", the amount in fen.
		assertEquals("29", intent.getStringExtra("amount"));
		assertEquals("Gold", intent.getStringExtra("product_name"));
		assertEquals("7", intent.getStringExtra("app_user_id"));
		assertEquals("ann", intent.getStringExtra("app_user_name"));
		assertFalse(intent.getStringExtra("app_order_id").isEmpty());
		assertEquals("com.galdalor", intent.getStringExtra("app_name"));

		// Codes 1, -1 and -2 give the failed, cancelled and server-error texts, in that order,
		// after the first launch's success.
		for (int code : new int[] { 1, -1, -2 }) {
			Matrix.setReply(2, "{\"error_code\":" + code + "}");
			launch("user_id=7&user_name=ann&price=6&title=Gold");
		}
		assertEquals(List.of("{event:'pay',result:'sucess'}",
				"{event:'pay',result:'fail',message:'支付失败！'}",
				"{event:'pay',result:'fail',message:'支付取消！'}",
				"{event:'pay',result:'fail',message:'访问服务器失败！'}"), results);
	}

	@Test
	public void refusedOrderOrHttpErrorFailsWithoutPayScreen() throws Exception {
		// With no price in the query, the server answers result "0".
		assertNull(launch("user_id=7&user_name=ann"));
		// The extra path makes the server answer 404, so the HTTP task reports a failure with no
		// body.
		Paycenter.KEY_URL += "/missing";
		assertNull(launch("user_id=7&user_name=ann&price=1"));
		assertEquals(List.of(FAIL, FAIL), results);
	}

	@Test
	public void smsPayOnlyAsksWithFunctionCode19() {
		Matrix.setReply(19, "{\"error_code\":0}");
		plugin.doSdkSmsPayOnly(new QihooPayInfo());
		assertTrue(ShadowLog.getLogsForTag("PayPlugin360").stream()
				.anyMatch(log -> log.msg.equals("sms pay result:{\"error_code\":0}")));
		// Sms-only pay just logs the answer and sends nothing to the callback.
		assertTrue(results.isEmpty());
	}
}
