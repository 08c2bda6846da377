/*
 * Shows the store's top-level product categories as a list of images and opens the matching
 * sub-screen when one is tapped. onCreate builds the view, then starts a background download of
 * the category feed from a fixed URL while a cancellable loading dialog is shown. On success the
 * feed is kept in the feed field, and its root items are filtered and reordered by sortRootItems
 * before being handed to the list adapter. A tap runs the same sort again to map the position back
 * to an item. The whole feed is passed to the next screen as a string, and a child that returns
 * RESULT_HOME closes this screen too.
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

public class ProductsFeedActivity extends ListActivity {
	
	public static final int RESULT_NORMAL = 0;
	/**
	 * Result code a child screen can return; onActivityResult finishes this activity when it sees
	 * it, so the user drops straight back past this list.
	 */
	public static final int RESULT_HOME = RESULT_NORMAL + 1;
	
	/**
	 * Read by the adapter's getView to load each row's image from its URL into the row's
	 * ImageView.
	 */
	public ImageLoader imageLoader; 
	
	/**
	 * Stays null until a download returns a feed with at least one item; the search button checks
	 * for that before using it.
	 */
	private ProductCategoryFeed feed = null;
	private ProgressDialog loading_dialog;
	/**
	 * The list's empty view, used as a status label: loading text at setup, blank while the dialog
	 * shows, and the no-results text after a failed or empty download.
	 */
	private TextView noResultsLbl = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		imageLoader=new ImageLoader(getApplicationContext());
		
		setupContentView();
		// Must run after setupContentView, because execute() runs onPreExecute at once on this
		// thread and that writes to noResultsLbl.
		fetchNewContent();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Each analytics session opened here is closed in onStop.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.logEvent("Products Page Viewed");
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
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		// Re-applies the sort used by UpdateDisplay, so the position matches the row the user saw;
		// with a "Books" entry removed, raw root-item indexes would be off by one from that point
		// on.
		ProductCategoryItem item = sortRootItems(feed.getRootItems()).get(position);
		
		Intent i = null;
		
		ArrayList<ProductCategoryItem> childCats = feed.getCategoriesFromParent(item);
		
		// A category with no children opens the product list directly; any other category opens
		// the category browser one level down.
		if(childCats.size() == 0) {
			i = new Intent(ProductsFeedActivity.this, ProductsListActivity.class);
		} else {
			i = new Intent(ProductsFeedActivity.this, ProductsCategoryActivity.class);
		}
		
		i.putExtra("feed", feed.toString());
		i.putExtra("parentCatID", item.getProdCatID());
		i.putExtra("parentCatName", item.getName());
		i.putExtra("wishlist", false);
		i.putExtra("mode", ProductsCategoryActivity.PAGE_MODE_NORMAL);
		
		// The request code is never checked on return; only the result code matters.
		startActivityForResult(i, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == RESULT_HOME) {
			finish();
		}
	}
	
	private void setupContentView() {

		// Create the view and set up the handlers for the buttons.
	    setContentView(R.layout.view_products);

		// getEmptyView returns the view the layout attached as the list's empty view; the text
		// calls here depend on the layout providing one.
		noResultsLbl = (TextView)getListView().getEmptyView();
		noResultsLbl.setText(getString(R.string.root_cat_loading));
				
		ImageButton btn = (ImageButton)findViewById(R.id.logo_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageButton searchBtn = (ImageButton)findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// nothing to show until the feed has loaded
				if (feed == null) {
					return;
				}
				Intent i = new Intent(ProductsFeedActivity.this, ProductsListActivity.class);
				i.putExtra("feed", feed.toString());
				// Blank category ID and name are passed instead of a chosen category.
				i.putExtra("parentCatID", "");
				i.putExtra("parentCatName", "");
				i.putExtra("wishlist", false);
				i.putExtra("mode", ProductsCategoryActivity.PAGE_MODE_NORMAL);
				
				startActivityForResult(i, 0);
			}
		});
	}
	
	private void fetchNewContent() {

		String newsFeed = "http://products.example/json-feed/?type=cats&show_empty=1";
				
		// Go download the content!
		refreshFeedWithFeed(newsFeed);
	}
	
    public void refreshFeedWithFeed(String urlString) {
    
  	  DownloadFeedTask task = new DownloadFeedTask();
  	  // A new task is built for each call because an AsyncTask instance can be executed only once.
  	  task.execute( urlString );
    }
    
    private class DownloadFeedTask extends AsyncTask<String, Void, ProductCategoryFeed> {

	  	// Called from the UI tread 
	  	@Override
		protected void onPreExecute()
		{
	  		noResultsLbl.setText("");

	  		// Show the loading dialog
	  		loading_dialog = ProgressDialog.show(ProductsFeedActivity.this, "", 
	                  getString(R.string.root_cat_loading), true, true,
	                  new DialogInterface.OnCancelListener() {
					
							@Override
							public void onCancel(DialogInterface dialog) {
				                dialog.dismiss();
				                DownloadFeedTask.this.cancel(true);
				                finish();
							}
						});
	  		loading_dialog.setCancelable(true);
  		}
	  	
		// Called in background thread!
		@Override
		protected ProductCategoryFeed doInBackground(String... urls)
		{
			NetworkHandler nh = NetworkHandler.sharedInstance();
			// Hands this activity to the shared network handler before the request; each download
			// sets it again.
			nh.prefsActivity = ProductsFeedActivity.this;

			ProductCategoryFeed result = null;
			
			try {
				
				// Any exception is printed and leaves result null, which onPostExecute treats like
				// an empty feed.
				result = nh.getProductCategoryFeed( urls[0], "root" );
			}
			catch (Exception e) {
				
				e.printStackTrace();
			}
			
			return result;
		}
		
		// Called from the UI thread
		@Override
		protected void onPostExecute(ProductCategoryFeed result)
		{
			// Cancel the loading dialog
			if(loading_dialog.isShowing())
				loading_dialog.dismiss();
			
			// On failure the feed field is left as it was, so on the first load the list stays
			// empty and the label shows the no-results text.
			if( (result == null) || (result.getAllItems().size() == 0) ) {
				
				notifyUserNoResults();
			}
			else {

				feed = result;
				UpdateDisplay();
			}
		}
	}

	private void notifyUserNoResults() {
		
		notifyUserWithMessage(getString(R.string.root_cat_no_results));
		noResultsLbl.setText(getString(R.string.root_cat_no_results));
	}
	
	private void notifyUserWithMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Drops any category named "books" (case-insensitive), then moves six named categories, those
	 * that the feed holds, to the front in a fixed order; the rest keep the feed's order.
	 */
	private ArrayList<ProductCategoryItem> sortRootItems(ArrayList<ProductCategoryItem> items) {
		
		// Example: items [X, B3, Books, B1], where B1 matches the first name below and B3 the
		// third, gives [X, B3, B1] after this loop.
		ArrayList<ProductCategoryItem> sortedItems = new ArrayList<ProductCategoryItem>();
		
		for( ProductCategoryItem cat : items ) {
			
			// Leave "Books" out of the list
			if(!cat.getName().equalsIgnoreCase("books"))
				sortedItems.add(cat);
		}
		
		// One slot per name, in the order the names are tested; if several items match one name,
		// the last one wins and the others keep their feed position.
		ProductCategoryItem[] brands = new ProductCategoryItem[6];
		for( ProductCategoryItem cat : items ) {

			if( cat.getName().equalsIgnoreCase("ranger ink products") )
				brands[0] = cat;
			else if( cat.getName().equalsIgnoreCase("idea-ology products") )
				brands[1] = cat;
			else if( cat.getName().equalsIgnoreCase("stampers anonymous products") )
				brands[2] = cat;
			else if( cat.getName().equalsIgnoreCase("sizzix products") )
				brands[3] = cat;
			else if( cat.getName().equalsIgnoreCase("tonic studios products") )
				brands[4] = cat;
			else if( cat.getName().equalsIgnoreCase("core\ufffddinations products") )
				brands[5] = cat;
		}
		
		int slot = 0;
		for( ProductCategoryItem brand : brands ) {
			
			// Only found categories move, and slot advances only then, so missing names leave no
			// gap: [X, B3, B1] becomes [B1, X, B3], then [B1, B3, X].
			if( brand != null && sortedItems.remove(brand) )
				sortedItems.add(slot++, brand);
		}
		
		return sortedItems;
	}
	
	// After the download is complete, this method takes the latest content from the
	//  downloaded ProductCategoryFeed object and updates the content in the ListView
	private void UpdateDisplay() {
		
		ArrayList<ProductCategoryItem> items = sortRootItems(feed.getRootItems());
		
		ProductCategoryItemAdapter adapter = new ProductCategoryItemAdapter(ProductsFeedActivity.this, R.layout.list_item_rss, R.layout.list_item_rss, items);
		
		setListAdapter(adapter);
	}
	
	public class ProductCategoryItemAdapter extends ArrayAdapter<ProductCategoryItem>
	{
		/**
		 * Holds the same list given to the superclass; getCount, getItem and getView all read this
		 * field.
		 */
		private ArrayList<ProductCategoryItem> items = new ArrayList<ProductCategoryItem>();
		
		public ProductCategoryItemAdapter(Context context, int resource, int textViewResourceId, ArrayList<ProductCategoryItem> objects) {
			
			super(context, resource, textViewResourceId, objects);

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
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
	        if (v == null)
	        {
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            // Inflated only when the list offers no recycled row to reuse.
	            v = vi.inflate(R.layout.list_item_root_category, null);
	        }
	        
	        ProductCategoryItem catItem = items.get(position);
            
	        // The row is filled with the category's image alone; no text is set here.
	        if (catItem != null)
	        {
                ImageView img = (ImageView)v.findViewById(R.id.root_cat_img);
                
                if(img != null) {
                	imageLoader.DisplayImage(catItem.getImgURL(), img);
                }
	        }
	        
	        return v;
		}
	}

}
