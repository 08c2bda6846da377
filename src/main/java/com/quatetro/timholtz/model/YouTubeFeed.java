/*
 * Holds the playlist title, the playlist ID and the YouTubeEntry items that YouTubeHandler fills
 * while parsing. Title and ID stay null until set. getAllItems hands back the list the feed itself
 * uses, so changes to it show in the feed.
 */
package com.quatetro.timholtz.model;

import java.util.ArrayList;

public class YouTubeFeed 
{
	
	private String title;
	private String playlistID;
	private ArrayList<YouTubeEntry> itemList;
	
	public YouTubeFeed()
	{
		title = null;
		playlistID = null;
		itemList = new ArrayList<YouTubeEntry>();
	}
	
	public void addItem(YouTubeEntry item)
	{
		itemList.add(item);
	}
	
	public YouTubeEntry getItem(int location)
	{
		return itemList.get(location);
	}
	
	public ArrayList<YouTubeEntry> getAllItems()
	{
		return itemList;
	}
	
	public int getItemCount() 
	{
		return itemList.size();
	} 
	
	public void setTitle(String t)
	{
		title = t;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getPlaylistID()
	{
		return playlistID;
	}
	
	public void setPlaylistID(String id)
	{
		this.playlistID = id;
	}
	
}
