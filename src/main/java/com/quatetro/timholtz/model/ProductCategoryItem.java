/*
 * Builds one category from a JSON object and stores every field as plain text. It first reads id
 * and count as integers and the rest as strings. If any read throws, it reads all six keys again
 * with the untyped get, which accepts a value of any type. Fields start as empty strings, so a
 * field that neither pass reaches keeps that empty value.
 */
package com.quatetro.timholtz.model;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class ProductCategoryItem
{
	private String prodCatID;
	
	/**
	 * JSON keys read by the constructor; the feed and other code refer to fields through these
	 * names.
	 */
	public static final String JSON_PRODCATID = "id";
	private String name;
	public static final String JSON_PRODCATNAME = "name";
	private String slug;
	public static final String JSON_PRODCATSLUG = "slug";
	private String parentCatID;
	public static final String JSON_PRODCATPARENT = "parent";
	private String count;
	public static final String JSON_PRODCATCOUNT = "count";
	private String imgURL;
	public static final String JSON_PRODCATIMGURL = "img";
	
	public ProductCategoryItem(JSONObject theJSONObject)
	{
		prodCatID = "";
		name = "";
		slug = "";
		parentCatID = "";
		count = "";
		imgURL = "";
		
		try
		{
			// Jsoup parsing then text() strips markup and decodes entities, e.g. "Tim &amp; Co"
			// becomes "Tim & Co".
			prodCatID = Jsoup.parse(""+theJSONObject.getInt(JSON_PRODCATID)).text();
			name = Jsoup.parse(""+theJSONObject.getString(JSON_PRODCATNAME)).text();
			slug = Jsoup.parse(""+theJSONObject.getString(JSON_PRODCATSLUG)).text();
			// Read as a string on the first pass; ProductCategoryFeed compares this text with "0"
			// and with other categories' IDs.
			parentCatID = Jsoup.parse(""+theJSONObject.getString(JSON_PRODCATPARENT)).text();
			// A count that getInt cannot read as a number sends all fields to the retry below,
			// including those already read.
			count = Jsoup.parse(""+theJSONObject.getInt(JSON_PRODCATCOUNT)).text();
			imgURL = Jsoup.parse(""+theJSONObject.getString(JSON_PRODCATIMGURL)).text();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// Okay... it didn't work, so we probably got Strings when we expected Ints. Let's try again.
			try
			{
				// String concatenation turns whatever get returns into text, e.g. a number 15
				// becomes "15" and a JSON null becomes "null".
				prodCatID = Jsoup.parse(""+theJSONObject.get(JSON_PRODCATID)).text();
				name = Jsoup.parse(""+theJSONObject.get(JSON_PRODCATNAME)).text();
				slug = Jsoup.parse(""+theJSONObject.get(JSON_PRODCATSLUG)).text();
				parentCatID = Jsoup.parse(""+theJSONObject.get(JSON_PRODCATPARENT)).text();
				count = Jsoup.parse(""+theJSONObject.get(JSON_PRODCATCOUNT)).text();
				imgURL = Jsoup.parse(""+theJSONObject.get(JSON_PRODCATIMGURL)).text();
				
			}
			catch (JSONException e1)
			{
				// If the retry also fails, fields set before the failing key keep their new values
				// and the rest keep earlier ones.
				e1.printStackTrace();
			}
			
		}
	}

	public String getProdCatID()
	{
		return prodCatID;
	}

	public void setProdCatID(String prodCatID)
	{
		this.prodCatID = prodCatID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getSlug()
	{
		return slug;
	}

	public void setSlug(String slug)
	{
		this.slug = slug;
	}
	
	public String getParentCatID()
	{
		return parentCatID;
	}
	
	public void setParentCatID(String parentCatID)
	{
		this.parentCatID = parentCatID;
	}
	
	public String getCount()
	{
		return count;
	}
	
	public void setCount(String count)
	{
		this.count = count;
	}
	
	public String getImgURL()
	{
		return imgURL;
	}
	
	public void setImgURL(String imgURL)
	{
		this.imgURL = imgURL;
	}
	
	
}
