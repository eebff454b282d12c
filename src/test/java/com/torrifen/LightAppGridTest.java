/*
 * Robolectric tests of the home page's light-app grid, a DragGridView with a DragAdapter, and of
 * BrowserAddLightAppActivity, which adds tiles. Gestures are built by hand. longPress sends a down
 * event at a tile's centre and idles past the long-press timeout, move sends one event at another
 * view's centre, and finishAnimation plays a tile's animation to its end so work tied to its end
 * runs. Stored tiles are read through DcbBroProviderWrapper with mResolver, and desktop lists the
 * titles whose isDeskTop is 1. This lets the tests compare what is stored with the grid's order,
 * which titles reads from the laid-out children.
 */
package com.torrifen;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dalritec.DatabaseHandler;
import com.dalritec.pojo.BookmarkItem;
import com.dalritec.pojo.HistoryItem;
import com.torrifen.browser.BrowserActivity;
import com.torrifen.browser.adapter.DragAdapter;
import com.torrifen.browser.lightapp.BrowserAddLightAppActivity;
import com.torrifen.browser.provider.DcbBroProviderWrapper;
import com.torrifen.browser.view.DragGridView;
import com.torrifen.browserincognito.BrowserActivityIncognito;
import com.torrifen.market.entity.LightApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lordera.torrifen.speed.R;

