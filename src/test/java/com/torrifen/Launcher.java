/*
 * Drives the whole app in one test. It passes through the tour's three pages, the got-it button
 * and the permission grant, the browser that follows, a second SplashActivity start, and an
 * optional typed URL. follow turns each activity's next started intent into a built activity. show
 * settles the looper, prints the visible text and writes a PNG of the window. StandInServer runs
 * from the start of the test to its end.
 */
package com.torrifen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.webcomponents.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import lordera.torrifen.speed.R;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric, its host here, as a user would. It starts the manifest's
 * launcher activity (first run: the tour, "got it", permissions granted; then a later run: the
 * splash), follows each activity started, types the URL given with -Durl=... into the browser's address
 * bar, prints what is shown and saves each screen as a PNG under target/. Run it with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		// On the first start, SplashActivity shows the tour in a view pager. Each of its three
		// pages is made current without a scroll animation and then captured.
		Activity tour = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewPager pager = (ViewPager) tour.findViewById(R.id.viewpager);
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page, false);
			show(tour, "tour-" + (page + 1));
		}
		tour.findViewById(R.id.TextView_gotit).performClick();
		// The got-it click requests permissions. The test grants exactly the ones asked for in the
		// application shadow and reports them granted through onRequestPermissionsResult with code
		// 1. After that the tour must have started an activity for follow to build.
		String[] asked = shadowOf(tour).getLastRequestedPermission().requestedPermissions;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		int[] granted = new int[asked.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		tour.onRequestPermissionsResult(1, asked, granted);
		show(follow(tour), "browser-first-run");

		// A second SplashActivity start stands for a later run. The looper runs 200 ms so any
		// delayed start happens before follow reads the next intent.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(splash, "splash");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Activity browser = follow(splash);
		show(browser, "browser-later-run");
		String url = System.getProperty("url");
		// With no url property, or an empty one, the run ends after the later-run capture.
		if (url != null && !url.isEmpty()) {
			browser.findViewById(R.id.urlbar_urltext).performClick();
			Activity input = follow(browser);
			((EditText) input.findViewById(R.id.edittext)).setText(url);
			show(input, "typing");
			input.findViewById(R.id.btn_search_go).performClick();
			((BrowserActivity) browser).onNewIntent(shadowOf(input).getNextStartedActivity());
			// The WebView's part: Robolectric's WebView only records the URL it is asked to load.
			CustomWebView web = ((BrowserActivity) browser).getWebView();
			// The client callbacks are called in the order a real load makes them: page started,
			// title, then page finished. The URL itself is passed as the title.
			String loaded = shadowOf(web).getLastLoadedUrl();
			shadowOf(web).getWebViewClient().onPageStarted(web, loaded, null);
			shadowOf(web).getWebChromeClient().onReceivedTitle(web, loaded);
			shadowOf(web).getWebViewClient().onPageFinished(web, loaded);
			show(browser, "browser-url");
		}
		StandInServer.stop();
	}

	/**
	 * Each call takes one started intent from the activity's shadow and builds the class named by
	 * the intent's component with that intent. It fails, naming the starting class, when nothing
	 * was started.
	 */
	static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new IllegalStateException(from.getClass().getName() + " started no activity");
		}
		try {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Idles first so pending UI posts settle before the text is printed and the window is drawn.
	 * Width and height are at least 1, so an unlaid-out window gives a 1x1 image instead of a
	 * failed bitmap. The PNG path is relative to the working directory, and its target folder must
	 * already exist for the stream to open.
	 */
	static void show(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + name + ": " + activity.getClass().getName());
		printTexts(decor);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/screen-" + name + ".png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("   picture: " + out.getPath());
	}

	/**
	 * Depth-first walk that skips any view that is not shown, together with all its children. It
	 * prints each non-empty TextView text, including buttons and edit fields, since they extend
	 * TextView.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
