/*
 * Checks how the browser handles push messages and push tokens. The first two tests open
 * BrowserActivity with push extras and inspect the dialog that ShadowDialog reports last. The
 * token test registers a device ID and a token in WebConfig, opens the browser and reads what
 * StandInServer recorded. The server runs for the whole class, started once before the tests and
 * stopped after all of them, so the tests share its recorded devices.
 */
package com.torrifen;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.config.WebConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import lordera.torrifen.speed.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void pushMessageShowsTheDialogWithItsPictureAndOkOpensTheLink() throws Exception {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
				.putExtra("title", "News").putExtra("message", "A new page for you")
				.putExtra("imageUrl", "http://api.example/img/push.png")
				.putExtra("browserurl", "http://example.com/news").putExtra("actiontext", "Open");
		// With these extras set, creating the activity must show the dialog at once, with no
		// looper idling.
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, push).setup().get();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("A new page for you", ((TextView) dialog.findViewById(R.id.TextView_message)).getText().toString());
		// The picture loads from imageUrl off the main thread. `waitFor` blocks until the
		// ImageView holds a drawable before the test checks that it is shown.
		HomeTestSupport.waitFor(() -> ((ImageView) dialog.findViewById(R.id.imageview_pic)).getDrawable() != null);
		assertTrue(dialog.findViewById(R.id.imageview_pic).isShown());

		TextView ok = (TextView) dialog.findViewById(R.id.button_ok);
		assertEquals("Open", ok.getText().toString());
		// The OK button carries the actiontext label. Clicking it closes the dialog and loads
		// browserurl in the web view.
		ok.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("http://example.com/news", shadowOf(browser.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void pushMessageWithOnlyATitleShowsItAndOkJustCloses() {
		// A push with only a title still shows the dialog.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("title", "News");
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, push).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("News", ((TextView) dialog.findViewById(R.id.TextView_tittle)).getText().toString());
		dialog.findViewById(R.id.button_ok).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(browser.isHomePage());
		// With no browserurl, OK must leave the browser on its home page and load nothing.
		assertNull(shadowOf(browser.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void storedPushTokenSendsTheDeviceIdOnceAndMarksItSent() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The browser reads the device ID only when READ_PHONE_STATE is granted, so the permission
		// is granted before the ID is set.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		final WebConfig config = WebConfig.getInstance();
		config.setGcmRegId("token-1");
		Robolectric.buildActivity(BrowserActivity.class).setup();
		// The upload runs in the background. `waitFor` holds until WebConfig marks the token as
		// sent, and then the server must map the device ID to "token-1".
		HomeTestSupport.waitFor(config::isGcmSentToServer);
		assertEquals("token-1", StandInServer.start().getDevices().get("356938035643809"));

		config.setGcmRegId("token-2");
		Robolectric.buildActivity(BrowserActivity.class).setup();
		// The sleep and the idle give any background send, and its main-thread reply, time to
		// finish. The stored token must still be "token-1" because the sent flag stops a second
		// upload.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("token-1", StandInServer.start().getDevices().get("356938035643809"));
	}
}
