/*
 * An ArrayList of Tweet values with a fixed serialization version and nothing else added.
 */
package com.quatetro.timholtz.model;

import java.util.ArrayList;

public class Twitter extends ArrayList<Tweet>
{
	private static final long serialVersionUID = 1L;
	
}
