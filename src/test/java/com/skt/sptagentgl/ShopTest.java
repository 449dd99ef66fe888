/*
 * Robolectric tests that drive the shop screens end to end against the ThemeServer. They cover the
 * home menu rows, the category TabActivity with its list and search tabs, paged theme lists and
 * search with its load-more row. They also cover the fragment shop with its collapsible tab bars
 * and the promotion gallery. Static helpers open a category, switch tabs, read list rows, mark a
 * theme as stored and wait for toasts, and ShopDetailTest reuses them along with setUp.
 */
package com.skt.sptagentgl;

import static com.skt.sptagentgl.TestApps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.skt.sptagentgl.shop.ShopFragmentActivity;
import com.skt.sptagentgl.shop.ShopListFragment;

import stubserver.ThemeServer;

/** The shop: its menus, category tabs, theme lists, search, fragment shop and promotion gallery, against the replacement server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * The app's cache folder; previews, thumbnails and downloaded theme files live under it, and
	 * tests delete files here to force a fresh fetch.
	 */
	static final String CACHE = "/data/data/com.skt.sptagentgl/cache/";
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Started before every test; ShopDetailTest reaches this through its own setUp.
		ThemeServer.start();
		// the image cache outlives a test: empty it, so each test fetches its images
		for (String name : new String[] { "cache", "cacheBitmap" }) {
			// Fields are looked up by name; if one is renamed, every test fails here with
			// NoSuchFieldException.
			Field field = ImageCache.class.getDeclaredField(name);
			field.setAccessible(true);
			((Map<?, ?>) field.get(ImageCache.getInstance())).clear();
		}
	}

	@After
	public void tearDown() {
		TestApps.finish(null);
	}


	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** True once the latest toast reads the string. */
	static BooleanSupplier toast(int id) {
		// Returns a supplier, not a result: waitFor can poll it, while getAsBoolean checks at
		// once. Only the latest toast counts, so a matching toast followed by another one reads
		// false.
		return () -> string(id).equals(ShadowToast.getTextOfLatestToast());
	}

	/** A theme in the DB, as after an install (no files). */
	static void stored(String id) {
		// Adds only a database row; no files exist at its path.
		SPT_Database.getInstance(RuntimeEnvironment.getApplication()).addTheme(id, "1", "0", id, "/nowhere/" + id, "2012-01-01", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/** The category screen, from the intent that SPTShop's row sends. */
	static SPTShopTheme category(int mcat) {
		SPTShop shop = Robolectric.buildActivity(SPTShop.class).setup().get();
		((ListView) shop.findViewById(R.id.list)).performItemClick(null, mcat - 1, mcat - 1);
		// The row index is mcat - 1, so category(2) clicks the second row. Robolectric only
		// records the start, so the SPTShopTheme is built from that intent.
		return Robolectric.buildActivity(SPTShopTheme.class, shadowOf(shop).getNextStartedActivity()).setup().get();
	}

	/** The tab's screen, once the TabHost has switched to the tab. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(TabActivity screen, String tag) {
		// The switch makes the LocalActivityManager start the tab's activity, which getActivity
		// then returns. The cast is unchecked, so a wrong T fails with ClassCastException where
		// the caller assigns the result.
		screen.getTabHost().setCurrentTabByTag(tag);
		return (T) screen.getLocalActivityManager().getActivity(tag);
	}

	static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	static String text(ListView list, int position, int id) {
		// Builds a fresh row view with no convert view, so it reads the adapter's data rather than
		// what is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void shopMenuOpensACategoryOrTheStoredThemes() throws Exception {
		SPTSmartHomeMain home = Robolectric.buildActivity(SPTSmartHomeMain.class).setup().get();
		home.findViewById(R.id.shopping_button).performClick();
		// Advances the main looper one second, so work the click posted runs before the started
		// intent is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		SPTShop shop = Robolectric.buildActivity(SPTShop.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView rows = shop.findViewById(R.id.list);
		// Three rows; clicking row 1, the wallpaper category, sends McatType 2, one more than the
		// row index.
		assertEquals(3, rows.getCount());
		assertEquals(string(R.string.shop_wallpaper_name), text(rows, 1, R.id.title));
		rows.performItemClick(null, 1, 1);
		Intent next = shadowOf(shop).getNextStartedActivity();
		assertEquals(SPTShopTheme.class.getName(), started(next));
		assertEquals(2, next.getIntExtra("McatType", 0));

		stored("S701");
		// With a theme stored, the storage button opens the same SPTShop screen under the storage
		// title.
		home.findViewById(R.id.storage_button).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		shop = Robolectric.buildActivity(SPTShop.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals(string(R.string.shop_package_storage), ((TextView) shop.findViewById(R.id.shop_main_title)).getText().toString());
		((ListView) shop.findViewById(R.id.list)).performItemClick(null, 2, 2);
		next = shadowOf(shop).getNextStartedActivity();
		assertEquals(SPTThemeStorage.class.getName(), started(next));
		assertEquals(3, next.getIntExtra("PreviewMode", 0));
	}

	@Test
	public void categoryHasFourListTabsAndASearchTab() {
		SPTShopTheme shop = category(3);
		assertEquals(string(R.string.shop_icon_name), ((TextView) shop.findViewById(R.id.title)).getText().toString());
		// Tabs "1" to "4" carry these ScatType values in this order, and every tab keeps McatType
		// 3.
		int[] scats = { 2, 8, 3, 7 };
		for (int i = 0; i < 4; i++) {
			SPTShopThemeListView list = tab(shop, "" + (i + 1));
			// The TabHost shows the tab activity's own decor view as its current view.
			assertEquals(list.getWindow().getDecorView(), shop.getTabHost().getCurrentView());
			assertEquals(3, list.getIntent().getIntExtra("McatType", 0));
			assertEquals(scats[i], list.getIntent().getIntExtra("ScatType", 0));
		}
		SPTShopThemeSearchView search = tab(shop, "5");
		assertEquals(3, search.getIntent().getIntExtra("McatType", 0));
	}

	@Test
	public void themeListShowsPagesOfTheCategory() throws Exception {
		// the line number goes encoded into the query, spaces and all
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("010 1234 5678");
		// W02 is stored, so the second row reads Purchased.
		stored("W02");
		// Deleting W01's thumbnail forces a download, which is checked below through the file and
		// the image cache.
		new File(CACHE + "thumbnail/W01.png").delete();
		SPTShopThemeListView screen = tab(category(2), "1");
		ListView list = screen.findViewById(R.id.shop_list);
		waitFor(() -> list.getCount() == 10);
		assertEquals("Sky", text(list, 0, R.id.shop_title));
		assertEquals("Free", text(list, 0, R.id.shop_price));
		assertEquals("Purchased", text(list, 1, R.id.shop_price));
		waitFor(() -> new File(CACHE + "thumbnail/W01.png").length() > 0 && ImageCache.getInstance().getImage("W01") != null);
		// Counts the toasts so far, so a later check can show that reaching the end adds none.
		int toasts = ShadowToast.shownToastCount();

		// the end of the list asks for the next page, once: no items remain after it
		list.setSelection(9);
		// Selecting the last row loads the next page: two more rows make 12.
		waitFor(() -> list.getCount() == 12);
		assertEquals("Cloud", text(list, 11, R.id.shop_title));
		// Selecting the new last row must request nothing; half a second and an idle looper give a
		// stray request time to show.
		list.setSelection(11);
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(12, list.getCount());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void emptyListAndServerErrorShowTheirToasts() throws Exception {
		// Category 3, tab "2" has no themes: the empty toast shows and the list has no rows.
		SPTShopThemeListView screen = tab(category(3), "2");
		waitFor(toast(R.string.toast_notthemeshop));
		assertEquals(0, ((ListView) screen.findViewById(R.id.shop_list)).getCount());

		// a version that sends a second, non-numeric page field: the server fails it (HTTP 500)
		SPT_AppConst.SPT_Version = "1&pg=x";
		tab(category(2), "1");
		waitFor(toast(R.string.toast_list_fail));
	}

	@Test
	public void searchFindsThemesByTitlePageByPage() throws Exception {
		SPTShopThemeSearchView search = tab(category(1), "5");
		// The title joins the category name and the search label with one space.
		assertEquals(string(R.string.shop_package_name) + " " + string(R.string.add_search), search.getTitle().toString());
		TextView input = search.findViewById(R.id.search_input);
		ListView list = search.findViewById(R.id.search_result_list);
		input.setText("a");
		search.findViewById(R.id.search_btn).performClick();
		// A one-letter query is refused at once with the guide toast, so no wait is needed.
		assertTrue(toast(R.string.toast_search_guide).getAsBoolean());

		input.setText("Sevenfold");
		search.findViewById(R.id.search_btn).performClick();
		waitFor(() -> list.getCount() == 11);
		assertEquals("Sevenfold 01", text(list, 0, R.id.shop_title));
		// Position 10 is the load-more row, a plain TextView holding the addview label.
		assertEquals(string(R.string.shop_theme_addview), ((TextView) list.getAdapter().getView(10, null, list)).getText().toString());
		list.performItemClick(null, 10, 10);
		waitFor(() -> "Sevenfold 11".equals(((SPT_ShopItem) list.getItemAtPosition(10)).mName));
		// The count stays 11: the eleventh result takes the place of the load-more row, and no new
		// one is added.
		assertEquals(11, list.getCount());

		input.setText("nothing like it");
		search.findViewById(R.id.search_btn).performClick();
		// A new search empties the list at once; the no-result toast appears when the reply
		// arrives.
		assertEquals(0, list.getCount());
		waitFor(toast(R.string.toast_search_noresult));
	}

	static TabHost tabHost(ShopFragmentActivity shop, int page) {
		// getView is null until the fragment has created its view, so the page must already be
		// built.
		return (TabHost) shop.mAdapter.getItem(page).getView().findViewById(android.R.id.tabhost);
	}

	@Test
	public void fragmentShopPagesTheCategoriesAndHidesTheirTabBars() throws Exception {
		SPTCukiHomeMain cuki = Robolectric.buildActivity(SPTCukiHomeMain.class).setup().get();
		// Of the dialogs the home screen shows at start, only the one with the shopping message is
		// confirmed, which starts the fragment shop.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (string(R.string.adialog_msg_shopping).equals("" + shadowOf((AlertDialog) dialog).getMessage()))
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ShopFragmentActivity.class.getName(), started(shadowOf(cuki).getNextStartedActivity()));
		cuki.findViewById(R.id.cukiShopButton).performClick();
		Intent intent = shadowOf(cuki).getNextStartedActivity();
		assertEquals(ShopFragmentActivity.class.getName(), started(intent));

		ShopFragmentActivity shop = Robolectric.buildActivity(ShopFragmentActivity.class, intent).setup().get();
		ViewGroup titles = shop.findViewById(R.id.indicator);
		// Pages come in the order McatType 2, 1, 3 with these titles; each page's four tabs carry
		// ScatType 2, 3, 8, 7.
		int[] mcats = { 2, 1, 3 };
		int[] names = { R.string.shop_wallpaper_name, R.string.cuki_main_package, R.string.shop_icon_name };
		int[] scats = { 2, 3, 8, 7 };
		for (int page = 0; page < 3; page++) {
			assertEquals(string(names[page]), ((TextView) titles.getChildAt(page)).getText().toString());
			assertEquals(mcats[page], ((ShopListFragment) shop.mAdapter.getItem(page)).mMcat);
			TabHost tabs = tabHost(shop, page);
			for (int i = 0; i < 4; i++) {
				tabs.setCurrentTabByTag("" + (i + 1));
				// A tab's content view belongs to its list activity, so the view's context gives
				// the intent that started that activity.
				Intent list = ((Activity) tabs.getCurrentView().findViewById(R.id.shop_list).getContext()).getIntent();
				assertEquals(SPTShopThemeListView.class.getName(), started(list));
				assertEquals(mcats[page], list.getIntExtra("McatType", 0));
				assertEquals(scats[i], list.getIntExtra("ScatType", 0));
			}
			// Every page starts with its tab bar hidden.
			assertEquals(View.GONE, tabs.getTabWidget().getVisibility());
		}
		// Clicking a title in the indicator moves the pager to that page.
		titles.getChildAt(2).performClick();
		assertEquals(2, ((ViewPager) shop.findViewById(R.id.pager)).getCurrentItem());

		// the handler shows every page's tab bar; the handler tab hides them again
		assertEquals(View.VISIBLE, shop.mCategoryHandler.getVisibility());
		// The handler shows the tab bars of all three pages, not just the current one, and hides
		// itself.
		shop.mCategoryHandler.performClick();
		assertEquals(View.GONE, shop.mCategoryHandler.getVisibility());
		for (int page = 0; page < 3; page++)
			assertEquals(View.VISIBLE, tabHost(shop, page).getTabWidget().getVisibility());
		// Picking the handler tab on any page, here page 1, brings back the handler and hides
		// every tab bar.
		tabHost(shop, 1).setCurrentTabByTag("handler");
		assertEquals(View.VISIBLE, shop.mCategoryHandler.getVisibility());
		for (int page = 0; page < 3; page++)
			assertEquals(View.GONE, tabHost(shop, page).getTabWidget().getVisibility());
	}

	@Test
	public void recreatedFragmentShopStillShowsThePagesTabBars() {
		ActivityController<ShopFragmentActivity> controller = Robolectric.buildActivity(ShopFragmentActivity.class).setup();
		// the pager takes back its pages from the saved state
		controller.recreate();
		ShopFragmentActivity shop = controller.get();
		// After recreation the handler still reaches all three restored pages.
		shop.mCategoryHandler.performClick();
		for (int page = 0; page < 3; page++)
			assertEquals(View.VISIBLE, tabHost(shop, page).getTabWidget().getVisibility());
	}

	@Test
	public void promotionGalleryOpensAThemeOrItsLink() throws Exception {
		// Deleting the promotion thumbnail forces a fresh download, which is awaited below.
		new File(CACHE + "thumbnail/promotion_T101.png").delete();
		SPTCukiHomeMain cuki = Robolectric.buildActivity(SPTCukiHomeMain.class).setup().get();
		Gallery gallery = cuki.findViewById(R.id.cukiGallery);
		// The adapter is null until the promotions arrive, hence the null check; there are two
		// promotions, with one indicator child each.
		waitFor(() -> gallery.getAdapter() != null && gallery.getCount() == 2);
		assertEquals(2, ((ViewGroup) cuki.findViewById(R.id.cuki_main_indicator)).getChildCount());
		waitFor(() -> new File(CACHE + "thumbnail/promotion_T101.png").length() > 0);

		gallery.performItemClick(null, 0, 0);
		Intent detail = shadowOf(cuki).getNextStartedActivity();
		assertEquals(SPTShopThemeDetailedView.class.getName(), started(detail));
		// The default -1 tells a missing extra apart from position 0.
		assertEquals(0, detail.getIntExtra("ThemePosition", -1));
		gallery.performItemClick(null, 1, 1);
		// The second promotion is a link, so it opens with ACTION_VIEW instead of the detail
		// screen.
		Intent link = shadowOf(cuki).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://m.cafe.example/community", link.getDataString());
	}
}
