package com.quatetro.timholtz.model;

import org.json.JSONObject;

/**
 * One post of the page's JSON feed: its date ("published"), author ("author" then "name") and
 * HTML content ("content"). A missing field reads as "".
 */
public class FacebookEntry extends RSSItem
{
	private String username;
	
	public FacebookEntry(JSONObject theJSONObject)
	{
		setPubdate(theJSONObject.optString("published"));
		setDescription(theJSONObject.optString("content"));
		JSONObject author = theJSONObject.optJSONObject("author");
		username = author == null ? "" : author.optString("name");
	}
	
	public String getUsername()
	{
		return username;
	}
}
