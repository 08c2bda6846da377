/*
 * Lists the playlists of one YouTube account and opens the video list of whichever playlist the
 * user taps. onCreate loads the shared font, builds the screen and starts DownloadFeedTask on a
 * fixed feed URL. The task fetches the feed off the main thread behind a cancelable dialog. A
 * non-empty result becomes feed and is bound to the adapter, which shows each playlist's title. A
 * tap passes the playlist's fields as intent extras to YouTubePlaylistActivity, and a RESULT_HOME
 * coming back from it finishes this screen too.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetro.timholtz.model.NetworkHandler;
import com.quatetro.timholtz.model.YouTubePlaylistEntry;
import com.quatetro.timholtz.model.YouTubePlaylistFeed;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class YouTubePlaylistsActivity extends ListActivity {
	public final static int RESULT_NORMAL = 0;
	/**
	 * YouTubePlaylistActivity's logo button returns this code, and onActivityResult then finishes
	 * this screen.
	 */
	public final static int RESULT_HOME = 1;
	
	private ProgressDialog loading_dialog;
	private YouTubePlaylistFeed feed = null;
	private TextView noResultsLbl = null;
	/**
	 * Loaded once in onCreate and used for every playlist title.
	 */
	private Typeface font = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		font = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
		// setupContentView must run before fetchNewContent, because the task's onPreExecute uses
		// noResultsLbl.
		setupContentView();
		fetchNewContent();
	}
	
	@Override
	protected void onStart() {
	   super.onStart();
	   FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	   // An analytics session opens each time the screen becomes visible, and onStop closes it.
	   FlurryAgent.logEvent("Videos Page Viewed");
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
		YouTubePlaylistEntry ytptem = feed.getItem(position);
		Intent i = new Intent(this, YouTubePlaylistActivity.class);
		// These four extras are read back by the same keys in YouTubePlaylistActivity.onCreate.
		i.putExtra("YouTubePlaylistEntryTitle", ytptem.getTitle());
		i.putExtra("YouTubePlaylistEntryID", ytptem.getId());
		i.putExtra("YouTubePlaylistEntryPlaylistID", ytptem.getPlaylistId());
		i.putExtra("YouTubePlaylistEntryPlaylistContentURL", ytptem.getContenturl());
		startActivityForResult(i, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other code leaves this screen open on the playlist list.
		if(resultCode == RESULT_HOME) {
			finish();
		}
	}
	
	private void setupContentView() {
		setContentView(R.layout.view_youtube);
		
		// The list's empty view serves as the status label for loading and failure text.
		noResultsLbl = (TextView) getListView().getEmptyView();
		noResultsLbl.setText("Pulling YouTube Playlists...");
		
		ImageButton btn = (ImageButton) findViewById(R.id.logo_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void fetchNewContent() {
		// A fixed feed URL for one account's playlists.
		String newsFeed = "http://gdata.youtube.com/feeds/api/users/sampleuser/playlists?v=2";
		refreshFeedWithFeed(newsFeed);
	}

	public void refreshFeedWithFeed(String urlString) {
		// Each call creates a new task, because an AsyncTask instance can run only once.
		new DownloadFeedTask().execute(urlString);
	}
	
	private void notifyUserWithMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	private void UpdateDisplay() {
		YouTubePlaylistItemAdapter adapter = new YouTubePlaylistItemAdapter(this, R.layout.list_item_rss, R.layout.list_item_rss, feed.getAllItems());
		setListAdapter(adapter);
	}
	
	public class YouTubePlaylistItemAdapter extends ArrayAdapter<YouTubePlaylistEntry>   {
		private ArrayList<YouTubePlaylistEntry> items = new ArrayList<YouTubePlaylistEntry>();

		public YouTubePlaylistItemAdapter(Context context, int resource, int textViewResourceId, ArrayList<YouTubePlaylistEntry> objects) {
			super(context, resource, textViewResourceId, objects);
			items = objects;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public YouTubePlaylistEntry getItem(int position) {
			return items.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Rows use the playlist layout and fill only its name field.
				v = vi.inflate(R.layout.list_item_youtube_playlist, null);
			}

			YouTubePlaylistEntry ytpEntry = items.get(position);

			if (ytpEntry != null) {
				TextView name = (TextView) v.findViewById(R.id.txt_you_tube_playlist_name);
				if (name != null) {
					name.setTypeface(font);
					name.setText(ytpEntry.getTitle());
				}
			}

			return v;
		}
	}  //end of class
	
	

	private class DownloadFeedTask extends AsyncTask<String, Void, YouTubePlaylistFeed> {

		@Override
		protected void onPreExecute() {
			noResultsLbl.setText("");

			// Canceling the dialog stops the task and closes the screen.
			loading_dialog = ProgressDialog.show(YouTubePlaylistsActivity.this, "", "Pulling YouTube Playlists...", true, true, new DialogInterface.OnCancelListener() {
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
		protected YouTubePlaylistFeed doInBackground(String... urls) {
			YouTubePlaylistFeed youTubePlaylistFeed = null;
			NetworkHandler handler = NetworkHandler.sharedInstance();
			try {
				youTubePlaylistFeed = handler.getYouTubePlaylistFeed(urls[0]);
			} catch (Exception e) {
				// An exception is logged and leaves the result null, which onPostExecute handles
				// as an empty feed.
				e.printStackTrace();
			}
			return youTubePlaylistFeed;
		}

		@Override
		protected void onPostExecute(YouTubePlaylistFeed result) {
			if (loading_dialog.isShowing())
				loading_dialog.dismiss();

			if (result != null && result.getAllItems().size() != 0) {
				// The empty view is cleared on success too, so no stale status text remains if the
				// list is later empty.
				noResultsLbl.setText("");
				feed = result;
				UpdateDisplay();
			}
			else {
				// Both a null result and an empty feed end here. The label keeps the message after
				// the toast fades.
				notifyUserWithMessage("There were no playlists found.  Please try again later.");
				noResultsLbl.setText("There were no playlists found.  Please try again later.");
			}
		}
	}
}
