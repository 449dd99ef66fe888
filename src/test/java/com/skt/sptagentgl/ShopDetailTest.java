/*
 * Robolectric tests of the theme detail screen, reached either from a shop list row or built
 * directly from a hand-made theme list, against the ThemeServer or a local socket that breaks off
 * its replies. Each test runs ShopTest's setUp and removes the files of the IDS themes before and
 * after. It also gives the data directory 1000 free blocks and funnels AsyncTasks onto one thread
 * owned by this instance. Helpers press the get button, answer dialogs and read the price, stars
 * and storage options, so each step can be checked against screen, database and file state.
 */
package com.skt.sptagentgl;

import static com.skt.sptagentgl.ShopTest.CACHE;
import static com.skt.sptagentgl.ShopTest.category;
import static com.skt.sptagentgl.ShopTest.string;
import static com.skt.sptagentgl.ShopTest.tab;
import static com.skt.sptagentgl.ShopTest.text;
import static com.skt.sptagentgl.ShopTest.toast;
import static com.skt.sptagentgl.TestApps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.widget.CheckedTextView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/** The theme detail screen: previews, the free download and install, paid and stored themes, the storage choice. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {
	/**
	 * Root of the install folders: each theme's files are unpacked into a subfolder named by its
	 * id.
	 */
	static final String PACKAGES = "/data/data/com.skt.sptagentgl/smarthome/.packages/";
	/**
	 * Every theme id a test may download or install; clean removes only these, so a new test theme
	 * must be added here.
	 */
	static final String[] IDS = { "T101", "S701", "S702", "S7G1" };
	Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by the test that starts the launcher; tearDown hands it to TestApps.finish even
	 * when it is still null.
	 */
	ActivityController<SPTAgentGL> launcher;
	/**
	 * JUnit builds a fresh instance per test, so each test gets its own executor, and shutting it
	 * down in tearDown cannot touch the next test.
	 */
	ExecutorService tasks = Executors.newSingleThreadExecutor();

	@Before
	public void setUp() throws Exception {
		new ShopTest().setUp();
		// Leftover previews, packages or .thm files from an earlier run would change which
		// downloads the screen makes.
		clean();
		// The arguments are block count, free blocks and available blocks. At the 4 KB block noted
		// in storageIsChosenByFreeSpace, 1000 blocks give 4000 KB, well above the 15 KB a 5 KB
		// theme needs.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		// the background tasks run one at a time
		ShadowPausedAsyncTask.overrideExecutor(tasks::execute);
	}

	@After
	public void tearDown() throws InterruptedException {
		TestApps.finish(launcher);
		tasks.shutdown();
		// a task still running would end in the next test, on this test's closed database
		tasks.awaitTermination(10, TimeUnit.SECONDS);
		clean();
	}

	/**
	 * For each id in IDS, deletes its package folder, its cached preview and its downloaded .thm;
	 * a file that is not there is simply skipped by delete.
	 */
	static void clean() {
		for (String id : IDS) {
			SPT_Util.clearFolder(PACKAGES + id);
			new File(CACHE + "preview/" + id + ".png").delete();
			new File(CACHE + "themefiles/" + id + ".thm").delete();
		}
	}

	/** The detail screen the list opens for its row. */
	static SPTShopThemeDetailedView detail(Activity list, int position) {
		((ListView) list.findViewById(list instanceof SPTShopThemeListView ? R.id.shop_list : R.id.search_result_list)).performItemClick(null, position, position);
		// The row click only records a start for result, so the detail is built from that recorded
		// intent. A list screen uses shop_list, and any other activity uses the search screen's
		// search_result_list.
		return Robolectric.buildActivity(SPTShopThemeDetailedView.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
	}

	/**
	 * Opens tab tag of category mcat and waits until its list holds exactly count rows, so the
	 * caller knows the page has loaded.
	 */
	static SPTShopThemeListView list(int mcat, String tag, int count) throws Exception {
		SPTShopThemeListView list = tab(category(mcat), tag);
		waitFor(() -> ((ListView) list.findViewById(R.id.shop_list)).getCount() == count);
		return list;
	}

	/** The detail screen at the first of these themes (id, cost, stars), whose preview and package are at url. */
	static SPTShopThemeDetailedView detail(String url, String[]... themes) {
		// Each array is {id, cost, popularity}. The id doubles as the title, preview and package
		// share one URL, and the size "5" is the 5 KB theme the storage test works with.
		ArrayList<SPT_ShopCacheItem> items = new ArrayList<SPT_ShopCacheItem>();
		for (String[] theme : themes) {
			SPT_ShopCacheItem item = new SPT_ShopCacheItem();
			item.mThemeID = item.mThemeTitle = theme[0];
			item.mCost = theme[1];
			item.mPopularity = Integer.parseInt(theme[2]);
			item.mPreviewURL = item.mThemeURL = url;
			item.mSize = "5";
			item.mMCat = 1;
			item.mAmcd = item.mCmcd = item.mLmcd1 = item.mLmcd2 = item.mLmcd3 = item.mLmcd4 = "0";
			items.add(item);
		}
		// The list goes into a Bundle under "ThemeList", and that Bundle goes into the intent
		// under the same key.
		Bundle list = new Bundle();
		list.putSerializable("ThemeList", items);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SPTShopThemeDetailedView.class).putExtra("ThemeList", list);
		return Robolectric.buildActivity(SPTShopThemeDetailedView.class, intent).setup().get();
	}

	/** A server that declares 1000 bytes and sends 100 of them, twice; returns its URL. */
	static String cutShort() throws IOException {
		// Port 0 picks any free port, and the backlog is 2; the socket listens only on loopback.
		ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
		// Serves exactly two connections, then closes. detail(url, ...) points both the preview
		// and the package at this URL, so both downloads land here. Socket errors end the thread
		// quietly.
		Thread thread = new Thread(() -> {
			try (ServerSocket s = server) {
				for (int i = 0; i < 2; i++)
					try (Socket c = s.accept()) {
						// One read takes in the request before the reply goes out; the request's
						// content is never checked.
						c.getInputStream().read(new byte[8192]);
						// The header promises 1000 bytes, and the socket closes after 100, so the
						// client hits end of stream in the middle of the body.
						c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".getBytes("UTF-8"));
						c.getOutputStream().write(new byte[100]);
					}
			} catch (IOException e) {
			}
		});
		// A daemon thread, so a server still waiting for its second connection cannot keep the
		// test JVM alive.
		thread.setDaemon(true);
		thread.start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/T101";
	}

	/**
	 * Counts the five rank ImageViews whose drawable was created from the selected-star resource,
	 * so the result lies between 0 and 5.
	 */
	static int stars(Activity detail) {
		int selected = 0;
		for (int id : new int[] { R.id.detail_rank1, R.id.detail_rank2, R.id.detail_rank3, R.id.detail_rank4, R.id.detail_rank5 })
			if (shadowOf(((ImageView) detail.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.shop_detail_star_sel)
				selected++;
		return selected;
	}

	static String price(Activity detail) {
		return ((TextView) detail.findViewById(R.id.theme_price)).getText().toString();
	}

	/** Presses the get button; returns the dialog it shows. */
	static Dialog get(SPTShopThemeDetailedView detail) {
		// Robolectric's showDialog prepares a dialog only when it makes it; Android does on every show
		detail.removeDialog(detail.DIALOG_SELECT_STORAGE);
		detail.findViewById(R.id.applyButton).performClick();
		// Returns whichever dialog was shown last, so if the click shows none, this is an earlier
		// dialog.
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Works only on dialogs whose layout has the app's positiveButton and negativeButton ids; yes
	 * picks the positive one.
	 */
	static void press(Dialog dialog, boolean yes) {
		dialog.findViewById(yes ? R.id.positiveButton : R.id.negativeButton).performClick();
	}

	@Test
	public void freeThemeIsDownloadedInstalledAndApplied() throws Exception {
		launcher = TestApps.startLauncher();
		SPT_Database db = SPT_Database.getInstance(app);
		// Category 1, tab "3": two rows, and the first is the free T101 theme.
		SPTShopThemeListView list = list(1, "3", 2);
		ListView rows = list.findViewById(R.id.shop_list);
		SPTShopThemeDetailedView detail = detail(list, 0);
		ImageView preview = detail.findViewById(R.id.themeGallery).findViewById(R.id.shop_detail_image);
		// Waits for both the cached preview file on disk and the image in the gallery.
		waitFor(() -> new File(CACHE + "preview/T101.png").length() > 0 && preview.getDrawable() != null);
		assertEquals("Blue Night", ((TextView) detail.findViewById(R.id.theme_name)).getText().toString());
		assertEquals("Free", price(detail));
		assertEquals(5, stars(detail));
		// Menu.FIRST opens an info alert titled with the theme name.
		shadowOf(detail).clickMenuItem(Menu.FIRST);
		assertEquals("Blue Night", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Full package"));

		// The storage dialog opens with internal storage checked, and yes starts the download.
		Dialog storage = get(detail);
		assertTrue(((CheckedTextView) storage.findViewById(R.id.theme_storage_internal)).isChecked());
		press(storage, true);
		// Waiting for the screen to finish lets the asserts below see the finished download,
		// install and apply.
		waitFor(detail::isFinishing);
		// The progress dialog may already be gone, so every dialog shown so far is searched.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomProgressDialog2));
		assertTrue(db.checkThemeExists("T101"));
		assertTrue(db.checkWidgetExists("T101_clock"));
		assertTrue(new File(PACKAGES + "T101/screen.mfx").isFile());
		// The downloaded .thm is gone after unpacking, while the package folder holds the unpacked
		// files.
		assertFalse(new File(CACHE + "themefiles/T101.thm").exists());
		assertEquals("T101", db.getCurrentThemeID());
		assertTrue(TestApps.signalled(30));
		assertTrue(toast(R.string.toast_apply_success).getAsBoolean());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Android's ActivityThread hands the result to the TabActivity under the tab's id (Robolectric's
		// receiveResult calls an overload that ActivityGroup does not override); the group passes it on
		int[] changed = { 0 };
		rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0]++;
			}
		});
		// The arguments are the tab id "3", the list's request code, RESULT_OK, no data, no caller
		// and a reason string, as the group would receive them.
		ReflectionHelpers.callInstanceMethod(list.getParent(), "dispatchActivityResult", from(String.class, "3"),
				from(int.class, SPTShopThemeListView.REQUEST_UPDATE_SHOP_LIST), from(int.class, Activity.RESULT_OK), from(Intent.class, null),
				from(ComponentCaller.class, null), from(String.class, "ACTIVITY_RESULT"));
		// Exactly one change notification, so the list refreshes once.
		assertEquals(1, changed[0]);
		// The refreshed row finds T101 in the database and shows it as purchased.
		assertEquals("Purchased", text(rows, 0, R.id.shop_price));

		// a second theme, found by the search tab, is applied only after the apply dialog
		SPTShopThemeSearchView search = tab(category(1), "5");
		((TextView) search.findViewById(R.id.search_input)).setText("Sevenfold");
		search.findViewById(R.id.search_btn).performClick();
		// Eleven rows: ten results plus the row that loads more.
		waitFor(() -> ((ListView) search.findViewById(R.id.search_result_list)).getCount() == 11);
		detail = detail(search, 0);
		press(get(detail), true);
		// CustomDialogStyle3 is also a CustomDialogStyle2, so the second check skips the storage
		// dialog while it is still the latest and waits for the apply dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogStyle2 && !(ShadowDialog.getLatestDialog() instanceof CustomDialogStyle3));
		assertTrue(db.checkThemeExists("S701"));
		// The theme is installed but not yet applied: the current theme stays T101 until the apply
		// dialog is confirmed.
		assertEquals("T101", db.getCurrentThemeID());
		press(ShadowDialog.getLatestDialog(), true);
		waitFor(detail::isFinishing);
		assertEquals("S701", db.getCurrentThemeID());
	}

	@Test
	public void freePaidAndStoredThemesGetTheirOwnDialog() throws Exception {
		// free: the storage dialog
		SPTShopThemeDetailedView detail = detail(list(1, "3", 2), 0);
		assertEquals("Free", price(detail));
		Dialog dialog = get(detail);
		assertTrue(dialog instanceof CustomDialogStyle3);
		// No closes the storage dialog, so nothing is downloaded before the next case.
		press(dialog, false);

		// stored: its dialog
		ShopTest.stored("T101");
		detail = detail(list(1, "3", 2), 0);
		assertEquals("Purchased", price(detail));
		assertEquals(string(R.string.shop_theme_exist), "" + shadowOf((AlertDialog) get(detail)).getMessage());

		// paid: the store chooser, which opens the store's page
		detail = detail(list(1, "2", 2), 1);
		assertEquals("2,000원", price(detail));
		assertEquals(2, stars(detail));
		AlertDialog chooser = (AlertDialog) get(detail);
		// Only one store is offered; choosing it opens that store's page through the intent's
		// data.
		assertEquals(1, chooser.getListView().getCount());
		shadowOf(chooser).clickOnItem(0);
		assertEquals("market://details?id=com.example.theme.sevengold", shadowOf(detail).getNextStartedActivity().getDataString());
		// Choosing the store downloads and installs nothing.
		assertFalse(new File(CACHE + "themefiles/S7G1.thm").exists());
		assertFalse(new File(PACKAGES + "S7G1").exists());
	}

	@Test
	public void previewCutShortIsDroppedAndTheLockReleased() throws Exception {
		SPTShopThemeDetailedView detail = detail(cutShort(), new String[] { "T101", "0", "5" });
		// The task field stays null until the screen starts the task, so the wait checks that
		// before reading its status.
		waitFor(() -> ReflectionHelpers.getField(detail, "mPreviewDownloaderTask") != null
				&& ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(detail, "mPreviewDownloaderTask")).getStatus() == AsyncTask.Status.FINISHED);
		// A broken download still releases the wake lock and keeps no partial preview.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(new File(CACHE + "preview/T101.png").exists());
	}

	@Test
	public void themeCutShortFailsItsDownload() throws Exception {
		// The preview took the server's first connection, so this package download gets the
		// second, which is cut short as well.
		SPTShopThemeDetailedView detail = detail(cutShort(), new String[] { "T101", "0", "5" });
		press(get(detail), true);
		waitFor(toast(R.string.toast_download_fail));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// No partial .thm is kept.
		assertFalse(new File(CACHE + "themefiles/T101.thm").exists());
	}

	@Test
	public void priceWithoutDigitsShowsFree() throws Exception {
		// A cost with no digits in it is shown as Free.
		assertEquals("Free", price(detail(cutShort(), new String[] { "T101", "무료", "0" })));
	}

	@Test
	public void deviceWithoutMobileRadioOpensTheScreen() throws Exception {
		// Removing the mobile network info mimics a device without a mobile radio; the screen must
		// still open and show the title.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals("T101", ((TextView) detail(cutShort(), new String[] { "T101", "0", "5" }).findViewById(R.id.theme_name)).getText().toString());
	}

	@Test
	public void priceAndStarsFollowTheSelectedTheme() throws Exception {
		// One-byte preview files for both themes are in the cache before the screen opens.
		new File(CACHE + "preview").mkdirs();
		for (String id : new String[] { "T101", "S701" })
			Files.write(new File(CACHE + "preview/" + id + ".png").toPath(), new byte[] { 1 });
		SPTShopThemeDetailedView detail = detail("http://theme-server.example:8081/none", new String[] { "T101", "0", "5" },
				new String[] { "S701", "1,000원", "2" });
		Gallery gallery = detail.findViewById(R.id.themeGallery);
		// a swipe brings the next theme into view, then selects it
		gallery.onScroll(null, null, 60, 0);
		assertEquals("Free", price(detail));
		assertEquals(5, stars(detail));
		// A further 200 px moves the selection to position 1.
		gallery.onScroll(null, null, 200, 0);
		// Runs what the scroll posted to the main looper before the selection is read.
		ShadowLooper.idleMainLooper();
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("1,000원", price(detail));
		assertEquals(2, stars(detail));
	}

	@Test
	public void folderEntryOfTheSelectedFolderIsUnzipped() throws Exception {
		// An archive whose directory entry for settings/ comes before a file inside it.
		File zip = File.createTempFile("theme", ".thm");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("settings/"));
			out.putNextEntry(new ZipEntry("settings/banner.png"));
			out.write(1);
		}
		File folder = Files.createTempDirectory("theme").toFile();
		// Only entries under settings are extracted; the folder's own entry must not stop its file
		// from being written.
		SPT_Comperss.selectUnZip(zip.getPath(), folder.getPath(), "settings");
		assertTrue(new File(folder, "settings/banner.png").isFile());
	}

	/** The storage dialog's options, enabled (on/off) and checked (+): "internal external". */
	static String storage(SPTShopThemeDetailedView detail) {
		Dialog dialog = get(detail);
		String options = "";
		for (int id : new int[] { R.id.theme_storage_internal, R.id.theme_storage_external }) {
			CheckedTextView option = dialog.findViewById(id);
			// Each option adds " on" or " off", plus "+" when checked, and trim drops the leading
			// space. Internal enabled and checked with external disabled reads "on+ off". The
			// dialog is then closed with no.
			options += (option.isEnabled() ? " on" : " off") + (option.isChecked() ? "+" : "");
		}
		press(dialog, false);
		return options.trim();
	}

	@Test
	public void storageIsChosenByFreeSpace() throws Exception {
		// T101 is 5 KB and needs three times that; a block is 4 KB
		SPTShopThemeDetailedView detail = detail(list(1, "3", 2), 0);
		// External storage is not mounted yet, so only internal is offered, and it is checked.
		assertEquals("on+ off", storage(detail));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External is mounted with 1000 blocks, so both are offered and internal stays preferred.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		assertEquals("on+ on", storage(detail));
		// 3 blocks of 4 KB are 12 KB, under the 15 KB needed, so internal is disabled and external
		// becomes the checked one.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 3, 3);
		assertEquals("off on+", storage(detail));
		// With both at 12 KB, neither option is enabled or checked.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 3, 3);
		assertEquals("off off", storage(detail));
	}
}
