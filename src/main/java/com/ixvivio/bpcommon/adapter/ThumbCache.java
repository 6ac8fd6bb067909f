package com.ixvivio.bpcommon.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Cache of downloaded album thumbnails
 *
 *
 */
final class ThumbCache {
	/**
	 * Cache
	 */
	Map thumbnails;
	/**
	 * Handle to application (Context) for use in thread.
	 */
	Context appContext;


	/**
	 * Creates a new instance.
	 * @param context : Any context, will be used to retrieve the application context
	 */
	public ThumbCache(Context context) {
		thumbnails = new HashMap();		
		// Keeps the application context rather than the one passed, so background downloads do not
		// hold on to an Activity.
		appContext = context.getApplicationContext();
	}
	
}
