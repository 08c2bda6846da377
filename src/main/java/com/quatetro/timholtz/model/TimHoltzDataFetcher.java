package com.quatetro.timholtz.model;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This model handles all data fetching for the application.
 */
public class TimHoltzDataFetcher 
{	
	/**
	 * Must be set before any prefs call. While it is null, reads return false and writes are
	 * silently dropped.
	 */
	public Activity prefsActivity = null;
	
	public static final String PREFS_NAME = "TimHoltzPrefs";
	/** 
	 * This stores all locally stored data item.	
	 */
	protected ArrayList<ProductItem> products = new ArrayList<ProductItem>();
	protected Hashtable<String,ProductItem> productsTable = new Hashtable<String,ProductItem>();
	
	protected ArrayList<ProductCategoryItem> allCategories = new ArrayList<ProductCategoryItem>();
	protected ArrayList<ProductCategoryItem> rootCategories = new ArrayList<ProductCategoryItem>();
	
	protected int categoryCount = 0;
	
	/**
	 * Refreshes the data stored in the model.
	 */
	public void refreshData()
	{
		// Nada. Override this function.
	}
	
	/**
	 * The base versions of this and the lookups below return null, so callers using the base class
	 * must handle null.
	 */
	public ArrayList<ProductItem> allProductsWithDisplayType(final int displayType)
	{
		// Nada. Override this function.
		return null;
		
	}
	
	public ArrayList<ProductItem> allProductsWithDisplayType(final int displayType, final ProductCategoryItem quickSearchProduct)
	{
		// Nada. Override this function.
		return null;
		
	}
	
	public ArrayList<ProductCategoryItem> subCategoriesForProductCategory(final ProductCategoryItem productCategoryChild)
	{
		// Nada. Override this function.
		return null;
		
	}
	
	public ArrayList<ProductItem> productsForCategory(final int displayType, final ProductCategoryItem productCategoryChild)
	{
		// Nada. Override this function.
		return null;
		
	}
	
	/**
	 * The preference keys are "want" or "have" plus the product ID, so each product has two flags.
	 */
	public void setWantProduct(ProductItem product, boolean wantProduct)
	{
		prefsPutBool("want" + product.getProdID(), wantProduct);
	}
	
	public boolean wantProduct(ProductItem product)
	{
		return prefsGetBool("want" + product.getProdID());
	}
	
	public void setHaveProduct(ProductItem product, boolean haveProduct)
	{
		prefsPutBool("have" + product.getProdID(), haveProduct);
	}
	
	public boolean haveProduct(ProductItem product)
	{
		return prefsGetBool("have" + product.getProdID());
	}
	
	protected boolean prefsGetBool(String key)
	{
		boolean returnVal = false;
		//Restore preferences
		if( prefsActivity != null )
		{
			// Mode 0 is Context.MODE_PRIVATE, which limits the file to this app.
			SharedPreferences settings = prefsActivity.getSharedPreferences(PREFS_NAME, 0);
			returnVal = settings.getBoolean(key, false);
		}
		return returnVal;
	}
	
	protected void prefsPutBool(String key, boolean bool)
	{
		if( prefsActivity != null )
		{
			SharedPreferences settings = prefsActivity.getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(key, bool);
	
			// Commit the edits!
			editor.commit();
		}
	}
	
	protected void prefsPutString(String key, String string)
	{
		if( prefsActivity != null )
		{
			SharedPreferences settings = prefsActivity.getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, string);
	
			// Commit the edits!
			editor.commit();
		}
	}
	
	
	
}
