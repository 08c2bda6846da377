/*
 * Fetches an RSS feed from the URL in string resources and lists its posts. Each row shows a date,
 * a title and the post body rendered as styled HTML in a WebView. onCreate loads the shared font,
 * builds the list screen and starts DownloadFeedTask, which gets the feed from the shared
 * NetworkHandler off the UI thread. onPostExecute then either stores the feed and attaches an
 * RSSItemAdapter, or puts a no-results message in the list's empty view. Tapping a row opens the
 * post's link through an ACTION_VIEW intent.
 */
package com.quatetro.timholtz;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetro.timholtz.model.NetworkHandler;
import com.quatetro.timholtz.model.RSSFeed;
import com.quatetro.timholtz.model.RSSItem;
import com.quatetro.timholtz.model.WebViewClickListener;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class BlogFeedActivity extends ListActivity {
	/**
	 * Stays null until a download returns at least one item; both the adapter and the click
	 * handlers read posts from it.
	 */
	private RSSFeed feed = null;
	private ProgressDialog loading_dialog;
    private TextView noResultsLbl = null;
	private Typeface font = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Created once here and reused by the adapter for every row's timestamp and title.
		font = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
		
    	setupContentView();
        fetchNewContent();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.logEvent("Blog Page Viewed");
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
        
        // feed is assigned before any adapter is attached, so a clickable row always finds a
        // non-null feed.
        RSSItem rssItem = feed.getItem(position);
        
        // The link is handed to whichever app handles ACTION_VIEW for that URI.
        Uri uriUrl = Uri.parse(rssItem.getLink());
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }
	
    private void setupContentView() {
    	setContentView(R.layout.view_blog);
    	// ListActivity shows this empty view while the list has no rows. It carries the loading
    	// text now and the no-results text after a failed fetch.
    	noResultsLbl = (TextView)getListView().getEmptyView();
    	noResultsLbl.setText(getString(R.string.blog_loading));

    	ImageButton btn = (ImageButton)findViewById(R.id.logo_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    private void fetchNewContent() {
    	refreshFeedWithFeed(getString(R.string.blog_url));
	}

	public void refreshFeedWithFeed(String urlString) {		
		new DownloadFeedTask().execute(urlString);
  	}
    
	public class RSSItemAdapter extends ArrayAdapter<RSSItem> {
        /**
         * Replaced in the constructor by the caller's list, the same one given to ArrayAdapter.
         */
        private ArrayList<RSSItem> items = new ArrayList<RSSItem>();
        
        public RSSItemAdapter(Context context, int resource, int textViewResourceId, ArrayList<RSSItem> objects) {
			super(context, resource, textViewResourceId, objects);
			items = objects;
		}

        @Override
        public int getCount() {
                // Count and lookup come straight from that list; for example, a feed with 5 items
                // gives rows 0 to 4.
                return items.size();
        }

        @Override
        public RSSItem getItem(int position) {
                return items.get(position);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.list_item_blog, null);
                    
                    // Attached only when a row is first inflated; recycled rows keep this listener
                    // and depend on the tag set below.
                    v.setOnClickListener(new View.OnClickListener() {
		    			@Override
		    			public void onClick(View view) {
		    				// Turns the string tag back into a number, so tag "3" opens feed item
		    				// 3.
		    				int position = Integer.parseInt((String) view.getTag());
		    				RSSItem rssItem = feed.getItem(position);
		    				
							Uri uriUrl = Uri.parse(rssItem.getLink());
							Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
							startActivity(launchBrowser);
		    			}
		    		});
                }
                
                // the row remembers its position so the recycled click listener opens the right item
                v.setTag("" + position);
                
                RSSItem rssItem = items.get(position);
                if (rssItem != null) {
                	// Each view is null-checked, so a row layout without one of these views just
                	// skips that field.
                	TextView timestamp = (TextView)v.findViewById(R.id.blog_timestamp);
                	TextView title = (TextView)v.findViewById(R.id.blog_title);
                	WebView description = (WebView)v.findViewById(R.id.blog_description);
                	
                	if(timestamp != null) {
                		timestamp.setTypeface(font);
                		timestamp.setText(rssItem.getFriendyPubdate());
                	}
                	
	        		if(title != null) {   
	        			title.setTypeface(font);
	        			title.setText(rssItem.getTitle());
	        		}
	        			
	        		if(description != null) {
	                	description.getSettings().setDefaultFontSize(12);
	        			// The post description goes into the body as raw HTML. The style block
	        			// loads the font from the app assets through a file URL and sets the text
	        			// and link colors.
	        			String html = "<html><head><title>My first styled page</title>" + 
	            		              "<style type=\"text/css\">" + "@font-face {" +
	            		              "font-family: 'elite';" + 
	            		              "src: url('file:///android_asset/SpecialElite.ttf');" + 
	            				      "}" +
	            				      "body {color:#000000; font-family: 'elite', serif; } " +
	            				      "a:link {color: #52ade7 }" +
	            				      "a:visited {color: #427fa7 }" +
	            				      "</style></head>" +
	            				      "<body>" +
	            		              rssItem.getDescription() + 
	            		              "</body></html>"; 
	            		String mime = "text/html"; 
	            		String encoding = "utf-8"; 
	            		// Scripts inside the description do not run.
	            		description.getSettings().setJavaScriptEnabled(false); 
	            		description.loadDataWithBaseURL(null, html, mime, encoding, null); 
	            		// Color 0 is fully transparent, so the row background shows through the
	            		// WebView.
	            		description.setBackgroundColor(0);
	            		// The listener gets the WebView, the list and this row's position; what it
	            		// does with them is defined in WebViewClickListener.
	            		description.setOnTouchListener(new WebViewClickListener(description, parent, position));
	            	}
                }
                return v;
        }
	}
	
    private class DownloadFeedTask extends AsyncTask<String, Void, RSSFeed> {
	    protected void onPreExecute() {
	    	// Indeterminate and cancellable; backing out runs the listener below, which dismisses
	    	// the dialog, cancels the task and closes the screen.
	    	loading_dialog = ProgressDialog.show(BlogFeedActivity.this, "", 
	                BlogFeedActivity.this.getString(R.string.blog_loading), true, true,
	                new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							// A cancelled task does not reach onPostExecute, so neither the list
							// nor the no-results text is touched.
							DownloadFeedTask.this.cancel(true);
							BlogFeedActivity.this.finish();
						}
	                });
	        loading_dialog.setCancelable(true);
	        // The empty view goes blank while the dialog is up; onPostExecute refills it only on
	        // failure.
	        noResultsLbl.setText("");
	    }
	    
	    protected RSSFeed doInBackground(String... urls) {
	        // Uses the instance from sharedInstance rather than a new handler for each task.
	        NetworkHandler nh = NetworkHandler.sharedInstance();
	    	RSSFeed feed = null;
	        try {
	        	feed = nh.getRSSFeed(urls[0]);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        return feed;
	    }
		    
	    protected void onPostExecute(RSSFeed result) {
	    	// The dialog may already have been closed by onDestroy, so it is dismissed only while
	    	// still showing.
	    	if(loading_dialog.isShowing()) loading_dialog.dismiss();
	        // A null feed and an empty feed are handled alike. The feed field keeps its earlier
	        // value, which is null on the first load.
	        if (result == null || result.getAllItems().size() == 0) {
	            notifyUserNoResults();
	        } else {
	        	feed = result;
	        	UpdateDisplay();
	        }
	    }
	}
	
	private void notifyUserNoResults() {
		notifyUserWithMessage(getString(R.string.blog_no_results));
        // This text stays in the empty view after the toast fades, because no adapter has been
        // set.
        noResultsLbl.setText(getString(R.string.blog_no_results));
	}

	private void notifyUserWithMessage(String message) {
    	Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	private void UpdateDisplay(){
    	// getView inflates list_item_blog itself, so the two list_item_rss ids given here do not
    	// draw the rows.
    	RSSItemAdapter adapter = new RSSItemAdapter(this, R.layout.list_item_rss, R.layout.list_item_rss, feed.getAllItems());
    	setListAdapter(adapter);
	}
}
