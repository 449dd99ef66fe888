/*
 * Binds each SPT_ShopItem to a list row showing its name, a category background, five rating stars
 * and a thumbnail. A thumbnail comes from the shared ImageCache when present. Otherwise
 * ImageDownLoader puts a placeholder DownloadedDrawable on the ImageView that weakly points to a
 * new ImageDownLoaderTask, then runs the task. The task downloads the image to a PNG file under
 * the app cache directory, decodes it, stores it in the cache and shows it only if the view still
 * points to that same task. getView and setRankImage share mRankImageView, so the five stars must
 * be added before setRankImage runs.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Adapter showing one promotion row per SPT_ShopItem. Thumbnails load in the background and are
 * cached under getCacheKey(mID).
 */
public class SPT_PromotionRow extends ArrayAdapter<SPT_ShopItem> {
	
	/**
	 * The same list handed to the ArrayAdapter superclass; getCount and getView read it directly.
	 */
	private ArrayList<SPT_ShopItem> mShopRowItems;
	private Activity mContext = null;

	/**
	 * Process-wide cache: the UI thread reads it in download, and background tasks read and fill
	 * it in doInBackground.
	 */
	private ImageCache mImageCache = ImageCache.getInstance();
	private LayoutInflater mInflater;
	
	/**
	 * Scratch list rebuilt on every getView call; setRankImage reads it by index, so index i must
	 * be the (i+1)th star of the row being bound.
	 */
	private ArrayList<ImageView> mRankImageView;
	/**
	 * Display size class from the constructor: 1 or 2 selects cuki_main_item, any other value
	 * cuki_main_item_xlarge.
	 */
	private int layoutCheck  = 0;
	
	public ArrayList<SPT_ShopItem> getShopRowItems(){
		return mShopRowItems;
	}
	
	public SPT_PromotionRow(Activity activity, ArrayList<SPT_ShopItem> shopItems, int displaySizeClass) {
		super(activity, R.layout.cuki_main_item, shopItems);
		mContext = activity;
		
		mShopRowItems = shopItems;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		layoutCheck = displaySizeClass;
	}
	
	@Override
	public int getCount() {
		return mShopRowItems.size();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PromotionRowHolder holder;
        
        mRankImageView = new ArrayList<ImageView>();
        
        
		// With no items the recycled view is returned as is, which may be null.
		if( mShopRowItems == null || mShopRowItems.size() == 0)
			return view;
		
		final SPT_ShopItem curShopItem = mShopRowItems.get(position);
		// "More" entries are left untouched; without a recycled view they get the shop lists' more row
		if(curShopItem != null && curShopItem.mMoreView && view == null)
			view = mInflater.inflate(R.layout.shop_list_more_item, null);
		if(curShopItem == null || curShopItem.mMoreView)
			return view;
		
        // A recycled "more" row carries no holder tag, so a null tag forces a fresh inflate
        // instead of a bad cast.
        if (convertView == null || convertView.getTag() == null){
        	if(layoutCheck ==1 || layoutCheck ==2 ){
        			view = mInflater.inflate(R.layout.cuki_main_item, null);	
        	}else{
            	 view = mInflater.inflate(R.layout.cuki_main_item_xlarge, null);	
            }
        	
        	holder = new PromotionRowHolder();
        	holder.mThumbnail = (ImageView) view.findViewById(R.id.promotion_image);
        	
        	holder.mName = (TextView) view.findViewById(R.id.promotion_title);
        	holder.mCategoryImg = (ImageView) view.findViewById(R.id.promotion_category);
        	holder.mRank1 = (ImageView) view.findViewById(R.id.promotion_rank1);
        	holder.mRank2 = (ImageView) view.findViewById(R.id.promotion_rank2);
        	holder.mRank3 = (ImageView) view.findViewById(R.id.promotion_rank3);
        	holder.mRank4 = (ImageView) view.findViewById(R.id.promotion_rank4);
        	holder.mRank5 = (ImageView) view.findViewById(R.id.promotion_rank5);
        	// Storing the holder as the tag lets later recycles skip the findViewById lookups.
        	view.setTag(holder);
        	
        }else{
        	holder = (PromotionRowHolder)view.getTag();
        }
        
        holder.mName.setText(curShopItem.mName);
        // When mPromotionRinkCheck is 1 the row shows no category background.
        if(curShopItem.mPromotionRinkCheck != 1) {
        	// mMCat 1 gives the package background, 2 the image background, and any other value
        	// the icon background.
        	if( curShopItem.mMCat == 1){
        		holder.mCategoryImg.setBackgroundResource(R.drawable.main_promotion_package);
        	} else if(curShopItem.mMCat == 2) {
        		holder.mCategoryImg.setBackgroundResource(R.drawable.main_promotion_img);
        	}else{
        		holder.mCategoryImg.setBackgroundResource(R.drawable.main_promotion_icon);
        	}
        } else {
        	// Resource 0 clears a background that a recycled row may still show.
        	holder.mCategoryImg.setBackgroundResource(0);
        }
        
        // Order matters: setRankImage lights stars by list index, so rank1 must sit at index 0.
        mRankImageView.add(holder.mRank1);
        mRankImageView.add(holder.mRank2);
        mRankImageView.add(holder.mRank3);
        mRankImageView.add(holder.mRank4);
        mRankImageView.add(holder.mRank5);
        
        setRankImage(curShopItem.mPopularity);
        
        // A new downloader per row is cheap, because it holds only the context; all shared state
        // lives in mImageCache.
        ImageDownLoader imageDownLoad = new ImageDownLoader(mContext);
        imageDownLoad.download(curShopItem, holder.mThumbnail);
        
        return view;
	}
	
