/*
 * Home screen: a grid of buttons, each of which opens one section of the app, either a screen
 * inside the app or a profile page in the browser. Analytics sessions are opened and closed with
 * the screen's start and stop. onActivityResult handles a single request code, reading a barcode
 * scan result and opening its contents as a URL.
 */
package com.quatetro.timholtz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.flurry.android.FlurryAgent;

public class TimHoltzAppActivity extends Activity {
	
    public static final String PREFS_NAME = "AppPrefs";

	private ImageButton mBlogBtn;
	private ImageButton mVideosBtn;
	private ImageButton mCalendarBtn;
	private ImageButton mInventoryBtn;
	private ImageButton mProductsBtn;
	private ImageButton mWishlistBtn;
	private ImageButton mPinterestBtn;
	private ImageButton mFacebookBtn;
	private ImageButton mTwitterBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupContentView();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // One analytics session covers each period the screen is visible; onStop ends it.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.logEvent("Home Page Viewed");
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}

	/**
	 * Every button ID here must exist in the view_main layout, or findViewById returns null and
	 * the following setOnClickListener call throws.
	 */
	private void setupContentView() {

		// Create the view and set up the handlers for the buttons.
		setContentView(R.layout.view_main);
		
		// Setup the Blog button
		mBlogBtn = (ImageButton)findViewById(R.id.btn_blog);
		// Each listener only forwards to a private open method, so what a button does can be
		// changed in that method alone.
		mBlogBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openBlog();
			}
		});
		
		// Setup the Videos button
		mVideosBtn = (ImageButton)findViewById(R.id.btn_videos);
		mVideosBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openVideos();
			}
		});
		
		// Setup the Calendar button
		mCalendarBtn = (ImageButton)findViewById(R.id.btn_calendar);
		mCalendarBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openCalendar();
			}
		});
		
		// Setup the Inventory button
		mInventoryBtn = (ImageButton)findViewById(R.id.btn_inventory);
		mInventoryBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openInventory();
			}
		});
		
		// Setup the Products button
		mProductsBtn = (ImageButton)findViewById(R.id.btn_products);
		mProductsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openProducts();
			}
		});
		
		// Setup the Wishlist button
		mWishlistBtn = (ImageButton)findViewById(R.id.btn_wishlist);
		mWishlistBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openWishlist();
			}
		});
		
		// Setup the Pinterest button
		mPinterestBtn = (ImageButton)findViewById(R.id.btn_pinterest);
		mPinterestBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openPinterest();
			}
		});

		// Setup the Facebook button
		mFacebookBtn = (ImageButton)findViewById(R.id.btn_facebook);
		mFacebookBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openFacebook();
			}
		});

		// Setup the Twitter button
		mTwitterBtn = (ImageButton)findViewById(R.id.btn_twitter);
		mTwitterBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openTwitter();
			}
		});
	}
	
	private void openBlog() {

		// This screen is not finished after launching, so pressing Back on the new screen returns
		// here.
		Intent i = new Intent(TimHoltzAppActivity.this, BlogFeedActivity.class);
		
		startActivity(i);
	}

	private void openVideos() {

		Intent i = new Intent(TimHoltzAppActivity.this, YouTubePlaylistsActivity.class);
		
		startActivity(i);
	}

	private void openCalendar() {

		Intent i = new Intent(TimHoltzAppActivity.this, CalendarFeedActivity.class);
		
		startActivity(i);
	}
	
	private void openInventory() {

		Intent i = new Intent(TimHoltzAppActivity.this, InventoryActivity.class);
		
		startActivity(i);
	}
	
	private void openProducts() {

		Intent i = new Intent(TimHoltzAppActivity.this, ProductsFeedActivity.class);
		
		startActivity(i);
	}

	private void openWishlist() {

		Intent i = new Intent(TimHoltzAppActivity.this, WishListActivity.class);
		
		startActivity(i);
	}
	
	private void openPinterest() {
		
		// Goes to an outside app through a view intent on a fixed URL rather than an in-app
		// screen; if no app can handle the intent, startActivity throws ActivityNotFoundException.
		Uri uriUrl = Uri.parse("http://www.pinterest.com/sampleuser/");
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity( launchBrowser );
	}

	private void openFacebook() {

		Intent i = new Intent(TimHoltzAppActivity.this, FacebookActivity.class);
		
		startActivity(i);
	}
	
	private void openTwitter() {

		Intent i = new Intent(TimHoltzAppActivity.this, TwitterActivity.class);
		
		startActivity(i);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Results for other request codes are ignored.
		switch (requestCode) {
	    case 49374:
	      // Open the scanned code's contents in the browser
	      if (resultCode != RESULT_CANCELED) {
	        // The scan library reads the returned intent; a null result means there is nothing to
	        // open.
	        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
	        if (scanResult != null) {
	          // The scanned text is used as-is as the address to open in a browser or other
	          // viewer.
	          Uri uriUrl = Uri.parse(scanResult.getContents());
			  Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			  startActivity(launchBrowser);
	        }
	      }
	      break;
		}
	}
}
