/*
 * Robolectric tests that start the about screen, the process manager and the task manager
 * directly. They fake the running processes and tasks through the shadow ActivityManager, and they
 * drive the managers' list refresh, which runs once a second, by idling the main looper. running()
 * replaces the whole process list on every call, so calling it again with more packages makes the
 * next refresh show a new row. task() builds a task with one running activity for the task
 * manager. checkManager() needs the controller built and one row already shown; it then checks the
 * two-row state, ends one app and then ends all.
 */
package com.skt.sptagentgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/** The about screen and the task and process managers, started directly (nothing in the app starts them). */
@RunWith(RobolectricTestRunner.class)
public class MainToolsTest {
	/**
	 * Each test assigns this before any helper runs, because waitForRows and checkManager read the
	 * activity from it and tearDown finishes it.
	 */
	private ActivityController<? extends Activity> controller;

	@After
	public void tearDown() {
		TestApps.finish(controller);
	}

	@Test
	public void aboutShowsItsText() {
		controller = Robolectric.buildActivity(SPTAboutUs.class).setup();
		Activity about = controller.get();
		// The content frame's first child is the screen's own root layout, and the test expects
		// that layout's first child to be the title TextView.
		ViewGroup layout = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(about.getString(R.string.mainmenu_aboutus), ((TextView) layout.getChildAt(0)).getText().toString());
	}

	@Test
	public void processManagerListsRunningAppsAndEndsThem() throws Exception {
		// The manager must already see one app when it starts, so that waitForRows(1) can pass
		// before the second app is added.
		running("com.example.mail");
		controller = Robolectric.buildActivity(SPTProcessManager.class).setup();
		waitForRows(1);
		// This second call replaces the process list with mail and maps, so the next one-second
		// refresh has to show two rows.
		checkManager(running("com.example.mail", "com.example.maps"));
	}

	@Test
	public void taskManagerListsRunningAppsAndEndsThem() throws Exception {
		// The task manager lists tasks as well as processes, so each running app is also given a
		// task in the shadow's task list.
		shadowOf(running("com.example.mail")).setTasks(Arrays.asList(task("com.example.mail")));
		controller = Robolectric.buildActivity(SPTTaskManager.class).setup();
		waitForRows(1);
		ActivityManager am = running("com.example.mail", "com.example.maps");
		shadowOf(am).setTasks(Arrays.asList(task("com.example.mail"), task("com.example.maps")));
		checkManager(am);
	}

	@Test
	public void taskManagerRowsShowTheirOwnAppAndReadTheirUsageAgain() throws Exception {
		// two running tasks whose processes are not listed (no pid found for either)
		ActivityManager am = running();
		TestApps.installLauncherApp("com.example.mail", "com.example.mail");
		TestApps.installLauncherApp("com.example.maps", "com.example.maps");
		shadowOf(am).setTasks(Arrays.asList(task("com.example.mail"), task("com.example.maps")));
		// The concrete type is kept so that the test can reach mRunningAppInfoCache later.
		SPTTaskManager manager = (SPTTaskManager) (controller = Robolectric.buildActivity(SPTTaskManager.class).setup()).get();
		waitForRows(2);
		ListView list = (ListView) manager.findViewById(R.id.task_list);
		// The first row's memory TextView is held on purpose; the second half of the test expects
		// this same view to be filled in again after the cache is cleared.
		TextView usage = (TextView) list.getChildAt(0).findViewById(R.id.app_memory);
		TestApps.waitFor(() -> "com.example.mail".equals(((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString())
				&& "com.example.maps".equals(((TextView) list.getChildAt(1).findViewById(R.id.app_name)).getText().toString())
				&& usage.getText().toString().startsWith("RAM : "));

		// what was read is forgotten: the redraw of every sixth pass reads it again
		manager.mRunningAppInfoCache.deinit();
		// Blanking the text means the later check can only pass if usage is read again; an old
		// value left in the view cannot satisfy it.
		usage.setText("");
		// Six one-second idles cover six refresh passes, so the pass that redraws and re-reads
		// usage is sure to run at least once.
		for (int i = 0; i < 6; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		TestApps.waitFor(() -> usage.getText().toString().startsWith("RAM : "));
	}

	/** The running processes: this app's own and one per launcher app given. */
	static ActivityManager running(String... packages) {
		// The application's ActivityManager is shared by every activity in the test, so the
		// processes set here are the ones the managers read.
		ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		// This app always gets pid 100 and each given package gets 200 + i, for example mail 200
		// and maps 201, so the pids stay distinct.
		processes.add(new ActivityManager.RunningAppProcessInfo("com.skt.sptagentgl", 100, new String[] { "com.skt.sptagentgl" }));
		for (int i = 0; i < packages.length; i++) {
			// Every package becomes a launcher app, which is where its row takes the name and
			// icon.
			TestApps.installLauncherApp(packages[i], packages[i]);
			processes.add(new ActivityManager.RunningAppProcessInfo(packages[i], 200 + i, new String[] { packages[i] }));
		}
		// setProcesses replaces the list rather than appending, which is why callers pass every
		// package that should be running.
		shadowOf(am).setProcesses(processes);
		return am;
	}

	static ActivityManager.RunningTaskInfo task(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The task's package comes from baseActivity; the class name only has to form a valid
		// component.
		task.baseActivity = new ComponentName(packageName, packageName + ".Main");
		task.numRunning = 1;
		return task;
	}

	/**
	 * A second app started: the next refresh lists it with its name, icon and memory, and the title
	 * counts both; then end one, end all.
	 */
	void checkManager(ActivityManager am) throws Exception {
		Activity manager = controller.get();
		ListView list = (ListView) manager.findViewById(R.id.task_list);
		waitForRows(2);
		// One more second of looper time lets a refresh run after both rows exist, before the
		// title count is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The title is the KillProcessCount string, a space, and the number of listed apps.
		assertEquals(manager.getString(R.string.KillProcessCount) + " 2", ((TextView) manager.findViewById(R.id.title)).getText().toString());
		View row = list.getChildAt(0);
		// The test polls rather than asserting at once, because the memory text is filled in later
		// than the row itself.
		TestApps.waitFor(() -> ((TextView) row.findViewById(R.id.app_memory)).getText().toString().startsWith("RAM : 2"));
		assertEquals("com.example.mail", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.app_img)).getDrawable());

		list.getChildAt(0).findViewById(R.id.btn_end).performClick();
		// Ending a row must go through killBackgroundProcesses, whose last package the shadow
		// reports here.
		assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
		// The ended row leaves the adapter at once, without waiting for the next refresh.
		assertEquals(1, list.getAdapter().getCount());
		manager.findViewById(R.id.task_kill).performClick();
		// Ending all sends the remaining app, maps, to the background and empties the list.
		assertEquals("com.example.maps", shadowOf(am).getBackgroundPackage());
		assertEquals(0, list.getAdapter().getCount());
	}

	/** Waits for the list's refresh (once a second) to show that many rows. */
	void waitForRows(int rows) throws Exception {
		ListView list = (ListView) controller.get().findViewById(R.id.task_list);
		// At most 40 steps of 100 ms, about four seconds of looper time; the assert below then
		// fails with the real row count.
		for (int i = 0; i < 40 && list.getChildCount() != rows; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertEquals(rows, list.getChildCount());
	}
}
