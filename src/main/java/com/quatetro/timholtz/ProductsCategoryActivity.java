/*
 * Shows one level of sub-categories under a parent category, using the serialised feed passed in
 * by the screen that opened it rather than downloading. onCreate reads the feed string, parent id
 * and name, wishlist flag and mode from the intent, logs one analytics event chosen by mode, and
 * lists the feed's children of parentCatID. A row click opens either another instance of this
 * screen or the product list, carrying the same wishlist flag and mode down the chain. The logo
 * button and a RESULT_HOME coming back from a child both set RESULT_HOME and finish, so the stack
 * unwinds level by level. DownloadFeedTask, started through refreshFeedWithFeed, reloads the feed
 * for parentCatID from a URL on a background thread.
 */
package com.quatetro.timholtz;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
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
import java.util.HashMap;

public class ProductsCategoryActivity  extends ListActivity{

	private ProductCategoryFeed feed = null;
	private TextView noResultsLbl = null;
	/**
	 * Loaded once in onCreate from the asset named by a string resource and applied to every row's
	 * name.
	 */
	private Typeface font = null;
	
	public ImageLoader imageLoader;
	
	private ProgressDialog loading_dialog;
	
	private String parentCatID = null;
	private String parentCatName = null;
	
	private boolean wishlist = false;
	/**
	 * One of the PAGE_MODE_* values; it picks the analytics event and is passed unchanged to every
	 * child screen.
	 */
	private int mode = 0;
	
	public static final int PAGE_MODE_NORMAL = 0;
	public static final int PAGE_MODE_INVENTORY = 1;
	public static final int PAGE_MODE_WISHLIST = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        
	    imageLoader = new ImageLoader(getApplicationContext());
	    font=Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
	    
	    // The click listeners set up here read parentCatID, wishlist and mode only when clicked,
	    // so assigning those fields afterwards still reaches them.
	    setupContentView();

	    Intent i = getIntent();
	    String feedString = i.getStringExtra("feed");
	    parentCatID = i.getStringExtra("parentCatID");
	    parentCatName = i.getStringExtra("parentCatName");
	    wishlist = i.getBooleanExtra("wishlist", false);
	    // Missing extras fall back to wishlist false and normal mode.
	    mode = i.getIntExtra("mode", PAGE_MODE_NORMAL);
	    
	    // The feed is rebuilt from the string here; no network call happens on this path.
	    feed = new ProductCategoryFeed(feedString);
	    
	    HashMap<String, String> parameters=new HashMap<String, String>();
		parameters.put("Category", parentCatName);
		
