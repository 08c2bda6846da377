package com.quatetro.timholtz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatetro.stubs.FeedServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Runs the app against the stand-in feed server of stubs/, serving stubs/data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	private static FeedServer sampleServer;

	@Before
	public void useSampleServer() throws IOException {
		if (sampleServer == null) {
			sampleServer = new FeedServer(0, new File("stubs/data"));
		}
		System.setProperty("feed.server", sampleServer.getAddress());
	}

	/** Points the app at a server of the given folder (an empty one makes every download fail). */
	protected static void serve(File folder) throws IOException {
		System.setProperty("feed.server", new FeedServer(0, folder).getAddress());
	}

	/** Lets background work and the main thread run until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits until the list screen has rows, lays them out and returns the list. */
	protected static ListView rows(Activity screen) throws InterruptedException {
		ListView list = screen.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.measure(1080, 10000);
		list.layout(0, 0, 1080, 10000);
		return list;
	}

	protected static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The screen that `from` started last, after checking its class, started itself. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Checks that the screen handed the address to a viewer with ACTION_VIEW. */
	protected static void assertOpens(Activity screen, String address) {
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(address, view.getDataString());
	}

	/** The intent that the screen offered through a chooser. */
	protected static Intent chosen(Activity screen) {
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** The images of stubs/data are 32 pixels wide; noimage is wider. */
	protected static boolean showsLoadedImage(ImageView view) {
		Drawable drawable = view.getDrawable();
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 32;
	}

	/** Presses a home screen button and starts the screen it opens. */
	protected static <T extends Activity> T openFromHome(int button, Class<T> screen) {
		Activity home = Robolectric.buildActivity(TimHoltzAppActivity.class).setup().get();
		home.findViewById(button).performClick();
		return next(home, screen);
	}
}
