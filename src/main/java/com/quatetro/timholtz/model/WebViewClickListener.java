/*
 * Turns a finger lift on a WebView into an item click on the list that holds it, so a row
 * containing a WebView still reaches the list's click handling. onTouch consumes up and cancel
 * events. It returns false for all other actions so the WebView still gets them, for example for
 * scrolling.
 */
package com.quatetro.timholtz.model;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

public class WebViewClickListener implements View.OnTouchListener
{
	private ViewGroup vg;
	private WebView wv;
	private int position;
	
	
	
	public WebViewClickListener(WebView view, ViewGroup parent, int position) 
	{
		vg = parent;
		this.position = position;
		wv = view;
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent e) 
	{
		boolean returnValue = false;
	    switch (e.getAction()) 
	    {
	        case MotionEvent.ACTION_UP:
	            this.sendClick();
	            // Returning true consumes the event.
	            returnValue = true;
	            break;
	        case MotionEvent.ACTION_CANCEL:
	            returnValue = true;
	            break;
	    }
	    return returnValue;
	}

	// Causes vg (a ListView) to perform an item click given the position and the webview
	public void sendClick() 
	{
	    ListView lv = (ListView)vg;    
	    // The parent must be a ListView or the cast throws ClassCastException; 0 is passed as the
	    // row id.
	    lv.performItemClick(wv, position, 0);
	}
}
