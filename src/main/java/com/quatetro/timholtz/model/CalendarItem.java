/*
 * Holds one event's name, date, location and link as given to the constructor; HTMLHandler builds
 * each from a table row, and no setter changes them afterward.
 */
package com.quatetro.timholtz.model;

/**
 * One event of the events page.
 */
public class CalendarItem
{
	private String name;
	private String date;
	private String location;
	private String link;
	
	public CalendarItem(String name, String date, String location, String link)
	{
		this.name = name;
		this.date = date;
		this.location = location;
		this.link = link;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getDate()
	{
		return date;
	}
	
	public String getLocation()
	{
		return location;
	}
	
	public String getLink()
	{
		return link;
	}
}
