/*
 * Tests the family-treasure list screen against the stub theme server. Some tests send the app's
 * HTTP requests through a local proxy built on the JDK's HttpServer, so a test can fail, hold back
 * or rewrite an answer. setUp starts the stub server and empties the icon cache. proxy() makes a
 * local server the default ProxySelector; tearDown puts back the saved selector and stops that
 * server, so the next test is unaffected. Handlers run on the proxy's own threads, so tests
 * coordinate with them through latches and a counter while TestApps.waitFor drives the main
 * looper.
 */
package com.skt.sptagentgl;

import static com.skt.sptagentgl.ShopTest.CACHE;
import static com.skt.sptagentgl.TestApps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stubserver.ThemeServer;

/** The family-treasure list (started directly: nothing in the app starts it), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ShopTreasureTest {
	@Before
	public void setUp() throws Exception {
		// The icon folder is emptied before each test, so the later check that an icon file exists
		// proves this test wrote it.
		ThemeServer.start();
		// listFiles returns null when the folder does not exist yet, which is why the loop also
		// tests for null.
		File[] icons = new File(CACHE + "treasure").listFiles();
		for (int i = 0; icons != null && i < icons.length; i++)
			icons[i].delete();
	}

	/**
	 * Set only by proxy(); it stays null in tests that talk to the stub server directly, hence the
	 * null check in tearDown.
	 */
	private HttpServer proxy;
	/**
	 * Captured when the test instance is built, before any test replaces the default, so tearDown
	 * can restore it.
	 */
	private final ProxySelector system = ProxySelector.getDefault();

	@After
	public void tearDown() {
		// The selector is restored before the proxy stops, so the next test's requests never go to
		// a stopped proxy.
		ProxySelector.setDefault(system);
		if (proxy != null)
			proxy.stop(0);
		// With null no activity lifecycle is run; only the app's singletons are cleared.
		TestApps.finish(null);
	}

	/** List requests go through a proxy on this machine that hands each to the handler. */
	void proxy(HttpHandler handler) throws IOException {
		// Port 0 lets the OS choose a free port; the chosen port is read back through getAddress.
		proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", handler);
		// A cached pool lets one handler block on a latch while other requests, such as another
		// tab's list, are still answered.
		proxy.setExecutor(Executors.newCachedThreadPool());
		proxy.start();
		// ProxySelector.of sends every URL the app opens to this one address, so the handler
		// receives the full absolute URI.
		ProxySelector.setDefault(ProxySelector.of(proxy.getAddress()));
	}

	/** The replacement server's answer to a proxied request. */
	static String forward(HttpExchange exchange) throws IOException {
		// A proxied request carries the absolute URL, so opening it with Proxy.NO_PROXY reaches
		// the stub server directly instead of coming back through this proxy.
		try (InputStream in = exchange.getRequestURI().toURL().openConnection(Proxy.NO_PROXY).getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Returns false when ten seconds pass without a count-down, and callers assert on that result;
	 * an interrupt becomes a test failure.
	 */
	static boolean await(CountDownLatch latch) {
		try {
			return latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The length is passed separately: 0 makes HttpServer send the body chunked with no
	 * Content-Length, while body.length sends a fixed length.
	 */
	static void send(HttpExchange exchange, byte[] body, long length) throws IOException {
		exchange.sendResponseHeaders(200, length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/**
	 * The "more" row is also an SPT_FamilyTreasureItem, told apart by t_bMoreView.
	 */
	static SPT_FamilyTreasureItem item(ListView list, int position) {
		return (SPT_FamilyTreasureItem) list.getItemAtPosition(position);
	}

	@Test
	public void tabsListTheirItemsPageByPageAndOpenTheStore() throws Exception {
		SPTFamilyTreasure treasure = Robolectric.buildActivity(SPTFamilyTreasure.class).setup().get();
		ListView list = treasure.findViewById(R.id.treasure_list);
		// Eleven rows: ten items of the first page plus the "more" row at position 10.
		waitFor(() -> list.getCount() == 11);
		assertEquals("City Guide", item(list, 0).t_Name);
		assertEquals("A guide to the city", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.treasure_list_info)).getText().toString());
		waitFor(() -> item(list, 0).tIconImage != null);
		// The icon arrives later than the row; it is decoded 86 pixels wide and cached as a png
		// named after the item's id.
		assertEquals(86, item(list, 0).tIconImage.getWidth());
		assertEquals(true, new File(CACHE + "treasure/0000000101.png").isFile());

		// the "more" row loads the last page
		assertEquals(true, item(list, 10).t_bMoreView);
		// Clicking position 10 asks for the next page; the list then holds 12 rows with no "more"
		// row, so that page was the last.
		list.performItemClick(null, 10, 10);
		waitFor(() -> list.getCount() == 12 && !item(list, 11).t_bMoreView);
		assertEquals("Cloud Atlas", item(list, 11).t_Name);

		treasure.findViewById(R.id.tab_allthat).performClick();
		waitFor(() -> list.getCount() == 2 && "Photo Album".equals(item(list, 0).t_Name));

		// a row opens the store's web page, or the store app when it is installed
		list.performItemClick(null, 1, 1);
		// With no store app installed, the row starts a view of the web page. After a launcher app
		// with that package is installed, the same click sends COLLAB_ACTION to its component,
		// with the product path passed as bytes.
		assertEquals("http://m.tstore.co.kr", shadowOf(treasure).getNextStartedActivity().getDataString());
		TestApps.installLauncherApp("com.skt.skaf.A000Z00040", "T store");
		list.performItemClick(null, 1, 1);
		Intent store = shadowOf(treasure).getNextStartedActivity();
		assertEquals("COLLAB_ACTION", store.getAction());
		assertEquals("com.skt.skaf.A000Z00040.A000Z00040", store.getComponent().getClassName());
		assertArrayEquals("PRODUCT_VIEW/0000000202/1".getBytes(), store.getByteArrayExtra("com.skt.skaf.COL.URI"));
	}

	@Test
	public void moreAsksAgainForAFailedPageAndALatePageStaysOffTheOtherTab() throws Exception {
		// the first request for page 2 fails; the next waits until released
		AtomicInteger pageTwo = new AtomicInteger();
		// asked signals that the retried page-2 request reached the handler, release lets it go
		// on, and answered signals that its body was sent.
		CountDownLatch asked = new CountDownLatch(1), release = new CountDownLatch(1), answered = new CountDownLatch(1);
		proxy(exchange -> {
			boolean more = exchange.getRequestURI().getQuery().contains("page_num=2");
			// Only the first page-2 request gets a 500 with no body; the counter lets every later
			// one through.
			if (more && pageTwo.incrementAndGet() == 1) {
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
				return;
			}
			if (more) {
				asked.countDown();
				// Blocks this proxy thread, not the main looper, so the test can switch tabs while
				// page 2 is still loading.
				await(release);
			}
			byte[] body = forward(exchange).getBytes(StandardCharsets.UTF_8);
			send(exchange, body, body.length);
			if (more)
				answered.countDown();
		});
		SPTFamilyTreasure treasure = Robolectric.buildActivity(SPTFamilyTreasure.class).setup().get();
		ListView list = treasure.findViewById(R.id.treasure_list);
		waitFor(() -> list.getCount() == 11);
		list.performItemClick(null, 10, 10);
		// After the failure the list-fail toast shows and the "more" row is still there to be
		// tapped again.
		waitFor(ShopTest.toast(R.string.toast_list_fail));

		// the next tap asks for that page again; the other tab is opened while it loads
		list.performItemClick(null, 10, 10);
		assertTrue(await(asked));
		// The tab changes while page 2 is held, so its answer arrives when the list already
		// belongs to the other tab.
		treasure.findViewById(R.id.tab_allthat).performClick();
		waitFor(() -> list.getCount() == 2 && "Photo Album".equals(item(list, 0).t_Name));
		release.countDown();
		assertTrue(await(answered));
		// The sleep and the idle give the late page time to reach the screen; the list must still
		// hold the other tab's two rows, with Music Notes second.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getCount());
		assertEquals("Music Notes", item(list, 1).t_Name);
	}

	@Test
	@Config(qualifiers = "192dpi")
	public void iconsOf86PixelsOrSentWithoutALengthShow() throws Exception {
		// at 192 dpi the placeholder decodes at 86 by 86; the icons are 86 by 86, sent chunked
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 86 by 86 PNG, the same size the placeholder decodes to at 192 dpi, served for every
		// icon request.
		Bitmap.createBitmap(86, 86, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		CountDownLatch release = new CountDownLatch(1);
		proxy(exchange -> {
			// Icon requests wait for release, so the row is first checked while it still shows its
			// placeholder.
			if (exchange.getRequestURI().getPath().startsWith("/icon/")) {
				await(release);
				send(exchange, png.toByteArray(), 0);
				return;
			}
			// Icon URLs in the list are rewritten to this proxy's /icon/ path, so each icon
			// request reaches the branch above.
			String list = forward(exchange).replace("http://api.example/treasure/", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/icon/");
			byte[] body = list.getBytes(StandardCharsets.UTF_8);
			send(exchange, body, body.length);
		});
		SPTFamilyTreasure treasure = Robolectric.buildActivity(SPTFamilyTreasure.class).setup().get();
		ListView list = treasure.findViewById(R.id.treasure_list);
		waitFor(() -> list.getCount() == 11 && list.getChildCount() > 0);
		ImageView icon = list.getChildAt(0).findViewById(R.id.treasure_list_icon);
		// The placeholder bitmap shown before the icon arrives must not be recycled.
		assertFalse(((BitmapDrawable) icon.getDrawable()).getBitmap().isRecycled());

		release.countDown();
		waitFor(() -> item(list, 0).tIconImage != null);
		// After release the chunked icon is decoded and set, and it is not recycled either.
		assertFalse(item(list, 0).tIconImage.isRecycled());
	}

	@Test
	public void serverErrorShowsItsToast() throws Exception {
		// requests go through a proxy that answers every one with a server error
		proxy(exchange -> {
			// A length of -1 means the 500 answer carries no body.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		Robolectric.buildActivity(SPTFamilyTreasure.class).setup();
		waitFor(ShopTest.toast(R.string.toast_list_fail));
	}
}
