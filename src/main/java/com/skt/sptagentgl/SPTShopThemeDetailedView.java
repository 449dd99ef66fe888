/*
 * Shows a swipeable gallery of shop themes handed in by the launching intent, with each item's
 * name, price, star rating and a preview image cached on disk, and lets the user fetch and install
 * the selected theme or open an external market for it. Selecting an item sets m_curShopItem and
 * m_curPosition, which every later step reads: preview download, theme download, install, apply
 * and the market dialog. Items whose six market codes are all "0" go through the storage dialog,
 * then ThemeDownloaderTask, ThemeInstallerTask and optionally ApplyTask, with each task starting
 * the next from its onPostExecute. All four tasks share one screen wake lock guarded by
 * mbIsScreenOn. A connectivity receiver cancels a running theme download when the network type
 * changes, and onStop cancels the preview, download and install tasks.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.sptagentgl.advertise.InmobiAdvertise;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * This Class is able to store Theme.
 * Display Theme info, image, and select storage.
 */

public class SPTShopThemeDetailedView extends Activity implements View.OnClickListener {

	private final String TAG = "SPTShopThemeDetailedView";
	
	/**
	 * Menu item ids and dialog ids are looked up separately, in onOptionsItemSelected and in
	 * onCreateDialog, so the dialog constants can reuse values built from Menu.FIRST. The dialog
	 * ids only need to differ from each other.
	 */
	protected final int MENU_ITEM1         = Menu.FIRST;
	protected final int DIALOG_DETAILEDINFO= Menu.FIRST;
	protected final int DIALOG_ALREADY_EXIST = MENU_ITEM1 + 1;
	protected final int DIALOG_APPLY = MENU_ITEM1 + 2;	
	protected final int DIALOG_SELECT_STORAGE = MENU_ITEM1 + 3;
	protected final int DIALOG_SELECT_MARKET  = MENU_ITEM1 + 4;
	protected final int DIALOG_PREVIEW_LOADING = Menu.FIRST + 2001;
	protected final int COMPLETE_APPLY_THEME = 10;
	
	/**
	 * Read from the "PreviewMode" extra, defaulting to 1.
	 */
	private int m_previewMode;
	private int m_selectedCategory;
	/**
	 * m_selectedPosition is the index the screen opened on. m_curPosition follows the gallery
	 * selection and the arrow buttons.
	 */
	private int m_selectedPosition;
	private int m_curPosition;
	
	private String m_titleString;
	private String m_detailInfo;
	
	private SPT_Database sptDatabase;
	private SPT_Protocol sptProtocol;
	private SPT_Installer mInstaller = null;
	
	private ArrayList<SPT_ShopItem> m_shopItems;
	/**
	 * The item that every download, install, apply and market action works on. It is set in
	 * onCreate and again on each gallery selection.
	 */
	private SPT_ShopItem m_curShopItem;
	
	private Bitmap m_orgImage;
	private Bitmap m_resized;
	
	private Button	  mDownloadBtn;
	private ImageButton leftBtn, rightBtn;
	private ImageView mStar1, mStar2, mStar3, mStar4, mStar5;
	private ArrayList<ImageView> mStarImageView;
	private IA_Gallery mGallery;
	private TextView m_tv;
	private TextView m_titleName;
	private CheckedTextView m_internal;
	private CheckedTextView m_external;
	
	/**
	 * The wake lock is acquired in each task's onPreExecute and released by that task's release
	 * path or by onDestroy. mbIsScreenOn is a single flag, not a count, so the first task that
	 * releases turns the lock off for all of them.
	 */
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	private boolean mbIsScreenOn = false;
	/**
	 * The serialized list taken from the intent bundle. onCreate converts it once into
	 * m_shopItems.
	 */
	private ArrayList<SPT_ShopCacheItem> mShopCacheItem;
	private ConnReceiver      mNetworkReceiver = null;
	
	private ThemeDownloaderTask mThemeDownloaderTask;
	private ThemeInstallerTask mThemeInstallerTask;
	private PreviewDownloaderTask mPreviewDownloaderTask;
	/**
	 * Cleared each time the storage dialog is prepared, and set by changedRadioButton when neither
	 * storage option can be used.
	 */
	private boolean mbIsStorageChecked = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        // The layout must be in place before any of the findViewById calls below.
        setContentView(R.layout.cuki_detail_info_view);
		// The ad view is attached only when getMcc returns "450". Any Throwable is swallowed, so a
		// failure leaves the screen without the ad instead of aborting onCreate.
		try {
			if(SPT_Protocol.getInstance(this).getMcc().equals("450"))
			{
				LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
				new InmobiAdvertise(this).attach(adLayout);
			}
		} catch (Throwable e) {
		}
        
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here. The background tasks acquire and release it while they run.
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SPTShopThemeDetailedView");
      
        Intent intent = getIntent();
        
        // Defaults apply when an extra is absent: preview mode 1, category 2, position 0.
        m_previewMode = intent.getIntExtra("PreviewMode", 1);
        m_selectedCategory = intent.getIntExtra("ThemeCategory", 2);
        m_selectedPosition = intent.getIntExtra("ThemePosition", 0);
        m_curPosition      = m_selectedPosition;
        
        m_shopItems = new ArrayList<SPT_ShopItem>();
        
        sptDatabase = SPT_Database.getInstance(this);
		sptProtocol = SPT_Protocol.getInstance(this);
		mInstaller	= new SPT_Installer(this, sptDatabase, sptProtocol);
        
        // The "ThemeList" extra must be a Bundle that holds an ArrayList of SPT_ShopCacheItem
        // under the same key. If the bundle is missing, getBundleExtra returns null and the next
        // line throws NullPointerException.
        Bundle list = intent.getBundleExtra("ThemeList");
        mShopCacheItem = (ArrayList<SPT_ShopCacheItem>)list.getSerializable("ThemeList");
        for(int i=0;i<mShopCacheItem.size();i++)
        {
        	SPT_ShopCacheItem cacheItem = mShopCacheItem.get(i);
        	// Copies fields one by one. The integer popularity becomes the rank string through
        	// "%d", so 4 becomes "4", and the free-info slot is left empty. The six market codes
        	// pass through unchanged, and onClick later checks them to choose between a direct
        	// download and the market dialog.
        	SPT_ShopItem newItem = new SPT_ShopItem(
					cacheItem.mThemeID, //ID
					cacheItem.mThemeTitle, //name
					cacheItem.mCost, //price
					String.format("%d", cacheItem.mPopularity), //rank
					cacheItem.mThumbnailURL, //thumbnail url
					cacheItem.mPreviewURL, //preview url
					cacheItem.mThemeURL, //theme url
					cacheItem.mMCat, //Main category code
					cacheItem.mSCat, //Sub category code
					"", //free info
					cacheItem.mSize, //size
					cacheItem.mInfo, //info
					//market버전 변경을 위한 마켓 분류 코드
					cacheItem.mAmcd,
					cacheItem.mCmcd,
					cacheItem.mLmcd1,
					cacheItem.mLmcd2,
					cacheItem.mLmcd3,
					cacheItem.mLmcd4);
        	
        	m_shopItems.add(newItem);
        }
        		
        
        // m_selectedPosition must be a valid index into the list, or this throws
        // IndexOutOfBoundsException.
        SPT_ShopItem selectedShopItem = m_shopItems.get(m_selectedPosition);
		
		
		m_curShopItem = selectedShopItem;
		
