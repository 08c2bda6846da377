package com.quatetro.timholtz.model;

/**
 * One playlist of an account's playlists feed, as YouTubePlaylistHandler fills it. contenturl is
 * the address of the playlist's own feed; countHint is the text of its countHint element, "" until
 * set.
 */
public class YouTubePlaylistEntry
{
	private String title = null;
	private String id = null;
	private String playlistId = null;
	private String contenturl = null;
	private String countHint = "";
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getId()
	{
		return id;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public String getPlaylistId()
	{
		return playlistId;
	}
	
	public void setPlaylistId(String playlistId)
	{
		this.playlistId = playlistId;
	}
	
	public String getContenturl()
	{
		return contenturl;
	}
	
	public void setContenturl(String contenturl)
	{
		this.contenturl = contenturl;
	}
	
	public String getCountHint()
	{
		return countHint;
	}
	
	public void setCountHint(String countHint)
	{
		this.countHint = countHint;
	}
}
