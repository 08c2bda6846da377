/*
 * Shows an account's recent tweets in a list. onCreate loads the font, builds the view and starts
 * a DownloadFeedTask, which shows a cancellable loading dialog and fetches and parses the feed
 * through NetworkHandler off the main thread. It then either sets a TwitterItemAdapter over the
 * feed's items or reports no results both in a toast and in the list's empty label. The task and
 * onDestroy share loading_dialog, and the task writes the result into feed.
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetro.timholtz.model.NetworkHandler;
import com.quatetro.timholtz.model.RSSItem;
import com.quatetro.timholtz.model.TwitterEntry;
import com.quatetro.timholtz.model.TwitterFeed;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class TwitterActivity extends ListActivity {
	/**
	 * Set only by a download that returned at least one item; UpdateDisplay reads it.
	 */
	private TwitterFeed feed = null;
	private ProgressDialog loading_dialog;
    /**
     * The list's empty view: it reads as loading, then blank while the dialog shows, then the
     * no-results text.
     */
    private TextView noResultsLbl = null;
	/**
	 * Loaded once in onCreate and applied to each text view of each row.
	 */
	private Typeface font = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Loaded before the download starts, so rows built by the adapter find it set.
		font = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
		
    	setupContentView();
        fetchNewContent();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    // Logged on each start, so returning to this screen counts again.
	    FlurryAgent.logEvent("Twitter Page Viewed");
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
    }
	
    private void setupContentView() {
    	setContentView(R.layout.view_twitter);
    	// Must run after setContentView so the list and its empty view exist; the cast expects a
    	// TextView.
    	noResultsLbl = (TextView)getListView().getEmptyView();
    	noResultsLbl.setText(getString(R.string.twit_loading));

    	ImageButton btn = (ImageButton)findViewById(R.id.logo_btn);
		// The logo button closes this screen.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    private void fetchNewContent() {
    	refreshFeedWithFeed("http://api.twitter.com/1/statuses/user_timeline.rss?screen_name=sampleuser");
	}

	public void refreshFeedWithFeed(String urlString) {		
		// Each call runs a separate task, and each task stores its own dialog in loading_dialog.
		new DownloadFeedTask().execute(urlString);
  	}
    
	public class TwitterItemAdapter extends ArrayAdapter<RSSItem> {
        /**
         * After construction this is the list handed to the constructor, the feed's own item list,
         * and getCount and getItem read it.
         */
        private ArrayList<RSSItem> items = new ArrayList<RSSItem>();
        
        public TwitterItemAdapter(Context context, int resource, int textViewResourceId, ArrayList<RSSItem> objects) {
			super(context, resource, textViewResourceId, objects);
			items = objects;
		}

        @Override
        public int getCount() {
                return items.size();
        }

        @Override
        public RSSItem getItem(int position) {
                return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // A recycled row is reused as it is; a new list_item_twitter row is inflated only
                // when there is none.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.list_item_twitter, null);
                }
                
                // TwitterHandler fills the feed with TwitterEntry items only
                TwitterEntry tweet = (TwitterEntry)items.get(position);
                if (tweet != null) {
                	TextView timestamp = (TextView)v.findViewById(R.id.txt_twitter_timestamp);
                	TextView username = (TextView)v.findViewById(R.id.txt_twitter_username);
                	TextView content = (TextView)v.findViewById(R.id.txt_twitter_content);
                	
                	// Each view is checked because findViewById returns null when the row lacks
                	// that id.
                	if(timestamp != null) {
                		timestamp.setTypeface(font);
                		// A parseable date shows as, e.g., "January 9, 2012"; any other text shows
                		// as sent.
                		timestamp.setText(tweet.getFriendyPubdate());
                	}
                	
	        		if(username != null) {   
	        			username.setTypeface(font);
	        			username.setText(tweet.getUsername());
	        		}
	        			
	        		if(content != null) {
	        			content.setTypeface(font);
	        			content.setText(tweet.getDescription());
	            	}
                }
                return v;
        }
	}
	
    private class DownloadFeedTask extends AsyncTask<String, Void, TwitterFeed> {
	    protected void onPreExecute() {
	    	// Cleared because the dialog shows the loading text meanwhile.
	    	noResultsLbl.setText("");
	    	// Indeterminate and cancellable: backing out dismisses it, cancels the task with
	    	// interruption and closes the screen, so onPostExecute is not run for that task.
	    	loading_dialog = ProgressDialog.show(TwitterActivity.this, "", 
	    			TwitterActivity.this.getString(R.string.twit_loading), true, true,
	                new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							DownloadFeedTask.this.cancel(true);
							TwitterActivity.this.finish();
						}
	                });
	        loading_dialog.setCancelable(true);
	    }
	    
	    protected TwitterFeed doInBackground(String... urls) {
	        NetworkHandler nh = NetworkHandler.sharedInstance();
	    	TwitterFeed feed = null;
	        try {
	        	feed = nh.getTwitterFeed(urls[0]);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        return feed;
	    }
		    
	    protected void onPostExecute(TwitterFeed result) {
	    	if(loading_dialog.isShowing()) loading_dialog.dismiss();
	        // A feed with zero items, such as a channel without item elements, gets the same
	        // message as a failure.
	        if (result == null || result.getAllItems().size() == 0) {
	            notifyUserNoResults();
	        } else {
	        	feed = result;
	        	UpdateDisplay();
	        }
	    }
	}
	
	private void notifyUserNoResults() {
		notifyUserWithMessage(getString(R.string.twit_no_results));
        // Kept on the empty label so the message stays after the toast fades.
        noResultsLbl.setText(getString(R.string.twit_no_results));
	}

	private void notifyUserWithMessage(String message) {
    	Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	private void UpdateDisplay(){
    	// Builds a new adapter over the feed's item list each time.
    	TwitterItemAdapter adapter = new TwitterItemAdapter(this, R.layout.list_item_rss, R.layout.list_item_rss, feed.getAllItems());
    	setListAdapter(adapter);
	}
}
