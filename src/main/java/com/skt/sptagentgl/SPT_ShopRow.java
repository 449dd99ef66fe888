/*
 * Adapts a list of SPT_ShopItem entries to list-view rows that show the name, a price label, a
 * five-star popularity rating and a thumbnail; items flagged mMoreView get a separate layout
 * instead. A thumbnail comes from the shared ImageCache when present. Otherwise ImageDownLoader
 * starts an ImageDownLoaderTask, which downloads the image over HTTP into a PNG file named after
 * the item ID, decodes it, caches it and posts it to the view. While the task runs, the view holds
 * a DownloadedDrawable that shows the default bitmap and points back to the task. That link lets a
 * recycled view cancel a stale download and lets a finished task check that it still owns the
 * view.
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
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SPT_ShopRow extends ArrayAdapter<SPT_ShopItem>{    
    /** Inflator for this Adapter */
	private LayoutInflater mInflater = null;
	/**
	 * This is the same list handed to the ArrayAdapter superclass, so getView indexes exactly the
	 * items the adapter counts.
	 */
	private ArrayList< SPT_ShopItem > mShopRowItems = null;
	private Activity mContext = null;
	/**
	 * Rebuilt on every getView call and filled with the current row's five star views before
	 * setRankImage reads it by index.
	 */
	private ArrayList<ImageView> mRankImageView = null;
	private SPT_Database mDatabase = null;

	/**
	 * Shown as the placeholder while a thumbnail downloads, and used as the fallback when a
	 * downloaded file cannot be decoded.
	 */
	private Bitmap defaultImage = null;

	    
	public ArrayList< SPT_ShopItem > getShopRowItems()
	{
		return mShopRowItems;
	}
	
	public SPT_ShopRow(Activity context, ArrayList< SPT_ShopItem > information, Bitmap image) {    
		super(context, R.layout.shop_list_item_new, information);
		
		mContext = context;
		mShopRowItems = information;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Queried for every row, so items whose theme already exists in the database are labelled
		// as purchased.
		mDatabase = SPT_Database.getInstance( mContext );

		defaultImage = image;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		mRankImageView = new ArrayList<ImageView>();
		// With a null or empty list, convertView is returned unchanged, which may be null.
		if(mShopRowItems == null) {
			return convertView;
		}
		if( mShopRowItems.size() == 0 ) {
			return convertView;
		}
		
		final SPT_ShopItem curItem = mShopRowItems.get(position);
		
		if(curItem == null)
			return convertView;

		if(!curItem.mMoreView)
		{
			// Only views that carry a holder are reused; a recycled "more" row has no tag, so it
			// is re-inflated instead of being cast.
			if(v == null || v.getTag() == null)
			{
				v = mInflater.inflate(R.layout.shop_list_item_new, null);
				ShopRowHolder holder = new ShopRowHolder();
				holder.mThumbnail = (ImageView)v.findViewById(R.id.shop_icon);
				holder.mName = (TextView)v.findViewById(R.id.shop_title);
				holder.mPrice = (TextView)v.findViewById(R.id.shop_price);

				holder.mRank1 = (ImageView)v.findViewById(R.id.shop_rank1);
				holder.mRank2 = (ImageView)v.findViewById(R.id.shop_rank2);
				holder.mRank3 = (ImageView)v.findViewById(R.id.shop_rank3);
				holder.mRank4 = (ImageView)v.findViewById(R.id.shop_rank4);
				holder.mRank5 = (ImageView)v.findViewById(R.id.shop_rank5);
				
				v.setTag(holder);
			}

			ShopRowHolder holder = (ShopRowHolder)v.getTag();
			holder.mName.setText(curItem.mName);

			// Non-digits are stripped before testing the amount: "1,000" becomes "1000" and the
			// original text is shown, while "0" or text with no digits shows "Free". mPrice must
			// be non-null here, and a digit run longer than the int range makes Integer.valueOf
			// throw.
			String price = curItem.mPrice.replaceAll("[^\\d]", "");
			if( price.length() > 0 && Integer.valueOf(price).intValue() > 0 ) {
				holder.mPrice.setText(curItem.mPrice);
			}
			else {
				holder.mPrice.setText("Free");
			}
			
			// This check runs after the price label is set, so "Purchased" replaces either the
			// price or "Free".
			if( mDatabase.checkThemeExists(curItem.mID) ) {
				holder.mPrice.setText("Purchased");
			}

			// The order matters: index 0 to 4 of mRankImageView must be stars 1 to 5 for
			// setRankImage to fill from the left.
			mRankImageView.add(holder.mRank1);
			mRankImageView.add(holder.mRank2);
			mRankImageView.add(holder.mRank3);
			mRankImageView.add(holder.mRank4);
			mRankImageView.add(holder.mRank5);
			
			setRankImage(curItem.mPopularity);

			// Each row creates its own downloader, but all downloaders reach the adapter's single
			// mImageCache through the inner-class reference.
			ImageDownLoader imageDownLoad = new ImageDownLoader(mContext);
	        imageDownLoad.download( curItem, holder.mThumbnail );
		}
		else
		{
			// The "more" row ignores convertView and is always freshly inflated without a tag.
			v = mInflater.inflate(R.layout.shop_list_more_item, null);
		}
		
		return v;
	}
    
    /**
     * Selects the first rank stars and clears the rest; for example, rank 3 selects stars 0 to 2
     * and clears stars 3 and 4. A rank of 0 or below clears all five stars, and a rank of 5 or
     * more selects all five.
     */
    private void setRankImage(int rank)
    {
    	for(int i=0; i<5; i++){
			if(rank == 0) {
				mRankImageView.get(i).setImageResource(R.drawable.shop_detail_star_non);
			}
			else {
				if(i < rank){
					mRankImageView.get(i).setImageResource(R.drawable.shop_detail_star_sel);
				}
				else{
					mRankImageView.get(i).setImageResource(R.drawable.shop_detail_star_non);
				}
			}
		}

    }

	class ShopRowHolder { //더보기 아닐때 
		ImageView mThumbnail;
    	TextView mName;
    	TextView mInfo;
    	TextView mPrice;
    	ImageView mRank1;
    	ImageView mRank2;
    	ImageView mRank3;
    	ImageView mRank4;
    	ImageView mRank5;
	}
	
	//========== Image Downloader ===============================
    
    public static ImageDownLoaderTask getBitmapDownloaderTask(ImageView imageView) {
        // Returns null when the view is null, when it shows any drawable other than the
        // placeholder, or when the placeholder's soft reference to the task has been cleared.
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
     * Image download
     */ public class ImageDownLoader {
    	public Context mContext = null;
    	
    	public ImageDownLoader(Context context) {
    		mContext = context;
    		
    	}
    	
    	/**
    	 * A cache hit sets the image synchronously with no task; a miss goes through
    	 * cancelPotentialDownload before any new task starts.
    	 */
    	public void download(SPT_ShopItem item, ImageView imageView) {
    			Drawable icon = mImageCache.getImage( item.mID );
    		    if ( icon != null ) {
    		    	imageView.setImageDrawable(icon);
    		    	imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    		    }
    		    else {
    			    // Cancel a currently running task if the desired key is different from the previous one
    			    if ( cancelPotentialDownload(item.mID, imageView) ) {
    			    	// Task for download the thumbnail image
    			        ImageDownLoaderTask task = new ImageDownLoaderTask(item.mID, imageView);
    			        
    			        // Set temporary image on the ImageView
    			        DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task, defaultImage);
    			        // Installing the placeholder is what ties this view to the task:
    			        // cancelPotentialDownload and onPostExecute both find the task through it.
    			        imageView.setImageDrawable(downloadedDrawable);
    			        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    			        
    			        // Start to download
    			        task.execute(item);
    			    }
    		    }
    	}

        /**
         * Returns true when a new download should start, either because no task is attached or
         * because the attached task, now cancelled, was for another key. Returns false when the
         * same ID is already downloading, so rebinding the same item does not start a duplicate.
         */
        private boolean cancelPotentialDownload(String key, ImageView imageView) {
            ImageDownLoaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

            if (bitmapDownloaderTask != null) {
                String bitmapKey = bitmapDownloaderTask.key;
                if ((bitmapKey == null) || (!bitmapKey.equals(key))) {
                    bitmapDownloaderTask.cancel(true);
                } else {
                    // The same key is already being downloaded.
                    return false;
                }
            }
            return true;
        }

    }
    	
    /**
     * class The actual AsyncTask that will asynchronously download the image.
     * 이미지 다운로드 쓰레드
     */public class ImageDownLoaderTask extends AsyncTask<SPT_ShopItem, Void, Drawable> {
    	/**
    	 * The item ID, compared against the requested ID in cancelPotentialDownload.
    	 */
    	private String key = null;
    	private SoftReference<ImageView> imageViewReference;
    	    	
    	public ImageDownLoaderTask(String key, ImageView imageView) {
    		this.key = key;
    		imageViewReference = new SoftReference<ImageView>(imageView);
    	}

    	@Override
    	protected Drawable doInBackground(SPT_ShopItem... item) {
    		SPT_ShopItem cacheItem = item[0];
    		
    		Drawable drawable = null;
    		
	        drawable = mImageCache.getImage( cacheItem.mID );
			if ( drawable == null ) {
				if( createThumbnailFile(cacheItem) == true ) {
					drawable = getBitImageIcon(cacheItem);
					mImageCache.putImage( cacheItem.mID, drawable );
				}
			}
			
			return drawable;
    	}

    	@Override
    	protected void onPostExecute(Drawable bm) {
    		
    		// A cancelled task's result is discarded, so the view keeps whatever it shows now.
    		if (isCancelled()) {
    			bm = null;
            }
    		  
    	  	if ( imageViewReference != null) {
    	  		// If the soft reference was cleared, imageView is null and getBitmapDownloaderTask
    	  		// returns null, so the ownership check below fails instead of dereferencing it.
    	  		ImageView imageView = imageViewReference.get();
    	  		ImageDownLoaderTask bitmapDownloadTask = getBitmapDownloaderTask(imageView);
    	  		// Change bitmap only if this process is still associated with it
    	  		if (this == bitmapDownloadTask && bm != null) {
    	  			imageView.setImageDrawable(bm);
    	  			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    	  		}
    	  	}
    	}
        
        /**
         * Returns null when the file is missing. On OutOfMemoryError it requests a GC and retries
         * once with default decode options. If decoding still yields nothing, it falls back to
         * defaultImage.
         */
        private Drawable getBitImageIcon( SPT_ShopItem cacheItem ) {
    		
			Bitmap btIcon = null;
			BitmapDrawable bitDrawable = null;
			
			// This path must match the one built in createThumbnailFile, or downloaded files will
			// never be found.
			String filename = "/data/data/com.skt.sptagentgl/cache/thumbnail/" + cacheItem.mID + ".png";
			
			File f = new File( filename );
			if (f.exists()) {
				
				BitmapFactory.Options bfOptions=new BitmapFactory.Options();
				bfOptions.inDither=false;                     //디코더가 이미지의 디더링을 하지 않도록 설정한다 
				bfOptions.inPurgeable=true;                   //inputShareable과 함께 사용시 이미지 다시 로드한다 
				bfOptions.inInputShareable=true;              //inPurgeable로만 사용시 이미지를 복사해 새로 만들기 때문에      메모리 문제가 발생하여 일어날수 있다
				// A 32 × 1024 = 32768-byte scratch buffer is reused by the decoder during
				// decoding.
				bfOptions.inTempStorage=new byte[32 * 1024];
				
		        try
		        {
		                btIcon = BitmapFactory.decodeFile(filename, bfOptions);               
		        }
		        catch(java.lang.OutOfMemoryError e)
		        {
		                e.printStackTrace();
		                Log.d("", "######### getBitImageIcon OutOfMemoryError 111 e:" + e);
		                System.gc();            
		        	
		        	try
		            {
		                    btIcon = BitmapFactory.decodeFile(filename);               
		            }
		            catch(java.lang.OutOfMemoryError e1)
		            {
		                    e1.printStackTrace();
			                Log.d("", "######### getBitImageIcon OutOfMemoryError 222 e:" + e);
		                    System.gc();            
		            } 
		        } 
		        
		        if( btIcon == null ) {
		        	Log.d("", "######### bitmap null reload cacheItem.mID:" + cacheItem.mID );
		        	btIcon = defaultImage;
		        }
		        
				bitDrawable = new BitmapDrawable( btIcon );
			}
			
			return bitDrawable;
    	}
   
        //================= HTTP Download ==========================
        
    	private boolean createThumbnailFile( SPT_ShopItem cacheItem ) {

    		// If a file already exists at this path, the method returns true without any network
    		// access, so a thumbnail is downloaded at most once per ID.
    		String filename = "/data/data/com.skt.sptagentgl/cache/thumbnail/" + cacheItem.mID + ".png";
    	
    		// Thumbnail 이미지가 존재하지 않으면 
			File f = new File( filename );
			if ( f.isFile() == false ) {
				// The directory must exist before downloadThumbnail opens its FileOutputStream.
				SPT_Util.makeDir( "/data/data/com.skt.sptagentgl/cache/thumbnail/" );

				try {
					if( downloadThumbnail(cacheItem, filename) == false ) {
						return false;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					// Any exception from the download, including the rethrown URL and I/O errors,
					// is turned into false here.
					return false;
				}
			}
			
			return true;
		}
		
		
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
				Log.e("Hub", "Error getting the image from server : " + e.getMessage().toString());
			}
			
			Log.d("", bm + ",###### item.mThumbnailURL:" + item.mThumbnailURL);
			return bm;
	    }
	  
		
		/**
		 * Reads the whole body into memory, checks its length, and only then writes the file. It
		 * returns true or throws and never returns false.
		 */
		private boolean downloadThumbnail(SPT_ShopItem item, String filePath) throws IOException, IllegalArgumentException, IndexOutOfBoundsException, FileNotFoundException {

			try {
				// Make http client
				DefaultHttpClient httpClient = new DefaultHttpClient();
				
				// Get url connection
				HttpGet request = new HttpGet(item.mThumbnailURL);
				HttpResponse response = httpClient.execute(request);
				
				// Content length
				long contentsLength = response.getEntity().getContentLength();
				// Buffer
				byte[] data = null;
				// Offset
				int offset = 0;
		
				try {
					// Create a buffer
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					byte[] chunk = new byte[8192];
					
					// Read stream
					InputStream in = response.getEntity().getContent();
					// Without a content length (-1) the stream is read to its end.
					while (contentsLength < 0 || offset < contentsLength) {
		
						// When the length is known, each read asks for no more than the remaining
						// bytes; for 20000 bytes the reads are 8192, 8192 and then 3616.
						int size = in.read(chunk, 0, contentsLength < 0 ? chunk.length : (int) Math.min(chunk.length, contentsLength - offset));
						if (-1 == size) {
							break;
						}
						buffer.write(chunk, 0, size);
						offset += size;
					}
					
					// Close stream
					in.close();
					
					data = buffer.toByteArray();
					
					// Run GC
					System.gc();
				} catch (IOException e) {
					throw new IOException(e.getMessage());
				} catch (IndexOutOfBoundsException e) {
					throw e;
				} finally {
					// The connection manager is shut down whether reading succeeded or threw.
					httpClient.getConnectionManager().shutdown();
				}
		
				// A short body, such as 15000 of 20000 bytes, throws before any file is written,
				// so no partial file exists and the next request tries again.
				if (contentsLength >= 0 && offset != contentsLength) {
					throw new IOException("Only read " + offset + " bytes; Expected " + contentsLength + " bytes");
				}
		
				try {
					// Write stream
					FileOutputStream out = new FileOutputStream(filePath);
					out.write(data);
					out.flush();
					out.close();
					return true;
				} catch (FileNotFoundException e) {
					throw new FileNotFoundException();
				}
				
			} catch (IllegalArgumentException e) {
				// HttpGet rejects a malformed URL with IllegalArgumentException, which is rethrown
				// here and then turned into false by createThumbnailFile.
				throw new IllegalArgumentException("Invalid URL : ");
			}
		}
		
    }

    /**
     * A process-wide cache shared by the adapter and all of its download tasks.
     */
    private ImageCache mImageCache = ImageCache.getInstance();
	
	public ImageCache getmImageCache() {
		return mImageCache;
	}

	/**
	 * Shows the placeholder bitmap while holding a soft reference to its task; if that reference
	 * is cleared, the view counts as having no task, so a new download may start and the old task
	 * will not update the view.
	 */
	static class DownloadedDrawable extends BitmapDrawable {
    	private final SoftReference<ImageDownLoaderTask> bitmapDownloaderTaskReference;
    	
    	public DownloadedDrawable(ImageDownLoaderTask bitmapDownloaderTask, Bitmap bit) {
    		super(bit);
    		bitmapDownloaderTaskReference = new SoftReference<ImageDownLoaderTask>(bitmapDownloaderTask);
    	}
    	
    	public ImageDownLoaderTask getBitmapDownloaderTask() {
    		return bitmapDownloaderTaskReference.get();
    	}
    }
}
