/*
 * Shows a grid of saved search or clock widget themes and opens a preview for the one tapped.
 * onCreate sets the layout and calls initWidgetGridView, which reads the widget type from the
 * intent, fills mWidgetItems from the database's tab-separated theme ID list, and binds that list
 * to WidgetAdater. The adapter holds the same list object, so the order built in initSearchList or
 * initClockList is both the order drawn and the position handed to the preview screen. A database
 * transaction is begun in onResume and committed in onPause, so it spans each time the screen is
 * in the foreground.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class SPTSettingWidgetGridView extends Activity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
    /**
     * Chosen from the intent: SPT_AppConst.THEME_SEARCH_TYPE builds the search list, and any other
     * value builds the clock list.
     */
    private int                          mWidgetType  = 0;

    private GridView                     mWidgetGridView;
    /**
     * Items in display order, built once during creation and read by both onItemClick and the
     * adapter.
     */
    private ArrayList<SPT_ThemeItem>     mWidgetItems;

    private SPT_Database                 mSptDatabase;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_widget_grid);

        initWidgetGridView();
    }

    private void initWidgetGridView() {
        mSptDatabase = SPT_Database.getInstance(this);

        mWidgetItems = new ArrayList<SPT_ThemeItem>();


        // Falls back to the search type when the caller supplies no "widgetType" extra.
        mWidgetType = getIntent().getIntExtra("widgetType", SPT_AppConst.THEME_SEARCH_TYPE);

        // 5: search widget, otherwise clock widget
        if (mWidgetType == SPT_AppConst.THEME_SEARCH_TYPE)
            initSearchList();
        else
            initClockList();

        mWidgetGridView = (GridView)findViewById(R.id.widget_grid_list);
        // The adapter receives this same list, so it draws exactly the items added above.
        mWidgetGridView.setAdapter(new WidgetAdater(this, mWidgetItems, mWidgetType));
        mWidgetGridView.setOnItemClickListener(this);
        mWidgetGridView.setClickable(false);
        mWidgetGridView.setFocusable(false);
        mWidgetGridView.setOnScrollListener(this);
    }

    /**
     * Splits the stored list on tabs and adds items from last to first, so the most recently
     * stored ID is shown first; for example, "a\tb\tc" becomes c, b, a. Each item's name and date
     * come from separate database lookups by ID.
     */
    public void initSearchList() {

        String[] searchThemeListStr = mSptDatabase.getSearchThemeList("Search").split("\t");

        // An empty stored string splits into one empty element, so this check is what stops an
        // empty list from producing a single blank item.
        if (searchThemeListStr[0] != null && !searchThemeListStr[0].equals("")) {
            for (int i = (searchThemeListStr.length - 1); i >= 0 ; i--) {
                mWidgetItems.add(new SPT_ThemeItem(searchThemeListStr[i], mSptDatabase.getThemeName(searchThemeListStr[i]),
                                                   mSptDatabase.getThemeDate(searchThemeListStr[i]), ""));
            }
        }

        // When nothing was added the grid stays empty and only this toast tells the user.
        if (mWidgetItems.size() == 0) {
            Toast.makeText(this, getString(R.string.toast_notsavesearchwidget), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works the same way as initSearchList, but reads the "Clock" list and shows the
     * clock-specific toast.
     */
    public void initClockList() {

        String[] clockThemeListStr = mSptDatabase.getSearchThemeList("Clock").split("\t");

        if (clockThemeListStr[0] != null && !clockThemeListStr[0].equals("")) {
            for (int i = (clockThemeListStr.length - 1); i >= 0 ; i--) {
                mWidgetItems.add(new SPT_ThemeItem(clockThemeListStr[i], mSptDatabase.getThemeName(clockThemeListStr[i]),
                                                   mSptDatabase.getThemeDate(clockThemeListStr[i]), ""));
            }
        }

        if (mWidgetItems.size() == 0) {
            Toast.makeText(this, getString(R.string.toast_notsaveclockwidget), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Begins the transaction that onPause commits.
        mSptDatabase.Begin();
    }

    @Override
    public void onPause() {
        super.onPause();

        mSptDatabase.Commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        System.gc();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Ignores taps while no items are loaded.
        if (mWidgetItems == null || mWidgetItems.size() == 0) return;

        SPT_ThemeItem clickedItem = mWidgetItems.get(position);

        if (clickedItem != null) {
            Intent i = new Intent(this, SPTThemePreView.class);
            i.putExtra("PreviewMode", mWidgetType);
            // The position indexes the reversed display order built above, not the stored order,
            // and it travels together with the widget type as PreviewMode.
            i.putExtra("ThemePosition", position);
            startActivity(i);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Draws each item as an icon, name, download date and storage marker; mPath picks which image
     * inside a theme package folder is used as the icon.
     */
    public class WidgetAdater extends BaseAdapter
    {
        private Context               mContext;
        private LayoutInflater        mInflater;

        private int                   mType = 0;
        private String                mPath;

        private ArrayList<SPT_ThemeItem> mWidgetItems;

        public WidgetAdater(Context c) {
            mContext = c;
        }

        public WidgetAdater(Context c, ArrayList<SPT_ThemeItem> data, int type) {
            mContext = c;
            mWidgetItems = data;
            mType = type;

            // Only the search and clock types set mPath; any other type leaves it null.
            switch (mType)
            {
                case SPT_AppConst.THEME_SEARCH_TYPE:
                    mPath = "/settings/search.png";
                    break;
                case SPT_AppConst.THEME_CLOCK_TYPE:
                    mPath = "/settings/clock.png";
                    break;
                default:
                    break;
            }
        }


        @Override
        public int getCount() {
            return mWidgetItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.gc();
            // With no data the recycled view is returned unchanged.
            if (mWidgetItems == null || mWidgetItems.size() == 0) return convertView;

            mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call, and convertView is not reused.
            convertView = mInflater.inflate(R.layout.setting_widget_grid_item, null);

            ImageView widgetImage = (ImageView)convertView.findViewById(R.id.widget_icon);
            Bitmap bitmap = null;

            SPT_ThemeItem mThemeItem = mWidgetItems.get(position);

            if (mThemeItem != null) {
                // When the item is null the bitmap stays null, which clears the image.
                bitmap = getBitImageIcon(mThemeItem.m_ID);
            }

            widgetImage.setImageBitmap(bitmap);

            TextView widgetName = (TextView)convertView.findViewById(R.id.widget_title);
            TextView widgetDate = (TextView)convertView.findViewById(R.id.widget_date);

            widgetName.setText(mThemeItem.m_Name);
            widgetDate.setText(mThemeItem.m_DownloadDate);

            ImageView widgetStorage = (ImageView)convertView.findViewById(R.id.widget_sdcard);

            // The storage marker is shown whenever checkThemeStorage returns false for this item's
            // ID.
            if (!mSptDatabase.checkThemeStorage(mThemeItem.m_ID)) {
                widgetStorage.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        // Looks in internal storage first, then on the SD card.
        private Bitmap getBitImageIcon(String themeID)
        {
            // The path is the packages folder plus the theme ID plus mPath; for example, ID "T1"
            // with the search type gives ".../.packages/T1/settings/search.png". Null is returned
            // when neither location has the file.
            String path = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID + this.mPath;
            Bitmap bitmap;
            File f = new File(path);
            if (!f.exists())
            {
                path = "/sdcard/smarthome/.packages/" + themeID + this.mPath;
                f = new File(path);
            }
            if (f.exists())
            {
                BitmapFactory.Options option = new BitmapFactory.Options();
                // Decodes at full resolution; inPurgeable lets the platform reclaim the pixel
                // memory under pressure.
                option.inSampleSize = 1;
                option.inPurgeable = true;
                option.inDither = true;
                bitmap = BitmapFactory.decodeFile(path, option);
            }
            else
            {
                bitmap = null;
            }
            return bitmap;
        }
    }
}
