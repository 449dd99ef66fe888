/*
 * Shows the stored icon themes as a swipeable gallery, each page a four-column grid of that
 * theme's PNG icons, and applies the chosen theme. onCreate loads the theme IDs from the
 * database's "Icons" list into m_themeItems and opens on the index of the current theme ID.
 * Gallery swipes and the arrow buttons both move m_curPosition, and each move refreshes the arrows
 * and whether apply is enabled. Applying runs ApplyTask, which stores the theme off the UI thread
 * behind a spinner, signals the agent and closes the screen. Database Begin and Commit bracket
 * onResume and onPause.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.sptagentgl.advertise.InmobiAdvertise;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class SPTSettingIcon extends Activity implements View.OnClickListener {
	
	protected final int COMPLETE_APPLY_THEME = 10;
	ImageButton leftBtn, rightBtn;
	/**
	 * Index into m_themeItems of the page shown; the arrow handlers keep it within 0..size-1 and
	 * the gallery listener sets it directly.
	 */
	private int m_curPosition;
	/**
	 * Theme the apply button acts on; null when no icon themes are stored, in which case
	 * applyCurrentTheme starts nothing.
	 */
	private SPT_ThemeItem m_curThemeItem;
	private ArrayList<SPT_ThemeItem> m_themeItems;
	private SPT_Database sptDatabase;
	IA_Gallery mGallery;	
	TextView m_tv;
	LinearLayout applyBtn, deleteBtn;
	ImageView m_currentThemeName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_icon);
		//International Advertise
    	try {
			// The ad banner is attached only for MCC "450"; any failure, including a null MCC, is
			// swallowed so the screen still opens.
			if(SPT_Protocol.getInstance(SPTSettingIcon.this).getMcc().equals("450")) {
				LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
				InmobiAdvertise IA = new InmobiAdvertise(this);
				IA.attach(adLayout);
			}
		} catch (Throwable e) {}
		
		m_curPosition = 0;
		m_themeItems = new ArrayList<SPT_ThemeItem>();
		sptDatabase = SPT_Database.getInstance(this);
		
		// Must run before the size check below, since it fills m_themeItems and sets m_curPosition
		// to the current theme's index.
		initIconList();
		m_tv = (TextView) this.findViewById(R.id.theme_name);
		
		leftBtn = (ImageButton) this.findViewById(R.id.arrow_left);
		leftBtn.setOnClickListener(this);				
		rightBtn = (ImageButton) this.findViewById(R.id.arrow_right);
		rightBtn.setOnClickListener(this);
		
		applyBtn = (LinearLayout)this.findViewById(R.id.applyButton);
		applyBtn.setOnClickListener(this);
		
		// drawCheckedBtn indexes m_themeItems, so it and the gallery are set up only when at least
		// one theme exists; otherwise the arrows are hidden and apply is disabled.
		if(m_themeItems.size() > 0) {
			drawCheckedBtn();
			
			mGallery = (IA_Gallery) findViewById(R.id.themeGallery);
			mGallery.setAdapter(new GalleryAdapter(this));
			mGallery.setAnimationDuration(300);
			mGallery.setSelection(m_curPosition);
			mGallery.setSpacing(0);
			
			mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
					// Runs for swipes and for arrow clicks (through setSelection), so the current
					// item, the name label and the arrows follow the page shown.
					m_curThemeItem = m_themeItems.get(position);	
					m_tv.setText(m_curThemeItem.m_Name);

					m_curPosition = position;
					drawCheckedBtn();
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) { }
			});
		} else {
			leftBtn.setVisibility(View.INVISIBLE);
			rightBtn.setVisibility(View.INVISIBLE);
			applyBtn.setEnabled(false);
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();		
		
		sptDatabase.Begin();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		sptDatabase.Commit();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	private void initIconList() {
		String curID;
		// Theme IDs arrive tab-separated; an empty result splits to a single empty string, which
		// the check below treats as no themes.
		String[] themeListStr = sptDatabase.getSearchThemeList("Icons").split("\t");
		
		if(themeListStr[0] != null && (!themeListStr[0].equals(""))) {
			curID = sptDatabase.getCurrentThemeID();		

			for(int i = 0; i < themeListStr.length; ++i) {
				m_themeItems.add(new SPT_ThemeItem(themeListStr[i], sptDatabase.getThemeName(themeListStr[i]), sptDatabase.getThemeDate(themeListStr[i]), ""));
				// Case-insensitive match; if no ID matches, m_curPosition stays 0, and if IDs
				// repeat the last match wins.
				if(curID.equalsIgnoreCase(themeListStr[i])) {
					m_curPosition = i;
				}
			}
		}
		
		if(m_themeItems.size() > 0) {
			m_curThemeItem = m_themeItems.get(m_curPosition);
		} else {
			Toast.makeText(SPTSettingIcon.this, getString(R.string.toast_notsaveicon), Toast.LENGTH_SHORT).show();
			m_curThemeItem = null;
		}
	}
	
	/**
	 * Moves one page right, clamped at the last index: with 3 themes at position 2 it stays 2.
	 * Only m_curPosition changes; onClick moves the gallery.
	 */
	private void drawNextItem() {
		if(m_themeItems.size() > 0) {
			m_curPosition++;
			
			if(m_curPosition >= m_themeItems.size()) {
				m_curPosition = m_themeItems.size() - 1; 
			}
		}
	}
	
	/**
	 * Moves one page left, clamped at 0: from position 0 it stays 0.
	 */
	private void drawPreItem() {
		if(m_themeItems.size() > 0) {
			m_curPosition--;
			
			if(m_curPosition < 0) {
				m_curPosition = 0;
			}
		}
	}
	
	/**
	 * Hides the left arrow on the first page and the right arrow on the last (both when there is
	 * only one theme). With 3 themes at position 1, both arrows stay visible. Apply is then
	 * enabled only if the theme's files exist; otherwise a toast is shown.
	 */
	private void drawCheckedBtn() {
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		
		if(m_curPosition == 0) {
			leftBtn.setVisibility(View.INVISIBLE);
			
			if(m_themeItems.size() == 1) {
				rightBtn.setVisibility(View.INVISIBLE);
			}
		} else if(m_curPosition == (m_themeItems.size() -1)) {
			rightBtn.setVisibility(View.INVISIBLE);
		}
		
		if(!sptDatabase.checkThemeFileExists(m_themeItems.get(m_curPosition).m_ID)) {
			Toast.makeText(SPTSettingIcon.this, getString(R.string.toast_notexternal), Toast.LENGTH_SHORT).show();
			applyBtn.setEnabled(false);
		} else {
			applyBtn.setEnabled(true);
		}
	}
	
	
	/**
	 * Returns true whether or not a task was started; the task receives the theme ID as params[0].
	 */
	public boolean applyCurrentTheme() {
		if(m_curThemeItem != null) {
			ApplyTask applyTask = new ApplyTask(SPTSettingIcon.this);
			applyTask.execute(m_curThemeItem.m_ID);
		}
		
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.applyButton:
			applyCurrentTheme();

			break;
		
		
		case R.id.arrow_left:
			drawPreItem();
			// setSelection leads to the gallery's selection listener, which updates
			// m_curThemeItem, the label and the arrows.
			mGallery.setSelection(m_curPosition);
			break;
			
		case R.id.arrow_right:
			drawNextItem();
			mGallery.setSelection(m_curPosition);
			break;
		}
	}
	
	/**
	 * onPreExecute shows a spinner that cannot be cancelled, doInBackground stores the theme ID,
	 * and onPostExecute signals the agent, shows a toast, dismisses the spinner and finishes the
	 * activity.
	 */
	public class ApplyTask extends AsyncTask <String, Boolean, Boolean>{
		private ProgressDialog mProgress;
		private Context mContext;
		
		public ApplyTask(Context context){
			mContext = context;
		}
		
		@Override
		protected void onPreExecute(){ //setup gui prior to work
			mProgress = new ProgressDialog(mContext);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setCancelable(false);
			mProgress.setMessage(getString(R.string.pdialog_msg_apply));
			// Consumes the menu key while applying; every other key passes through.
			mProgress.setOnKeyListener(new DialogInterface.OnKeyListener(){

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_MENU) {
						return true;
					} else {
						return false;
					}
				}
			});
			mProgress.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			//work to be perform
			sptDatabase.setThemeIcon(params[0]);
			
			// Always reports success; onPostExecute does not read the result.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			SPTAgentGL agentgl = SPTAgentGL.getInstance();
			// If there is no agent instance, the signal is skipped.
			if (agentgl != null)
				agentgl.appendSignal(SPT_AppConst.SIGNAL_AGENT_ICON_THEME_APPLIED);
			
			Toast.makeText(getApplicationContext(), getString(R.string.toast_apply_success), Toast.LENGTH_SHORT).show();
			// Any dismiss failure is ignored so finish still runs.
			try{
				if(mProgress != null){
					mProgress.dismiss();
				}
			} catch (Exception e){
				
			}
			SPTSettingIcon.this.finish();
		}
	}
	
	/**
	 * Each gallery page is a whole IconGridView for one theme; getItem and getItemId just return
	 * the position.
	 */
	public class GalleryAdapter extends BaseAdapter {
	    int mGalleryItemBackground;
	    private Context mContext;
	  
	    public GalleryAdapter(Context c) {
	        mContext = c;
	    }
	 
	    public int getCount() {
	        return m_themeItems.size();
	    }
	    
	    public Object getItem(int position) {
	        return position;
	    }
	 
	    public long getItemId(int position) {
	        return position;
	    }
	
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	System.gc();
	    	SPT_ThemeItem mThemeItem = m_themeItems.get(position);
	    	
	    	IconGridView iconView = null;
	    	
	    	if(mThemeItem != null) {
	    		// A new grid is built on every call and convertView is ignored, so each page
	    		// decodes its bitmaps from disk again.
	    		iconView = new IconGridView(mContext, mThemeItem.m_ID);
	    		iconView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
	    	}
	    	
	    	return iconView;
	    }
	}
	
	/**
	 * Matches name suffixes case-sensitively, so files ending ".PNG" are not listed.
	 */
	class IconFileFilter implements FilenameFilter {
		private String ext;
		
		public IconFileFilter(String ext) {
			this.ext = ext;
		}
		
		public boolean accept(File dir, String name) {
			return (name != null) ? name.endsWith(ext) : false;
		}		
	}
	
	/**
	 * Read-only grid of one theme's PNG icons. The constructor lists the files and decodes every
	 * bitmap up front, then the adapter hands out those prebuilt ImageViews.
	 */
	public class IconGridView extends GridView {
		private String themeID = null;
		private String iconImags[];
		private ImageView iconView[];
		
		public IconGridView(Context context, String id) {
			super(context);
			
			themeID = id;
			
			this.setNumColumns(4);
			this.setColumnWidth(108);
			this.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			this.setVerticalSpacing(11);
			this.setHorizontalSpacing(14);
			this.setGravity(Gravity.CENTER);
			
			// Disabled and not clickable, so the grid is a preview only.
			this.setEnabled(false);
			this.setClickable(false);
			
			// createView must run before initLayout, because the adapter returns the views
			// createView builds.
			createView();
			initLayout();
		}

		private boolean listIcons() {
			FilenameFilter filter = null;
			File[] fileList = null;
			// Tries the internal package folder first, then the external-storage copy; if neither
			// is a directory, iconImags becomes null and the grid shows nothing.
			File dir = new File("/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID + "/icons/");
			
			if(!dir.isDirectory()) {
				dir = new File("/sdcard/smarthome/.packages/" + themeID + "/icons/");
				
				if(!dir.isDirectory()) {
					iconImags = null;
					return false;
				}
			}
			
			filter = new IconFileFilter(".png");
			fileList = dir.listFiles(filter);

			iconImags = new String[fileList.length];			
			for(int i = 0; i < fileList.length; i++) {
				iconImags[i] = fileList[i].getAbsolutePath();
			}
			
			return true;
		}
		
		private void createView() {
			if(listIcons()) {
				iconView = new ImageView[iconImags.length];
				
				for(int i = 0; i < iconImags.length; i++) {
					iconView[i] = new ImageView(this.getContext());
					iconView[i].setImageBitmap(getBitImageIcon(i));
				}
			}
		}		
		
		private Bitmap getBitImageIcon(int position) {
			Bitmap bitmap = null;
			
			// Returns null for an empty path or a path that is not a regular file, so that cell
			// shows no image.
			if(iconImags[position] == null || iconImags[position].equals("")) {
				//Nothing File
			} else {
				File file = new File(iconImags[position]);
				if(file.isFile()){
					bitmap = BitmapFactory.decodeFile(iconImags[position]);
				} 
				else {
			        //Nothing file to folder
				}
			}
			
			return bitmap;
		}
		
		private void initLayout() {
			this.setAdapter(new BaseAdapter() {
	            public View getView(int position, View convertView, ViewGroup parent) {
	            	ImageView iv = iconView[position];
					// Each cell is 72x72 pixels, centre-cropped, inside columns that stretch from
					// 108 wide.
					iv.setLayoutParams(new AbsListView.LayoutParams(72, 72));
					iv.setAdjustViewBounds(false);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					return iv;
	            }

	            public long getItemId(int position) {
	                return 0;
	            }

	            public Object getItem(int position) {
	                return null;
	            }

	            public int getCount() {
	            	// Returns zero when listing failed, so getView never indexes the iconView
	            	// array, which is null in that case.
	            	return iconImags != null ? iconImags.length : 0;
	            }
	        });
		}
	}
}