	/**
	 * Lights the first popularity stars and clears the rest, e.g. 3 gives sel, sel, sel, non, non.
	 * A value of 0 or below leaves all five unlit, and 5 or more lights all five.
	 */
	private void setRankImage(int popularity) {
		for( int i=0; i < 5; i++){
			if(popularity != 0){
				if( i < popularity ){
					mRankImageView.get(i).setImageResource(R.drawable.shop_detail_star_sel);	
				}else{
					mRankImageView.get(i).setImageResource(R.drawable.shop_detail_star_non);
				}	
			}else{
				mRankImageView.get(i).setImageResource(R.drawable.shop_detail_star_non);
			}
			
		}
	}

	/**
	 * Returns the task linked to the view's current drawable, or null when the view is null, its
	 * drawable is not a DownloadedDrawable, or the task has already been garbage-collected.
	 */
	public static ImageDownLoaderTask getBitmapDownloaderTask(ImageView imageView) {
	       if (imageView != null) {
	           Drawable drawable = imageView.getDrawable();
	           if (drawable instanceof DownloadedDrawable) {
	               DownloadedDrawable downloadedDrawable = (DownloadedDrawable)drawable;
	               return downloadedDrawable.getBitmapDownloaderTask();
	           }
	       }
	       return null;
	}	
		
	/**
	 * A placeholder bitmap that also records which task is loading into the view; the link is weak
	 * so the drawable does not keep a finished task alive.
	 */
	static class DownloadedDrawable extends BitmapDrawable {
		   private final WeakReference<ImageDownLoaderTask> bitmapDownloaderTaskReference;

		    public DownloadedDrawable(ImageDownLoaderTask bitmapDownloaderTask, Bitmap bitmap) { 
		    	super(bitmap);
		    	
		    	bitmapDownloaderTaskReference = 
		    				new WeakReference<ImageDownLoaderTask>(bitmapDownloaderTask);
		    }

		    public ImageDownLoaderTask getBitmapDownloaderTask() {
		        return bitmapDownloaderTaskReference.get();
		    }
		}		

	public class ImageDownLoader {
		public Context mContext;
		
		public ImageDownLoader(Context c){
			mContext = c;
		}
		
