/*
 * Downloads a feed from a fixed URL through the shared NetworkHandler and lists its entries. Each
 * row shows a username, a timestamp and the entry body rendered as HTML in a WebView. onCreate
 * loads the custom font, builds the list screen and starts DownloadFeedTask off the UI thread. On
 * return, the feed is stored and wrapped in a FacebookItemAdapter, or a no-results toast and label
 * are shown. Unlike the blog and calendar screens, a list click opens nothing; each row's WebView
 * carries a WebViewClickListener instead.
 */
package com.quatetro.timholtz;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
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

import com.quatetro.timholtz.model.FacebookEntry;
import com.quatetro.timholtz.model.FacebookFeed;
import com.quatetro.timholtz.model.NetworkHandler;
import com.quatetro.timholtz.model.WebViewClickListener;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class FacebookActivity extends ListActivity {
	/**
	 * Assigned only in onPostExecute once a non-empty result arrives; UpdateDisplay reads it.
	 */
	private FacebookFeed feed = null;
	private ProgressDialog loading_dialog;
    private TextView noResultsLbl = null;
	private Typeface font = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Loaded once and reused for each row's timestamp and username.
		font = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
		
    	setupContentView();
        fetchNewContent();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.logEvent("Facebook Page Viewed");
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
        // Only the default handling runs; a list click opens no link here.
        super.onListItemClick(l, v, position, id);
    }
	
    private void setupContentView() {
    	setContentView(R.layout.view_facebook);
    	// The list's empty view: it shows the loading text first, goes blank during the download
    	// and shows the no-results text after a failed one.
    	noResultsLbl = (TextView)getListView().getEmptyView();
    	noResultsLbl.setText(getString(R.string.fb_loading));

    	ImageButton btn = (ImageButton)findViewById(R.id.logo_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    private void fetchNewContent() {
    	// The feed address is fixed here rather than read from string resources as on the other
    	// screens.
    	refreshFeedWithFeed("https://www.facebook.com/feeds/page.php?id=100000000001&format=json");
	}

	public void refreshFeedWithFeed(String urlString) {		
		new DownloadFeedTask().execute(urlString);
  	}
    
	public class FacebookItemAdapter extends ArrayAdapter<FacebookEntry> {
        /**
         * Overwritten in the constructor by the list passed in, which is the feed's item list.
         */
        private ArrayList<FacebookEntry> items = new ArrayList<FacebookEntry>();
        
        public FacebookItemAdapter(Context context, int resource, int textViewResourceId, ArrayList<FacebookEntry> objects) {
			super(context, resource, textViewResourceId, objects);
			items = objects;
		}

        @Override
        public int getCount() {
                return items.size();
        }

        @Override
        public FacebookEntry getItem(int position) {
                return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
                View v = convertView;
                // A view is inflated only when there is nothing to recycle; a reused row has its
                // fields reset below.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.list_item_facebook, null);
                }
                
                FacebookEntry fbEntry = items.get(position);
                // Fields are filled only for a non-null entry.
                if (fbEntry != null) {
                	TextView timestamp = (TextView)v.findViewById(R.id.txt_facebook_timestamp);
                	WebView web = (WebView)v.findViewById(R.id.web_fb_content);
                	TextView username = (TextView)v.findViewById(R.id.txt_facebook_username);
                	
                	if(timestamp != null) {
                		timestamp.setTypeface(font);
                		timestamp.setText(fbEntry.getFriendyPubdate());
                	}
                	
	        		if(username != null) {   
	        			username.setTypeface(font);
	        			username.setText(fbEntry.getUsername());
	        		}
	        			
	        		if(web != null) {
	                	// The row body gets a default font size of 12.
	                	web.getSettings().setDefaultFontSize(12);
	        			// The entry's description goes into the body as raw HTML, styled with the
	        			// asset font, black text and two link colors.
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
	            		              fbEntry.getDescription() + 
	            		              "</body></html>"; 
	            		String mime = "text/html"; 
	            		String encoding = "utf-8"; 
	            		// Scripts inside the entry markup are not run.
	            		web.getSettings().setJavaScriptEnabled(false); 
	            		web.loadDataWithBaseURL(null, html, mime, encoding, null); 
	            		// Color 0 is fully transparent, so the row background shows through.
	            		web.setBackgroundColor(0);
	            		// A new listener is set on every bind, so it always holds this row's
	            		// current position rather than one from an earlier use of the view.
	            		web.setOnTouchListener(new WebViewClickListener(web, parent, position));
	            	}
                }
                return v;
        }
	}
	
    private class DownloadFeedTask extends AsyncTask<String, Void, FacebookFeed> {
	    protected void onPreExecute() {
	    	// Blanked before the dialog shows; it is refilled only on failure.
	    	noResultsLbl.setText("");
	    	loading_dialog = ProgressDialog.show(FacebookActivity.this, "", 
	    			FacebookActivity.this.getString(R.string.fb_loading), true, true,
	                new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							// cancel(true) may interrupt the worker, and a cancelled task skips
							// onPostExecute.
							DownloadFeedTask.this.cancel(true);
							FacebookActivity.this.finish();
						}
	                });
	        loading_dialog.setCancelable(true);
	    }
	    
	    protected FacebookFeed doInBackground(String... urls) {
	        NetworkHandler nh = NetworkHandler.sharedInstance();
	    	FacebookFeed feed = null;
	        try {
	        	feed = nh.getFacebookFeed(urls[0]);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        return feed;
	    }
		    
	    protected void onPostExecute(FacebookFeed result) {
	    	// Dismissed only if onDestroy has not already closed it.
	    	if(loading_dialog.isShowing()) loading_dialog.dismiss();
	        // Null and empty feeds both show the message, and the feed field keeps its old value.
	        if (result == null || result.getAllItems().size() == 0) {
	            notifyUserNoResults();
	        } else {
	        	feed = result;
	        	UpdateDisplay();
	        }
	    }
	}
	
	private void notifyUserNoResults() {
		notifyUserWithMessage(getString(R.string.fb_no_results));
        noResultsLbl.setText(getString(R.string.fb_no_results));
	}

	private void notifyUserWithMessage(String message) {
    	Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	private void UpdateDisplay(){
    	// getView draws rows from its own list_item_facebook layout, so these layout ids are not
    	// used for them.
    	FacebookItemAdapter adapter = new FacebookItemAdapter(this, R.layout.list_item_rss, R.layout.list_item_rss, feed.getAllItems());
    	setListAdapter(adapter);
	}
}