	    // A mode outside the three constants logs no event.
	    switch (mode) {
	    	case PAGE_MODE_NORMAL : FlurryAgent.logEvent("Products Category Page Viewed", parameters); break;
	    	case PAGE_MODE_INVENTORY : FlurryAgent.logEvent("Inventory Category Page Viewed", parameters); break;
	    	case PAGE_MODE_WISHLIST : FlurryAgent.logEvent("Wishlist Category Page Viewed", parameters); break;
	    }
	    UpdateDisplay();
	}
	@Override
	protected void onStart() {
	   super.onStart();
	   
	   FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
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
	    // Calls getCategoriesFromParentID again, so the position matches the row shown only while
	    // this returns items in the same order UpdateDisplay received them.
	    ProductCategoryItem item = feed.getCategoriesFromParentID(parentCatID).get(position);
	    Intent i;
	    
	    if (feed.getCategoriesFromParent(item).size() == 0) {
	    	i = new Intent(this, ProductsListActivity.class);
	    } else {
	    	i = new Intent(this, ProductsCategoryActivity.class);
	    }

        i.putExtra("feed", feed.toString());
        i.putExtra("parentCatID", item.getProdCatID());
        i.putExtra("parentCatName",item.getName());
        i.putExtra("wishlist", wishlist);
        i.putExtra("mode", mode);
	    // The request code is not checked in onActivityResult; only the result code matters.
	    startActivityForResult(i, PAGE_MODE_NORMAL);	    
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Passes the home result to this screen's own parent before closing, so every level above
		// closes in turn.
		if (resultCode == InventoryActivity.RESULT_HOME) {
			Intent intent = new Intent();
			setResult(InventoryActivity.RESULT_HOME, intent);
			finish();
		}
	}
	
	private void setupContentView() {
	    setContentView(R.layout.view_products_category);
	    
	    noResultsLbl = (TextView) getListView().getEmptyView();
	    noResultsLbl.setText(getString(R.string.root_cat_loading));
	    
	    ImageButton btn = (ImageButton)findViewById(R.id.logo_btn);
	    btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// The result is set before finish so the screen below receives RESULT_HOME.
				setResult(InventoryActivity.RESULT_HOME, intent);
				finish();
			}
	    });
	    
	    ImageButton searchBtn = (ImageButton)findViewById(R.id.search_btn);
	    searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the product list for this same parent, passing the current id, name,
				// wishlist flag and mode.
				Intent i = new Intent(ProductsCategoryActivity.this,  ProductsListActivity.class);
			    i.putExtra("parentCatID", parentCatID);
			    i.putExtra("parentCatName",parentCatName);
			    i.putExtra("wishlist", wishlist);
			    i.putExtra("mode", mode);
			    startActivityForResult(i, PAGE_MODE_NORMAL);	 
			}
	    });
	    
	}
	
	public void refreshFeedWithFeed(String urlString) {
		// Each call starts a new task, and its onPreExecute replaces loading_dialog with a new
		// dialog.
		new DownloadFeedTask().execute(urlString);
	}
	
	private class DownloadFeedTask extends AsyncTask<String, Void, ProductCategoryFeed>{
		@Override
		protected void onPreExecute() {
			noResultsLbl.setText("");
			// Cancelling dismisses the dialog, cancels the task with interruption and closes this
			// screen.
			loading_dialog = ProgressDialog.show(ProductsCategoryActivity.this, "", getString(R.string.root_cat_loading), true, true,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						DownloadFeedTask.this.cancel(true);
						ProductsCategoryActivity.this.finish();
					}
				});
			loading_dialog.setCancelable(true);
		}
		
		@Override
		protected ProductCategoryFeed doInBackground(String... urls) {
			NetworkHandler nh = NetworkHandler.sharedInstance();
			nh.prefsActivity = ProductsCategoryActivity.this;
			ProductCategoryFeed productCategoryFeed;
			try {
				// The current parent id is sent as the parent instead of the root.
				productCategoryFeed = nh.getProductCategoryFeed(urls[0], parentCatID);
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
	    	
	    	// A null or empty result keeps the earlier feed and shows the no-results message.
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
	    // Also written to the empty-view label so the message stays after the toast fades.
	    noResultsLbl.setText(getString(R.string.root_cat_no_results));
	}

	private void notifyUserWithMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	 
	private void UpdateDisplay() {
		// The adapter keeps the list returned here, and its row order is what onListItemClick
		// relies on.
		ProductCategoryItemAdapter adapter = new ProductCategoryItemAdapter(this, R.layout.list_item_rss, R.layout.list_item_rss, feed.getCategoriesFromParentID(parentCatID));
	    setListAdapter(adapter);
	}

	public class ProductCategoryItemAdapter extends ArrayAdapter<ProductCategoryItem>{

			private ArrayList<ProductCategoryItem> items = new ArrayList<ProductCategoryItem>();

			public ProductCategoryItemAdapter(Context context, int resource,
					int textViewResourceId, ArrayList<ProductCategoryItem> objects) {
				super(context, resource, textViewResourceId, objects);
				// The adapter reads this same list directly in getCount, getItem and getView; the
				// ArrayAdapter resource ids go unused because getView inflates its own layout.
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
		        
		        // A recycled row is reused, so the layout is inflated only when the list has no
		        // spare row.
		        if (v == null) {
		            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            v = vi.inflate(R.layout.list_item_categories, null);
		        }
		        
		        ProductCategoryItem catItem = items.get(position);
		        
		        if (catItem != null) {

		        	ImageView img = (ImageView) v.findViewById(R.id.cat_img);
		        	TextView name = (TextView) v.findViewById(R.id.cat_name);
		        	
		        	if (img != null) {
		        		imageLoader.DisplayImage(catItem.getImgURL(), img);
		        	}
		        	if (name != null) {
		        		// The typeface is set on each bind along with the text, so reused rows
		        		// always show the loaded font.
		        		name.setTypeface(font);
		        		name.setText(catItem.getName());
		        	}
		        }
		        
		        return v;
			}
		}
}
