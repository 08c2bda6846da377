package com.quatetro.timholtz.model;

/**
 * The tweets of an account's RSS feed; each item is a TwitterEntry.
 */
public class TwitterFeed extends RSSFeed
{
}
