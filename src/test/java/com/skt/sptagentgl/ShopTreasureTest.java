package com.skt.sptagentgl;

import static com.skt.sptagentgl.ShopTest.CACHE;
import static com.skt.sptagentgl.TestApps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ProxySelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import stubserver.ThemeServer;

/** The family-treasure list (started directly: nothing in the app starts it), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ShopTreasureTest {
	@Before
	public void setUp() throws Exception {
		ThemeServer.start();
		File[] icons = new File(CACHE + "treasure").listFiles();
		for (int i = 0; icons != null && i < icons.length; i++)
			icons[i].delete();
	}

	@After
	public void tearDown() {
		TestApps.finish(null);
	}

	static SPT_FamilyTreasureItem item(ListView list, int position) {
		return (SPT_FamilyTreasureItem) list.getItemAtPosition(position);
	}

	@Test
	public void tabsListTheirItemsPageByPageAndOpenTheStore() throws Exception {
		SPTFamilyTreasure treasure = Robolectric.buildActivity(SPTFamilyTreasure.class).setup().get();
		ListView list = treasure.findViewById(R.id.treasure_list);
		waitFor(() -> list.getCount() == 11);
		assertEquals("City Guide", item(list, 0).t_Name);
		assertEquals("A guide to the city", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.treasure_list_info)).getText().toString());
		waitFor(() -> item(list, 0).tIconImage != null);
		assertEquals(86, item(list, 0).tIconImage.getWidth());
		assertEquals(true, new File(CACHE + "treasure/0000000101.png").isFile());

		// the "more" row loads the last page
		assertEquals(true, item(list, 10).t_bMoreView);
		list.performItemClick(null, 10, 10);
		waitFor(() -> list.getCount() == 12 && !item(list, 11).t_bMoreView);
		assertEquals("Cloud Atlas", item(list, 11).t_Name);

		treasure.findViewById(R.id.tab_allthat).performClick();
		waitFor(() -> list.getCount() == 2 && "Photo Album".equals(item(list, 0).t_Name));

		// a row opens the store's web page, or the store app when it is installed
		list.performItemClick(null, 1, 1);
		assertEquals("http://m.tstore.co.kr", shadowOf(treasure).getNextStartedActivity().getDataString());
		TestApps.installLauncherApp("com.skt.skaf.A000Z00040", "T store");
		list.performItemClick(null, 1, 1);
		Intent store = shadowOf(treasure).getNextStartedActivity();
		assertEquals("COLLAB_ACTION", store.getAction());
		assertEquals("com.skt.skaf.A000Z00040.A000Z00040", store.getComponent().getClassName());
		assertArrayEquals("PRODUCT_VIEW/0000000202/1".getBytes(), store.getByteArrayExtra("com.skt.skaf.COL.URI"));
	}

	@Test
	public void serverErrorShowsItsToast() throws Exception {
		// requests go through a proxy that answers every one with a server error
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		proxy.start();
		ProxySelector system = ProxySelector.getDefault();
		ProxySelector.setDefault(ProxySelector.of(proxy.getAddress()));
		try {
			Robolectric.buildActivity(SPTFamilyTreasure.class).setup();
			waitFor(ShopTest.toast(R.string.toast_list_fail));
		} finally {
			ProxySelector.setDefault(system);
			proxy.stop(0);
		}
	}
}
