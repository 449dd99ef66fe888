/*
 * Shows a list of running apps that the user can end, one at a time or all at once. Each second a
 * handler message reruns updateRunningAppInfo, which reconciles the shared mKillAppDataList with
 * the current running tasks and refreshes the title count. onResume starts this loop and onPause
 * removes the pending message to stop it. The adapter draws rows from that same list, and each
 * row's label, icon and RAM/CPU text are filled by an AsyncTask that reads and writes
 * RunningAppInfoCache, keyed by process id and package. Ending an app calls an ActivityManager
 * method by reflection, then drops its entry from the list.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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

public class SPTTaskManager extends Activity {

	/**
	 * Upper bound passed to both getRunningTasks and getRunningServices, so at most 32 tasks and
	 * 32 services are inspected per refresh.
	 */
	static final int RUNNINGTASK_MAXNUM = 32;
	/**
	 * The what value of the self-posted message that drives the one-second refresh loop.
	 */
	static final int MSG_START_TIMER = 1;

	public ListView mTaskListView;
	// Application Manager
	public ActivityManager mAm;
	public PackageManager mPm;
	public Method mKillMethod;
	/**
	 * Apps currently shown; the adapter holds this same list, so changes here appear once
	 * notifyDataSetChanged is called.
	 */
	public List<KillTaskInfoList> mKillAppDataList;
	public RunningAppAdapter mRunningAppAdapter;
	/** Cache to store the list icons, labels and usageData per process id and package. */
	public RunningAppInfoCache mRunningAppInfoCache = new RunningAppInfoCache();

	public TextView mTitleView;
	public Button mKillAppBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Basic attr
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskmanager);
		// App Manager
		mPm = getPackageManager();
		mAm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		// Make list
		mKillAppDataList = new ArrayList<KillTaskInfoList>();

		// Set default screen
		mTitleView = (TextView) findViewById(R.id.title);
		mTitleView.setText(getString(R.string.KillProcessCount) + " 0");
		mTaskListView = (ListView) findViewById(R.id.task_list);

		// The adapter keeps a reference to mKillAppDataList rather than a copy, so every later
		// add, remove or clear is what it displays.
		mRunningAppAdapter = new RunningAppAdapter(mKillAppDataList, this);
		mTaskListView.setAdapter(mRunningAppAdapter);

		mKillAppBtn = (Button) findViewById(R.id.task_kill);
		mKillAppBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTitleView.setText(getString(R.string.KillProcessCount) + "0");
				KillProcessAll();
				mRunningAppAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the refresh loop: each call posts a delayed message whose handler calls this
		// method again.
		updateRunningAppInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the pending message breaks the loop, so no refresh runs while the activity is
		// paused.
		mHandler.removeMessages(MSG_START_TIMER);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases all cached drawables, labels and usage text.
		mRunningAppInfoCache.deinit();
	}

	/**
	 * Counts consecutive refreshes without a list change. When it reaches 5 the adapter is
	 * notified anyway, so with no changes the rows and their usage text are redrawn about every
	 * sixth second.
	 */
	public int UpdateCount = 0;
	
	/**
	 * Reconciles mKillAppDataList with the running tasks by mark and sweep. Entries still running
	 * are marked, unmarked entries are removed, and the marks are then cleared for the next pass.
	 */
	private void updateRunningAppInfo() {
		// Update Task List info
		boolean notiFlag = false;

		List<ActivityManager.RunningTaskInfo> taskList = getRunningTasksInfo();
		List<ComponentName> runningServiceList = loadRunningServiceComponentList();

		// Update list
		for (ActivityManager.RunningTaskInfo appTaskInfo : taskList) {
			if (appTaskInfo == null)
				continue;
			ComponentName component = appTaskInfo.baseActivity;
			ActivityInfo activityInfo;
			try {
				activityInfo = mPm.getActivityInfo(component, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				continue;
			}
			ApplicationInfo info = activityInfo.applicationInfo;
			if (info == null)
				continue;
			// If the base activity's component also appears among running services, one running
			// activity is discounted. A count that falls to zero makes the app be removed or not
			// added below.
			if (runningServiceList.contains(appTaskInfo.baseActivity)) {
				appTaskInfo.numRunning--;// that has service. just one
			}
			// This app's own package is never listed.
			if (info.packageName.equals("com.skt.sptagentgl"))
				continue;
			// flag stays true only when no entry for this package exists yet.
			boolean flag = true;
			for (KillTaskInfoList list : mKillAppDataList) {
				if (!list.mAppInfo.packageName.equals(info.packageName))
					continue;
				list.setCheckedFlag(true);
				flag = false;
				// An existing entry whose task has no running activities left is unmarked, so the
				// sweep below removes it.
				if (appTaskInfo.numRunning <= 0) {
					list.setCheckedFlag(false);
				}
				break;
			}
			// A new entry is added only for a package with running activities, and it is marked so
			// the sweep keeps it.
			if (flag && appTaskInfo.numRunning > 0) { // new app is creating
				notiFlag = true;
				KillTaskInfoList addInfo = new KillTaskInfoList(info);
				addInfo.setCheckedFlag(true);
				mKillAppDataList.add(addInfo);
			}
		}

		// at this time, checked flag is applied.
		for (int i = 0; i < mKillAppDataList.size(); i++) {
			// Decrementing i after remove keeps the index on the element that shifted into this
			// slot.
			if (!mKillAppDataList.get(i).getCheckedFlag()) {
				mKillAppDataList.remove(i);
				i--;
				notiFlag = true;
			} else
				mKillAppDataList.get(i).setCheckedFlag(false);
		}

		if (notiFlag || UpdateCount==5 ) {
			mRunningAppAdapter.notifyDataSetChanged();
			UpdateCount = 0;
		}
		else{
			UpdateCount++;
		}
		
		Message msg = new Message();
		msg.what = MSG_START_TIMER;
		// The count is captured now and shown in the title when the message is handled a second
		// later.
		msg.arg1 = mKillAppDataList.size();
		mHandler.sendMessageDelayed(msg, 1000);
	}

	private List<ActivityManager.RunningTaskInfo> getRunningTasksInfo() {
		return mAm.getRunningTasks(RUNNINGTASK_MAXNUM);
	}

	/**
	 * Collects only the component names of running services, for the contains check in
	 * updateRunningAppInfo.
	 */
	private List<ComponentName> loadRunningServiceComponentList() {
		List<ComponentName> serviceComponentList = new ArrayList<ComponentName>();
		List<ActivityManager.RunningServiceInfo> serviceInfo = mAm
				.getRunningServices(RUNNINGTASK_MAXNUM);
		for (ActivityManager.RunningServiceInfo info : serviceInfo) {
			serviceComponentList.add(info.service);
		}
		return serviceComponentList;
	}

	/**
	 * One list row: an app's ApplicationInfo, the process id found when the row was created, and
	 * the mark used by updateRunningAppInfo's sweep.
	 */
	class KillTaskInfoList {
		public ApplicationInfo mAppInfo = null;
		public boolean mDirty = false;
		public final String suffix = "MB";
		/**
		 * Set once at construction; -1 when no running process lists the package.
		 */
		public int mProcID;

		public KillTaskInfoList(ApplicationInfo info) {
			super();
			mAppInfo = info;
			mProcID = findProcId(info.packageName);
		}

		public void setCheckedFlag(boolean flag) {
			mDirty = flag;
		}

		public boolean getCheckedFlag() {
			return mDirty;
		}

		/**
		 * Scans every running process and each package it hosts, resolving names through
		 * PackageManager, and returns the pid of the first process hosting pkgName. Names that
		 * cannot be resolved are skipped.
		 */
		public int findProcId(String pkgName) {
			int listSize = 0;
			List<ActivityManager.RunningAppProcessInfo> procList = mAm
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo proc : procList) {
				listSize = proc.pkgList.length;
				for (int i = 0; i < listSize; i++) {
					ApplicationInfo info;
					try {
						info = mPm.getApplicationInfo(proc.pkgList[i],
								PackageManager.GET_UNINSTALLED_PACKAGES);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						continue;
					}
					if (info != null && info.packageName.equals(pkgName)) {
						return proc.pid;
					}
				}
			}
			return -1;
		}
	}

	/**
	 * Binds mKillAppDataList rows to views and handles each row's end button.
	 */
	class RunningAppAdapter extends BaseAdapter implements View.OnClickListener {

		public List<KillTaskInfoList> appList;
		public LayoutInflater mInflater;

		public RunningAppAdapter(List<KillTaskInfoList> appList, Context context) {
			super();
			this.appList = appList;
			mInflater = (LayoutInflater) SPTTaskManager.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		public View getView(int position, View convertView, final ViewGroup parent) {
			final View v;

			// A new row gets a ViewHolder and this adapter as its button listener; recycled rows
			// reuse both.
			if (convertView == null) {
				v = mInflater.inflate(R.layout.taskmanager_list_item, null);

				final ViewHolder holder = new ViewHolder();
				holder.mIcon = (ImageView) v.findViewById(R.id.app_img);
				holder.mLabel = (TextView) v.findViewById(R.id.app_name);
				holder.mUsageData = (TextView) v.findViewById(R.id.app_memory);
				holder.mKillBtn = (Button) v.findViewById(R.id.btn_end);
				holder.mKillBtn.setOnClickListener(this);

				v.setTag(holder);
			} else {
				v = convertView;
			}

			final KillTaskInfoList info = appList.get(position);
			final ViewHolder holder = (ViewHolder) v.getTag();
			// The tag is reset on every bind so onClick reads the position this recycled view
			// currently shows.
			holder.mKillBtn.setTag(position);

			// Load the label, icon and usageData. These are deferred to a
			// background task.
			RunningAppUILoader runningAppUILoader = new RunningAppUILoader();
			// The cache and loader are keyed by the process id and the package, e.g.
			// "200:com.example.mail", as apps without a found process all have pid -1.
			runningAppUILoader.load(info.mProcID + ":" + info.mAppInfo.packageName, info.mAppInfo,
					holder.mIcon, holder.mLabel, holder.mUsageData);

			return v;
		}

		@Override
		public void onClick(View v) {
			if (appList != null && appList.size() > 0) {
				int position = (Integer) v.getTag();

				KillTaskInfoList info = appList.get(position);
				String pkgName = info.mAppInfo.packageName;
				// KillProcess also removes the entry from the shared list, so the notify below
				// redraws without it.
				KillProcess(pkgName);

				notifyDataSetChanged();
			}
		}

		class ViewHolder {
			ImageView mIcon;
			TextView mLabel;
			TextView mUsageData;
			Button mKillBtn;
		}
	}

	/**
	 * Ends a package through ActivityManager by reflection: restartPackage below API 8,
	 * killBackgroundProcesses otherwise. Exceptions from lookup or invocation are ignored.
	 * Afterwards the package's first entry, if there is one, is removed from the list.
	 */
	public void KillProcess(String pkg) {
		if (Build.VERSION.SDK_INT < 8) {
			try {
				mKillMethod = ActivityManager.class.getMethod("restartPackage",
						String.class);
				mKillMethod.invoke(mAm, pkg);
			} catch (Exception e) {
			}
		} else {
			try {
				mKillMethod = ActivityManager.class.getMethod(
						"killBackgroundProcesses", String.class);
				mKillMethod.invoke(mAm, pkg);
			} catch (Exception e) {
			}
		}
		int position = -1;
		for (int i = 0; i < mKillAppDataList.size(); i++) {
			if (mKillAppDataList.get(i).mAppInfo.packageName.equals(pkg)) {
				position = i;
				break;
			}
		}
		if (position != -1)
			mKillAppDataList.remove(position);
	}

	/**
	 * Makes the same reflective call for each listed package. An exception stops the loop at that
	 * package, and the list is cleared either way.
	 */
	public void KillProcessAll() {
		if (Build.VERSION.SDK_INT < 8) {
			try {
				mKillMethod = ActivityManager.class.getMethod("restartPackage",
						String.class);
				for (KillTaskInfoList list : mKillAppDataList) {
					mKillMethod.invoke(mAm, list.mAppInfo.packageName);
				}
			} catch (Exception e) {
			}
		} else {
			try {
				mKillMethod = ActivityManager.class.getMethod(
						"killBackgroundProcesses", String.class);
				for (KillTaskInfoList list : mKillAppDataList) {
					mKillMethod.invoke(mAm, list.mAppInfo.packageName);
				}
			} catch (Exception e) {
			}
		}

		mKillAppDataList.clear();
	}

	/**
	 * Each MSG_START_TIMER shows the count carried in arg1 and runs another refresh, which posts
	 * the next message.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_TIMER:
				mTitleView.setText(getString(R.string.KillProcessCount) + " "
						+ msg.arg1);
				updateRunningAppInfo();
				break;
			}
		}
	};

	/**
	 * Fills one row's views. Cached values are shown at once, and a background task refreshes
	 * them.
	 */
	public class RunningAppUILoader {

		/**
		 * Shows cached label, icon and usageData and starts a background task
		 * to refresh them.
		 */
		public void load(String key, ApplicationInfo info, ImageView imageView,
				TextView labelView, TextView usageInfoView) {
			// Check in cache to see if we already have this icon
			Drawable image = mRunningAppInfoCache.getImage(key);
			String label = mRunningAppInfoCache.getLabel(key);
			String usageData = mRunningAppInfoCache.getUsageData(key);

			// Cached values are applied only when all three are present; otherwise the views keep
			// their current contents until the task finishes.
			if (image != null && !label.equals("") && !usageData.equals("")) {
				imageView.setImageDrawable(image);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				labelView.setText(label);
				usageInfoView.setText(usageData);
			}

			// Start an asyncTask to load the icon, label and usageData
			if (cancelPotentialDownload(key, imageView)) {
				RunningAppUILoaderTask task = new RunningAppUILoaderTask(key,
						imageView, labelView, usageInfoView);
				// Tagging the view lets onPostExecute and later loads tell whether this task still
				// owns it.
				imageView.setTag(task);
				task.execute(info);
			}
		}

		/**
		 * Returns false when a task for the same key is still loading into this view. A task for a
		 * different key is cancelled and true is returned.
		 */
		private boolean cancelPotentialDownload(String key,
				ImageView imageView) {
			RunningAppUILoaderTask bitmapDownloaderTask = (RunningAppUILoaderTask) imageView
					.getTag();

			if (bitmapDownloaderTask != null) {
				String bitmapKey = bitmapDownloaderTask.key;
				if (bitmapKey == null || (!bitmapKey.equals(key))) {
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
	 * Loads the label and icon once per key but recomputes the usage text on every run. Results
	 * are applied only if the image view still carries this task.
	 */
	public class RunningAppUILoaderTask extends
			AsyncTask<ApplicationInfo, Void, Drawable> {
		private String key;
		private WeakReference<ImageView> imageViewReference;
		private WeakReference<TextView> labelViewReference;
		private WeakReference<TextView> usageInfoViewReference;
		private String label = "";
		private String usageData = "";

		public RunningAppUILoaderTask(String key, ImageView imageView,
				TextView labelView, TextView usageInfoView) {
			this.key = key;
			imageViewReference = new WeakReference<ImageView>(imageView);
			labelViewReference = new WeakReference<TextView>(labelView);
			usageInfoViewReference = new WeakReference<TextView>(usageInfoView);
		}

		@Override
		protected Drawable doInBackground(ApplicationInfo... appInfo) {
			ApplicationInfo info = appInfo[0];

			// Initialize label
			label = mRunningAppInfoCache.getLabel(key);
			if (label.equals("")) {
				label = info.loadLabel(mPm).toString();
				mRunningAppInfoCache.putLabel(key, label);
			}

			// Initialize icon
			Drawable image = mRunningAppInfoCache.getImage(key);
			if (image == null) {
				image = info.loadIcon(mPm);
				mRunningAppInfoCache.putImage(key, image);
			}

			// Initialize usageData
			int pid = Integer.valueOf(key.substring(0, key.indexOf(':')));
			usageData = "RAM : ";
			usageData += getMemoryInfo(pid);

			// getCpuUsage returns "" only when running top throws. In that case the CPU part is
			// left out and the text reads, for example, "RAM : 12.5".
			String cpuUsage = getCpuUsage(pid);
			if (!cpuUsage.equals("")) {
				usageData += " MB, CPU : ";
				usageData += cpuUsage;
			}
			mRunningAppInfoCache.putUsageData(key, usageData);

			return image;
		}

		@Override
		protected void onPostExecute(Drawable drawable) {
			if (isCancelled()) {
				drawable = null;
			}

			if (imageViewReference != null && labelViewReference != null
					&& usageInfoViewReference != null) {
				ImageView imageView = imageViewReference.get();
				TextView labelView = labelViewReference.get();
				TextView usageView = usageInfoViewReference.get();
				RunningAppUILoaderTask bitmapDownloadTask = (RunningAppUILoaderTask) imageView
						.getTag();
				// Change views only if this task is still associated with
				// them
				if (this == bitmapDownloadTask) {
					labelView.setText(label);
					usageView.setText(usageData);
					if (drawable != null) {
						imageView.setImageDrawable(drawable);
						imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}
				}
			}
		}

		/**
		 * Returns the total PSS of the specified process in MB, formatted with
		 * up to two decimals.
		 */
		private String getMemoryInfo(int procID) {
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			mAm.getMemoryInfo(memoryInfo);
			double memory = 0;
			int[] pids = new int[1];
			pids[0] = procID;
			Debug.MemoryInfo[] memoryInfoArray = mAm
					.getProcessMemoryInfo(pids);
			// getProcessMemoryInfo returns one entry per requested pid. getTotalPss is in kB, so
			// dividing by 1024 gives MB; for example, 12800 kB becomes 12.5.
			for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
				memory = pidMemoryInfo.getTotalPss() / (double) 1024;
			}
			// "#.##" drops trailing zeros, so 12.0 formats as "12" and 12.345 as "12.35".
			DecimalFormat df = new DecimalFormat("#.##");
			return df.format(memory);

		}

		/** Return Cpu for each pid, read from the output of top */
		private String getCpuUsage(int procID) {
			Process process = null;
			Runtime runtime = Runtime.getRuntime();
			try {
				String res = "-0-";
				// Runs top once with no delay and scans its output for a line whose first
				// whitespace-separated column equals the pid. That line's second column is
				// returned, or "-0-" if no line matches.
				String cmd = "top -n 1 -d 0";
				process = runtime.exec(cmd);
				InputStream is = process.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);

				String line;
				while ((line = br.readLine()) != null) {
					String[] segs = line.trim().split("[ ]+");
					if (segs[0].equalsIgnoreCase(String.valueOf(procID))) {
						res = segs[1];
						return res;
					}
				}
				return res;
			} catch (Exception e) {
				e.fillInStackTrace();
			} finally {
				// The top process is destroyed on every path, including the early return on a
				// match.
				if (process != null)
					process.destroy();
			}
			return "";
		}
	}

	/**
	 * Three concurrent maps shared by the UI thread and the background tasks, all keyed by the
	 * "pid:package" string.
	 */
	public class RunningAppInfoCache {
		private ConcurrentHashMap<String, Drawable> mImageCache;
		private ConcurrentHashMap<String, String> mLabelCache;
		private ConcurrentHashMap<String, String> mUsageDataCache;

		public RunningAppInfoCache() {
			mImageCache = new ConcurrentHashMap<String, Drawable>();
			mLabelCache = new ConcurrentHashMap<String, String>();
			mUsageDataCache = new ConcurrentHashMap<String, String>();
		}

		public Drawable getImage(String key) {
			if (mImageCache.containsKey(key))
				return mImageCache.get(key);
			else
				return null;
		}

		public void putImage(String key, Drawable image) {
			mImageCache.put(key, image);
		}

		public String getLabel(String key) {
			if (mImageCache.containsKey(key))
				return mLabelCache.get(key);
			else
				return "";
		}

		public void putLabel(String key, String label) {
			mLabelCache.put(key, label);
		}

		public String getUsageData(String key) {
			if (mUsageDataCache.containsKey(key))
				return mUsageDataCache.get(key);
			else
				return "";
		}

		public void putUsageData(String key, String usageData) {
			mUsageDataCache.put(key, usageData);
		}

		/**
		 * Removes the image, label and usage entries for one key together.
		 */
		public void deleteCache(String key) {
			mImageCache.remove(key);
			mLabelCache.remove(key);
			mUsageDataCache.remove(key);
		}

		public void deinit() {
			mImageCache.clear();
			mLabelCache.clear();
			mUsageDataCache.clear();
		}
	}
}
