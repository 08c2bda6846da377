package com.quatetro.timholtz.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One item of an RSS 2.0 feed. Every field is stored as text and defaults to "".
 */
public class RSSItem
{
	// RSS dates (RFC 822) and ISO 8601 dates, as the Facebook feed gives them
	private static final String[] DATE_FORMATS = { "EEE, d MMM yyyy HH:mm:ss Z", "yyyy-MM-dd'T'HH:mm:ssXXX" };
	
	private String title = "";
	private String link = "";
	private String description = "";
	private String category = "";
	private String pubdate = "";
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getLink()
	{
		return link;
	}
	
	public void setLink(String link)
	{
		this.link = link;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public void setCategory(String category)
	{
		this.category = category;
	}
	
	public String getPubdate()
	{
		return pubdate;
	}
	
	public void setPubdate(String pubdate)
	{
		this.pubdate = pubdate;
	}
	
	/**
	 * The date in a short readable form, e.g. "January 7, 2012"; text that does not parse is
	 * returned as it came.
	 */
	public String getFriendyPubdate()
	{
		for( String format : DATE_FORMATS )
		{
			try
			{
				return new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(new SimpleDateFormat(format, Locale.US).parse(pubdate.trim()));
			}
			catch (ParseException e)
			{
				// Not this format; try the next one.
			}
		}
		return pubdate;
	}
}
