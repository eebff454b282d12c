/*
 * Checks QR scanning end to end, starting from the incognito browser. The test opens the scanner
 * from the incognito menu and builds CaptureActivity from the intent that was fired. It then
 * pushes camera preview frames through ShadowCamera: first a blank frame, then one that `frame`
 * draws with ZXing's QRCodeWriter. The scanner's resulting intent is handed back to the incognito
 * activity as a new intent, and the test checks which URL the browser loaded.
 */
package com.torrifen;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torrifen.browser.qrcode.CaptureActivity;
import com.torrifen.browserincognito.BrowserActivityIncognito;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import lordera.torrifen.speed.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

	/** A camera preview frame (NV21: luminance plane, then neutral chroma) showing a QR code of text, or nothing. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// NV21 holds width × height luminance bytes followed by a chroma plane half that size.
		// Filling with 128 leaves the chroma neutral, so only the luminance carries the picture.
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		if (text != null) {
			// The code is 300 × 300 pixels. The loop centres it, so on a 640 × 480 preview left is
			// 170 and top is 90.
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			int left = (width - qr.getWidth()) / 2;
			int top = (height - qr.getHeight()) / 2;
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					boolean inside = x >= left && y >= top && x < left + qr.getWidth() && y < top + qr.getHeight();
					// Dark modules become luminance 0 and everything else 255, which gives the
					// decoder a plain black-on-white code.
					nv21[y * width + x] = inside && qr.get(x - left, y - top) ? 0 : (byte) 255;
				}
			}
		}
		return nv21;
	}

	@Test
	public void aQrFrameOfAUrlOpensItInTheIncognitoBrowserAndAFrameWithoutOneKeepsScanning() throws Exception {
		ActivityController<BrowserActivityIncognito> controller = IncognitoTest.enter(
				new Intent(RuntimeEnvironment.getApplication(), BrowserActivityIncognito.class));
		BrowserActivityIncognito incognito = controller.get();
		IncognitoTest.tap(incognito, R.id.nav_menu).findViewById(R.id.menu_item_qrcode).performClick();
		Intent scan = shadowOf(incognito).getNextStartedActivity();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The activity's camera is read by reflection so that ShadowCamera can deliver frames and
		// report preview and release state.
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		ShadowCamera shadowCamera = shadowOf(camera);
		Camera.Size size = camera.getParameters().getPreviewSize();

		// A frame with no code must keep the scanner open and previewing, with nothing started.
		shadowCamera.invokePreviewCallback(frame(null, size.width, size.height));
		assertFalse(capture.isFinishing());
		assertNull(shadowOf(capture).getNextStartedActivity());
		assertTrue(shadowCamera.isPreviewing());

		// Decoding the URL must finish the scanner, release the camera and start an intent. That
		// intent is passed back to the incognito screen as a new intent.
		shadowCamera.invokePreviewCallback(frame("http://example.com/scanned", size.width, size.height));
		assertTrue(capture.isFinishing());
		assertTrue(shadowCamera.isReleased());
		Intent open = shadowOf(capture).getNextStartedActivity();
		controller.newIntent(open);
		assertEquals("http://example.com/scanned", IncognitoTest.loaded(incognito));
	}
}
