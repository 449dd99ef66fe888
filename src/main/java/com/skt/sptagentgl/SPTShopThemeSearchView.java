/*
 * Searches a theme shop by keyword and lists the results page by page. A search starts from the
 * enter key or the search button. It clears the list and the shop cache, and then the inner
 * downloader picks the next page number from the cache counts. It runs an AsyncTask that fetches a
 * caret- and pipe-delimited text response over HTTP and parses it into cache items off the UI
 * thread. Back on the UI thread it appends rows to the adapter, plus a trailing more row while
 * results remain. Tapping the more row fetches the next page, and tapping a result opens the
 * detail screen with the whole cached list and the tapped position.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SPTShopThemeSearchView extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Request code for the detail screen; a RESULT_OK reply only redraws the current rows, nothing
	 * is fetched again.
	 */
	public static final int REQUEST_UPDATE_SHOP_LIST	= 1;
	
	public SPT_Protocol mProtocol;
	public SPT_Database mDatabase;
	
	public InputMethodManager mInputManager;
	public EditText mInputText;
	public ImageButton mSearchBtn;
	/**
	 * Backing list handed to mShopListRow. Row positions index it, and they line up with the cache
	 * item list because both grow in the same order, with any more row always last.
	 */
	public ArrayList<SPT_ShopItem> mShopRowItem;
	public SPT_ShopRow mShopListRow;
	public ListView mSearchList;
	public SPT_ShopCache mShopCache;
	// xml downloader
	public PhoneDecoShopSearchXMLDownloader mShopSearchXMLDownloader;
	
	/**
	 * Main category from the McatType extra, 1 when absent; it is sent as mcat in every request,
	 * given to the cache and passed as PreviewMode to the detail screen.
	 */
	public int mMcat;
	/**
	 * Lower-cased copy of the last input, used only for the minimum length check; the request
	 * itself uses the text as typed.
	 */
	public String mKeyword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.spt_appsearch);

		mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		Intent intent = getIntent();
		mMcat = intent.getIntExtra("McatType", 1);
		this.setTitle(intent.getStringExtra("title") + " " + getString(R.string.add_search));
        
        mProtocol = SPT_Protocol.getInstance(this);
		mDatabase = SPT_Database.getInstance(this);
    	
		// init() empties this cache on each new search, and its total and cached counts decide
		// which page the downloader asks for next.
		mShopCache = new SPT_ShopCache(mMcat, 0, SPT_Protocol.getModel());
    	
    	mShopSearchXMLDownloader = new PhoneDecoShopSearchXMLDownloader(this);
    	mSearchBtn = (ImageButton)findViewById(R.id.search_btn);
    	mSearchBtn.setOnClickListener(this);
    	mInputText = (EditText)findViewById(R.id.search_input);
    	// Enter on key down starts a search and consumes the event; every other key falls through
    	// to the text field.
    	mInputText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					searchItem();
					return true;
				}
				return false;
			}
		});
    	
    	mShopRowItem = new ArrayList<SPT_ShopItem>();
    	mShopListRow = new SPT_ShopRow(this, mShopRowItem, BitmapFactory.decodeResource(getResources(), R.drawable.list_img_default));
        mSearchList = (ListView)findViewById(R.id.search_result_list);
        mSearchList.setAdapter(mShopListRow);
        mSearchList.setOnItemClickListener(this);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		
		// Begin here is matched by Commit in onPause, so each resumed period is bracketed by one
		// Begin/Commit pair.
		mDatabase.Begin();
		
		// The keyboard is forced open after 200 ms on a Timer thread, and getCurrentFocus is read
		// at that moment rather than now.
		TimerTask myTask = new TimerTask() {
			
			@Override
			public void run() {
				mInputManager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
			}
		};
		Timer timer = new Timer();
		timer.schedule(myTask, 200);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();

		mDatabase.Commit();
		
    	mInputManager.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	mInputManager.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
    	System.gc();
    }
	
	public void showErrorToast(String error) {
    	Toast toast = Toast.makeText(this, error, Toast.LENGTH_SHORT);
    	toast.show();
	}
	
	/**
	 * Clears rows only when there are some, but always resets the cache so the following download
	 * starts at page 1. Empty input then does nothing at all. Input whose lower-cased form is
	 * under 2 bytes in the default charset gets the guide toast, so one ASCII letter is refused
	 * while one multi-byte character passes.
	 */
	public void searchItem() {
		if(mShopRowItem != null && !mShopRowItem.isEmpty()) {
			mShopListRow.clear();
		}
		mShopCache.init();
		
		Editable editable = mInputText.getText();
		String str = new String(editable.toString());

		mKeyword = str;
		if ((mKeyword != null) && (!mKeyword.equals(""))) {
			mKeyword = mKeyword.toLowerCase();
			if(mKeyword.getBytes().length < 2) {
				showErrorToast(getString(R.string.toast_search_guide));
			} else {
				// The raw text, not the lower-cased mKeyword, goes to the downloader and is kept
				// there for later more-row requests.
				mShopSearchXMLDownloader.setKeyWord(str);
				mShopSearchXMLDownloader.download();
				mInputManager.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.search_btn:
			searchItem();
			break;
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes both the row list and the cache list. The more row fetches the next
		// page with the stored search word, and any other row opens the detail screen with
		// category 1, expecting a result.
		if(mShopRowItem != null && mShopRowItem.size() != 0) {
			SPT_ShopItem item = mShopRowItem.get(position);
		
			if(item.mMoreView) {
				mShopSearchXMLDownloader.download();
			} else if(item != null) {
				Bundle list = new Bundle();
				list.putSerializable("ThemeList", mShopCache.mShopCacheInfo.getCacheItemList());

				Intent intent = new Intent(this, SPTShopThemeDetailedView.class);
				intent.putExtra("PreviewMode", mMcat);
				intent.putExtra("ThemeCategory", 1);
				intent.putExtra("ThemePosition", position);
				intent.putExtra("ThemeList", list);
				startActivityForResult(intent, REQUEST_UPDATE_SHOP_LIST);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
			case REQUEST_UPDATE_SHOP_LIST:
				mShopListRow.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * Holds the current search word and at most one loader task; every download cancels a running
	 * one before starting another.
	 */
	class PhoneDecoShopSearchXMLDownloader {
		private String mSearchWord;
    	private PhoneDecoShopSearchXMLDataLoaderTask mShopSearchXMLDataLoaderTask;
    	private Context mContext;

        public PhoneDecoShopSearchXMLDownloader(Context context) {
            mContext = context;
        }
        
        public void setKeyWord(String word){
        	mSearchWord = word;
        }

        /**
         * With ITEM_PER_PAGE at 10 and 20 of 35 items cached, this asks for 1 + 20/10 = page 3.
         * When nothing remains, including the 0 of 0 state right after init, it asks for page 1.
         */
        public void download() {
            // A null message cancels silently, without a toast.
            cancelDownloadList(null);
            int reqPage=1;
            if(mShopCache.mShopCacheInfo.getTotalCount() > mShopCache.mShopCacheInfo.getCacheCount()){
            	reqPage += mShopCache.mShopCacheInfo.getCacheCount()/SPT_ShopCache.ITEM_PER_PAGE;
            }
            downloadList(reqPage);
        }
        
        /**
         * Builds the search URL, reads the whole body and decodes it as UTF-8. It returns null
         * only if UTF-8 encoding is unsupported. A protocol or I/O failure is logged and yields an
         * empty string, so the task treats both outcomes as a failed search.
         */
        private String requestThemeList(int reqPage, String word){
            final String SHOP_MAIN_THEME_LIST_RESP_ENCODING = "UTF-8";

            final int COUNT_PER_PAGE = 10;
            String mcc = mProtocol.getMcc();
            String mnc = mProtocol.getMnc();
            String szResult = "";    
            String searchWord = word;
		    // ^ and | are the record and field separators the parser below splits on; they, along
		    // with % and _, become spaces before URL encoding.
		    searchWord = searchWord.replace("^", " ");
		    searchWord = searchWord.replace("|", " ");
		    searchWord = searchWord.replace("%", " ");
		    searchWord = searchWord.replace("_", " ");
            try{
            	searchWord = URLEncoder.encode(searchWord, "UTF-8");
            }catch( UnsupportedEncodingException e ) { return null; }

            String domain = SPT_AppConst.getServerDomain();
	        String downloadURL = "http://" + domain + ":8081/servlet/gtheme.getSearch?mdn=" + SPT_Protocol.encodeUTF(mProtocol.getUserId_2()) +
	        		"&pg=" + reqPage + "&cntperpg=" + COUNT_PER_PAGE + "&stype=1&sword=" + searchWord + "&mcat=" + mMcat + "&scat=1" +
	        		"&ve=" + SPT_AppConst.SPT_Version + "&mcc=" + mcc + "&mnc=" + mnc + "&pmd=" + SPT_Protocol.getModel() + "&mk=" + mProtocol.getMarketChar();

            try {
            	DefaultHttpClient httpClient = new DefaultHttpClient();
            	HttpGet HttpRequest = new HttpGet(downloadURL);
            	
            	HttpResponse response = httpClient.execute(HttpRequest);
                long contentsLength = response.getEntity().getContentLength();
                // Without a content length (-1, e.g. chunked) the body is read to its end.
                if (contentsLength > Integer.MAX_VALUE) {
                	// This is caught by the outer IOException handler, which only logs it, so the
                	// method returns an empty string.
                	throw new IOException("Invalid content length: " + contentsLength);
                }
                int offset = 0; 
                byte[] data;
            	try{
            		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            		byte[] chunk = new byte[4096];
            		InputStream in = response.getEntity().getContent();

            		// With a known length each read asks for at most the bytes still expected, so
            		// the loop never reads past it; with -1 it runs until end of stream.
            		while (contentsLength < 0 || offset < contentsLength) {
            			int bytesRead = in.read(chunk, 0, contentsLength < 0 ? chunk.length : (int)Math.min(chunk.length, contentsLength - offset));
            			if ( bytesRead == -1 ) {
            				break;
            			}
            			buffer.write(chunk, 0, bytesRead);
            			offset += bytesRead;
            		}
            		in.close();
            		data = buffer.toByteArray();
            		System.gc();
            	}catch(IOException ex){
            		throw new IOException(ex.getMessage());
            	}catch(IndexOutOfBoundsException ex1){
            		throw ex1;
            	}finally{
            		// The connection manager is shut down whether the read finishes or throws.
            		httpClient.getConnectionManager().shutdown();
            	}
	        

            	// A body shorter than the declared length also becomes an IOException, logged
            	// below, leaving szResult empty.
            	if (contentsLength >= 0 && offset != contentsLength) {
            		throw new IOException("Only read " + offset + " bytes; Expected " + contentsLength + " bytes");
            	} else{
            		szResult = new String(data, SHOP_MAIN_THEME_LIST_RESP_ENCODING);
            	}
			}
            catch (IllegalArgumentException e)
            {
            	// A malformed URL escapes this method as IllegalArgumentException carrying the
            	// full URL; it is not caught here.
            	throw new IllegalArgumentException( "Invalid URL : " + downloadURL );
            }
            catch (ClientProtocolException e)
            {
              e.printStackTrace();
            }
            catch (IOException e)
            {
              e.printStackTrace();
            }
            
            return szResult;
        }
        
        /**
         * String.split drops trailing empty fields, so a record ending in delimiters yields fewer
         * elements, and an empty message yields one empty element.
         */
        public List<String> parseMessage(String msg, String delimeter) {
    		List<String> parseList = new ArrayList<String>();
    		
    		// caution : The special character should be escaped
    		
    		String msgs[] = msg.split(delimeter);
    		for(int i=0; i<msgs.length; i++) {
    			parseList.add(msgs[i]);
    		}
    		return parseList;
    	}
        
        
        private void downloadList(int reqPage) {
        	// A new task is created on each call because an AsyncTask instance can execute only
        	// once.
        	mShopSearchXMLDataLoaderTask = new PhoneDecoShopSearchXMLDataLoaderTask(mContext, mSearchWord);
        	mShopSearchXMLDataLoaderTask.execute(reqPage);
        }

        /**
         * 리스트 다운로드 취소(진행중이면)
         * 
         * @param cancelMsg
         */
        private void cancelDownloadList(String cancelMsg) {
            if (mShopSearchXMLDataLoaderTask != null && mShopSearchXMLDataLoaderTask.getStatus() ==
                AsyncTask.Status.RUNNING) {
            	mShopSearchXMLDataLoaderTask.cancel(cancelMsg);
            }
        }

        
        /**
         * Fetches and parses one page in the background, then onPostExecute updates the shared
         * adapter and cache on the UI thread. cancel dismisses the progress dialog itself, since
         * onPostExecute does not run for a cancelled task.
         */
        class PhoneDecoShopSearchXMLDataLoaderTask extends AsyncTask<Integer, Boolean, Boolean> {
        	public Context mContext;
            public String mWord;
            public ArrayList<SPT_ShopCacheItem> mCurItem;
            public ProgressDialog mProgress;

            

            public PhoneDecoShopSearchXMLDataLoaderTask(Context context, String word) {
                mContext = context;
                mWord = word;
            }

            @Override
            protected Boolean doInBackground(Integer... page) {
            	Boolean result = false;
                SPT_ShopCacheInfo cacheInfo = mShopCache.mShopCacheInfo;

                int reqPage = page[0];
                
                String szResult = requestThemeList(reqPage, mWord);
                
                if(szResult != null && !szResult.equals("")) {
                	List<String> msgList = parseMessage(szResult, "\\^");
    		
					if(msgList != null) {
						List<String> headerList = parseMessage(msgList.get(0),"\\|");
						int nReturnCode = -1;
						try {
							nReturnCode = Integer.parseInt(headerList.get(SPT_ShopCache.SL_HEADER_RESULT));
						} catch(NumberFormatException e) { ; }
						
						if((nReturnCode == 0) || (nReturnCode == 2)) {
							int nTotalCount = 0;
							try {
								nTotalCount = Integer.parseInt(headerList.get(SPT_ShopCache.SL_HEADER_TOTALCOUNT));
							} catch(NumberFormatException e) { ; }
				
							// The total is stored before any rows are parsed; an unparsable total
							// stays 0, which still passes the nTotalCount >= 0 check.
							cacheInfo.setTotalCount(nTotalCount);
							
							mCurItem = new ArrayList<SPT_ShopCacheItem>();
							
							if(nTotalCount >= 0) {
								for(int i=1; i<msgList.size(); i++) {
									List<String> bodyList = parseMessage(msgList.get(i), "\\|");
									SPT_ShopCacheItem item = new SPT_ShopCacheItem();
									
									// IDs continue across pages: on page 2 with ITEM_PER_PAGE at
									// 10, the first item gets 1*10+1 = 11.
									item.mID = (reqPage-1)*SPT_ShopCache.ITEM_PER_PAGE+i;
									
									item.mThemeID = bodyList.get(SPT_ShopCache.SL_BODY_CID);
									item.mThemeTitle = bodyList.get(SPT_ShopCache.SL_BODY_TITLE);
									item.mThumbnailURL = bodyList.get(SPT_ShopCache.SL_BODY_THUMBNAIL_URL);
									item.mPreviewURL = bodyList.get(SPT_ShopCache.SL_BODY_PREVIEW_URL);
									item.mThemeURL = bodyList.get(SPT_ShopCache.SL_BODY_THEME_URL);
									item.mSize = bodyList.get(SPT_ShopCache.SL_BODY_CONTENTS_DATA);
									item.mInfo = bodyList.get(SPT_ShopCache.SL_BODY_CONTENTS_INFO);
									item.mCost = bodyList.get(SPT_ShopCache.SL_BODY_COST);
									item.mPopularity = Integer.parseInt(bodyList.get(SPT_ShopCache.SL_BODY_POPULARITY));
									
									item.mAmcd = bodyList.get(SPT_ShopCache.SL_BODY_AMCD);
									item.mCmcd = bodyList.get(SPT_ShopCache.SL_BODY_CMCD);
									item.mLmcd1 = bodyList.get(SPT_ShopCache.SL_BODY_LMCD1);
									item.mLmcd2 = bodyList.get(SPT_ShopCache.SL_BODY_LMCD2);
									item.mLmcd3 = bodyList.get(SPT_ShopCache.SL_BODY_LMCD3);
									item.mLmcd4 = bodyList.get(SPT_ShopCache.SL_BODY_LMCD4);
									
									item.mMCat = Integer.parseInt(headerList.get(SPT_ShopCache.SL_HEADER_MCAT));
									item.mSCat = Integer.parseInt(headerList.get(SPT_ShopCache.SL_HEADER_SCAT));
									
									item.mDownloadDate = "0";
									
									mCurItem.add(item);
								}
							}
							result = true;
						} else {
						    result = false;
						}
					} else {
						result = false;
					}
                } else {
                	result = false;
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                // The dialog cannot be cancelled by touch. Menu is swallowed, while Back cancels
                // the task with a toast and is then passed on.
                mProgress = new ProgressDialog(mContext);
                mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgress.setCancelable(false);
                mProgress.setMessage(getString(R.string.pdialog_msg_displaylist));

                mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                	
                	@Override
                	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                		boolean bIgnoreKey = false;
                		if(keyCode == KeyEvent.KEYCODE_MENU) {
                			bIgnoreKey = true;
                		} else if(keyCode == KeyEvent.KEYCODE_BACK) {
                			cancelDownloadList(getString(R.string.toast_download_cancel));
                		}
                		return bIgnoreKey;
                	}
                });
                mProgress.show();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                
				// The cache count is read before this page is added. If a full page was already
				// cached, the last row is removed as the more row appended after that page.
				if(result) {
					SPT_ShopCacheInfo cacheInfo = mShopCache.mShopCacheInfo;
		
					if (cacheInfo.getCacheCount() >= SPT_ShopCache.ITEM_PER_PAGE) {
						mShopRowItem.remove(mShopRowItem.size()-1);
					}
					
					if (mCurItem.size() > 0) {
						for (int i=0; i<mCurItem.size(); i++) {
							SPT_ShopCacheItem cacheItem = mCurItem.get(i);
							SPT_ShopItem newItem = new SPT_ShopItem(
		                              cacheItem.mThemeID,
		                              cacheItem.mThemeTitle,
		                              cacheItem.mCost,
		                              String.format("%d", cacheItem.mPopularity),
		                              cacheItem.mThumbnailURL,
		                              cacheItem.mPreviewURL,
		                              cacheItem.mThemeURL,
		                              cacheItem.mMCat,
		                              cacheItem.mSCat,
		                              "",
		                              cacheItem.mSize,
		                              cacheItem.mInfo,
		                              cacheItem.mAmcd,
		                              cacheItem.mCmcd,
		                              cacheItem.mLmcd1,
		                              cacheItem.mLmcd2,
		                              cacheItem.mLmcd3,
		                              cacheItem.mLmcd4);
		                      
							mShopListRow.add(newItem);
						}
					} else {
						// A successful reply with no result records shows the no-result toast
						// instead of adding rows.
						showErrorToast(getString(R.string.toast_search_noresult));
					}
					
					// Items join the cache only after the rows. The removal check above therefore
					// saw earlier pages alone, and the check below adds a new more row while the
					// server total still exceeds the cache.
					cacheInfo.addCacheItemAll(mCurItem);
					
					if (cacheInfo.getTotalCount() > cacheInfo.getCacheCount()) {
						SPT_ShopItem moreViewItem = new SPT_ShopItem("0", "더보기..", "0", "0");
						moreViewItem.mMoreView = true;
						mShopListRow.add(moreViewItem);
					}
					mShopListRow.notifyDataSetChanged();
				} else {
					// Every failure, whether an empty body, a rejected return code or a network
					// error, shows this same toast.
					showErrorToast(getString(R.string.toast_search_nokeyword));
				}
				try {
					if (mProgress != null) {
						mProgress.dismiss();
					}
		        } catch (Exception e) {
		        }
            }
            
            private void release() {
                try {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                } catch (Exception e) {
                }
            }
            /**
             * Interrupts the background work, shows the optional message and dismisses the dialog
             * through release.
             */
            public void cancel(String cancelMsg) {
                super.cancel(true);
                if (cancelMsg != null) {
                    Toast.makeText(SPTShopThemeSearchView.this, cancelMsg, Toast.LENGTH_SHORT).show();
                }
                System.gc();
                release();
            }
        }
    }

}
