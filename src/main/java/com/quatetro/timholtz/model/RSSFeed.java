/*
 * Keeps feed items in the order addItem receives them. getItem, getAllItems and getItemCount all
 * read that one list, and getAllItems returns the field itself. Title and pubDate are only stored.
 */
package com.quatetro.timholtz.model;

import java.util.ArrayList;

/**
 * The items of an RSS 2.0 feed, as TwitterHandler builds them.
 */
public class RSSFeed
{
	private String title = null;
	private String pubDate = null;
	private ArrayList<RSSItem> itemList = new ArrayList<RSSItem>();
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setPubDate(String pubDate)
	{
		this.pubDate = pubDate;
	}
	
	public void addItem(RSSItem item)
	{
		itemList.add(item);
	}
	
	public RSSItem getItem(int location)
	{
		return itemList.get(location);
	}
	
	public ArrayList<RSSItem> getAllItems()
	{
		return itemList;
	}
	
	public int getItemCount()
	{
		return itemList.size();
	}
}
