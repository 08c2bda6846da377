/*
 * Checks the home screen's wiring. Each of the eight feed buttons must start its own screen, and
 * the Pinterest button must open a page. A scan result must open the scanned address only when it
 * comes with the expected request code and RESULT_OK.
 */
package com.quatetro.timholtz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeScreenTest extends AppTestCase {
	@Test
	public void eachButtonOpensItsScreen() {
		TimHoltzAppActivity home = Robolectric.buildActivity(TimHoltzAppActivity.class).setup().get();
		// buttons and screens are paired by index, so both arrays must keep the same order.
		int[] buttons = { R.id.btn_blog, R.id.btn_videos, R.id.btn_calendar, R.id.btn_inventory, R.id.btn_products,
				R.id.btn_wishlist, R.id.btn_facebook, R.id.btn_twitter };
		Class<?>[] screens = { BlogFeedActivity.class, YouTubePlaylistsActivity.class, CalendarFeedActivity.class,
				InventoryActivity.class, ProductsFeedActivity.class, WishListActivity.class, FacebookActivity.class,
				TwitterActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes the oldest started intent not yet read, so each click
			// is checked against its own intent.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		home.findViewById(R.id.btn_pinterest).performClick();
		assertOpens(home, "http://www.pinterest.com/sampleuser/");
	}

	@Test
	public void scanResultOpensTheScannedAddress() {
		TimHoltzAppActivity home = Robolectric.buildActivity(TimHoltzAppActivity.class).setup().get();
		Intent scan = new Intent().putExtra("SCAN_RESULT", "http://shop.example/product/101");
		// 49374 is the request code the home screen checks for a scan result.
		home.onActivityResult(49374, Activity.RESULT_OK, scan);
		assertOpens(home, "http://shop.example/product/101");

		// Neither a cancelled result nor a different request code may start anything, which the
		// null below confirms.
		home.onActivityResult(49374, Activity.RESULT_CANCELED, scan);
		home.onActivityResult(1, Activity.RESULT_OK, scan);
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
