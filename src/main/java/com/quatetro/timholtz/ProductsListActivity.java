/*
 * Shows the products of one category as a searchable list in which each row can mark a product as
 * owned or wanted. onCreate reads the category id, category name and page mode from the launching
 * intent, builds the views, then starts DownloadFeedTask. That task's onPostExecute stores the
 * feed and calls UpdateDisplay, which picks the full list, the owned items or the wanted items by
 * mode and installs an adapter over that list. Owned and wanted flags live in the PREFS_NAME
 * preferences under the key "have" or "want" followed by the product id, and the adapters and the
 * get methods read the same keys. The search box filters the current adapter against
 * unfilteredProducts, and sendEmail turns the owned or wanted list into a plain-text message.
 */
package com.quatetro.timholtz;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetro.timholtz.model.ImageLoader;
import com.quatetro.timholtz.model.NetworkHandler;
import com.quatetro.timholtz.model.ProductItem;
import com.quatetro.timholtz.model.ProductItemFeed;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ProductsListActivity extends ListActivity {
	/**
	 * Set only when a download returns at least one item and null until then; getWishlistItems,
	 * getInventoryItems and sendEmail all read it.
	 */
	private ProductItemFeed feed = null;
	private ProgressDialog loading_dialog = null;
	private ImageButton logo_btn = null;
	private TextView noResultsLbl = null;
	private Typeface font = null;
	/**
	 * Used by both row adapters to load each row's image from the product's image URL.
	 */
	public ImageLoader imageLoader;
	private String parentCatID = null;
	private String parentCatName = null;
	public static final String PREFS_NAME = "CraftPrefs";
	/**
	 * The list the current adapter was built on; the filters search it, and an empty query brings
	 * it back.
	 */
	public ArrayList<ProductItem> unfilteredProducts = null;
	/**
	 * One of ProductsCategoryActivity's PAGE_MODE values, taken from the intent; it picks the
	 * shown list, the adapter field, the email button and the menu item.
	 */
	private int mode = 0;
	/**
	 * One adapter field per mode. UpdateDisplay fills only the field for the current mode, and the
	 * search watcher reads that same field, so the two switches must stay in step.
	 */
	private ProductItemAdapter adapter = null;
	private ProductItemAdapter prodsAdapter = null;
	private ProductItemAdapter inventoryAdapter = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any download starts, because rows drawn after the feed arrives call it.
        imageLoader=new ImageLoader(getApplicationContext());
        font = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
	    Intent i = getIntent();
        // parentCatID goes into the feed URL and the background fetch; parentCatName labels
        // analytics events and heads the emailed list.
        parentCatID = i.getStringExtra("parentCatID");
    	parentCatName = i.getStringExtra("parentCatName");
	    // mode must be read before setupContentView, which uses it to show or hide the email
	    // button. A value other than the three PAGE_MODE values logs no page event.
	    mode = i.getIntExtra("mode", ProductsCategoryActivity.PAGE_MODE_NORMAL);
        setupContentView();
        
        // The page-view event carries the category name, so views can be told apart per category.
        HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("Category", parentCatName);
        switch(mode) {
	    	case ProductsCategoryActivity.PAGE_MODE_NORMAL:
	    		FlurryAgent.logEvent("Products Products Page Viewed", parameters);
	    		break;
	    	case ProductsCategoryActivity.PAGE_MODE_INVENTORY:
	    		FlurryAgent.logEvent("Inventory Products Page Viewed", parameters);
	    		break;
	    	case ProductsCategoryActivity.PAGE_MODE_WISHLIST:
	    		FlurryAgent.logEvent("Wishlist Products Page Viewed", parameters);
	    		break;
	    }
        // Runs after setupContentView because onPreExecute writes to noResultsLbl, which is set up
        // there.
        fetchNewContent();
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);	

        // Hides the logo while a hardware keyboard is exposed
        if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
        	logo_btn.setVisibility(View.INVISIBLE);
        } else {
        	logo_btn.setVisibility(View.VISIBLE);
        }
    }
    
    protected void onStart() {
		   super.onStart();
		   // Paired with onEndSession in onStop, so a session covers the time the screen is
		   // visible.
		   FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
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

    /**
     * Row taps get only the default handling; the buttons inside each row handle all interaction.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {    	
    	super.onListItemClick(l, v, position, id);
    }
    
    private void setupContentView() {
    	setContentView(R.layout.view_products_list);
    	// The list's empty view doubles as a status label. It shows the loading text here, is
    	// cleared when a download starts, and shows the no-results text if the download yields
    	// nothing.
    	noResultsLbl = (TextView)getListView().getEmptyView();
    	noResultsLbl.setText(getString(R.string.products_loading));
    	
        logo_btn = (ImageButton)findViewById(R.id.logo_btn);
        logo_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                Intent intent = new Intent();
                // RESULT_HOME lets the caller tell this exit apart from a back press, which
                // returns RESULT_CANCELED.
                setResult(InventoryActivity.RESULT_HOME, intent);
                finish();
			}
    	});
        
        // In normal mode the button is hidden. In inventory and wishlist modes it sends the owned
        // or wanted list. Any other mode leaves the layout's visibility as it is and attaches no
        // listener.
        ImageButton emailBtn = (ImageButton)findViewById(R.id.email_btn);
        switch(mode) {
	    	case ProductsCategoryActivity.PAGE_MODE_NORMAL:
	    		emailBtn.setVisibility(View.INVISIBLE);
	    		break;
	    	case ProductsCategoryActivity.PAGE_MODE_INVENTORY:
	    		emailBtn.setVisibility(View.VISIBLE);
	    		emailBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
		                sendEmail();
					}
		    	});
		    	break;
	    	case ProductsCategoryActivity.PAGE_MODE_WISHLIST:
	    		emailBtn.setVisibility(View.VISIBLE);
	    		emailBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
		                sendEmail();
					}
		    	});
		    	break;
	    }
        
    }
    
    private void fetchNewContent() {
    	// The category id is passed to the feed as the "cat" query parameter.
    	String newsFeed = "http://products.example/json-feed/?type=products&cat="+parentCatID;
    	Log.d("ProductsListActivity", "newsFeed: " + newsFeed);
    	refreshFeedWithFeed(newsFeed);
    }
    
    public void refreshFeedWithFeed(String urlString) {
		// An AsyncTask can run only once, so each refresh creates a new task.
		new DownloadFeedTask().execute(urlString);
    }
    
    private void notifyUserNoResults() {
		// Shows the message twice: as a short toast, and in the empty view, which stays visible
		// because no adapter is set.
		notifyUserWithMessage(getString(R.string.products_no_results));
		noResultsLbl.setText(getString(R.string.products_no_results));
    }
    
    private void notifyUserWithMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();	
    }
    
    /**
     * Keeps, in feed order, the feed items whose "want" flag is set. The feed must already be
     * loaded.
     */
    public ArrayList<ProductItem> getWishlistItems() {
    	ArrayList<ProductItem> wishlistItems = new ArrayList<ProductItem>();
    	ArrayList<ProductItem> fullItems = feed.getAllItems();
    	for (ProductItem item : fullItems) {
    		if (getWantProduct(item.getProdID())) {
    			wishlistItems.add(item);
    		}
    	}
    	return wishlistItems;
    }
    
    /**
     * Same as getWishlistItems but checks the "have" flag, so the result lists the products marked
     * as owned.
     */
    public ArrayList<ProductItem> getInventoryItems() {
    	ArrayList<ProductItem> inventoryItems = new ArrayList<ProductItem>();
    	ArrayList<ProductItem> fullItems = feed.getAllItems();
    	for (ProductItem item : fullItems) {
    		if (getHaveProduct(item.getProdID())) {
    			inventoryItems.add(item);
    		}
    	}
    	return inventoryItems;
    }
    
    private void UpdateDisplay() {
    	// unfilteredProducts is set to the same list the adapter wraps, so the filter searches
    	// exactly what was first shown and can return to it.
    	switch(mode) {
	    	case ProductsCategoryActivity.PAGE_MODE_NORMAL:
	    		unfilteredProducts = feed.getAllItems();
	    		prodsAdapter = new ProductItemAdapter(this, R.layout.list_item_rss, R.layout.list_item_rss, unfilteredProducts, mode);
	            setListAdapter(prodsAdapter);
	            break;
	    	case ProductsCategoryActivity.PAGE_MODE_INVENTORY:
	    		unfilteredProducts = getInventoryItems();
	    		inventoryAdapter = new ProductItemAdapter(this, R.layout.list_item_rss, R.layout.list_item_rss, unfilteredProducts, mode);
	            setListAdapter(inventoryAdapter);
	            break;
	    	case ProductsCategoryActivity.PAGE_MODE_WISHLIST:
	    		unfilteredProducts = getWishlistItems();
	    		adapter = new ProductItemAdapter(this, R.layout.list_item_rss, R.layout.list_item_rss, unfilteredProducts, mode);
	            setListAdapter(adapter);
	            break;
	    }
    	
        ListView productsList = getListView();
        
        EditText edt = (EditText) findViewById(R.id.search_products);
        
       
        // Lets the list filter from typed keys. The search box below feeds the adapter's filter
        // directly.
        productsList.setTextFilterEnabled(true);
        
        edt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            // Filtering runs after each edit with the box's whole current text, sent to the
            // adapter field for the current mode.
            public void afterTextChanged(Editable s) {
            	switch(mode) {
        	    	case ProductsCategoryActivity.PAGE_MODE_NORMAL:
        	    		prodsAdapter.getFilter().filter(s);
        	    		break;
        	    	case ProductsCategoryActivity.PAGE_MODE_INVENTORY:
        	    		inventoryAdapter.getFilter().filter(s);
        	    		break;
        	    	case ProductsCategoryActivity.PAGE_MODE_WISHLIST:
        	    		adapter.getFilter().filter(s);
        	    		break;
        	    }
            }
        });
    }
    
	/**
	 * Fetches and parses the feed on a worker thread. onPreExecute and onPostExecute run on the
	 * main thread and own the dialog and the display updates.
	 */
	private class DownloadFeedTask extends AsyncTask<String, Void, ProductItemFeed> {
		
		@Override
		protected void onPreExecute() {
			noResultsLbl.setText("");
			// The dialog is indeterminate and cancelable. Cancelling it dismisses it, cancels the
			// task and finishes the activity, so backing out leaves the screen instead of showing
			// an empty list.
			loading_dialog = ProgressDialog.show(ProductsListActivity.this, "", getString(R.string.products_loading), true, true, new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					DownloadFeedTask.this.cancel(true);
					ProductsListActivity.this.finish();
				}
	        });
			loading_dialog.setCancelable(true);
		}
		
		@Override
		protected ProductItemFeed doInBackground(String... urls) {
			NetworkHandler nh = NetworkHandler.sharedInstance();
			// The handler is a shared instance, so this field holds whichever activity assigned it
			// last.
			nh.prefsActivity = ProductsListActivity.this;
			ProductItemFeed productItemFeed;
			try { 
				productItemFeed = nh.getProductItemFeed(urls[0], parentCatID);
			}
			catch (Exception e) {
				e.printStackTrace();
				productItemFeed = null;
			}
	        return productItemFeed;
		}
		
		@Override
		protected void onPostExecute(ProductItemFeed result) {
			// The dialog may already be closed by cancelling or by onDestroy, so it is dismissed
			// only while it is still showing.
			if (loading_dialog.isShowing()) {
				loading_dialog.dismiss();
			}
				
			// A null or empty feed counts as no results. feed keeps its earlier value and no
			// adapter is installed, so the empty view shows the message.
			if (result == null || result.getAllItems().size() == 0) {
				notifyUserNoResults();
			}
			else {
				feed = result;
				UpdateDisplay();
			}
		}
	}
	
	/**
	 * Row adapter installed by UpdateDisplay. Each row shows a title, an image and two toggles,
	 * one for the owned flag and one for the wanted flag. It keeps its own items list, which the
	 * filter replaces, and getCount and getItem read that list instead of ArrayAdapter's.
	 */
	public class ProductItemAdapter extends ArrayAdapter<ProductItem> {

	    /**
	     * Starts as the list passed in; after a filter pass it points at the filter's result list.
	     */
	    private ArrayList<ProductItem> items = new ArrayList<ProductItem>();
	    private ProductItemsFilter filter;
	    private int mode = 0;

	    @Override
	    public int getCount() {
	        return items.size();
	    }
	    
	    public ProductItemAdapter(Context context, int resource, int textViewResourceId, ArrayList<ProductItem> objects, int mode) {
	        super(context, resource, textViewResourceId, objects);
	        items = objects;
	        this.mode = mode;
	    }
	    
	    @Override
    	public void notifyDataSetChanged() {
    		// Redrawing calls getView again, which re-reads the flags and reattaches the listener
    		// that matches each row's new state.
    		super.notifyDataSetChanged();
    	}
	    
	    @Override
	    public ProductItem getItem(int position) {
	        return items.get(position);
	    }

	    public Filter getFilter() {
	        // Created on first use and reused by this adapter afterwards.
	        if (filter == null)
	            filter = new ProductItemsFilter();
	        return filter;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        // A recycled row is reused. Every branch below resets the button images and listeners,
	        // so a reused row shows this product's state and not the last one's.
	        View v = convertView;
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.list_item_prod, null);
	        }
	        
	        ProductItem catItem = items.get(position);
	        if (catItem != null) {
	            ImageButton have_btn = (ImageButton)v.findViewById(R.id.have_btn);
	            ImageButton want_btn = (ImageButton)v.findViewById(R.id.want_btn);
	            TextView name = (TextView) v.findViewById(R.id.prod_name);
	            ImageView img = (ImageView) v.findViewById(R.id.prod_img);
	            if(img !=null){
	    		    imageLoader.DisplayImage(catItem.getImgURL(), img);
	            }
	            if (have_btn != null) {
	            	// The tag holds the product, so the click handler acts on the product the row
	            	// shows at click time.
	            	have_btn.setTag(catItem);
	            	// Mode 0 is MODE_PRIVATE; every read and write in this activity uses the same
	            	// file name.
	            	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		    		boolean haveit = settings.getBoolean("have" + catItem.getProdID(), false);
		    		// The listener is picked from the current flag: a set flag installs a handler
		    		// that clears it, and a clear flag installs one that sets it. After the write,
		    		// notifyDataSetChanged redraws so the next click goes the other way.
		    		if (haveit) {
		    			have_btn.setImageResource(R.drawable.have_it);
		    			have_btn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								ImageButton image = (ImageButton)v;
								// The image changes at once, before the preference is saved.
								image.setImageResource(R.drawable.dont_have_it);
								ProductItem prodItem = (ProductItem)image.getTag();
								SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
								SharedPreferences.Editor editor = settings.edit();
								editor.putBoolean("have" + prodItem.getProdID(), false);
								HashMap<String, String> parameters = new HashMap<String, String>();
								parameters.put("Product Title", prodItem.getTitle());
								parameters.put("Product ID", prodItem.getProdID());
								FlurryAgent.logEvent("Owned Product Removed", parameters);
								// commit writes synchronously and returns only after the change is
								// stored.
								editor.commit();
								// Only redraws the current items. In inventory mode, an item whose
								// owned flag was just cleared stays listed until the list is
								// rebuilt.
								notifyDataSetChanged();
							}
				    	});
		    		}
		    		else {
		    			have_btn.setImageResource(R.drawable.dont_have_it);
				    	have_btn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								ImageButton image = (ImageButton)v;
								image.setImageResource(R.drawable.have_it);
								ProductItem prodItem = (ProductItem)image.getTag();
								SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
								SharedPreferences.Editor editor = settings.edit();
								editor.putBoolean("have" + prodItem.getProdID(), true);
								HashMap<String, String> parameters = new HashMap<String, String>();
								parameters.put("Product Title", prodItem.getTitle());
								parameters.put("Product ID", prodItem.getProdID());
								FlurryAgent.logEvent("Owned Product Added", parameters);
								editor.commit();
								notifyDataSetChanged();
							}
				    	});
		    		}
	            }
	            if (want_btn != null) {
	            	want_btn.setTag(catItem);
	            	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		    		// The wanted toggle works the same way as the owned toggle, under the "want"
		    		// key prefix and with its own analytics events.
		    		boolean wantit = settings.getBoolean("want" + catItem.getProdID(), false);
		    		if (wantit) {
		    			want_btn.setImageResource(R.drawable.want_it);
		    			want_btn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								ImageButton image = (ImageButton)v;
								image.setImageResource(R.drawable.dont_want_it);
								ProductItem prodItem = (ProductItem)image.getTag();
								SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
								SharedPreferences.Editor editor = settings.edit();
								editor.putBoolean("want" + prodItem.getProdID(), false);
								HashMap<String, String> parameters = new HashMap<String, String>();
								parameters.put("Product Title", prodItem.getTitle());
								parameters.put("Product ID", prodItem.getProdID());
								FlurryAgent.logEvent("Wishlist Product Removed", parameters);
								editor.commit();
								notifyDataSetChanged();
							}
				    	});
		    		}
		    		else {
		    			want_btn.setImageResource(R.drawable.dont_want_it);
				    	want_btn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								ImageButton image = (ImageButton)v;
								image.setImageResource(R.drawable.want_it);
								ProductItem prodItem = (ProductItem)image.getTag();
								SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
								SharedPreferences.Editor editor = settings.edit();
								editor.putBoolean("want" + prodItem.getProdID(), true);
								HashMap<String, String> parameters = new HashMap<String, String>();
								parameters.put("Product Title", prodItem.getTitle());
								parameters.put("Product ID", prodItem.getProdID());
								FlurryAgent.logEvent("Wishlist Product Added", parameters);
								editor.commit();
								notifyDataSetChanged();
							}
				    	});
		    		}
	            }
                if (name != null) {
                	// The title uses the font loaded from assets in onCreate.
                	name.setTypeface(font);
                    name.setText(catItem.getTitle());
                }
	        }
	        return v;
	    }

	    /**
	     * Matches case-insensitively on a substring of the title. For example, the query "Ink"
	     * becomes "ink" and matches "Blue Ink Pad" but not "Stamp".
	     */
	    private class ProductItemsFilter extends Filter {

	        @Override
	        protected FilterResults performFiltering(CharSequence prefix) {
	        	// The query and each title are lowercased the same way, so their case does not
	        	// affect the match.
	        	CharSequence filterString = prefix.toString().toLowerCase();
	        	Log.d("", "filter = " + filterString);
				FilterResults result = new FilterResults();
	            if (filterString != null && filterString.toString().length() > 0) {
	                ArrayList<ProductItem> filt = new ArrayList<ProductItem>();
	                // performFiltering runs on a worker thread and reads the activity's
	                // unfilteredProducts directly.
	                Iterator<ProductItem> itr = unfilteredProducts.iterator();
	                while (itr.hasNext()) {
	                	ProductItem prod = itr.next();
	                	if (prod.getTitle().toLowerCase().contains(filterString))
	                		filt.add(prod);
	                }
		        	Log.d("", "filter = " + filt.size());
		        	Log.d("", "filter = " + filt);
	                result.count = filt.size();
	                result.values = filt;
	            }
	            else {	            
		            synchronized (this) {
		                // An empty query returns the unfiltered list itself rather than a copy.
		                result.values = unfilteredProducts;
		                result.count = unfilteredProducts.size();
		            }
	            }
	            return result;
	        }

	        @Override
	        protected void publishResults(CharSequence prefix, FilterResults results) {
	        	// Runs on the main thread. Replacing items changes what getCount and getItem
	        	// return; ArrayAdapter's own list is left as it is.
	        	items = (ArrayList<ProductItem>) results.values;
	        	notifyDataSetChanged();
	        }
	    }
	}
	
	/**
	 * Single-button row adapter: the mode decides whether the one button toggles the owned flag or
	 * the wanted flag. Each notifyDataSetChanged reloads items from the wanted flags before
	 * redrawing.
	 */
	public class ProductCategoryItemAdapter extends ArrayAdapter<ProductItem> {

	    private ArrayList<ProductItem> items = new ArrayList<ProductItem>();
	    private ProductCategoryItemsFilter filter;
	    private int mode = 0;
	    
	    @Override
	    public int getCount() {
	        return items.size();
	    }
	    
	    public ProductCategoryItemAdapter(Context context, int resource, int textViewResourceId, ArrayList<ProductItem> objects, int mode) {
	        super(context, resource, textViewResourceId, objects);
	        items = objects;
	        this.mode = mode;
	    }
	    
	    @Override
    	public void notifyDataSetChanged() {
    		// items is rebuilt from getWishlistItems each time, so after any toggle or filter
    		// publish the rows shown are the currently wanted products.
    		items = getWishlistItems();
    		super.notifyDataSetChanged();
    	}
	    
	    @Override
	    public ProductItem getItem(int position) {
	        return items.get(position);
	    }

	    public Filter getFilter() {
	        if (filter == null)
	            filter = new ProductCategoryItemsFilter();
	        return filter;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            // Inflates the single-button layout, which differs from the two-button row used by
	            // ProductItemAdapter.
	            v = vi.inflate(R.layout.list_item_product, null);
	        }
	        
	        ProductItem catItem = items.get(position);
	        if (catItem != null) {
	            ImageButton have_want_btn = (ImageButton)v.findViewById(R.id.have_want_btn);
	            TextView name = (TextView) v.findViewById(R.id.prod_name);
	            ImageView img = (ImageView) v.findViewById(R.id.prod_img);
	            if(img !=null){
	    		    imageLoader.DisplayImage(catItem.getImgURL(), img);
	            }
	            if (have_want_btn != null) {
	            	have_want_btn.setTag(catItem);
	            	// Normal and inventory modes both drive the button from the "have" flag;
	            	// wishlist mode uses the "want" flag. Any other mode leaves the button as it
	            	// is.
	            	switch(mode) {
	            		case ProductsCategoryActivity.PAGE_MODE_NORMAL:
	    		            // HAVE_BTN
	    		            SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	    		    		boolean haveit = settings.getBoolean("have" + catItem.getProdID(), false);
	    		    		if (haveit) {
	    		    			have_want_btn.setImageResource(R.drawable.have_it);
	    		    			have_want_btn.setOnClickListener(new View.OnClickListener() {
	    							public void onClick(View v) {
	    								ImageButton image = (ImageButton)v;
	    								image.setImageResource(R.drawable.dont_have_it);
	    								ProductItem prodItem = (ProductItem)image.getTag();
	    								SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	    								SharedPreferences.Editor editor = settings.edit();
	    								editor.putBoolean("have" + prodItem.getProdID(), false);
	    								HashMap<String, String> parameters = new HashMap<String, String>();
	    								parameters.put("Product Title", prodItem.getTitle());
	    								parameters.put("Product ID", prodItem.getProdID());
	    								FlurryAgent.logEvent("Owned Product Removed", parameters);
	    								editor.commit();
	    								notifyDataSetChanged();
	    							}
	    				    	});
	    		    		}
	    		    		else {
	    		    			have_want_btn.setImageResource(R.drawable.dont_have_it);
	    		    			have_want_btn.setTag(catItem);
		    				    	have_want_btn.setOnClickListener(new View.OnClickListener() {
		    							public void onClick(View v) {
		    								ImageButton image = (ImageButton)v;
		    								image.setImageResource(R.drawable.have_it);
		    								ProductItem prodItem = (ProductItem)image.getTag();
		    								SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		    								SharedPreferences.Editor editor = settings.edit();
		    								editor.putBoolean("have" + prodItem.getProdID(), true);
		    								HashMap<String, String> parameters = new HashMap<String, String>();
		    								parameters.put("Product Title", prodItem.getTitle());
		    								parameters.put("Product ID", prodItem.getProdID());
		    								FlurryAgent.logEvent("Owned Product Added", parameters);
		    								editor.commit();
		    								notifyDataSetChanged();
		    							}
		    				    	});
	    		    		}
	    		    		break;
	    		    	case ProductsCategoryActivity.PAGE_MODE_INVENTORY:
	    		    		// HAVE_BTN
	    		            settings = getSharedPreferences(PREFS_NAME, 0);
	    		    		haveit = settings.getBoolean("have" + catItem.getProdID(), false);
	    		    		if (haveit) {
	    		    			have_want_btn.setImageResource(R.drawable.have_it);
	    		    			have_want_btn.setOnClickListener(new View.OnClickListener() {
	    							public void onClick(View v) {
	    								ImageButton image = (ImageButton)v;
	    								image.setImageResource(R.drawable.dont_have_it);
	    								ProductItem prodItem = (ProductItem)image.getTag();
	    								SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	    								SharedPreferences.Editor editor = settings.edit();
	    								editor.putBoolean("have" + prodItem.getProdID(), false);
	    								HashMap<String, String> parameters = new HashMap<String, String>();
	    								parameters.put("Product Title", prodItem.getTitle());
	    								parameters.put("Product ID", prodItem.getProdID());
	    								FlurryAgent.logEvent("Wishlist Product Removed", parameters);
	    								editor.commit();
	    								notifyDataSetChanged();
	    							}
	    				    	});
	    		    		}
	    		    		else {
	    		    			have_want_btn.setImageResource(R.drawable.dont_have_it);
	    				    	have_want_btn.setOnClickListener(new View.OnClickListener() {
	    							public void onClick(View v) {
	    								ImageButton image = (ImageButton)v;
	    								image.setImageResource(R.drawable.have_it);
	    								ProductItem prodItem = (ProductItem)image.getTag();
	    								SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	    								SharedPreferences.Editor editor = settings.edit();
	    								editor.putBoolean("have" + prodItem.getProdID(), true);
	    								HashMap<String, String> parameters = new HashMap<String, String>();
	    								parameters.put("Product Title", prodItem.getTitle());
	    								parameters.put("Product ID", prodItem.getProdID());
	    								FlurryAgent.logEvent("Wishlist Product Added", parameters);
	    								editor.commit();
	    								notifyDataSetChanged();
	    							}
	    				    	});
	    		    		}
	    		    		break;
	    		    	case ProductsCategoryActivity.PAGE_MODE_WISHLIST:
	    		    		// WANT_BTN
	    		            settings = getSharedPreferences(PREFS_NAME, 0);
	    		    		// A new wantit local is needed because only the have flag was declared
	    		    		// earlier in this switch.
	    		    		boolean wantit = settings.getBoolean("want" + catItem.getProdID(), false);
	    		    		if (wantit) {
	    		    			have_want_btn.setImageResource(R.drawable.want_it);
	    		    			have_want_btn.setOnClickListener(new View.OnClickListener() {
	    							public void onClick(View v) {
	    								ImageButton image = (ImageButton)v;
	    								image.setImageResource(R.drawable.dont_want_it);
	    								ProductItem prodItem = (ProductItem)image.getTag();
	    								SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	    								SharedPreferences.Editor editor = settings.edit();
	    								editor.putBoolean("want" + prodItem.getProdID(), false);
	    								HashMap<String, String> parameters = new HashMap<String, String>();
	    								parameters.put("Product Title", prodItem.getTitle());
	    								parameters.put("Product ID", prodItem.getProdID());
	    								FlurryAgent.logEvent("Wishlist Product Removed", parameters);
	    								editor.commit();
	    								notifyDataSetChanged();
	    							}
	    				    	});
	    		    		}
	    		    		else {
	    		    			have_want_btn.setImageResource(R.drawable.dont_want_it);
	    				    	have_want_btn.setOnClickListener(new View.OnClickListener() {
	    							public void onClick(View v) {
	    								ImageButton image = (ImageButton)v;
	    								image.setImageResource(R.drawable.want_it);
	    								ProductItem prodItem = (ProductItem)image.getTag();
	    								SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	    								SharedPreferences.Editor editor = settings.edit();
	    								editor.putBoolean("want" + prodItem.getProdID(), true);
	    								HashMap<String, String> parameters = new HashMap<String, String>();
	    								parameters.put("Product Title", prodItem.getTitle());
	    								parameters.put("Product ID", prodItem.getProdID());
	    								FlurryAgent.logEvent("Wishlist Product Added", parameters);
	    								editor.commit();
	    								notifyDataSetChanged();
	    							}
	    				    	});
	    		    		}
	    		    		break;
	    		    	default:
	    		    		break;
	            	}
	            }
                if (name != null) {
                	name.setTypeface(font);
                    name.setText(catItem.getTitle());
                }
	        }
	        return v;
	    }

	    private class ProductCategoryItemsFilter extends Filter {

	        @Override
	        protected FilterResults performFiltering(CharSequence prefix) {
	            
	        	CharSequence filterString = prefix.toString().toLowerCase();
	        	Log.d("", "Afilter = " + filterString);
				FilterResults result = new FilterResults();
	            // An empty query restores the full unfilteredProducts list; any other query keeps
	            // only the titles that contain it, ignoring case.
	            if (filterString != null && filterString.toString().length() > 0) {
	                ArrayList<ProductItem> filt = new ArrayList<ProductItem>();
	                Iterator<ProductItem> itr = unfilteredProducts.iterator();
	                while (itr.hasNext()) {
	                	ProductItem prod = itr.next();
	                	if (prod.getTitle().toLowerCase().contains(filterString))
	                		filt.add(prod);
	                }

	                result.count = filt.size();
	                result.values = filt;
	            }
	            else {	            
		            synchronized (this) {
		                result.values = unfilteredProducts;
		                result.count = unfilteredProducts.size();
		            }
	            }
	            return result;
	        }

	        @Override
	        protected void publishResults(CharSequence prefix, FilterResults results) {
	            // The filter result is stored and then passed to notifyDataSetChanged, which here
	            // rebuilds items from the wanted flags.
	            items =  (ArrayList<ProductItem>) results.values;
	    	    notifyDataSetChanged();
	        }
	        
	    }
	    
	}
	
	/**
	 * Writes the same "have" key the row buttons write, so a change made here shows at the next
	 * redraw.
	 */
	public void setHaveProduct(String prod_id, boolean haveit) {					
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("have" + prod_id, haveit);
		editor.commit();
	}
	
	/**
	 * A missing key reads as false, so a product that was never toggled counts as not owned.
	 */
	public boolean getHaveProduct(String prod_id) {					
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		boolean haveit = settings.getBoolean("have" + prod_id, false);
		return haveit;
	}

	/**
	 * Same as getHaveProduct but reads the "want" key.
	 */
	public boolean getWantProduct(String prod_id) {					
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		boolean wantit = settings.getBoolean("want" + prod_id, false);
		return wantit;
	}
	
	/**
	 * Builds a plain-text ACTION_SEND intent; any null argument leaves out its extra. The chooser
	 * lets the user pick an app. If no app can handle the intent, the exception is caught and
	 * nothing is shown.
	 */
	private void sendEmail(String address, String subj, String msg) {
		try {
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			if (address != null)
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {address});
			if (subj != null)
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subj);
			if (msg != null)
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,  msg);
			this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} 
		catch (ActivityNotFoundException ex) {
		}
	}
	
	public boolean  onCreateOptionsMenu  (Menu menu) {
		// Only wishlist mode adds a menu entry; other modes show just the default menu.
		if (mode == ProductsCategoryActivity.PAGE_MODE_WISHLIST) {
			menu.add("Email Wishlist");
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean	 onMenuItemSelected  (int featureId, MenuItem item)  {
		// Any selected item starts sendEmail, which returns at once in normal mode or before the
		// feed has loaded.
		sendEmail();
		return super.onMenuItemSelected(featureId, item);
	}
	
	public void sendEmail() {
		// nothing to send until the feed has loaded, because both item lists are built from it
		if (feed == null) {
			return;
		}
		ArrayList<ProductItem> fullItems = null;
		switch(mode) {
    		case ProductsCategoryActivity.PAGE_MODE_NORMAL:
    			return;
    		case ProductsCategoryActivity.PAGE_MODE_INVENTORY:
	    		fullItems = getInventoryItems();
	    		break;
    		case ProductsCategoryActivity.PAGE_MODE_WISHLIST:
	    		fullItems = getWishlistItems();
	    		break;
    	}
		
    	String messageBody = "";
    	// Both inventory and wishlist mode start the body with the category name plus " Wishlist",
    	// followed by one tab-indented title per line. For example, category "Stamps" with items
    	// "A" and "B" gives "Stamps Wishlist\n\tA\n\tB\n".
    	messageBody += parentCatName + " Wishlist" + "\n";
    	Iterator<ProductItem> itr = fullItems.iterator();
    	while (itr.hasNext()) {
    		ProductItem prod = itr.next();
    		getSharedPreferences(PREFS_NAME, 0);
    		messageBody += "\t" + prod.getTitle() + "\n";
    	}
    	HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("Category", parentCatName);
    	FlurryAgent.logEvent("Wishlist Emailed", parameters);
    	
        // No recipient is set, so the user enters the address in the chosen mail app.
        sendEmail(null, "Crafter Wishlist", messageBody);
	}
}
