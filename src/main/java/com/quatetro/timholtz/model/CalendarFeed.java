package com.quatetro.timholtz.model;

import java.util.ArrayList;

/**
 * The events read from the events page, in page order.
 */
public class CalendarFeed
{
	private ArrayList<CalendarItem> itemList = new ArrayList<CalendarItem>();
	
	public void addItem(CalendarItem item)
	{
		itemList.add(item);
	}
	
	public CalendarItem getItem(int location)
	{
		return itemList.get(location);
	}
	
	public ArrayList<CalendarItem> getAllItems()
	{
		return itemList;
	}
}
