/*
 * Drives the product screens under Robolectric from the home screen through AppTestCase helpers.
 * It taps list rows, reads what the adapters hold, follows each started activity, and checks the
 * CraftPrefs flags and the e-mail intents. Flags are stored under "have" or "want" plus the
 * product id, so presetting those keys decides what the inventory and wishlist screens list.
 */
package com.quatetro.timholtz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quatetro.timholtz.model.ProductCategoryItem;
import com.quatetro.timholtz.model.ProductItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductsTest extends AppTestCase {
	/**
	 * Root category names in list order; the products, inventory and wishlist screens each show
	 * this same list.
	 */
	private static final List<String> ROOTS = Arrays.asList("Ranger Ink Products", "Idea-ology Products",
			"Stampers Anonymous Products", "Sizzix Products", "Tonic Studios Products", "Core\ufffddinations Products",
			"Accessories", "Clearance");

	/**
	 * A fresh empty folder for each test; serving it leaves the feeds without any data files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Clicks the row's view at that position, then returns the activity of the given class that
	 * next finds started from the screen; getChildAt counts only rows that are laid out, so the
	 * position must be on screen.
	 */
	private static <T extends Activity> T tap(Activity screen, int position, Class<T> screenClass) throws InterruptedException {
		ListView list = rows(screen);
		list.performItemClick(list.getChildAt(position), position, 0);
		return next(screen, screenClass);
	}

	/**
	 * Reads the adapter rather than the row views, so rows off screen count too; an item that is
	 * neither a ProductItem nor a ProductCategoryItem would fail the cast.
	 */
	private static List<String> names(Activity screen) throws InterruptedException {
		ListAdapter adapter = rows(screen).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			names.add(item instanceof ProductItem ? ((ProductItem) item).getTitle() : ((ProductCategoryItem) item).getName());
		}
		return names;
	}

	private static SharedPreferences craftPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("CraftPrefs", Context.MODE_PRIVATE);
	}

	/**
	 * Asserts that the chosen intent is a send, then returns its body text.
	 */
	private static String emailedText(Activity screen) {
		Intent email = chosen(screen);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		return email.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void categoriesOpenLevelAfterLevelAndUnwindHome() throws Exception {
		ProductsFeedActivity products = openFromHome(R.id.btn_products, ProductsFeedActivity.class);
		assertEquals(ROOTS, names(products));
		ImageView image = rows(products).getChildAt(0).findViewById(R.id.root_cat_img);
		// The image arrives later, so the test polls until it shows.
		waitFor(() -> showsLoadedImage(image));

		ProductsCategoryActivity ranger = tap(products, 0, ProductsCategoryActivity.class);
		assertEquals(Arrays.asList("Distress Inks", "Ranger Tools"), names(ranger));
		// The row's own view is checked too, not only the adapter.
		assertEquals("Ranger Tools", text(rows(ranger).getChildAt(1), R.id.cat_name));
		ProductsCategoryActivity tools = tap(ranger, 1, ProductsCategoryActivity.class);
		assertEquals(Arrays.asList("Blending Tools"), names(tools));
		ProductsListActivity blending = tap(tools, 0, ProductsListActivity.class);
		assertEquals(Arrays.asList("Ink Blending Foam", "Mini Ink Blending Tool"), names(blending));

		// Robolectric doesn't pass results back on its own, so each parent gets its child's result
		// code by hand, deepest first; all four finishing shows that the logo unwinds to home.
		blending.findViewById(R.id.logo_btn).performClick();
		tools.onActivityResult(0, shadowOf(blending).getResultCode(), null);
		ranger.onActivityResult(0, shadowOf(tools).getResultCode(), null);
		products.onActivityResult(0, shadowOf(ranger).getResultCode(), null);
		assertTrue(blending.isFinishing() && tools.isFinishing() && ranger.isFinishing() && products.isFinishing());
	}

	@Test
	public void categoryWithoutChildrenAndSearchOpenProductLists() throws Exception {
		ProductsFeedActivity products = openFromHome(R.id.btn_products, ProductsFeedActivity.class);
		// Position 6 is Accessories in ROOTS, and tapping it opens a product list directly.
		assertEquals(Arrays.asList("Adhesive Sheets", "Craft Sheet", "Stamp Cleaner"),
				names(tap(products, 6, ProductsListActivity.class)));
		products.findViewById(R.id.search_btn).performClick();
		// The search button lists ten products, drawn from every category.
		assertEquals(10, names(next(products, ProductsListActivity.class)).size());
	}

	@Test
	public void productListFiltersTogglesAndLoadsImages() throws Exception {
		ProductsFeedActivity products = openFromHome(R.id.btn_products, ProductsFeedActivity.class);
		ProductsListActivity inks = tap(tap(products, 0, ProductsCategoryActivity.class), 0, ProductsListActivity.class);
		assertEquals(Arrays.asList("Distress Ink Pad Antique Linen", "Distress Ink Pad Broken China",
				"Distress Ink Pad Vintage Photo"), names(inks));
		ListView list = rows(inks);
		ImageView linen = list.getChildAt(0).findViewById(R.id.prod_img);
		waitFor(() -> showsLoadedImage(linen));
		ImageView china = list.getChildAt(1).findViewById(R.id.prod_img);
		assertFalse(showsLoadedImage(china));

		EditText search = inks.findViewById(R.id.search_products);
		// Filtering ignores case, so "VINTAGE" matches "Vintage"; the list updates later, hence
		// the wait.
		search.setText("VINTAGE");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Distress Ink Pad Vintage Photo", ((ProductItem) list.getAdapter().getItem(0)).getTitle());
		search.setText("");
		waitFor(() -> list.getAdapter().getCount() == 3);

		// Row 0 is Antique Linen, product 102. A second tap clears the flag, and reading it with a
		// default of true shows the stored value is really false.
		View have = rows(inks).getChildAt(0).findViewById(R.id.have_btn);
		have.performClick();
		assertTrue(craftPrefs().getBoolean("have102", false));
		rows(inks).getChildAt(0).findViewById(R.id.have_btn).performClick();
		assertFalse(craftPrefs().getBoolean("have102", true));
		rows(inks).getChildAt(2).findViewById(R.id.want_btn).performClick();
		// Row 2 is Vintage Photo, product 101, and wanting it leaves have101 unset.
		assertTrue(craftPrefs().getBoolean("want101", false));
		assertFalse(craftPrefs().getBoolean("have101", false));
	}

	@Test
	public void searchAndEmailWaitForAFailedDownload() throws Exception {
		// With the empty folder served, the test waits for three toasts, one for each screen whose
		// download failed.
		serve(folder.getRoot());
		Activity products = openFromHome(R.id.btn_products, ProductsFeedActivity.class);
		Activity inventory = openFromHome(R.id.btn_inventory, InventoryActivity.class);
		// Built directly with the mode extra set to 1, rather than opened from home.
		Activity owned = Robolectric.buildActivity(ProductsListActivity.class, new Intent().putExtra("mode", 1)).setup().get();
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		products.findViewById(R.id.search_btn).performClick();
		inventory.findViewById(R.id.search_btn).performClick();
		owned.findViewById(R.id.email_btn).performClick();
		for (Activity screen : Arrays.asList(products, inventory, owned)) {
			// None of the taps starts a screen while the data is missing.
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}

	@Test
	public void keyboardOutHidesTheLogo() throws Exception {
		ProductsFeedActivity products = openFromHome(R.id.btn_products, ProductsFeedActivity.class);
		// A null view is enough for the click at position 6; the started intent is then built
		// under a controller so that configuration changes can be applied to it.
		rows(products).performItemClick(null, 6, 0);
		ActivityController<ProductsListActivity> controller = Robolectric.buildActivity(ProductsListActivity.class,
				shadowOf(products).getNextStartedActivity()).setup();
		View logo = controller.get().findViewById(R.id.logo_btn);
		Configuration config = new Configuration(controller.get().getResources().getConfiguration());
		config.keyboardHidden = Configuration.KEYBOARDHIDDEN_NO;
		controller.configurationChange(config);
		assertEquals(View.INVISIBLE, logo.getVisibility());
		// Copying leaves the configuration already applied unchanged.
		config = new Configuration(config);
		config.keyboardHidden = Configuration.KEYBOARDHIDDEN_YES;
		controller.configurationChange(config);
		assertEquals(View.VISIBLE, logo.getVisibility());
	}

	@Test
	public void inventoryListsOwnedProductsAndEmailsThem() throws Exception {
		// commit writes at once, so the flags are in place before the screen opens: Vintage Photo
		// is owned, and Antique Linen is only wanted.
		craftPrefs().edit().putBoolean("have101", true).putBoolean("want102", true).commit();
		InventoryActivity inventory = openFromHome(R.id.btn_inventory, InventoryActivity.class);
		assertEquals(ROOTS, names(inventory));
		ProductsListActivity inks = tap(tap(inventory, 0, ProductsCategoryActivity.class), 0, ProductsListActivity.class);
		assertEquals(Arrays.asList("Distress Ink Pad Vintage Photo"), names(inks));
		inks.findViewById(R.id.email_btn).performClick();
		// The text is the category name, " Wishlist" and a newline, then for each product a tab,
		// its title and a newline, even when sent from the inventory.
		assertEquals("Distress Inks Wishlist\n\tDistress Ink Pad Vintage Photo\n", emailedText(inks));
	}

	@Test
	public void wishlistListsWantedProductsAndEmailsThemFromTheMenu() throws Exception {
		craftPrefs().edit().putBoolean("want122", true).putBoolean("want81", true).putBoolean("have83", true).commit();
		WishListActivity wishlist = openFromHome(R.id.btn_wishlist, WishListActivity.class);
		assertEquals(ROOTS, names(wishlist));
		wishlist.findViewById(R.id.search_btn).performClick();
		ProductsListActivity wanted = next(wishlist, ProductsListActivity.class);
		assertEquals(Arrays.asList("Craft Sheet", "Ink Blending Foam"), names(wanted));
		RoboMenu menu = new RoboMenu(wanted);
		wanted.onCreateOptionsMenu(menu);
		assertEquals("Email Wishlist", menu.getItem(0).getTitle().toString());
		wanted.onMenuItemSelected(0, menu.getItem(0));
		// A search has no category, so the header is just a space before "Wishlist".
		assertEquals(" Wishlist\n\tCraft Sheet\n\tInk Blending Foam\n", emailedText(wanted));
	}
}
