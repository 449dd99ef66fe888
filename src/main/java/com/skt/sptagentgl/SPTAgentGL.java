/*
 * When SPT_AppConst.USE_AGREEMENT is on, the launcher first waits behind an agreement screen.
 * startLauncher then creates the shared managers, stacks the GL view, a workspace layout and a
 * last-scene image in one frame, and registers for package changes. Lifecycle calls and package
 * changes become signals: they are queued in mSignals from any thread and handed to the engine on
 * the GL thread once the surface exists. The engine calls back into the public methods, which move
 * UI work onto the UI thread with runOnUiThread. A non-null mRenderer marks that the launcher was
 * started, and the lifecycle methods check it.
 */
package com.skt.sptagentgl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * The launcher. It hosts the scene the native engine draws and joins the parts the engine calls:
 * the GL view and its renderer, the widget host, the app catalogue and the signal queue.
 */
public class SPTAgentGL extends Activity {
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them.
	 */
	static final int REQUEST_LOCK_CHECK = 9000;
	static final int REQUEST_CUKI_MAIN = 7000;
	static final int REQUEST_AGREE = 8000;
	static final int REQUEST_PICK_APPWIDGET = 9100;
	static final int REQUEST_CREATE_APPWIDGET = 9101;

	/**
	 * Set in onCreate and cleared in onDestroy, so static callers see null before and after the
	 * activity lives.
	 */
	private static SPTAgentGL sInstance = null;
	/**
	 * Static so SetUpdateWidgetView can request a frame without an instance; null until
	 * startLauncher and after onDestroy.
	 */
	public static OGLSurfaceView mGLView = null;

	SPT_PackageManager sptPackageManager = null;
	OGLRenderer mRenderer = null;
	private SPTWidgetPackageManager mWidgetPM = null;
	private RelativeLayout mWorkspace = null;
	private ImageView mLastSceneView = null;
	/**
	 * Created while the activity is constructed on the UI thread, so work posted to it runs there.
	 */
	private Handler mWidgetHandler = new Handler();
	private boolean mbGohome = false;
	private int mWallpaperType = 0;
	/**
	 * The desk that a widget picked from the context menu is placed on.
	 */
	int mCurrentDesk = 1;

	/** Signals waiting for the GL thread: {signal, param, value}. */
	final List<Object[]> mSignals = new LinkedList<Object[]>();

	public static native void native_OnServiceXml(String uuid, String xml, boolean ok);
	private static native void native_OnSignal(int signal, int param, String value);

	public static SPTAgentGL getInstance() {
		return sInstance;
	}

