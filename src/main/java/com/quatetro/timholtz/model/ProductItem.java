/*
 * Builds one product from a JSON object and stores its id, title, image URL, local value and link
 * as plain text. Typed reads are tried first. After any failure, every field is read again with
 * the untyped get and turned into a string.
 */
package com.quatetro.timholtz.model;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class ProductItem
{
	private String prodID;
	public static final String JSON_PRODID = "id";
	private String title;
	public static final String JSON_PRODTITLE = "title";
	private String imgURL;
	public static final String JSON_PRODIMGURL = "img";
	private String local;
	public static final String JSON_PRODLOCAL = "local";
	private String link;
	public static final String JSON_PRODLINK = "link";
	
	public ProductItem(JSONObject theJSONObject)
	{
		prodID = "";
		title = "";
		imgURL = "";
		local = "";
		link = "";
		
		try
		{
			prodID = Jsoup.parse(""+theJSONObject.getInt(JSON_PRODID)).text();
			title = Jsoup.parse(""+theJSONObject.getString(JSON_PRODTITLE)).text();
			// Spaces become %20 so the text can be used as a URL, e.g. "my pic.jpg" becomes
			// "my%20pic.jpg".
			imgURL = Jsoup.parse(""+theJSONObject.getString(JSON_PRODIMGURL)).text().replace(" ", "%20");
			// Read as an integer on the first pass; a value getInt cannot read as a number moves
			// parsing to the retry.
			local = Jsoup.parse(""+theJSONObject.getInt(JSON_PRODLOCAL)).text();
			link = Jsoup.parse(""+theJSONObject.getString(JSON_PRODLINK)).text();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// Okay... it didn't work, so we probably got Strings when we expected Ints. Let's try again.
			try
			{
				prodID = Jsoup.parse(""+theJSONObject.get(JSON_PRODID)).text();
				title = Jsoup.parse(""+theJSONObject.get(JSON_PRODTITLE)).text();
				// On this retry path the image URL is stored without replacing spaces.
				imgURL = Jsoup.parse(""+theJSONObject.get(JSON_PRODIMGURL)).text();
				local = Jsoup.parse(""+theJSONObject.get(JSON_PRODLOCAL)).text();
				link = Jsoup.parse(""+theJSONObject.get(JSON_PRODLINK)).text();
			}
			catch (JSONException e1)
			{
				// Fields the retry did not reach keep the values from the first pass, or the empty
				// string.
				e1.printStackTrace();
			}
			
		}
	}

	public String getProdID()
	{
		return prodID;
	}

	public void setProdID(String prodID)
	{
		this.prodID = prodID;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getImgURL()
	{
		return imgURL;
	}

	public void setImgURL(String imgURL)
	{
		this.imgURL = imgURL;
	}
	
	public String getLocal()
	{
		return local;
	}

	public void setLocal(String local)
	{
		this.local = local;
	}
	
	public String getLink()
	{
		return link;
	}

	public void setLink(String link)
	{
		this.link = link;
	}
	
}
