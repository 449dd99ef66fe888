/*
 * Keeps an in-memory table of launchable activities, keyed by a hash of each ResolveInfo, and
 * makes sure each one has a name and a 72x72 PNG icon on disk, with the name and icon path
 * mirrored in SPT_Database. The first initAppInfoDB call starts the single LoaderTask. That task
 * queries the package manager on a background thread and passes each activity to addAppInfo,
 * holding a bright-screen wake lock and a spinner dialog while it runs. When it finishes, a helper
 * thread waits one second and sends the package list to SPTAgentGL; later initAppInfoDB calls send
 * the list at once. The static bitmap helpers do the drawing and the PNG writing for both
 * addAppInfo and updateAppInfo.
 */
package com.skt.sptagentgl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IA_AppInfoDB extends ContextWrapper
{
    /**
     * Shared instance, created by getInstance and cleared by deinit.
     */
    private static IA_AppInfoDB     sSingleton = null;
    /**
     * True while the loader holds the wake lock, so the lock is never acquired twice or released
     * when not held.
     */
    private boolean mbIsScreenOn = false;
    /**
     * Activities by appKey, with an initial capacity of 100; the loader fills it from its
     * background thread while other methods read and remove entries.
     */
    ConcurrentHashMap<String, IA_AppInfo> mAppInfoTable = null;
    /**
     * Created by the first initAppInfoDB call and reused afterwards, so the package scan runs at
     * most once per instance.
     */
    LoaderTask											mLoaderTask = null;
    
    /**
     * Field initializers run after super(context), so this wrapper already has its base context
     * when it is passed to getInstance.
     */
    SPT_Database sptDatabase = SPT_Database.getInstance(this);
    SPT_PackageManager sptPackageManager = SPT_PackageManager.getInstance(this);
    private PowerManager pm  = null;
    private PowerManager.WakeLock wl = null;

    IA_AppInfoDB(Context context)
    {
        super(context);

        mAppInfoTable = new ConcurrentHashMap<String, IA_AppInfo>(100);
        
        pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Taken in onPreExecute and released in onPostExecute, keeping the screen on and bright
        // while icons load.
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getSimpleName());
        
        // The icon directory must exist before makeIconBitmap writes files into it.
        SPT_Util.makeDir("/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/");
    }
    
    public void deinit()
    {
        // Clearing the static reference makes the next getInstance build a new instance; this
        // object's table and task are left unchanged.
        if(sSingleton!=null) {
            sSingleton = null;
        }
    }
    
    /**
     * Creates the instance lazily; only the first caller's context is used and later contexts are
     * ignored.
     */
    static IA_AppInfoDB getInstance(Context context)
    {
        if (sSingleton==null) {
            sSingleton = new IA_AppInfoDB(context);
        }
        return sSingleton;
    }

    public boolean initAppInfoDB(boolean showProgress)
    {
        if(mLoaderTask==null)
        {
            mLoaderTask = new LoaderTask(this);
        	mLoaderTask.execute();
        }

        // A finished scan resends the list right away; while the scan is pending or running, the
        // caller only chooses whether the spinner is visible. The method always returns true.
        if(mLoaderTask.getStatus()==AsyncTask.Status.FINISHED)
        {
        	sendLauncherList();
        }
        else
        {
            if(showProgress)
                mLoaderTask.showProgress();
            else
                mLoaderTask.hideProgress();
        }

        return true;
    }
    
    public boolean isScreenOn()
    {
    	return mbIsScreenOn;
    }
    
    public void sendLauncherProgressSignal(Handler handler, int msg, int progress)
    {
         // The message id goes in what and the progress value in arg1 for the handler.
         Message message = new Message();
         message.what = msg;
         message.arg1 = progress;
         handler.sendMessage(message);
         
         // 강제로 다른 쓰레드에 Control을 넘김
         try
         {
             Thread.sleep(0);
         }
         catch ( InterruptedException e )
         {
             // An interrupt is only printed and the method returns normally.
             e.printStackTrace();
         }
     }
    
    public void sendLauncherList()
    {
        // Builds the list string from SPT_PackageManager and forwards it with SIGNAL_PACKAGE_LIST
        // and -1.
        String szMsg = sptPackageManager.getPackageList();
        // SPT Agent Update Signal!!
    	SPTAgentGL.getInstance().sendLauncherUpdateSignal(SPT_AppConst.SIGNAL_PACKAGE_LIST, -1, szMsg);
    }
    
    /**
     * One-shot scan of launcher activities; its progress dialog and the wake-lock flag are shared
     * with the outer instance's initAppInfoDB.
     */
    public class LoaderTask extends AsyncTask <Void, Integer, Boolean>
    {
        private Context mContext;
        private ProgressDialog mProgress;

        public LoaderTask(Context context)
        {
            mContext = context;
        }
        
        @Override
        protected void onPreExecute()
        {
        	// onPreExecute runs inside execute(), so the dialog already exists when initAppInfoDB
        	// goes on to call showProgress or hideProgress.
        	if(mbIsScreenOn==false)
        	{
            	wl.acquire();
            	mbIsScreenOn = true;
        	}
            
            mProgress = new ProgressDialog(mContext);
            mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgress.setCancelable(false);
            mProgress.setMessage(getString(R.string.pdialog_msg_iconloading));
            // The dialog cannot be cancelled with back, and this listener also consumes the menu
            // key by returning true for it; other keys get default handling.
            mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() 
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
                {
                    return keyCode == KeyEvent.KEYCODE_MENU;
                }
            });
        }
        
        void AddAPP(ResolveInfo resolveInfo)
        {
            String appKey = IA_Hash.md5(resolveInfo);
            
            // Activities already in the table are skipped, so their names and icons are not looked
            // up or rendered again.
            IA_AppInfo appInfo = mAppInfoTable.get(appKey);
            
            if(appInfo==null)
            {
            	addAppInfo(resolveInfo);
            }
        }
        
        @Override
        protected Boolean doInBackground(Void... params)
        {
            // Matches only MAIN activities in the LAUNCHER category.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            
            PackageManager packageManager = getPackageManager();
        	List<ResolveInfo> appsList = packageManager.queryIntentActivities(mainIntent, 0);
        	if(appsList!=null)
        	{
	        	int nTotal =appsList.size(); 
	        	
	        	OLog.i("ifsunsee", "App List %d", nTotal);
	        	
	        	// Each AddAPP call does its database and file work on this background thread.
	        	for(int i=0;i<nTotal;i++) AddAPP(appsList.get(i));
        	}

        	// The result is always true and onPostExecute does not read it.
        	return true;
        }
        
        @Override
        protected void onPostExecute(Boolean result)
        {
        	// 1초 뒤 별도 thread에서 목록 전송
        	new Thread(new Runnable(){
        		@Override
        		public void run(){
        			// onPostExecute runs on the UI thread, so the one-second wait happens on its
        			// own thread; the list is still sent if the sleep is interrupted.
        			try{
        				Thread.sleep(1000);
        			}catch(InterruptedException e){
        				e.printStackTrace();
        			}
        			OLog.e("ifsunsee", "call sendLauncherList");
        			sendLauncherList(); // SPT Agent Update Signal!!
        		}
        	}).start();
        	
            try
            {
                // Any exception from dismiss is ignored.
                if(mProgress!=null) mProgress.dismiss();
            }
            catch(Exception e)
            {
            }

        	// Releases the lock only if onPreExecute acquired it.
        	if(mbIsScreenOn==true) 
        	{
            	wl.release();
            	mbIsScreenOn = false;
        	}

        }
        
        public void showProgress()
        {
            try
            {
                // Does nothing before onPreExecute has created the dialog; exceptions are ignored.
                if(mProgress!=null) mProgress.show();
            }
            catch(Exception e)
            {
            }
        }

        public void hideProgress()
        {
        	try
            {
                // Hides the dialog without dismissing it, so a later showProgress can show it
                // again.
                if(mProgress!=null) mProgress.hide();
            }
            catch(Exception e)
            {
            }
        }
    }
    
    /**
     * Builds a fresh entry: the name comes from the database or the activity label, and the icon
     * path comes from the database or a newly rendered PNG. The entry is then stored in the table.
     * Returns null for a null resolveInfo.
     */
    public IA_AppInfo addAppInfo(ResolveInfo resolveInfo)
    {
    	if(resolveInfo==null) return null;
    	
    	PackageManager packageManager = getPackageManager();

    	boolean			abNewIcon = false;
        
        IA_AppInfo appInfo = new IA_AppInfo();
        appInfo.appKey = IA_Hash.md5(resolveInfo);
        appInfo.activityName = resolveInfo.activityInfo.name;
        appInfo.packageName  = resolveInfo.activityInfo.packageName;
        appInfo.appName = sptDatabase.getAppName(appInfo.appKey);
        
        // A stored name wins; the label is loaded and saved only when the stored value is null,
        // empty or the text "null".
        if ((appInfo.appName==null) || appInfo.appName.equals("") || appInfo.appName.equals("null")) {
        	appInfo.appName = resolveInfo.loadLabel(packageManager).toString();
        	sptDatabase.setAppName(appInfo.appKey, appInfo.appName);
        }

        appInfo.appIcon = sptDatabase.getAppIcon(appInfo.appKey);
        if ((appInfo.appIcon==null) || appInfo.appIcon.equals("") || appInfo.appIcon.equals("null")) {
        	abNewIcon = true;
        } else {
        	// Colons are removed from the stored path before the file check.
        	appInfo.appIcon = appInfo.appIcon.replace(":", "");
        	
        	File f = new File(appInfo.appIcon);
        	// A new icon is needed when no path is stored or the stored file is missing.
        	abNewIcon = (!f.exists()) ? true : false;
        }
        
        if (abNewIcon) {
        	Drawable origIcon = resolveInfo.loadIcon(packageManager);
        	Bitmap bitIcon = this.getBitmap(origIcon);
	       	if(bitIcon!=null)
	       	{
	            appInfo.appIcon = "/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/" + appInfo.appKey + ".png";
	       		// An existing file at this path is kept, and the path is saved only if the
	       		// database holds none, so a different stored path stays in the database.
	       		this.makeIconBitmap(bitIcon, appInfo.appIcon);
	       		bitIcon.recycle();
	       		// 아이콘 경로를 DB에 저장한다. for SPT
	       		String rsAppIcon = sptDatabase.getAppIcon(appInfo.appKey);
	       		if ((rsAppIcon==null) || rsAppIcon.equals("") || rsAppIcon.equals("null")) {
	       			sptDatabase.setAppIcon(appInfo.appKey, appInfo.appIcon);	
	       		}
	       	}
        }

        // 기본 경로에 아이콘 파일이 없으면 만들기
        String szDefaultIconPath = "/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/" + appInfo.appKey + ".png";
        // Whatever path the database holds, deskicon/<appKey>.png is also created if it is
        // missing.
        File fDefalutIcon = new File(szDefaultIconPath);
        if (!fDefalutIcon.exists()) {
        	Drawable origIcon = resolveInfo.loadIcon(packageManager);
        	Bitmap bitIcon = this.getBitmap(origIcon);
        	if(bitIcon!=null)
           	{
        		this.makeIconBitmap(bitIcon, szDefaultIconPath);
        		bitIcon.recycle();
        	}
        }

        // Replaces any earlier entry with the same key.
        mAppInfoTable.put(appInfo.appKey, appInfo);
        
        return appInfo;
    }


    // APP 정보를 다시 읽고 아이콘 파일을 덮어씀.
    public IA_AppInfo updateAppInfo(ResolveInfo resolveInfo)
    {
    	// Unlike addAppInfo, this always renders the icon and overwrites deskicon/<appKey>.png. A
    	// name already in the database is still kept, so a changed label is not picked up.
    	if(resolveInfo==null) return null;
    	
    	PackageManager packageManager = getPackageManager();

        IA_AppInfo appInfo = new IA_AppInfo();
        appInfo.appKey = IA_Hash.md5(resolveInfo);
        appInfo.activityName = resolveInfo.activityInfo.name;
        appInfo.packageName  = resolveInfo.activityInfo.packageName;
        appInfo.appName = sptDatabase.getAppName(appInfo.appKey);
        if ((appInfo.appName==null) || appInfo.appName.equals("") || appInfo.appName.equals("null")) {
        	appInfo.appName = resolveInfo.loadLabel(packageManager).toString();
        	sptDatabase.setAppName(appInfo.appKey, appInfo.appName);
        }
       	Drawable origIcon = resolveInfo.loadIcon(packageManager);
       	Bitmap bitIcon = this.getBitmap(origIcon);
       	if(bitIcon!=null) {
            appInfo.appIcon = "/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/" + appInfo.appKey + ".png";
       		this.makeIconBitmapForce(bitIcon, appInfo.appIcon);
       		bitIcon.recycle();
       		// 아이콘 경로를 DB에 저장한다. for SPT
       		String rsAppIcon = sptDatabase.getAppIcon(appInfo.appKey);
       		if ((rsAppIcon==null) || rsAppIcon.equals("") || rsAppIcon.equals("null")) {
       			sptDatabase.setAppIcon(appInfo.appKey, appInfo.appIcon);	
       		}
       	}
        // Replaces the table entry even when the bitmap could not be drawn; appIcon is then null.
        mAppInfoTable.put(appInfo.appKey, appInfo);
        return appInfo;
    }

    public void removeAppInfo(IA_AppInfo appInfo)
    {
        // Both removeAppInfo overloads and setAppName change only the in-memory table, not
        // SPT_Database.
        mAppInfoTable.remove(appInfo.appKey);
    }

    public void removeAppInfo(String szKey)
    {
        mAppInfoTable.remove(szKey);
    }

    public void setAppName(String szAppKey, String szAppName)
    {
        IA_AppInfo appInfo = mAppInfoTable.get(szAppKey);
        // Unknown keys are ignored.
        if (appInfo != null) {
            appInfo.appName = szAppName;
        }
    }

    public static Bitmap getBitmap(Drawable icon)
    {
    	// Stretches the drawable to 72x72 whatever its aspect ratio.
    	int width = 72;
    	int height = 72;
        Bitmap bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas( bitmap );
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }

    public static Bitmap getBitmap(Bitmap icon)
    {

    	int width = 72;
    	int height = 72;

    	// Pads to a square of the longer side, centres the image, then scales: a 100x60 bitmap
    	// gives side 100, left 0, top 20, drawn at (0,20)-(100,80), then filtered down to 72x72.
    	int side = icon.getWidth()>icon.getHeight() ?  icon.getWidth() : icon.getHeight();
    	
    	Drawable oIcon = new BitmapDrawable(icon);
    	Bitmap bitmap = Bitmap.createBitmap( side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas( bitmap );
    	
        // 원본 이미지의 가로, 세로가 다르면 가운데 정렬로 이미지를 출력한다. 
        int _ptLeft = (side-icon.getWidth())/2;
        int _ptTop = (side-icon.getHeight())/2;
        
        oIcon.setBounds(_ptLeft, _ptTop, _ptLeft+icon.getWidth(), _ptTop+icon.getHeight());
        oIcon.draw(canvas);
        
        Bitmap bitIcon = Bitmap.createScaledBitmap(bitmap, width, height, true);

        return bitIcon;
    }

    public static void makeIconBitmap(Bitmap appIconBitmap, String szBitmapPath)
    {
        // A null bitmap writes nothing.
        if(appIconBitmap!=null)
        {
            File f = new File(szBitmapPath);
            // An existing file is never replaced; see makeIconBitmapForce.
            if(f.exists()==false)
            {
                try
                {
                    // 파일이 없을 때만 생성함
                    FileOutputStream out = new FileOutputStream(szBitmapPath);
                    try
                    {
                        // PNG is lossless, so the quality value has no effect; any error is
                        // printed and swallowed, and the stream is closed in the finally block.
                        appIconBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    }
                    finally
                    {
                        out.close();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
 // 이미 있을 경우에도 만들어 버림
    public static void makeIconBitmapForce(Bitmap appIconBitmap, String szBitmapPath)
    {
        if(appIconBitmap!=null)
        {
                try
                {
                    // Truncates and rewrites the file even when it already exists.
                    FileOutputStream out = new FileOutputStream(szBitmapPath);
                    try
                    {
                        appIconBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    }
                    finally
                    {
                        out.close();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            
        }
    }
}
