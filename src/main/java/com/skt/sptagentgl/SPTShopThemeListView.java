/*
 * Shows a scrolling list of themes for a category and loads it from the server one page at a time.
 * onCreate reads the category codes, wires a shared list and adapter to the ListView, and starts
 * the first page download. PhoneDecoShopXMLDownloader builds each request from how much of the
 * total is already cached, and its AsyncTask fetches and parses the reply off the UI thread.
 * onPostExecute then appends rows to both the adapter and the cache in the same order.
 * mLockListView ties scrolling to this flow: only one page request can be in flight at a time.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SPTShopThemeListView extends Activity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener   {
	
	private SPT_Protocol 			mProtocol;
	private SPT_Database 			mDatabase;
	
	private static final int DIALOG_LOADING = 2000;
	private static final int DIALOG_INSTALL_LOADING = 2001;
	private static final int DIALOG_PREVIEW_LOADING = 2002;

	/**
	 * Backing list handed to the adapter; item clicks read from it, so an empty list makes clicks
	 * do nothing.
	 */
	private ArrayList<SPT_ShopItem> mShopRowItem;
	
	private SPT_ShopRow mShopListRow;
	private ListView mPackageList;
	
	/**
	 * Main and sub category codes, taken from the intent extras. They key the cache and are sent
	 * as mcat and scat in every list request.
	 */
	private int 	mMcat;
	private int 	mScat;

	private SPT_ShopCache 	        mShopCache;
	private PhoneDecoShopXMLDownloader 	mShopXMLDownloader;
	
	private Toast 					mNetworkErrorToast;
	private Toast 					mShopCountErrorToast;

	/**
	 * Starts true so scroll events before the first page arrives request nothing. onCreate already
	 * starts that download itself.
	 */
	private boolean mLockListView = true;
	
	public static final int REQUEST_UPDATE_SHOP_LIST = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.shop_list_main);

		mNetworkErrorToast  = Toast.makeText(this, getString(R.string.toast_list_fail), Toast.LENGTH_SHORT);
		mShopCountErrorToast  = Toast.makeText(this, getString(R.string.toast_notthemeshop), Toast.LENGTH_SHORT);

		Intent intent = getIntent();
		
		mMcat = intent.getIntExtra("McatType", 1);
		mScat = intent.getIntExtra("ScatType", 2);
		
		mProtocol = SPT_Protocol.getInstance(this);
	    mDatabase = SPT_Database.getInstance(this);
	    mShopCache = new SPT_ShopCache(mMcat, mScat, SPT_Protocol.getModel());
	    
	    mShopXMLDownloader = new PhoneDecoShopXMLDownloader(this);

		mShopRowItem = new ArrayList<SPT_ShopItem>();

		// Default list image, shared through the image cache
		Bitmap defaultImage;
		// The same fixed key is used for both lookup and store, so later instances of this screen
		// reuse one decoded bitmap instead of decoding the resource again.
		defaultImage = ImageCache.getInstance().getBitmap("2130837641");
		if(defaultImage == null)
		{
			defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.list_img_default);
			ImageCache.getInstance().putBitmap("2130837641",defaultImage);
		}
		
		mShopListRow = new SPT_ShopRow(this, mShopRowItem, defaultImage);

		mPackageList = (ListView)findViewById(R.id.shop_list);
		mPackageList.setAdapter(mShopListRow);
		mPackageList.setOnItemClickListener(this);
		mPackageList.setOnScrollListener(this);
		
		mShopXMLDownloader.download();
		
	}

	/**
	 * Commits the database work opened by Begin in onResume, so each foreground period is
	 * bracketed by one Begin/Commit pair.
	 */
	public void onPause()
	{
		super.onPause();
		mDatabase.Commit();
	}

	public void onDestroy()
	{
		super.onDestroy();
		System.gc();
	}

	public void onResume()
	{
		super.onResume();
		mDatabase.Begin();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
		// The position is used as an index both here and in the detail screen's copy of the cache
		// list. This lines up because onPostExecute appends every parsed item to the adapter and
		// the cache in the same order.
		if( mShopRowItem == null || mShopRowItem.size() == 0 )
			return;
		
		SPT_ShopItem clickedItem = mShopRowItem.get(position);
		if( clickedItem == null )
			return;
		
		Bundle list = new Bundle(); 
		// Sends the whole cached item list, not just the clicked row, so the detail screen can
		// move between themes starting at ThemePosition.
		list.putSerializable("ThemeList", mShopCache.mShopCacheInfo.getCacheItemList()); 

		Intent intent = new Intent(this, SPTShopThemeDetailedView.class);
		intent.putExtra("PreviewMode", mMcat);
		intent.putExtra("ThemeCategory", mScat);
		intent.putExtra("ThemePosition", position);
		intent.putExtra("ThemeList", list); 
		
		startActivityForResult(intent, REQUEST_UPDATE_SHOP_LIST);
	}

	/**
	 * Refreshes the rows only when the detail screen returns RESULT_OK for the list-update
	 * request. Other results leave the adapter untouched.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if( resultCode == Activity.RESULT_OK )
		{
			switch( requestCode )
			{
			case REQUEST_UPDATE_SHOP_LIST:
				mShopListRow.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		
		return;
	}

    /**
     * Every known id maps to the same custom dialog class, with the id passed through to choose
     * its content. Unknown ids fall back to the platform default.
     */
    protected Dialog onCreateDialog(int id) {
       Dialog dialog;
       switch(id) {
       case DIALOG_LOADING:
    	   dialog = new SPT_CustomDialog(this, DIALOG_LOADING);
    	   break;
       case DIALOG_INSTALL_LOADING:
    	   dialog = new SPT_CustomDialog(this, DIALOG_INSTALL_LOADING);
    	   break;
       case DIALOG_PREVIEW_LOADING:
    	   dialog = new SPT_CustomDialog(this, DIALOG_PREVIEW_LOADING);
    	   break;
       default:
           dialog = super.onCreateDialog(id);
           break;
       }
       return dialog;
    }
	
    /**
     * Both callers wrap this in a catch-all. dismissDialog throws for a dialog that was never
     * shown, and that must not break the end of a load or a cancel.
     */
    private void cleanDialog( )
	{
		dismissDialog(DIALOG_PREVIEW_LOADING);
		removeDialog(DIALOG_PREVIEW_LOADING);
		
		dismissDialog(DIALOG_INSTALL_LOADING);
		removeDialog(DIALOG_INSTALL_LOADING);
		
		dismissDialog(DIALOG_LOADING);
		removeDialog(DIALOG_LOADING);
	}

    class PhoneDecoShopXMLDownloader 
	{
    	private Context mContext;

		public 	PhoneDecoShopXMLDataLoaderTask	mShopXMLDataLoaderTask;

    	public PhoneDecoShopXMLDownloader(Context context)
    	{
    		mContext = context;
    	}
    	
    	/**
    	 * Cancels a still-running task quietly (null means no toast), then works out the page
    	 * after the cached items. With 10 per page, a total of 35 and 20 cached gives reqPage =
    	 * 20/10+1 = 3; since 35 > 20 and 20 <= 20, page 3 is fetched. With all 35 cached, reqPage
    	 * stays 1 and 35 <= 0 fails, so nothing is requested.
    	 */
    	public void download() {
    		
    		cancelDownloadList(null);

    		// next page to request, 10 items per page
    		int reqPage = 1;
    		if (mShopCache.mShopCacheInfo.getTotalCount() > mShopCache.mShopCacheInfo.getCacheCount()) {
    			reqPage = (mShopCache.mShopCacheInfo.getCacheCount()/SPT_ShopCache.ITEM_PER_PAGE) + 1;
    		}
    		if (mShopCache.mShopCacheInfo.getTotalCount() == 0 || mShopCache.mShopCacheInfo.getCacheCount() == 0)
    			downloadList(reqPage);
    		else if ((mShopCache.mShopCacheInfo.getTotalCount() > ((reqPage-1) * SPT_ShopCache.ITEM_PER_PAGE))
    				&& (mShopCache.mShopCacheInfo.getCacheCount() <= ((reqPage-1) * SPT_ShopCache.ITEM_PER_PAGE)))
    			downloadList(reqPage);
    	}
		
		private String requestThemeList(int reqPage)
		{
			String mcc = mProtocol.getMcc();
			String mnc = mProtocol.getMnc();

			String szResult = "";
			
			String domain = SPT_AppConst.getServerDomain();
			// The user id is UTF-encoded; the other values are appended as they are.
			String downloadURL = "http://" + domain + ":8081/servlet/gtheme.getList?mdn=" + SPT_Protocol.encodeUTF(mProtocol.getUserId_2()) + 
												"&mcat=" + mMcat + "&scat=" + mScat + 
												"&pg=" + reqPage + "&cntperpg=" + SPT_ShopCache.ITEM_PER_PAGE + 
												"&ve=" + SPT_AppConst.SPT_Version + 
												"&mcc=" + mcc + "&mnc=" + mnc +
												"&pmd=" + SPT_Protocol.getModel() + 
												"&mk=" + mProtocol.getMarketChar();
			
			try {

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet HttpRequest = new HttpGet(downloadURL);
				HttpResponse response = httpClient.execute(HttpRequest);

				long contentsLength =  response.getEntity().getContentLength();
				int offset = 0;
				byte contents[];
				try
				{
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					InputStream in = response.getEntity().getContent();
					byte chunk[] = new byte[4096];
					int bytesRead;
					// A negative content length means the length is unknown, so the loop reads
					// until end of stream. Otherwise each read is capped to the bytes still
					// expected: 5000 bytes are read as 4096 and then 904.
					while (contentsLength < 0 || offset < contentsLength)
					{
						int toRead = chunk.length;
						if (contentsLength >= 0 && contentsLength - offset < toRead)
						{
							toRead = (int)(contentsLength - offset);
						}
						bytesRead = in.read(chunk, 0, toRead);
						if (bytesRead == -1)
						{
							break;
						}
						buffer.write(chunk, 0, bytesRead);
						offset += bytesRead;
					}

					in.close();
					contents = buffer.toByteArray();
					
					System.gc();
				}
				catch (IOException ex)
				{
						throw new IOException(ex.getMessage());
				}
				catch (IndexOutOfBoundsException ex)
				{
						throw ex;
				}
				finally
				{
					// Runs whether the read succeeds or throws, so the client's connections are
					// always released.
					httpClient.getConnectionManager().shutdown();
				}

				// A stream that ends before the declared length becomes an IOException. Like other
				// I/O and protocol errors, it is only logged, and the method returns the empty
				// string.
				if (contentsLength >= 0 && offset != contentsLength)
				{
					throw new IOException("Only read " + offset + " bytes; Expected " + contentsLength + " bytes");
				}
	
				szResult = new String(contents,  "UTF-8");
			

			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException("Invalid URL : " + downloadURL);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return szResult;
		}
		
		/**
		 * String.split takes a regular expression, which is why callers pass escaped delimiters.
		 * Trailing empty fields are dropped, and the result is never null.
		 */
		public List<String> parseMessage(String msg, String delimeter)
		{
			List<String> parseList = new ArrayList<String>();
			
			String[] msgs = msg.split(delimeter);
			
			for (int i=0; i < msgs.length; i++) {
				parseList.add(msgs[i]);
			}

			return parseList;
		}

	    
		private void downloadList(int reqPage) {
			mShopXMLDataLoaderTask = new PhoneDecoShopXMLDataLoaderTask(mContext);
			mShopXMLDataLoaderTask.execute(reqPage);
		}

		private void cancelDownloadList(String msg) {
			if(mShopXMLDataLoaderTask != null && mShopXMLDataLoaderTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				mShopXMLDataLoaderTask.cancel(msg);
			}
		}
	    
		class PhoneDecoShopXMLDataLoaderTask extends AsyncTask<Integer, Boolean, Boolean>
		{
			public ProgressDialog 	mProgress;
			public Context 			mContext;
			public ArrayList<SPT_ShopCacheItem> mCurItem;
			
			public PhoneDecoShopXMLDataLoaderTask(Context context) {
				mContext = context;
			}

			@Override
			protected void onPreExecute()
			{			
			}
			
			@Override
			protected Boolean doInBackground(Integer... page) {
				boolean b;
				SPT_ShopCacheInfo cacheInfo = mShopCache.mShopCacheInfo;

				// Runs off the UI thread. It only parses into mCurItem and updates the total
				// count; the adapter and cache list are changed later in onPostExecute on the UI
				// thread.
				int reqPage = page[0];
				String szResult = requestThemeList(reqPage);

				if (szResult == null || szResult == "")
				{
					b = false;
				}
				else
				{
					// blocks are separated by '^', fields by '|'; the first block is the header
					List<String> msgList = parseMessage(szResult, "\\^");
					if(msgList == null)
					{
						b = false;
					} else {
	
						List<String> headerList = parseMessage(msgList.get(0), "\\|");
						int nReturnCode = -1;
						try {
							nReturnCode = Integer.parseInt(headerList.get(SPT_ShopCache.HEADER_RESULT));
						} catch (NumberFormatException e) {}
	
						// Any return code other than 0 or 2, including a header that cannot be
						// parsed and so keeps -1, counts as a failed load.
						if (nReturnCode != 0 && nReturnCode != 2)
							b = false;
						else {
	
							int nTotalCount = 0;
							try {
								// An unparsable total falls back to 0 and is still stored.
								// download() then treats the cache as empty on the next call.
								nTotalCount = Integer.parseInt(headerList.get(SPT_ShopCache.HEADER_TOTALCOUNT));
							} catch (NumberFormatException e) {}
							
							cacheInfo.setTotalCount(nTotalCount);
							
							mCurItem = new ArrayList<SPT_ShopCacheItem> ();
							if(nTotalCount >= 0)
							{
								for(int i=1; i < msgList.size(); i++)
								{
								    try {
										List<String> bodyList = parseMessage(msgList.get(i), "\\|");
										
										SPT_ShopCacheItem item = new SPT_ShopCacheItem();
										
										// Gives each item a running number across pages: with 10
										// per page, the first body block of page 3 (i = 1) gets
										// 21.
										item.mID = ((reqPage-1) * SPT_ShopCache.ITEM_PER_PAGE) + i;
										
										item.mThemeID = bodyList.get(SPT_ShopCache.BODY_CID);
										item.mThemeTitle = bodyList.get(SPT_ShopCache.BODY_TITLE);
										item.mThumbnailURL = bodyList.get(SPT_ShopCache.BODY_THUMBNAIL_URL);
										item.mPreviewURL = bodyList.get(SPT_ShopCache.BODY_PREVIEW_URL);
										
										item.mThemeURL = bodyList.get(SPT_ShopCache.BODY_THEME_URL);
										item.mCost = bodyList.get(SPT_ShopCache.BODY_COST);
										item.mPopularity = Integer.parseInt(bodyList.get(SPT_ShopCache.BODY_POPULARITY));
	
										item.mSize = bodyList.get(SPT_ShopCache.BODY_CONTENTS_DATA);
										item.mInfo = bodyList.get(SPT_ShopCache.BODY_CONTENTS_INFO);
	
										item.mAmcd = bodyList.get(SPT_ShopCache.BODY_AMCD);
										item.mCmcd = bodyList.get(SPT_ShopCache.BODY_CMCD);
										item.mLmcd1 = bodyList.get(SPT_ShopCache.BODY_LMCD1);
										item.mLmcd2 = bodyList.get(SPT_ShopCache.BODY_LMCD2);
										item.mLmcd3 = bodyList.get(SPT_ShopCache.BODY_LMCD3);
										item.mLmcd4 = bodyList.get(SPT_ShopCache.BODY_LMCD4);
										
										item.mMCat = Integer.parseInt(headerList.get(SPT_ShopCache.HEADER_MCAT));
										item.mSCat = Integer.parseInt(headerList.get(SPT_ShopCache.HEADER_SCAT));
	
										mCurItem.add(item);
										Log.d("","===== item.mThumbnailURL:" + item.mThumbnailURL);
									} catch (Exception e) {
										Log.d("","===== item parsing error:" + e );
										e.printStackTrace();
									}
								}
							}
							
							b = true;
						}
	
					}
				}
				
				return b;
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				super.onPostExecute(result);		

				// Cleared on every completion, success or failure, so the next scroll to the
				// bottom can ask again.
				mLockListView = false;
				
				if(result == true)
				{
					SPT_ShopCacheInfo cacheInfo = mShopCache.mShopCacheInfo;

					// A successful reply with no usable items shows the empty-shop toast instead
					// of adding rows.
					if( mCurItem.size() > 0) {
						
						for(int i = 0; i < mCurItem.size(); i++) {
							
							SPT_ShopCacheItem cacheItem = mCurItem.get(i);
							
							SPT_ShopItem newItem = new SPT_ShopItem(
									cacheItem.mThemeID, cacheItem.mThemeTitle, 
									cacheItem.mCost, String.format("%d", cacheItem.mPopularity), 
									cacheItem.mThumbnailURL, cacheItem.mPreviewURL, 
									cacheItem.mThemeURL,
									cacheItem.mMCat, cacheItem.mSCat, "",
									cacheItem.mSize, cacheItem.mInfo,
									cacheItem.mAmcd, cacheItem.mCmcd, 
									cacheItem.mLmcd1, cacheItem.mLmcd2, 
									cacheItem.mLmcd3, cacheItem.mLmcd4);
							
							mShopListRow.add(newItem);
						}
					
					} else {
						mShopCountErrorToast.show();
					}
					
					// Appended after the adapter rows, so cache count and the page arithmetic in
					// download() move forward by exactly what was parsed.
					cacheInfo.addCacheItemAll(mCurItem);
					
					mShopListRow.notifyDataSetChanged();
	
					
				} else {
					mNetworkErrorToast.show();
				}
				
			    try {
			    	if( mProgress != null ) {
			    		mProgress.dismiss();
			    	}

			    	cleanDialog();
				} catch (Exception e) { }

			}

			private void release() {
				try {
			    	if( mProgress != null ) {
			    		mProgress.dismiss();
			    	}
			    	
			    	cleanDialog();
				} catch (Exception e) { }
			}
			/**
			 * Interrupts the background request, shows msg as a toast only when it is non-null,
			 * then dismisses any dialogs through release.
			 */
			public void cancel(String msg)
			{
				super.cancel(true);
				
				if( msg != null )
				{
					Toast.makeText(SPTShopThemeListView.this, msg, Toast.LENGTH_SHORT).show();
				}

				System.gc();
				release();
			}
			
			
		}
		
    }
    
    
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

    	// Number of rows above the last visible screenful: with 20 rows and 8 visible this is 12,
    	// so firstVisibleItem >= 12 means the last row is on screen.
    	int listItemCount = totalItemCount - visibleItemCount;

    	/*
		 * Request the next page once the end of the list is reached, unless a request is still pending.
		 */
    	if((firstVisibleItem >= listItemCount && totalItemCount != 0 && !mLockListView)) 
		{
    		mShopXMLDownloader.download();
    		mLockListView = true;
		}
    }

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
