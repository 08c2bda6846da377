// Starts the app here: the stand-in feed server on stubs/data, then the launcher activity under
// Robolectric, the app's host on this machine. It prints what the home screen shows.
// Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.quatetro.stubs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatetro.timholtz.TimHoltzAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		FeedServer server = new FeedServer(0, new File("stubs/data"));
		System.setProperty("feed.server", server.getAddress());
		Activity home = Robolectric.buildActivity(TimHoltzAppActivity.class).setup().get();
		StringBuilder words = new StringBuilder();
		collectText(home.getWindow().getDecorView(), words);
		System.out.println(home.getClass().getSimpleName() + " started, feeds from " + server.getAddress() + ":" + words);
		server.stop();
	}

	private static void collectText(View view, StringBuilder words) {
		if (view instanceof TextView) {
			words.append(' ').append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), words);
			}
		}
	}
}
