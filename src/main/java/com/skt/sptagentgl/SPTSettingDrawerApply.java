/*
 * Shows the saved drawer (slide menu) themes in a swipeable gallery and lets the user step through
 * them, apply one, delete one, or jump to another theme type. onCreate builds m_themeItems from
 * the database's tab-separated theme list. After that, the gallery selection, the arrow buttons
 * and m_curPosition are kept in step through drawCheckedBtn. Applying runs ApplyTask, which stores
 * the chosen package's drawer.mfx path in the database, signals the running agent and closes the
 * activity. Database work is wrapped by Begin in onResume and Commit in onPause, and every dialog
 * is built by id in onCreateDialog.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.sptagentgl.advertise.InmobiAdvertise;

import java.io.File;
import java.util.ArrayList;

public class SPTSettingDrawerApply extends Activity implements View.OnClickListener {


	private SPT_Database						sptDatabase;
	IA_Gallery									mGallery;	 
	private ImageButton							leftBtn, rightBtn;
	private TextView							m_tv;	
	private ArrayList<SPT_ThemeItem>				m_themeItems;
	/**
	 * Index into m_themeItems of the theme on screen; whenever the list is non-empty it is used
	 * directly with get, so it must stay within 0..size-1.
	 */
	private int									m_curPosition;
	/**
	 * Null only when the list is empty; the apply and delete paths dereference it, which is why
	 * onCreate disables those buttons in that case.
	 */
	private SPT_ThemeItem							m_curThemeItem;

	private Button								applyBtn;
	private Button								deleteBtn;
	private Button								changeBtn;
	
	private DisplayMetrics						mMetrics;
	
	/**
	 * Ids passed to showDialog and resolved in onCreateDialog; only these four have a case there.
	 */
	protected final int						DUPLICATE_APPLY_DIALOG	= 1;
	protected final int						CHANGE_DIALOG					= 2;
	protected final int						DELETE_DIALOG					= 3;
	protected final int						DISABLE_DELETE_DIALOG		= 4;
	protected final int						COMPLETE_APPLY_THEME		= 10;
	protected final int						FAIL_APPLY_THEME				= 11;
	
	
	private final String						SLIDEMENU						= "/settings/slidemenu.png";


	/*
	 * LifeCycle
	 *
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_simple_apply);
		
		// Any Throwable from the protocol lookup or the ad view is swallowed, so the screen still
		// opens, just without the ad.
		try { // INMOBI
			SPT_Protocol protocol = SPT_Protocol.getInstance(this);
			String mcc = protocol.getMcc();
			if(mcc.equals("450")) { // INMOBI
				LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
				new InmobiAdvertise(this).attach(adLayout);
			}
		} catch(Throwable err) {
			
		}
		
		// This is an index into the list built by initSlideMenuList. When the extra is absent,
		// initSlideMenuList moves it to the current slide theme, or leaves it at 0.
		m_curPosition					= getIntent().getIntExtra("ThemePosition", 0);

		sptDatabase 					= SPT_Database.getInstance(this);
		m_themeItems					= new ArrayList<SPT_ThemeItem>();
		// Must run before the m_curThemeItem check below and before the adapter is set, since both
		// depend on the list and current item it fills in.
		initSlideMenuList();
	
		m_tv 							= (TextView) findViewById(R.id.theme_name);
		leftBtn 						= (ImageButton) findViewById(R.id.arrow_left);
		leftBtn.setOnClickListener(this);
		rightBtn 						= (ImageButton) findViewById(R.id.arrow_right);
		rightBtn.setOnClickListener(this);
		deleteBtn 						= (Button) findViewById(R.id.deleteButton);
		deleteBtn.setOnClickListener(this);
		applyBtn						= (Button) findViewById(R.id.applyButton);
		applyBtn.setOnClickListener(this);
		changeBtn						= (Button) findViewById(R.id.changeButton);
		changeBtn.setOnClickListener(this);

		// With no slide theme only "change" is left to use.
		if(m_curThemeItem != null) {
			drawCheckedBtn();
		} else {
			leftBtn.setVisibility(View.INVISIBLE);
			rightBtn.setVisibility(View.INVISIBLE);
			applyBtn.setEnabled(false);
			deleteBtn.setEnabled(false);
		}

		// m_tv gets its text only in the selection listener below, not in onCreate itself.
		mGallery 						= (IA_Gallery) findViewById(R.id.slideGallery);	
		mGallery.setAdapter(new ImageAdapter(this));
		mGallery.setAnimationDuration(300);
		mGallery.setSelection(m_curPosition);
		mGallery.setSpacing(0);
		// A swipe or setSelection lands here; it moves the current item and position together,
		// then refreshes the arrows and the apply button.
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				m_curThemeItem			= m_themeItems.get(position);
				m_tv.setText(m_curThemeItem.m_Name);
				m_curPosition 			= position;
				drawCheckedBtn();
			}

			public void onNothingSelected(AdapterView<?> parent) { // do nothing 
			}
		});		
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		mMetrics 				= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		// Ratio of the default 160 dpi to the screen density; dividing 16 by it scales the text,
		// e.g. at 240 dpi 160/240≈0.667 and 16/0.667≈24 px.
		double		mDpi 		= (double) DisplayMetrics.DENSITY_DEFAULT / (double) mMetrics.densityDpi;
		Paint 		mPaint 		= new Paint();
		
		mPaint.setAntiAlias(true);        
		mPaint.setStrokeWidth(5.0f);

		mPaint.setStrokeCap( Paint.Cap.ROUND);

		mPaint.setTextSize((int) ( 16 / mDpi));
		
		float w = 0;

		/* 적용 */
		w 					= mPaint.measureText(getString(R.string.cuki_apply), 0, getString(R.string.cuki_apply).length());
		// Centres icon plus label by padding half the leftover width, e.g. a 200 px button, 40 px
		// icon and 60 px label give (200-40-60)/2 = 50 px. This runs on focus change because
		// button widths are still 0 before layout.
		int applyPadding 	= (int) ((applyBtn.getWidth() - getResources().getDrawable(R.drawable.cuki_storage_apply).getIntrinsicWidth() - w) / 2.0f);
		
		/* 삭제 */			
		w 					= mPaint.measureText(getString(R.string.cuki_delete), 0, getString(R.string.cuki_delete).length());
		int deletePadding	= (int) ((deleteBtn.getWidth() - getResources().getDrawable(R.drawable.cuki_storage_del).getIntrinsicWidth() - w) / 2.0f);
		
		/* 변경 */
		w 					= mPaint.measureText(getString(R.string.cuki_dialog_change), 0, getString(R.string.cuki_dialog_change).length());
		int changePadding 	= (int) ((changeBtn.getWidth() - getResources().getDrawable(R.drawable.cuki_storage_change).getIntrinsicWidth() - w) / 2.0f);
		
		/* 적용 */
		applyBtn.setPadding(applyPadding, 0, 0, 0);
		applyBtn.setOnClickListener(this);
		
		/* 삭제 */
		deleteBtn.setPadding(deletePadding, 0, 0, 0);
		deleteBtn.setOnClickListener(this);
		
		/* 변경 */			
		changeBtn.setPadding(0, 0, changePadding, 0);
		changeBtn.setOnClickListener(this);
		
		super.onWindowFocusChanged(hasFocus);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each period when the activity is visible is one Begin/Commit span, so changes made here,
		// including deletes from the dialog, are committed in onPause.
		sptDatabase.Begin();
	}

	@Override
	public void onPause() {
		super.onPause();
		sptDatabase.Commit();
	}





	/**
	 * An empty list string splits into a single empty element, and that is how the empty case is
	 * detected.
	 */
	private void initSlideMenuList(){
		
		String[] 	themeListStr		= sptDatabase.getSearchThemeList( "Drawer" ).split("\t");
		
		if( themeListStr[0] == null || themeListStr[0].equals( "" ) == true )  {
			/* nothing */
		}else {
			String curID				= sptDatabase.getCurrentFileThemeID( "drawer" );
			// Walks the ids from last to first, so the list is reversed; the current theme's index
			// is the list size just before it is added. E.g. "a\tb\tc" with current "b" gives
			// [c,b,a] and position 1, but only when no ThemePosition extra was given.
			for( int i = themeListStr.length-1; i >= 0; i-- ) {
				if( curID.equalsIgnoreCase( themeListStr[i] ) && !getIntent().hasExtra( "ThemePosition" ) )
					m_curPosition		= m_themeItems.size();
				m_themeItems.add( new SPT_ThemeItem( themeListStr[i],sptDatabase.getThemeName( themeListStr[i] ),sptDatabase.getThemeDate( themeListStr[i] ),"" ) ); 
			}
		}

		if(m_themeItems.size() > 0) {
			// A position from the intent is used as is here, so callers must pass an index inside
			// the list.
			m_curThemeItem			= m_themeItems.get(m_curPosition);
		} else {
			Toast.makeText(this, this.getString(R.string.toast_notsaveslide), Toast.LENGTH_SHORT).show();
			m_curThemeItem 			= null; 
		}
	}

	/**
	 * Steps forward and clamps at the last item instead of wrapping, e.g. size 3 at 2 goes to 3
	 * and is clamped back to 2; the caller then moves the gallery.
	 */
	private void drawNextItem(){
		if( m_themeItems.size() > 0 )
		{
			m_curPosition++;
			if(m_curPosition >= m_themeItems.size())
			{
				m_curPosition		= m_themeItems.size()-1;
			}
		}
	}
	/**
	 * Steps back and clamps at 0; the caller then calls setSelection so the gallery follows.
	 */
	private void drawPreItem(){
		if( m_themeItems.size() > 0 )
		{
			m_curPosition--;
			if(m_curPosition < 0)
			{
				m_curPosition		= 0;
			}
		}
	}	
	/**
	 * Hides the left arrow at index 0 and the right arrow at the last index, and both when there
	 * is one item. Apply is enabled only if the package files exist, and this is rechecked, with a
	 * toast, on every selection.
	 */
	private void drawCheckedBtn(){

		leftBtn.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);

		if(m_curPosition == 0) {
			leftBtn.setVisibility(View.INVISIBLE);
			if(m_themeItems.size() == 1) {
				rightBtn.setVisibility(View.INVISIBLE);
			}
		}
		else if(m_curPosition == (m_themeItems.size() - 1)) {
			rightBtn.setVisibility(View.INVISIBLE);
		}
		
		boolean isExternalExist 	= sptDatabase.checkThemeFileExists(m_themeItems.get(m_curPosition).m_ID);

		if(isExternalExist == false) {
			Toast.makeText(this, this.getString(R.string.toast_notexternal), Toast.LENGTH_SHORT).show();
			applyBtn.setEnabled(false);
		} else {
			applyBtn.setEnabled(true);
		}
	}

	public void onClick(View v) {

		boolean isAppliedUsingType	= false;
		
		switch (v.getId()) {


		case R.id.applyButton:
			// When checkThemeUsing(id, MFX_DRAWER) reports the theme in use, a dialog is shown instead of
			// applying.
			isAppliedUsingType 				= sptDatabase.checkThemeUsing(m_curThemeItem.m_ID, SPT_AppConst.MFX_DRAWER);
			if(isAppliedUsingType){
				//dialog 띄우기.
				showDialog(DUPLICATE_APPLY_DIALOG);
			} else {
				applyCurrentTheme();
				break;
			}
			
			break;
		// Only the position changes here; the gallery's listener then updates the name and the
		// buttons.
		case R.id.arrow_left:
			drawPreItem();
			mGallery.setSelection(m_curPosition);
			break;

		case R.id.arrow_right:
			drawNextItem();
			mGallery.setSelection(m_curPosition);
			break;
		case R.id.changeButton:
			showDialog(CHANGE_DIALOG);
			break;
		// Both outcomes go through a dialog; the delete itself only happens in DELETE_DIALOG's
		// positive button.
		case R.id.deleteButton:
			// A slide theme is a package: any part of it in use refuses the delete.
			if(sptDatabase.checkThemeUsing(m_curThemeItem.m_ID, SPT_AppConst.MFX_ALL)) {
				showDialog(DISABLE_DELETE_DIALOG);
			} else {
				showDialog(DELETE_DIALOG);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Always returns true and does nothing when no theme is selected; the work runs on ApplyTask.
	 */
	public boolean applyCurrentTheme(){

		if(m_curThemeItem != null) {
			ApplyTask applyTask = new ApplyTask(this);          					
			applyTask.execute(m_curThemeItem.m_ID); // ThemeID Full String 
		}

		return true;
	}

	public class ApplyTask extends AsyncTask<String, Boolean, Boolean>{           

		private ProgressDialog	mProgress;
		private Context			mContext;

		public ApplyTask(Context context) {
			mContext 			= context;
		}

		/**
		 * The spinner can't be cancelled, and the key listener consumes MENU so that key does
		 * nothing while it shows.
		 */
		protected void onPreExecute() {
			
			mProgress 			= new ProgressDialog(mContext);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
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

		/**
		 * Looks in the app's private package directory first, then external storage, and records
		 * the path only if one of them exists. The result is always true, and onPostExecute
		 * doesn't read it.
		 */
		protected Boolean doInBackground(String... params) {
			
			String							newPath;			
			
			newPath 					= "/data/data/com.skt.sptagentgl/smarthome/.packages/" + params[0] + "/drawer.mfx";
			File f 						= new File(newPath);
			if(!f.exists()) {
				newPath 				= "/sdcard/smarthome/.packages/" + params[0] + "/drawer.mfx";
				f 						= new File(newPath);
			}
			
			if(f.exists()) {
				sptDatabase.setCurrentThemeFile( "Drawer", newPath );
			}

			return true;
		}

		/**
		 * The agent instance may be null when not running, so the signal is then skipped. Dismiss
		 * sits in a try so that finish() still runs if it fails.
		 */
		@Override protected void onPostExecute(Boolean result) {
			SPTAgentGL agentgl = SPTAgentGL.getInstance();
			if(agentgl != null){
				agentgl.appendSignal(SPT_AppConst.SIGNAL_SETTING_DRAWER_CHANGED);
			}

			Toast.makeText(getApplicationContext(), getString(R.string.toast_apply_success), Toast.LENGTH_SHORT).show();
			try {
				if(mProgress != null)
					mProgress.dismiss();
			} catch(Exception err) { }		
			finish();
		}
	}

	/* brief CUSTOM ADAPTER
     * 
     */   
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;		
		private Context mContext;

		public ImageAdapter(Context c){
			mContext 					= c;
			mInflater 					= (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public int getCount(){
			return m_themeItems.size();
		}

		/**
		 * Returns the position itself, not the theme item.
		 */
		public Object getItem(int position){
			return position;
		}

		public long getItemId(int position){
			return position;
		}

		/**
		 * Reuses recycled views through the ViewHolder tag and decodes the preview bitmap again on
		 * every call; a null bitmap clears the image when no preview file is found.
		 */
		public View getView(int position, View convertView, ViewGroup parent){
			
			System.gc();
			
			ViewHolder holder			= null;
			if(convertView == null){
				convertView 			= mInflater.inflate(R.layout.cuki_detail_slide_view, parent, false);   
				holder 					= new ViewHolder();
				holder.previewlImage	= (ImageView) convertView.findViewById(R.id.shop_detail_image);
				convertView.setTag(holder);
			}else{
				holder 					= (ViewHolder) convertView.getTag();
			}
			
			Bitmap						bitmap	= null;
			SPT_ThemeItem 					mThemeItem 	= m_themeItems.get(position);
			
			if(mThemeItem != null)
				bitmap					= getBitImageIcon(mThemeItem.m_ID);
			
			holder.previewlImage.setImageBitmap(bitmap);


			return convertView;    			
		}

		/**
		 * Uses the same private-then-external lookup as ApplyTask, but for settings/slidemenu.png.
		 * inSampleSize 1 decodes at full size, and the result is null when neither file exists.
		 */
		private Bitmap getBitImageIcon(String themeID){
			String					path;
			BitmapFactory.Options 	option;
			File					f;
			Bitmap					bitmap	= null;
			
			path				 	= "/data/data/com.skt.sptagentgl/smarthome/.packages/"+themeID+"/settings/slidemenu.png";
			f 						= new File(path);
			if(!f.exists()) {
				path				= "/sdcard/smarthome/.packages/"+themeID+"/settings/slidemenu.png";
				f 					= new File(path);
			}
			if(f.exists()) {
				option 				= new BitmapFactory.Options();
				option.inSampleSize = 1;
				option.inPurgeable 	= true;
				option.inDither 	= true;
				bitmap 				= BitmapFactory.decodeFile(path, option);
			}
			
			return bitmap;
		}

		class ViewHolder {
			ImageView previewlImage;

		}
	}

	/* brief dialog
     * 
     */ 
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case DUPLICATE_APPLY_DIALOG: {
			dialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.adialog_msg_alreadyapplied))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) { }
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					// Returning true consumes the MENU key; all other keys fall through to the
					// dialog's default handling.
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_MENU) {
							return true;
						}
						return false;
					}
				})
				.create();
			break;
		}
		case CHANGE_DIALOG:
			dialog = new CustomDialogStyle_ListView.Builder(this)
				.setTitle(getString(R.string.cuki_dialog_change))				
				.setItems(R.array.detail_change_dialog_item, new DialogInterface.OnClickListener() {
					// Positions 0 to 2 open the theme storage screen in wallpaper, icon or slide
					// preview mode; any other position opens the widget settings. This activity
					// stays open underneath.
					public void onClick(DialogInterface dialog, int position) {
						Intent i = new Intent(SPTSettingDrawerApply.this, SPTThemeStorage.class);
						if(position == 0) {
							i.putExtra("PreviewMode", SPT_AppConst.THEME_WALLPAPER_TYPE);
							startActivity(i);
						} else if(position == 1) {
							i.putExtra("PreviewMode", SPT_AppConst.THEME_ICON_TYPE);
							startActivity(i);
						} else if(position == 2) {
							i.putExtra("PreviewMode", SPT_AppConst.THEME_SLIDE_TYPE);
							startActivity(i);
						} else {
							startActivity(new Intent(SPTSettingDrawerApply.this, SPTSettingWidget.class));
						}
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
		case DELETE_DIALOG:			
			dialog = new CustomDialogStyle2.Builder(this)
				.setTitle("삭제")
				.setMessage("삭제하시겠습니까?")
				.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Removes the database record first and then the files for whichever theme
						// is current at click time, then signals the agent and closes.
						sptDatabase.deleteTheme(m_curThemeItem.m_ID);
						sptDatabase.deleteThemeFiles(m_curThemeItem.m_ID);
						SPTAgentGL agentgl = SPTAgentGL.getInstance();
						if(agentgl != null) {
							agentgl.appendSignal(SPT_AppConst.SIGNAL_AGENT_THEME_APPLIED);
						}
						finish();
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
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
		case DISABLE_DELETE_DIALOG:			
			dialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.adialog_msg_disabledelete))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) { }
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
			// Unknown ids fall back to the platform's default handling.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