		/**
		 * On a cache hit the image is set at once and no task starts. On a miss a task starts only
		 * when cancelPotentialDownload allows it.
		 */
		public void download(SPT_ShopItem item, ImageView imageView){
			//Get Image from cache
			Drawable thumbnail = mImageCache.getImage(getCacheKey(item.mID));
			if (thumbnail != null) {
				imageView.setImageDrawable(thumbnail);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}else{
			
				// Skips a second download when the view already waits on a task for the same key.
				if (cancelPotentialDownload(getCacheKey(item.mID), imageView)) {
		          	ImageDownLoaderTask task = new ImageDownLoaderTask(getCacheKey(item.mID), imageView);
		           	Bitmap tempBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.list_img_default);
		            DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task, tempBitmap);
		            // The placeholder must be on the view before execute, so that onPostExecute's
		            // identity check finds this task.
		            imageView.setImageDrawable(downloadedDrawable);
		            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		            task.execute(item);
		        }
	    	}
		}
	    
		/**
		 * Returns true when the view has no pending task, or had one for another key, which is
		 * then cancelled. It returns false when the same key is already loading. Example: a
		 * recycled view waiting on promotion_7 and asked for promotion_9 cancels that task and
		 * returns true.
		 */
		private boolean cancelPotentialDownload(String str, ImageView imageView) {
	        ImageDownLoaderTask imageDownloaderTask = getBitmapDownloaderTask(imageView);

	        if (imageDownloaderTask != null) {
	            String bitmapStr = imageDownloaderTask.key;
	            if ((bitmapStr == null) || (!bitmapStr.equals(str))) {
	                imageDownloaderTask.cancel(true);
	            } else {
	            	return false;
	            }
	        }
	        return true;
	    }
		
	}
	
	/**
	 * key is compared by cancelPotentialDownload; the view is held weakly so a pending download
	 * does not keep a discarded row alive.
	 */
	public class ImageDownLoaderTask extends AsyncTask<SPT_ShopItem, Void, Drawable> {
		private String key;
		private WeakReference<ImageView> imageViewReference;
		
		public ImageDownLoaderTask(String key, ImageView imageView) {
			this.key = key;
			imageViewReference = new WeakReference<ImageView>(imageView);
		}
		
		@Override
		protected Drawable doInBackground(SPT_ShopItem... item) {
			SPT_ShopItem cacheItem = item[0];
			Drawable thumbnail = mImageCache.getImage(getCacheKey(cacheItem.mID));
			if(thumbnail == null){
				if( createThumbnailFile( cacheItem ) ){
					thumbnail = getBitImageIcon(cacheItem);
					mImageCache.putImage(getCacheKey(cacheItem.mID), thumbnail);
				}
			}
			return thumbnail;
		}
		
		@Override
        protected void onPostExecute(Drawable bm) {
            if (isCancelled()) {
            	bm = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                ImageDownLoaderTask bitmapDownloadTask = getBitmapDownloaderTask(imageView);
                // Change bitmap only if this process is still associated with it
                if (this == bitmapDownloadTask) {
                	if(bm != null){
                        imageView.setImageDrawable(bm);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                	}
                }
            }
        }
		
		/**
		 * Decodes the cached PNG file. If the file exists but does not decode, the image is
		 * fetched again straight from mThumbnailURL without rewriting the file. A missing file
		 * yields null.
		 */
		private Drawable getBitImageIcon(SPT_ShopItem cacheItem){
			String thumbnailPath = "/data/data/com.skt.sptagentgl/cache/thumbnail/" + getCacheKey(cacheItem.mID) + ".png";
			
			File f = new File(thumbnailPath);
			BitmapDrawable thumbnail = null;
			
			if(f.exists()) {
				Bitmap btIcon = BitmapFactory.decodeFile(thumbnailPath);
				if( btIcon == null ){
					 Log.d("", "######### bitmap null reload getCacheKey(cacheItem.mID):" + getCacheKey(cacheItem.mID));
					 btIcon = downloadBitmap(cacheItem);
				}
				thumbnail = new BitmapDrawable(btIcon);
			}
			return thumbnail;
		}
		
		/**
		 * An existing file counts as success with no network access. An exception from
		 * downloadThumbnail is printed and true is still returned, after which getBitImageIcon
		 * returns null if no file was written.
		 */
		private boolean createThumbnailFile(SPT_ShopItem item) {
			String thumbnailPath = "/data/data/com.skt.sptagentgl/cache/thumbnail/" + getCacheKey(item.mID) + ".png";
      
			File f = new File(thumbnailPath);
			if (f.isFile() == false) {
				// FileOutputStream cannot create missing parent directories, so the thumbnail
				// directory is made first.
				SPT_Util.makeDir("/data/data/com.skt.sptagentgl/cache/thumbnail/");
				try {
					if(downloadThumbnail(item, thumbnailPath) == false)	{
						return false;
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		/**
		 * Fetches and decodes the image in memory only. An IOException is logged and null is
		 * returned.
		 */
		private Bitmap downloadBitmap(SPT_ShopItem item) {
			Bitmap bm = null;
			try {
				URL aURL = new URL(item.mThumbnailURL);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (IOException e) {
				Log.e("Hub","Error getting the image from server : " + e.getMessage());
			}
		    
			Log.d("", bm + ",###### item.mThumbnailURL:" + item.mThumbnailURL);
			
			return bm;
		}
		
		/**
		 * Reads the whole response body into memory before writing the file, so a failed read
		 * never leaves a partial file. It returns true or throws.
		 */
		private boolean downloadThumbnail(SPT_ShopItem item, String thumbnailPath) throws IOException,
        IllegalArgumentException, IndexOutOfBoundsException, FileNotFoundException
		{
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				HttpGet request = new HttpGet(item.mThumbnailURL);
				HttpResponse response = httpclient.execute(request);

				long contentslength = response.getEntity().getContentLength();
				int offset = 0, len = -1;

				byte[] body = null;
				try {
					InputStream in = response.getEntity().getContent();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];

					len = 0;
					// With a known length, each read is capped so it never passes that length;
					// 10000 bytes arrive as reads of 4096, 4096 and 1808. A length of -1 means
					// unknown, and reading goes on until read returns -1.
					while(contentslength < 0 || offset < contentslength) {
						int toRead = buffer.length;
						if(contentslength >= 0 && contentslength - offset < toRead) {
							toRead = (int)(contentslength - offset);
						}
						len = in.read(buffer, 0, toRead);
						if(len == -1)	break;
						out.write(buffer, 0, len);
						offset += len;
					}
					in.close();
					in = null;

					body = out.toByteArray();
					out = null;

					System.gc();

				} catch (IOException ex) {
					throw new IOException(ex.getMessage());
				} catch (IndexOutOfBoundsException ex) {
					throw ex;
				}

				// A stream that ends early throws before the file is written, e.g. "Only read 8192
				// bytes; Expected 10000 bytes".
				if(contentslength >= 0 && offset != contentslength) {
					throw new IOException("Only read " + offset + " bytes; Expected " + contentslength + " bytes");
				}

				try {
					FileOutputStream fileout = new FileOutputStream(thumbnailPath);
					fileout.write(body);
					fileout.flush();
					fileout.close();
					fileout = null;

				} catch (FileNotFoundException ex) {
					throw new FileNotFoundException();
				}

			} catch (IllegalArgumentException e) {
				// HttpGet throws this for a malformed URL; it is rethrown with a fixed message,
				// and the finally block still runs.
				throw new IllegalArgumentException("Invalid URL : ");
			} finally {
				// Also closes the connection of a reply whose reading failed.
				httpclient.getConnectionManager().shutdown();
			}

			return true;
		}
	}
	/**
	 * One key serves both the memory cache and the file name: id "42" gives promotion_42 and
	 * promotion_42.png.
	 */
	private String getCacheKey(String str) {
		return "promotion_" + str;
	}
	
	/**
	 * Caches a row's child views as its tag; built once per inflated view.
	 */
	class PromotionRowHolder {
        
		ImageView mThumbnail;
		
        TextView mName;
        ImageView mCategoryImg;
        ImageView mRank1;
        ImageView mRank2;
        ImageView mRank3;
        ImageView mRank4;
        ImageView mRank5;
        
        
    }
	
}
