/*
 * Lets the user pick one saved search-widget theme and one clock-widget theme from two galleries
 * and apply them. onCreate loads the theme ID lists from SPT_Database and builds an ImageAdapter
 * for each gallery, which decodes preview images from the theme package folders. It also wires
 * arrow buttons that step the shared position fields, and drawCheckedBtn keeps the arrows and the
 * apply button in step with those positions. Applying first asks checkThemeUsing about the chosen
 * themes, then runs ApplyTask, which stores the .mfx paths in the background, signals SPTAgentGL
 * and finishes the activity. A database Begin in onResume is paired with a Commit in onPause.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.sptagentgl.advertise.InmobiAdvertise;

import java.io.File;
import java.util.ArrayList;

public class SPTSettingWidgetApply extends Activity implements View.OnClickListener 
{	
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the already-applied notice.
	 */
	protected final int DUPLICATE_APPLY_DIALOG = 1;
	protected final int COMPLETE_APPLY_THEME = 10;
	
	private SPT_Database sptDatabase;	
	private ArrayList<SPT_ThemeItem> m_searchThemeItems;
	private ArrayList<SPT_ThemeItem> m_clockThemeItems;	
	
	private SPT_ThemeItem m_curSearchItem;
	private SPT_ThemeItem m_curClockItem;
	private TextView m_tvSearch,m_tvClock;
	private ImageButton applyBtn, searchleftBtn, searchrightBtn,clockleftBtn, clockrightBtn;
	
	IA_Gallery mSearchGallery,mClockGallery;
	/**
	 * Indexes into the two item lists, shared by the gallery listeners, the arrow handlers,
	 * drawCheckedBtn and initSearchList/initClockList, which set them to the current theme's
	 * index.
	 */
	private int m_curSearchPos;
	private int m_curClockPos;
	/**
	 * Selects which IDs applyCurrentTheme hands to ApplyTask; the widget that is not applied gets
	 * an empty string.
	 */
	private final int APPLY_SEARCH = 1;
	private final int APPLY_CLOCK = 2;
	private final int APPLY_ALL = 3;
    /**
     * Appended to a theme's package folder to find its preview image, so theme "abc" uses
     * ".../.packages/abc/settings/search.png".
     */
    private final String SEARCH = "/settings/search.png";
    private final String CLOCK = "/settings/clock.png";
    private final int SEARCHTYPE = 1;
    private final int CLOCKTYPE = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.setting_widget_apply);	   
	    
	    // initialize AD Layout
		try {
			SPT_Protocol protocol = SPT_Protocol.getInstance(this);
			if (protocol.getMcc().equals("450")) {
				LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
				new InmobiAdvertise(this).attach(adLayout);
			}
		} catch (Throwable e) {}
	    
	    // Reset before the list loading below, which may overwrite them with the index of the
	    // currently used theme.
	    m_curSearchPos = 0;
	    m_curClockPos = 0;
		sptDatabase = SPT_Database.getInstance(this);
		m_searchThemeItems = new ArrayList<SPT_ThemeItem>();
		m_clockThemeItems = new ArrayList<SPT_ThemeItem>();
		
		// Must run after sptDatabase and both lists are created, since these methods fill the
		// lists and set the positions and current items.
		initSearchList();
		initClockList();
		
		m_tvSearch = (TextView)findViewById(R.id.search_theme);
		m_tvClock = (TextView)findViewById(R.id.clock_theme);
		applyBtn = (ImageButton)findViewById(R.id.apply_bg);
		applyBtn.setOnClickListener(this);
		searchleftBtn = (ImageButton)findViewById(R.id.search_arrow_left);
		searchleftBtn.setOnClickListener(this);
		searchrightBtn = (ImageButton)findViewById(R.id.search_arrow_right);
		searchrightBtn.setOnClickListener(this);
		clockleftBtn = (ImageButton)findViewById(R.id.clock_arrow_left);
		clockleftBtn.setOnClickListener(this);
		clockrightBtn = (ImageButton)findViewById(R.id.clock_arrow_right);
		clockrightBtn.setOnClickListener(this);
		
		// The button lookups above must come first, because drawCheckedBtn changes their
		// visibility and applyBtn's enabled state.
		if(m_searchThemeItems.size() > 0)
		{
			drawCheckedBtn(SEARCHTYPE);
			mSearchGallery = (IA_Gallery) findViewById(R.id.searchGallery);
			mSearchGallery.setAdapter(new ImageAdapter(this,m_searchThemeItems,SEARCHTYPE));
			mSearchGallery.setAnimationDuration(300);
			// Opens the gallery on the current theme; from then on the selection listener keeps
			// the current item, the label, the position and the button state in sync.
			mSearchGallery.setSelection(m_curSearchPos);
			mSearchGallery.setSpacing(0);
			mSearchGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					m_curSearchItem = m_searchThemeItems.get(position);
					m_tvSearch.setText(m_curSearchItem.m_Name);
					m_curSearchPos = position;
					drawCheckedBtn(SEARCHTYPE);
				}

				public void onNothingSelected(AdapterView<?> parent) {
				} });	
		}
		
		if(m_clockThemeItems.size()>0)
		{
			drawCheckedBtn(CLOCKTYPE);
			mClockGallery = (IA_Gallery) findViewById(R.id.clockGallery);
			mClockGallery.setAdapter(new ImageAdapter(this,m_clockThemeItems,CLOCKTYPE));
			mClockGallery.setAnimationDuration(300);
			mClockGallery.setSelection(m_curClockPos);
			mClockGallery.setSpacing(0);
			mClockGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					m_curClockItem = m_clockThemeItems.get(position);
					m_tvClock.setText(m_curClockItem.m_Name);
					m_curClockPos = position;
					drawCheckedBtn(CLOCKTYPE);
				}

				public void onNothingSelected(AdapterView<?> parent) {
				} });	
		}
		
		// An empty list leaves its current item null and never runs drawCheckedBtn for it, so its
		// arrows are hidden here instead.
		if(m_curSearchItem == null)
		{
			searchleftBtn.setVisibility(View.INVISIBLE);
			searchrightBtn.setVisibility(View.INVISIBLE);
		}		
		
		if(m_curClockItem == null)
		{
			clockleftBtn.setVisibility(View.INVISIBLE);
			clockrightBtn.setVisibility(View.INVISIBLE);
		}
		
		// With neither list holding a theme there is nothing to apply.
		if(m_curSearchItem == null && m_curClockItem == null)
		{
			applyBtn.setEnabled(false);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Paired with Commit in onPause.
		sptDatabase.Begin();
	}

	@Override
	public void onPause(){
		super.onPause();
		
		// Commits whatever the screen wrote through sptDatabase since the Begin in onResume.
		sptDatabase.Commit();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();  
        System.gc();
	}
	
	public void initSearchList()
	{
		// The database returns IDs joined by tabs, so "a\tb\tc" gives three items, while an empty
		// string splits into a single "" element, which the check below treats as no themes.
		String[] searchThemeListStr = sptDatabase.getSearchThemeList("Search").split("\t");		
		if(!(searchThemeListStr[0] == null || searchThemeListStr[0].equals("")))
		{
			//To set current theme's position
	        String curID = sptDatabase.getCurrentFileThemeID("search");	
	        
			for(int i=0; i < searchThemeListStr.length; i++)
			{				
				m_searchThemeItems.add(new SPT_ThemeItem(searchThemeListStr[i], 
						sptDatabase.getThemeName(searchThemeListStr[i]), "", ""));					
				
				// If no ID matches, the position stays 0; if an ID appears twice, the last match
				// wins.
				if(curID.equals(searchThemeListStr[i]))
				{
					m_curSearchPos = i;
				}
			}
		}
		
		// to set Current items	
		if(m_searchThemeItems.size() > 0)
		{
			m_curSearchItem = m_searchThemeItems.get(m_curSearchPos);
		}
		else{
			// No saved search themes: the user is told, and the null item later hides the search
			// arrows.
			Toast.makeText(this, getString(R.string.toast_notsavesearchwidget), Toast.LENGTH_SHORT).show();
			m_curSearchItem = null;
		}		
	}	


	public void initClockList()
	{
		// Same steps as initSearchList, reading the "Clock" list and the "clock" current ID.
		String[] clockThemeListStr = sptDatabase.getSearchThemeList("Clock").split("\t");		
		if(!(clockThemeListStr[0] == null || clockThemeListStr[0].equals("")))
		{
			//To set current theme's position
	        String curID = sptDatabase.getCurrentFileThemeID("clock");	
	        
			for(int i=0; i < clockThemeListStr.length; i++)
			{				
				m_clockThemeItems.add(new SPT_ThemeItem(clockThemeListStr[i], 
						sptDatabase.getThemeName(clockThemeListStr[i]), "", ""));					
				
				if(curID.equals(clockThemeListStr[i]))
				{
					m_curClockPos = i;
				}
			}
		}
		
		// to set Current items	
		if(m_clockThemeItems.size() > 0)
		{
			m_curClockItem = m_clockThemeItems.get(m_curClockPos);
		}
		else{
			Toast.makeText(this, getString(R.string.toast_notsaveclockwidget), Toast.LENGTH_SHORT).show();
			m_curClockItem = null;
		}		
	}	

	/**
	 * Only moves the position and clamps it to the last index, so with 3 items, position 2 goes to
	 * 3 and back to 2. The caller must pass the new position to the gallery with setSelection.
	 */
	private void drawNextItem(int mode)
	{
		if(mode == SEARCHTYPE)
		{
			if(m_searchThemeItems.size() > 0)
			{		
				m_curSearchPos++;
				if(m_curSearchPos >= m_searchThemeItems.size())
				{
					m_curSearchPos = m_searchThemeItems.size()-1;
				}
			}
		}
		else if(mode == CLOCKTYPE)
		{
			if(m_clockThemeItems.size() > 0)
			{		
				m_curClockPos++;
				if(m_curClockPos >= m_clockThemeItems.size())
				{
					m_curClockPos = m_clockThemeItems.size()-1;
				}
			}
		}
	}
	
	/**
	 * Mirror of drawNextItem, clamping at 0, so position 0 stays 0.
	 */
	private void drawPreItem(int mode)
	{
		if(mode == SEARCHTYPE)
		{
			if(m_searchThemeItems.size() > 0)
			{
				m_curSearchPos--;
				if(m_curSearchPos < 0)
				{
					m_curSearchPos = 0;
				}
			}
		}
		else if(mode == CLOCKTYPE)
		{
			if(m_clockThemeItems.size() > 0)
			{
				m_curClockPos--;
				if(m_curClockPos < 0)
				{
					m_curClockPos = 0;
				}
			}
		}
	}

	/**
	 * Shows both arrows of the given widget, then hides the one at a list end. With one item at
	 * position 0 both are hidden; with 3 items at position 2 only the right one is. The apply
	 * check afterwards always looks at both lists, whatever the mode.
	 */
	private void drawCheckedBtn(int mode)
    {
		if(mode == SEARCHTYPE)
		{
			searchleftBtn.setVisibility(View.VISIBLE);
			searchrightBtn.setVisibility(View.VISIBLE);		
			if(m_curSearchPos == 0)
			{
				searchleftBtn.setVisibility(View.INVISIBLE);
				if(m_searchThemeItems.size() == 1)
				{
					searchrightBtn.setVisibility(View.INVISIBLE);
				}
			}
			else if(m_curSearchPos == m_searchThemeItems.size()-1)
			{
				searchrightBtn.setVisibility(View.INVISIBLE);
			}
		}
		else if(mode == CLOCKTYPE)
		{
			clockleftBtn.setVisibility(View.VISIBLE);
			clockrightBtn.setVisibility(View.VISIBLE);		
			if(m_curClockPos == 0)
			{
				clockleftBtn.setVisibility(View.INVISIBLE);
				if(m_clockThemeItems.size() == 1)
				{
					clockrightBtn.setVisibility(View.INVISIBLE);
				}
			}
			else if(m_curClockPos == m_clockThemeItems.size()-1)
			{
				clockrightBtn.setVisibility(View.INVISIBLE);
			}
		}
		
		// a widget type without saved themes does not block applying the other one
		if((m_clockThemeItems.size() == 0 || sptDatabase.checkThemeFileExists(m_clockThemeItems.get(m_curClockPos).m_ID))
				&& (m_searchThemeItems.size() == 0 || sptDatabase.checkThemeFileExists((m_searchThemeItems.get(m_curSearchPos).m_ID)))){
			applyBtn.setEnabled(true);	
		}else {
			Toast.makeText(this, getString(R.string.toast_notexternal), Toast.LENGTH_SHORT).show();
			applyBtn.setEnabled(false);
		}
    }
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{		
		case R.id.apply_bg:
			// applyBtn is disabled when both items are null, so the final else is reached only with a
			// clock item. With both items set, the dialog shows only if both are already in use;
			// otherwise both are applied.
			if(m_curSearchItem != null && m_curClockItem != null)
			{
				if(sptDatabase.checkThemeUsing(m_curSearchItem.m_ID, SPT_AppConst.MFX_SEARCH) && 
					sptDatabase.checkThemeUsing(m_curClockItem.m_ID, SPT_AppConst.MFX_CLOCK))
				{
					showDialog(DUPLICATE_APPLY_DIALOG);
				}else {
					applyCurrentTheme(APPLY_ALL);
				}
			}else if(m_curSearchItem != null)
			{
				if(sptDatabase.checkThemeUsing(m_curSearchItem.m_ID, SPT_AppConst.MFX_SEARCH))
				{
					showDialog(DUPLICATE_APPLY_DIALOG);
				}else{
					applyCurrentTheme(APPLY_SEARCH);
				}
			}else{
				if(sptDatabase.checkThemeUsing(m_curClockItem.m_ID, SPT_AppConst.MFX_CLOCK))
				{
					showDialog(DUPLICATE_APPLY_DIALOG);
			  }else{
					applyCurrentTheme(APPLY_CLOCK);
				}
			}
			
			break;
		// These arrows are hidden when their list is empty, and the gallery fields are assigned
		// only for non-empty lists.
		case R.id.search_arrow_left:
			drawPreItem(SEARCHTYPE);
			mSearchGallery.setSelection(m_curSearchPos);
			break;	
		case R.id.search_arrow_right:
			drawNextItem(SEARCHTYPE);
			mSearchGallery.setSelection(m_curSearchPos);
			break;
		case R.id.clock_arrow_left:
			drawPreItem(CLOCKTYPE);
			mClockGallery.setSelection(m_curClockPos);
			break;
		case R.id.clock_arrow_right:
			drawNextItem(CLOCKTYPE);
			mClockGallery.setSelection(m_curClockPos);
			break;
		}
	}
	
	
	public boolean applyCurrentTheme(int type) 
	{
		// A new task is built on every call, since an AsyncTask instance can be executed only
		// once. Parameters are always ordered search ID, then clock ID.
		ApplyTask applyTask = new ApplyTask(this);
		switch(type)
		{
		case APPLY_SEARCH:	
			applyTask.execute(m_curSearchItem.m_ID,"");	
			break;
		case APPLY_CLOCK:
			applyTask.execute("",m_curClockItem.m_ID);
			break;
		case APPLY_ALL:
			applyTask.execute(m_curSearchItem.m_ID,m_curClockItem.m_ID);
			break;
		}	
		// Always returns true, whatever the task later does.
		return true;
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case DUPLICATE_APPLY_DIALOG:
            dialog = new AlertDialog.Builder(this)
            .setMessage(getString(R.string.adialog_msg_alreadyapplied))
            .setPositiveButton(android.R.string.ok, 
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                	if (keyCode == KeyEvent.KEYCODE_MENU) {
                		return true;
                	}
                	
                	return false;
                }
            })
            .create();
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
	
	/**
	 * Supplies one preview ImageView per theme to a gallery, picking the image file by the type
	 * given to the constructor.
	 */
	public class ImageAdapter extends BaseAdapter 
	{
		private Context mContext;
		private ArrayList<SPT_ThemeItem> m_arrItems;
		private String mPath;
		private int mType;	
		
		/**
		 * Leaves the item list and image suffix unset; this file only uses the three-argument
		 * constructor.
		 */
		public ImageAdapter(Context c) 
		{
			mContext = c;
		}
		
		public ImageAdapter(Context c,ArrayList<SPT_ThemeItem> items,int type) {
			mContext = c;
			m_arrItems = items;
			mType = type;	
			
			// Any type other than SEARCHTYPE or CLOCKTYPE leaves mPath null.
			switch(mType)
			{
			case SEARCHTYPE:
				mPath = SEARCH;
				break;
			case CLOCKTYPE:
				mPath = CLOCK;
				break;
			}
		}
		
		public int getCount() {
			return m_arrItems.size();	
		}

		/**
		 * Returns the position itself rather than the theme item; the selection listeners read
		 * m_searchThemeItems/m_clockThemeItems directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Ignores convertView and creates a fresh ImageView on each call; if no preview file is
		 * found the bitmap is null and the view shows nothing.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{		
			System.gc();
			
			ImageView iv = new ImageView(mContext);
			iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT));
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			Bitmap bitmap = null;
			
			SPT_ThemeItem mThemeItem;
			mThemeItem = m_arrItems.get(position);

			if(mThemeItem != null)
			{
				bitmap = getBitImageIcon(mThemeItem.m_ID);
			}	
			
			iv.setImageBitmap(bitmap);
			
			return iv;
		}
		
		/**
		 * Looks in the app's internal package folder first and falls back to the sdcard copy,
		 * returning null if neither file exists. The options decode at full size, with inPurgeable
		 * and inDither set.
		 */
		private Bitmap getBitImageIcon(String themeID)
		{		
			Bitmap bitmap = null;
			String path = "/data/data/com.skt.sptagentgl/smarthome/.packages/"+themeID+mPath;
			File f = new File(path);
			if(!f.exists()){
				path = "/sdcard/smarthome/.packages/"+themeID+mPath;
				f = new File(path);
			}	
			
			if(f.exists())
			{
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = 1;
				option.inPurgeable = true;
				option.inDither = true;
				bitmap = BitmapFactory.decodeFile(path,option);	
			}
			return bitmap;			
		}
		
	}
	
	/**
	 * Takes two strings, search ID then clock ID, where an empty string means that widget is left
	 * unchanged; shows a blocking spinner while the paths are stored.
	 */
	public class ApplyTask extends AsyncTask<String, Boolean, Boolean> 
	{
		private Context mContext;
		private ProgressDialog mProgress;
		
		public ApplyTask(Context context) {
			mContext = context;
		}
		
		@Override
		protected void onPreExecute() {
			mProgress = new ProgressDialog(mContext);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, and the key listener below also consumes the menu key, so the
			// spinner stays until onPostExecute dismisses it.
			mProgress.setCancelable(false);
			mProgress.setMessage(getString(R.string.pdialog_msg_apply));
			mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                	if (keyCode == KeyEvent.KEYCODE_MENU) {
                		return true;
                	}
                	
                	return false;
                }
            });
			mProgress.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String searchID = params[0];
			String clockID = params[1];
			String newPath;
			File f;
			
			if(!searchID.equals("")){
				newPath = "/data/data/com.skt.sptagentgl/smarthome/.packages/"+searchID+"/search.mfx";
				f = new File(newPath);
				if(!f.exists()){
					newPath = "/sdcard/smarthome/.packages/"+searchID+"/search.mfx";
					f = new File(newPath);
				}	
				if (f.exists()) {
					sptDatabase.setCurrentThemeFile("Search", newPath);
				}
			}
			if(!clockID.equals("")){
				newPath = "/data/data/com.skt.sptagentgl/smarthome/.packages/"+clockID+"/clock.mfx";
				f = new File(newPath);
				if(!f.exists()){
					newPath = "/sdcard/smarthome/.packages/"+clockID+"/clock.mfx";
					f = new File(newPath);
				}	
				if (f.exists()) {
					sptDatabase.setCurrentThemeFile("Clock", newPath);	
				}
			}

			// Always true, so onPostExecute reports success even when no path was stored.
			return true;		
		}
		
		@Override
		protected void onPostExecute(Boolean result) {			
			// Runs on the UI thread after the paths are stored: it signals the widget change when
			// an SPTAgentGL instance exists, shows the success toast, closes the spinner and ends
			// the activity.
			SPTAgentGL agentgl = SPTAgentGL.getInstance();
			if (agentgl != null) {
				agentgl.appendSignal(SPT_AppConst.SIGNAL_SETTING_WIDGETS_CHANGED);
			}
			
			Toast.makeText(getApplicationContext(), getString(R.string.toast_apply_success), Toast.LENGTH_SHORT).show();
			
			// Any exception from dismiss is ignored so that finish below still runs.
			try {
				if (mProgress != null) {
					mProgress.dismiss();	
				}
			} catch (Exception e) {}
			
			SPTSettingWidgetApply.this.finish();
		}		
	}
}
