/*
 * Shows the running apps that have a launcher entry, refreshes that list once a second, and lets
 * the user end one app or all of them. onResume starts the refresh loop: updateRunningAppInfo
 * rebuilds mKillAppDataList and posts a delayed MSG_START_TIMER, and the handler runs the next
 * update. onPause removes the pending message, which stops the loop. The adapter shares
 * mKillAppDataList with the kill methods. Each row's icon, label and RAM/CPU text load in an
 * AsyncTask through a cache keyed by "pid:package", which the UI thread and background tasks both
 * use.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SPTProcessManager extends Activity {
	public ActivityManager mAm;
	public PackageManager mPm;
	/**
	 * Looked up again by reflection on every kill call, so it only holds the method used last.
	 */
	public Method mKillMethod;
	
	/**
	 * Holds one entry per listed package. It is the same instance the adapter reads, so any change
	 * shows only after notifyDataSetChanged.
	 */
	public List<KillProcessInfoList> mKillAppDataList;
	
	public ListView mTaskListView;
	public RunningAppAdapter mRunningAppAdapter;
	public Button mKillAppBtn;
	public TextView mTitleView;
	
	/**
	 * Counts the refresh ticks that did not change the list. When it reaches 5 the list is redrawn
	 * anyway, so rows reload their usage text about every six seconds.
	 */
	public int UpdateCount = 0;
	
	public RunningAppInfoCache mRunningAppInfoCache = new RunningAppInfoCache();
	
	static final int MSG_START_TIMER = 1;
	/**
	 * Runs on the main thread. Each MSG_START_TIMER shows the entry count it carries in arg1, then
	 * starts the next update, which posts the next message, giving a loop of about one second.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_TIMER:
				mTitleView.setText(
					new StringBuilder(getString(R.string.KillProcessCount)).append(" ").append(msg.arg1).toString()
				);
				updateRunningAppInfo();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Also serves as the click listener for every row's end button, which finds its entry through
	 * the row position stored in the button's tag.
	 */
	class RunningAppAdapter extends BaseAdapter implements View.OnClickListener{
		public List<KillProcessInfoList> appList;
		public LayoutInflater mInflater;
		
		class ViewHolder{
			ImageView mIcon;
			TextView mLabel;
			TextView mUsageData;
			Button mKillBtn;
		}
		
		public RunningAppAdapter(List<KillProcessInfoList> list, Context context) {
			appList = list;
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return appList.size();
		}

		@Override
		public Object getItem(int position) {
			return appList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView; 
			
			if(v == null){
				// Inflated only when no recycled view is given; the ViewHolder saves repeated
				// findViewById calls when the view is reused.
				v = mInflater.inflate(R.layout.taskmanager_list_item, null);
				
				ViewHolder holder = new ViewHolder();
				holder.mIcon = (ImageView)v.findViewById(R.id.app_img);
				holder.mLabel = (TextView)v.findViewById(R.id.app_name);
				holder.mUsageData = (TextView)v.findViewById(R.id.app_memory);
				holder.mKillBtn = (Button)v.findViewById(R.id.btn_end);
				// The listener is set once per created view, but the position tag at the bind
				// below must be set on every bind because a recycled view can show another row.
				holder.mKillBtn.setOnClickListener(this);
				v.setTag(holder);
			}
			
			KillProcessInfoList info = appList.get(position);
			ViewHolder holder = (ViewHolder)v.getTag();
			holder.mKillBtn.setTag(position);
			
			// The loader keeps no state of its own. The running task is stored as the image view's
			// tag, so a fresh loader per bind can still find it.
			RunningAppUILoader runningAppUILoader = new RunningAppUILoader();
			
			// The process id and the package, e.g. "200:com.example.mail", are the cache key, as
			// one process can hold several listed packages. RunningAppUILoaderTask parses the pid
			// back from the part before the colon.
			runningAppUILoader.load(info.mProcID + ":" + info.mAppInfo.packageName, info.mAppInfo, holder.mIcon, holder.mLabel, holder.mUsageData);
		
			return v;
		}

		@Override
		public void onClick(View v) {
			// Ends the app at the tapped position. KillProcess also removes its entry, and the
			// redraw then shows the shorter list.
			if(appList != null && appList.size() > 0){
				Integer i = (Integer)v.getTag();
				int position = i.intValue();
				KillProcessInfoList info = appList.get(position);
				
				KillProcess(info.mAppInfo.packageName);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * mDirty marks entries seen in the current scan; updateRunningAppInfo sets it on every match
	 * and drops entries left unmarked.
	 */
	class KillProcessInfoList{
		
		public ApplicationInfo mAppInfo = null;
		public int mProcID;
		public boolean mDirty = false;
		
		public final String suffix = "MB";
		
		public KillProcessInfoList(ApplicationInfo info, int procID){
			mAppInfo = info;
			mProcID = procID;
		}
		
		public void setCheckedFlag(boolean flag){
			mDirty = flag;
	    }
		
		public boolean getCheckedFlag(){
			return mDirty;
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskmanager);
		
		mPm = getPackageManager();
		mAm = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		mKillAppDataList = new ArrayList<KillProcessInfoList>();	
		
		mTitleView = (TextView)findViewById(R.id.title);
		// Shows a count of 0 until the first refresh tick posts the real count.
		mTitleView.setText(new StringBuilder(getString(R.string.KillProcessCount)).append(" 0").toString());
		
		mTaskListView = (ListView)findViewById(R.id.task_list);
		
		mRunningAppAdapter = new RunningAppAdapter(mKillAppDataList, this);
		
		mTaskListView.setAdapter(mRunningAppAdapter);
		
		mKillAppBtn = (Button)findViewById(R.id.task_kill);
		mKillAppBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is cleared right after, so the next tick rewrites this title with the
				// new count.
				mTitleView.setText(new StringBuilder(getString(R.string.KillProcessCount)).append("0").toString());
				KillProcessAll();
				mRunningAppAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Starts the self-rescheduling refresh; onPause removes the pending message, so each
		// resume starts exactly one loop.
		updateRunningAppInfo();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		mHandler.removeMessages(MSG_START_TIMER);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Drops every cached icon, label and usage text when the activity goes away.
		mRunningAppInfoCache.deinit();
	}
	
	/**
	 * Uses mark and sweep: every listed package that still runs is marked, new ones are added
	 * marked, unmarked ones are removed, and marks are then reset for the next tick. A package
	 * found in two processes is added once, with the pid of the first process seen.
	 */
	private void updateRunningAppInfo(){
		
		List<ActivityManager.RunningAppProcessInfo> procList = getRunningAppProcessesList();
		List<String> launcherPkgList = loadLauncherPkgList();
		
		boolean notiFlag = false;
		
		for(ActivityManager.RunningAppProcessInfo appProcInfo : procList){ 
			
			if(appProcInfo != null && appProcInfo.pkgList != null){
				int size = appProcInfo.pkgList.length;
				for(int i = 0; i < size; i++){
					ApplicationInfo info = null;
					try {
						// A package that cannot be resolved is logged and skipped; the other
						// packages of the same process are still checked.
						info = mPm.getApplicationInfo(appProcInfo.pkgList[i], PackageManager.GET_UNINSTALLED_PACKAGES);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						continue;
					}
					
					// Keeps only packages that have a launcher activity, and never lists this
					// app's own package.
					if(info != null && launcherPkgList.contains(info.packageName)
					&& !info.packageName.equals("com.skt.sptagentgl")){
						boolean flag = true;
						for(KillProcessInfoList list : mKillAppDataList){
							if(list.mAppInfo.packageName.equals(info.packageName)){
								list.setCheckedFlag(true);
								flag = false;
								break;
							}
						}
						
						// No entry had this package, so it is new. Setting notiFlag forces a
						// redraw at the end of this tick.
						if(flag){
							notiFlag = true;
							KillProcessInfoList addInfo = new KillProcessInfoList(info, appProcInfo.pid);
							addInfo.setCheckedFlag(true);
							mKillAppDataList.add(addInfo);
						}
					}
				}
			}
		}
		
		// Drop entries whose process is no longer running and reset the flag of the rest
		for(int i = 0; i < mKillAppDataList.size(); i++){
			// Removing an entry shifts the next one into index i, so i-- makes the loop look at
			// it. Example: with [A unmarked, B marked], A is removed, i goes to -1 then 0, and B
			// has its mark cleared.
			if(!mKillAppDataList.get(i).getCheckedFlag()){
				mKillAppDataList.remove(i);
				i--;
				notiFlag = true;
			}else{
				mKillAppDataList.get(i).setCheckedFlag(false);	
			}
		}
		
		// Redraws when entries were added or removed, or on the sixth tick in a row without a
		// change; otherwise only the counter grows.
		if(notiFlag || UpdateCount == 5){
			mRunningAppAdapter.notifyDataSetChanged();
			UpdateCount = 0;
		}else{
			UpdateCount++;
		}
		
		Message msg = new Message();
		msg.what =  MSG_START_TIMER;
		// Carries the count for the title, which the handler shows when the message arrives one
		// second later.
		msg.arg1 = mKillAppDataList.size();           
		mHandler.sendMessageDelayed(msg, 1000);
	}
	
	private List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessesList(){
		return mAm.getRunningAppProcesses();
	}
	
	private List<String> loadLauncherPkgList(){
		// Finds every activity with MAIN and LAUNCHER. A package with several such activities
		// appears more than once, which does not matter for contains.
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> mLauncherList = mPm.queryIntentActivities(mainIntent, 0);
		List<String> mLauncherPkgList = new ArrayList <String>();
		
		for(ResolveInfo info : mLauncherList){
			mLauncherPkgList.add(info.activityInfo.packageName);
		}
		
		return mLauncherPkgList;
	}

	/**
	 * Chooses restartPackage below API level 8 and killBackgroundProcesses from 8 on, both through
	 * reflection. Any exception is ignored, and the entry is removed from the list even when the
	 * call failed.
	 */
	public void KillProcess(String pkg){
		if(Build.VERSION.SDK_INT < 8){
			try {
				mKillMethod = ActivityManager.class.getMethod("restartPackage", String.class);
				mKillMethod.invoke(mAm, pkg);
			} catch(Exception e) {
			}
		}else{
			try {
				mKillMethod = ActivityManager.class.getMethod("killBackgroundProcesses", String.class);
				mKillMethod.invoke(mAm, pkg);
			} catch(Exception e) {
			}
		}
		
		// Removes only the first entry with this package; the refresh loop keeps packages unique,
		// so there is at most one.
		int position = -1;
		
		for(int i = 0; i < mKillAppDataList.size(); i++){
			if(mKillAppDataList.get(i).mAppInfo.packageName.equals(pkg)){
				position = i;
				break;
			}
		}
		
		if(position != -1){
			mKillAppDataList.remove(position);
		}
	}
	
	/**
	 * Looks up the method once and applies it to each listed package. An exception stops the
	 * remaining calls, but the list is still cleared.
	 */
	public void KillProcessAll(){
		if(Build.VERSION.SDK_INT < 8){
			try {
				mKillMethod = ActivityManager.class.getMethod("restartPackage", String.class);
				
				for(KillProcessInfoList list : mKillAppDataList){
					mKillMethod.invoke(mAm, list.mAppInfo.packageName);
				}
			} catch(Exception e) {
			}
		}else{
			try {
				mKillMethod = ActivityManager.class.getMethod("killBackgroundProcesses", String.class);
				
				for(KillProcessInfoList list : mKillAppDataList){
					mKillMethod.invoke(mAm, list.mAppInfo.packageName);
				}
			} catch(Exception e) {
			}
		}
		
		mKillAppDataList.clear();
	}
	
	/**
	 * Shows cached data at once and starts a background reload unless a load for the same key is
	 * still running on that image view.
	 */
	public class RunningAppUILoader {
		
		/**
	     * Loads the icon, label and usage data of an application into the given views,
	     * showing cached values first when availabel.
	     * @param key 			The process id and package, "pid:package", used as cache key.
	     * @param info 			The application to load.
	     * @param imageView 	The ImageView that shows the icon.
	     * @param labelView 	The TextView that shows the label.
	     * @param usageInfoView The TextView that shows the usage data.
	     */
		public void load(String key, ApplicationInfo info, ImageView imageView, TextView labelView, TextView usageInfoView) {
			
			Drawable loadedIcon = mRunningAppInfoCache.getImage(key);
			String label = mRunningAppInfoCache.getLabel(key);
			String usageData = mRunningAppInfoCache.getUsageData(key);
			
			// Cached data is shown only when all three values exist. getLabel returns "" when no
			// image is cached, so a row with no cached image waits for its task.
			if(loadedIcon != null && !label.equals("") && !usageData.equals("")){
				imageView.setImageDrawable(loadedIcon);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				labelView.setText(label);
				usageInfoView.setText(usageData);
			}
			
	        if (cancelPotentialDownload(key, imageView)) {
	        	RunningAppUILoaderTask task = new RunningAppUILoaderTask(key, imageView, labelView, usageInfoView);
	            // The tag links the view to its task. cancelPotentialDownload and onPostExecute
	            // compare against it to tell a current task from one for a recycled row.
	            imageView.setTag(task);
	            task.execute(info);
	        }
	    }

	    /**
	     * Returns true if the current load has been canceled or if there was no load in 
	     * progress on this image view.
	     * Returns false if the load still in progress deals with the same key. The load is not
	     * stopped in that case.
	     */
	    private boolean cancelPotentialDownload(String key, ImageView imageView) {

	    	RunningAppUILoaderTask bitmapDownloaderTask = (RunningAppUILoaderTask)imageView.getTag();

	        if (bitmapDownloaderTask != null) {
	            String bitmapKey = bitmapDownloaderTask.key;
	            if ((bitmapKey == null) || (!bitmapKey.equals(key))) {
	                // Cancels a task for another key, as happens when a recycled row now shows
	                // another app.
	                bitmapDownloaderTask.cancel(true);
	            } else if (bitmapDownloaderTask.getStatus() != AsyncTask.Status.FINISHED) {
	                // The same key is already being loaded.
	                return false;
	            }
	        }
	        return true;
	    }
	 }
	
	/**
	 * Loads one row's data off the main thread. label and usageData are written in doInBackground
	 * and read in onPostExecute. The views are held weakly so a pending task does not keep them in
	 * memory.
	 */
	public class RunningAppUILoaderTask extends AsyncTask<ApplicationInfo, Void, Drawable> {
		private String key;
		private String label = "";
		private String usageData = ""; 
	    
		private WeakReference<ImageView> imageViewReference;
		private WeakReference<TextView> labelViewReference;
		private WeakReference<TextView> usageInfoViewReference;

	    public RunningAppUILoaderTask(String key, ImageView imageView, TextView labelView, TextView usageInfoView) {
	        this.key = key;
	        imageViewReference = new WeakReference<ImageView>(imageView);
	        labelViewReference = new WeakReference<TextView>(labelView);
	        usageInfoViewReference = new WeakReference<TextView>(usageInfoView);
	    }

	    /**
	     * Loads label, icon and usage data of the application.
	     */
	    @Override
	    protected Drawable doInBackground(ApplicationInfo... appInfo) {
	    	
	    	ApplicationInfo info = appInfo[0];
	    	// The first load of a key always calls loadLabel, because getLabel returns "" until an
	    	// image is cached.
	    	label = mRunningAppInfoCache.getLabel(key);
	    	if(label.equals("")){
	    		label = info.loadLabel(mPm).toString();
	    		mRunningAppInfoCache.putLabel(key, label);
	    	}
	    	
	    	Drawable image = mRunningAppInfoCache.getImage(key);
	    	if(image == null){
		    	image = info.loadIcon(mPm);
				mRunningAppInfoCache.putImage(key, image);
	    	}
	    	
	    	// Throws NumberFormatException if the key does not start with a decimal pid.
	    	int pid = Integer.valueOf(key.substring(0, key.indexOf(':')));
	    	
	    	// Builds, for example, "RAM : 12.5 MB, CPU : x", where x is the field getCpuUsage
	    	// returned. If getCpuUsage returns "", the text stops at "RAM : 12.5" with no unit.
	    	usageData = "RAM : ";
	    	usageData += getMemoryInfo(pid);
	    	
	    	String cpuUsage = getCpuUsage(pid);
	    	if(!cpuUsage.equals("")){
		    	usageData += " MB, CPU : ";
		    	usageData += cpuUsage;
	    	}
	    	
	    	mRunningAppInfoCache.putUsageData(key, usageData);
	    	
	        return image;
	    }

	    /**
	     * Once the data is loaded, binds it to the views
	     */
	    @Override
	    protected void onPostExecute(Drawable drawable) {
	        if (isCancelled()) {
	        	drawable = null;
	        }

	        if (imageViewReference != null && labelViewReference != null && usageInfoViewReference != null) {
	            ImageView imageView = imageViewReference.get();
	            TextView labelView = labelViewReference.get();
	            TextView usageView = usageInfoViewReference.get();
	            
	            RunningAppUILoaderTask bitmapDownloadTask = (RunningAppUILoaderTask)imageView.getTag();
	            // Change the views only if this task is still associated with them
	            if (this == bitmapDownloadTask) {
	            	labelView.setText(label);
	            	usageView.setText(usageData);
	            	
	            	if(drawable != null){
	            		imageView.setImageDrawable(drawable);
	            		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	            	}
	            }
	        }
	    }
	    
	    /**
	     * getTotalPss is in kB, and dividing by 1024 gives MB. With "#.##", 12800 kB becomes
	     * "12.5". An empty result array leaves 0 and gives "0".
	     */
	    private String getMemoryInfo(int procID){
	    	ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
	    	mAm.getMemoryInfo(memoryInfo);
			int pids[] = new int[1]; 
			pids[0] = procID;
			Debug.MemoryInfo[] memoryInfoArray = mAm.getProcessMemoryInfo(pids);
			
			double memory = 0;
			
			for(Debug.MemoryInfo pidMemoryInfo: memoryInfoArray){
				memory = ((double)pidMemoryInfo.getTotalPss() / 1024);
			}
			
			DecimalFormat df = new DecimalFormat("#.##"); 
			
			return df.format(memory); 
	    }
	    
	    /**
	     * Runs top once and scans its output for the line whose first field equals the pid, then
	     * returns the next field. It returns "-0-" when no line matches and "" when running or
	     * reading fails. The reader is closed and the process destroyed in every case.
	     */
	    private String getCpuUsage(int procID){
	    	Process process = null;
	    	InputStream is = null;
	    	InputStreamReader isr = null;
	    	BufferedReader br = null;
	    	
	    	String res = "-0-";
	    	
	    	Runtime runtime = Runtime.getRuntime();
	        String cmd = "top -n 1 -d 0";
	        
	        try {
	        	process = runtime.exec(cmd);
	        			
				is = process.getInputStream();
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				
				while(true){
					String line = br.readLine();
					
					if(line == null)
						break;
					
					// Leading spaces are trimmed first, so the pid is field 0. For example " 200
					// x  y" gives ["200", "x", "y"].
					String[] segs = line.trim().split("[ ]+");
					
					if (segs[0].equalsIgnoreCase(String.valueOf(procID))) {
		                res = segs[1];
		                break;
		            }	
				}
				
			} catch (Exception e) {
				e.fillInStackTrace();
				res = "";
			} finally {
				try {
					if(br != null) br.close();
				} catch (Exception e) {
				}
				if(process != null) process.destroy();
			}
			
			return res;
	    }
	}
	
	/**
	 * Per-process cache of icon, label and usage text, keyed by "pid:package". getLabel returns ""
	 * unless an image is already cached under the key.
	 */
	public class RunningAppInfoCache{
		/**
		 * Concurrent maps are used because background tasks write entries while the UI thread
		 * reads them.
		 */
		private ConcurrentHashMap<String, Drawable> mImageCache = new ConcurrentHashMap<String, Drawable>();
		private ConcurrentHashMap<String, String> mLabelCache = new ConcurrentHashMap<String, String>();
		private ConcurrentHashMap<String, String> mUsageDataCache = new ConcurrentHashMap<String, String>();
		
		public Drawable getImage(String key){
			if(mImageCache.containsKey(key)){
				return mImageCache.get(key);
			}else{
				return null;
			}
		}
		
		public void putImage(String key, Drawable image){
			mImageCache.put(key, image);
		}
		
		public String getLabel(String key){
			if(mImageCache.containsKey(key)){
				return mLabelCache.get(key);
			}else{
				return "";
			}
		}
		
		public void putLabel(String key, String label){
			mLabelCache.put(key, label);
		}
		
		public String getUsageData(String key){
			if(mUsageDataCache.containsKey(key)){
				return mUsageDataCache.get(key);
			}else{
				return "";
			}
		}
		
		public void putUsageData(String key, String usageData){
			mUsageDataCache.put(key, usageData);
		}
		
		/**
		 * Removes all three values for one key together, so a later load computes them all again.
		 */
		public void deleteCache(String key){
			mImageCache.remove(key);
			mLabelCache.remove(key);
			mUsageDataCache.remove(key);
		}
		
		public void deinit(){
			mImageCache.clear();
			mLabelCache.clear();
			mUsageDataCache.clear();
		}
	}
}