		m_tv = (TextView) findViewById(R.id.theme_name);
		
		mStar1 = (ImageView) findViewById(R.id.detail_rank1);
        mStar2 = (ImageView) findViewById(R.id.detail_rank2);
        mStar3 = (ImageView) findViewById(R.id.detail_rank3);
        mStar4 = (ImageView) findViewById(R.id.detail_rank4);
        mStar5 = (ImageView) findViewById(R.id.detail_rank5);
        
        // Stars are added in display order, so getView lights entry i for rating i+1 and above.
        mStarImageView = new ArrayList<ImageView>();
        
        mStarImageView.add(mStar1);
        mStarImageView.add(mStar2);
        mStarImageView.add(mStar3);
        mStarImageView.add(mStar4);
        mStarImageView.add(mStar5);
		
		leftBtn = (ImageButton)findViewById(R.id.arrow_left);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageButton)findViewById(R.id.arrow_right);
		rightBtn.setOnClickListener(this);
		
		mDownloadBtn = (Button)findViewById(R.id.applyButton);
		mDownloadBtn.setOnClickListener(this);

		mGallery = (IA_Gallery) findViewById(R.id.themeGallery);
		ImageAdapter ia = new ImageAdapter(SPTShopThemeDetailedView.this);
		mGallery.setAdapter(ia);
		mGallery.setAnimationDuration(300);
		// The gallery opens on the item the intent asked for.
		mGallery.setSelection(m_selectedPosition);
		mGallery.setSpacing(0);
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				String bgImgPath;
				
				// Every later action reads these two fields, so a swipe changes which theme the
				// apply button and the market dialog act on.
				m_curShopItem = m_shopItems.get(position);
				m_curPosition = position;
				
				// The same path that downloadPreview writes and getBitImageIcon reads. All three
				// must stay in step.
				bgImgPath = "/data/data/com.skt.sptagentgl/cache/preview/"+ m_curShopItem.mID +".png";
				m_tv.setText(m_curShopItem.mName);
				// getView writes the shared price and star views only for the selected position.
				// Calling it here rebinds them for the newly selected item.
				parent.getAdapter().getView(position, v, parent);
				
				File f = new File(bgImgPath);
				// A preview file that is missing or has zero length starts a download. The task's
				// onPostExecute notifies the adapter, so the gallery redraws with the image.
				if (!f.exists() || f.length() == 0) {
					downloadPreview();
				}
				// Arrow visibility depends on m_curPosition, which was just updated.
				drawCheckedBtn();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// registerIntentReceivers creates mNetworkReceiver, so it must run before the next two
		// lines use it.
		registerIntentReceivers();
		// Records the current network type as the baseline. After this, onReceive acts only when
		// the type differs from it.
		mNetworkReceiver.setNetConnectType(this);
		mNetworkReceiver.mNetConnType = mNetworkReceiver.getNetConnectType(this);
		super.onCreate(savedInstanceState);
    }
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The ratio of the default density (160) to the screen density. On a 240 dpi screen it is
		// 160/240 ≈ 0.667, so the label is measured at 16/0.667 = 24 px.
		double dpi = DisplayMetrics.DENSITY_DEFAULT / (double) metrics.densityDpi;
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(5);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setTextSize((int)(16/dpi));
		float w = paint.measureText(getString(R.string.shop_theme_down),0,getString(R.string.shop_theme_down).length());
		// Left padding centres the icon and label together. For a 300 px button, a 40 px icon and
		// a 96 px label, the padding is (300−40−96)/2 = 82 px. It is computed here because the
		// button has a real width only after layout, and it is recomputed on every focus change.
		int applyPadding = (int)((mDownloadBtn.getWidth()-getResources().getDrawable(R.drawable.touch_detail_download_image).getIntrinsicWidth()-w)/2);
		mDownloadBtn.setPadding(applyPadding, 0, 0, 0);
	}
    
    @Override
    public void onPause()
    {
    	super.onPause();
		// Pairs with the Begin call in onResume, so each foreground period is bracketed by one
		// Begin and one Commit.
		sptDatabase.Commit();
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
		sptDatabase.Begin();
    	
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
		// Stops whichever tasks are still running when the screen leaves the foreground. The
		// preview is cancelled silently; the download and install show their own toasts.
		cancelDownloaderPreview(null);
		cancelDownloadTheme(getString(R.string.toast_download_cancel));
		cancelInstallerTheme(getString(R.string.toast_apply_fail));
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the wake lock if a task still held it when the activity was destroyed.
		if(mbIsScreenOn)
		{
			wl.release();
			mbIsScreenOn = false;
		}
		
		// mNetworkReceiver is registered in onCreate, so it is unregistered here to match.
		unregisterIntentReceivers();
		
		System.gc();
	}
    
    
    private String getTitleName(int category)
    {
		String titleName = null;
		// Any category other than the three listed returns null.
		switch(category)
		{
		case SPT_AppConst.SHOP_THEME_PACKAGE:
			titleName = getString(R.string.shop_package_name);
			break;
		case SPT_AppConst.SHOP_THEME_WALLPAPER:
			titleName = getString(R.string.shop_wallpaper_name);
			break;
		case SPT_AppConst.SHOP_THEME_ICON:
			titleName = getString(R.string.shop_icon_name);
			break;
		}
		
		return titleName;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The only option item opens the theme's detail dialog.
			case MENU_ITEM1:
				showDetailInfo();
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Moves one step right and clamps at the last index. With 3 items at position 2, it stays at
	 * 2. The caller then moves the gallery, and that fires onItemSelected.
	 */
	private void drawNextItem() {
		if (m_shopItems.size() > 0) {
			m_curPosition ++;
			if (m_curPosition >= m_shopItems.size())
				m_curPosition = m_shopItems.size() - 1;
		}
	}
	
	/**
	 * Moves one step left and clamps at 0. An empty list leaves the position unchanged.
	 */
	private void drawPreItem() {
		if (m_shopItems.size() > 0) {
			m_curPosition --;
			if (m_curPosition < 0)
				m_curPosition = 0;
		}
	}
	
	/**
	 * Hides the left arrow on the first item and the right arrow on the last. A single-item list
	 * hides both.
	 */
	private void drawCheckedBtn() {
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		if(m_curPosition == 0) {
			leftBtn.setVisibility(View.INVISIBLE);
			if(m_shopItems.size() == 1) {
				rightBtn.setVisibility(View.INVISIBLE);
			}
		} else if(m_curPosition == m_shopItems.size()-1) {
			rightBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.applyButton:
			// When all six market codes are "0", the theme is downloaded directly: the storage
			// dialog opens, or an "already exists" notice if the database already has this ID. Any
			// nonzero code sends the user to the market picker instead.
			if (m_curShopItem.mAmcd.equals("0") && m_curShopItem.mCmcd.equals("0") &&
					m_curShopItem.mLmcd1.equals("0") && m_curShopItem.mLmcd2.equals("0") &&
					m_curShopItem.mLmcd3.equals("0") && m_curShopItem.mLmcd4.equals("0")) {
				boolean bInstalled = sptDatabase.checkThemeExists(m_curShopItem.mID);
				if (!bInstalled) {
					showDialog(DIALOG_SELECT_STORAGE);
				} else {
					showDialog(DIALOG_ALREADY_EXIST);
				}
			} else {
				showDialog(DIALOG_SELECT_MARKET);
			}
			break;
		case R.id.arrow_left:
			drawPreItem();
			// setSelection moves the gallery, which fires onItemSelected to update m_curShopItem
			// and the arrows.
			mGallery.setSelection(m_curPosition);
			break;
		case R.id.arrow_right:
			drawNextItem();
			mGallery.setSelection(m_curPosition);
			break;
		}
	}
	
	/**
	 * Always returns true right away. The apply itself runs in ApplyTask, which finishes this
	 * activity when it completes.
	 */
	public boolean applyCurrentTheme() {
		ApplyTask applyTask = new ApplyTask(this);
		applyTask.execute(new String[] { m_curShopItem.mID });
		return true;
	}
    
    private void downloadPreview()
	{
		// The preview is stored as <id>.png in the preview cache directory, the same path that
		// getBitImageIcon reads.
		IA_StorePath storePath = new IA_StorePath();
		storePath.fileName = m_curShopItem.mID;
		storePath.fileExt = "png";
		storePath.filePath = "/data/data/com.skt.sptagentgl/cache/preview/";
		
		// IDs that would resolve outside the preview directory are skipped without a download.
		if (!isInsideDir(storePath.filePath, storePath.fileName + "." + storePath.fileExt))
			return;
		
		// Stops any earlier preview download, so at most one preview task runs and the loading
		// dialog is not stacked.
		cancelDownloaderPreview(null);
		mPreviewDownloaderTask = new PreviewDownloaderTask(storePath);
		mPreviewDownloaderTask.execute(new String[]{m_curShopItem.mPreviewURL});
	}
    
    private void downloadTheme(String path)
	{
		IA_StorePath storePath = new IA_StorePath();
		storePath.fileName = m_curShopItem.mID;
		storePath.fileExt = "thm";
		storePath.filePath = "/data/data/com.skt.sptagentgl/cache/themefiles/";
		// path is the storage root chosen in the storage dialog. The theme is later unpacked into
		// <root><id>/.
		storePath.unzipPath = path +m_curShopItem.mID + "/";
		
		// Both the package file and the unpack directory must resolve inside their parent
		// directories. Otherwise the download is refused with a failure toast.
		if (!isInsideDir(storePath.filePath, storePath.fileName + "." + storePath.fileExt)
				|| !isInsideDir(path, m_curShopItem.mID)) {
			Toast.makeText(getApplicationContext(), getString(R.string.toast_download_fail), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Silently stops an earlier running theme download before the new one starts.
		cancelDownloadTheme(null);
		mThemeDownloaderTask = new ThemeDownloaderTask(storePath);
		mThemeDownloaderTask.execute(new String[]{m_curShopItem.mThemeURL});
	}
    
    /**
     * Resolves both paths canonically and requires the target to start with the base followed by a
     * separator. For dir "/x/preview" and name "../preview2/a", the target is "/x/preview2/a",
     * which does not start with "/x/preview/", so the result is false. Adding the separator also
     * stops a sibling directory that shares the prefix from passing. IOException yields false.
     */
    private static boolean isInsideDir(String dir, String name) {
    	try {
    		File base = new File(dir).getCanonicalFile();
    		File target = new File(base, name).getCanonicalFile();
    		return target.getPath().startsWith(base.getPath() + File.separator);
    	} catch (IOException e) {
    		return false;
    	}
    }
    
    private void installTheme(IA_StorePath storePath)
    {
	    // Called from ThemeDownloaderTask.onPostExecute only after a successful download. It
	    // reuses the same storePath, so the installer finds the file that was just written.
	    mThemeInstallerTask = new ThemeInstallerTask(storePath);
	    mThemeInstallerTask.execute();
   }
    
   private void cancelDownloaderPreview(String msg) {
	   	// Only a RUNNING task is cancelled. A PENDING or FINISHED task, or none at all, is left
	   	// alone, and msg may be null to skip the toast.
	   	if(mPreviewDownloaderTask != null && mPreviewDownloaderTask.getStatus() == AsyncTask.Status.RUNNING){
	   		mPreviewDownloaderTask.cancel(msg);
        }
    }
    
    private void cancelDownloadTheme(String msg) {
	   	if(mThemeDownloaderTask != null && mThemeDownloaderTask.getStatus() == AsyncTask.Status.RUNNING){
	   		mThemeDownloaderTask.cancel(msg);
	   	}
    }  
  
    private void cancelInstallerTheme(String msg) {
	   	if(mThemeInstallerTask != null && mThemeInstallerTask.getStatus() == AsyncTask.Status.RUNNING){
	   		mThemeInstallerTask.cancel(msg);
	   	}
    }  
    
    
    private void showDetailInfo(){
		// These fields feed the detail dialog. onCreateDialog reads them the first time and
		// onPrepareDialog every time, because showDialog reuses the cached dialog.
		if (m_curShopItem != null) {
			m_titleString = m_curShopItem.mName;
			m_detailInfo = m_curShopItem.mInfo;
		} else {
			m_titleString = "Error!";
			m_detailInfo = getString(R.string.shop_detail_error);
		}
		
		showDialog(DIALOG_DETAILEDINFO);
	}
    
    @Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			// The cached dialog keeps its first title and message, so both are refreshed here from
			// the fields showDetailInfo just set.
			case DIALOG_DETAILEDINFO:
				((AlertDialog)dialog).setMessage(m_detailInfo);
				((AlertDialog)dialog).setTitle(m_titleString);
				break;
			case DIALOG_SELECT_STORAGE:
				// The two storage views are looked up again on each show, and the apply handler in
				// onCreateDialog depends on these fields being set here first.
				m_internal = (CheckedTextView)dialog.findViewById(R.id.theme_storage_internal);
				SpannableStringBuilder internalText = new SpannableStringBuilder();
				// The trailing spaces and newline push the free-space text onto its own line, and
				// the 15-pixel span makes it smaller. Free space is read fresh on every show.
				SpannableString text1 = new SpannableString(getString(R.string.theme_storage_internal) + "                    \n");
				internalText.append(text1);
				
				String text2 = getString(R.string.theme_storage_residual_memory) + "(" + SPT_Util.formatSize(SPT_Util.getAvailableInternalMemorySize()) + ")";
				SpannableString text4 = new SpannableString(text2);
				text4.setSpan(new AbsoluteSizeSpan(15), 0, text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				internalText.append(text4);
				
				m_internal.setText(internalText);
				// The two click listeners make the views behave as a radio pair: checking one
				// unchecks the other.
				m_internal.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						m_internal.setChecked(true);
						m_external.setChecked(false);
					}
				});
				
				m_external = (CheckedTextView)dialog.findViewById(R.id.theme_storage_external);
				SpannableStringBuilder externalText = new SpannableStringBuilder();
				SpannableString text5 = new SpannableString(getString(R.string.theme_storage_external) + "                     \n");
				externalText.append(text5);
				
				String text6 = getString(R.string.theme_storage_residual_memory) + "(" + SPT_Util.formatSize(SPT_Util.getAvailableExternalMemorySize()) + ")";
				SpannableString text7 = new SpannableString(text6);
				text7.setSpan(new AbsoluteSizeSpan(15), 0, text6.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				externalText.append(text7);
				
				m_external.setText(externalText);
				m_external.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						m_internal.setChecked(false);
						m_external.setChecked(true);
					}
				});
				
				// Resets the flag, then changedRadioButton picks the default selection and
				// disables any storage that is too small or absent.
				mbIsStorageChecked = false;
				changedRadioButton();
			    
				break;
		}
	}
    
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DIALOG_DETAILEDINFO:
				dialog = new AlertDialog.Builder(this)
							.setTitle(m_titleString)
							.setMessage(m_detailInfo)
							.setOnKeyListener(new DialogInterface.OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									// Returning true consumes the menu key while the dialog is
									// open. Every other key keeps its default handling.
									if (keyCode == KeyEvent.KEYCODE_MENU) {
										return true;
									}
									return false;
								}
							})
							.create();
				break;
			case DIALOG_ALREADY_EXIST:

				dialog = new AlertDialog.Builder(this)
							.setMessage(getString(R.string.shop_theme_exist))
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							})
							.setOnKeyListener(new DialogInterface.OnKeyListener() {
								
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode,
										KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_MENU) {
										return true;
									}
									return false;
								}
							})
							.create();
				break;
			case DIALOG_APPLY:
				dialog = new CustomDialogStyle2.Builder(this)
					.setTitle(getString(R.string.shop_down_complete_title))
					.setMessage(getString(R.string.shop_down_complete))
					.setMessage2(getString(R.string.shop_down_complete2))
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Yes applies the theme that was just installed. No simply closes the
							// dialog.
							applyCurrentTheme();						
						}
					})
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							return;
						}
					})
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_MENU) {
								return true;
							}
							return false;
						
						}
					})
					.create();
		
				break;
			case DIALOG_SELECT_STORAGE:
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View checkEntryView = inflater.inflate(R.layout.storage_select_dialog2, null);
				dialog = new CustomDialogStyle3.Builder(this)
							.setTitle(R.string.theme_storage_save_title)
							.setContentView(checkEntryView)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									// Chooses the storage root for the package from the checked
									// view: the external card path when external is checked,
									// otherwise the app's private directory.
									if(m_external.isChecked()) {
										downloadTheme("/sdcard/smarthome/.packages/");
									} else {
										downloadTheme("/data/data/com.skt.sptagentgl/smarthome/.packages/");
									}
								}
							})
							.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									
								}
							})
							.setOnKeyListener(new DialogInterface.OnKeyListener() {
								
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode,
										KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_MENU) {
										return true;
									}
									return false;
								
								}
							})
						.create();
				
				break;
			case DIALOG_SELECT_MARKET:
				// A new SelectMarketMenu builds its list from m_curShopItem. cleanup removes this
				// dialog after each use, so the next showDialog rebuilds it for whichever item is
				// then current.
				dialog = (new SelectMarketMenu()).createDialog();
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
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Adds a single item whose id, MENU_ITEM1, onOptionsItemSelected handles.
		MenuItem menuItem = menu.add(0, MENU_ITEM1, 1, getString(R.string.optionmenu_detailinfo));
		menuItem.setIcon( getResources().getDrawable(R.drawable.menu_icon_02));
		
		return true;
	}
    
    public class ImageAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private Context mContext;
		
		private TextView mPriceText;
		class ViewHolder {
			ImageView detailImage;
		}
		
		public ImageAdapter(Context c) {
			mContext = c;
			mInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			// The gallery has one page per shop item. getItem and getItemId both return the
			// position itself.
			return m_shopItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			System.gc();
			// Recycles inflated views through the ViewHolder tag, so the image view is looked up
			// only once per view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cuki_detail_image_view, parent, false);
				
				holder = new ViewHolder();
				holder.detailImage = (ImageView)convertView.findViewById(R.id.shop_detail_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			Bitmap bitmap = null;
			SPT_ShopItem shopItem = m_shopItems.get(position);
			// The bitmap stays null until the preview exists on disk. The preview task's
			// notifyDataSetChanged brings this back with the image.
			if (shopItem != null)
			    bitmap = getBitImageIcon(shopItem.mID);
			
			holder.detailImage.setImageBitmap(bitmap);
			
			// Price and star views belong to the activity, not to the item view, so only the
			// selected item writes them; onItemSelected rebinds the item it selects.
			if(position != mGallery.getSelectedItemPosition())
				return convertView;
			mPriceText = (TextView) SPTShopThemeDetailedView.this.findViewById(R.id.theme_price);
            
			String price;
        	// Strips everything but digits before testing the price. "1,200" becomes "1200", which
        	// is greater than 0, so the original text is shown. "0" or a price with no digits
        	// shows "Free". A digit run too long for an int throws NumberFormatException.
        	price = shopItem.mPrice.replaceAll("[^\\d]", "");
        	
        	if(price.length() > 0 && Integer.valueOf(price) > 0){
        		mPriceText.setText(shopItem.mPrice);
        	} else {
        		mPriceText.setText("Free");
        	}
        	
        	// Lights the first mPopularity stars and dims the rest. A popularity of 3 gives three
        	// lit stars and two dim ones, and 0 dims all five.
        	for(int i=0;i<5;i++)
            {
            	if(shopItem.mPopularity !=0)
            	{
            		if(i < shopItem.mPopularity)
            			mStarImageView.get(i).setImageResource(R.drawable.shop_detail_star_sel);
            		else
            			mStarImageView.get(i).setImageResource(R.drawable.shop_detail_star_non);
            	}
            	else
            	{
            		mStarImageView.get(i).setImageResource(R.drawable.shop_detail_star_non);
            	}
            		
            }
            // A theme already present in the database overrides the price with "Purchased".
            if(sptDatabase.checkThemeExists(shopItem.mID)){
            	mPriceText.setText("Purchased");
            }
	        
			return convertView;
		}
		
		private Bitmap getBitImageIcon(String themeID) {
			Bitmap bitmap = null;
			BitmapFactory.Options option;
			
			String path = "/data/data/com.skt.sptagentgl/cache/preview/"  + themeID +".png";
			File f = new File(path);
			if(f.exists()){
				option = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half width and half height, a quarter of the pixels.
				// inPurgeable lets the system reclaim the pixel memory. The result is null when
				// the file is absent or cannot be decoded.
				option.inSampleSize = 2;
				option.inPurgeable = true;
				option.inDither = true;
				bitmap = BitmapFactory.decodeFile(path, option);
			}
			
			return bitmap;
		}	
   }
    
    //download AsyncTask
    public class PreviewDownloaderTask extends AsyncTask<String, Integer, Boolean> 
    {
    	private final int REQUEST_TIMEOUT = 3000;
    	private IA_StorePath mStorePath;
    	
    	PreviewDownloaderTask(IA_StorePath storePath) 
    	{
    		mStorePath = storePath;
        }
    	
    	@Override
    	protected void onPreExecute() {
    		// Makes sure the cache directory exists before doInBackground opens a file in it, then
    		// holds the screen on and shows the loading dialog until release.
    		SPT_Util.makeDir("/data/data/com.skt.sptagentgl/cache/preview/");
    		if(!mbIsScreenOn)
    		{
    			wl.acquire();
    			mbIsScreenOn = true;
    		}
    		
    		showDialog(DIALOG_PREVIEW_LOADING);
        }
    	
    	 @Override
		protected Boolean doInBackground(String...params) 
    	 {
    		try
    		{
    			int contentsLength;
    			int available;
    			int offset;
    			int bytesRead;
    			byte[] buffer;
    			URL url = new URL(params[0]);
    			
        		// Connect and read each time out after 3000 ms.
        		HttpURLConnection http = (HttpURLConnection) url.openConnection();
        		http.setConnectTimeout(REQUEST_TIMEOUT);
    			http.setReadTimeout(REQUEST_TIMEOUT);
        		http.setUseCaches(false);
        		
        		contentsLength = http.getContentLength();
        		InputStream in = http.getInputStream();
        		FileOutputStream out = new FileOutputStream(mStorePath.getFullPath()); 
        		offset = 0;
        		
        		// The copy stops once the byte count reaches the length the server declared, or at
        		// the end of the stream when none is declared. The read waits for data and throws on
        		// a stall (read timeout); an end before the declared length fails the download.
        		while(contentsLength < 0 || offset < contentsLength)
        		{
        			// Each read uses a buffer of at least 4096 bytes, or larger when more bytes
        			// are already waiting. When available() returns 0, the buffer is 4096 bytes.
        			available = Math.max(in.available(), 4096);
        			
        			buffer = new byte[available];
        			if((bytesRead = in.read(buffer)) == -1)
        	        	break;
        			offset += bytesRead;
        			
        			out.write(buffer, 0, bytesRead);
    			}
        		if(offset < contentsLength)
        			throw new IOException("Only read "+offset+" bytes; Expected "+contentsLength+" bytes");
        		
        		in.close();
    			http.disconnect();
    			out.flush();
    			out.close();
    			
        		System.gc();
    		}
    		catch(Exception e)
    		{
    			// Any failure deletes the partial file. onItemSelected then finds no file and
    			// retries the next time this item is selected.
    			File f = new File(mStorePath.getFullPath());
    			if(f.exists())
    				f.delete();
    			
    			System.gc();
    			return false;
    		}
    		return true;
 	    }
    	
    	@Override
    	protected void onPostExecute(Boolean result){
    		
			// The gallery is refreshed whether or not the download succeeded. It shows the new
			// image, or stays empty if no file was written.
			ImageAdapter ia = (ImageAdapter) mGallery.getAdapter();
			ia.notifyDataSetChanged();
       		release();
   		}
    	
    	/**
    	 * Shared by onPostExecute and cancel. A dialog that is already gone only produces a logged
    	 * exception.
    	 */
    	private void release() {
    		try{
    			dismissDialog(DIALOG_PREVIEW_LOADING);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		
    		if(mbIsScreenOn)
    		{
    			wl.release();
    			mbIsScreenOn = false;
    		}
    	}
    	
    	public void cancel(String msg) {
        	// cancel(true) interrupts the worker. AsyncTask then skips onPostExecute, so release
        	// is called here directly to close the dialog and the wake lock.
        	super.cancel(true);
        	
        	if(msg != null)
        		Toast.makeText(SPTShopThemeDetailedView.this,msg,Toast.LENGTH_SHORT).show();
        	
            System.gc();
            
        	release();
        }
    }
    
    public class ThemeDownloaderTask extends AsyncTask<String, Integer, Boolean> 
    {
    	private final int REQUEST_TIMEOUT = 3000;
    	private IA_StorePath mStorePath;
    	/**
    	 * CustomProgressDialog2 is shown from onPreExecute. Its builder's progress bar is sized to
    	 * the content length and advanced by the copy loop.
    	 */
    	public CustomProgressDialog2 mProgress;
    	private CustomProgressDialog2.Builder dialogBuilder;
    	
    	ThemeDownloaderTask(IA_StorePath storePath) 
    	{
    		mStorePath = storePath;
        }
     
    	@Override
    	protected void onPreExecute() {
    		SPT_Util.makeDir("/data/data/com.skt.sptagentgl/cache/themefiles/");
    		
    		if(!mbIsScreenOn)
    		{
    			wl.acquire();
    			mbIsScreenOn = true;
    		}
    		
			dialogBuilder = new CustomProgressDialog2.Builder(SPTShopThemeDetailedView.this);
			mProgress = dialogBuilder
				.setTitle(getString(R.string.shop_theme_down))
				.create();
			mProgress.show();
			
        }
    	
    	 @Override
		protected Boolean doInBackground(String...params) 
    	 {  		
    		try
    		{
    			int contentsLength;
    			int available;
    			int offset;
    			int bytesRead;
    			byte[] buffer;
    			InputStream in;
    			URL url = null;
    			HttpURLConnection http;
    			FileOutputStream out;
    			
    			// The server must authorise this item through requestAuth, with a result of 1,
    			// before any download. Any other value returns false, and onPostExecute shows the
    			// failure toast.
    			if(sptProtocol.requestAuth(m_curShopItem.mID, m_curShopItem.mMCat, m_curShopItem.mSCat, m_curShopItem.mMarket, m_curShopItem.mThemeVersion) != 1)
    				return false;
            	
    			url = new URL(params[0]);
        		http = (HttpURLConnection) url.openConnection();
        		http.setConnectTimeout(REQUEST_TIMEOUT);
    			http.setReadTimeout(REQUEST_TIMEOUT);
        		http.setUseCaches(false);
        		
        		contentsLength = http.getContentLength();
        		in = http.getInputStream();
        		out = new FileOutputStream(mStorePath.getFullPath());
        		// The bar's maximum is the declared content length, and the bar advances by bytes
        		// written. On a 2,000,000-byte file, 500,000 bytes show as a quarter.
        		dialogBuilder.progressBar.setMax(contentsLength);
        		offset = 0;
        		
        		// As in the preview: a stall throws (read timeout), an early end fails, and a
        		// cancel stops the copy.
        		while(!isCancelled() && (contentsLength < 0 || offset < contentsLength))
        		{
        			available = Math.max(in.available(), 4096);
        			
        			buffer = new byte[available];
        			if((bytesRead = in.read(buffer)) == -1)
        	        	break;
        			offset += bytesRead;
        			dialogBuilder.progressBar.setProgress(offset);
        			dialogBuilder.setProgress();
        			out.write(buffer, 0, bytesRead);
    			}
        		// A cancelled copy is also turned into an IOException, so the catch below deletes
        		// the partial package, just as it does for a short read.
        		if(isCancelled() || offset < contentsLength)
        			throw new IOException("Only read "+offset+" bytes; Expected "+contentsLength+" bytes");
        		
    			in.close();
    			http.disconnect();
    			out.flush();
    			out.close();
    			
        		System.gc();
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    			File f = new File(mStorePath.getFullPath());
    			if(f.exists())
    				f.delete();
    			
    			System.gc();
    			return false;
    		}
    		return true;
 	    }
    	
    	@Override
    	protected void onPostExecute(Boolean result){
    		// Success hands the same storePath to the installer. Failure shows a toast and no
    		// install starts.
    		if(result)
    			installTheme(mStorePath);
    		else
    			Toast.makeText(getApplicationContext(), getString(R.string.toast_download_fail), Toast.LENGTH_SHORT).show();
   		
       		release();
   		}
    	
    	private void release() {
    		try{
    			if(mProgress != null)
    				mProgress.dismiss();
    		}catch(Exception e){
    		}
    		
    		if(mbIsScreenOn)
    		{
    			wl.release();
    			mbIsScreenOn = false;
    		}
    	}
    	
    	/**
    	 * Like the preview task, cancel(true) prevents onPostExecute, so the progress dialog and
    	 * wake lock are released here. The partial file is removed by the catch in doInBackground
    	 * once the loop sees isCancelled.
    	 */
    	public void cancel(String msg) {
        	super.cancel(true);
        	
        	if(msg != null)
        		Toast.makeText(SPTShopThemeDetailedView.this,msg,Toast.LENGTH_SHORT).show();
        	
            System.gc();
            
        	release();
        }
    }
    
    public class ThemeInstallerTask extends AsyncTask<Void, Void, Boolean> 
    {
    	private IA_StorePath mStorePath;
    	private ProgressDialog mProgress;
    	
    	ThemeInstallerTask(IA_StorePath storePath) 
    	{
    		mStorePath = storePath;
        }
    	
    	@Override
    	protected void onPreExecute() {
    		if(!mbIsScreenOn)
    		{
    			wl.acquire();
    			mbIsScreenOn = true;
    		}
    		
    		mProgress = new ProgressDialog(SPTShopThemeDetailedView.this); 
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setMessage(getString(R.string.shop_theme_install));
			// Back cancels the install with the apply-failed toast. Menu is consumed. Other keys
			// keep their defaults.
			mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean bIgnoreKey = false; 
					
					if(keyCode == KeyEvent.KEYCODE_MENU) {
						bIgnoreKey = true;
					} else if(keyCode == KeyEvent.KEYCODE_BACK) {
						cancelInstallerTheme(getString(R.string.toast_apply_fail));
					}
					
					return bIgnoreKey;
				}
			});
			mProgress.show();
        }
    	
    	 @Override
		protected Boolean doInBackground(Void...params) 
    	 {
    		boolean bSuccess = false;
    		
    		String unzipDir;
    		String pkgPath = mStorePath.getFullPath();
    		File f = new File(pkgPath);
    		// Only an existing package is unpacked, into unzipPath. The finally block deletes the
    		// package file whether the unpack succeeded or threw. A missing file returns false.
    		if(f.exists()) {
    			try {
    				unzipDir = mStorePath.unzipPath;
    				SPT_Util.makeDir(unzipDir);
    				SPT_Comperss.unZip(pkgPath, unzipDir);
    				bSuccess = true;
    			} catch (Exception e) {
    				bSuccess = false;
    			} finally {
					f.delete();
    			}
    		}
    		
    		return bSuccess;
 	    }
    	
    	@Override
    	protected void onPostExecute(Boolean result){
       		if (result) {
       			try {
       				// Records the installed theme through mInstaller. If the database now holds
       				// exactly one theme, it is applied without asking; otherwise DIALOG_APPLY asks
       				// the user. An exception here is only printed, and RESULT_OK is still set
       				// below.
       				mInstaller.onThemeInstalled(mStorePath.unzipPath, m_curShopItem);
       				if(sptDatabase.getThemeCount() == 1) {
           				applyCurrentTheme();
           			} else {
           				showDialog(DIALOG_APPLY);
           			}
				} catch (Exception e) {
					e.printStackTrace();
				}
   				
       			Intent in=new Intent();
   				// RESULT_OK tells the launching screen that a theme was installed, even though it
   				// has not been applied yet.
   				setResult(Activity.RESULT_OK, in);
       		} else {
       			Toast.makeText(getApplicationContext(), getString(R.string.toast_apply_fail), Toast.LENGTH_SHORT).show();
       		}
       		release();
   		}
    	
    	private void release() {
    		try{
    			if(mProgress != null)
    				mProgress.dismiss();
    		}catch(Exception e){
    		}
    		
    		if(mbIsScreenOn)
    		{
    			wl.release();
    			mbIsScreenOn = false;
    		}
    	}
    	
    	/**
    	 * Besides the toast and release, cancel deletes the package file, since doInBackground's
    	 * finally block may not have run yet.
    	 */
    	public void cancel(String msg) {
        	super.cancel(true);
        	
        	if(msg != null)
        		Toast.makeText(SPTShopThemeDetailedView.this,msg,Toast.LENGTH_SHORT).show();
        	
        	String pkgPath = mStorePath.getFullPath();
    		File f = new File(pkgPath);
    		if(f.exists()) {
    			f.delete();
    		}
    		
            System.gc();
            
        	release();
        }
    }
    
    private void registerIntentReceivers() {
		IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is kept in a field so that onCreate can set its baseline and onDestroy can
		// unregister it.
		mNetworkReceiver  = new ConnReceiver();
		registerReceiver(mNetworkReceiver, networkFilter);
	}

	private void unregisterIntentReceivers() {
		if(mNetworkReceiver != null)
			unregisterReceiver(mNetworkReceiver);
	}
	
	public class ConnReceiver extends BroadcastReceiver {
		/**
		 * Network types as compared in onReceive: none, mobile or wifi.
		 */
		protected final int NET_NONE   = 0;
		protected final int NET_MOBILE = 1;
		protected final int NET_WIFI   = 2;
			
		/**
		 * The last type recorded by setNetConnectType. Only this field tells onReceive whether the
		 * type has changed.
		 */
		private int mNetConnType = NET_NONE;
		
		public int getNetConnectType(Context context) {
			int netType = NET_NONE;
			
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			// Wifi wins when both networks report connected.
			// A device without wifi or a mobile radio has no info for that type (null).
			if(wifi != null && wifi.isConnected()) {
				netType = NET_WIFI;
			} else if(mobile != null && mobile.isConnected()) {
				netType = NET_MOBILE;
			}
			
			return netType;  
		}

		public int getOldNetConnectType() {
			return mNetConnType;
		}
		
		public void setNetConnectType(Context context) {
			mNetConnType = getNetConnectType(context);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A change in either direction cancels a running theme download, not just a loss of
			// connection. Going from wifi to mobile also cancels, and the new type becomes the
			// baseline for later broadcasts.
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				int oldNetConnType = getOldNetConnectType();
				int curNetConnType = getNetConnectType(context);
				if(oldNetConnType != curNetConnType){
					setNetConnectType(context);
					cancelDownloadTheme(getString(R.string.toast_download_disconnect));
				}
			}
		}
	}
	
	public void changedRadioButton() {
		// Defaults to internal storage with both options enabled, then removes options one at a
		// time. External is disabled when external memory is unavailable.
		m_internal.setChecked(true);		
		m_internal.setEnabled(true);
		m_external.setEnabled(true);
		m_external.setChecked(false);
		
		if(!SPT_Util.externalMemoryAvailable()) {
			m_external.setEnabled(false);
			m_external.setChecked(false);
		}
		
		// Requires three times mSize × 1024. An mSize of "500" needs 1,536,000 bytes. A
		// non-numeric mSize throws NumberFormatException.
		long requiredSize = Integer.parseInt(m_curShopItem.mSize)*1024 * 3L;
		// If internal space is too small, the choice moves to external. The external check that
		// follows can still disable it, leaving neither option checked.
		if(requiredSize > SPT_Util.getAvailableInternalMemorySize()) {
			m_internal.setEnabled(false);
			m_internal.setChecked(false);
			m_external.setEnabled(true);
			m_external.setChecked(true);
		}
		
		if(requiredSize > SPT_Util.getAvailableExternalMemorySize()) {
			m_external.setEnabled(false);
			m_external.setChecked(false);
		}
		
		// Both options disabled means there is nowhere to store the theme, and the flag records
		// that.
		if(!m_internal.isEnabled() && !m_external.isEnabled()){
			mbIsStorageChecked = true;
		}
	}

	/**
	 * Builds and handles the market picker for m_curShopItem. Choosing an entry or cancelling both
	 * end in cleanup.
	 */
	private class SelectMarketMenu implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
		
		private AddMarketAdapter mAdapter;

		public Dialog createDialog() {
			mAdapter = new AddMarketAdapter(SPTShopThemeDetailedView.this);
			AlertDialog.Builder builder = new AlertDialog.Builder(SPTShopThemeDetailedView.this);
			builder.setTitle(getString(R.string.title_select_market));
			builder.setAdapter(mAdapter, this);
			builder.setInverseBackgroundForced(true);
			AlertDialog dialog = builder.create();
			dialog.setOnCancelListener(this);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean bIgnoreKey = false; 
					
					if(keyCode == KeyEvent.KEYCODE_MENU) {
						bIgnoreKey = true;
					}
					
					return bIgnoreKey;
				}
			});
			
			return dialog;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The toast is shown before the launch attempt, so it appears even when no activity
			// handles the intent.
			Toast.makeText(SPTShopThemeDetailedView.this, getResources().getString(R.string.toast_gomarket), Toast.LENGTH_SHORT).show();
			AddMarketAdapter.MarketItem item = (AddMarketAdapter.MarketItem) mAdapter.getItem(which);
			try{
				// marketType is 1 when the adapter used mAmcd, otherwise the value that
				// sptProtocol.getMarket returned.
				switch(item.marketType)
				{
				// 구글 마켓
				case 1:
					{
						Uri uri = Uri.parse("market://details?id=" + m_curShopItem.mAmcd);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					break;
				// T 스토어
				case 2:
					{
						PackageManager pm = getPackageManager();
						if (pm != null) {
							Intent intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
							if (intent != null) {
								// The product id is mCmcd with "OA" replaced by "00", so "OA12345"
								// becomes "0012345". When the store app has a launch intent, it is
								// reused with an explicit class, action and a
								// "PRODUCT_VIEW/<id>/1" byte extra. When it has none, the store's
								// website opens in a browser instead.
								String strPid = m_curShopItem.mCmcd.replace("OA", "00");
								String strGrade = "1";
								String strMsg = "PRODUCT_VIEW/" + strPid + "/" + strGrade;
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
								intent.setAction("COLLAB_ACTION");
								intent.putExtra("com.skt.skaf.COL.URI", strMsg.getBytes());
								intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
								startActivity(intent);
							} else {
								Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.tstore.co.kr"));
								webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(webIntent);
							}
						}
					}
					
					break;
				// AU 마켓
				case 3:
					{
						Uri uri = Uri.parse("auonemkt://details?id=" + m_curShopItem.mCmcd);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					break;
				// J 스토어
				case 4:
					{
						PackageManager pm = getPackageManager();
						if (pm != null) {
							Intent intent = pm.getLaunchIntentForPackage("com.qiip.store");
							if (intent != null) {
								// Same pattern as market type 2, but the product id is mLmcd1 used
								// as-is and the message has no grade: "PRODUCT_VIEW/<id>/".
								String strPid = m_curShopItem.mLmcd1;
								String strMsg = "PRODUCT_VIEW/" + strPid + "/";
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.setClassName("com.qiip.store", "com.qiip.store.StoreApp");
								intent.setAction("COLLAB_ACTION");
								intent.putExtra("com.qiip.store.COL.URI", strMsg.getBytes());
								intent.putExtra("com.qiip.store.COL.REQUESTER", "StoreApp");
								
								startActivity(intent);
							} else {
								Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.qiip.jp"));
								webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(webIntent);
							}
						}
					}
					break;
				// Whoopy
				case 5:
					{
						PackageManager pm = getPackageManager();
						if (pm != null) {
							Intent intent = pm.getLaunchIntentForPackage("com.ep.store");
							if (intent != null) {
								// Same pattern as market type 4, aimed at a different store
								// package.
								String strPid = m_curShopItem.mLmcd1;
								String strMsg = "PRODUCT_VIEW/" + strPid + "/";
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.setClassName("com.ep.store", "com.ep.store.StoreApp");
								intent.setAction("COLLAB_ACTION");
								intent.putExtra("com.ep.store.COL.URI", strMsg.getBytes());
								intent.putExtra("com.ep.store.COL.REQUESTER", "StoreApp");
								
								startActivity(intent);
							} else {
								Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.whoopy.tw"));
								webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(webIntent);
							}
						}
					}
					
					break;
				// Lenovo
				case 6: 
					{
						PackageManager pm = getPackageManager();
						if (pm != null) {
							// The launch intent is used only as a presence test. When it exists, a
							// new VIEW intent with an appinfo URI built from mLmcd1 is started
							// instead.
							Intent intent = pm.getLaunchIntentForPackage("com.lenovo.leos.appstore");
							if (intent != null) {
								String strPid = m_curShopItem.mLmcd1;
								Uri uri = Uri.parse("leapp://ptn/appinfo.do?service=ptn&packagename=" + strPid);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} else {
								intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}
					}
					break;
				// Samsung Apps
				case 7:
					{
						Uri uri = Uri.parse("samsungapps://ProductDetail/" + m_curShopItem.mCmcd);
						Intent intent = new Intent();
						intent.setData(uri);
						intent.addFlags(0x14000032);
						startActivity(intent);
					}
					
					break;
				default:
					break;
				}
			} catch(ActivityNotFoundException anfe) {
				// If no activity can take the intent, a long toast names the chosen market.
				Toast.makeText(SPTAgentGL.getInstance(), SPTAgentGL.getInstance().getString(R.string.toast_not_found_activity)+ "(" +item.marketName+")", Toast.LENGTH_LONG).show();
			}
			
			cleanup();
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			cleanup();
		}

		/**
		 * removeDialog drops the cached picker, so the next showDialog(DIALOG_SELECT_MARKET) calls
		 * createDialog again for the current item. An IllegalArgumentException, raised for a
		 * dialog that was never created, is ignored.
		 */
		private void cleanup() {
			try {
                removeDialog(DIALOG_SELECT_MARKET);
            } catch (IllegalArgumentException e) {
                // no matter.
            }
			try {
                removeDialog(DIALOG_PREVIEW_LOADING);
            } catch (IllegalArgumentException e) {
                // no matter.
            }
		}
	}

	private class AddMarketAdapter extends BaseAdapter {
		private final ArrayList<MarketItem> mItems = new ArrayList<MarketItem>();
		private final LayoutInflater mInflater;

		public AddMarketAdapter(Context context) {
			this.mInflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			// Adds at most one entry. When mCmcd is nonzero, the device's market from sptProtocol
			// decides the entry, and an unrecognised market leaves the list empty. Otherwise a
			// nonzero mAmcd adds type 1. Only mCmcd and mAmcd are checked, so an item with only
			// mLmcd codes set gets an empty list.
			Resources res = context.getResources();
			String tAmcd = m_curShopItem.mAmcd;
			if(!m_curShopItem.mCmcd.equals("0"))
			{
				char marketChar = sptProtocol.getMarketChar();
				int market = sptProtocol.getMarket(marketChar);
				// the market code doubles as the market type handled in SelectMarketMenu
				switch(market){
					case 2:
						mItems.add(new MarketItem(
								res.getString(R.string.market_tstore),
								res.getDrawable(R.drawable.ic_market_tstore),
								market));
						break;
					case 3:
						mItems.add(new MarketItem(
								res.getString(R.string.market_au),
								res.getDrawable(R.drawable.ic_market_au),
								market));
						break;
					case 4:
						mItems.add(new MarketItem(
								res.getString(R.string.market_jstore),
								res.getDrawable(R.drawable.ic_market_jstore),
								market));
						break;
					case 5:
						mItems.add(new MarketItem(
								res.getString(R.string.market_whoopy),
								res.getDrawable(R.drawable.ic_market_whoopy),
								market));
						break;
					case 6:
						mItems.add(new MarketItem(
								res.getString(R.string.market_lenovo),
								res.getDrawable(R.drawable.ic_market_lenovo),
								market));
						break;
					case 7:
						mItems.add(new MarketItem(
								res.getString(R.string.market_samsungapps),
								res.getDrawable(R.drawable.ic_market_samsungapps),
								market));
						break;
					default:
						break;
				}
			}
			else if(!tAmcd.equals("0"))
			{
				mItems.add(new MarketItem(
						res.getString(R.string.market_google),
						res.getDrawable(R.drawable.ic_market_google),
						1));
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MarketItem item = (MarketItem) getItem(position);

			if (convertView == null) {
				// The add_list_item layout's root must be a TextView, because the view is cast to
				// one below.
				convertView = mInflater.inflate(R.layout.add_list_item, parent, false);
			}

			TextView textView = (TextView) convertView;
			textView.setTag(item);
			textView.setText(item.marketName);
			textView.setCompoundDrawablesWithIntrinsicBounds(item.marketIcon, null, null, null);

			return convertView;
		}

		/**
		 * An immutable row: the label and icon to display, plus the type that
		 * SelectMarketMenu.onClick switches on.
		 */
		public class MarketItem {
			public final String marketName;
			public final Drawable marketIcon;
			public final int marketType;

			public MarketItem(String marketName, Drawable marketIcon, int marketType) {
				this.marketName = marketName;
				this.marketIcon = marketIcon;
				this.marketType = marketType;
			}
		}
	}
	
	public class ApplyTask extends AsyncTask<String, Void, Integer> {
		
		private ProgressDialog mProgress;
		private Context mContext;
		
		public ApplyTask(Context context) {
			this.mContext = context;
		}
		
		@Override
		protected void onPreExecute() {
			// The apply path takes the same shared wake lock as the other tasks, so an apply
			// started straight from the installer keeps the screen on.
			if(!mbIsScreenOn)
			{
				wl.acquire();
				mbIsScreenOn = true;
			}
			mProgress = new ProgressDialog(mContext);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setMessage(getString(R.string.pdialog_msg_apply));
			mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean bIgnoreKey = false; 
					
					if(keyCode == KeyEvent.KEYCODE_MENU) {
						bIgnoreKey = true;
					}
					
					return bIgnoreKey;
				}
			});
			mProgress.show();
		}

		@Override
		protected Integer doInBackground(String... themeID) {
			// Stores the chosen theme, reads back its main category for onPostExecute, and updates
			// the lock screen image when the agent instance exists.
			sptDatabase.setTheme(themeID[0]);
			int mCat = sptDatabase.getThemeMcat(themeID[0]);
			
			SPTAgentGL agentgl = SPTAgentGL.getInstance();
			if (agentgl!=null) {
				agentgl.setLockscreenImage(themeID[0]);
			}
			
			return mCat;
		}

		@Override
		protected void onPostExecute(Integer mCat) {
			SPTAgentGL agentgl = SPTAgentGL.getInstance();
			if (agentgl!=null) {
				// signal the agent to reload the applied package, wallpaper or icon theme
				if (mCat == SPT_AppConst.SHOP_THEME_PACKAGE) {
					agentgl.appendSignal(SPT_AppConst.SIGNAL_AGENT_THEME_APPLIED);
				} else if (mCat == SPT_AppConst.SHOP_THEME_WALLPAPER){
					agentgl.appendSignal(SPT_AppConst.SIGNAL_AGENT_WALLPAPER_THEME_APPLIED);
				} else if (mCat == SPT_AppConst.SHOP_THEME_ICON) {
					agentgl.appendSignal(SPT_AppConst.SIGNAL_AGENT_ICON_THEME_APPLIED);
				}
			}
			
			Toast.makeText(getApplicationContext(), getString(R.string.toast_apply_success), Toast.LENGTH_SHORT).show();
			try{
				if(mProgress != null)
					mProgress.dismiss();
    		}catch(Exception e){
    		}
			
			if(mbIsScreenOn)
			{
				wl.release();
				mbIsScreenOn = false;
			}
			// Closes the detail screen after every apply, whether it was started automatically or
			// from the apply dialog.
			finish();
		}
		
	}
}
