package com.quatetro.timholtz.model;

import java.util.ArrayList;
import java.util.Collections;

public class YouTubePlaylistFeed {
	private String id = null;
	private String title = null;
	private String logoURL = null;
	
	private ArrayList<YouTubePlaylistEntry> itemList = new ArrayList<YouTubePlaylistEntry>();
	
	public void addItem(YouTubePlaylistEntry item) {
		itemList.add(item);
	}
	
	public YouTubePlaylistEntry getItem(int location) {
		return itemList.get(location);
	}
	
	/**
	 * Returns the backing list, so changes made by callers alter this feed.
	 */
	public ArrayList<YouTubePlaylistEntry> getAllItems() {
		return itemList;
	}
	
	public int getItemCount() {
		return itemList.size();
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getLogoURL() {
		return logoURL;
	}
	
	public void setLogoURL(String logoURL) {
		this.logoURL = logoURL;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Moves each entry whose title matches an order string, ignoring case, to that string's index;
	 * unmatched entries fill the remaining slots. Example: titles [C, A, B] with order [A, B]
	 * become [A, B, C]. Order strings past the number of entries have no slot and are passed over.
	 */
	public void sortUsingOrderArray(ArrayList<String> orderArray) {
		// Matches are found in this copy, and each swap is repeated on itemList so both lists keep
		// the same order.
		ArrayList<YouTubePlaylistEntry> sortingList = new ArrayList<YouTubePlaylistEntry>();
		for (int i=0; i < itemList.size(); i++) {
			YouTubePlaylistEntry entry = itemList.get(i);
			sortingList.add(entry);
		}
		for (int i=0; i < orderArray.size() && i < sortingList.size(); i++) {
			String orderString = orderArray.get(i);
			for (int j=0; j < sortingList.size(); j++) {
				YouTubePlaylistEntry entry = sortingList.get(j);
				if (orderString.equalsIgnoreCase(entry.getTitle())) {
					YouTubePlaylistEntry tempEntry = sortingList.get(i);
					Collections.swap(sortingList, i, j);
					itemList.set(i, entry);
					itemList.set(j, tempEntry);
				}
			}
		}
	}
}
