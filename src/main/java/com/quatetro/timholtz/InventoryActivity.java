/*
 * Shows the top-level product categories from a downloaded JSON feed as a list of images, from
 * which the user opens sub-categories or product lists in inventory mode. onCreate builds the view
 * and then starts DownloadFeedTask. The task shows a cancellable progress dialog, fetches the feed
 * on a background thread through the shared NetworkHandler, and back on the UI thread stores it in
 * feed and builds the adapter. Row clicks run sortRootItems on that same feed so each position
 * maps to the row shown. Child screens get the whole feed as a string extra, and a child that
 * returns RESULT_HOME makes this screen finish too.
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

public class InventoryActivity extends ListActivity{
	public static final int RESULT_NORMAL = 0;
	/**
	 * Result code a child sends back when its logo button is pressed; onActivityResult finishes on
	 * it, and ProductsCategoryActivity passes it upward the same way, so a whole chain of screens
	 * closes together.
	 */
	public static final int RESULT_HOME = 1;
	/**
	 * Stays null until the first download that returns at least one item; the search button checks
	 * this before using it.
	 */
	private ProductCategoryFeed feed = null;
	private TextView noResultsLbl = null;
	public ImageLoader imageLoader;
	
	private ProgressDialog loading_dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        
	    imageLoader = new ImageLoader(getApplicationContext());
	    setupContentView();
	    // Must run after setupContentView, because onPreExecute writes to noResultsLbl, which
	    // setupContentView assigns.
	    fetchNewContent();
	}
	@Override
	protected void onStart() {
	   super.onStart();
	   
	   // The analytics session is opened here and closed in onStop, so it spans only the time the
	   // screen is visible.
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

	
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    // Goes through the same sortRootItems call UpdateDisplay used, so the index lines up with
	    // the row shown, e.g. root items [Books, Glue, Ranger Ink Products] display as [Ranger Ink
	    // Products, Glue] and position 0 gives the Ranger item.
	    ProductCategoryItem item = sortRootItems(feed.getRootItems()).get(position);
	    Intent i;
	    
	    // A category with no children opens the product list; any other opens another category
	    // level.
	    if (feed.getCategoriesFromParent(item).size() == 0) { 
	    	i = new Intent(this, ProductsListActivity.class);
	    } else {
	    	i = new Intent(this, ProductsCategoryActivity.class);
	    }
        // The feed travels as a string and ProductsCategoryActivity rebuilds it with the
        // ProductCategoryFeed(String) constructor, so the next level does not download it again.
        i.putExtra("feed", feed.toString());
        i.putExtra("parentCatID", item.getProdCatID());
        i.putExtra("parentCatName",item.getName());
        i.putExtra("wishlist", true);
        i.putExtra("mode", ProductsCategoryActivity.PAGE_MODE_INVENTORY);
	    startActivityForResult(i, RESULT_NORMAL);	    
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the home result is acted on; a child that simply closes leaves this screen open.
		if (resultCode == RESULT_HOME ) {
			finish();
		}
	}
	
	private void setupContentView() {
	    setContentView(R.layout.view_products);
	    
	    // The layout's empty view shows the loading text until an adapter with rows is set, and is
	    // reused later for the no-results message.
	    noResultsLbl = (TextView) getListView().getEmptyView();
	    noResultsLbl.setText(getString(R.string.root_cat_loading));
	    
	    ImageButton btn = (ImageButton)findViewById(R.id.logo_btn);
	    btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This is the top of the chain, so the logo just closes it without setting a
				// result.
				finish();
			}
	    });
	    
	    ImageButton searchBtn = (ImageButton)findViewById(R.id.search_btn);
	    searchBtn.setImageResource(R.drawable.dont_have_it);
	    searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// nothing to show until the feed has loaded
				if (feed == null) {
					return;
				}
				Intent i = new Intent(InventoryActivity.this,  ProductsListActivity.class);
			    i.putExtra("feed", feed.toString());
			    // Empty id and name are sent instead of a chosen category.
			    i.putExtra("parentCatID", "");
			    i.putExtra("parentCatName","");
			    i.putExtra("wishlist", true);
		        i.putExtra("mode", ProductsCategoryActivity.PAGE_MODE_INVENTORY);
			    startActivityForResult(i, RESULT_NORMAL);	 
			}
	    });
	    
	}
	
	private void fetchNewContent() {
		String newsFeed = "http://shop.example/json-feed/?type=cats&show_empty=1";
		refreshFeedWithFeed(newsFeed);
	}

	public void refreshFeedWithFeed(String urlString) {
		// Each call starts a new task, and its onPreExecute replaces loading_dialog with a new
		// dialog.
		new DownloadFeedTask().execute(urlString);
	}
	
	private class DownloadFeedTask extends AsyncTask<String, Void, ProductCategoryFeed>{
		@Override
		protected void onPreExecute() {
			// Cleared so the empty-view text does not show behind the dialog.
			noResultsLbl.setText("");
			// The dialog is indeterminate and cancelable; cancelling it dismisses it, cancels the
			// task with interruption and closes the screen.
			loading_dialog = ProgressDialog.show(InventoryActivity.this, "", getString(R.string.root_cat_loading), true, true,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						DownloadFeedTask.this.cancel(true);
						InventoryActivity.this.finish();
					}
				});
			loading_dialog.setCancelable(true);
		}
		
		@Override
		protected ProductCategoryFeed doInBackground(String... urls) {
			NetworkHandler nh = NetworkHandler.sharedInstance();
			// The handler is a shared instance, so the activity set here is whatever the most
			// recent task assigned.
			nh.prefsActivity = InventoryActivity.this;
			ProductCategoryFeed productCategoryFeed;
			try {
				productCategoryFeed = nh.getProductCategoryFeed(urls[0], "root");
			} catch (Exception e) {
				e.printStackTrace();
				productCategoryFeed = null;
			}
			return productCategoryFeed;
		}

	    @Override
	    protected void onPostExecute(ProductCategoryFeed result) {
	    	// The dialog may already be gone through onDestroy, so it is dismissed only while
	    	// still showing.
	    	if (loading_dialog.isShowing()) loading_dialog.dismiss(); 
	    	
	    	// A null or empty result leaves any earlier feed in place and shows the no-results
	    	// message instead.
	    	if (result != null && result.getAllItems().size() != 0) {
		    	feed = result;
		    	UpdateDisplay();
	    	} else {
	    		notifyUserNoResults();
	    	}
	    }
	}
	
	private void notifyUserNoResults() {
		notifyUserWithMessage(getString(R.string.root_cat_no_results));
	    // Also written to the label so the message stays after the toast fades.
	    noResultsLbl.setText(getString(R.string.root_cat_no_results));
	}

	private void notifyUserWithMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	// Drops books and moves the main brand categories that the feed holds to the front
	private ArrayList<ProductCategoryItem> sortRootItems(ArrayList<ProductCategoryItem> items) {
		// A new list is built, so the feed's own root list is not reordered; the name match
		// ignores case.
		ArrayList<ProductCategoryItem> sortedItems = new ArrayList<ProductCategoryItem>();
		
		for (ProductCategoryItem cat :items) {
			if (!cat.getName().equalsIgnoreCase("books")) {
				sortedItems.add(cat);
			}
		}
		
		// Each brand found is taken out of its place and put after the brands before it in this
		// order, so no other category is lost and none shows twice.
		ProductCategoryItem[] brands = new ProductCategoryItem[6];
		// A name fills at most one slot, and if two items share a brand name the later one wins.
		for (ProductCategoryItem cat :items) {
			if 		(cat.getName().equalsIgnoreCase("ranger ink products")) brands[0] = cat; 
			else if (cat.getName().equalsIgnoreCase("idea-ology products")) brands[1] = cat; 
			else if (cat.getName().equalsIgnoreCase("stampers anonymous products")) brands[2] = cat;
			else if (cat.getName().equalsIgnoreCase("sizzix products")) brands[3] = cat; 
			else if (cat.getName().equalsIgnoreCase("tonic studios products")) brands[4] = cat; 
			else if (cat.getName().equalsIgnoreCase("core\ufffddinations products")) brands[5] = cat; 
		}
		// slot counts the brands already moved; e.g. [Glue, Sizzix, Paint, Ranger] becomes
		// [Ranger, Glue, Sizzix, Paint] after slot 0, then [Ranger, Sizzix, Glue, Paint] after
		// slot 1.
		int slot = 0;
		for (ProductCategoryItem brand : brands) {
			// remove(Object) matches by equals, and a brand is reinserted only when it was
			// actually removed, so a brand missing from the list neither advances slot nor appears
			// twice.
			if (brand != null && sortedItems.remove(brand)) sortedItems.add(slot++, brand);
		}
		
		return sortedItems;
	}
	
	private void UpdateDisplay() {
		ArrayList<ProductCategoryItem> items = sortRootItems(feed.getRootItems());
		// The resource ids passed to ArrayAdapter never reach the screen, because getView below
		// inflates its own row layout.
		ProductCategoryItemAdapter adapter = new ProductCategoryItemAdapter(this, R.layout.list_item_rss, R.layout.list_item_rss, items);
	    setListAdapter(adapter);
	}

	public class ProductCategoryItemAdapter extends ArrayAdapter<ProductCategoryItem>{

		private ArrayList<ProductCategoryItem> items = new ArrayList<ProductCategoryItem>();

		public ProductCategoryItemAdapter(Context context, int resource,
				int textViewResourceId, ArrayList<ProductCategoryItem> objects) {
			super(context, resource, textViewResourceId, objects);
			// The adapter reads this same list directly in getCount, getItem and getView.
			items = objects;
		}
		
		public int getCount(){
			return items.size();
		}
		
		public ProductCategoryItem getItem(int position) {
			return items.get(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        
	        // A recycled row is reused, so the layout is inflated only when the list has no spare
	        // row.
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.list_item_root_category, null);
	        }
	        
	        ProductCategoryItem catItem = items.get(position);
	        
	        // Rows in this layout carry only the category image; no name text is set.
	        if (catItem != null) {

	        	ImageView img = (ImageView) v.findViewById(R.id.root_cat_img);
	        	
	        	if (img != null) {
	        		imageLoader.DisplayImage(catItem.getImgURL(), img);
	        	}
	        }
	        
	        return v;
		}
	}
}
