/*
 * Owns the app widget host for SPTAgentGL and relays widget creation, updates, touch input,
 * lifecycle calls and deletion to it. CreateManager must run first: most methods check for a null
 * host and otherwise do nothing, or return -1, false or null. Creating a widget reads its provider
 * info from AppWidgetManager, may ask native code for a position, then asks the host to build the
 * view. Deletions are queued as decimal id strings and carried out later in one batch by
 * doDestroyWidgets.
 */
package com.skt.sptagentgl;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SPTWidgetPackageManager {
	static final String TAG = "SPTWidgetPackageManager";

	/**
	 * Id passed to the SPTAppWidgetHost when it is created in CreateManager.
	 */
	static final int APPWIDGET_HOST_ID = 0x0400;

	private SPTAgentGL mAgent = null;
	/** Widget Host */
	private SPTAppWidgetHost mAppWidgetHost = null;

	// delete operation should be delayed
	private LinkedList<String> mListDestroyWidget = null;

	SPTWidgetPackageManager(SPTAgentGL context) {
		mAgent = context;
		mListDestroyWidget = new LinkedList<String>();
	}

	public void CreateManager() {
		mAppWidgetHost = new SPTAppWidgetHost(mAgent, APPWIDGET_HOST_ID);
		if (mAppWidgetHost != null) {
			mAppWidgetHost.startListening();
		}
	}

	public void DestoryManager() {
		if (mAppWidgetHost != null) {
			mAppWidgetHost.stopListening();
		}
	}

	public void OnResume() {
		if (mAppWidgetHost != null) {
			mAppWidgetHost.OnResume();
		}
	}

	public void OnPause() {
		if (mAppWidgetHost != null) {
			mAppWidgetHost.OnPause();
		}

	}

	/**
	 * Returns -1 when no host exists yet, otherwise a newly allocated id from the host.
	 */
	public int GetAllocatedWigetID() {
		int nWidgetID = -1;
		if (mAppWidgetHost != null) {
			nWidgetID = mAppWidgetHost.allocateAppWidgetId();
		}
		return nWidgetID;
	}

	public AppWidgetManager GetAppWidgetManager() {
		return AppWidgetManager.getInstance(mAgent);
	}

	public SPTAppWidgetHost GetWidgetHost() {
		return mAppWidgetHost;
	}

	/**
	 * strUUID must not be null. When it is empty, native code is asked for a position; a refusal
	 * shows toast 3 and fails before any view is built. Also fails when the widget id has no
	 * provider info.
	 */
	public boolean CreateWidget(int nDeskID, int nWidgetID, String strUUID) {
		boolean bSuccess = false;
		if (mAppWidgetHost != null) {
			AppWidgetProviderInfo widgetInfo = GetWidgetProviderInfo(nWidgetID);
			if (widgetInfo == null)
				return false;

			// only widgets without a UUID need a position from native code
			if (strUUID.length() == 0) {
				if (!requestWidgetPosition(nDeskID, widgetInfo.minWidth, widgetInfo.minHeight)) {
					mAgent.RequestToast(3);
					return false;
				}
			}

			if (mAppWidgetHost.CreateWidgetView(nDeskID, nWidgetID, strUUID, widgetInfo)) {
				bSuccess = true;
			}
		}
		return bSuccess;
	}

	/**
	 * The provider's minimum size is first passed through SPTAppWidgetHost.adjustWidgetSize, which
	 * returns a Bundle read by the keys "width" and "height"; the native call reports success only
	 * as 1.
	 */
	private boolean requestWidgetPosition(int nDeskID, int minWidth, int minHeight) {
		Bundle bundle = SPTAppWidgetHost.adjustWidgetSize(minWidth, minHeight);
		int adjustedW = bundle.getInt("width");
		int adjustedH = bundle.getInt("height");
		int result = nativeRequestWidgetPos(nDeskID,adjustedW,adjustedH); 
		return (result == 1);
	}

	public void OnCreateCompleted(int nWidgetID) {
		if (mAppWidgetHost != null) {
			mAppWidgetHost.OnCreateCompleted(nWidgetID);
		}
	}

	/**
	 * Linear scan of the installed providers; returns the first whose ComponentName compares
	 * equal, or null when the manager or list is null or empty.
	 */
	protected AppWidgetProviderInfo FindInstalledWidgetProvider(ComponentName compName) {
		AppWidgetManager manager = GetAppWidgetManager();
		if (manager == null)
			return null;

		List<AppWidgetProviderInfo> lstInstalledProviders = manager.getInstalledProviders();

		if (lstInstalledProviders == null || lstInstalledProviders.isEmpty())
			return null;

		Iterator<AppWidgetProviderInfo> itr = lstInstalledProviders.iterator();
		while (itr.hasNext()) {
			AppWidgetProviderInfo info = itr.next();
			int nCompare = info.provider.compareTo(compName);
			if (nCompare == 0)
				return info;
		}
		return null;
	}

	public void AddDestroyWidget(String strWidgetID) {
		mListDestroyWidget.add(strWidgetID);
	}

	/**
	 * Each queued string is parsed as an Integer before the host destroys it, so entries must be
	 * decimal ids as produced by DestroyWidget and DestroyDesk. The queue is cleared after the
	 * loop, and left intact while there is no host.
	 */
	public void doDestroyWidgets() {
		String strWidgetID = null;
		Integer iVal = null;

		if (mAppWidgetHost != null) {
			int n = mListDestroyWidget.size();
			for (int i = 0; i < n; i++) {
				strWidgetID = mListDestroyWidget.get(i);
				if (strWidgetID != null) {
					iVal = new Integer(strWidgetID);
					mAppWidgetHost.DestroyWidget(iVal);
				}
			}
			mListDestroyWidget.clear();
		}
	}

	/**
	 * Destruction is only scheduled: the id is queued and the host marks it reserved, and the
	 * widget is removed on the next doDestroyWidgets call.
	 */
	public void DestroyWidget(int nWidgetID) {
		String strWidgetID = String.format("%d", nWidgetID);
		AddDestroyWidget(strWidgetID);
		if (mAppWidgetHost != null) {
			mAppWidgetHost.SetDestroyReserve(nWidgetID);
		}
	}

	/**
	 * Drains the list returned by the host for this desk and queues every non-null key. Unlike
	 * DestroyWidget, no reserve mark is set on the host.
	 */
	public void DestroyDesk(int nDesk) {
		LinkedList<String> listKey;
		if (mAppWidgetHost == null) {
			listKey = null;
		} else {
			listKey = mAppWidgetHost.GetWidgetsFromDesk(nDesk);
		}

		while (listKey != null && !listKey.isEmpty()) {
			String key = listKey.removeFirst();
			if (key != null) {
				AddDestroyWidget(key);
			}
		}
	}

	public AppWidgetProviderInfo GetWidgetProviderInfo(int nWidgetId) {
		AppWidgetManager manager = GetAppWidgetManager();
		return (manager == null) ? null : manager.getAppWidgetInfo(nWidgetId);
	}

	public void SetUpdateWidgetView(int nWidgetID) {
		if (mAppWidgetHost != null) {
			mAppWidgetHost.SetUpdateWidgetView(nWidgetID);
		}
	}

	public void doUpdateWidgetLayers() {
		if (mAppWidgetHost != null) {
			mAppWidgetHost.doUpdateWidgetLayers();
		}
	}

	public void DirectUpdateWidgetView(int nWidgetID) {
		if (mAppWidgetHost != null) {
			mAppWidgetHost.DirectUpdateWidgetView(nWidgetID);
		}
	}

	public void DirectUpdateWidgetViewAll() {
		if (mAppWidgetHost != null) {
			mAppWidgetHost.DirectUpdateWidgetViewAll();
		}
	}

	/**
	 * Touches for a widget id with no host view are dropped silently.
	 */
	public void DispatchTouchEvent(MotionEvent ev, int nWidgetID) {
		SPTAppWidgetHostView targetAppWidgetHostView = null;

		if (mAppWidgetHost != null) {
			targetAppWidgetHostView = mAppWidgetHost.FindHostView(nWidgetID);

			if (targetAppWidgetHostView != null) {
				targetAppWidgetHostView.dispatchTouchEvent(ev);
			}
		}
	}

	public void DestroyAllDesks() {
		if (mAppWidgetHost != null) {
			mAppWidgetHost.DestroyAllDesks();
		}
	}
	
	/**
	 * Implemented in native code; requestWidgetPosition treats a return of 1 as a granted
	 * position.
	 */
	private native int nativeRequestWidgetPos(int nDeskID, int width, int height);
}
