/*
 * Runs the home screen: on creation it closes and uploads pending monitoring data, starts a
 * background download of one page of promoted themes, and wires buttons that open theme, settings,
 * widget and shop screens. Most of these buttons are allowed only when the local database holds at
 * least one theme. The inner CukiShopXMLDownloader chooses the page from the shop cache, and its
 * AsyncTask fetches and parses a caret- and pipe-separated reply off the UI thread. It then
 * appends the items to mShopRowItem through the mShopListRow adapter and builds the gallery. Each
 * resume calls sptDatabase.Begin() (paired with Commit() in onPause) and checks for an update on a
 * worker thread. A positive answer goes through mHandler to an update dialog that leads to a
 * market-selection dialog.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.sptagentgl.advertise.InmobiAdvertise;
import com.skt.sptagentgl.shop.ShopFragmentActivity;
import com.sktelecom.UVService.UVServiceFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements View.OnClickListener so that cukiSetupView can register this one object on every
 * button; onClick tells the buttons apart by view id.
 */
public class SPTCukiHomeMain extends Activity implements View.OnClickListener {
	/** To manage local cache data */
	public SPT_ShopCache mShopCache;

	/** Main layout Gallery items */
	public SPT_PromotionRow mShopListRow;

	/** The Vector for Main layout Gallery items */
	public ArrayList<SPT_ShopItem> mShopRowItem;

	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog; they must stay distinct from
	 * one another.
	 */
	private final int NO_THEME_DIALOG = 0;
	private final int DO_NOT_ENTER_DIALOG = 1;
	private final int SELECT_MARKET_DIALOG = 2;
	private final int UPDATE_NOTIFICATION_DIALOG = 3;
	/**
	 * The what-code that checkShowUpdate's worker thread sends to mHandler to ask the UI thread to
	 * show the update dialog.
	 */
	private final int MSG_SHOW_UPDATE = 1;
	/**
	 * Request code for the settings screen; onActivityResult finishes this screen only when a
	 * result arrives under this code.
	 */
	private final static int REQUEST_FINISH = 7000;
	
	/** Display size class returned by getDisplaySizeClass() */
	public int displaySizeClass;

	/** Media type definition */
	public int mMcat;
	
	/** Subcategory for NULL theme shopping */
	public int mScat;

	/** To manage the download list of main theme items */
	public CukiShopXMLDownloader mShopXMLDownloader;

	// CUKI View Layout setting
	private Button mPackageBtn;

	private Button mBgBtn;

	private Button mSlideBtn;

	private Button mIconBtn;

	private Button mWidgetBtn;

	private ImageButton mShopBtn;

	private Button mStartButton;

	private ImageView mSettingBtn;

	/**
	 * Holds one indicator dot per gallery item; the dot at index i is the one selected when
	 * gallery position i is selected.
	 */
	private LinearLayout mCukiIndicator;
	
	private IA_Gallery mCukiMainGallery;
	
	/** To popup toast with network error */
	public Toast mNetworkErrorToast;

	/** To popup toast with NON-PaidTheme(=package) error */
	public Toast mShopCountErrorToast;

	/**
	 * Obtained in onCreate, so it is null in any code that runs before onCreate.
	 */
	private SPT_Database sptDatabase;

	private SPT_Protocol sptProtocol;

	private boolean mLockListView = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must come first because cukiSetupView and, later, indicatorSetting look
		// up views from this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cuki_main);

		sptDatabase = SPT_Database.getInstance(this);
		sptProtocol = SPT_Protocol.getInstance(this);

		// Must run before cukiPromotionDown, which hands displaySizeClass to the SPT_PromotionRow
		// constructor.
		displaySizeClass = getDisplaySizeClass();
		// Starts the download before the buttons are wired; its result is applied later on the UI
		// thread, after onCreate has returned.
		cukiPromotionDown();
		cukiSetupView();
		uploadMonData();
		
