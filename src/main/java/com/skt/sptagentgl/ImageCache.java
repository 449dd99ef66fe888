/*
 * Process-wide cache of Drawables and Bitmaps keyed by string, each kept in its own 300-entry LRU
 * map behind soft references.
 */
package com.skt.sptagentgl;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.apache.commons.collections.map.LRUMap;

public class ImageCache {

    /**
     * LRUMap evicts the least recently used entry when it is full, and the soft references also
     * let the garbage collector reclaim images under memory pressure.
     */
    private Map<String, SoftReference<Drawable>> cache = new LRUMap(300);
    private Map<String, SoftReference<Bitmap>> cacheBitmap = new LRUMap(300);

    public static ImageCache getInstance() {
        return SingletonHolder.SINGLETON;
    }

    /**
     * The holder class is initialized on first getInstance call, which the JVM does exactly once.
     */
    private static class SingletonHolder {
        static final ImageCache SINGLETON = new ImageCache();
    }
    
    public Drawable getImage(String url) {
    	 
        // Returns null both for a missing key and for an entry whose image has already been
        // collected.
        if (cache.containsKey(url)) {
            SoftReference<Drawable>  bitmapRef = this.cache.get(url);
            if (bitmapRef != null) {
                return bitmapRef.get();  // 캐쉬된 이미지
            }
        } 
        
        return null;

    }
 
    public void putImage(String key, Drawable image) {
    	Log.d("", "####### LRUCache putImage size:" + cache.size());    	
    	// A failed put is logged and ignored.
    	try{
    		 cache.put(key, new SoftReference<Drawable> (image));
    	}catch(Exception e){
    		Log.d("", "####### LRUCache putImage error e:" + e);    		
    		e.printStackTrace();
    	}
    }
    
    public Bitmap getBitmap(String url) {
   	 
        // Same lookup as getImage but against the bitmap map.
        if (cacheBitmap.containsKey(url)) {
            SoftReference<Bitmap>  bitmapRef = this.cacheBitmap.get(url);
            if (bitmapRef != null) {
                return bitmapRef.get();  // 캐쉬된 이미지
            }
        } 
        
        return null;

    }

    public void putBitmap(String key, Bitmap image) {
    	Log.d("", "####### LRUCache putBitmap size:" + cache.size());    	
        cacheBitmap.put(key, new SoftReference<Bitmap> (image));
    }
    
}
