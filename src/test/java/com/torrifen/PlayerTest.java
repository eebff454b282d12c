/*
 * Drives the video player screen under Robolectric and checks what the user sees. Each test
 * registers a clip with ShadowMediaPlayer, opens the player through `open`, then moves the main
 * looper's clock with `idle` so that playback time passes. After that it reads the seek bar, the
 * time labels, the logo's visibility or whether the activity is finishing. The gesture test adds
 * `swipe`, which feeds touch events straight to the activity and then lets a second pass. All
 * timing rests on the paused main looper: nothing advances unless a test idles it.
 */
package com.torrifen;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torrifen.player.PlayerActivity;
import com.torrifen.player.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import lordera.torrifen.speed.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/** Starts the player and plays the system's part: the surface is created, time passes. */
	private static PlayerActivity open(Intent intent) {
		// Building the activity does not create its surface. The player waits on the surface, so
		// the loop below plays the system's part by calling every registered callback.
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.player_surface_def);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// 100 ms is longer than the 50 ms preparation delay that `media` gives each clip, so the
		// clip is prepared and playing when this returns.
		idle(100);
		return player;
	}

	private static void idle(long ms) {
		// Runs every main-looper task that falls due within `ms` and moves the clock forward by
		// that much. Position and progress updates therefore advance by exactly this amount.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(PlayerActivity player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private static void media(String source) {
		// MediaInfo gives the clip a 90,000 ms duration and a 50 ms preparation delay. A source
		// must be registered like this before the player opens it, or ShadowMediaPlayer has
		// nothing to play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(90000, 50));
	}

	@Test
	public void startMediaPlayerPlaysShowsTimesSeeksAndFinishesAtTheEnd() {
		media("/sdcard/Movies/clip.mp4");
		Application app = RuntimeEnvironment.getApplication();
		PlayerActivity.startMediaPlayer(app, "/sdcard/Movies/clip.mp4");
		// `startMediaPlayer` only starts an activity, so the test takes the intent it fired and
		// opens the player with it.
		PlayerActivity player = open(shadowOf(app).getNextStartedActivity());
		idle(3000);
		SeekBar bar = (SeekBar) player.findViewById(R.id.seekbar_progress);
		// 90,000 ms shows as "01:30" and 3,000 ms of play as "00:03". The seek bar's maximum is
		// the clip length in milliseconds.
		assertEquals(90000, bar.getMax());
		assertEquals(3000, bar.getProgress());
		assertEquals("00:03", text(player, R.id.tv_play_duration));
		assertEquals("01:30", text(player, R.id.tv_total_duration));

		player.findViewById(R.id.btn_control_forward).performClick();
		idle(1000);
		// Forward from about 3 s, plus one more second of play, must land between 23 and 24 s.
		// That is a jump of about 20 s.
		assertTrue(bar.getProgress() > 23000 && bar.getProgress() <= 24000);
		player.findViewById(R.id.btn_control_back).performClick();
		player.findViewById(R.id.btn_control_back).performClick();
		idle(1000);
		// Two backward jumps from about 24 s would go below zero, so the position must end up at
		// or near the start.
		assertTrue(bar.getProgress() < 1000);
		int pausedAt = bar.getProgress();

		player.findViewById(R.id.btn_control_play_pause).performClick();
		idle(5000);
		// While paused, five seconds of idling must leave the progress unchanged.
		assertEquals(pausedAt, bar.getProgress());
		player.findViewById(R.id.btn_control_play_pause).performClick();
		bar.setProgress(60000);
		// Setting the bar by code does not seek. The seek happens in onStopTrackingTouch, as when
		// a finger lets go, so the player moves to 60 s and shows "01:01" one second later.
		player.onStopTrackingTouch(bar);
		idle(1000);
		assertEquals("01:01", text(player, R.id.tv_play_duration));
		assertFalse(player.isFinishing());
		// From 61 s, 30 s more runs past the 90 s end, and completion must close the player.
		idle(30000);
		assertTrue(player.isFinishing());
	}

	@Test
	public void stopEndsPlaybackAndClosesThePlayer() {
		media("/sdcard/Movies/clip.mp4");
		// Starting the player directly with a PLAY_URL extra must behave like `startMediaPlayer`.
		PlayerActivity player = open(new Intent().putExtra("PLAY_URL", "/sdcard/Movies/clip.mp4"));
		idle(3000);
		player.findViewById(R.id.btn_control_stop).performClick();
		SeekBar bar = (SeekBar) player.findViewById(R.id.seekbar_progress);
		int stoppedAt = bar.getProgress();
		idle(5000);
		assertEquals(stoppedAt, bar.getProgress());
		// Stop must freeze the position (five more seconds change nothing) and finish the
		// activity.
		assertTrue(player.isFinishing());
	}

	@Test
	public void aFileThatCannotBeOpenedClosesThePlayer() {
		// Opening this source throws IOException from setDataSource. The player must close instead
		// of staying on an empty screen.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Movies/missing.mp4"), new IOException("no such file"));
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/Movies/missing.mp4"), "video/mp4");
		assertTrue(open(view).isFinishing());
	}

	@Test
	public void viewIntentKeepsTheSchemeExceptForFilesAndNoUrlFinishesAtOnce() {
		// Each pair holds a VIEW intent's URI and the source the player must open. A file URI
		// becomes its decoded path ("%20" becomes a space), while http and content URIs pass
		// through as they are.
		String[][] cases = {
				{"file:///sdcard/Movies/my%20clip.mp4", "/sdcard/Movies/my clip.mp4"},
				{"http://media.example/clip.mp4", "http://media.example/clip.mp4"},
				{"content://media/external/video/media/7", "content://media/external/video/media/7"}};
		for (String[] c : cases) {
			media(c[1]);
			Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(c[0]), "video/mp4");
			PlayerActivity player = open(view);
			// The prepare logo is hidden only once playback starts, so GONE shows that the
			// expected source was opened. Passing the URI as the message names the failing case.
			assertEquals(c[0], View.GONE, player.findViewById(R.id.iv_prepare_logo).getVisibility());
		}
		Intent content = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(cases[2][0]), "video/mp4");
		// The manifest must route a content VIEW intent for video to PlayerActivity.
		assertEquals(PlayerActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(content, 0).activityInfo.name);

		// An intent carrying neither data nor PLAY_URL must finish the player at once.
		assertTrue(Robolectric.buildActivity(PlayerActivity.class, new Intent()).setup().get().isFinishing());
	}

	/** A finger's swipe from (x0, y0) to (x1, y1) in ten moves. */
	private static void swipe(PlayerActivity player, float x0, float y0, float x1, float y1) {
		// Every event shares one down time, and each move comes 10 ms after the last. The ten
		// moves split the path into equal tenths, and the finger lifts at 110 ms.
		long t = SystemClock.uptimeMillis();
		player.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			player.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		player.onTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
		// One second of idling lets any work the gesture posted run before the test asserts.
		idle(1000);
	}

	@Test
	public void swipesMoveVolumeBrightnessAndPositionByTheirLengthFromWhereTheyStood() {
		media("/sdcard/Movies/clip.mp4");
		Application app = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// A system brightness of 102 out of 255 is 0.4, the window brightness the swipe starts
		// from.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		PlayerActivity player = open(new Intent().putExtra("PLAY_URL", "/sdcard/Movies/clip.mp4"));
		idle(3000);
		// Pausing keeps the position still, so only the horizontal swipe moves it.
		player.findViewById(R.id.btn_control_play_pause).performClick();
		float w = Util.getScreenWidth(app), h = Util.getScreenHeight(app);

		// A vertical swipe on the right half covers 70% of the height (0.85h to 0.15h). It must
		// raise the volume from 5 by int(0.175 × max), a quarter of that fraction of the maximum
		// volume.
		swipe(player, 0.75f * w, 0.85f * h, 0.75f * w, 0.15f * h);
		assertEquals(5 + (int) (0.175f * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		swipe(player, 0.25f * w, 0.85f * h, 0.25f * w, 0.15f * h);
		// The same swipe on the left half must raise the brightness from 0.4 by 0.0875, an eighth
		// of the 0.7 swept.
		assertEquals(0.4f + 0.0875f, player.getWindow().getAttributes().screenBrightness, 0.001f);
		SeekBar bar = (SeekBar) player.findViewById(R.id.seekbar_progress);
		int at = bar.getProgress();
		swipe(player, 0.1f * w, 0.5f * h, 0.9f * w, 0.5f * h);
		// A horizontal swipe across 80% of the width must move the position forward by 4,500 ms
		// from where it was, within 1 ms.
		assertEquals(at + 4500, bar.getProgress(), 1);
	}

	@Test
	public void leavingWhileThePreparedNewsIsQueuedIsNoCrashAndTheNextSurfacePlays() {
		media("/sdcard/Movies/clip.mp4");
		// The surface is driven by hand here because `open` would create it and idle in one step.
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("PLAY_URL", "/sdcard/Movies/clip.mp4")).setup().get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.player_surface_def);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
			// The prepared call is queued while the surface exists. The surface is then destroyed
			// before the main looper runs that call.
			player.onPrepared(null);
			callback.surfaceDestroyed(surface.getHolder());
		}
		idle(100);
		// Handling the queued prepared call with no surface must not crash or start playback, so
		// the logo stays up.
		assertEquals(View.VISIBLE, player.findViewById(R.id.iv_prepare_logo).getVisibility());
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		idle(100);
		// A new surface must still get the prepared clip playing, which hides the logo.
		assertEquals(View.GONE, player.findViewById(R.id.iv_prepare_logo).getVisibility());
	}
}
