package com.quatetro.timholtz.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Downloads the app's feeds and builds their model objects. Each get method throws when the
 * download or the parsing fails.
 */
public class NetworkHandler extends TimHoltzDataFetcher
{
	private static NetworkHandler instance = null;
	
	public static synchronized NetworkHandler sharedInstance()
	{
		if( instance == null )
		{
			instance = new NetworkHandler();
		}
		return instance;
	}
	
	/**
	 * Every download of the app goes through here. When the system property feed.server is set
	 * (e.g. http://127.0.0.1:8765), it replaces the address's scheme and host; path and query stay.
	 */
	public static InputStream openStream(String urlString) throws IOException
	{
		URL url = new URL(urlString);
		String server = System.getProperty("feed.server");
		if( server != null && server.length() > 0 )
		{
			url = new URL(server + url.getFile());
		}
		return url.openStream();
	}
	
	private static String download(String url) throws IOException
	{
		InputStream in = openStream(url);
		try
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
		finally
		{
			in.close();
		}
	}
	
	// The handlers match on localName, so the parser must be namespace-aware.
	private static void parse(String url, DefaultHandler handler) throws Exception
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		InputStream in = openStream(url);
		try
		{
			factory.newSAXParser().parse(in, handler);
		}
		finally
		{
			in.close();
		}
	}
	
	/**
	 * The feed holds every category of the answer; the screens look up roots and children in it.
	 */
	public ProductCategoryFeed getProductCategoryFeed(String url, String parentID) throws Exception
	{
		return new ProductCategoryFeed(new JSONArray(download(url)));
	}
	
	public ProductItemFeed getProductItemFeed(String url, String categoryID) throws Exception
	{
		return new ProductItemFeed(new JSONArray(download(url)));
	}
	
	public RSSFeed getRSSFeed(String url) throws Exception
	{
		return getTwitterFeed(url);
	}
	
	public TwitterFeed getTwitterFeed(String url) throws Exception
	{
		TwitterHandler handler = new TwitterHandler();
		parse(url, handler);
		return handler.getFeed();
	}
	
	public FacebookFeed getFacebookFeed(String url) throws Exception
	{
		return new FacebookFeed(new JSONObject(download(url)));
	}
	
	public YouTubePlaylistFeed getYouTubePlaylistFeed(String url) throws Exception
	{
		YouTubePlaylistHandler handler = new YouTubePlaylistHandler();
		parse(url, handler);
		return handler.getFeed();
	}
	
	public YouTubeFeed getYouTubePlaylist(String url) throws Exception
	{
		YouTubeHandler handler = new YouTubeHandler();
		parse(url, handler);
		return handler.getFeed();
	}
}