		// With no local theme the user is sent straight to the dialog whose only button opens the
		// shop.
		if (sptDatabase.getThemeCount() <= 0) {
			showDialog(DO_NOT_ENTER_DIALOG);
		}
	}
	
	/**
	 * If a session start time was recorded, stamps the end time, stores the record and creates a
	 * fresh one, so the next session starts with an empty start time. Any stored monitoring data
	 * is then sent on a background task.
	 */
	private void uploadMonData() {
		if (SPTApplication.getInstance().getMonInfo().getStartTime() != null && 
						SPTApplication.getInstance().getMonInfo().getStartTime().length() > 0) {
			SPTApplication.getInstance().getMonInfo().setEndTime(SPT_MonInfo.getTimeString(System.currentTimeMillis()));
			OLog.i("ifsunsee", "AgentGL onStop CUKI Stop write mon data !!!");
			SPT_MonInfo.addMonInfo(SPTApplication.getInstance().getMonInfo());
			SPTApplication.getInstance().createMonInfo();
		}
		
		if (SPT_MonInfo.existMonData()){
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// Failures are printed and swallowed, so a failed upload never reaches the
						// UI.
						sptProtocol.sendMonInfo();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			}.execute();
		}
	}

	/** 원격 Theme Download 영역 */

	private void cukiPromotionDown() {
		// Both toasts are built once here and shown later from onPostExecute: one when the task
		// fails, one when a successful page holds no items.
		mNetworkErrorToast = Toast.makeText(this,
				getString(R.string.toast_list_fail), Toast.LENGTH_SHORT);
		mShopCountErrorToast = Toast.makeText(this,
				getString(R.string.toast_notthemeshop), Toast.LENGTH_SHORT);

		Intent intent = getIntent();
		// Defaults of 1 and 9 apply when the caller sends no extras. The values go into the cache
		// key and the request URL, and they are forwarded to the detail view.
		mMcat = intent.getIntExtra("McatType", 1);
		mScat = intent.getIntExtra("ScatType", 9);

		mShopXMLDownloader = new CukiShopXMLDownloader(this);

		// The cache is keyed by category, subcategory and device model, so its counts drive which
		// page download() requests.
		mShopCache = new SPT_ShopCache(mMcat, mScat, SPT_Protocol.getModel());

		mShopRowItem = new ArrayList<SPT_ShopItem>();
		// The adapter is built over the same mShopRowItem list, so the positions the gallery
		// reports index straight into mShopRowItem in the click handler.
		mShopListRow = new SPT_PromotionRow(this, mShopRowItem, displaySizeClass);

		mShopXMLDownloader.download();

	}

	/**
	 * @Summary Check whether device is HD or not.
	 * @Return Return 1 : 800 <= pixels < 1024 Return 2 : 320 < pixels < 800
	 *         Return 3 : Other.
	 */
	private final int getDisplaySizeClass() {
		// The screen class is decided from the display height in pixels alone.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int densityDpi = outMetrics.densityDpi;

		int sizeClass;
		Display dis = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		// Worked cases: a height of 854 gives 1, 480 gives 2, and both 1280 and 320 give 3,
		// because 320 fails the strict lower bound.
		int androidYSize = dis.getHeight();
		if (androidYSize >= 800 && androidYSize < 1024) {
			sizeClass = 1; // hd
		} else if (androidYSize > 320 && androidYSize < 800) {
			sizeClass = 2;
		} else {
			sizeClass = 3;
		}
		return sizeClass;
	}

	/**
	 * @Summary Pad the start button so that its text and arrow are centered.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// calculate and set padding
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;
		// Pixels per dp is densityDpi/160, so at 240 dpi dpPerPixel is about 0.667. The text size
		// below then becomes 16/0.667 = 24 px, which is 16 dp.
		double dpPerPixel = 160.0 / densityDpi;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(5.0f);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setTextSize((int) (16.0 / dpPerPixel));
		float w = paint.measureText(getString(R.string.cuki_main_start), 0,
				getString(R.string.cuki_main_start).length());
		// Padding is half the space left after the arrow image and the measured label. With a 400
		// px button, a 40 px arrow and a 120 px label it is (400-40-120)/2 = 120 px. The value is
		// applied on the right only. It is recomputed on every focus change, and it is negative
		// when the label and arrow are wider than the button.
		int padding = (int) ((mStartButton.getWidth()
				- getResources().getDrawable(
				R.drawable.cuki_touch_start_arrow).getIntrinsicWidth() - w) / 2);
		mStartButton.setPadding(0, 0, padding, 0);
	}

	/**
	 * @Summary Use to setup CUKI_Home view.
	 * 
	 */
	public void cukiSetupView() {
		// Every click target shares this activity as its listener; onClick dispatches on the view
		// id.
		findViewById(R.id.cuki_logo).setOnClickListener(this);
		mPackageBtn = (Button) findViewById(R.id.cukiPackageButton);
		mPackageBtn.setOnClickListener(this);
		mBgBtn = (Button) findViewById(R.id.cukiBgButton);
		mBgBtn.setOnClickListener(this);
		mSlideBtn = (Button) findViewById(R.id.cukiSlideButton);
		mSlideBtn.setOnClickListener(this);
		mIconBtn = (Button) findViewById(R.id.cukiIconButton);
		mIconBtn.setOnClickListener(this);
		mWidgetBtn = (Button) findViewById(R.id.cukiWidgetButton);
		mWidgetBtn.setOnClickListener(this);
		mShopBtn = (ImageButton) findViewById(R.id.cukiShopButton);
		mShopBtn.setOnClickListener(this);
		mStartButton = (Button) findViewById(R.id.cukiStartButton);
		mStartButton.setOnClickListener(this);
		mSettingBtn = (ImageView) findViewById(R.id.cuki_main_setting);
		mSettingBtn.setOnClickListener(this);

		// The advertisement is attached only when getMcc() returns "450". Any Throwable from the
		// lookup or the ad code is swallowed, so the home screen still works without the ad.
		try {
			if(SPT_Protocol.getInstance(this).getMcc().equals("450")){
				new InmobiAdvertise(this).attach((ViewGroup)findViewById(R.id.adLayout));
			}
		} catch(Throwable e) {}
	}

	/**
	 * @Summary Use to setup Gallery.
	 * 
	 */
	public void indicatorSetting() {
		// Called from onPostExecute after each successful non-empty page. Each call adds one dot
		// per item now in mShopRowItem, with 4 px margins on each side.
		mCukiIndicator = (LinearLayout) findViewById(R.id.cuki_main_indicator);
		for (int i = 0; i < mShopRowItem.size(); i++) {
			ImageView indicatorView = new ImageView(this);
			indicatorView.setImageResource(R.drawable.cuki_indicator_selector);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(4, 0, 4, 0);
			mCukiIndicator.addView(indicatorView, param);
		}

		mCukiMainGallery = (IA_Gallery) findViewById(R.id.cukiGallery);
		mCukiMainGallery.setAdapter(mShopListRow);
		mCukiMainGallery.setAnimationDuration(300);
		// The gallery opens on position 2, not on the first item.
		mCukiMainGallery.setSelection(2);
		mCukiMainGallery.setSpacing(0);
		mCukiMainGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears every dot and then selects the dot at the gallery position, so only one
				// dot is selected; this needs dot indices to match item positions.
				for(int i=0; i<mCukiIndicator.getChildCount(); i++){
					mCukiIndicator.getChildAt(i).setSelected(false);
				}
				mCukiIndicator.getChildAt(position).setSelected(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}});
		
		mCukiMainGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A promotion check of 0 opens the detail view for that theme. Any other value
				// treats the item as a link, which opens only when its URL is non-empty.
				if (mShopRowItem.get(position).mPromotionRinkCheck == 0) {
					Bundle list = new Bundle();
					// Passes the whole cached list plus the gallery position, so the detail view
					// indexes the cache list with a gallery position; the two must stay in the
					// same order.
					list.putSerializable("ThemeList",
							mShopCache.mShopCacheInfo.getCacheItemList());
					Intent intent = new Intent(SPTCukiHomeMain.this,
							SPTShopThemeDetailedView.class);
					intent.putExtra("PreviewMode",
							mMcat);
					intent.putExtra("ThemeCategory", mScat);
					intent.putExtra("ThemePosition", position);
					intent.putExtra("ThemeList", list);
					startActivity(intent);
				} else {
					if(mShopRowItem.get(position).mPromotionRinkURL != null && !mShopRowItem.get(position).mPromotionRinkURL.equals("")) {
						Log.e("JUN", "Original URL = " + mShopRowItem.get(position).mPromotionRinkURL);
						Log.e("JUN", "Decoder URL = " + URLDecoder.decode(mShopRowItem.get(position).mPromotionRinkURL));
						
						// The stored link is URL-decoded before parsing. The one-argument
						// URLDecoder.decode uses the platform default charset.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLDecoder.decode(mShopRowItem.get(
										position).mPromotionRinkURL)));
						// A new task is required because the browser is started from this
						// activity, and RESET_TASK_IF_NEEDED brings an existing browser task to a
						// clean state.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * @Summary Handle the action for the click.
	 * @Parameters view object
	 * @Return Void
	 * 
	 */
	public void onClick(View v) {
		// Each theme screen (settings, storage types, widget) needs getThemeCount() > 0; otherwise
		// the same shop-redirect dialog appears.
		switch (v.getId()) {
		case R.id.cuki_main_setting: {
			if (sptDatabase.getThemeCount() > 0) {
				Intent i = new Intent(this, SPTSettingMain.class);
				// Started for a result so that onActivityResult can close this screen as well when
				// settings returns RESULT_AGENT_EXIT.
				startActivityForResult(i, REQUEST_FINISH);
			} else {
				showDialog(DO_NOT_ENTER_DIALOG);
			}
			break;
		}
		case R.id.cukiPackageButton: {
			if (sptDatabase.getThemeCount() > 0) {
				Intent i = new Intent(this, SPTThemeStorage.class);
				// All four storage buttons open the same SPTThemeStorage screen, and the
				// PreviewMode extra picks the theme type it lists.
				i.putExtra("PreviewMode", SPT_AppConst.THEME_PACKAGE_TYPE);
				startActivity(i);
			} else {
				showDialog(DO_NOT_ENTER_DIALOG);
			}
			break;
		}
		case R.id.cukiBgButton: {
			if (sptDatabase.getThemeCount() > 0) {
				Intent i = new Intent(this, SPTThemeStorage.class);
				i.putExtra("PreviewMode", SPT_AppConst.THEME_WALLPAPER_TYPE);
				startActivity(i);
			} else {
				showDialog(DO_NOT_ENTER_DIALOG);
			}
			break;
		}
		case R.id.cukiSlideButton: {
			if (sptDatabase.getThemeCount() > 0) {
				Intent i = new Intent(this, SPTThemeStorage.class);
				i.putExtra("PreviewMode", SPT_AppConst.THEME_SLIDE_TYPE);
				startActivity(i);
			} else {
				showDialog(DO_NOT_ENTER_DIALOG);
			}
			break;
		}
		case R.id.cukiIconButton: {
			if (sptDatabase.getThemeCount() > 0) {
				Intent i = new Intent(this, SPTThemeStorage.class);
				i.putExtra("PreviewMode", SPT_AppConst.THEME_ICON_TYPE);
				startActivity(i);
			} else {
				showDialog(DO_NOT_ENTER_DIALOG);
			}
			break;
		}
		case R.id.cukiShopButton: {
			// getOtherMarket() picks the shop route. One market gets a store search link when that
			// store app is installed; every other value opens ShopFragmentActivity.
			int market = sptProtocol.getOtherMarket();
			try{
				switch (market) {
				case SPT_AppConst.MARKET_LENOVO:
					PackageManager pm = getPackageManager();
					if(pm != null) {
						if (pm.getLaunchIntentForPackage("com.lenovo.leos.appstore") != null) {
							Uri uri = Uri.parse("leappall://ptn/appsearch.do?service=ptn&search_type=1&keyname=phonedeco");
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else {
							Uri uri = Uri.parse(""); // Not Found Lenovo
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
					break;
				default:
					Intent i = new Intent(this, ShopFragmentActivity.class);
					startActivity(i);
					break;
				}
			} catch (ActivityNotFoundException e) {
				// Uses the application-level context and appends the market name, so the user sees
				// which store could not be opened.
				Toast.makeText(
						SPTAgentGL.getInstance(),
						SPTAgentGL.getInstance().getString(
								R.string.toast_not_found_activity)
								+ "("
								+ SPT_Protocol.getInstance(SPTAgentGL.getInstance()).getMarketName()
								+ ")", Toast.LENGTH_LONG).show();
			}
			break;
		}
		case R.id.cukiWidgetButton: {
			if (sptDatabase.getThemeCount() > 0) {
				Intent i = new Intent(this, SPTSettingWidget.class);
				startActivity(i);
			} else {
				showDialog(DO_NOT_ENTER_DIALOG);
			}

			break;
		}
		case R.id.cukiStartButton: {
			// Closes without setting a result here; the code finish() delivers was already set in
			// onResume.
			finish();
			break;
		}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with sptDatabase.Begin() in onResume, so each visible period of the screen is
		// bracketed by Begin and Commit.
		sptDatabase.Commit();
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		sptDatabase.Begin();
		// Both calls start their own background thread on every resume, including returns from
		// screens this activity opened.
		checkShowUpdate();
		sendUV();
		int existTheme = sptDatabase.getThemeCount();
		
		// Re-evaluated on each resume, so deleting the last theme in another screen makes a later
		// finish() report RESULT_AGENT_EXIT to the caller.
		if (existTheme == 0)
			setResult(SPT_AppConst.RESULT_AGENT_EXIT);
		else
			setResult(Activity.RESULT_CANCELED);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// Only RESULT_AGENT_EXIT from the settings screen is passed on; it also finishes this
		// screen. Every other result is ignored.
		case REQUEST_FINISH:      
			switch (resultCode) {
				case SPT_AppConst.RESULT_AGENT_EXIT:
					setResult(SPT_AppConst.RESULT_AGENT_EXIT);
					finish();
					break;
			}
			break;  
		}
	}

	/**
	 * class CukiShopXMLDownloader
	 * 
	 * The Implement of Theme List Downloader.
	 * 
	 */
	class CukiShopXMLDownloader {
		/**
		 * Keeps the most recent task so that cancelDownloadList can stop it before a new download
		 * starts.
		 */
		public CukiShopXMLDataLoaderTask mShopXMLDataLoaderTask;
		private Context mContext;

		public CukiShopXMLDownloader(Context context) {
			mContext = context;
		}

		/**
		 * @Summary Check data in cach DB and start the CukiShopXMLDataLoader.
		 */
		public void download() {
			// Cancel
			cancelDownloadList(null);

			// Save the requested index
			int reqPage = 1;
			// Requests the page after the cached items when the cache is incomplete. For example,
			// with 10 items per page and 20 of 35 cached, reqPage = 20/10+1 = 3.
			if (mShopCache.mShopCacheInfo.getTotalCount() > mShopCache.mShopCacheInfo
					.getCacheCount()) {
				reqPage = mShopCache.mShopCacheInfo.getCacheCount()
						/ SPT_ShopCache.ITEM_PER_PAGE + 1;
			}

			// Data update check
			if (mShopCache.mShopCacheInfo.getTotalCount() == 0
					|| // Case inited
					mShopCache.mShopCacheInfo.getCacheCount() == 0
					|| // All data expired, all this case
					(mShopCache.mShopCacheInfo.getTotalCount() > (reqPage - 1)
							* SPT_ShopCache.ITEM_PER_PAGE && mShopCache.mShopCacheInfo
							.getCacheCount() <= (reqPage - 1)
							* SPT_ShopCache.ITEM_PER_PAGE) // Last page is wrong
			) {
				// again Download
				downloadList(reqPage);
			}
		}

		private String requestThemeList(int reqPage) {
			String mcc = sptProtocol.getMcc();
			String mnc = sptProtocol.getMnc();
			String szResult = "";
			String domain = SPT_AppConst.getServerDomain();
			// Builds the list query from user id, category, subcategory, page, page size, app
			// version, network codes, model and market; only the user id goes through encodeUTF.
			String downloadURL = "http://"
					+ domain
					+ ":8081/servlet/gtheme.getList?mdn="
					+ SPT_Protocol.encodeUTF(sptProtocol.getUserId_2())
					+ "&mcat="
					+ mMcat
					+ "&scat="
					+ mScat + "&pg=" + reqPage + "&cntperpg="
					+ SPT_ShopCache.ITEM_PER_PAGE + "&ve="
					+ SPT_AppConst.SPT_Version + "&mcc=" + mcc
					+ "&mnc=" + mnc + "&pmd="
					+ SPT_Protocol.getModel() + "&mk="
					+ sptProtocol.getMarketChar();

			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				HttpGet httpRequest = new HttpGet(downloadURL);
				HttpResponse response = httpClient.execute(httpRequest);
				// The content length is negative when the server does not send it; the loop below
				// then reads until end of stream.
				long contentsLength = response.getEntity().getContentLength();

				int bufferSize = 0;
				byte[] buffer;
				// 다 읽을때까지
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					InputStream in = response.getEntity().getContent();
					byte[] chunk = new byte[4096];
					int bytesRead = 0;

					while (contentsLength < 0 || bufferSize < contentsLength) {
						int toRead = chunk.length;
						// Limits each read to the bytes still expected, so the loop never reads
						// past a declared length. For example, 10000 bytes give reads of 4096,
						// 4096 and 1808.
						if (contentsLength >= 0 && contentsLength - bufferSize < toRead) {
							toRead = (int) (contentsLength - bufferSize);
						}
						bytesRead = in.read(chunk, 0, toRead);
						if (bytesRead == -1)
							break;
						out.write(chunk, 0, bytesRead);
						bufferSize += bytesRead;
					}
					in.close();
					buffer = out.toByteArray();

					System.gc();
				} catch (IOException e) {
					throw new IOException(e.getMessage());
				} catch (IndexOutOfBoundsException e) {
					throw e;
				}
				// A short body with a known length becomes an IOException. It is caught below, and
				// the method returns an empty string.
				if (contentsLength >= 0 && bufferSize != contentsLength) {
					throw new IOException("Only read " + bufferSize
							+ " bytes; Expected " + contentsLength + " bytes");
				}
				// The body is decoded as UTF-8, so the field separators are matched on decoded
				// text.
				szResult = new String(buffer, "UTF-8");
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException("Invalid URL : "
						+ downloadURL);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Also closes the connection of a reply whose reading failed.
				httpClient.getConnectionManager().shutdown();
			}
			return szResult;
		}

		/**
		 * @Summary Use to transform data to string with parsing
		 * @Parameters serial data
		 * @Return string
		 * 
		 */
		public List<String> parseMessage(String msg, String delimeter) {
			// The delimiter is a regular expression, so callers pass escaped "\\^" and "\\|".
			// String.split drops trailing empty fields, which can leave fewer fields than the
			// index constants expect. The method never returns null.
			List<String> parseList = new ArrayList<String>();
			String[] msgs = msg.split(delimeter);
			for (int i = 0; i < msgs.length; i++) {
				parseList.add(msgs[i]);
			}
			return parseList;
		}

		/**
		 * @Summary Use to download data
		 * @Parameters data size
		 * @Return Void
		 * 
		 */
		private void downloadList(int reqPage) {
			// A fresh task is made on every call because an AsyncTask instance can be executed
			// only once.
			mShopXMLDataLoaderTask = new CukiShopXMLDataLoaderTask(mContext);
			mShopXMLDataLoaderTask.execute(reqPage);
		}

		/**
		 * @Summary Cancels a running download
		 * @Parameters string
		 * @Return Void
		 * 
		 */
		private void cancelDownloadList(String msg) {
			// Only a task in the RUNNING state is cancelled; a task still pending is left alone.
			if (mShopXMLDataLoaderTask != null
					&& mShopXMLDataLoaderTask.getStatus() == AsyncTask.Status.RUNNING) {
				mShopXMLDataLoaderTask.cancel(msg);
			}
		}

		/**
		 * class CukiShopXMLDataLoaderTask
		 * 
		 * Use to download and parse Theme list.
		 */
		class CukiShopXMLDataLoaderTask extends
				AsyncTask<Integer, Boolean, Boolean> {
			/** The current context */
			public Context mContext;

			public ProgressDialog mProgress;
			/**
			 * Filled on the background thread and read in onPostExecute; every run replaces it
			 * with a new list.
			 */
			public ArrayList<SPT_ShopCacheItem> mCurItem;

			public CukiShopXMLDataLoaderTask(Context context) {
				mContext = context;
			}

			@Override
			protected void onPreExecute() {
			};

			@Override
			protected Boolean doInBackground(Integer... pg) {

				// The reply is records separated by '^' and fields by '|'. Record 0 is the header
				// (result code, total count, category, subcategory at the HEADER_* indices), and
				// records 1 onward are themes at the BODY_* indices.
				boolean bReturn = false;
				SPT_ShopCacheInfo cacheInfo = mShopCache.mShopCacheInfo;

				// Parsing the requested page
				int reqPage = pg[0];

				// request Theme List
				String szResult = requestThemeList(reqPage);

				// An empty string is what requestThemeList returns after any I/O or protocol
				// failure, so the network error toast follows.
				if (szResult == null || szResult.equals("")) {
					return false;
				}

				// result parsing
				List<String> msgList = parseMessage(szResult, "\\^");
				if (msgList == null)
					return bReturn;

				// Header Data
				List<String> headerList = parseMessage(msgList.get(0), "\\|");

				// result code
				int nReturnCode = -1;
				// A non-numeric result code leaves -1, which falls to the default failure branch.
				try {
					nReturnCode = Integer
							.parseInt(headerList.get(SPT_ShopCache.HEADER_RESULT));
				} catch (NumberFormatException e) {
				}
				// Codes 0 and 2 are parsed as success; 1, 3, 4, 5 and any other code are reported
				// as failure.
				switch (nReturnCode) {
				case 0:
				case 2:
				{
					int nTotalCount = 0;
					try {
						nTotalCount = Integer
								.parseInt(headerList
										.get(SPT_ShopCache.HEADER_TOTALCOUNT));
					} catch (NumberFormatException e) {
					}

					// save the new totalCount
					cacheInfo.setTotalCount(nTotalCount);
					mCurItem = new ArrayList<SPT_ShopCacheItem>();
					// Theme List
					if (nTotalCount >= 0) {
						for (int i = 1; i < msgList.size(); i++) {
							try {
								List<String> bodyList = parseMessage(
										msgList.get(i), "\\|");
								SPT_ShopCacheItem item = new SPT_ShopCacheItem();

								// Gives each item an index across pages. For example, with 10
								// items per page, record 1 of page 3 gets (3-1)*10+1 = 21.
								item.mID = (reqPage - 1)
										* SPT_ShopCache.ITEM_PER_PAGE + i;
								item.mThemeID = bodyList
										.get(SPT_ShopCache.BODY_CID);
								item.mThemeTitle = bodyList
										.get(SPT_ShopCache.BODY_TITLE);
								item.mThumbnailURL = bodyList
										.get(SPT_ShopCache.BODY_THUMBNAIL_URL);
								item.mPreviewURL = bodyList
										.get(SPT_ShopCache.BODY_PREVIEW_URL);
								item.mThemeURL = bodyList
										.get(SPT_ShopCache.BODY_THEME_URL);
								item.mCost = bodyList
										.get(SPT_ShopCache.BODY_COST);
								// A missing or non-numeric popularity throws here, and the catch
								// at the end of the loop drops the whole record.
								item.mPopularity = Integer.parseInt(bodyList
										.get(SPT_ShopCache.BODY_POPULARITY));
								item.mSize = bodyList
										.get(SPT_ShopCache.BODY_CONTENTS_DATA);
								item.mInfo = bodyList
										.get(SPT_ShopCache.BODY_CONTENTS_INFO);
								item.mAmcd = bodyList
										.get(SPT_ShopCache.BODY_AMCD);
								item.mCmcd = bodyList
										.get(SPT_ShopCache.BODY_CMCD);
								item.mLmcd1 = bodyList
										.get(SPT_ShopCache.BODY_LMCD1);
								item.mLmcd2 = bodyList
										.get(SPT_ShopCache.BODY_LMCD2);
								item.mLmcd3 = bodyList
										.get(SPT_ShopCache.BODY_LMCD3);
								item.mLmcd4 = bodyList
										.get(SPT_ShopCache.BODY_LMCD4);

								// The promotion fields are optional: a missing or invalid check
								// value becomes 0, which makes the item open the detail view. A
								// missing URL leaves the field unset.
								try {
									item.mPromotionRinkCheck = Integer
											.parseInt(bodyList.get(SPT_ShopCache.BODY_PROMOTION_RINK_CHECK));
								} catch (Exception e) {
									item.mPromotionRinkCheck = 0;
									e.printStackTrace();
								}
								
								try {
									item.mPromotionRinkURL = bodyList
											.get(SPT_ShopCache.BODY_PROMOTION_RINK_URL);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// Category and subcategory come from the header, so every item of
								// a page carries the same values.
								item.mMCat = Integer.parseInt(headerList
										.get(SPT_ShopCache.HEADER_MCAT));
								item.mSCat = Integer.parseInt(headerList
										.get(SPT_ShopCache.HEADER_SCAT));

								mCurItem.add(item);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Success is reported even when no record parsed; onPostExecute then shows the
					// empty-shop toast rather than the network toast.
					bReturn = true;
				}

					break;

				case 1:
				case 3:
				case 4:
				case 5:
				default:
					bReturn = false;
					break;
				}

				return bReturn;
			}

			@Override
			protected void onPostExecute(Boolean b) {

				super.onPostExecute(b);

				// Runs on the UI thread, so it may touch the adapter, the views and the toasts.
				if (b) {
					SPT_ShopCacheInfo cacheInfo = mShopCache.mShopCacheInfo;
					// When the cache already holds 10 or more items, the last entry of
					// mShopRowItem is removed before the new items are appended.
					if (cacheInfo.getCacheCount() >= 10) {
						mShopRowItem.remove(mShopRowItem.size() - 1);
					}

					if (mCurItem.size() > 0) {
						for (int i = 0; i < mCurItem.size(); i++) {
							SPT_ShopCacheItem cacheItem = mCurItem.get(i);
							// Popularity is turned back into a decimal string, and an empty string
							// fills one constructor argument this task has no data for.
							SPT_ShopItem newItem = new SPT_ShopItem(
									cacheItem.mThemeID, cacheItem.mThemeTitle,
									cacheItem.mCost, String.format("%d",
											cacheItem.mPopularity),
									cacheItem.mThumbnailURL, 
									cacheItem.mPreviewURL, 
									cacheItem.mThemeURL,
									cacheItem.mMCat, cacheItem.mSCat, "",
									cacheItem.mSize, cacheItem.mInfo, 
									cacheItem.mAmcd,
									cacheItem.mCmcd, 
									cacheItem.mLmcd1, 
									cacheItem.mLmcd2,
									cacheItem.mLmcd3,
									cacheItem.mLmcd4, 
									cacheItem.mPromotionRinkCheck,
									cacheItem.mPromotionRinkURL
									);
							mShopListRow.add(newItem);
						}
						// The gallery and dots are set up again after every page that added items.
						indicatorSetting();
					} else {
						mShopCountErrorToast.show();
					}
					// The cache is updated after the list shown on screen, including when the page
					// was empty.
					cacheInfo.addCacheItemAll(mCurItem);

					mShopListRow.notifyDataSetChanged();
				} else {
					// Covers both network failures and server result codes other than 0 and 2.
					mNetworkErrorToast.show();
				}

				// Progressbar release;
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

			public void cancel(String msg) {
				// Passing true interrupts the background thread if it is blocked in the request.
				super.cancel(true);

				// A null message, as download() passes, cancels without a toast.
				if (msg != null) {
					Toast.makeText(SPTCukiHomeMain.this, msg,
							Toast.LENGTH_SHORT).show();
				}
				System.gc();

				release();
			}
		}
	}
	
    /**
     * Asks the server on a plain worker thread each resume. An IOException counts as no update,
     * and only a reply of 1 posts the message, because showDialog must run on the UI thread.
     */
    private void checkShowUpdate() {
		new Thread(new Runnable() {
			public void run() {
				int needUpgrade = -1;
				try {
					needUpgrade = sptProtocol.requestUpgrade();
				} catch (IOException e) {}
				
				if (needUpgrade == 1 && mHandler != null){
					mHandler.sendEmptyMessage(MSG_SHOW_UPDATE);
				} 
			}
		}).start();
	}

	/**
	 * The try covers only the thread's creation and start; an exception thrown inside run() is not
	 * caught here.
	 */
	private void sendUV() {
		try {
			new Thread(new Runnable() {
				public void run() {
					UVServiceFactory.serviceForApp(
							SPTCukiHomeMain.this, "1",
							sptProtocol.getSubscriberId(),
							"UV_APP_ID_PLACEHOLDER");
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Created with no looper argument during construction of the activity, so it is bound to the
     * main thread and handleMessage can show dialogs.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SHOW_UPDATE:
                showDialog(UPDATE_NOTIFICATION_DIALOG);
                break;
            }
        }
    };
	
    // Set the dialog
	@Override
	protected Dialog onCreateDialog(int id) {
		// The framework calls this once per id and then reuses the dialog until removeDialog.
		// SelectMarketMenu removes its dialog so the next showing rebuilds it from current update
		// data.
		Dialog dialog = null;
		switch (id) {
        
        case NO_THEME_DIALOG :
            dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.adialog_msg_application))
                .setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setResult(Activity.RESULT_CANCELED);
                        gotoThemeShop();
                    }
                })
                .setNegativeButton(android.R.string.no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the Menu key consumes it while the dialog is open; other
                    // keys keep their default handling.
                    return keyCode == KeyEvent.KEYCODE_MENU;
                }
            })
                .create();
            break;
        
        // Of the two key listeners set on this builder, the dialog keeps the second, which
        // consumes Back. Back therefore cannot close the dialog, and OK opens the shop.
        case DO_NOT_ENTER_DIALOG:
            dialog = new AlertDialog.Builder(this).setMessage( 
            		getString(R.string.adialog_msg_shopping)).setPositiveButton(android.R.string.ok, 
            				new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton){ 
						Intent i = new Intent(SPTCukiHomeMain.this, ShopFragmentActivity.class); 
									startActivity(i); 
								} 
							}
			).setOnKeyListener(new DialogInterface.OnKeyListener() { 
				@Override 
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
							return keyCode == KeyEvent.KEYCODE_MENU; 
						} 
				} 
			).setOnKeyListener(new DialogInterface.OnKeyListener() { 
				@Override 
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
					if (keyCode == KeyEvent.KEYCODE_BACK) { 
						return true; 
					} else { 
					return false; 
				} 
				} 
			}            	                            
           ) 
           .create(); 
            break;
        case SELECT_MARKET_DIALOG :
            // A new SelectMarketMenu is made whenever the dialog is created, and it builds its
            // adapter at that moment.
            SelectMarketMenu selMarketMenu = new SelectMarketMenu();
            dialog = selMarketMenu.createDialog();
            break;
        
        case UPDATE_NOTIFICATION_DIALOG :
            dialog = new AlertDialog.Builder(this)
            .setTitle(getString(R.string.dialog_update_title))
            .setMessage(getString(R.string.dialog_update_contents))  
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	// Yes moves on to market selection, and No closes the update prompt.
                	showDialog(SELECT_MARKET_DIALOG);
                }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog(UPDATE_NOTIFICATION_DIALOG);
                }
            })
            .create();
            break;
            
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}
    
	private void gotoThemeShop() {
		Intent intent = new Intent(this, SPTShop.class);
		startActivity(intent);
	}
	
    /**
    * 업데이트시 표시하는 Market선택을 위한 Adapter
    */
   private class AddMarketAdapter extends BaseAdapter {
       public class MarketItem {
           public final String marketName;
           public final Drawable marketIcon;
           public final int marketType;

           public MarketItem(String name, Drawable icon, int type) {
               marketName = name;
               marketIcon = icon;
               marketType = type;
           }
       }

       private final LayoutInflater mInflater;
       private final ArrayList<MarketItem> mItems = new ArrayList<MarketItem>();

       /**
        * A non-"0" mUpdateCmcd gives one entry for the market derived from the market character,
        * or no entry if that market matches no case. Otherwise the platform market entry is added
        * only when mUpdateAmcd is not "0". The list can therefore be empty.
        */
       public AddMarketAdapter(Context context) {
           mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           Resources res = context.getResources();
           
           String tAmcd = sptProtocol.mUpdateAmcd;
           if(!sptProtocol.mUpdateCmcd.equals("0")) { // 특정마켓
               char marketChar = sptProtocol.getMarketChar();
               int market = sptProtocol.getMarket(marketChar);
               switch(market){
               case SPT_AppConst.MARKET_TSTORE :
                   mItems.add(new MarketItem(
                       res.getString(R.string.market_tstore),
                       res.getDrawable(R.drawable.ic_market_tstore), market));
                   break;
               case SPT_AppConst.MARKET_AU :
                   mItems.add(new MarketItem(
                       res.getString(R.string.market_au),
                       res.getDrawable(R.drawable.ic_market_au), market));
                   break;
               case SPT_AppConst.MARKET_SAMSUNGAPPS :
                   mItems.add(new MarketItem(
                       res.getString(R.string.market_samsungapps),
                       res.getDrawable(R.drawable.ic_market_samsungapps), market));
                   break;
               case SPT_AppConst.MARKET_LENOVO :
            	   mItems.add(new MarketItem(
            		   res.getString(R.string.market_lenovo),
            		   res.getDrawable(R.drawable.ic_market_lenovo), market));
            	   break;
               case SPT_AppConst.MARKET_JSTORE :
                   mItems.add(new MarketItem(
                       res.getString(R.string.market_jstore),
                       res.getDrawable(R.drawable.ic_market_jstore), market));
                   break;
               case SPT_AppConst.MARKET_WHOOPY :
                   mItems.add(new MarketItem(
                       res.getString(R.string.market_whoopy),
                       res.getDrawable(R.drawable.ic_market_whoopy), market));
                   break;
               }
           } else { // 구글마켓
               if(!tAmcd.equals("0")) {
                   mItems.add(new MarketItem(
                       res.getString(R.string.market_google),
                       res.getDrawable(R.drawable.ic_market_google), SPT_AppConst.MARKET_ANDROID));
               }
           }
       }

       @Override
       public int getCount() {
           return mItems.size();
       }

       @Override
       public Object getItem(int position) {
           return mItems.get(position);
       }

       @Override
       public long getItemId(int position) {
           return position;
       }

       /**
        * The inflated row is used as a TextView, so the add_list_item layout must have a TextView
        * at its root. Recycled views are reused, and each row is tagged with its item.
        */
       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
           MarketItem item = (MarketItem)getItem(position);

           if (convertView == null) {
               convertView = mInflater.inflate(R.layout.add_list_item, parent, false);
           }

           TextView textView = (TextView) convertView;
           textView.setTag(item);
           textView.setText(item.marketName);
           textView.setCompoundDrawablesWithIntrinsicBounds(item.marketIcon, null, null, null);
           
           return convertView;
       }
   }
   /**
   * 업데이트시 표시하는 Market선택을 위한 Menu
   */
   private class SelectMarketMenu implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	   private AddMarketAdapter mAdapter;
	   
	   public Dialog createDialog() {
		   // The adapter is built here, so the market list reflects the update codes held when the
		   // dialog is created.
		   mAdapter = new AddMarketAdapter(SPTCukiHomeMain.this);
		   AlertDialog.Builder builder = new AlertDialog.Builder(SPTCukiHomeMain.this);
           
		   builder.setTitle(getString(R.string.title_select_market));
		   // This object receives item clicks, and which is the adapter position used to fetch the
		   // chosen item.
		   builder.setAdapter(mAdapter, this);
		   builder.setInverseBackgroundForced(true);

		   AlertDialog dialog = builder.create();
		   dialog.setOnCancelListener(this);
		   dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			   @Override
			   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				   return keyCode == KeyEvent.KEYCODE_MENU;
			   }
		   });
		   return dialog;
	   }
           
           
       @Override
       public void onClick(DialogInterface dialog, int which) {
           Toast.makeText(SPTCukiHomeMain.this, 
                   getResources().getString(R.string.toast_gomarket), Toast.LENGTH_SHORT).show();
           AddMarketAdapter.MarketItem item = (AddMarketAdapter.MarketItem)mAdapter.getItem(which);
           try{
               switch(item.marketType){
               case SPT_AppConst.MARKET_ANDROID:
                   // Opens the platform market's details page for the package code in mUpdateAmcd.
                   Uri uri = Uri.parse("market://details?id=" + sptProtocol.mUpdateAmcd);
                   Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(intent);
                   break;
               case SPT_AppConst.MARKET_TSTORE:
                   PackageManager pm = getPackageManager();
                   if(pm != null) {
                       // When that store app is installed, its activity is launched directly with
                       // a product-view message as bytes. The product id is mUpdateCmcd with "OA"
                       // replaced by "00". Without the app, the store's web page opens in a
                       // browser.
                       Intent collabLaunch = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
                       if(collabLaunch != null) {
                           String strPid  = sptProtocol.mUpdateCmcd.replace("OA", "00");
                           String strGrade = "1";
                           String strMsg = "PRODUCT_VIEW/" + strPid + "/" + strGrade;
                           collabLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           collabLaunch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                           collabLaunch.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
                           collabLaunch.setAction("COLLAB_ACTION");
                           collabLaunch.putExtra("com.skt.skaf.COL.URI", strMsg.getBytes());
                           collabLaunch.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
                           startActivity(collabLaunch);
                       } else {
                           Intent noCollabLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.tstore.co.kr"));
                           noCollabLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           startActivity(noCollabLaunch);
                       }
                   }
                   break;
               case SPT_AppConst.MARKET_WHOOPY:
            	   PackageManager pm2 = getPackageManager();
                   if(pm2 != null) {
                       // Same launch pattern as above, with mUpdateLmcd1 as the product id and no
                       // grade part.
                       Intent collabLaunch = pm2.getLaunchIntentForPackage("com.ep.store");
                       if(collabLaunch != null) {
                           String strPid = sptProtocol.mUpdateLmcd1;
                           String strMsg = "PRODUCT_VIEW/" + strPid + "/";
                           collabLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           collabLaunch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                           collabLaunch.setClassName("com.ep.store", "com.ep.store.StoreApp");
                           collabLaunch.setAction("COLLAB_ACTION");
                           collabLaunch.putExtra("com.ep.store.COL.URI", strMsg.getBytes());
                           collabLaunch.putExtra("com.ep.store.COL.REQUESTER", "StoreApp");
                           startActivity(collabLaunch);
                       } else {
                           Intent noCollabLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.whoopy.tw"));
                           noCollabLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           startActivity(noCollabLaunch);
                       }
                   }
                   break;
               case SPT_AppConst.MARKET_JSTORE:
            	   PackageManager pm3 = getPackageManager();
                   if(pm3 != null) {
                       // Same launch pattern again for another store package, also keyed by
                       // mUpdateLmcd1.
                       Intent collabLaunch = pm3.getLaunchIntentForPackage("com.qiip.store");
                       if(collabLaunch != null) {
                           String strPid = sptProtocol.mUpdateLmcd1;
                           String strMsg = "PRODUCT_VIEW/" + strPid + "/";
                           collabLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           collabLaunch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                           collabLaunch.setClassName("com.qiip.store", "com.qiip.store.StoreApp");
                           collabLaunch.setAction("COLLAB_ACTION");
                           collabLaunch.putExtra("com.qiip.store.COL.URI", strMsg.getBytes());
                           collabLaunch.putExtra("com.qiip.store.COL.REQUESTER", "StoreApp");
                           startActivity(collabLaunch);
                       } else {
                           Intent noCollabLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.qiip.jp"));
                           noCollabLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           startActivity(noCollabLaunch);
                       }
                   }
                   break;
               case SPT_AppConst.MARKET_LENOVO:
            	   PackageManager pm4 = getPackageManager();
            	   if(pm4 != null) {
            		   if (pm4.getLaunchIntentForPackage("com.lenovo.leos.appstore") != null) {
            			   // mUpdateLmcd1 goes into the store scheme's package name parameter.
            			   String strPid = sptProtocol.mUpdateLmcd1;
            			   uri = Uri.parse("leapp://ptn/appinfo.do?service=ptn&packagename=" + strPid);
            			   intent = new Intent(Intent.ACTION_VIEW, uri);
            			   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            			   startActivity(intent);
            		   } else {
            			   uri = Uri.parse(""); // Not Found Lenovo
            			   intent = new Intent(Intent.ACTION_VIEW, uri);
            			   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            			   startActivity(intent);
            		   }
            	   }
            	   break;
               case SPT_AppConst.MARKET_AU:
                   // The next two cases put mUpdateCmcd into each store's own URI scheme.
                   uri = Uri.parse("auonemkt://details?id=" + sptProtocol.mUpdateCmcd);
                   intent = new Intent(Intent.ACTION_VIEW, uri);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(intent);

                   break;
               case SPT_AppConst.MARKET_SAMSUNGAPPS:
            	    uri = Uri.parse("samsungapps://ProductDetail/" + sptProtocol.mUpdateCmcd);
                	intent = new Intent();
                	intent.setData(uri);
                	intent.addFlags(335544370);
                	startActivity(intent);
                	break;
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(SPTAgentGL.getInstance(), SPTAgentGL.getInstance().getString(
                	R.string.toast_not_found_activity) + "(" + item.marketName + ")",Toast.LENGTH_LONG).show();
            }
            // Runs after any choice, and after the failure toast, so the dialog is removed and
            // rebuilt next time.
            cleanup();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            cleanup();
        }

        private void cleanup() {
            try {
                // removeDialog throws IllegalArgumentException when the dialog is not registered;
                // that case is ignored.
                removeDialog(SELECT_MARKET_DIALOG);
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
