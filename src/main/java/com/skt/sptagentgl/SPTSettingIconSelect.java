/*
 * Lets the user pick one icon image from a stored icon theme and returns its path to the caller. A
 * spinner lists theme names; selecting one lists that theme's PNG files into m_curIconImgs and
 * refreshes the grid. Tapping a cell returns the path as the "SelectedImgPath" extra with
 * RESULT_OK and finishes. The theme list is rebuilt in each onResume after Begin, with the spinner
 * set to the current theme.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.skt.sptagentgl.advertise.InmobiAdvertise;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class SPTSettingIconSelect extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	SPT_Database m_DB;

	Spinner m_spin;
	GridView m_Grid;
	
	ArrayList<SPT_ThemeItem> m_themeItems;
	
	int m_curPosition;
	
	Bitmap m_resized;
	Bitmap m_orgImage;
	
	/**
	 * Absolute paths of the selected theme's PNG icons; null before a selection or when the
	 * theme's folder is missing, which leaves the grid empty.
	 */
	String[] m_curIconImgs;
	
    public class IconAdapter extends BaseAdapter {
        public IconAdapter(Context c) {
            m_Context = c;
        }
        public final int getCount() {
            return m_curIconImgs != null ? m_curIconImgs.length : 0;
        }
        public final Object getItem(int position) {
            return null;
        }
        public final long getItemId(int position) {
            return 0;
        }

        // 새로운 View 설정
        public View getView(int position, View convertView, ViewGroup parent) {
        	System.gc();
            ImageView iv;
            if (convertView == null) {
                iv = new ImageView(m_Context);
                iv.setLayoutParams(new AbsListView.LayoutParams(72, 72));
                iv.setAdjustViewBounds(false);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                iv = (ImageView) convertView;
            }
            iv.setBackgroundResource(R.drawable.iconset_bg);
            iv.setImageBitmap(getBitImageIcon(position));
            return iv;
        }

        /**
         * Returns null for an empty path or one that is not a regular file, leaving only the cell
         * background.
         */
        private Bitmap getBitImageIcon(int position) {
			Bitmap bitmap = null;
        	
			if(m_curIconImgs[position] == null || m_curIconImgs[position].equals("")) {
				//no Extern Sdcard and ThemeFile
			} else {
				File file = new File(m_curIconImgs[position]);
				if(file.isFile()) {
					bitmap = BitmapFactory.decodeFile(m_curIconImgs[position]);
				} else {
			        //Nothing file to folder
				}
			}
			
        	return bitmap;
		}
        
        private Context m_Context;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_icon_select);

		//International Advertise
    	try {
			// The ad banner is attached only for MCC "450"; any failure is swallowed so the screen
			// still opens.
			if(SPT_Protocol.getInstance(SPTSettingIconSelect.this).getMcc().equals("450")) {
				LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
				InmobiAdvertise IA = new InmobiAdvertise(this);
				IA.attach(adLayout);
			}
		} catch (Throwable e) {}
		
		m_DB = SPT_Database.getInstance(this);
		m_themeItems = new ArrayList<SPT_ThemeItem>();
        m_spin = (Spinner) findViewById(R.id.spinner);
        m_spin.setOnItemSelectedListener(this);
        m_Grid = (GridView) findViewById(R.id.grid);
        // The grid's adapter is created in onItemSelected, not here.
        m_Grid.setOnItemClickListener(this);
        
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}
    
    @Override
	public void onPause() {
		super.onPause();

		m_DB.Commit();
	}
	
    @Override
	public void onResume() {
		super.onResume();
		
        m_DB.Begin();
        
        ArrayList<String> list = new ArrayList<String>();
        String curID;
        
        // State is reset on each resume, so the list matches the themes stored at that moment.
        m_curPosition = 0;
        m_curIconImgs = null;
        m_themeItems.clear();
        
        String[] themeListStr = m_DB.getSearchThemeList("Icons").split("\t");
        
        // An empty result splits to one empty string, so with no themes m_themeItems and the
        // spinner list stay empty.
        if(themeListStr[0] != null && (!themeListStr[0].equals(""))) {
        	curID = m_DB.getCurrentThemeID();
        	
        	for(int i = 0; i < themeListStr.length; ++i) {
        		SPT_ThemeItem curItem = new SPT_ThemeItem(themeListStr[i], m_DB.getThemeName(themeListStr[i]), m_DB.getThemeDate(themeListStr[i]), "");
        		m_themeItems.add(curItem);
        		
            	list.add(curItem.m_Name);
            	
            	// Unlike SPTSettingIcon, this match is case-sensitive; with no match the spinner
            	// starts at 0.
            	if(curID.equals(themeListStr[i])) {
            		m_curPosition = i;
                }
        	}
        }        
                
        
        ArrayAdapter<String> aadapter;
        
        if( list.size() > 0 ) {
        	aadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        } else {
        	// A placeholder entry keeps the spinner non-empty; selecting it changes nothing,
        	// because m_themeItems is empty.
        	aadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[] { "No item" });
        }
        
        aadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spin.setAdapter(aadapter);
        // Selecting a spinner item reaches onItemSelected, which fills the grid for that theme.
        m_spin.setSelection(m_curPosition);
	}
	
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
	 * Lists the PNGs of the theme at m_curPosition, internal package folder first, then external
	 * storage. If neither folder exists it shows a toast, nulls the array and returns false. With
	 * no themes it changes nothing and still returns true.
	 */
	private boolean listIcons() {
		if(m_themeItems.size() > 0) {
			FilenameFilter filter = null;
			File[] fileList = null;
			File dir = null;
			
			SPT_ThemeItem curThemeItem = m_themeItems.get(m_curPosition);
        	
        	if(curThemeItem != null) {
        		filter = new IconFileFilter(".png");
        		
        		dir = new File("/data/data/com.skt.sptagentgl/smarthome/.packages/" + curThemeItem.m_ID + "/icons/");
        		if(!dir.isDirectory()) {
        			dir = new File("/sdcard/smarthome/.packages/" + curThemeItem.m_ID + "/icons/");
        			
        			if(!dir.isDirectory()) {
        				Toast.makeText(this, getString(R.string.toast_notexternal), Toast.LENGTH_SHORT).show();
        				m_curIconImgs = null;
        				return false;
        			}
        		}
	
        		fileList = dir.listFiles(filter);

        		 m_curIconImgs = new String[fileList.length];
        		
        		for(int i = 0; i < fileList.length; i++) {
        			m_curIconImgs[i] = fileList[i].getAbsolutePath();
        		}
        	}
		}
		
		return true;
	}
    
    // spinner
 	public void onItemSelected(AdapterView<?>arg0, View arg1, int position, long arg3) {
 		IconAdapter iconAdapter;
 		// The adapter is created on the first selection and reused after that, so
 		// notifyDataSetChanged is enough to show the new path array.
 		if( m_Grid.getAdapter() == null ) {
 			iconAdapter = new IconAdapter( this );
 			m_Grid.setAdapter( iconAdapter );
 		} else {
 			iconAdapter = (IconAdapter) m_Grid.getAdapter();
 		}
 		// With no themes, the placeholder selection is ignored.
 		if(m_themeItems.size() > 0) {
 			m_curPosition = position;
 			listIcons();
 			iconAdapter.notifyDataSetChanged();
 		}
 	}

 	public void onNothingSelected(AdapterView<?> arg0) {
 	}

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    	// m_curIconImgs is non-null here because getCount is 0 without
    	// it.
    	if(m_curIconImgs[position] == null || m_curIconImgs[position].equals("")) {
			//no Extern Sdcard and ThemeFile
        } else {
			File file = new File(m_curIconImgs[position]);
			// Only an existing regular file is returned to the caller; a tap on a missing file
			// does nothing.
			if(file.isFile()) {
	    		Intent intent = new Intent();
	    		intent.putExtra("SelectedImgPath", m_curIconImgs[position]);
	
	    		setResult(RESULT_OK, intent);
	        	finish();
			} else {
				//Nothing file to folder
			}
        }
    }
}
