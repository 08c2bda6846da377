/*
 * Fetches a calendar feed from the URL in string resources through an HTMLHandler and lists its
 * events. Each row shows a date, a name and a location in the custom font. onCreate loads the
 * font, builds the list screen and starts DownloadFeedTask. The task's result either becomes the
 * feed field and a new adapter, or leads to a no-results toast and label. Tapping an event opens
 * its link through an ACTION_VIEW intent.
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetro.timholtz.model.CalendarFeed;
import com.quatetro.timholtz.model.CalendarItem;
import com.quatetro.timholtz.model.HTMLHandler;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class CalendarFeedActivity extends ListActivity {
	/**
	 * Set only in onPostExecute on the UI thread, and only when the result has items.
	 */
	private CalendarFeed feed = null;
	private ProgressDialog loading_dialog;
    private TextView noResultsLbl = null;
	private Typeface font = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One Typeface shared by all three text fields of every row.
		font = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
		
    	setupContentView();
        fetchNewContent();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.logEvent("Calendar Page Viewed");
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
        
        // feed is assigned before the adapter is attached, so any clickable row finds a non-null
        // feed.
        CalendarItem calItem = feed.getItem(position);
        
        Uri uriUrl = Uri.parse(calItem.getLink());
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }
    
    private void setupContentView() {
    	setContentView(R.layout.view_calendar);
    	// The list's empty view, visible while no rows are shown: it holds the loading text, then
    	// goes blank, then holds the no-results text if the fetch fails.
    	noResultsLbl = (TextView)getListView().getEmptyView();
    	noResultsLbl.setText(getString(R.string.cal_loading));
    	
    	ImageButton btn = (ImageButton)findViewById(R.id.logo_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    private void fetchNewContent() {
    	refreshFeedWithFeed(getString(R.string.cal_url));
	}

	public void refreshFeedWithFeed(String urlString) {		
		new DownloadFeedTask().execute(urlString);
  	}
    
	public class RSSItemAdapter extends ArrayAdapter<CalendarItem> {
        private ArrayList<CalendarItem> items = new ArrayList<CalendarItem>();
        
        public RSSItemAdapter(Context context, int resource, int textViewResourceId, ArrayList<CalendarItem> objects) {
			super(context, resource, textViewResourceId, objects);
			// getCount and getItem below read this same list, so rows match its order and size.
			items = objects;
		}

        @Override
        public int getCount() {
                return items.size();
        }

        @Override
        public CalendarItem getItem(int position) {
                return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // A recycled row is reused as it is; for a non-null item every field below is
                // overwritten, so no old text remains.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.list_item_calendar, null);
                }
                                
                CalendarItem calItem = items.get(position);
                // Fields are filled only for a non-null entry.
                if (calItem != null) {
                	TextView title = (TextView)v.findViewById(R.id.calendar_title);
                	TextView date = (TextView)v.findViewById(R.id.calendar_date);
                	TextView location = (TextView)v.findViewById(R.id.calendar_location);
                	
                	if(date != null) {
        				date.setTypeface(font);
        				date.setText(calItem.getDate());
                	}
        			
	        		if(title != null) {   
	        			title.setTypeface(font);
	        			title.setText(calItem.getName());
	        		}
	        			
	        		if(location != null) {
	        			location.setTypeface(font);
	        			location.setText(calItem.getLocation());
	            	}
                }
                return v;
        }
	}
	
    private class DownloadFeedTask extends AsyncTask<String, Void, CalendarFeed> {
	    protected void onPreExecute() {
	    	// Blanked before the dialog appears; only a failed or empty download refills it.
	    	noResultsLbl.setText("");
	    	// Indeterminate and cancellable; cancelling dismisses the dialog, cancels the task and
	    	// finishes the activity.
	    	loading_dialog = ProgressDialog.show(CalendarFeedActivity.this, "", 
	    			CalendarFeedActivity.this.getString(R.string.cal_loading), true, true,
	                new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							// After cancel, onPostExecute does not run, so the screen closes
							// without a no-results toast.
							DownloadFeedTask.this.cancel(true);
							CalendarFeedActivity.this.finish();
						}
	                });
	        loading_dialog.setCancelable(true);
	    }
	    
	    protected CalendarFeed doInBackground(String... urls) {
	        HTMLHandler htmlHandler = new HTMLHandler();
	        // The handler is given this activity before the fetch; how it uses it is defined in
	        // HTMLHandler.
	        htmlHandler.prefsActivity = CalendarFeedActivity.this;
	    	CalendarFeed feed = null;
			try {
				feed = htmlHandler.getCalendarFeed(urls[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return feed;
	    }
		    
	    protected void onPostExecute(CalendarFeed result) {
	    	// Checks first, in case onDestroy has already closed the dialog.
	    	if(loading_dialog.isShowing()) loading_dialog.dismiss();
	        // An empty feed is treated like a failure, so the list never gets an adapter with zero
	        // rows.
	        if (result == null || result.getAllItems().size() == 0) {
	            notifyUserNoResults();
	        } else {
	        	feed = result;
	        	UpdateDisplay();
	        }
	    }
	}
	
	private void notifyUserNoResults() {
		notifyUserWithMessage(getString(R.string.cal_no_results));
        noResultsLbl.setText(getString(R.string.cal_no_results));
	}

	private void notifyUserWithMessage(String message) {
    	Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	private void UpdateDisplay(){
    	// getView inflates list_item_calendar itself, so these layout ids are not used to draw
    	// rows.
    	RSSItemAdapter adapter = new RSSItemAdapter(this, R.layout.list_item_rss, R.layout.list_item_rss, feed.getAllItems());
    	setListAdapter(adapter);
	}
}
