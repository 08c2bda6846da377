/*
 * Downloads the about-me text from a URL kept in string resources and shows it in one text view
 * with the app's custom font. onCreate builds the views and then starts DownloadTextTask, which
 * hands the URL to an HTMLHandler off the UI thread. Back on the UI thread, the result is either
 * shown or, if null, replaced by a short toast. A cancellable progress dialog covers the download.
 */
package com.quatetro.timholtz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetro.timholtz.model.HTMLHandler;
import com.flurry.android.FlurryAgent;

public class AboutMeActivity extends Activity {

	private TextView mAboutMeTxt;
	private String aboutText;
	private ProgressDialog loading_dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The views must exist before the download starts, because onPostExecute writes into
		// mAboutMeTxt.
		setupContentView();
		fetchNewContent();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Pairs with onEndSession in onStop, so each visible period is one analytics session with
	    // one page-view event.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.logEvent("About Me Page Viewed");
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

	private void setupContentView() {
		setContentView(R.layout.view_about_me);
		
		mAboutMeTxt = (TextView)findViewById(R.id.about_me_txt);
		Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
		mAboutMeTxt.setTypeface(font);
		
		ImageButton btn = (ImageButton)findViewById(R.id.logo_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The logo button closes this screen and returns to the activity that launched it.
				finish();
			}
		});
	}

	private void fetchNewContent() {
		refreshFeedWithFeed(getString(R.string.about_me_url));
	}

	public void refreshFeedWithFeed(String urlString) {		
		new DownloadTextTask().execute(urlString);
	}
	
	private class DownloadTextTask extends AsyncTask<String, Void, String> {
		protected void onPreExecute() {
	    	loading_dialog = ProgressDialog.show(AboutMeActivity.this, "", 
	                "Loading About Me Info...", true, true,
	                new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							// cancel(true) may interrupt the worker thread, and a cancelled
							// AsyncTask skips onPostExecute, so no toast follows a cancel.
							DownloadTextTask.this.cancel(true);
							AboutMeActivity.this.finish();
						}
	                });
	        loading_dialog.setCancelable(true);
	    }
	    
	    protected String doInBackground(String... urls) {
	        HTMLHandler htmlHandler = new HTMLHandler();
	        htmlHandler.prefsActivity = AboutMeActivity.this;
	    	String feed = null;
	        try {
	        	feed = htmlHandler.getAboutText(urls[0]);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        return feed;
	    }
		    
	    protected void onPostExecute(String result) {
	    	// The dialog may already be closed, for example by onDestroy, so it is dismissed only
	    	// while still showing.
	    	if(loading_dialog.isShowing()) loading_dialog.dismiss();
	        if (result == null) {
	            notifyUserNoResults();
	        } else {
	        	// Stored first because UpdateDisplay reads the field rather than taking a
	        	// parameter.
	        	aboutText = result;
	        	UpdateDisplay();
	        }
	    }
	}
	
	private void notifyUserNoResults() {
		notifyUserWithMessage(getString(R.string.about_me_no_results));
	}

	private void notifyUserWithMessage(String message) {
    	Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	private void UpdateDisplay() {
		mAboutMeTxt.setText(aboutText);
	}
}
