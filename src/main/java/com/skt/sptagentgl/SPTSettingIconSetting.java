/*
 * Lets the user rename a launcher entry and change its icon, for an app, an app shortcut, a data
 * shortcut or a folder, chosen by the IconType and AppKey extras. onCreate works out the default
 * icon path and bitmap. onResume calls Begin on the database and fills the name field and preview
 * through showNameAndIcon, and onPause calls Commit. Picking an image goes through
 * SPTSettingIconSelect and comes back as a path in m_newImgPath, and Reset puts back the default
 * path and bitmap. Apply runs ApplyRunnable on a worker thread that writes the name and icon, then
 * posts to mApplyThemeHandler, which signals SPTAgentGL, shows a toast and finishes.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.skt.sptagentgl.advertise.InmobiAdvertise;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SPTSettingIconSetting extends Activity implements View.OnClickListener{
	
	static final int ICON_COUNT = 11;
	static final String ASSET_DEFAULTICON_PATH = "shared/widgets/android/images/ic_launcher_folder.png";

	static final int SELECT_ICON_IMG = 51;
	
	/**
	 * Values of the IconType intent extra; any other value, including the default 0, matches none
	 * of the switches, so no name or icon is looked up.
	 */
	static final int ICON_SHORTCUTDATA_MODE = 1;
	static final int ICON_SHORTCUTAPP_MODE = 2;
	static final int ICON_APP_MODE = 3;
	static final int ICON_FOLDER_MODE = 4;
	
	private LinearLayout m_layoutPattern;
	private Button m_pCheck;
	
	private ImageView mNewImgBtn;
	private Button mChangeBtn;
	private Button mInitBtn;
	private Button mIconApplyBtn;
	private EditText mEditText;
	private ImageView mIconDelName;
	
	public Activity m_activity;
	
	private String m_appKey;
	/**
	 * Path of the icon the user picked or that is already stored; null means nothing has been
	 * chosen yet, and showNameAndIcon then tries the stored icon.
	 */
	private String m_newImgPath;
	/**
	 * Default icon file for this entry, resolved in onCreate; the apply step compares m_newImgPath
	 * against it to tell a reset from a real change.
	 */
	private String m_defaultIconPath;
	/**
	 * Bitmap of the default icon, shown again when the user confirms Reset.
	 */
	private Bitmap m_orgImgBtm;
	private Bitmap m_newImgBtm;
	
	private int m_iconType;
	/**
	 * Set after the first showNameAndIcon so later resumes do not overwrite text the user has
	 * typed.
	 */
	private boolean m_nameShown;
	
	
/* For Folder */
	static final String ASSET_FOLDERICON_PATH = "shared/widgets/android/images/ic_launcher_folder.png";
