/*
 * Lists the stored themes of one kind (package, wallpaper, icon, or the slide type, which is
 * looked up as "Drawer" themes) and opens a preview or drawer-apply screen for the tapped one. On
 * each resume the activity reads a tab-separated list of theme ids from SPT_Database, clears the
 * shared m_themeItems list that backs the SPT_ThemeRow adapter and refills it. Rows are filled
 * directly by addRow, or only after ThemeStorageUpdateTask has fetched theme titles from the
 * server. The database transaction is opened in onResume and committed in onPause.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.sptagentgl.advertise.InmobiAdvertise;

import java.util.ArrayList;

/**
 * The three THEME_ constants, together with SPT_AppConst.THEME_SLIDE_TYPE, are the values accepted
 * for the "PreviewMode" intent extra; the extra defaults to THEME_PACKAGE.
 */
public class SPTThemeStorage extends Activity implements AdapterView.OnItemClickListener {
	public static final int THEME_PACKAGE = 1;
	public static final int THEME_WALLPAPER = 2;
	public static final int THEME_ICON = 3;

	private SPT_ThemeRow m_ThemeRow;
	/**
	 * Shared with m_ThemeRow, so it is cleared and refilled in place and never replaced;
	 * onItemClick indexes it by list position.
	 */
	private ArrayList<SPT_ShopItem> m_themeItems;
	private int m_PreviewMode;

	private TextView m_titleName;

	private SPT_Database sptDatabase;

