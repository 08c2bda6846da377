/*
 * Exercises the model classes apart from any screen: category and product feeds parsed from JSON
 * text, sorting in product and playlist feeds, a playlist download through NetworkHandler, the
 * have and want flags of TimHoltzDataFetcher, and a download made after the feed.server setting is
 * cleared.
 */
package com.quatetro.timholtz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quatetro.timholtz.model.NetworkHandler;
import com.quatetro.timholtz.model.ProductCategoryFeed;
import com.quatetro.timholtz.model.ProductItem;
import com.quatetro.timholtz.model.ProductItemFeed;
import com.quatetro.timholtz.model.TimHoltzDataFetcher;
import com.quatetro.timholtz.model.YouTubeFeed;
import com.quatetro.timholtz.model.YouTubePlaylistEntry;
import com.quatetro.timholtz.model.YouTubePlaylistFeed;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.util.Arrays;

public class ModelTest extends AppTestCase {
	@Test
	public void categoryFeedLooksUpRootsAndChildrenAndSurvivesItsString() {
		// Ids and counts arrive both as numbers and as strings, and one name holds an HTML entity,
		// so parsing must accept both forms.
		ProductCategoryFeed feed = new ProductCategoryFeed("["
				+ "{\"id\":1,\"name\":\"Books\",\"slug\":\"b\",\"parent\":\"0\",\"count\":1,\"img\":\"\"},"
				+ "{\"id\":2,\"name\":\"Inks\",\"slug\":\"i\",\"parent\":\"0\",\"count\":1,\"img\":\"\"},"
				+ "{\"id\":\"3\",\"name\":\"Pads &amp; Refills\",\"slug\":\"p\",\"parent\":\"2\",\"count\":\"4\",\"img\":\"\"}]");
		// Books and Inks both have parent "0", yet only one root is expected: Inks, the one with a
		// child.
		assertEquals(1, feed.getRootItems().size());
		assertEquals("Inks", feed.getRootItems().get(0).getName());
		// getItem(1) is Inks by list position, and its child's name comes back with "&amp;"
		// decoded to "&".
		assertEquals("Pads & Refills", feed.getCategoriesFromParent(feed.getItem(1)).get(0).getName());
		assertEquals("3", feed.getCategoriesFromParentID("2").get(0).getProdCatID());
		// A leaf category gives an empty list, not null.
		assertEquals(0, feed.getCategoriesFromParentID("3").size());

		// The text form parses back into a feed with all three items, and the count given as the
		// string "4" stays "4".
		ProductCategoryFeed copy = new ProductCategoryFeed(feed.toString());
		assertEquals(3, copy.getItemCount());
		assertEquals("4", copy.getItem(2).getCount());
		// Text that isn't JSON leaves an empty feed, and that feed's toString returns null.
		ProductCategoryFeed broken = new ProductCategoryFeed("not json");
		assertEquals(0, broken.getItemCount());
		assertNull(broken.toString());
	}

	@Test
	public void productFeedSortsByTitleCaseSensitively() throws Exception {
		JSONArray array = new JSONArray();
		for (String title : new String[] { "apple", "Zebra", "Mango" }) {
			array.put(new JSONObject().put("id", 1).put("title", title).put("img", "a b.jpg").put("local", 1).put("link", ""));
		}
		ProductItemFeed feed = new ProductItemFeed(array);
		// Titles compare by UTF-16 code, so capitals come first: 'M' (77), then 'Z' (90), then 'a'
		// (97).
		assertEquals(Arrays.asList("Mango", "Zebra", "apple"),
				Arrays.asList(feed.getItem(0).getTitle(), feed.getItem(1).getTitle(), feed.getItem(2).getTitle()));
		assertEquals("a%20b.jpg", feed.getItem(0).getImgURL());
		// Built from the array's text, the feed keeps the input order, so apple stays first; this
		// also shows the earlier constructor left the array itself unsorted.
		assertEquals("apple", new ProductItemFeed(array.toString()).getItem(0).getTitle());
	}

	@Test
	public void playlistFeedSortsUsingOrderArray() {
		YouTubePlaylistFeed feed = new YouTubePlaylistFeed();
		for (String title : new String[] { "C", "A", "B" }) {
			YouTubePlaylistEntry entry = new YouTubePlaylistEntry();
			entry.setTitle(title);
			feed.addItem(entry);
		}
		// Names match ignoring case, so "a" puts A first and "B" puts B next, while C, which is
		// not listed, ends up last.
		feed.sortUsingOrderArray(new java.util.ArrayList<>(Arrays.asList("a", "B")));
		assertEquals(Arrays.asList("A", "B", "C"),
				Arrays.asList(feed.getItem(0).getTitle(), feed.getItem(1).getTitle(), feed.getItem(2).getTitle()));
		feed.sortUsingOrderArray(new java.util.ArrayList<>(Arrays.asList("x", "y", "z", "c")));
		assertEquals(Arrays.asList("A", "B", "C"),
				Arrays.asList(feed.getItem(0).getTitle(), feed.getItem(1).getTitle(), feed.getItem(2).getTitle()));
	}

	@Test
	public void playlistTakesItsTitleFromTheFeed() throws Exception {
		YouTubeFeed feed = NetworkHandler.sharedInstance().getYouTubePlaylist("http://gdata.youtube.com/feeds/api/playlists/PL1");
		assertEquals("Techniques", feed.getTitle());
	}

	@Test
	public void productFlagsAreKeptApartAndNeedAnActivity() throws Exception {
		TimHoltzDataFetcher fetcher = new TimHoltzDataFetcher();
		ProductItem product = new ProductItem(new JSONObject("{\"id\":7,\"title\":\"T\",\"img\":\"\",\"local\":1,\"link\":\"\"}"));
		fetcher.setWantProduct(product, true);
		// With no prefsActivity set, the flag is not stored.
		assertFalse(fetcher.wantProduct(product));

		fetcher.prefsActivity = Robolectric.buildActivity(Activity.class).get();
		fetcher.setWantProduct(product, true);
		assertTrue(fetcher.wantProduct(product));
		assertFalse(fetcher.haveProduct(product));
		fetcher.setHaveProduct(product, true);
		// Have and want are separate flags: clearing want leaves have set.
		fetcher.setWantProduct(product, false);
		assertTrue(fetcher.haveProduct(product));
		assertFalse(fetcher.wantProduct(product));
	}

	@Test
	public void downloadsKeepTheirAddressWhenNoFeedServerIsSet() throws Exception {
		// The address is read before it is cleared, so the URL already names the server and
		// openStream has to use it as given.
		String server = System.getProperty("feed.server");
		System.clearProperty("feed.server");
		try (InputStream in = NetworkHandler.openStream(server + "/about.html")) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("mixed media artist"));
		}
	}
}