/*********************************/
	
	
	ProgressDialog mProgress;
	
	SPT_PackageManager sptPackageManager;
	SPT_Database sptDatabase;
	

	protected final int COMPLETE_APPLY_THEME = 10;
	protected final int REQUEST_CHECK_PATTERN = 11;
	
	
	private final int APPLY_DIALOG = 0;
	private final int INIT_DIALOG = 1;
	
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.setting_icon_new_setting);
		
		try {
			// The ad is attached only when getMcc returns "450"; any failure, including from the
			// ad code, is swallowed so the screen still opens.
			if((SPT_Protocol.getInstance(this).getMcc()).equals("450")) {
				LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
				new InmobiAdvertise(this).attach(adLayout);
			}
		}catch(Throwable e) {
		}
		
		m_activity = this;
		sptPackageManager = SPT_PackageManager.getInstance(this);
		sptDatabase = SPT_Database.getInstance(this);
        Intent intent = getIntent();
        // With no extra, m_iconType is 0 and m_appKey is null.
        m_iconType = intent.getIntExtra("IconType", 0);
        m_appKey = intent.getStringExtra("AppKey");
        
		mNewImgBtn = (ImageView)findViewById(R.id.selected_icon);
		mChangeBtn = (Button)findViewById(R.id.icon_change);
		mChangeBtn.setOnClickListener(this);
        mInitBtn = (Button)findViewById(R.id.icon_init);
        mInitBtn.setOnClickListener(this);
        mIconApplyBtn = (Button) findViewById(R.id.applyButton);
        mIconApplyBtn.setOnClickListener(this);
        mIconDelName = (ImageView) findViewById(R.id.icon_edit_delete_text);
        mIconDelName.setOnClickListener(this);
        
        m_layoutPattern = (LinearLayout) findViewById(R.id.layout_pattern);
        // The pattern lock row is active only for shortcut-app and app icons.
        // For other modes it stays laid out but hidden.
        if(m_iconType == ICON_SHORTCUTAPP_MODE || m_iconType == ICON_APP_MODE) {
        	m_pCheck = (Button)findViewById(R.id.pattern_check);
        	m_pCheck.setOnClickListener(this);
        }
        else
        	m_layoutPattern.setVisibility(View.INVISIBLE);
        
		mEditText = (EditText) findViewById(R.id.icon_edit_name); 
		// Enter on key-down ends editing through enterAction and consumes the event, so no newline
		// reaches the field.
		mEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction()==KeyEvent.ACTION_DOWN)) {
                	((SPTSettingIconSetting)m_activity).enterAction();
                    return true;
                }
                return false;
            }	
        });
		
		// For an app shortcut, the icon is searched under the resolved app id, first in internal
		// storage and then on the sdcard, and after that under the shortcut key in the same order;
		// the last sdcard path is kept even if that file is missing.
		if(m_iconType == ICON_SHORTCUTAPP_MODE) {
			String appKey = sptDatabase.getShortcutAppID(m_appKey);
			m_defaultIconPath = "/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/" + appKey + ".png";
			File tempFile = new File(m_defaultIconPath);
			if(!tempFile.exists()) {
				m_defaultIconPath = "/sdcard/smarthome/.packages/deskicon/" + appKey + ".png";
				tempFile = new File(m_defaultIconPath);
				if(!tempFile.exists()) {
					m_defaultIconPath = "/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/" + m_appKey + ".png";
					tempFile = new File(m_defaultIconPath);
					if(!tempFile.exists()) {
						m_defaultIconPath = "/sdcard/smarthome/.packages/deskicon/" + m_appKey + ".png";
					}
				}
			}
		}else if(m_iconType == ICON_FOLDER_MODE) {
			// AppKey carries the folder id as a decimal string here; a non-numeric key throws
			// NumberFormatException.
			long id = Long.parseLong(m_appKey);
			FolderInfo folder = SPT_Database.mFolders.get(id);

			// For itemType 2 the default comes from the bundled asset; if it decodes, onCreate
			// returns early, so m_defaultIconPath stays null and the decode at the end is skipped.
			if (folder.itemType == 2) {
				AssetManager am = getResources().getAssets();
				try {
					InputStream is = am.open(ASSET_FOLDERICON_PATH);
					m_orgImgBtm = BitmapFactory.decodeStream(is);
					is.close();
				}catch(IOException e) {
					e.printStackTrace();
				}

				if (m_orgImgBtm != null)
					return;
			} else {
				LiveFolderInfo folderInfo = (LiveFolderInfo)sptDatabase.findFolderById(Long.parseLong(m_appKey));
				
				if (folderInfo.iconResource != null) {
					// Other folders keyed by an icon resource name their file after IA_Hash.md5 of
					// that resource, else after the folder id, with the same internal-then-sdcard
					// order.
					m_defaultIconPath = "/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/" + IA_Hash.md5(folderInfo.iconResource.toString()) + ".png";
					File tempFile = new File(m_defaultIconPath);
					if(!tempFile.exists())
						m_defaultIconPath = "/sdcard/smarthome/.packages/deskicon/" + IA_Hash.md5(folderInfo.iconResource.toString()) + ".png";
				} else {
					m_defaultIconPath = "/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/" + Long.toString(folderInfo.id) + ".png";
					File tempFile = new File(m_defaultIconPath);
					if(!tempFile.exists())
						m_defaultIconPath = "/sdcard/smarthome/.packages/deskicon/" + Long.toString(folderInfo.id) + ".png";
				}
			}
		}else{
			m_defaultIconPath = "/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/" + m_appKey + ".png";
			File tempFile = new File(m_defaultIconPath);
			if(!tempFile.exists())
				m_defaultIconPath = "/sdcard/smarthome/.packages/deskicon/" + m_appKey + ".png";
		}	
		
		// Loads the default bitmap from whichever path was chosen; decodeFile returns null if the
		// file is absent.
		if(m_defaultIconPath != null && m_defaultIconPath != "")
			m_orgImgBtm = BitmapFactory.decodeFile(m_defaultIconPath);
		
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	
    	// Get display density
    	DisplayMetrics mMetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

    	// Scale factor against the 160 dpi baseline: at 240 dpi mDpi is 160/240 ≈ 0.667, so the
    	// text size becomes (int)(16/0.667) = 24 px.
    	double mDpi = DisplayMetrics.DENSITY_DEFAULT / (double) mMetrics.densityDpi;
    	Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(5);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setTextSize((int)(16 / mDpi));

		float w = mPaint.measureText(getString(R.string.optionmenu_apply), 0, getString(R.string.optionmenu_apply).length());
		// Left padding centres the label plus the button's image: for a 200 px button, a 40 px
		// drawable and 60 px of text, (200-40-60)/2 = 50.
		int l = (int) ((mIconApplyBtn.getWidth() - getResources().getDrawable(R.drawable.touch_detail_download_image).getIntrinsicWidth() - w) / 2);
		mIconApplyBtn.setPadding(l, 0, 0, 0);
	}

    /**
     * Ends editing without changing the text: it sets the current text back, drops focus and hides
     * the soft keyboard.
     */
    protected void enterAction() {
    	Editable currentText = mEditText.getText();
    	String keyword = new String(currentText.toString());

    	mEditText.setText(keyword);  
    	mEditText.clearFocus();
    	InputMethodManager m_imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        m_imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Begin here and Commit in onPause bracket all database calls made while the screen is in
    	// front, including the apply thread's writes.
    	sptDatabase.Begin();
    	showNameAndIcon(m_iconType);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	sptDatabase.Commit();
    }
    
    @Override
    public void onDestroy() {
    	// The progress dialog is dismissed if still showing when the activity goes away; any error
    	// from that is ignored.
    	super.onDestroy();

		try {
			if(mProgress != null)
				mProgress.dismiss();
		}catch(Exception e) {
		}
    	System.gc();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// onActivityResult runs before onResume, so a newly picked image is already in
		// m_newImgPath when showNameAndIcon redraws.
		if(requestCode == SELECT_ICON_IMG && resultCode == RESULT_OK)
			m_newImgPath = data.getStringExtra("SelectedImgPath");
		// After the pattern is verified, the lock setting screen opens.
		if( requestCode == REQUEST_CHECK_PATTERN && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, SPTSettingLock.class);
			startActivity(intent);
		}
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.applyButton :			
			applyCurrentTheme();						
			break;
			
		case R.id.icon_edit_delete_text :
			mEditText.setText("");
			break;
			
		case R.id.icon_change :
			// The picked path comes back in onActivityResult under SELECT_ICON_IMG.
			Intent i = new Intent(this, SPTSettingIconSelect.class);
			startActivityForResult(i, SELECT_ICON_IMG);
			break;
			
		case R.id.icon_init :
			showDialog(INIT_DIALOG);
			break;
			
		case R.id.pattern_check :
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// "0" (also the default when the key is unset) means no pattern is stored, so the lock
			// setting opens straight away; otherwise the pattern must first be checked, with an
			// empty AppKey.
			if(pref.getString("LockPattern", "0").equals("0")) {
				Intent intent = new Intent(this, SPTSettingLock.class);
				startActivity(intent);
			}
			else {
				Intent intent = new Intent(this, SPTLockPatternMenuCheck.class);
				intent.putExtra("AppKey", "");
				startActivityForResult(intent, REQUEST_CHECK_PATTERN);
			}
			break;
		}
	}

	
	/**
	 * Fills the name field and the icon preview. A path already in m_newImgPath wins; otherwise
	 * the stored icon path is read, and the bundled asset is the last fallback.
	 */
	private void showNameAndIcon(int iconType) {
		String name = null;
		String currentImgPath = "";
		
		switch(iconType) {
		case ICON_SHORTCUTDATA_MODE :
		case ICON_SHORTCUTAPP_MODE :
		case ICON_APP_MODE :
			name = sptPackageManager.getAppName(m_appKey);
			currentImgPath = sptPackageManager.getAppIcon(m_appKey);
			break;
		case ICON_FOLDER_MODE :
			name = sptDatabase.getFolderName(m_appKey);
			currentImgPath = sptPackageManager.getFolderIcon(m_appKey, 0);
			break;
		}
		// The stored name is shown on the first resume only, so a name typed before picking an
		// image or checking the pattern stays.
		if (!m_nameShown) {
			mEditText.setText(name);
			m_nameShown = true;
		}
		
		/** m_newImgPath 초기화 과정 **/
		if (m_newImgPath == null) {
			// A stored path that starts with "null" or holds no ".png" is ignored; an empty path
			// stops at the second test, so charAt is never reached on it. Example:
			// ":/sdcard/a.png" loses its leading colon and is loaded if the file exists, while
			// "*x.png" gives no bitmap.
			if (currentImgPath.indexOf("null") == 0 || currentImgPath.indexOf(".png") == -1) {
				;
			} else {
				if (currentImgPath.charAt(0) == '*') {
					m_newImgBtm = null;
				} else {
					if (currentImgPath.charAt(0) == ':') {
						currentImgPath = currentImgPath.substring(1, currentImgPath.length());
					}

					File imgFile = new File(currentImgPath);
					if (imgFile.exists()) {
						m_newImgBtm = BitmapFactory.decodeFile(currentImgPath);
						// Recording the loaded path means later resumes decode it directly, and
						// apply writes it back unchanged.
						m_newImgPath = currentImgPath;
					} else {
						m_newImgBtm = null;
					}
				}
			}
		} else {
			m_newImgBtm = BitmapFactory.decodeFile(m_newImgPath);
		}
		/*************************************************************/

		/* Set icon Image1 */
		if( m_newImgBtm == null) {	// fall back to the bundled asset icon
			String path = null;
			switch(iconType) {
			case ICON_SHORTCUTDATA_MODE :	
			case ICON_SHORTCUTAPP_MODE :
			case ICON_APP_MODE :
				path = "shared/widgets/android/images/ic_launcher_folder.png";
				break;
			case ICON_FOLDER_MODE :
				path = "shared/widgets/android/images/ic_launcher_folder.png";
				break;
			}
			
	        AssetManager am = getResources().getAssets();
			try {
				InputStream is = am.open(path);
		        m_newImgBtm = BitmapFactory.decodeStream(is);
		        is.close();
			}catch (IOException e) {

			}		
		}
		mNewImgBtn.setImageBitmap(m_newImgBtm);
		/*************************************************************/
		
	}
	
	
	private void applyCurrentTheme() {
		// The spinner cannot be cancelled and swallows the menu key, so the user waits until the
		// handler dismisses it and finishes.
		mProgress = new ProgressDialog(this);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setCancelable(false);
		mProgress.setMessage(getString(R.string.pdialog_msg_apply));
		mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch(keyCode) {
				case KeyEvent.KEYCODE_MENU :
					return true;
				}
				return false;
			}
		});
		mProgress.show();
		// Database writes run off the UI thread; the handler reports back on the thread that
		// created it.
		Thread ApplyCurrentIcon = new Thread(new ApplyRunnable());
		ApplyCurrentIcon.start();
	}

	@Override
	protected Dialog onCreateDialog(int id) { 
		Dialog dialog = null;
		
		switch(id) {
		case APPLY_DIALOG :
			dialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.adialog_msg_apply))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_MENU)
							return true;
						return false;
					}
				})
				.create();
			break;
			
		case INIT_DIALOG :
			// With showDialog, this dialog is built once and reused on later Reset taps.
			dialog = new AlertDialog.Builder(this)
			.setMessage(getString(R.string.dialog_init_icon))
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					// Setting m_newImgPath to the default path makes apply treat the icon as
					// reset.
					m_newImgPath = m_defaultIconPath;
					m_newImgBtm = m_orgImgBtm;
					mNewImgBtn.setImageBitmap(m_orgImgBtm);
					// Only an app has an original name; a shortcut of data or a folder keeps its name.
					if(m_iconType == ICON_SHORTCUTAPP_MODE || m_iconType == ICON_APP_MODE)
						mEditText.setText(sptPackageManager.getOriginalAppName(m_iconType == ICON_APP_MODE ? m_appKey : sptDatabase.getShortcutAppID(m_appKey)));
				}
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			})
			.create();
			break;
		default :
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
	/**
	 * Created as a field, so it is bound to the main thread's looper; every message, whatever its
	 * what, dismisses the progress dialog and finishes the activity.
	 */
	Handler mApplyThemeHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			SPTAgentGL agentgl = SPTAgentGL.getInstance();
			
			switch(msg.what) {
			case COMPLETE_APPLY_THEME :
				if(agentgl != null)
					agentgl.appendSignal(SPT_AppConst.SIGNAL_SETTING_ICON_CHANGED);
				Toast.makeText(getApplicationContext(), getString(R.string.toast_apply_success), Toast.LENGTH_SHORT).show();
				break;
			}
			
			try {
				if(mProgress != null)
					mProgress.dismiss();
			}catch(Exception e) {
			}
			
			finish();
		}		
	};
	
	/**
	 * Writes the edited name and icon for the current mode. An empty name leaves the stored name
	 * as it is.
	 */
	class ApplyRunnable implements Runnable {
		public void run() {
			
/** Database Update **/
			String newAppName = mEditText.getText().toString();
			
			switch(m_iconType) {
			case ICON_SHORTCUTDATA_MODE :	
				if(newAppName != null && !newAppName.equals(""))
					sptDatabase.setShortcutName(m_appKey, newAppName);
				// Shortcut data and folders store an explicit path: the picked one if it differs
				// from the default, else the default, also when m_newImgPath is null.
				if(m_newImgPath != null && !m_newImgPath.equals(m_defaultIconPath))
					sptDatabase.setShortcutIcon(m_appKey, m_newImgPath);
				else
					sptDatabase.setShortcutIcon(m_appKey, m_defaultIconPath);
				break;
				
			case ICON_SHORTCUTAPP_MODE :
				String appKey = sptDatabase.getShortcutAppID(m_appKey);				
				if(newAppName != null && !newAppName.equals(""))
					sptDatabase.setAppName(appKey, newAppName);
				// App modes clear the custom icon with "" when the path equals the default, store
				// a different picked path, and write nothing when m_newImgPath is null. Example:
				// after Reset, m_newImgPath equals m_defaultIconPath, so setAppIcon gets "".
				if(m_newImgPath != null && !m_newImgPath.equals(m_defaultIconPath))
					sptDatabase.setAppIcon(appKey, m_newImgPath);
				else if(m_newImgPath != null && m_newImgPath.equals(m_defaultIconPath))
					sptDatabase.setAppIcon(appKey, "");
				break;
				
			case ICON_APP_MODE :
				if(newAppName != null && !newAppName.equals(""))
					sptDatabase.setAppName(m_appKey, newAppName);
				if(m_newImgPath != null && !m_newImgPath.equals(m_defaultIconPath))
					sptDatabase.setAppIcon(m_appKey, m_newImgPath);
				else if(m_newImgPath != null && m_newImgPath.equals(m_defaultIconPath))
					sptDatabase.setAppIcon(m_appKey, "");
				break;

			case ICON_FOLDER_MODE :
				if(newAppName != null && !newAppName.equals(""))
					sptDatabase.setFolderName(m_appKey, newAppName);
				if(m_newImgPath != null && !m_newImgPath.equals(m_defaultIconPath))
					sptDatabase.setFolderIcon(m_appKey, m_newImgPath);
				else
					sptDatabase.setFolderIcon(m_appKey, m_defaultIconPath);
				break;
			}

/***********************/
			mApplyThemeHandler.sendEmptyMessage(COMPLETE_APPLY_THEME);
		}
	}
	
	
}
