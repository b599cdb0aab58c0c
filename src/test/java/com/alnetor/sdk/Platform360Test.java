package com.alnetor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Platform360Test {

	private static final String LOGIN_FAIL = "{event:'logout',result:'fail',message:''}";
	private static final String EXIT = "{event:'EXIT_GAME'}";

	private final List<String> results = new ArrayList<>();
	private Activity activity;
	private Platform360 platform;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		platform = new Platform360();
		// With orient 1, the login intent below carries screen_orientation false.
		platform.startPlatform(activity, results::add, 1);
	}

	private Intent nextScreen(int functionCode) {
		// Each call removes the intent it returns, so consecutive calls check consecutive screens;
		// a null here fails with an exception.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(functionCode, intent.getIntExtra("function_code", 0));
		return intent;
	}

	@Test
	public void exitOpensQuitScreenAndOnlyWhichTwoEndsTheGame() {
		Matrix.setReply(9, "{\"which\":2}");
		// True because the platform shows its own quit screen rather than leaving the exit to the
		// game.
		assertTrue(platform.onExit());
		nextScreen(9);
		assertEquals(List.of(EXIT), results);

		// which 1 leaves results unchanged.
		Matrix.setReply(9, "{\"which\":1}");
		platform.onExit();
		assertEquals(List.of(EXIT), results);
	}

	@Test
	public void loginReportsCodeAndAppKeyOrFailure() {
		// The key is read through Matrix.getAppKey and echoed as appkey in the success text.
		Matrix.setAppKey("k1");
		Matrix.setReply(14, "{\"errno\":0,\"data\":{\"code\":\"abc\"}}");
		platform.login(null);
		Intent intent = nextScreen(14);
		assertEquals("code", intent.getStringExtra("response_type"));
		assertFalse(intent.getBooleanExtra("screen_orientation", true));

		// An empty reply, a nonzero errno, errno 0 with no data, and text that is not JSON each
		// give the logout-fail text.
		for (String reply : new String[] { "", "{\"errno\":1}", "{\"errno\":0}", "x" }) {
			Matrix.setReply(14, reply);
			platform.login(null);
		}
		assertEquals(List.of("{event:'login',result:'success',code:'abc',appkey:'k1'}",
				LOGIN_FAIL, LOGIN_FAIL, LOGIN_FAIL, LOGIN_FAIL), results);
	}

	@Test
	public void loginEndKeepsTokensOrEndsTheGameWithoutId() {
		// Tokens and id land in static fields, so they outlive this instance and are visible to
		// other code.
		platform.OnLoginEndCallBack("{\"accessToken\":\"a\",\"refreshToken\":\"r\",\"id\":\"9\"}");
		assertEquals("a", Platform360.mAccessToken);
		assertEquals("r", Platform360.mRefreshToken);
		assertEquals("9", Platform360.mQiHooID);
		assertTrue(results.isEmpty());
		// A complete login end shows no toast.
		assertNull(ShadowToast.getTextOfLatestToast());

		// With no id, the platform toasts and sends EXIT_GAME.
		platform.OnLoginEndCallBack("{\"accessToken\":\"a\"}");
		assertEquals("未知操作!", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(EXIT), results);
	}

	@Test
	public void bbsRealNameAndAntiAddictionScreens() {
		platform.EnterAppBBS();
		nextScreen(8);

		platform.doSdkRealNameRegister(false, true, "9");
		assertEquals("9", nextScreen(10).getStringExtra("qihoo_user_id"));

		Matrix.setReply(11, "{\"error_code\":5,\"error_msg\":\"m\"}");
		platform.doAntiAddictionQuery("9", "a");
		// error_code 5 starts no screen; the toast shows error_msg, and no callback is sent.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("m", ShadowToast.getTextOfLatestToast());
		assertTrue(results.isEmpty());
	}
}
