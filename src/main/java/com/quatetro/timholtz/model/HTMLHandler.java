package com.quatetro.timholtz.model;

import java.io.IOException;
import java.io.InputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Reads the text of web pages (the about page, the events page) with Jsoup.
 */
public class HTMLHandler extends TimHoltzDataFetcher
{
	private Document getDocument(String url) throws IOException
	{
		InputStream in = NetworkHandler.openStream(url);
		try
		{
			return Jsoup.parse(in, null, url);
		}
		finally
		{
			in.close();
		}
	}
	
	public String getAboutText(String url) throws IOException
	{
		return getDocument(url).body().text();
	}
	
	/**
	 * An event is a table row whose cells hold the date, the name (a link to the event) and the
	 * location. Other rows are passed over.
	 */
	public CalendarFeed getCalendarFeed(String url) throws IOException
	{
		CalendarFeed feed = new CalendarFeed();
		for( Element row : getDocument(url).select("tr") )
		{
			Elements cells = row.select("td");
			Element link = cells.size() < 3 ? null : cells.get(1).selectFirst("a[href]");
			if( link != null )
			{
				feed.addItem(new CalendarItem(cells.get(1).text(), cells.get(0).text(), cells.get(2).text(), link.absUrl("href")));
			}
		}
		return feed;
	}
}
