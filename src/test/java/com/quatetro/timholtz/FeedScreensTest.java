/*
 * Drives each feed screen against the sample server that AppTestCase sets up. It checks the rows
 * each screen builds, the addresses it opens and what it does when a download fails or finds
 * nothing. Screens are opened through home screen buttons, and rows waits for the list to fill and
 * lays it out so getChildAt works. assertNoResults waits until the empty label shows the screen's
 * no-results string, then checks that the latest toast had that same string.
 */
package com.quatetro.timholtz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class FeedScreensTest extends AppTestCase {
	/**
	 * A fresh empty folder for each test; serve points the app at it so downloads fail or find
	 * only the files written here.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void blogListsPostsAndOpensTheirLinks() throws Exception {
		BlogFeedActivity blog = openFromHome(R.id.btn_blog, BlogFeedActivity.class);
		ListView list = rows(blog);
		assertEquals(2, list.getChildCount());
		// The sample pubdate parses and is reformatted as month name, day and year.
		assertEquals("January 7, 2012", text(list.getChildAt(0), R.id.blog_timestamp));
		assertEquals("New Distress Colors", text(list.getChildAt(0), R.id.blog_title));
		WebView description = list.getChildAt(0).findViewById(R.id.blog_description);
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Three new <b>Distress</b> colors"));
		// This post's date does not parse, so the raw text shows.
		assertEquals("sometime soon", text(list.getChildAt(1), R.id.blog_timestamp));

		// Clicking the row opens its post's link.
		list.getChildAt(1).performClick();
		assertOpens(blog, "http://blog.example/2012/01/tag-of-the-month/");
		long now = SystemClock.uptimeMillis();
		// A touch that ends on the description WebView also opens that post's link.
		shadowOf(description).getOnTouchListener().onTouch(description, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertOpens(blog, "http://blog.example/2012/01/new-distress-colors/");
	}

	@Test
	public void calendarListsEventsAndOpensTheirLinks() throws Exception {
		CalendarFeedActivity calendar = openFromHome(R.id.btn_calendar, CalendarFeedActivity.class);
		ListView list = rows(calendar);
		assertEquals(2, list.getChildCount());
		assertEquals("Creativation Show", text(list.getChildAt(0), R.id.calendar_title));
		assertEquals("February 3, 2012", text(list.getChildAt(0), R.id.calendar_date));
		assertEquals("Phoenix, AZ", text(list.getChildAt(0), R.id.calendar_location));
		// Calendar rows open through the list's item click rather than a click on the row view.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertOpens(calendar, "http://shop.example/events/creativation");
	}

	@Test
	public void facebookListsPosts() throws Exception {
		ListView list = rows(openFromHome(R.id.btn_facebook, FacebookActivity.class));
		assertEquals(2, list.getChildCount());
		assertEquals("January 7, 2012", text(list.getChildAt(0), R.id.txt_facebook_timestamp));
		assertEquals("Sample Crafter", text(list.getChildAt(0), R.id.txt_facebook_username));
		WebView content = list.getChildAt(0).findViewById(R.id.web_fb_content);
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("weekend <b>workshop</b>"));
	}

	@Test
	public void twitterListsTweets() throws Exception {
		ListView list = rows(openFromHome(R.id.btn_twitter, TwitterActivity.class));
		assertEquals(2, list.getChildCount());
		assertEquals("January 9, 2012", text(list.getChildAt(0), R.id.txt_twitter_timestamp));
		assertEquals("sampleuser", text(list.getChildAt(0), R.id.txt_twitter_username));
		// The content is the item's description, which in the sample feed still begins with the
		// account name; the username is cut from the title before ": ".
		assertEquals("sampleuser: Off to the studio & the shop today", text(list.getChildAt(0), R.id.txt_twitter_content));
	}

	@Test
	public void aboutMeShowsThePageText() throws Exception {
		AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		TextView text = about.findViewById(R.id.about_me_txt);
		waitFor(() -> text.getText().toString().contains("I am a mixed media artist"));
	}

	@Test
	public void screensClosedWhileLoadingCloseTheirDialog() {
		// A no-op executor keeps each download from running, so each dialog is still showing when
		// its screen is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(download -> { });
		for (Class<? extends Activity> screen : Arrays.asList(AboutMeActivity.class, YouTubePlaylistActivity.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// Destroying must dismiss the dialog itself, since no download will finish to do it.
			controller.pause().stop().destroy();
			assertFalse(loading.isShowing());
		}
	}

	@Test
	public void emptyTwitterFeedShowsNoResults() throws Exception {
		// The file sits at the path of the Twitter address, the part openStream keeps when
		// feed.server is set.
		File feed = new File(folder.getRoot(), "1/statuses/user_timeline.rss");
		feed.getParentFile().mkdirs();
		// A valid channel with no item elements parses to an empty feed rather than failing.
		Files.writeString(feed.toPath(), "<rss version=\"2.0\"><channel><title>none</title></channel></rss>");
		serve(folder.getRoot());
		assertNoResults(openFromHome(R.id.btn_twitter, TwitterActivity.class), R.string.twit_no_results);
	}

	@Test
	public void failedDownloadsShowNoResults() throws Exception {
		// An empty folder makes every download fail.
		serve(folder.getRoot());
		assertNoResults(openFromHome(R.id.btn_blog, BlogFeedActivity.class), R.string.blog_no_results);
		assertNoResults(openFromHome(R.id.btn_calendar, CalendarFeedActivity.class), R.string.cal_no_results);
		assertNoResults(openFromHome(R.id.btn_facebook, FacebookActivity.class), R.string.fb_no_results);
		assertNoResults(openFromHome(R.id.btn_twitter, TwitterActivity.class), R.string.twit_no_results);
		assertNoResults(openFromHome(R.id.btn_products, ProductsFeedActivity.class), R.string.root_cat_no_results);
		assertNoResults(openFromHome(R.id.btn_inventory, InventoryActivity.class), R.string.root_cat_no_results);
		assertNoResults(openFromHome(R.id.btn_wishlist, WishListActivity.class), R.string.root_cat_no_results);
		// The playlists screen is checked by the start of its empty label alone.
		Activity videos = openFromHome(R.id.btn_videos, YouTubePlaylistsActivity.class);
		waitFor(() -> emptyText(videos).startsWith("There were no playlists found."));
		// The about screen is checked by its toast alone.
		Robolectric.buildActivity(AboutMeActivity.class).setup();
		waitFor(() -> ShadowToast.showedToast(appString(R.string.about_me_no_results)));
	}

	/**
	 * Reads the label the list shows when it has no rows.
	 */
	private static String emptyText(Activity screen) {
		return ((TextView) screen.findViewById(android.R.id.empty)).getText().toString();
	}

	/**
	 * Reads strings from the app, so the checks follow its resources.
	 */
	private static String appString(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Both the empty label and the latest toast must carry the same string.
	 */
	private static void assertNoResults(Activity screen, int message) throws InterruptedException {
		waitFor(() -> emptyText(screen).equals(appString(message)));
		assertEquals(appString(message), ShadowToast.getTextOfLatestToast());
	}
}
