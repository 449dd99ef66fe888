/*
 * Browses the saved wallpaper themes in a gallery and applies the chosen one. initBGList fills
 * m_themeItems from the database and sets m_curPosition to the wallpaper in use. The arrow
 * buttons, the gallery selection listener and drawCheckedBtn all read and move that shared index.
 * Pressing apply shows a notice if the theme is already the wallpaper; otherwise ApplyTask looks
 * for wallpaper.mfx in the internal package folder and then on the SD card, stores the path,
 * updates the lock screen, signals the agent and closes the screen. ImageAdapter decodes each
 * preview image at half size.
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

public class SPTSettingBG extends Activity implements View.OnClickListener
{

    IA_Gallery mGallery;
    boolean m_fullscreen = false;
    /**
     * Index into m_themeItems of the selected theme, kept between 0 and size-1 by drawNextItem,
     * drawPreItem and the gallery listener.
     */
    private int m_curPosition;
    /**
     * Theme that apply acts on; it is null when initBGList found no themes.
     */
    private SPT_ThemeItem m_curThemeItem;
    private ArrayList<SPT_ThemeItem> m_themeItems;
    protected final int DUPLICATE_APPLY_DIALOG = 1;

    TextView        m_tv;
    ImageButton     leftBtn, rightBtn;
    ImageButton     applyBtn;
    ImageView       m_currentThemeName;

    private SPT_Database sptDatabase;
    /**
     * Relative path of the preview image, appended to a theme's package folder by getBitImageIcon.
     */
    private final String WALLPAPER = "/settings/wallpaper.png";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.setting_bg);
        try {
        	// The ad is attached only when getMcc returns "450", and any Throwable from this block
        	// is swallowed so the rest of the screen still builds.
        	if (SPT_Protocol.getInstance(this).getMcc().equals("450")) {
            	LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
            	(new InmobiAdvertise(this)).attach(adLayout);
        	}
        } catch (Throwable e) {}

        m_curPosition = 0;
        m_themeItems = new ArrayList<SPT_ThemeItem>();
        sptDatabase = SPT_Database.getInstance(this);

        // This must run before the size check below and before the arrow buttons are used, because
        // it fills m_themeItems and sets the starting m_curPosition.
        initBGList();

        m_tv = (TextView) findViewById(R.id.theme_name);

        leftBtn = (ImageButton) findViewById(R.id.arrow_left);
        leftBtn.setOnClickListener(this);
        rightBtn = (ImageButton) findViewById(R.id.arrow_right);
        rightBtn.setOnClickListener(this);
        applyBtn = (ImageButton) findViewById(R.id.apply_bg);
        applyBtn.setOnClickListener(this);

        // The arrow and apply buttons are looked up above this check because drawCheckedBtn
        // changes them.
        if (m_themeItems.size() > 0)
        {
            drawCheckedBtn();
            mGallery = (IA_Gallery) findViewById(R.id.themeGallery);
            mGallery.setAdapter(new ImageAdapter(this));
            mGallery.setAnimationDuration(300);
            // The gallery starts on the theme that initBGList matched as the current wallpaper.
            mGallery.setSelection(m_curPosition);
            mGallery.setSpacing(0);

            // A swipe in the gallery updates the current item, the name label and the shared
            // index, then refreshes the buttons.
            mGallery.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, View v,
                        int position, long id)
                {
                    m_curThemeItem = m_themeItems.get(position);
                    m_tv.setText(m_curThemeItem.m_Name);
                    m_curPosition = position;
                    drawCheckedBtn();
                }

                public void onNothingSelected(AdapterView<?> parent) {}
            });
        }
        else
        {
            // With no themes, the arrows are hidden and apply is disabled, and mGallery is never
            // assigned.
            leftBtn.setVisibility(View.INVISIBLE);
            rightBtn.setVisibility(View.INVISIBLE);
            applyBtn.setEnabled(false);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        sptDatabase.Begin();
    }

    @Override
    public void  onPause()
    {
        super.onPause();
        sptDatabase.Commit();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        System.gc();
    }

    private void initBGList(){
        // The list is tab-separated, so "a\tb" gives ["a","b"]; an empty string splits to [""],
        // which the check below treats as no themes.
        String[] themeListStr = sptDatabase.getSearchThemeList("Wallpaper").split("\t");
        if(themeListStr[0] != null && !themeListStr[0].equals(""))
        {
            // The current id is compared ignoring case; if nothing matches, m_curPosition keeps
            // its starting value 0.
            String curID = sptDatabase.getCurrentFileThemeID("wallpaper");
            for(int i = 0 ; i < themeListStr.length ; i++)
            {
                m_themeItems.add(new SPT_ThemeItem(themeListStr[i],sptDatabase.getThemeName(themeListStr[i]),sptDatabase.getThemeDate(themeListStr[i]),""));
                if(curID.equalsIgnoreCase(themeListStr[i]))
                    m_curPosition = i;
            }
        }

        if(m_themeItems.size() > 0)
            m_curThemeItem = m_themeItems.get(m_curPosition);
        else{
            Toast.makeText(this, getString(R.string.toast_notsavebg), Toast.LENGTH_SHORT).show();
            m_curThemeItem = null;
        }
    }

    private void drawNextItem()
    {
        if(m_themeItems.size() > 0)
        {
            // Moves forward but never past the end: with 3 items at index 2, the index becomes 3
            // and is clamped back to 2.
            m_curPosition ++;
            if (m_curPosition >= m_themeItems.size())
                m_curPosition = m_themeItems.size() - 1;
        }
    }

    private void drawPreItem()
    {
        if(m_themeItems.size() > 0)
        {
            // Moves back and clamps at 0, so a press on the first item leaves it there.
            m_curPosition --;
            if (m_curPosition < 0)
                m_curPosition = 0;
        }
    }

    private void drawCheckedBtn()
    {
        leftBtn.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);

        // Position 0 hides the left arrow, and with one item the right arrow too; the last index
        // hides the right arrow. With 3 items at index 1, both stay visible.
        if(m_curPosition == 0)
        {
            leftBtn.setVisibility(View.INVISIBLE);
            if(m_themeItems.size() <= 1)
                rightBtn.setVisibility(View.INVISIBLE);
        }
        else if(m_curPosition == m_themeItems.size() - 1)
        {
            rightBtn.setVisibility(View.INVISIBLE);
        }

        // Apply is disabled, with a toast, when checkThemeFileExists reports that the selected
        // theme's file is missing.
        if(m_themeItems.size() > 0 && !sptDatabase.checkThemeFileExists(m_themeItems.get(m_curPosition).m_ID))
        {
            Toast.makeText(this, getString(R.string.toast_notexternal), Toast.LENGTH_SHORT).show();
            applyBtn.setEnabled(false);
        }
        else
            applyBtn.setEnabled(true);
    }

    public void onClick(View v)
    {

        switch(v.getId())
        {
            case R.id.arrow_left:
                drawPreItem();
                // The clamped index is pushed to the gallery so the shown image follows the arrow
                // press.
                mGallery.setSelection(m_curPosition);
                break;

            case R.id.arrow_right:
                drawNextItem();
                mGallery.setSelection(m_curPosition);
                break;
            case R.id.apply_bg:
                // If checkThemeUsing reports this id already in use as wallpaper, a notice is
                // shown instead of applying again.
                if(sptDatabase.checkThemeUsing(m_curThemeItem.m_ID, SPT_AppConst.MFX_WALLPAPER))
                    showDialog(DUPLICATE_APPLY_DIALOG);
                else
                    applyCurrentTheme();

                break;
        }

    }

    /**
     * Starts the background apply only when a theme is selected, and returns true in every case.
     */
    public boolean applyCurrentTheme()
    {
        if (m_curThemeItem != null)
        {
            ApplyTask applyTask = new ApplyTask(SPTSettingBG.this);
            applyTask.execute(m_curThemeItem.m_ID);
        }
        return true;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread with the theme id as params[0].
     */
    public class ApplyTask extends AsyncTask<String, Boolean, Boolean>
    {
        private Context mContext;
        private ProgressDialog mProgress;

        public ApplyTask(Context context)
        {
            mContext = context;
        }

        @Override
        protected void onPreExecute()
        {
            mProgress  = new ProgressDialog(mContext);
            mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner can't be cancelled and the menu key is consumed, so the user waits until
            // onPostExecute dismisses it.
            mProgress.setCancelable(false);
            mProgress.setMessage(getString(R.string.pdialog_msg_apply));
            mProgress.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_MENU)
                        return true;
                    return false;
                }
            });
            mProgress.show();
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            // The internal package folder is tried first, and the SD card path is used only when
            // that file doesn't exist.
            String newPath = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + params[0] + "/wallpaper.mfx";
            File f = new File(newPath);
            if (false == f.exists()) {
                newPath = "/sdcard/smarthome/.packages/" + params[0] + "/wallpaper.mfx";
                f = new File(newPath);
            }

            // result stays true even when neither path is a file; in that case nothing is stored
            // and the lock screen is left unchanged.
            boolean result = true;
            if(f.isFile())
            {
                // The chosen file path is saved as the current Wallpaper theme, and the lock
                // screen is updated only if the agent is running.
                sptDatabase.setCurrentThemeFile("Wallpaper", newPath);
                SPTAgentGL agent = SPTAgentGL.getInstance();
                if(null != agent)
                    agent.setLockscreenImage(params[0]);
            }
            return result;
        }
        @Override
        protected void onPostExecute(Boolean result)
        {
            // Runs whatever doInBackground found: it signals the agent, shows the success toast,
            // dismisses the spinner and closes the screen.
            SPTAgentGL agentGl = SPTAgentGL.getInstance();
            if (null != agentGl)
                agentGl.appendSignal(SPT_AppConst.SIGNAL_SETTING_WALLPAPER_CHANGED);
            Toast.makeText(getApplicationContext(), getString(R.string.toast_apply_success) ,Toast.LENGTH_SHORT).show();
            // Any exception from dismiss is ignored so that finish is still reached.
            try
            {
                if (null != mProgress)
                    mProgress.dismiss();
            } catch (Exception e) {

            }

            finish();
        }
    }

    public class ImageAdapter extends BaseAdapter {
        private Context mContext;


        public ImageAdapter(Context c)
        {
            mContext = c;
        }

        public int getCount() {
            return m_themeItems.size();
        }

        /**
         * getItem returns the position itself; callers get no theme object from it.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new ImageView and decodes its bitmap again, ignoring convertView.
            System.gc();

            ImageView iv = new ImageView(mContext);
            iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

            Bitmap bitmap = null;
            SPT_ThemeItem mThemeItem = m_themeItems.get(position);
            // When no preview file is found, bitmap stays null and the view shows no image.
            if(null != mThemeItem)
                bitmap = getBitImageIcon(mThemeItem.m_ID);

            iv.setImageBitmap(bitmap);
            return iv;
        }

        private Bitmap getBitImageIcon(String themeID)
        {
            Bitmap bitmap = null;

            // Same lookup order as ApplyTask, internal folder first and then the SD card, but for
            // the settings/wallpaper.png preview.
            String wp = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + themeID + WALLPAPER;
            File f = new File(wp);
            if (false == f.exists()) {
                wp = "/sdcard/smarthome/.packages/" + themeID + WALLPAPER;
                f = new File(wp);
            }
            if(f.exists())
            {
                BitmapFactory.Options option = new BitmapFactory.Options();

                // A sample size of 2 halves each dimension, so an 800x480 file decodes to 400x240,
                // a quarter of the pixels.
                option.inSampleSize = 2;
                option.inPurgeable = true;
                option.inDither = true;
                bitmap = BitmapFactory.decodeFile(wp, option);
            }
            return bitmap;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dlg = null;

        switch(id)
        {
            // Notice shown when the selected theme is already the wallpaper; its OK button only
            // closes it.
            case DUPLICATE_APPLY_DIALOG:
                dlg = new AlertDialog.Builder(SPTSettingBG.this)
                .setMessage(getString(R.string.adialog_msg_alreadyapplied))
                        .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                            }
                        }
                        )
                        .setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                    {
                        if (keyCode == KeyEvent.KEYCODE_MENU)
                            return true;
                        return false;
                    }
                })
                        .create();
                break;

            default:
                dlg = super.onCreateDialog(id);
        }

        return dlg;
    }
}
