package com.quatetro.timholtz.model;

/**
 * One video of a playlist feed, as YouTubeHandler fills it. The duration is in whole seconds, as
 * text. imgLink stays null until the handler keeps the first thumbnail.
 */
public class YouTubeEntry
{
	private String title = "";
	private String description = "";
	private String username = "";
	private String link = "";
	private String duration = "";
	private String imgLink = null;
	private String views = "";
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public void setUsername(String username)
	{
		this.username = username;
	}
	
	public String getLink()
	{
		return link;
	}
	
	public void setLink(String link)
	{
		this.link = link;
	}
	
	public String getDuration()
	{
		return duration;
	}
	
	public void setDuration(String duration)
	{
		this.duration = duration;
	}
	
	public String getImgLink()
	{
		return imgLink;
	}
	
	public void setImgLink(String imgLink)
	{
		this.imgLink = imgLink;
	}
	
	public String getViews()
	{
		return views;
	}
	
	public void setViews(String views)
	{
		this.views = views;
	}
}
