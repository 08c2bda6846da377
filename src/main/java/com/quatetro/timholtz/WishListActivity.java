/*
 * Shows the root product categories of a downloaded catalog feed as an image list, and opens a
 * wish-list view of whichever category the user taps. onCreate builds the screen and then starts
 * DownloadFeedTask, which fetches the feed off the main thread behind a cancelable progress
 * dialog. On success the task stores the feed in the feed field, and UpdateDisplay binds the
 * reordered root items to ProductCategoryItemAdapter. Taps rebuild that same ordering through
 * sortRootItems, so list positions match what the adapter shows. A child screen that returns
 * RESULT_HOME closes this one as well, so a home request travels back down the stack.
 */
package com.quatetro.timholtz;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetro.timholtz.model.ImageLoader;
import com.quatetro.timholtz.model.NetworkHandler;
import com.quatetro.timholtz.model.ProductCategoryFeed;
import com.quatetro.timholtz.model.ProductCategoryItem;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class WishListActivity extends ListActivity {
	public final static int RESULT_NORMAL = 0;
	/**
	 * When a child screen returns this code, onActivityResult finishes this screen too.
	 */
	public final static int RESULT_HOME = 1;
	/**
	 * The adapter uses this loader for every row's category image. It is created once in onCreate
	 * from the application context.
	 */
	public ImageLoader imageLoader; 	

	/**
	 * This stays null until a download returns a non-empty feed. The search button checks it, and
	 * taps read from it.
	 */
	private ProductCategoryFeed feed = null;
	private ProgressDialog loading_dialog;
	
	private TextView noResultsLbl = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    
		imageLoader=new ImageLoader(getApplicationContext());
		// setupContentView must run first: the task's onPreExecute writes to noResultsLbl, which
		// only setupContentView assigns.
		setupContentView();
		fetchNewContent();
	}

	@Override
	protected void onStart() {
	   super.onStart();
	   // Opens an analytics session each time the screen becomes visible and logs the page view.
	   // onStop closes the session.
	   FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	   FlurryAgent.logEvent("Wishlist Page Viewed");
    }
	
	@Override
	protected void onStop() {
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
	   // The loading dialog belongs to this window and closes with it, so a download that
	   // ends later finds it no longer showing.
	   if (loading_dialog != null) loading_dialog.dismiss();
	   super.onDestroy();
	}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Rebuilds the same ordering that UpdateDisplay gave the adapter, so position picks the
		// item the user actually tapped.
		ProductCategoryItem item = sortRootItems(feed.getRootItems()).get(position);
		Intent i;
		// A category with no child categories goes straight to the product list. Any other
		// category opens the category browser for further drill-down.
		if(feed.getCategoriesFromParent(item).size() == 0) {
			i = new Intent(this,ProductsListActivity.class);
		}
		else {
			i = new Intent(this, ProductsCategoryActivity.class);
		}
		// The whole feed travels as its string form, together with the chosen category's ID and
		// name, the wish-list flag and the wish-list page mode.
		i.putExtra("feed", feed.toString());
		i.putExtra("parentCatID", item.getProdCatID());
		i.putExtra("parentCatName", item.getName());
		i.putExtra("wishlist", true);
		i.putExtra("mode", ProductsCategoryActivity.PAGE_MODE_WISHLIST);
  		// Every child uses request code 0, because onActivityResult looks only at the result code.
  		startActivityForResult(i, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves this screen open, so the user comes back to the category
		// list.
		if(resultCode == RESULT_HOME) {
			finish();
		}
	}
	
	private void setupContentView() {
		setContentView(R.layout.view_products);
		
		// The list's empty view doubles as a status label: it shows loading text first, is cleared
		// while the task runs, and shows the no-results message if the download fails.
		noResultsLbl = (TextView) getListView().getEmptyView();
		noResultsLbl.setText(getString(R.string.root_cat_loading));
		
		ImageButton btn = (ImageButton) findViewById(R.id.logo_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageButton searchBtn = (ImageButton) findViewById(R.id.search_btn);
		// The search button's slot gets a different image and opens the full wish list. It passes
		// an empty parent ID and name instead of one category.
		searchBtn.setImageResource(R.drawable.dont_want_it);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// nothing to show until the feed has loaded
				if (feed == null) {
					return;
				}
				Intent i = new Intent(WishListActivity.this, ProductsListActivity.class);
				i.putExtra("feed", feed.toString());
				i.putExtra("parentCatID", "");
				i.putExtra("parentCatName", "");
				i.putExtra("wishlist", true);
				i.putExtra("mode", ProductsCategoryActivity.PAGE_MODE_WISHLIST);
		  		startActivityForResult(i, 0);
			}
		});
	}
	
	private void fetchNewContent() {
		String newsFeed = "http://catalog.example/json-feed/?type=cats&show_empty=1";
		refreshFeedWithFeed(newsFeed);
	}

	public void refreshFeedWithFeed(String urlString) {
		// Each call creates a new task, because an AsyncTask instance can run only once.
		new DownloadFeedTask().execute(urlString);
	}
	
	private void notifyUserNoResults() {
		notifyUserWithMessage(getString(R.string.root_cat_no_results));
		// The toast disappears after a moment, so the same text is also left in the empty-view
		// label.
		noResultsLbl.setText(getString(R.string.root_cat_no_results));
	}

	private void notifyUserWithMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Drops every category named "books" (case-insensitive), then moves six named categories, those
	 * that the feed holds, to the front in a fixed order.
	 */
	private ArrayList<ProductCategoryItem> sortRootItems(ArrayList<ProductCategoryItem> items) {
		ArrayList<ProductCategoryItem> sortedItems = new ArrayList<ProductCategoryItem>();
		for(ProductCategoryItem cat : items) {
			if(!cat.getName().equalsIgnoreCase("books")) {
				sortedItems.add(cat);
			}
		}
		// Each match is moved out of its place, so the list length stays the same and the other
		// entries keep the feed's order behind the brands.
		ProductCategoryItem[] brands = new ProductCategoryItem[6];
		// Scans the full input, books included. If two entries share a name, the later one
		// overwrites the earlier one in its slot.
		for(ProductCategoryItem cat : items) {
			if(cat.getName().equalsIgnoreCase("ranger ink products")) {
				brands[0] = cat;
			}
			else if(cat.getName().equalsIgnoreCase("idea-ology products")) {
				brands[1] = cat;
			}
			else if(cat.getName().equalsIgnoreCase("stampers anonymous products")) {
				brands[2] = cat;
			}
			else if(cat.getName().equalsIgnoreCase("sizzix products")) {
				brands[3] = cat;
			}
			else if(cat.getName().equalsIgnoreCase("tonic studios products")) {
				brands[4] = cat;
			}
			else if(cat.getName().equalsIgnoreCase("core\ufffddinations products")) {
				brands[5] = cat;
			}
		}
		// slot counts the brands placed so far. For example, feed [A, sizzix, B, ranger ink]
		// becomes [ranger ink, A, sizzix, B] after the first move and [ranger ink, sizzix, A, B]
		// after the second. A brand that remove does not find is not inserted, and slot does not
		// advance.
		int slot = 0;
		for(ProductCategoryItem brand : brands) {
			if(brand != null && sortedItems.remove(brand)) {
				sortedItems.add(slot++, brand);
			}
		}
		return sortedItems;
	}
	
	private void UpdateDisplay() {
		ArrayList<ProductCategoryItem> items = sortRootItems(feed.getRootItems());
		ProductCategoryItemAdapter adapter = new ProductCategoryItemAdapter(this, R.layout.list_item_rss, R.layout.list_item_rss, items);
		setListAdapter(adapter);
	}
	
	/**
	 * Each row shows only the category's image, which is fetched through the activity's
	 * imageLoader.
	 */
	public class ProductCategoryItemAdapter extends ArrayAdapter<ProductCategoryItem>   {
		private ArrayList<ProductCategoryItem> items = new ArrayList<ProductCategoryItem>();

		public ProductCategoryItemAdapter(Context context, int resource, int textViewResourceId, ArrayList<ProductCategoryItem> objects) {
			super(context, resource, textViewResourceId, objects);
			// Keeps the caller's list reference, and getCount, getItem and getView all read from
			// it.
			items = objects;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ProductCategoryItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses the row view that the list recycles, and inflates a new one only when none is
			// offered.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_item_root_category, null);
			}

			ProductCategoryItem catItem = items.get(position);

			if (catItem != null) {
				ImageView img = (ImageView) v.findViewById(R.id.root_cat_img);
				if (img != null) {
					imageLoader.DisplayImage(catItem.getImgURL(), img);
				}
			}

			return v;
		}
	}  //end of class

	private class DownloadFeedTask extends AsyncTask<String, Void, ProductCategoryFeed> {

		@Override
		protected void onPreExecute() {
			// Clears the label so that only the dialog signals loading while the task runs.
			noResultsLbl.setText("");

			// The dialog is indeterminate and can be canceled. Canceling it stops the task and
			// closes the screen, because without a feed there is nothing to show.
			loading_dialog = ProgressDialog.show(WishListActivity.this, "", getString(R.string.root_cat_loading), true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					cancel(true);
					finish();
				}
			});
			loading_dialog.setCancelable(true);
		}

		@Override
		protected ProductCategoryFeed doInBackground(String... urls) {
			ProductCategoryFeed productCategoryFeed = null;
			NetworkHandler nh = NetworkHandler.sharedInstance();
			nh.prefsActivity = WishListActivity.this;
			try {
				productCategoryFeed = nh.getProductCategoryFeed(urls[0], "root");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return productCategoryFeed;
		}

		@Override
		protected void onPostExecute(ProductCategoryFeed result) {
			if (loading_dialog.isShowing())
				loading_dialog.dismiss();

			// Emptiness is tested on all items, while the list shows root items. If the download
			// fails, feed keeps its earlier value, which is null on the first load.
			if (result != null && result.getAllItems().size() != 0) {
				feed = result;
				UpdateDisplay();
			}
			else
			{
				notifyUserNoResults();
			}
		}
	}
}
