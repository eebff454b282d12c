/*
 * Checks that a freshly set-up browser shows no ad. After a minute of simulated main-looper time
 * it has shown no dialog, started no activity, stayed on its home page, and added no child to the
 * banner container.
 */
package com.torrifen;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torrifen.browser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import lordera.torrifen.speed.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void interstitialTimerAndBannerShowNoAdAndChangeNothing() {
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		ViewGroup banner = (ViewGroup) browser.findViewById(R.id.admob);
		// idleFor moves Robolectric's clock 60 s ahead and runs every delayed task due in that
		// span, so timers posted during start-up get their chance to fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(browser).getNextStartedActivity());
		assertTrue(browser.isHomePage());
		assertEquals(View.VISIBLE, browser.findViewById(R.id.homepage_container).getVisibility());
		assertEquals(0, banner.getChildCount());
	}
}
