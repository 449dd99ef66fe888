/*
 * A first start of the launcher must first request the agreement screen for a result and build no
 * renderer. Only once both boxes are checked and that result comes back does it fill the desk
 * layout, catalogue the installed launcher apps and their icons, and raise the package-list
 * signal. The test walks through that order with a Notes app installed beforehand.
 */
package com.skt.sptagentgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.widget.CheckBox;

@RunWith(RobolectricTestRunner.class)
public class SPTAgentGLStartTest {
	private ActivityController<SPTAgentGL> controller;

	@After
	public void tearDown() {
		TestApps.finish(controller);
	}

	@Test
	public void firstStartAsksForAgreementThenLoadsLayoutAndCatalogue() throws Exception {
		// The app is installed before the launcher starts, so the catalogue built after agreement
		// has to include it.
		TestApps.installLauncherApp("com.example.notes", "Notes");
		controller = Robolectric.buildActivity(SPTAgentGL.class).setup();
		SPTAgentGL agent = controller.get();

		ShadowActivity.IntentForResult request = shadowOf(agent).getNextStartedActivityForResult();
		assertEquals(SPTAgreeInfo.class.getName(), request.intent.getComponent().getClassName());
		// Before agreement nothing is rendered: the renderer is still null.
		assertEquals(null, agent.mRenderer);

		SPTAgreeInfo agree = Robolectric.buildActivity(SPTAgreeInfo.class, request.intent).setup().get();
		((CheckBox) agree.findViewById(R.id.CheckBox01)).setChecked(true);
		((CheckBox) agree.findViewById(R.id.CheckBox02)).setChecked(true);
		agree.findViewById(R.id.InfoYes).performClick();
		// The agreement screen's result code is delivered by hand, because the two activities were
		// built separately and Robolectric does not pass results between them.
		shadowOf(agent).receiveResult(request.intent, shadowOf(agree).getResultCode(), null);

		assertTrue(SPT_Database.getInstance(agent).getDeskItemCount() > 0);
		String key = TestApps.waitForCatalogue(agent, "com.example.notes");
		// Each package-list entry starts with the app key and the label, separated by tabs.
		assertTrue(SPT_PackageManager.getInstance(agent).getPackageList().contains(key + "\tNotes\t"));
		assertTrue(new File("/data/data/com.skt.sptagentgl/smarthome/.packages/deskicon/" + key + ".png").isFile());
		TestApps.waitFor(() -> TestApps.signalled(SPT_AppConst.SIGNAL_PACKAGE_LIST));
	}
}
