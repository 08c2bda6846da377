/*
 * Parses a JSON array of category objects into ProductCategoryItem entries and keeps the array's
 * text for toString. Tree queries scan the flat list and match each item's parent ID as a string.
 * Both parsing constructors add items in array order; if an element fails, the exception is
 * printed and the items added before it remain. The query methods build new lists, while
 * getAllItems hands back the list the feed itself uses.
 */
package com.quatetro.timholtz.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductCategoryFeed
{
	private ArrayList<ProductCategoryItem> itemList;
	/**
	 * Stays null for the empty constructor or when the string cannot be parsed, so toString can
	 * return null.
	 */
	private String arrayString;
	
	public ProductCategoryFeed()
	{
		itemList = new ArrayList<ProductCategoryItem>();
		arrayString = null;
	}
	
	public ProductCategoryFeed(String jsonString)
	{
		itemList = new ArrayList<ProductCategoryItem>();
		arrayString = null;
		JSONArray theJSONArray = null;
		try
		{
			// If this throws, arrayString stays null and the list stays empty.
			theJSONArray = new JSONArray(jsonString);
			arrayString = theJSONArray.toString();
			for( int i = 0; i < theJSONArray.length(); i++ )
			{
				this.addItem(new ProductCategoryItem(theJSONArray.getJSONObject(i)));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public ProductCategoryFeed(JSONArray theJSONArray)
	{
		itemList = new ArrayList<ProductCategoryItem>();
		arrayString = null;
		try
		{
			arrayString = theJSONArray.toString();
			for( int i = 0; i < theJSONArray.length(); i++ )
			{
				this.addItem(new ProductCategoryItem(theJSONArray.getJSONObject(i)));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void addItem(final ProductCategoryItem item)
	{
		itemList.add(item);
	}
	
	public ProductCategoryItem getItem(int location)
	{
		return itemList.get(location);
	}
	
	public ArrayList<ProductCategoryItem> getAllItems()
	{
		return itemList;
	}
	
	public ArrayList<ProductCategoryItem> getRootItems()
	{
		ArrayList<ProductCategoryItem> returnArray = new ArrayList<ProductCategoryItem>();
		
		ProductCategoryItem tempItem;
		for( Iterator<ProductCategoryItem> i = itemList.iterator(); i.hasNext(); ) 
		{
			tempItem = i.next();
			// A parent ID of "0" marks a top-level category, compared as text as
			// ProductCategoryItem stored it.
			if( tempItem.getParentCatID().equalsIgnoreCase("0") )
			{
				// Categories named "books", in any letter case, are left out of the root list.
				if( tempItem.getName().equalsIgnoreCase("books") == false )
				{
					returnArray.add(tempItem);
				}
			}
		}
		
		
		return returnArray;
	}
	
	public ArrayList<ProductCategoryItem> getCategoriesFromParent(final ProductCategoryItem category)
	{
		ArrayList<ProductCategoryItem> returnArray = new ArrayList<ProductCategoryItem>();
		
		ProductCategoryItem tempItem;
		
		for( Iterator<ProductCategoryItem> i = itemList.iterator(); i.hasNext(); ) 
		{
			tempItem = i.next();
			// Only direct children match; grandchildren carry their own parent's ID, not this
			// category's.
			if( tempItem.getParentCatID().equalsIgnoreCase(category.getProdCatID()) )
			{
				returnArray.add(tempItem);
			}
		}
		
		
		return returnArray;
	}
	
	/**
	 * Passing "0" returns every root, including "books", unlike getRootItems; a null ID matches
	 * nothing and gives an empty list.
	 */
	public ArrayList<ProductCategoryItem> getCategoriesFromParentID(final String parentCategoryID)
	{
		ArrayList<ProductCategoryItem> returnArray = new ArrayList<ProductCategoryItem>();
		
		ProductCategoryItem tempItem;
		
		for( Iterator<ProductCategoryItem> i = itemList.iterator(); i.hasNext(); ) 
		{
			tempItem = i.next();
			if( tempItem.getParentCatID().equalsIgnoreCase(parentCategoryID) )
			{
				returnArray.add(tempItem);
			}
		}
		
		
		return returnArray;
	}
	
	public int getItemCount() 
	{
		return itemList.size();
	} // end of getItemCount() method definition
	
	
	@Override
	public String toString() 
	{
		return arrayString;
	} 
}
