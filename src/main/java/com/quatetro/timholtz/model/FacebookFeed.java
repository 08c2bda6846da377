package com.quatetro.timholtz.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The posts of the page's JSON feed, one FacebookEntry for each object of its "entries" array.
 */
public class FacebookFeed
{
	private ArrayList<FacebookEntry> itemList = new ArrayList<FacebookEntry>();
	
	public FacebookFeed(JSONObject theJSONObject) throws JSONException
	{
		JSONArray entries = theJSONObject.getJSONArray("entries");
		for( int i = 0; i < entries.length(); i++ )
		{
			itemList.add(new FacebookEntry(entries.getJSONObject(i)));
		}
	}
	
	public ArrayList<FacebookEntry> getAllItems()
	{
		return itemList;
	}
}
