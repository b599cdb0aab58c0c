package com.alnetor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.impaycenter.Paycenter;
import com.qihoopay.insdk.matrix.Matrix;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import paycenter.PayCenterServer;

/**
 * The start: plays the game's part for every job, printing each result. It asserts nothing.
 * Run it with: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@Test
	public void run() throws Exception {
		// Listens on the port of Paycenter.KEY_URL, so the plugin's order request reaches this
		// server.
		HttpServer payCenter = PayCenterServer.start(URI.create(Paycenter.KEY_URL).getPort());
		// The 360 user, on the SDK stand-in: signs in and leaves; the pay screen is left unpaid.
		Matrix.setReply(14, "{\"errno\":0,\"data\":{\"code\":\"c0de\"}}");
		Matrix.setAppKey("demo-app-key");
		Matrix.setReply(9, "{\"which\":2}");

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Platform360 platform = new Platform360();
		PayPlugin360 pay = new PayPlugin360();

		System.out.println("startPlatform");
		platform.startPlatform(activity, text -> System.out.println("  platform: " + text), 0);
		System.out.println("login");
		platform.login("");
		System.out.println("OnLoginEndCallBack");
		// The JSON carries an id, so the tokens and id are kept in static fields instead of the
		// game being ended.
		platform.OnLoginEndCallBack("{\"accessToken\":\"at\",\"refreshToken\":\"rt\",\"id\":\"360001\"}");
		System.out.println("  kept user id " + Platform360.mQiHooID);
		System.out.println("pay startPlatform, launch");
		List<String> payResults = new ArrayList<>();
		pay.startPlatform(activity, text -> {
			System.out.println("  pay: " + text);
			payResults.add(text);
		}, 0);
		pay.launch("user_id=42&user_name=player&price=6&title=Gems");
		// The pay result comes from a background HTTP thread through the main looper, so the
		// looper is idled every 20 ms for at most 250 rounds, about five seconds, until a result
		// lands.
		for (int i = 0; i < 250 && payResults.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("getChannelId: " + pay.getChannelId() + ", getNativeSupportBitPos: "
				+ pay.getNativeSupportBitPos());
		System.out.println("EnterAppBBS");
		platform.EnterAppBBS();
		System.out.println("onExit: " + platform.onExit());
		System.out.println("finishPlatform");
		platform.finishPlatform();
		// Stops at once, freeing the port for the next run.
		payCenter.stop(0);
	}
}