import static com.torrifen.HomeTestSupport.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightAppGridTest {

	/**
	 * The application's resolver reaches the same provider the activities write to, so the tests
	 * can read tile rows directly.
	 */
	private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void builtInTilesShowAndOpenAndAddOpensTheAddScreen() {
		BrowserActivity browser = HomeTestSupport.startBrowser();
		DragGridView grid = (DragGridView) browser.findViewById(R.id.dragGridView);
		// Six built-in tiles plus the Add tile make seven adapter items.
		assertEquals(7, grid.getAdapter().getCount());
		assertEquals(Arrays.asList("Google", "YouTube", "Wikipedia", "Amazon", "Facebook", "Twitter", "Add"), titles(grid));

		// Child 1 is YouTube, so its URL is the one loaded.
		grid.getChildAt(1).performClick();
		assertEquals("https://m.youtube.com/", lastUrl(browser));

		// The last child, 6, is Add, and it starts the add screen instead of loading a page.
		grid.getChildAt(6).performClick();
		assertEquals(BrowserAddLightAppActivity.class.getName(),
				shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editModeShakesDeletesReordersAndKeepsTheOrder() {
		BrowserActivity browser = HomeTestSupport.startBrowser();
		DragGridView grid = (DragGridView) browser.findViewById(R.id.dragGridView);
		DragAdapter adapter = (DragAdapter) grid.getAdapter();
		View editDone = browser.findViewById(R.id.layout_editdown);

		// Long-pressing Wikipedia, child 2, turns on edit mode: the adapter shakes and the done
		// bar shows.
		longPress(grid, 2);
		assertTrue(adapter.isShake());
		assertEquals(View.VISIBLE, editDone.getVisibility());
		// the lifted Wikipedia follows the finger onto Google's place
		move(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(0));
		// Lifting the finger drops Wikipedia into Google's place, and 100 ms of idling lets the
		// move settle. Only six titles come back because the Add tile is not among the children in
		// edit mode. Child 3 must still carry an animation after the move.
		move(grid, MotionEvent.ACTION_UP, grid.getChildAt(0));
		idle(100);
		assertEquals(Arrays.asList("Wikipedia", "Google", "YouTube", "Amazon", "Facebook", "Twitter"), titles(grid));
		assertNotNull(grid.getChildAt(3).getAnimation());

		// X on YouTube: the tile shrinks away, then leaves the grid
		View del = grid.getChildAt(2).findViewById(R.id.tv_lightapp_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		// The tile is removed only when its shrink animation ends. finishAnimation plays it out,
		// and idle(0) runs what its end posted.
		finishAnimation(grid.getChildAt(2));
		idle(0);
		assertEquals(Arrays.asList("Wikipedia", "Google", "Amazon", "Facebook", "Twitter"), titles(grid));

		editDone.performClick();
		assertFalse(adapter.isShake());
		assertEquals(View.GONE, editDone.getVisibility());
		// Ending edit mode stores the new order, so the desktop rows match the grid without
		// YouTube.
		assertEquals(Arrays.asList("Wikipedia", "Google", "Amazon", "Facebook", "Twitter"), desktop());
		// a built-in tile is only hidden, so the add screen can bring it back
		assertEquals(0, DcbBroProviderWrapper.getCommendList(mResolver, "title = 'YouTube'").get(0).getIsDeskTop());

		// Back also ends edit mode
		longPress(grid, 0);
		// In edit mode, back only ends editing, which shows as the adapter no longer shaking.
		assertTrue(adapter.isShake());
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(adapter.isShake());
	}

	@Test
	public void addScreenPutsANewTileOnTheDesktopAndRefusesARepeat() {
		// The controller is kept so the browser can be stopped while the add screen runs and
		// resumed afterwards.
		ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
		BrowserActivity browser = controller.get();
		DragGridView grid = (DragGridView) browser.findViewById(R.id.dragGridView);
		grid.getChildAt(6).performClick();
		Intent addIntent = shadowOf(browser).getNextStartedActivity();
		controller.pause().stop();

		BrowserAddLightAppActivity add = Robolectric.buildActivity(BrowserAddLightAppActivity.class, addIntent).setup().get();
		Button addButton = (Button) add.findViewById(R.id.addurlbutton);
		// The add button is enabled only once both the title and the URL hold text.
		assertFalse(addButton.isEnabled());
		((EditText) add.findViewById(R.id.text_edit)).setText("Example");
		assertFalse(addButton.isEnabled());
		((EditText) add.findViewById(R.id.url_edittext)).setText("https://example.com/");
		assertTrue(addButton.isEnabled());
		addButton.performClick();
		assertTrue(add.isFinishing());

		// Restarting and resuming the browser reloads the grid, so the new tile shows just before
		// Add.
		controller.restart().start().resume();
		idle(100);
		assertEquals(Arrays.asList("Google", "YouTube", "Wikipedia", "Amazon", "Facebook", "Twitter", "Example", "Add"), titles(grid));

		// A second add screen with Google's URL is refused with the repeated-entry toast and stays
		// open. The desktop keeps seven rows, which with Add makes eight grid items.
		BrowserAddLightAppActivity again = Robolectric.buildActivity(BrowserAddLightAppActivity.class, addIntent).setup().get();
		((EditText) again.findViewById(R.id.text_edit)).setText("Google again");
		((EditText) again.findViewById(R.id.url_edittext)).setText("https://www.google.com/");
		again.findViewById(R.id.addurlbutton).performClick();
		assertEquals(browser.getString(R.string.nav_addlightapp_repeated), ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		assertEquals(8, desktop().size() + 1);
	}

	@Test
	public void addingAHiddenBuiltInBringsItBack() {
		// Deleting Twitter with false takes it off the desktop, yet adding the same title and URL
		// later must bring back that row with the same id instead of inserting a new one.
		LightApp twitter = DcbBroProviderWrapper.getCommendList(mResolver, "title = 'Twitter'").get(0);
		DcbBroProviderWrapper.deleteCommend(mResolver, twitter.get_id(), false);
		assertFalse(desktop().contains("Twitter"));

		BrowserAddLightAppActivity add = Robolectric.buildActivity(BrowserAddLightAppActivity.class).setup().get();
		((EditText) add.findViewById(R.id.text_edit)).setText("Twitter");
		((EditText) add.findViewById(R.id.url_edittext)).setText("https://mobile.twitter.com/");
		add.findViewById(R.id.addurlbutton).performClick();
		assertTrue(add.isFinishing());
		// Exactly one row has Twitter's link, and its id matches the one deleted earlier.
		List<LightApp> rows = DcbBroProviderWrapper.getCommendList(mResolver, "link = 'https://mobile.twitter.com/'");
		assertEquals(1, rows.size());
		assertEquals(twitter.get_id(), rows.get(0).get_id());
		assertTrue(desktop().contains("Twitter"));
	}

	@Test
	public void pickersOfBuiltInsBookmarksAndHistoryFillTheForm() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// One bookmark and one history row are written before the add screen starts, so each
		// picker lists exactly one entry.
		db.insertBookmark(new BookmarkItem("Kept page", "https://kept.example/", null));
		db.insertHistory(new HistoryItem("Seen page", "https://seen.example/", System.currentTimeMillis(), null, 1));

		BrowserAddLightAppActivity add = Robolectric.buildActivity(BrowserAddLightAppActivity.class).setup().get();
		EditText title = (EditText) add.findViewById(R.id.text_edit);
		EditText url = (EditText) add.findViewById(R.id.url_edittext);

		// Clicking position 2 of the built-ins picker fills the title and URL fields with
		// Wikipedia.
		ListView builtIns = (ListView) pickerList(add, R.id.fragment_lightapp_commend);
		builtIns.performItemClick(builtIns.getAdapter().getView(2, null, builtIns), 2, 2);
		idle(0);
		assertEquals("Wikipedia", title.getText().toString());
		assertEquals("https://en.m.wikipedia.org/", url.getText().toString());

		ListView bookmarks = (ListView) pickerList(add, R.id.fragment_lightapp_bookmark);
		assertEquals(1, bookmarks.getAdapter().getCount());
		bookmarks.performItemClick(bookmarks.getAdapter().getView(0, null, bookmarks), 0, 0);
		idle(0);
		assertEquals("Kept page", title.getText().toString());
		assertEquals("https://kept.example/", url.getText().toString());

		ExpandableListView history = (ExpandableListView) pickerList(add, R.id.fragment_lightapp_history);
		assertEquals(1, history.getExpandableListAdapter().getChildrenCount(0));
		// History is grouped, and group 0, child 0 is the seeded row. Its child view handles the
		// click itself, which fills the form.
		history.getExpandableListAdapter().getChildView(0, 0, true, null, history).performClick();
		idle(0);
		assertEquals("Seen page", title.getText().toString());
		assertEquals("https://seen.example/", url.getText().toString());
		// With both fields filled by the pickers, the add button is enabled.
		assertTrue(add.findViewById(R.id.addurlbutton).isEnabled());
	}

	/**
	 * Finds the picker fragment by its container id, then the shared listview id inside that
	 * fragment's view.
	 */
	private static View pickerList(BrowserAddLightAppActivity add, int fragmentId) {
		return add.getSupportFragmentManager().findFragmentById(fragmentId).getView().findViewById(R.id.listview);
	}

	/**
	 * Queries rows with isDeskTop = 1 in the provider's order and collects their titles.
	 */
	private List<String> desktop() {
		List<String> out = new ArrayList<String>();
		for (LightApp app : DcbBroProviderWrapper.getCommendList(mResolver, "isDeskTop = 1")) out.add(app.getTitle());
		return out;
	}

	/**
	 * Idles first so pending adapter changes are laid out. Only laid-out children are read, so the
	 * list is what the grid currently shows.
	 */
	private static List<String> titles(DragGridView grid) {
		idle(0);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			out.add(((android.widget.TextView) grid.getChildAt(i).findViewById(R.id.tv_lightapp_name)).getText().toString());
		}
		return out;
	}

	/**
	 * Sends a down event at the tile, then moves the clock 100 ms past the long-press timeout so
	 * the long-press callback runs.
	 */
	private static void longPress(DragGridView grid, int position) {
		idle(0);
		move(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(position));
		idle(ViewConfiguration.getLongPressTimeout() + 100);
	}

	/**
	 * Down time and event time are both now. The point is the centre of the view's bounds in grid
	 * coordinates: a tile at left 0 and width 100 gives x 50. The event is recycled after
	 * dispatch.
	 */
	private static void move(DragGridView grid, int action, View to) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, to.getLeft() + to.getWidth() / 2f, to.getTop() + to.getHeight() / 2f, 0);
		grid.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Plays the frames of a view's animation to its end, as drawing would. */
	private static void finishAnimation(View view) {
		// The first getTransformation call starts the animation at now. The second, at now plus
		// its duration plus 1 ms, lies past its end, which finishes it and runs its end handling.
		Animation animation = view.getAnimation();
		long now = AnimationUtils.currentAnimationTimeMillis();
		animation.getTransformation(now, new Transformation());
		animation.getTransformation(now + animation.getDuration() + 1, new Transformation());
	}

	/**
	 * Moves the main looper clock by the given time and runs the tasks due; 0 runs only what is
	 * already due.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void twoQuickDeletesRemoveTheTwoTappedTiles() {
		BrowserActivity browser = HomeTestSupport.startBrowser();
		DragGridView grid = (DragGridView) browser.findViewById(R.id.dragGridView);
		longPress(grid, 0);
		move(grid, MotionEvent.ACTION_UP, grid.getChildAt(0));
		idle(100);
		// Both tile views are taken before either delete, so the second tap hits Wikipedia while
		// the first delete is still running. Amazon must remain on the desktop afterwards.
		View youTube = grid.getChildAt(1), wikipedia = grid.getChildAt(2);
		youTube.findViewById(R.id.tv_lightapp_del).performClick();
		wikipedia.findViewById(R.id.tv_lightapp_del).performClick();
		finishAnimation(youTube);
		finishAnimation(wikipedia);
		idle(0);
		assertEquals(Arrays.asList("Google", "Amazon", "Facebook", "Twitter"), titles(grid));
		assertEquals(1, DcbBroProviderWrapper.getCommendList(mResolver, "title = 'Amazon' and isDeskTop = 1").size());
	}

	@Test
	public void twoQuickDeletesInTheIncognitoGridRemoveTheTwoTappedSites() {
		// The incognito grid writes to the same provider, so after two quick deletes the desktop
		// rows must match the four tiles left.
		BrowserActivityIncognito incognito = Robolectric.buildActivity(BrowserActivityIncognito.class).setup().get();
		DragGridView grid = (DragGridView) incognito.findViewById(R.id.dragGridView);
		longPress(grid, 0);
		move(grid, MotionEvent.ACTION_UP, grid.getChildAt(0));
		idle(100);
		View google = grid.getChildAt(0);
		View youtube = grid.getChildAt(1);
		google.findViewById(R.id.tv_lightapp_del).performClick();
		youtube.findViewById(R.id.tv_lightapp_del).performClick();
		finishAnimation(google);
		finishAnimation(youtube);
		assertEquals(Arrays.asList("Wikipedia", "Amazon", "Facebook", "Twitter"), titles(grid));
		assertEquals(Arrays.asList("Wikipedia", "Amazon", "Facebook", "Twitter"), desktop());
	}
}
