/*
 * Lists the videos of one YouTube playlist chosen on the previous screen, and hands a tapped video
 * to whichever app the user picks to play it. onCreate rebuilds a YouTubePlaylistEntry from the
 * intent extras, logs the playlist title as an analytics event, sets up the screen and starts
 * DownloadFeedTask on the entry's content URL. The task fetches the feed off the main thread
 * behind a cancelable dialog. A non-empty result becomes feed, and UpdateDisplay binds its items
 * to the adapter, which draws each row's title, formatted length, view count and thumbnail. The
 * logo button returns RESULT_HOME so that the playlists screen closes too.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetro.timholtz.model.ImageLoader;
import com.quatetro.timholtz.model.NetworkHandler;
import com.quatetro.timholtz.model.YouTubeEntry;
import com.quatetro.timholtz.model.YouTubeFeed;
import com.quatetro.timholtz.model.YouTubePlaylistEntry;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class YouTubePlaylistActivity extends ListActivity {
	public ImageLoader imageLoader;
	private ProgressDialog loading_dialog;
	private YouTubeFeed feed = null;
	private TextView noResultsLbl = null;
	private YouTubePlaylistEntry playlistEntry = null;
	/**
	 * The font is loaded once in onCreate from an asset named by a string resource, and every
	 * row's text views share it.
	 */
	private Typeface font = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageLoader=new ImageLoader(getApplicationContext());
		font = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
		// These extra keys must match the ones that YouTubePlaylistsActivity.onListItemClick puts
		// into the intent. A missing extra leaves that field null.
		playlistEntry = new YouTubePlaylistEntry();
		Intent i = getIntent();
		playlistEntry.setTitle(i.getStringExtra("YouTubePlaylistEntryTitle"));
		playlistEntry.setId(i.getStringExtra("YouTubePlaylistEntryID"));
		playlistEntry.setPlaylistId(i.getStringExtra("YouTubePlaylistEntryPlaylistID"));
		playlistEntry.setContenturl(i.getStringExtra("YouTubePlaylistEntryPlaylistContentURL"));
		
		HashMap<String,String> parameters = new HashMap<String,String>();
	    // Logs one event per creation, with the playlist title as its parameter. This happens in
	    // onCreate rather than onStart.
	    parameters.put("YouTube Playlist", playlistEntry.getTitle());
	    FlurryAgent.logEvent("YouTube Page Viewed", parameters);

		// setupContentView must come before fetchNewContent, because the task's onPreExecute uses
		// noResultsLbl.
		setupContentView();
		fetchNewContent();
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
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Reads the tapped entry from the feed by its row position.
		YouTubeEntry videoEntry = feed.getItem(position);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(videoEntry.getLink()));
		// The chooser asks the user which app should open the video link each time, under this
		// title.
		startActivity(Intent.createChooser(intent, "Play Video Using"));

	}
	
	private void setupContentView() {
		setContentView(R.layout.view_youtube_feed);
		
		noResultsLbl = (TextView) getListView().getEmptyView();
		noResultsLbl.setText("Pulling YouTube Videos...");
		
		ImageButton btn = (ImageButton) findViewById(R.id.logo_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The playlists screen finishes itself on this code in its onActivityResult, so
				// both screens close.
				setResult(YouTubePlaylistsActivity.RESULT_HOME, intent);
	  			finish();
			}
		});
	}
	
	private void fetchNewContent() {
		// This is the playlist's content URL from the intent extras.
		String newsFeed = playlistEntry.getContenturl();
		refreshFeedWithFeed(newsFeed);
	}

	public void refreshFeedWithFeed(String urlString) {
		new DownloadFeedTask().execute(urlString);
	}
	
	private void notifyUserWithMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	private void UpdateDisplay() {
		// The rows show the feed's items in the feed's own order, with no sorting.
		YouTubePlaylistItemAdapter adapter = new YouTubePlaylistItemAdapter(this, R.layout.list_item_rss, R.layout.list_item_rss, feed.getAllItems());
		setListAdapter(adapter);
	}
	
	public class YouTubePlaylistItemAdapter extends ArrayAdapter<YouTubeEntry>   {
		private ArrayList<YouTubeEntry> items = new ArrayList<YouTubeEntry>();

		public YouTubePlaylistItemAdapter(Context context, int resource, int textViewResourceId, ArrayList<YouTubeEntry> objects) {
			super(context, resource, textViewResourceId, objects);
			items = objects;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public YouTubeEntry getItem(int position) {
			return items.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Rows use the video layout, which holds name, length, views and thumbnail.
				v = vi.inflate(R.layout.list_item_youtube_video, null);
			}

			YouTubeEntry ytpEntry = items.get(position);

			if (ytpEntry != null) {
				TextView name = (TextView) v.findViewById(R.id.txt_you_tube_video_name);
				TextView length = (TextView) v.findViewById(R.id.txt_you_tube_video_length);
				TextView views = (TextView) v.findViewById(R.id.txt_you_tube_video_views);
				ImageView img = (ImageView) v.findViewById(R.id.video_img);
				if (name != null) {
					name.setTypeface(font);
					name.setText(ytpEntry.getTitle());
				}
				if (length != null) {
					length.setTypeface(font);
					// duration is in seconds; shown as [h:]mm:ss
					int duration = Integer.parseInt(ytpEntry.getDuration());
					// For example, 3725 gives seconds 5, minutes 2 and hours 1, which formats as
					// "1:02:05". A value of 65 gives "1:05".
					int seconds = duration % 60;
					int minutes = duration / 60 % 60;
					int hours = duration / 60 / 60;
					String formattedTime = "";
					if (hours != 0) {
						formattedTime = hours + ":";
					}
					// Minutes get a leading zero only when an hour part comes before them, so 75
					// seconds shows as "1:15" and 3660 shows as "1:01:00".
					if (minutes < 10 && hours != 0) {
						formattedTime = formattedTime + "0" + minutes + ":";
					} else {
						formattedTime = formattedTime + minutes + ":";
					}
					if (seconds < 10) {
						formattedTime = formattedTime + "0" + seconds;
					} else {
						formattedTime = formattedTime + seconds;
					}
					length.setText(formattedTime);
				}

				if (views != null) {
					views.setTypeface(font);
					// The view count is shown as the entry holds it, followed by " views".
					views.setText(ytpEntry.getViews() + " views");
				}

				if (img != null) {
					// The thumbnail link goes to imageLoader, which fills the image view.
					imageLoader.DisplayImage(ytpEntry.getImgLink(), img);
				}
			}

			return v;
		}
	}  //end of class
	
	

	private class DownloadFeedTask extends AsyncTask<String, Void, YouTubeFeed> {

		@Override
		protected void onPreExecute() {
			// Clears the label so that only the dialog signals loading while the task runs.
			noResultsLbl.setText("");

			// Canceling the dialog stops the task and closes the screen, which has nothing to show
			// without a feed.
			loading_dialog = ProgressDialog.show(YouTubePlaylistActivity.this, "", "Pulling YouTube Videos...", true, true, new DialogInterface.OnCancelListener() {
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
		protected YouTubeFeed doInBackground(String... urls) {
			YouTubeFeed youTubePlaylist = null;
			NetworkHandler handler = NetworkHandler.sharedInstance();
			try {
				youTubePlaylist = handler.getYouTubePlaylist(urls[0]);
			} catch (Exception e) {
				// A failure is logged and leaves the result null, so it reaches the same message
				// as an empty playlist.
				e.printStackTrace();
			}
			return youTubePlaylist;
		}

		@Override
		protected void onPostExecute(YouTubeFeed result) {
			if (loading_dialog.isShowing())
				loading_dialog.dismiss();

			if (result != null && result.getAllItems().size() != 0) {
				feed = result;
				UpdateDisplay();
			}
			else {
				// Both a null result and an empty feed end here, so the message mentions the
				// connection. The label keeps the text after the toast fades.
				notifyUserWithMessage("There were no YouTube Videos found.  This feature requires the internet.  Please check your connection and try again later.");
				noResultsLbl.setText("There were no YouTube Videos found.  This feature requires the internet.  Please check your connection and try again later.");
			}
		}
	}
}
