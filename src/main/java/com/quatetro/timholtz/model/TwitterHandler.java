/*
 * SAX handler that builds a TwitterFeed from an RSS-style document. startDocument creates a new
 * feed and a placeholder entry. startElement chooses which field the coming text fills and starts
 * a new entry at each item. characters writes the text gathered so far into that field, and
 * endElement adds the entry to the feed when an item closes. currentstate, item and buffer are
 * shared by these callbacks, so one handler should parse one document at a time, and getFeed
 * returns null before startDocument.
 */
package com.quatetro.timholtz.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TwitterHandler extends DefaultHandler
{
	// ===========================================================
	// Fields
	// ===========================================================

	private TwitterFeed feed;
	/**
	 * The entry being filled; before the first item it collects channel-level text such as the
	 * channel title.
	 */
	private TwitterEntry item;

	/**
	 * Field codes for currentstate; 0 means text is ignored.
	 */
	private final int TW_TITLE = 1;
	private final int TW_LINK = 2;
	private final int TW_DESCRIPTION = 3;
	private final int TW_CATEGORY = 4;
	private final int TW_PUBDATE = 5;
	private final int TW_AUTHOR = 6;


	int depth = 0;
	int currentstate = 0;
	// The text of the current element so far; the parser may deliver it in several chunks.
	private StringBuffer buffer = new StringBuffer();
	// ===========================================================
	// Getter & Setter
	// ===========================================================



	public TwitterFeed getFeed() {
		return this.feed;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void startDocument() throws SAXException {
		this.feed = new TwitterFeed();
		this.item = new TwitterEntry();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		depth++;
		buffer.setLength(0);
		if (localName.equalsIgnoreCase("channel")) 
		{
			currentstate = 0;
		} 
		else if (localName.equalsIgnoreCase("image")) 
		{
			// The channel's title and pubDate, read into the placeholder entry, are copied to the
			// feed, so they must come before the image element.
			feed.setTitle(item.getTitle());
			feed.setPubDate(item.getPubdate());
		}
		if (localName.equalsIgnoreCase("item")) 
		{
			// A new entry for each item; the previous one was already added to the feed when it
			// closed.
			item = new TwitterEntry();
		} 
		else if (localName.equalsIgnoreCase("title")) 
		{
			currentstate = TW_TITLE;
		} 
		else if (localName.equalsIgnoreCase("description")) 
		{
			currentstate = TW_DESCRIPTION;
		} 
		else if (localName.equalsIgnoreCase("link")) 
		{
			currentstate = TW_LINK;
		} 
		else if (localName.equalsIgnoreCase("category")) 
		{
			currentstate = TW_CATEGORY;
		} 
		else if (localName.equalsIgnoreCase("pubDate")) 
		{
			currentstate = TW_PUBDATE;
		} 
		else if (localName.equalsIgnoreCase("author")) 
		{
			currentstate = TW_AUTHOR;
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
		// Resetting stops text between elements, such as whitespace after a closing tag, from
		// being written into the last field.
		currentstate = 0;
		if (localName.equalsIgnoreCase("item")) {
			this.feed.addItem(item);
		} 
	}

	@Override
	public void characters(char ch[], int start, int length) {
		// Each chunk stores the element's whole text so far; endElement clears the state.
		String theString = buffer.append(ch, start, length).toString();
		// Example: title text "Hi &amp; bye" delivered as "Hi ", "&" and " bye" calls setTitle
		// three times, and the last call holds "Hi & bye".
		switch (currentstate) {
		case TW_TITLE:
			this.item.setTitle(theString);
			break;
		case TW_LINK:
			this.item.setLink(theString);
			break;
		case TW_DESCRIPTION:
			this.item.setDescription(theString);
			break;
		case TW_CATEGORY:
			this.item.setCategory(theString);
			break;
		case TW_PUBDATE:
			this.item.setPubdate(theString);
			break;
		case TW_AUTHOR:
			break;
		default:
			return;
		}
	}


}
