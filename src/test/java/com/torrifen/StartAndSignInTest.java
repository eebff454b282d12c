/*
 * Checks the first screen, SplashActivity. On a first run it shows a three-page tour, asks for
 * four permissions and records that run in WebConfig. Later runs show only the splash and move on
 * to the browser. Sign-in is driven through FirebaseAuth.setCurrentUserForTest, and the signed-in
 * user is read back from DatabaseHandler. `answer` plays the permission dialog's reply, and
 * `started` drains the started intents to report the last real activity. The current user is
 * cleared after each test so it does not carry over to the next.
 */
package com.torrifen;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.UserInfoItem;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.config.WebConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import lordera.torrifen.speed.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

	/**
	 * The order matters: tests compare this array with the request the tour makes.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.READ_CONTACTS};

	@After
	public void signOut() {
		FirebaseAuth.setCurrentUserForTest(null);
	}

	/**
	 * Every permission gets the same result. On a grant, the shadow application also grants them,
	 * so checks the activity makes after the callback see them. 1 is the request code passed back.
	 */
	private static void answer(Activity tour, int result) {
		int[] results = new int[PERMISSIONS.length];
		Arrays.fill(results, result);
		if (result == PackageManager.PERMISSION_GRANTED) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		}
		tour.onRequestPermissionsResult(1, PERMISSIONS, results);
	}

	/** The activity last started, leaving out the permission dialog's intents; null if none. */
	static String started() {
		String name = null;
		Intent next;
		// The loop drains the queue, so a later call sees only activities started after this one.
		// Intents with no component, or with a Robolectric-package component such as the
		// permission dialog, are skipped.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && !next.getComponent().getPackageName().startsWith("org.robolectric")) {
				name = next.getComponent().getClassName();
			}
		}
		return name;
	}

	@Test
	public void firstRunTourAsksPermissionsThenOpensBrowserAndLaterRunsShowTheSplash() {
		Activity tour = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewPager pager = (ViewPager) tour.findViewById(R.id.viewpager);
		View gotIt = tour.findViewById(R.id.TextView_gotit);
		// The indicator and the "got it" label are checked on the first page. The label must stay
		// hidden until the last page, index 2.
		assertEquals(3, pager.getAdapter().getCount());
		assertNotNull(tour.findViewById(R.id.circlepageindicator));
		assertEquals(View.GONE, gotIt.getVisibility());
		pager.setCurrentItem(2, false);
		assertEquals(View.VISIBLE, gotIt.getVisibility());

		gotIt.performClick();
		assertArrayEquals(PERMISSIONS, shadowOf(tour).getLastRequestedPermission().requestedPermissions);
		answer(tour, PackageManager.PERMISSION_GRANTED);
		assertEquals(BrowserActivity.class.getName(), started());
		assertTrue(tour.isFinishing());
		// Only a granted answer opens the browser, finishes the tour and stores 1 as the old
		// version code. A later run reads that value and skips the tour.
		assertEquals(1, WebConfig.getInstance().getOldVersioncode());

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(splash.findViewById(R.id.viewpager));
		// A later run shows no tour and starts nothing at once. The browser starts within 100 ms
		// of main-looper time.
		assertNull(started());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(BrowserActivity.class.getName(), started());
	}

	@Test
	public void deniedPermissionKeepsTheTour() {
		Activity tour = Robolectric.buildActivity(SplashActivity.class).setup().get();
		((ViewPager) tour.findViewById(R.id.viewpager)).setCurrentItem(2, false);
		tour.findViewById(R.id.TextView_gotit).performClick();
		answer(tour, PackageManager.PERMISSION_DENIED);
		assertNull(started());
		assertFalse(tour.isFinishing());
		// A denied answer keeps the tour open and leaves the version code at 0, so the next run
		// shows the tour again.
		assertEquals(0, WebConfig.getInstance().getOldVersioncode());
	}

	@Test
	public void googleSignInStoresTheUserAndGoesOnToThePermissions() {
		Activity tour = Robolectric.buildActivity(SplashActivity.class).setup().get();
		FirebaseAuth.setCurrentUserForTest(new FirebaseUser("uid-7", "Ann Lee", "ann@mail.example", null,
				Uri.parse("http://img.example/ann.png")));
		tour.findViewById(R.id.sign_in_button).performClick();
		// Sign-in completes through posted work, which is why the looper runs before the database
		// is read.
		shadowOf(Looper.getMainLooper()).idle();

		UserInfoItem stored = new DatabaseHandler(tour).get_UserInfo();
		assertEquals("uid-7", stored.getMfirebaseUID());
		assertEquals("Ann Lee", stored.getMname());
		assertEquals("ann@mail.example", stored.getMemail());
		// The stored OS field is the SDK level as a string, and storing the user must be followed
		// by the permission request.
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), stored.getMdeviceOs());
		assertArrayEquals(PERMISSIONS, shadowOf(tour).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void failedSignInLeavesTheTourAsItIs() {
		Activity tour = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// No current user is set, so sign-in through login_button fails.
		tour.findViewById(R.id.login_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(new DatabaseHandler(tour).get_UserInfo());
		assertNull(shadowOf(tour).getLastRequestedPermission());
		assertNull(started());
		assertFalse(tour.isFinishing());
		// A failed sign-in stores no user, requests no permissions, starts nothing and leaves the
		// login layout visible.
		assertEquals(View.VISIBLE, tour.findViewById(R.id.loginLayout).getVisibility());
	}

	@Test
	public void userAlreadySignedInIsStoredWhenTheTourOpens() {
		FirebaseAuth.setCurrentUserForTest(new FirebaseUser("uid-9", "Bo", "bo@mail.example", null,
				Uri.parse("http://img.example/bo.png")));
		Activity tour = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// An existing user is stored during creation, with no click needed.
		assertEquals("uid-9", new DatabaseHandler(tour).get_UserInfo().getMfirebaseUID());
	}

	@Test
	public void usersWithoutAPhotoAreStoredOnSignInOnSignInAgainAndWhenAlreadySignedIn() {
		Activity tour = Robolectric.buildActivity(SplashActivity.class).setup().get();
		FirebaseAuth.setCurrentUserForTest(new FirebaseUser("uid-3", "Cy", "cy@mail.example", null, null));
		tour.findViewById(R.id.sign_in_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		UserInfoItem stored = new DatabaseHandler(tour).get_UserInfo();
		assertEquals("uid-3", stored.getMfirebaseUID());
		// A user with no photo URI is stored with a null photo.
		assertNull(stored.getMphoto());
		assertArrayEquals(PERMISSIONS, shadowOf(tour).getLastRequestedPermission().requestedPermissions);

		FirebaseAuth.setCurrentUserForTest(new FirebaseUser("uid-3", "Cy Ng", "cy@mail.example", "+100", null));
		// The stored rows are deleted so that the next check sees what the new tour stores on
		// creation.
		new DatabaseHandler(tour).getWritableDatabase().execSQL("DELETE FROM userinfo");
		Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("Cy Ng", new DatabaseHandler(again).get_UserInfo().getMname());

		FirebaseAuth.setCurrentUserForTest(new FirebaseUser("uid-3", "Cy Lee", "cy@mail.example", "+100", null));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		// The permissions are granted beforehand and the started queue is emptied, so signing in
		// can go straight to the browser.
		started();
		again.findViewById(R.id.login_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Cy Lee", new DatabaseHandler(again).get_UserInfo().getMname());
		// With the permissions already granted, a repeat sign-in overwrites the stored name and
		// opens the browser.
		assertEquals(BrowserActivity.class.getName(), started());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void googleButtonTakesTheFacebookButtonHeightInPixelsOnADenseScreen() {
		// Only create() runs so the listener is in place before the first layout.
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
		final View facebook = controller.get().findViewById(R.id.login_button);
		final int[] laidOut = {-1};
		facebook.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// -1 marks "not yet laid out", so only the height from the first layout pass is
				// kept.
				if (laidOut[0] < 0) laidOut[0] = facebook.getHeight();
			}
		});
		Activity tour = controller.start().postCreate(null).resume().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(laidOut[0] > 0);
		// On an xhdpi screen the sign-in button's layout height must be that first height plus 20
		// pixels.
		assertEquals(laidOut[0] + 20, tour.findViewById(R.id.sign_in_button).getLayoutParams().height);
	}
}
