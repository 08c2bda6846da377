package com.quatetro.timholtz.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.quatetro.timholtz.R;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into list rows in the background and keeps them in a memory cache. A row shows
 * noimage until its image arrives, and keeps it when the download fails.
 */
public class ImageLoader
{
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// The address each view wants now: rows are recycled, so a late image may belong to another row.
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	
	public ImageLoader(Context context)
	{
	}
	
	public void DisplayImage(final String url, final ImageView imageView)
	{
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if( bitmap != null )
		{
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.noimage);
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = downloadBitmap(url);
				if( loaded == null )
				{
					return;
				}
				cache.put(url, loaded);
				handler.post(new Runnable() {
					public void run() {
						if( url.equals(imageViews.get(imageView)) )
						{
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}
	
	private Bitmap downloadBitmap(String url)
	{
		try
		{
			InputStream in = NetworkHandler.openStream(url);
			try
			{
				return BitmapFactory.decodeStream(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
