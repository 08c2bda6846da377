/*
 * Opens the playlists screen from home, checks the rows built from the feed, plays a video, then
 * unwinds with the logo button.
 */
package com.quatetro.timholtz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

public class VideosTest extends AppTestCase {
	@Test
	public void playlistsOpenTheirVideos() throws Exception {
		YouTubePlaylistsActivity playlists = openFromHome(R.id.btn_videos, YouTubePlaylistsActivity.class);
		ListView list = rows(playlists);
		// Exactly two playlists are expected, with Techniques first.
		assertEquals(2, list.getChildCount());
		assertEquals("Techniques", text(list.getChildAt(0), R.id.txt_you_tube_playlist_name));
		assertEquals("Product Demos", text(list.getChildAt(1), R.id.txt_you_tube_playlist_name));

		list.performItemClick(list.getChildAt(0), 0, 0);
		YouTubePlaylistActivity videos = next(playlists, YouTubePlaylistActivity.class);
		ListView videoList = rows(videos);
		assertEquals("Blending With Distress & Foam", text(videoList.getChildAt(0), R.id.txt_you_tube_video_name));
		// A length of an hour or more shows hours, minutes and seconds, while a shorter one starts
		// at minutes, as in "2:05".
		assertEquals("1:02:05", text(videoList.getChildAt(0), R.id.txt_you_tube_video_length));
		assertEquals("1500 views", text(videoList.getChildAt(0), R.id.txt_you_tube_video_views));
		assertEquals("2:05", text(videoList.getChildAt(1), R.id.txt_you_tube_video_length));
		ImageView thumbnail = videoList.getChildAt(0).findViewById(R.id.video_img);
		waitFor(() -> showsLoadedImage(thumbnail));

		videoList.performItemClick(videoList.getChildAt(1), 1, 0);
		Intent play = chosen(videos);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// The play intent's address is the YouTube /v/ path, ending in the tapped row's vid2.
		assertEquals("http://www.youtube.com/v/vid2", play.getDataString());

		videos.findViewById(R.id.logo_btn).performClick();
		assertTrue(videos.isFinishing());
		// Results aren't passed back on their own, so the playlists screen gets the code by hand
		// and finishes too.
		playlists.onActivityResult(0, shadowOf(videos).getResultCode(), null);
		assertTrue(playlists.isFinishing());
	}
}
