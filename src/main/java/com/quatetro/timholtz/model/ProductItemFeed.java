/*
 * Parses a JSON array into ProductItem entries, keeps the array text for toString, and can merge
 * items from other feeds or lists. Only the JSONArray constructor sorts by title after loading.
 * The String constructor and the merge methods keep insertion order, so callers call sortItems
 * when they need titles in order.
 */
package com.quatetro.timholtz.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This is a product feed manager that will be utilized to manage product items
 */
public class ProductItemFeed
{
	private ArrayList<ProductItem> itemList;
	/**
	 * Null unless a constructor parsed an array; toString returns it as is.
	 */
	private String arrayString;
	
	public ProductItemFeed()
	{
		itemList = new ArrayList<ProductItem>();
		arrayString = null;
	}
	
	public ProductItemFeed(String jsonString)
	{
		itemList = new ArrayList<ProductItem>();
		arrayString = null;
		JSONArray theJSONArray = null;
		try
		{
			theJSONArray = new JSONArray(jsonString);
			arrayString = theJSONArray.toString();
			for( int i = 0; i < theJSONArray.length(); i++ )
			{
				this.addItem(new ProductItem(theJSONArray.getJSONObject(i)));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public ProductItemFeed(JSONArray theJSONArray)
	{
		itemList = new ArrayList<ProductItem>();
		arrayString = null;
		try
		{
			arrayString = theJSONArray.toString();
			for( int i = 0; i < theJSONArray.length(); i++ )
			{
				this.addItem(new ProductItem(theJSONArray.getJSONObject(i)));
			}
			// Sorting runs only after every element has loaded; a JSONException skips it and
			// leaves array order.
			this.sortItems();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void addItemsFromFeed(ProductItemFeed f)
	{
		// Appends the same item objects, not copies, and does not remove duplicates.
		itemList.addAll(f.itemList);
	}
	
	public void addItemsFromArrayList(ArrayList<ProductItem> al)
	{
		itemList.addAll(al);
	}
	
	public void addItem(ProductItem item)
	{
		itemList.add(item);
	}
	
	public ProductItem getItem(int location)
	{
		return itemList.get(location);
	}
	
	public ArrayList<ProductItem> getAllItems()
	{
		return itemList;
	}
	
	public int getItemCount() 
	{
		return itemList.size();
	} // end of getItemCount() method definition
	
	
	/**
	 * Orders by String.compareTo, which is case-sensitive, so "Zebra" sorts before "apple".
	 */
	public class ProductItemComparator implements Comparator<ProductItem>
	{
	    @Override
	    public int compare(ProductItem left, ProductItem right) 
	    {
	        return left.getTitle().compareTo(right.getTitle());
	    }
	}
	
	/**
	 * Collections.sort is stable, so products with equal titles keep their relative order.
	 */
	public void sortItems()
	{
		//implementing sort with custom Comparator
		Collections.sort(itemList, new ProductItemComparator());
	}
	
	@Override
	public String toString() 
	{
		return arrayString;
	} // end of toString() method definition
}
