/*
 * Turns a playlist feed parsed by SAX into a YouTubePlaylistFeed holding its entries. startElement
 * picks a state from the tag, characters collects the text, and endElement stores that text in the
 * feed or the current entry according to the state. The first id and title seen fill the feed,
 * because its fields are still null; later ones fill the current entry. getFeed returns the result
 * after parsing, and each new parse replaces it.
 */
package com.quatetro.timholtz.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class YouTubePlaylistHandler extends DefaultHandler {

	private YouTubePlaylistFeed feed;
	private YouTubePlaylistEntry item;

	private StringBuffer buffer = new StringBuffer();
	
	private final int YTP_ID = 1;
	private final int YTP_TITLE = 2;
	private final int YTP_LOGO = 3;
	private final int YT_ID = 4;
	private final int YT_TITLE = 5;
	private final int YT_PLAYLISTID = 6;
	private final int YT_COUNTHINT = 7;

	int depth = 0;
	int currentstate = 0;

	public YouTubePlaylistHandler() {
	}

	public YouTubePlaylistFeed getFeed() {
		return feed;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void startDocument() throws SAXException {
		this.feed = new YouTubePlaylistFeed();
		// A placeholder entry, so tags met before the first entry element have a non-null target.
		this.item = new YouTubePlaylistEntry();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/** Gets be called on opening tags like:
	 * <tag>
	 * Can provide attribute(s), when xml was like:
	 * <tag attribute="attributeValue">*/
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		depth++;
		// Clearing here means the buffer holds only the text after the latest start tag, so a
		// title gets its own text and not its parent's.
		buffer.setLength(0);
		
		if (localName.equalsIgnoreCase("feed")) {
			currentstate = 0;
		} else if( localName.equalsIgnoreCase("id")) {
			// The feed id stays null until the first id element closes, so that first id belongs
			// to the feed.
			if (feed.getId() == null) {
				currentstate = YTP_ID;
			} else {
				currentstate = YT_ID;
			}
		} else if( localName.equalsIgnoreCase("title")) {
			if (feed.getTitle() == null) {
				currentstate = YTP_TITLE;
			} else {
				currentstate = YT_TITLE;
			}
		} else if( localName.equalsIgnoreCase("logo")) {
			currentstate = YTP_LOGO;
		} else if( localName.equalsIgnoreCase("entry")) {
			item = new YouTubePlaylistEntry();
		} else if( localName.equalsIgnoreCase("content") && atts.getValue("src") != null) {
			item.setContenturl(atts.getValue("src"));
		} else if( qName.equalsIgnoreCase("yt:playlistId")) {
			currentstate = YT_PLAYLISTID;
		} else if( localName.equalsIgnoreCase("countHint")) {
			currentstate = YT_COUNTHINT;
		} else {
			currentstate = 0;
		}
	}

	/** Gets be called on closing tags like:
	 * </tag> */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		depth--;
		
		switch (currentstate) {
			case YTP_ID:
				feed.setId(buffer.toString());
				break;
			case YTP_TITLE:
				feed.setTitle(buffer.toString());
				break;
			case YTP_LOGO:
				feed.setLogoURL(buffer.toString());
				break;
			case YT_ID:
				item.setId(buffer.toString());
				break;
			case YT_TITLE:
				item.setTitle(buffer.toString());
				break;
			case YT_PLAYLISTID:
				item.setPlaylistId(buffer.toString());
				break;
			case YT_COUNTHINT:
				item.setCountHint(buffer.toString());
				break;
			default:
				break;
		}
		// Reset so that a closing parent tag, such as entry, stores nothing.
		currentstate = 0;
		
		if (localName.equalsIgnoreCase("entry")) {
			// Entries whose count hint is "0" are left out of the feed.
			if (!item.getCountHint().equalsIgnoreCase("0")) {
				feed.addItem(item);
			}
		}
	}
	
	/** Gets be called on the following structure:
	 * <tag>characters</tag> */
    @Override
    public void characters(char ch[], int start, int length) {
    	this.buffer.append(ch, start, length);
 	}
}
