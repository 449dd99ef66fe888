/*
 * Hosts app widgets for the agent, creating a custom host view per widget id. Each view is kept in
 * a map keyed by the id's decimal string, sized to a cell grid and added to the agent's workspace.
 * doUpdateWidgetLayers pushes flagged views to native layers. The connected-to-layer, need-update
 * and destroy-reserved flags on each view decide which updates happen. The context passed in must
 * be the agent activity.
 */
package com.skt.sptagentgl;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

public class SPTAppWidgetHost extends AppWidgetHost {
	static final String TAG = "SPTAppWidgetHost";

	SPTAgentGL mAgent = null;
	/**
	 * Keys are decimal strings, e.g. id 42 is stored as "42".
	 */
	protected ConcurrentHashMap<String, SPTAppWidgetHostView> mHostViewMap;
	/**
	 * Set after super.startListening and cleared before super.stopListening.
	 */
	boolean mbListeningStarted = false;

	public SPTAppWidgetHost(Context context, int hostId) {
		super( context, hostId );

		// The cast throws ClassCastException unless the context is an SPTAgentGL.
		mAgent = (SPTAgentGL)context;
		mHostViewMap = new ConcurrentHashMap<String, SPTAppWidgetHostView>();
	}

	public void startListening() {
		super.startListening();

		mbListeningStarted = true;
	}

	public void stopListening() {
		mbListeningStarted = false;

		super.stopListening();
    }

	public boolean isStarted() {
		return mbListeningStarted;
	}

	public boolean isUpdateAvailable() {
		OGLSurfaceView surfaceView = mAgent.GetGLSurfaveView();

		// True only while listening and the GL view exists, is shown and is enabled.
		return (mbListeningStarted && surfaceView != null && surfaceView.isShown() && surfaceView.isEnabled());
    }

	// Returns true also when a view for the widget already exists
	public boolean CreateWidgetView(int nDeskID, int nWidgetID, String strUUID, AppWidgetProviderInfo appWidget) {
		boolean bRet = true;

		// Returns false only when no view exists yet and either the provider info is null or no
		// view is created.
		SPTAppWidgetHostView hostView = FindHostView(nWidgetID);
		if (hostView == null) {
			if ( appWidget == null ) {
				bRet = false;
			} else {
				// super.createView builds the view through onCreateView below, so the cast holds.
				hostView = (SPTAppWidgetHostView) super.createView(mAgent, nWidgetID, appWidget);

				if ( hostView == null ) {
					bRet = false;
				} else {
					mHostViewMap.put(String.format("%d", hostView.getAppWidgetId()), hostView);

					hostView.Create(nDeskID, nWidgetID, strUUID, appWidget);

					// Sized from the provider's minimum size, rounded up to grid cells.
					attachWidget( hostView, appWidget.minWidth, appWidget.minHeight );
					mAgent.Workspace().addView(hostView);

					bRet = true;
				}
			}
		}

		return bRet;
	}

	protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
		return new SPTAppWidgetHostView(context);
	}

	/**
	 * Cells are 120x150 unless the display is wider than 600, then scaled from 480x800. Example on
	 * 480x800: w 250 becomes (250/120+1)*120 = 360. h 100 is scaled by 600/480 to 125, then
	 * (125/150+1)*150 = 150. An exact multiple still gains a cell (240 becomes 360). Both are
	 * capped at four cells, and -1 passes through unchanged.
	 */
	static Bundle adjustWidgetSize(int w, int h) {
		Bundle b = new Bundle();

		int realW = w;
		int realH = h;
		
		int DIS_WIDTH = SPTAgentGL.getInstance().getWindowManager().getDefaultDisplay().getWidth();
		int DIS_HEIGHT = SPTAgentGL.getInstance().getWindowManager().getDefaultDisplay().getHeight();
		
		int cell_width = 120;
		int cell_height = 150;
		if (DIS_WIDTH - 480 > cell_width) {
			cell_width = DIS_WIDTH * 120 / 480;
			cell_height = DIS_HEIGHT * 150 / 800;
		}

		if ( w > -1 ) {
			realW = ((realW / cell_width) + 1) * cell_width;
			if ( realW > cell_width * 4 ) {
				realW = (cell_width * 4);
			}
		}

		if ( h > -1 ) {
			final int old_height_range = cell_width * 4; // 480일때를 기준으로 함
			final int new_height_range = cell_height * 4;
			realH = ( realH * new_height_range / old_height_range );

			realH = (( realH / cell_height) + 1) * cell_height;
			if ( realH > cell_height * 4 ) {
				realH = (cell_height * 4);
			}
		}

		b.putInt("width", realW);
		b.putInt("height", realH);

		return b;
	}

	// Applies the adjusted size to the widget view's layout params
	private SPTAppWidgetHostView attachWidget( SPTAppWidgetHostView widget, int w, int h ) {
		Bundle b = adjustWidgetSize(w, h);

		int realW = b.getInt("width");
		int realH = b.getInt("height");

		// Padding is zeroed so the view fills exactly the computed cells.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(realW, realH);
		widget.setLayoutParams(params);
		widget.setPadding(0, 0, 0, 0);

		return widget;
	}

	/**
	 * Returns null when no view is registered for the id.
	 */
	SPTAppWidgetHostView FindHostView( int nWidgetID ) {
		String strWidgetID = String.format( "%d", nWidgetID);
		SPTAppWidgetHostView hostView = mHostViewMap.get(strWidgetID);
		return hostView;
	}

	public void SetUpdateWidgetView(int nWidgetID) {
		SPTAppWidgetHostView hostView = FindHostView(nWidgetID);
		// Only flags the view; the native update happens on the next doUpdateWidgetLayers pass,
		// and disconnected views are skipped.
		if (hostView != null && hostView.isConnectedToLayer()) {
			hostView.SetNeedUpdate(true);
		}
	}

	public void DirectUpdateWidgetView(int nWidgetID) {
		SPTAppWidgetHostView hostView = FindHostView(nWidgetID);
		if (hostView != null) {
			DirectUpdateWidgetView(hostView);
		}
	}

	/**
	 * Updates immediately without checking or clearing the need-update flag; does nothing without
	 * a GL view.
	 */
	public void DirectUpdateWidgetView(SPTAppWidgetHostView hostView) {
		if (hostView != null) {
			OGLSurfaceView surfaceView = mAgent.GetGLSurfaveView();

			if (surfaceView != null) {
				hostView.DirectUpdateWidgetView(surfaceView);
			}
		}
	}

	public void DirectUpdateWidgetViewAll() {
		OGLSurfaceView surfaceView = mAgent.GetGLSurfaveView();

		if (surfaceView != null) {
			Iterator<String> iter = mHostViewMap.keySet().iterator();

			while (iter.hasNext()) {
				String strWidgetID = iter.next();
				SPTAppWidgetHostView hostView = mHostViewMap.get(strWidgetID);
				// Skips disconnected and destroy-reserved views.
				if (hostView != null && hostView.isConnectedToLayer() && !hostView.isDestroyReserved()) {
					hostView.DirectUpdateWidgetView(surfaceView);
				}
			}
		}
	}

	/**
	 * For each connected, flagged and not reserved view, clears the flag first, sends a pending
	 * size change, then updates the native layer named "Widget_<id>", e.g. "Widget_42".
	 */
	public void doUpdateWidgetLayers() {
		OGLSurfaceView surfaceView = mAgent.GetGLSurfaveView();

		if (surfaceView != null) {
			// ConcurrentHashMap's own methods do not take this lock, and no other method here
			// locks it.
			synchronized(mHostViewMap) {
				if (mHostViewMap.size() > 0) {
				int nCount = 1;
				Iterator<String> iter = mHostViewMap.keySet().iterator();
				while (iter.hasNext()) {
					String strWidgetID = iter.next();
					SPTAppWidgetHostView hostView = mHostViewMap.get(strWidgetID);
					if (hostView != null && hostView.isConnectedToLayer() && hostView.isNeedUpdate() && !hostView.isDestroyReserved()) {

						// skip widgets on desks beyond the current desk count
						if (hostView.GetDeskID() > mAgent.GetDeskCount()) {
							// Skipped before the flag is cleared, so the update stays pending
							// until the desk count covers it.
							continue;
						}
						
						hostView.SetNeedUpdate(false);

						int nWidgetID = hostView.getAppWidgetId();
						String strLayer = String.format( "Widget_%d", nWidgetID);

						if (hostView.IsSizeChanged()) {
							hostView.nativeOnSizeChanged(hostView.GetDeskID(), nWidgetID, hostView.getWidth(), hostView.getHeight());

							hostView.ResetSizeChanged();
						}

						surfaceView.nativeOnUpdateWidget(surfaceView.mLock, hostView.GetDeskID(), nWidgetID, strLayer);
						nCount++;
					}
				}
			}
			}
		}
	}

	/**
	 * deleteAppWidgetId runs even when no view is registered, releasing the id from the host.
	 */
	public void DestroyWidget( int nWidgetID ) {
		SPTAppWidgetHostView hostView = FindHostView(nWidgetID);

		if ( hostView != null ) {
			hostView.Destroy();
			mAgent.Workspace().removeView(hostView);

			mHostViewMap.remove(String.format("%d", nWidgetID));
		}

		deleteAppWidgetId(nWidgetID);
	}

	public void OnCreateCompleted( int nWidgetID ) {
		SPTAppWidgetHostView hostView = FindHostView(nWidgetID);
		if ( hostView != null ) {
			hostView.onCreateCompleted();
		}
	}

	public void OnResume() {
	}

	public void OnPause(){
	}

	/**
	 * Returns map keys, which are decimal id strings; the list is empty when nothing matches.
	 */
	public LinkedList<String> GetWidgetsFromDesk(int nDesk) {
		LinkedList<String> keyList = new LinkedList<String>();

		if (mHostViewMap.size() > 0) {
			Iterator<String> iters = mHostViewMap.keySet().iterator();
			SPTAppWidgetHostView hostView;

			while (iters.hasNext()) {
				String key = iters.next();
				hostView = mHostViewMap.get(key);
				if (hostView != null && hostView.GetDeskID() == nDesk) {
					keyList.add(key);
				}
			}
		}

		return keyList;
	}

	public void SetDestroyReserve(int nWidgetID) {
		SPTAppWidgetHostView hostView = FindHostView(nWidgetID);

		if (hostView != null) {
			// Only marks the view: it drops out of layer updates but stays registered until
			// DestroyWidget.
			hostView.SetDestroyReserve(true);
		}
	}

	/**
	 * Only disconnects views from their layers; they stay in the map and the workspace.
	 */
	public void DestroyAllDesks() {
		if (mHostViewMap.size() > 0) {
			Iterator<String> iters = mHostViewMap.keySet().iterator();
			SPTAppWidgetHostView hostView;

			while (iters.hasNext()) {
				String key = iters.next();
				hostView = mHostViewMap.get(key);
				if (hostView != null && hostView.isConnectedToLayer()) {
					hostView.SetConnectToLayer(false);
				}
			}
		}
	}
}