	public static void SetUpdateWidgetView(int nWidgetID) {
		// Both checks guard against calls before startLauncher or after onDestroy.
		if (sInstance != null && sInstance.mWidgetPM != null) {
			sInstance.mWidgetPM.SetUpdateWidgetView(nWidgetID);
		}
		if (mGLView != null) {
			mGLView.requestRender();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		// Only the exact stored value "ok" counts as agreed; otherwise the launcher waits for the
		// agreement screen's result before starting.
		if (SPT_AppConst.USE_AGREEMENT && !"ok".equals(getSharedPreferences("Info.Agree", 0).getString("agree", ""))) {
			startActivityForResult(new Intent(this, SPTAgreeInfo.class), REQUEST_AGREE);
		} else {
			startLauncher();
		}
	}

	private void startLauncher() {
		// The singletons are made before the GL view, so the renderer and engine find them already
		// set up.
		sptPackageManager = SPT_PackageManager.getInstance(this);
		SPT_Database.getInstance(this);
		SPT_Asset.getInstance(this);
		SPT_SoundEffect.getInstance(this);
		SPT_ServiceProtocol.getInstance(this);

		mRenderer = new OGLRenderer();
		mRenderer.setAgent(this);
		mRenderer.setLock(false);
		mGLView = new OGLSurfaceView(this, mRenderer);
		mWorkspace = new RelativeLayout(this);
		mLastSceneView = new ImageView(this);
		mLastSceneView.setVisibility(View.GONE);
		FrameLayout root = new FrameLayout(this);
		root.addView(mGLView);
		root.addView(mWorkspace);
		// Added last, so the captured scene image lies above the GL view and the workspace.
		root.addView(mLastSceneView);
		setContentView(root);

		mWidgetPM = new SPTWidgetPackageManager(this);
		mWidgetPM.CreateManager();
		// The package receiver is registered only after the app catalogue is loaded, so removals
		// find their entries.
		IA_AppInfoDB.getInstance(this).initAppInfoDB(true);

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addDataScheme("package");
		registerReceiver(mPackageReceiver, filter);
		// Only queued: the surface does not exist yet, so this signal waits in mSignals.
		appendSignal(SPT_AppConst.SIGNAL_ONCREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mRenderer is null while the agreement screen is still open, and then none of the
		// launcher's parts exist.
		if (mRenderer == null) {
			return;
		}
		// Begin here pairs with Commit in onPause.
		SPT_Database.getInstance(this).Begin();
		mGLView.onResume();
		SPT_TimerManager.getInstance().onResume();
		mWidgetPM.OnResume();
		SPTApplication.getInstance().getMonInfo().setStartTime(SPT_MonInfo.getTimeString(System.currentTimeMillis()));
		appendSignal(SPT_AppConst.SIGNAL_ONRESUME);
	}

	@Override
	protected void onPause() {
		if (mRenderer != null) {
			// The last scene is captured before the GL view pauses.
			mRenderer.SetCaptureLastScene();
			SPT_TimerManager.getInstance().onPause();
			mWidgetPM.OnPause();
			mGLView.onPause();
			SPT_Database.getInstance(this).Commit();
			appendSignal(SPT_AppConst.SIGNAL_ONPAUSE);
		}
		// Cleared on every pause; onNewIntent sets it again when a home intent arrives.
		mbGohome = false;
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mbGohome = intent.hasCategory(Intent.CATEGORY_HOME);
	}

	@Override
	protected void onDestroy() {
		// Teardown runs only if startLauncher ran; the catalogue and database are released last,
		// after the engine is sent SIGNAL_ONDESTROY.
		if (mRenderer != null) {
			unregisterReceiver(mPackageReceiver);
			mWidgetPM.DestoryManager();
			SPT_TimerManager.getInstance().removeAllTimer();
			appendSignal(SPT_AppConst.SIGNAL_ONDESTROY);
			sptPackageManager.deinit();
			SPT_Asset.getInstance(this).deinit();
			SPT_SoundEffect.getInstance(this).deinit();
			SPT_ServiceProtocol.getInstance(this).deinit();
			IA_AppInfoDB.getInstance(this).deinit();
			SPT_Database.getInstance(this).deinit();
		}
		mGLView = null;
		sInstance = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_AGREE:
			// A result code of 0 starts the launcher; any other result closes it.
			if (resultCode == 0) {
				startLauncher();
			} else {
				finish();
			}
			break;
		case REQUEST_LOCK_CHECK:
			if (resultCode == RESULT_OK && data != null) {
				// The app key comes back in the "AppKey" extra and is launched without the lock
				// check.
				sptPackageManager.executePackageForApp(SPT_PackageManager.MODE_EXECUTE_NOCHECK, data.getStringExtra("AppKey"));
			}
			break;
		case REQUEST_CUKI_MAIN:
			if (resultCode == SPT_AppConst.RESULT_AGENT_EXIT) {
				finish();
			}
			break;
		case REQUEST_PICK_APPWIDGET:
		case REQUEST_CREATE_APPWIDGET:
			// Without data there is no widget id to keep or free.
			if (data == null) {
				break;
			}
			int nWidgetID = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			if (resultCode != RESULT_OK) {
				// A cancelled pick or configuration frees the allocated widget id, so it does not
				// stay in the host.
				mWidgetPM.GetWidgetHost().deleteAppWidgetId(nWidgetID);
				break;
			}
			AppWidgetProviderInfo info = mWidgetPM.GetWidgetProviderInfo(nWidgetID);
			// A widget with a configure activity is created only after that activity returns under
			// REQUEST_CREATE_APPWIDGET, which then takes the else branch.
			if (requestCode == REQUEST_PICK_APPWIDGET && info != null && info.configure != null) {
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
				intent.setComponent(info.configure);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, nWidgetID);
				startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
			} else {
				mWidgetPM.CreateWidget(mCurrentDesk, nWidgetID, "");
			}
			break;
		}
	}