	private ListView lv;
	private String themeList;
	private SharedPreferences pref;
	private ThemeStorageUpdateTask m_updateTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_storage);
		pref = PreferenceManager.getDefaultSharedPreferences(this);

		// The ad is attached only when the protocol reports mcc "450"; any Throwable from that
		// path is swallowed so creation continues without an ad.
		try {
			if (SPT_Protocol.getInstance(this).getMcc().equals("450")) {
				LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
				InmobiAdvertise inmobi = new InmobiAdvertise(this);
				inmobi.attach(adLayout);
			}
		} catch (Throwable e) {
		}
		sptDatabase = SPT_Database.getInstance(this);

		m_PreviewMode = getIntent().getIntExtra("PreviewMode", THEME_PACKAGE);
		String titleName = getTitleName(m_PreviewMode);

		m_titleName = (TextView) findViewById(R.id.title);
		m_titleName.setText(titleName);

		m_themeItems = new ArrayList<SPT_ShopItem>();
		m_ThemeRow = new SPT_ThemeRow(this, m_themeItems);

		lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(m_ThemeRow);
		lv.setOnItemClickListener(this);
	}

	/**
	 * Returns null for any mode other than the four handled cases, so the title view is then set
	 * to null.
	 */
	private String getTitleName(int previewMode) {
		String titleName = null;

		switch (previewMode) {
		case THEME_PACKAGE:
			titleName = getString(R.string.shop_package_name);
			break;
		case THEME_WALLPAPER:
			titleName = getString(R.string.shop_wallpaper_name);
			break;
		case THEME_ICON:
			titleName = getString(R.string.shop_icon_name);
			break;
		case SPT_AppConst.THEME_SLIDE_TYPE:
			titleName = getString(R.string.app_setting_slide);
			break;
		}

		return titleName;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();

		sptDatabase.Commit();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Begin here pairs with Commit in onPause.
		sptDatabase.Begin();
		m_themeItems.clear();

		if (m_PreviewMode != SPT_AppConst.THEME_SLIDE_TYPE) {
			themeList = sptDatabase.getThemeList(m_PreviewMode);
		} else { // 테마 설정 메뉴에서 스피드 메뉴는 Drawer 설정 타입으로 조회
			themeList = sptDatabase.getSearchThemeList("Drawer");
		}

		// An empty list splits to a single empty string, e.g. "" gives [""], which takes the toast
		// branch; "a\tb" gives ["a","b"].
		String[] themeListStr = themeList.split("\t");

		if (themeListStr[0] == null || themeListStr[0].equals("")) {
			Toast.makeText(this,
					getString(R.string.toast_notthemestorage),
					Toast.LENGTH_SHORT).show();
		} else {
			updateThemeStorage(themeListStr);
		}

		// When the update task is running, its rows arrive later and addRow notifies the adapter
		// again.
		m_ThemeRow.notifyDataSetChanged();
	}

	private void updateThemeStorage(String[] themeListStr) {
		// While first_check is true, theme names are refreshed from the server. It only becomes
		// false after a run in which every title updated, so a failed run retries on the next
		// resume. A task still running from an earlier resume adds the rows itself, so no second
		// one starts.
		boolean isFirst = pref.getBoolean("first_check", true); 
		if (isFirst) {
			if (m_updateTask == null || m_updateTask.getStatus() == AsyncTask.Status.FINISHED) {
				m_updateTask = new ThemeStorageUpdateTask(themeListStr);
				m_updateTask.execute();
			}
		} else {
			addRow(themeListStr);
		}
	}

	public class ThemeStorageUpdateTask extends
			AsyncTask<Void, Void, Boolean> {
		private ProgressDialog mProgress;
		private String[] themeListStr;
		public ThemeStorageUpdateTask(String[] themeListStr) {
			this.themeListStr = themeListStr;
		}

		@Override
		protected void onPreExecute() {
			mProgress = new ProgressDialog(SPTThemeStorage.this);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress
					.setMessage(getString(R.string.pdialog_msg_themestorageupdate));
			// Returning true consumes every key, including back, so the dialog cannot be dismissed
			// until release runs.
			mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return true;
				}
			});
			mProgress.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// A failed or empty title for one id does not stop the loop; the remaining ids are
			// still tried and the result is true only if every one updated.
			boolean isfail = false;
			for (int i = 0; i < themeListStr.length; i++) {
				try {
					String newTitle = sptDatabase.mProtocol.requestThemeGlobalInfo(themeListStr[i]);
					if (newTitle != null && newTitle.length() > 0) {
						sptDatabase.updateThemeName(themeListStr[i], newTitle);
					} else {
						Log.d("", "####### theme title update fail newTitle:" + newTitle);
						isfail = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("", "####### theme title update error::" + e);
					isfail = true;
				}
				
			}
			
			return !isfail;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.d("", "###### theme storage update result:" + result);
			// Rows are added whether or not the update succeeded; only the preference write
			// depends on the result.
			addRow(themeListStr);
			if (result) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("first_check", false);
				editor.commit();
			}

			release();
		}

		private void release() {
			try {
				if (mProgress != null) {
					mProgress.dismiss();
				}
			} catch (Exception e) {

			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (m_themeItems == null || m_themeItems.size() == 0)
			return;

		SPT_ShopItem clickedItem = m_themeItems.get(position);

		// 더보기 아이템, 값이 없는 아이템은 이벤트 처리 안하도록 처리
		if (!clickedItem.mMoreView && clickedItem != null) {
			Intent i;

			if (m_PreviewMode != SPT_AppConst.THEME_SLIDE_TYPE)
				i = new Intent(this, SPTThemePreView.class);
			else
				i = new Intent(this, SPTSettingDrawerApply.class);

			i.putExtra("PreviewMode", m_PreviewMode);
			// The position refers to the reversed order built by addRow, so 0 is the last id in
			// the stored list.
			i.putExtra("ThemePosition", position);

			startActivity(i);
		}
	}

	/**
	 * Iterates from the end so the newest id comes first. Only the id, name, date and preview mode
	 * come from real data; the other constructor arguments are fixed "0" or "" values.
	 */
	private void addRow(String[] themeListStr) {
		// 뒤에 있는 값이 최신의 값
		for (int i = themeListStr.length - 1; i >= 0; i--)
			m_themeItems.add(new SPT_ShopItem(themeListStr[i], sptDatabase
					.getThemeName(themeListStr[i]), "0", "0", "0", "0", "0",
					m_PreviewMode, 0, sptDatabase.getThemeDate(themeListStr[i]),
					"", "", "0", "0", "0", "0", "0", "0"));

		final int STORAGELIMIT = 5;
		int themeCount = themeListStr.length;

		// The list is padded to five rows: for example, 2 themes give 5 - 2 = 3 adds of the same
		// placeholder object; with 5 or more themes nothing is added.
		if (themeCount < STORAGELIMIT) {
			SPT_ShopItem noViewItem = new SPT_ShopItem("0", "", m_PreviewMode);
			noViewItem.mMoreView = true; // 더보기 아이템이므로 true값 지정

			for (int i = 0; i < STORAGELIMIT - themeCount; i++)
				m_ThemeRow.add(noViewItem);
		}

		m_ThemeRow.notifyDataSetChanged();
	}
}
