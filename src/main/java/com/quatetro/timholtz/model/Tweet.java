package com.quatetro.timholtz.model;

/**
 * A tweet, as the Twitter list holds it.
 */
public class Tweet extends TwitterEntry
{
}
