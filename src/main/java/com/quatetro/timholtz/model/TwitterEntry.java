package com.quatetro.timholtz.model;

/**
 * One tweet of an account's RSS feed. Its title reads "account: text".
 */
public class TwitterEntry extends RSSItem
{
	/**
	 * The account name: the title's text before ": ", or the whole title when it has none.
	 */
	public String getUsername()
	{
		int end = getTitle().indexOf(": ");
		return end < 0 ? getTitle() : getTitle().substring(0, end);
	}
}
