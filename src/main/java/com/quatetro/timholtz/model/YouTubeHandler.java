/*
 * SAX handler that turns an Atom-style YouTube playlist feed into a YouTubeFeed. startElement
 * either sets currentstate to choose which field the next text fills or reads values straight from
 * attributes, such as link, content, thumbnail and statistics. characters writes the text gathered
 * so far, and endElement adds the current entry to the feed when an entry closes. depth tells the
 * playlist's title apart from an entry's title.
 */
package com.quatetro.timholtz.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class YouTubeHandler extends DefaultHandler 
{
	// ===========================================================
	// Fields
	// ===========================================================

	private YouTubeFeed feed;
	private YouTubeEntry item;

	private final int YT_PLAYLISTID = 1;
	private final int YT_PLAYLISTTITLE = 2;
	private final int YT_TITLE = 3;
	private final int YT_DESCRIPTION = 4;
	private final int YT_NAME = 5;
	private final int YT_DURATION = 6;	


	/**
	 * Counts open elements after each start tag: the feed element is 1 and its direct children are
	 * 2.
	 */
	int depth = 0;
	int currentstate = 0;
	// The text of the current element so far; the parser may deliver it in several chunks.
	private StringBuffer buffer = new StringBuffer();
	// ===========================================================
	// Getter & Setter
	// ===========================================================



	public YouTubeFeed getFeed() {
		return this.feed;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void startDocument() throws SAXException 
	{
		this.feed = new YouTubeFeed();
		this.item = new YouTubeEntry();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}



	@Override
	public void startElement(String uri, String localName, String qName, Attributes att) throws SAXException 
	{
		super.startElement(uri, localName, qName, att);
		depth++;
		buffer.setLength(0);
		if (localName.equalsIgnoreCase("feed")) 
		{
			currentstate = 0;
		} 
		/**
		 * Get playlist ID
		 */
		else if (qName.equalsIgnoreCase("yt:playlistId")) 
		{
			// Matched on the qualified name, so only the literal prefix "yt" is recognised.
			currentstate = YT_PLAYLISTID;	
		} 
		/**
		 * get title of list/video
		 */
		else if (localName.equalsIgnoreCase("title")) 
		{
			// A title directly under feed is the playlist's; any deeper title belongs to the
			// current entry.
			if(depth == 2)
			{
				currentstate = YT_PLAYLISTTITLE;
			}
			else
			{
				// An entry's title opens at depth 3: feed 1, entry 2, title 3.
				currentstate = YT_TITLE;
			}
		} 
		/**
		 * create a new entry if need be
		 */
		else if (localName.equalsIgnoreCase("entry")) 
		{
			// Replaces the current entry; the previous one was added to the feed at its end tag.
			item = new YouTubeEntry();
		} 
		else if(localName.equalsIgnoreCase("name")) 
		{
			// A name before the first entry is written into the placeholder entry from
			// startDocument, which is never added to the feed.
			currentstate = YT_NAME;
		} 
		/**
		 * get the video link
		 */
		else if (localName.equalsIgnoreCase("link") && att != null && att.getValue("rel") != null
				&& att.getValue("rel").equalsIgnoreCase("alternate")) 
		{
			// A later default content element overwrites this link with its media url, so the last
			// one read wins.
			item.setLink(att.getValue("href"));
		} 
		/**
		 * get the video description
		 */
		else if (localName.equalsIgnoreCase("description")) 
		{
			currentstate = YT_DESCRIPTION;
		} 
		/**
		 * get the video link and duration
		 */
		else if (localName.equalsIgnoreCase("content") && att != null && att.getValue("isDefault") != null
				&& att.getValue("isDefault").equalsIgnoreCase("true")) 
		{
			item.setLink(att.getValue("url"));
			item.setDuration(att.getValue("duration"));
		} 
		/**
		 * get thumbnail of video
		 */
		else if (localName.equalsIgnoreCase("thumbnail") && att != null && item.getImgLink() == null) 
		{
			// Once an entry has an image link, later thumbnails in the same entry are skipped.
			item.setImgLink(att.getValue("url"));
		}
		else if (localName.equalsIgnoreCase("statistics"))
		{
			// Attributes.getValue returns null when viewCount is absent.
			item.setViews(att.getValue("viewCount"));
		}
		else 
		{
			currentstate = 0;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		depth--;
		// Resetting here keeps text after a closing tag from reaching the last field.
		currentstate = 0;
		if (localName.equalsIgnoreCase("entry")) 
		{
			this.feed.addItem(item);
		} 
	}

	@Override
	public void characters(char ch[], int start, int length) 
	{
		// Example: a title delivered in two chunks "Intro " and "video" is set twice, and the
		// second call holds "Intro video".
		String theString = buffer.append(ch, start, length).toString();
		switch (currentstate) 
		{
			case YT_PLAYLISTID:
				// Playlist-level values go to the feed, not to the current entry.
				this.feed.setPlaylistID(theString);
				break;
			case YT_PLAYLISTTITLE:
				this.feed.setTitle(theString);
				break;
			case YT_TITLE:
				this.item.setTitle(theString);
				break;
			case YT_DESCRIPTION:
				this.item.setDescription(theString);
				break;
			case YT_NAME:
				if(item != null)
				{
					this.item.setUsername(theString);
				}
				break;
			case YT_DURATION:
				this.item.setDuration(theString);
				break;
			default:
				return;
		}
	}


}
