package com.torrifen;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torrifen.browser.BrowserActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home-page tests: start the browser, wait for its tasks, read what it loaded. */
public final class HomeTestSupport {

	private HomeTestSupport() {
	}

	public static BrowserActivity startBrowser() {
		return Robolectric.buildActivity(BrowserActivity.class).setup().get();
	}

	/** Runs the main looper while background tasks and the stand-in answer, until done holds. */
	public static void waitFor(BooleanSupplier done) {
		// At most 300 rounds of 100 ms looper time plus a real 30 ms sleep, so background threads
		// get wall time to answer; roughly 9 s before the assert fails.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// Checked again after the loop so a condition that became true in the last round still
		// passes.
		assertTrue("timed out", done.getAsBoolean());
	}

	public static String lastUrl(BrowserActivity activity) {
		// Drains queued main-thread work so a load posted by a click is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity.getWebView()).getLastLoadedUrl();
	}

	/** A view of the home page fragment of the given class. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T pageView(BrowserActivity activity, Class<? extends Fragment> page, int id) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// The first fragment of that class wins.
			if (page.isInstance(f)) return (T) f.getView().findViewById(id);
		}
		throw new IllegalStateException("no page " + page.getSimpleName());
	}
}
