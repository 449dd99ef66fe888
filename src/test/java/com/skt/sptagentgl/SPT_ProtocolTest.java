/*
 * Calls SPT_Protocol against the stub theme server, which is started before each test. The tests
 * cover catalogue titles, auth for a free theme only, upgrade offers that depend on the app's
 * version, and reading an HTTP reply that has no Content-Length; for that last case a local proxy
 * is set through the standard http.proxy system properties.
 */
package com.skt.sptagentgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import stubserver.ThemeServer;

/** SPT_Protocol against the running replacement of the theme server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class SPT_ProtocolTest {
	private SPT_Protocol protocol;

	@Before
	public void setUp() throws Exception {
		// The stub server is started before the protocol object is built, so every request made in
		// the test reaches it.
		ThemeServer.start();
		protocol = new SPT_Protocol(RuntimeEnvironment.getApplication());
	}

	@Test
	public void themeGlobalInfoIsTheCatalogueTitle() {
		assertEquals("Blue Night", protocol.requestThemeGlobalInfo("T101"));
		// A theme id that is not in the catalogue gives null, not an empty title.
		assertNull(protocol.requestThemeGlobalInfo("X999"));
	}

	@Test
	public void replyWithoutContentLengthIsRead() throws Exception {
		// requests go through a proxy here that answers in chunks, with no Content-Length
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", x -> {
			// A length of 0 makes HttpServer send the body chunked, so the reply carries no
			// Content-Length header.
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write("0|OK".getBytes("UTF-8"));
			x.close();
		});
		proxy.start();
		// HttpURLConnection reads these properties when it connects; the finally block clears them
		// so the other tests connect directly.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + proxy.getAddress().getPort());
		try {
			assertEquals("0|OK", new String(protocol.getAgrees("1"), "UTF-8"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			proxy.stop(0);
		}
	}

	@Test
	public void authPassesForAFreeThemeOnly() throws Exception {
		assertEquals(1, protocol.requestAuth("T101", 1, 2, 0, "0"));
		// Only T101 passes; the other theme and the unknown id both give -1.
		assertEquals(-1, protocol.requestAuth("T102", 1, 8, 0, "0"));
		assertEquals(-1, protocol.requestAuth("X999", 1, 2, 0, "0"));
	}

	@Test
	public void upgradeIsOfferedToAnOlderVersionOnly() throws Exception {
		// SPTApplication set the app's own version (app_versionCode), older than stubs/server/data/app.txt
		String appVersion = SPT_AppConst.SPT_Version;
		assertEquals(1, protocol.requestUpgrade());
		assertEquals("com.skt.sptagentgl", protocol.mUpdateAmcd);
		try {
			// With the app at the server's own version there is nothing newer, so no upgrade is
			// offered. SPT_Version is static, so it is restored in finally for the other tests.
			SPT_AppConst.SPT_Version = ThemeServer.appVersion();
			assertEquals(-1, protocol.requestUpgrade());
		} finally {
			SPT_AppConst.SPT_Version = appVersion;
		}
	}
}