	private BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String packageName = intent.getData().getSchemeSpecificPart();
			String action = intent.getAction();
			// An app update sends removed and added broadcasts with EXTRA_REPLACING; those are
			// ignored so the app's items survive, and only the changed broadcast is handled.
			if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && !Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
				return;
			}
			IA_AppInfoDB appInfoDB = IA_AppInfoDB.getInstance(SPTAgentGL.this);
			StringBuffer keys = new StringBuffer();
			int what;
			if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				what = SPT_AppConst.SIGNAL_PACKAGE_REMOVED;
				// Iterates over a copy because removeAppInfo changes mAppInfoTable.
				Iterator<IA_AppInfo> iter = new ArrayList<IA_AppInfo>(appInfoDB.mAppInfoTable.values()).iterator();
				while (iter.hasNext()) {
					IA_AppInfo appInfo = iter.next();
					if (packageName.equals(appInfo.packageName)) {
						appInfoDB.removeAppInfo(appInfo);
						SPT_Database.getInstance(SPTAgentGL.this).deleteAllItems(appInfo.appKey);
						// Each removed entry adds "key\t".
						keys.append(appInfo.appKey + "\t");
					}
				}
			} else {
				what = Intent.ACTION_PACKAGE_ADDED.equals(action) ? SPT_AppConst.SIGNAL_PACKAGE_ADDED : SPT_AppConst.SIGNAL_PACKAGE_CHANGED;
				Intent mainIntent = new Intent(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				mainIntent.setPackage(packageName);
				for (ResolveInfo info : getPackageManager().queryIntentActivities(mainIntent, 0)) {
					IA_AppInfo appInfo = appInfoDB.updateAppInfo(info);
					// Each launchable activity adds "key\tname\t"; for example, two activities
					// give "k1\tn1\tk2\tn2\t".
					keys.append(appInfo.appKey + "\t" + appInfo.appName + "\t");
				}
			}
			// When no entry matched, the renderer gets no message.
			if (keys.length() > 0) {
				mRenderer.getHandler().sendMessage(Message.obtain(null, what, keys.toString()));
			}
		}
	};

	/** Queues a signal for the engine; it is handed over on the GL thread. Any thread. */
	public void appendSignal(int signal) {
		sendLauncherUpdateSignal(signal, 0, null);
	}

	public void SendSignalWithString(int signal, String value) {
		sendLauncherUpdateSignal(signal, 0, value);
	}

	public void sendLauncherUpdateSignal(int signal, int param, String value) {
		synchronized (mSignals) {
			mSignals.add(new Object[] { signal, param, value });
		}
		// Signals queued before the surface exists are not lost; they go out with the next flush
		// after it is created.
		if (mGLView != null && mRenderer != null && mRenderer.isSurfaceCreated()) {
			mGLView.queueEvent(new Runnable() {
				public void run() {
					flushSignals();
				}
			});
			mGLView.requestRender();
		}
	}

	/** Hands every queued signal to the engine; GL thread. */
	public void flushSignals() {
		synchronized (mSignals) {
			for (Object[] signal : mSignals) {
				// The lock is held during the native calls, so signals reach the engine in order,
				// and appends from other threads wait until the list is cleared.
				native_OnSignal((Integer) signal[0], (Integer) signal[1], (String) signal[2]);
			}
			mSignals.clear();
		}
	}

	/** Sets the theme's wallpaper image as the lock-screen image. */
	public void setLockscreenImage(String themeID) {
		Bitmap bitmap = BitmapFactory.decodeFile(SPT_Database.getInstance(this).getThemePath(themeID) + "/settings/wallpaper.png");
		// A theme without a readable wallpaper.png leaves the lock screen unchanged.
		if (bitmap == null) {
			return;
		}
		try {
			// FLAG_LOCK sets only the lock-screen image; a failure is logged and ignored.
			WallpaperManager.getInstance(this).setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
		} catch (Exception e) {
			OLog.e(OLog.mTag, "setLockscreenImage " + e);
		}
	}

	/** 5: an item could not be launched, 3: no room for a widget. Any thread. */
	public void RequestToast(final int nType) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Any type other than 3 shows the not-found message, not only type 5.
				int resId = (nType == 3) ? R.string.toast_cannot_add_widget : R.string.toast_not_found_activity;
				Toast.makeText(SPTAgentGL.this, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void playSystemSoundEffect() {
		if (mGLView != null) {
			mGLView.playSoundEffect(SoundEffectConstants.CLICK);
		}
	}

	/** "Add to home screen": a widget or a wallpaper. */
	public void showContextMenu() {
		runOnUiThread(new Runnable() {
			public void run() {
				String[] items = { getString(R.string.group_widgets), getString(R.string.group_wallpapers) };
				new AlertDialog.Builder(SPTAgentGL.this)
					.setTitle(R.string.title_add_to_homescreen)
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
								// A widget id is allocated before the picker opens;
								// onActivityResult frees it if the pick is cancelled.
								pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetPM.GetAllocatedWigetID());
								startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
							} else {
								startWallpaper();
							}
						}
					}).show();
			}
		});
	}

	public void startWallpaper() {
		startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), getString(R.string.title_select_wallpaper)));
	}

	public void showNotifications() {
		try {
			Object statusBar = getSystemService("statusbar");
			// The panel is opened by reflection on the status bar service; any failure is logged
			// and the panel stays shut.
			statusBar.getClass().getMethod("expandNotificationsPanel").invoke(statusBar);
		} catch (Exception e) {
			OLog.e(OLog.mTag, "showNotifications " + e);
		}
	}

	public void startSmartHomeSettings() {
		startActivityForResult(new Intent(this, SPTSetting.class), REQUEST_CUKI_MAIN);
	}

	public void startSettings() {
		startActivity(new Intent(Settings.ACTION_SETTINGS));
	}

	/** Asks before the app of a scene item is uninstalled. */
	public void showRemoveIconDialog(final String appID) {
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(SPTAgentGL.this)
					.setMessage(R.string.adialog_msg_appdelete)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							sptPackageManager.uninstallPackage(appID);
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
			}
		});
	}

	public int GetDeskCount() {
		// The option must hold a number; parseInt throws on null or any other text.
		return Integer.parseInt(SPT_Database.getInstance(this).getOptionValue("common:DeskCount"));
	}

	public OGLSurfaceView GetGLSurfaveView() {
		return mGLView;
	}

	public RelativeLayout Workspace() {
		return mWorkspace;
	}

	public SPTWidgetPackageManager GetWidgetPackageManager() {
		return mWidgetPM;
	}

	public Handler getWidgetHandler() {
		return mWidgetHandler;
	}

	public int getWallpaperType() {
		return mWallpaperType;
	}

	/** Shows the captured last scene until the engine draws again; GL thread. */
	public void SetCaptureLastScene(final int nWidth, final int nHeight, final int[] argb) {
		// argb holds nWidth*nHeight pixels; the bitmap is made on the calling thread and only
		// shown on the UI thread.
		final Bitmap bitmap = Bitmap.createBitmap(argb, nWidth, nHeight, Bitmap.Config.ARGB_8888);
		runOnUiThread(new Runnable() {
			public void run() {
				mLastSceneView.setImageBitmap(bitmap);
				mLastSceneView.setVisibility(View.VISIBLE);
			}
		});
	}

	public void SetImageViewInvisible() {
		runOnUiThread(new Runnable() {
			public void run() {
				mLastSceneView.setVisibility(View.GONE);
			}
		});
	}

	public boolean isImageViewVisible() {
		// Can be read from any thread; the view itself is only changed on the UI thread.
		return mLastSceneView != null && mLastSceneView.getVisibility() == View.VISIBLE;
	}

	public boolean isGohome() {
		return mbGohome;
	}

	public void resumeAnimations() {
		appendSignal(SPT_AppConst.SIGNAL_RESUME_ANIMATION);
	}
}
