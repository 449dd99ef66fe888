/*
 * Robolectric shadows for the tab classes. The three empty ones leave Android's own TabHost,
 * TabActivity and TabSpec code running. The LocalActivityManager shadow builds each tab's activity
 * through Robolectric and caches it by tab id. When a TabHost switches to a tab with an Intent,
 * its content calls startActivity here. getActivity and getCurrentActivity then read the same
 * cache, so a test can reach the activity behind any tab.
 */
package com.skt.sptagentgl;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host only: Robolectric 4.18.1's own TabHost and TabActivity shadows replace Android's code
 * (a TabActivity gets a new TabHost, not its layout's; no tab's Intent is started). These empty
 * shadows let Android's TabHost, TabActivity and TabSpec run, and LocalActivityManager starts a
 * tab's activity as Robolectric builds one, embedded in the manager's parent activity.
 */
public class ShadowTabs {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(LocalActivityManager.class)
	public static class LocalActivities {
		@RealObject
		LocalActivityManager manager;
		/**
		 * Maps a tab id to its activity; an id already present is never rebuilt, so returning to a
		 * tab gives back the same instance.
		 */
		final Map<String, Activity> started = new HashMap<String, Activity>();
		/**
		 * The activity of the latest startActivity call; null before the first one.
		 */
		Activity current;

		/** Starts the tab's activity once per id, as Android keeps it; its decor view goes into the TabHost. */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			current = started.get(id);
			if (current == null) {
				// The intent must name its component explicitly; a class that is missing or is not
				// an Activity fails here.
				Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(c, intent).create().start().resume().get();
				// Reflection wires the child to the manager's parent activity and tags it with its
				// tab id, and the shadow is told too, so getParent and embedded-activity code see
				// it as inside the TabActivity.
				Activity parent = ReflectionHelpers.getField(manager, "mParent");
				ReflectionHelpers.setField(Activity.class, current, "mParent", parent);
				ReflectionHelpers.setField(Activity.class, current, "mEmbeddedID", id);
				shadowOf(current).setParent(parent);
				started.put(id, current);
			}
			return current.getWindow();
		}

		/**
		 * Null for an id that startActivity has not seen.
		 */
		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}
	}
}
