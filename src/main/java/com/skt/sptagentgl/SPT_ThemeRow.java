/*
 * Turns each SPT_ShopItem in the list into a row view: items flagged mMoreView get a notice row
 * whose text depends on mMCat, and the rest get a thumbnail, name, download date and a storage
 * marker. The thumbnail comes from the bitmap cached on the item, or else a banner file looked up
 * first in the app's data directory and then on the sdcard, or else a background download. For a
 * download, ImageDownLoader ties an ImageDownLoaderTask to the ImageView through a placeholder
 * DownloadedDrawable. The task asks SPT_Protocol for the image URL, saves the HTTP response as
 * banner.png, decodes it and applies it only if the view is still tied to that task. The item's
 * mThumbnailImage and mbThumbnailLoaded are shared between getView and the task, so a loaded
 * thumbnail is not fetched again.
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
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

//--------------------------------------------------------------------------------------------------
//	SPT_ThemeRow : Row 에 Theme을 보여준다.
//--------------------------------------------------------------------------------------------------
public class SPT_ThemeRow extends ArrayAdapter<SPT_ShopItem>
{
	public static final int SHOW_MODE_THEMEBOX = 1;
	public static final int SHOW_MODE_BOUGHTLIST = 2;
	/**
	 * Used only to decide whether a row shows the storage marker.
	 */
	SPT_Database sptDatabase;	
	/**
	 * Supplies the inflater, the resources for the default image and the context passed to
	 * SPT_Protocol.
	 */
	private Activity m_context;
	/**
	 * The same list handed to ArrayAdapter; getView reads rows from it by position, so changes to
	 * it show on the next getView.
	 */
	ArrayList<SPT_ShopItem> m_themeItems;
	
	//--------------------------------------------------------------------------------------------------
	//	SPT_ThemeRow : Constructor 
	//
	// activity : 생성되는 activity
	// themeItems : 불렸었던 Themepackage list
	//--------------------------------------------------------------------------------------------------		
	public SPT_ThemeRow(Activity activity, ArrayList<SPT_ShopItem> themeItems) 
	{		
		// getView inflates its own layouts, so this layout id is only what ArrayAdapter itself is
		// given.
		super(activity, R.layout.theme_list_item_new, themeItems);
		m_context = activity;
		m_themeItems = themeItems;
		
		sptDatabase = SPT_Database.getInstance(m_context);
	}

	//--------------------------------------------------------------------------------------------------
	//	getView : List내의 Item을 보여줄 View를 만들어낸다.
	//
	//	position : item Row의 index
	//	convertView : 재활용될 View
	//	parent : 부모 ViewGroup
	//--------------------------------------------------------------------------------------------------					
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// 해당하는 Theme의 데이타가 없다면 더 이상 진행하지 않음.
		if(m_themeItems == null || m_themeItems.size()==0)
			return convertView;
		
		// ShopItem Data를 읽어옴.
		SPT_ShopItem curItem = m_themeItems.get(position); 
		// A null item returns convertView unchanged, which may itself be null.
		if(curItem == null)
			return convertView;
		
		LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Blank View 처리
		if(curItem.mMoreView)
		{
			// Notice row for an item standing in for an empty list; mMCat 1 to 4 picks the
			// package, background, icon or launcher-menu message, and any other value keeps the
			// layout's own text.
			View view = inflater.inflate(R.layout.cuki_list_no_item, null);				
			TextView mName = (TextView) view.findViewById(R.id.noitem_title);
			// 카테고리별 안내 문구
			if(curItem.mMCat == 1){
				mName.setText(R.string.cuki_list_no_package);
			}else if(curItem.mMCat == 2){
				mName.setText(R.string.cuki_list_no_background);
			}else if(curItem.mMCat == 3){
				mName.setText(R.string.cuki_list_no_icon);
			}else if(curItem.mMCat == 4){
				mName.setText(R.string.cuki_list_no_launchermenu);
			}
			return view;
		}
				
		//	View를 inflation
		View view = inflater.inflate(R.layout.theme_list_item_new, null);
				
        // set icon		
        ImageView img_thumbnail = (ImageView) view.findViewById(R.id.item_icon); 
        // Category 4 shows the slidemenu.png icon read synchronously from disk and never starts a
        // download; a null bitmap leaves the image empty.
        if(curItem.mMCat == 4){
        	img_thumbnail.setImageBitmap(getBitImageIcon(curItem.mID));
        	img_thumbnail.setScaleType(ScaleType.FIT_CENTER);
        }
        else{
	        // No cached bitmap yet: show the default image, then try the local banner file, then a
	        // download.
	        if (curItem.mThumbnailImage == null)
	        {
	        	// The default image is set first so the row is never blank while a file is read or
	        	// a download runs; a successful load or download later replaces it.
	        	Bitmap bt = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.list_img_default);
	        	img_thumbnail.setImageBitmap(bt);
	        	img_thumbnail.setScaleType(ScaleType.FIT_CENTER);

	        	//  Bitmap 을 새롭게 만든다.
				if(curItem.mbRequestThumbnail==false && curItem.mbThumbnailLoaded==false)
				{
					// application 디렉토리에서 있는 지 확인
					String sThemeThumbnailFilePath = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + curItem.mID + "/settings/banner.png"; // for theme
					
					// The app data directory wins; the sdcard path is used only when no banner
					// exists there.
					File f_Theme = new File(sThemeThumbnailFilePath);
					if(!f_Theme.exists()) 
					{
						// sdcard 디렉토리에서 있는 지 확인
						sThemeThumbnailFilePath = "/sdcard/smarthome/.packages/" + curItem.mID + "/settings/banner.png"; // for theme
					}
						
					File file = new File(sThemeThumbnailFilePath);
					// The file is decoded on the UI thread; a decode that throws or returns null
					// leaves the default image and mbThumbnailLoaded false, so a later getView
					// tries again.
					if(file.exists())
					{
						Bitmap thumbImg = null;
						
						try 
						{
							thumbImg = BitmapFactory.decodeFile(sThemeThumbnailFilePath);
						}
						catch(Exception e) 
						{
						}					
						
						// 읽어들이기에 성공했다면, thumbnail을 등록시킨다.
						if(thumbImg!=null)
						{
							// Caching the bitmap on the item sends later getView calls for it
							// straight to the else branch below.
							curItem.mThumbnailImage = thumbImg;
							img_thumbnail.setImageBitmap(curItem.mThumbnailImage);
							img_thumbnail.setScaleType(ScaleType.CENTER_CROP);
							curItem.mbThumbnailLoaded = true;
						}
					}
					else // 로컬에 파일이 없다면... 실제 thumbnail를 다운로드 받아서 화면에 뿌린다.
					{
						// Because this view was freshly inflated and given a plain bitmap,
						// cancelPotentialDownload finds no bound task here, so a new task starts
						// for the row.
						ImageDownLoader imageDownLoad = new ImageDownLoader(m_context);
						imageDownLoad.download(curItem, img_thumbnail);
					}
				}	        	
	        }
	        else
	        {
	        	img_thumbnail.setImageBitmap(curItem.mThumbnailImage);
	        	img_thumbnail.setScaleType(ScaleType.CENTER_CROP);	        
	        }
        }

        // set theme name
		TextView txt_themeName = (TextView) view.findViewById(R.id.item_title);
		
		// set theme date
		TextView  txt_themeDate = (TextView) view.findViewById(R.id.item_date);

		txt_themeName.setText(curItem.mName);
		txt_themeDate.setText(curItem.mDownloadDate);

		// set sdcard icon
		ImageView  iv_storage = (ImageView) view.findViewById(R.id.item_sdcard);;
		// The marker is shown only when checkThemeStorage returns false; otherwise it keeps the
		// visibility set in the layout.
		if( !sptDatabase.checkThemeStorage(curItem.mID) ) {
			iv_storage.setVisibility(View.VISIBLE);
		} 
		
		return view;
	}
	
	//텍스트 페키지의 아이콘을 가져오기 위해
	private Bitmap getBitImageIcon(String themeID)
	{	
		Bitmap bitmap = null;
		
		// Looks in the app data directory first and falls back to the sdcard; if neither file
		// exists, or decoding fails, the method returns null.
		String sThemeIconFilePath = "/data/data/com.skt.sptagentgl/smarthome/.packages/"+themeID+"/settings/slidemenu.png";
		File file = new File(sThemeIconFilePath);
		if(!file.exists())
		{
			sThemeIconFilePath = "/sdcard/smarthome/.packages/" + themeID + "/settings/slidemenu.png"; // for theme
			file = new File(sThemeIconFilePath);
		}
		
		if(file.exists()) {		
			BitmapFactory.Options option = new BitmapFactory.Options();
			// A sample size of 1 decodes the icon at full resolution.
			option.inSampleSize = 1;	
			option.inPurgeable = true;
			option.inDither = true;
			bitmap = BitmapFactory.decodeFile(sThemeIconFilePath, option);
		}		

		if(bitmap!=null)
			return bitmap;
		else
			return null;
	}
	
	//	ImageView와 다운로드 task를 연결하기 위한 class
	class DownloadedDrawable extends BitmapDrawable 
	{
	    /**
	     * A weak reference, so the placeholder drawable does not keep a finished task alive; once
	     * the task is collected, get returns null.
	     */
	    private final WeakReference<ImageDownLoaderTask> bitmapDownloaderTaskReference;

	    public DownloadedDrawable(ImageDownLoaderTask bitmapDownloaderTask, Bitmap bitmap) 
	    {
	        super(bitmap);
	        bitmapDownloaderTaskReference = new WeakReference<ImageDownLoaderTask>(bitmapDownloaderTask);
	    }

	    public ImageDownLoaderTask getBitmapDownloaderTask() 
	    {
	        return bitmapDownloaderTaskReference.get();
	    }
	}	
	
	//--------------------------------------------------------------------------------------------------
	//	getBitmapDownloaderTask : 현재의 view가 이미 다운로드 받는 프로세스로 연결되어 있는지를 확인함.
	//
	// 매개변수 : 설정될 ImageView 핸들
	//--------------------------------------------------------------------------------------------------
	public ImageDownLoaderTask getBitmapDownloaderTask(ImageView imageView) 
	{
	    // Returns null for a null view, for a drawable that is not a DownloadedDrawable, or when
	    // the task has been collected.
	    if (imageView != null) 
	    {
	        Drawable drawable = imageView.getDrawable();
	        if (drawable instanceof DownloadedDrawable) 
	        {
	            DownloadedDrawable downloadedDrawable = (DownloadedDrawable)drawable;
	            return downloadedDrawable.getBitmapDownloaderTask();
	        }
	    }
	    return null;
	}	

	//--------------------------------------------------------------------------------------------------		
	//	ImageDownLoader : 각각의 Theme Item의 image를 읽어와서 화면에 보여주기 위해
	//
	//--------------------------------------------------------------------------------------------------		
	public class ImageDownLoader 
	{
		public Context mContext;
		
		//--------------------------------------------------------------------------------------------------		
		//	ImageDownLoader : Constructor
		//
		// context : 현재의 activity
		//--------------------------------------------------------------------------------------------------		
		public ImageDownLoader(Context context)
		{
			mContext = context;
		}
		
		//--------------------------------------------------------------------------------------------------		
		//	download : ImageDownLoaderTask object를 생성해서, Image를 읽도록 한다.
		//
		// item : thumbnail을 받아올 ShopItem
		// imageView : 해당 thumbnail을 보여줄 view
		//--------------------------------------------------------------------------------------------------		
		public void download(SPT_ShopItem item, ImageView imageView) 
		{
			// The placeholder holding the task is set on the view before execute, so by the time
			// onPostExecute runs, its identity check can find this task bound to the view.
			if (cancelPotentialDownload(item.mID, imageView)) 
			{
				ImageDownLoaderTask task = new ImageDownLoaderTask(item.mID, imageView);

				Bitmap defaultImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.list_img_default);					

				DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task, defaultImage);
				imageView.setImageDrawable(downloadedDrawable);
		        imageView.setScaleType(ScaleType.CENTER_CROP);
		        
		        // doInBackground runs on a worker thread; onPostExecute runs back on the UI
		        // thread.
		        task.execute(item);
			}
		}
		
		//--------------------------------------------------------------------------------------------------		
		//	cancelPotentialDownload : ImageView의 Bitmap_DownLoader 핸들을 받아와서, 현재의 Bitmap_DownLoader의 처지를 결정.
		//
		// key : 다운로드 받을 항목의 key
		// imageView : 설정될 ImageView 핸들
		//--------------------------------------------------------------------------------------------------		
		private boolean cancelPotentialDownload(String key, ImageView imageView) 
		{
		    // No bound task gives true; a bound task with a null or different key is cancelled and
		    // gives true; a task already fetching the same item id gives false, so no second
		    // download starts.
		    ImageDownLoaderTask imageDownloaderTask = getBitmapDownloaderTask(imageView);

		    if (imageDownloaderTask != null) 
		    {
		    	String bitmapKey = imageDownloaderTask.key;
		        if (bitmapKey == null || !bitmapKey.equals(key)) 
		        {
		            imageDownloaderTask.cancel(true);
		        } 
		        else 
		        	return false;
		    }

		    return true;
		}	
	}
	
	//--------------------------------------------------------------------------------------------------		
	//	ImageDownLoaderTask : image를 읽어서 지정된 ImageView에 뿌려주도록 함. 단, 현재 target view는 Weak_ref 유지
	//
	//--------------------------------------------------------------------------------------------------		
	class ImageDownLoaderTask extends AsyncTask<SPT_ShopItem, Void, Drawable>
	{
	    /**
	     * The item id, compared by cancelPotentialDownload to spot a download already running for
	     * the same item.
	     */
	    private String key;
	    private WeakReference<ImageView> imageViewReference;
	    /**
	     * Set in doInBackground and read in onPostExecute, where the decoded bitmap is stored back
	     * on the item.
	     */
	    private SPT_ShopItem cacheItem;

	    //--------------------------------------------------------------------------------------------------		
	    //	ImageDownLoaderTask : Constructor
	    //
	    // key : 다운받을 항목의 key
	    // imageView : thumbnail 보여주기 위한 ImageView object
	    //--------------------------------------------------------------------------------------------------		
	    public ImageDownLoaderTask(String key, ImageView imageView) 
	    {
	    	this.key = key;
	        imageViewReference = new WeakReference<ImageView>(imageView);
	    }

	    //--------------------------------------------------------------------------------------------------		
	    //	doInBackground : 다른 thread로 image를 다운받기 위해서 
	    //
	    //--------------------------------------------------------------------------------------------------		
	    @Override
	    protected Drawable doInBackground(SPT_ShopItem... item) 
	    {
	    	// Only the first item passed to execute is used.
	    	cacheItem = item[0];
	    	Drawable btThumbnail = null;
	    	
	    	if(btThumbnail == null)
	    	{
	    		// getBitImageIcon here resolves to the task's own method, which reads banner.png,
	    		// not the adapter's slidemenu.png method.
	    		if(createThumbnailFile(cacheItem))
	    		{
		    		Log.d("", "########## SPT_ThemeRow createThumbnailFile ok");			    		
		        	btThumbnail = getBitImageIcon(cacheItem.mID);
	    		}
	    		else
	    		{
	    			Log.d("", "########## SPT_ThemeRow createThumbnailFile not ok");
	    		}
	    	}

	        return btThumbnail;
	    }

	    //--------------------------------------------------------------------------------------------------		
	    //	onPostExecute : bitmap image가 필요하다면, ImageView로 보여주도록 한다.
	    //
	    // bm : image를 뿌려줄 bitmap image
	    //--------------------------------------------------------------------------------------------------		
	    @Override
	    protected void onPostExecute(Drawable bm) 
	    {
	        // A cancelled task drops its result, so it cannot overwrite an image that a newer task
	        // will set.
	        if (isCancelled()) 
	        {
	        	bm = null;
	        }
	        
	        if (imageViewReference != null) 
	        {
	            ImageView imageView = imageViewReference.get();
	            // If the view was collected, imageView is null and so is the bound task, which
	            // makes the identity check below fail.
	            ImageDownLoaderTask bitmapDownloadTask = getBitmapDownloaderTask(imageView);
	            
	            // Change bitmap only if this process is still associated with it
	            if (this == bitmapDownloadTask) 
	            {
	            	// The cast holds because the task's getBitImageIcon only ever creates
	            	// BitmapDrawable results.
	            	if(bm != null)
	            	{
		            	// 다운로드 받은 이미지는 추후 reload를 방지하기 위해 bitmap의 정보를 등록해 놓는다.
		            	cacheItem.mThumbnailImage = ((BitmapDrawable)bm).getBitmap();
		            	// Marking the item loaded stops getView from reading the file or
		            	// downloading again for it.
		            	cacheItem.mbThumbnailLoaded = true;
	            	
		            	imageView.setImageDrawable(bm);
		            	imageView.setScaleType(ScaleType.CENTER_CROP);
	            	}
	            }
	        }
	    }
	    
		// 다운로드 받은 banner 이미지를 읽어오기 위해
		private Drawable getBitImageIcon(String themeID)
		{	
			BitmapDrawable btThumbImg = null;
			
			//application 디렉토리에서 있는 지 확인.
			String sThemeIconFilePath = "/data/data/com.skt.sptagentgl/smarthome/.packages/"+themeID+"/settings/banner.png";
			File f_Theme = new File(sThemeIconFilePath);
			
			if(!f_Theme.exists()) // external sdcard에서도 확인
			{
				sThemeIconFilePath = "/sdcard/smarthome/.packages/" + themeID + "/settings/banner.png"; // for theme
			}
				
			File file = new File(sThemeIconFilePath);
			// If the banner is in neither location, the method returns null and onPostExecute
			// leaves the placeholder.
			if(file.exists()) 
			{			
				try
				{
		        	Bitmap btIcon = BitmapFactory.decodeFile(sThemeIconFilePath);
		        	Log.d("", "###### SPT_ThemeRow download image:"+btIcon);
		        	// A banner that does not decode gives no drawable, so the item is not marked loaded.
		        	if(btIcon != null)
		        		btThumbImg = new BitmapDrawable(btIcon);
		        	Log.d("", "###### SPT_ThemeRow download drawable:"+btThumbImg);
				}
				catch(Exception e)
				{
		        	Log.d("", "###### SPT_ThemeRow download error1:"+e);
		        	
					e.printStackTrace();	        	
					btThumbImg = null;
				}
	    	}

			if(btThumbImg!=null)
				return btThumbImg;
			else
				return null;
		}	    
	    
	    
	    //--------------------------------------------------------------------------------------------------
	    //	createThumbnailFile : thumbnail을 다운로드 받아 filesystem에 저장.
	    //
	    //--------------------------------------------------------------------------------------------------		
	    private boolean createThumbnailFile(SPT_ShopItem item)
	    {
	    	// The target is the app data path when its settings directory exists, otherwise the
	    	// sdcard path; no directories are created here, so a missing parent makes the file
	    	// write throw, and that is reported as false.
	    	String sThumbnailFilePath = null;
	    	boolean bOK = true;
			
			// application 디렉토리에서 있는 지 확인
			sThumbnailFilePath = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + item.mID + "/settings";
			File f_BaseThemeDir = new File(sThumbnailFilePath);
			if(!f_BaseThemeDir.exists()) // sdcard에서 확인
			{
				sThumbnailFilePath = "/sdcard/smarthome/.packages/" + item.mID + "/settings/banner.png"; // for theme					
			}
			else
			{
				sThumbnailFilePath = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + item.mID + "/settings/banner.png"; // for theme
			}				
			
			try 
			{
				// Any exception from the download is logged and turned into false rather than
				// thrown.
				boolean bRet = downloadThumbnail(item, sThumbnailFilePath);
				if(bRet == false)
					bOK = false;
			}
			catch (Exception e) 
			{
				Log.d("", "######### SPT_ThemeRow download error:"+e);
				e.printStackTrace();
				bOK = false;
			}

			return bOK;   
	    }
	    
	    /**
	     * Asks for the image URL, fetches it over HTTP, reads exactly Content-Length bytes, checks
	     * the count and writes the bytes to sfilepath.
	     */
	    private boolean downloadThumbnail(SPT_ShopItem item, String sfilepath) throws IOException,
				IllegalArgumentException, IndexOutOfBoundsException,
				FileNotFoundException 
		{
	    	try
	    	{
			// 먼저 Thumbnail을 읽어오기 위한 URL을 새로 읽어들인다.
	    	SPT_Protocol protocol = SPT_Protocol.getInstance(m_context);
	    	// A null or empty URL returns false before any network request; a non-empty one is
	    	// stored on the item as mThumbnailURL.
	    	String sThemeImageURL = protocol.requestThemeImageUrl(item.mID); // 실제 image 파일을 가져오기 위한 url

	    	boolean bRet = false;
			if(sThemeImageURL==null || sThemeImageURL.length()==0)
			{
				return bRet;
			}

			// 받아온 Url을 Theme Item에 저장해 놓는다.
			item.mThumbnailURL = sThemeImageURL;
			
	    	// A new client per call; its connections are shut down in the finally block below.
	    	DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
	    	HttpGet httpGet = null;  // read to sptUrl from internet	
		    httpGet = new HttpGet(item.mThumbnailURL);

		    HttpResponse response = defaultHttpClient.execute(httpGet);
		    
			byte[] bytes;
			
			int bytesCopied = 0;
			// HttpEntity reports a negative length when it is unknown; with -1 the loop never
			// runs, and the check below throws because 0 != -1.
			long contentLength = response.getEntity().getContentLength();
			// The length is later cast to int for each read, so anything over Integer.MAX_VALUE is
			// rejected first.
			if (contentLength > Integer.MAX_VALUE)
			{
				throw new IOException("Content length too large: " + contentLength);
			}
		    InputStream is = null;
		    try
		    {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[8192];
	
				is = response.getEntity().getContent();
				for (; bytesCopied < contentLength;) 
				{					
					// Reads at most the bytes still expected, in chunks of up to 8192: for a
					// length of 20000 the reads ask for 8192, 8192 and 3616.
					int readByteCount = is.read(chunk, 0, (int) Math.min(chunk.length, contentLength - bytesCopied));
					// An early end of stream leaves bytesCopied short, and the length check after
					// the finally block turns that into an IOException.
					if (readByteCount == -1)
						break;
					buffer.write(chunk, 0, readByteCount);
					bytesCopied += readByteCount;
				}							

				bytes = buffer.toByteArray();
				System.gc();
		        
		    	Log.d("", "########## SPT_ThemeRow imageUrl download ok");
		    }
		    catch (IOException e) 
		    {
				// Only the message is kept; the original exception is not attached as the cause.
				throw new IOException(e.getMessage());
		    }
		    catch (IndexOutOfBoundsException e) 
		    {
				throw e;
		    }
		    finally
		    {
				// The stream is closed on a failed read too, and the client's connections released.
				if (is != null)
					is.close();
				defaultHttpClient.getConnectionManager().shutdown();
		    }

			// Nothing is written unless the whole body arrived, so a partial banner.png is never
			// saved.
			if (bytesCopied != contentLength) 
			{
				throw new IOException("Only read " + bytesCopied
						+ " bytes; Expected " + contentLength + " bytes");
			} 
			else 
			{
				try 
				{
					// Any existing file at this path is overwritten.
					FileOutputStream fs = new FileOutputStream(sfilepath);
					fs.write(bytes);
					fs.flush();
					fs.close();

					bRet = true;
				} 
				catch (FileNotFoundException e) 
				{
					throw new FileNotFoundException();
				} 
			}

			return bRet;
	    	}
	    	catch (IllegalArgumentException e)
	    	{
	    		// HttpGet rejects a malformed URL with IllegalArgumentException; it is rethrown
	    		// with a fixed message.
	    		throw new IllegalArgumentException("Invalid URL : ");
	    	}
		}
	}

	//--------------------------------------------------------------------------------------------------		
	//	SPT_ThemeRowParam : Theme row와 item index를 함께 넘겨주기 위한 class
	//
	//--------------------------------------------------------------------------------------------------		
	class SPT_ThemeRowParam
	{
		SPT_ThemeRow mAppThemeRow;
		/**
		 * -1 is only the value until the constructor stores the given index.
		 */
		int mThemeItemIndex = -1;
		
		//--------------------------------------------------------------------------------------------------		
		//	SPT_ThemeRowParam : Constructor 
		//
		// themerow, index : 필요한 정보들.
		//--------------------------------------------------------------------------------------------------		
		SPT_ThemeRowParam(SPT_ThemeRow appThemepRow, int shopItemIndex)
		{
			mAppThemeRow = appThemepRow;
			mThemeItemIndex = shopItemIndex;
		}
	}
	
}
