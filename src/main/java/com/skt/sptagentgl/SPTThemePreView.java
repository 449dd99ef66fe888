/*
 * Shows the stored themes of the kind named by the PreviewMode extra as a gallery of preview
 * images, and lets the user apply one, delete one or jump to another kind. onCreate loads the
 * theme IDs from the database into m_themeItems. The gallery's selection listener and the arrow
 * buttons keep m_curPosition and m_curThemeItem in step, and drawCheckedBtn refreshes the arrows
 * and buttons after each move. Applying outside search and clock mode, and deleting, run on a
 * plain thread that posts a completion message to mApplyThemeHandler, which signals the agent,
 * closes the spinner and finishes the activity; search and clock themes go through ApplyTask,
 * which ends the same way.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.sptagentgl.advertise.InmobiAdvertise;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as the click listener for both arrows and the apply, delete and change buttons; onClick
 * dispatches on the view ID.
 */
public class SPTThemePreView extends Activity implements View.OnClickListener {

	protected final int MENU_ITEM1 = 1;
	/**
	 * Dialog IDs passed to showDialog and matched in onCreateDialog.
	 */
	protected final int APPLY_DIALOG = 0;
	protected final int DELETE_DIALOG = 1;
	protected final int DISABLE_DELETE_DIALOG = 2;
	protected final int DUPLICATE_APPLY_DIALOG = 3;
	protected final int CHANGE_DIALOG = 4;
	/**
	 * Values of Message.what that the worker runnables send to mApplyThemeHandler.
	 */
	protected final int COMPLETE_APPLY_THEME = 10;
	protected final int COMPLETE_DELETE_THEME = 11;

	/**
	 * Spinner shown by applyCurrentTheme or deleteCurrentTheme; closed by mApplyThemeHandler or
	 * onDestroy. ApplyTask keeps a separate one of its own.
	 */
	ProgressDialog mProgress;

	/**
	 * Starting position from the ThemePosition extra, also handed to the gallery.
	 */
	private int m_selectedPosition;
	/**
	 * Index into m_themeItems of the item now shown; written by the gallery listener and the arrow
	 * handlers, read by drawCheckedBtn.
	 */
	private int m_curPosition;
	/**
	 * One of the SPT_AppConst theme type values; it decides which list is loaded, which preview
	 * image is drawn, which layout rows use and which apply path runs.
	 */
	private int m_previewMode;
	private Button applyBtn;
	private Button deleteBtn;
	private Button changeBtn;
	/**
	 * Items in reverse order of the stored tab-separated list; see initThemeList.
	 */
	private ArrayList<SPT_ThemeItem> m_themeItems;
	private SPT_ThemeItem m_curThemeItem;
	private SPT_Database sptDatabase;
	private TextView m_tv;
	private String themeList;
	private ImageButton leftBtn;
	private ImageButton rightBtn;
	private TextView m_titleName;

	private IA_Gallery mGallery;

	private DisplayMetrics mMetrics;

	private Bitmap m_orgImage;
	private Bitmap m_resized;
	/**
	 * Suffix appended to a theme's package directory to locate its preview image; set in onCreate
	 * from the mode.
	 */
	private String mPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.theme_preview);

		// The ad banner is attached only for one fixed MCC value; any Throwable from this block is
		// swallowed, so the preview opens either way.
		try {
			SPT_Protocol protocol = SPT_Protocol.getInstance(this);
			if (protocol.getMcc().equals("450")) {
				LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
				InmobiAdvertise inmob = new InmobiAdvertise(this);
				inmob.attach(adLayout);
			}
		} catch (Throwable t) {
		}
		Intent intent = getIntent();
		// Falls back to package mode when the extra is absent.
		m_previewMode = intent.getIntExtra("PreviewMode", SPT_AppConst.THEME_PACKAGE_TYPE);
		Log.d("", "######## m_previewMode:" + m_previewMode);
		// getExtras() is dereferenced directly, so the starting intent must carry extras;
		// ThemePosition defaults to 0.
		m_selectedPosition = intent.getExtras()
				.getInt("ThemePosition", 0);

		// Search and clock themes use their own preview image; every other mode uses the general
		// one.
		switch (m_previewMode) {
		case SPT_AppConst.THEME_SEARCH_TYPE:
			mPath = "/settings/search.png";
			break;
		case SPT_AppConst.THEME_CLOCK_TYPE:
			mPath = "/settings/clock.png";
			break;
		default:
			mPath = "/settings/preview.png";
			break;
		}

		// Must be set before initThemeList(), which reads m_themeItems.get(m_curPosition). An
		// out-of-range position throws IndexOutOfBoundsException.
		m_curPosition = m_selectedPosition;

		// Must exist before initThemeList, which appends to it.
		m_themeItems = new ArrayList<SPT_ThemeItem>();

		sptDatabase = SPT_Database.getInstance(this);

		initThemeList();

		// No stored theme of this kind is left: there is nothing to preview.
		if (m_curThemeItem == null) {
			Toast.makeText(this, getString(R.string.toast_notthemestorage), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		m_tv = (TextView) findViewById(R.id.theme_name);

		leftBtn = (ImageButton) findViewById(R.id.arrow_left);
		leftBtn.setOnClickListener(this);

		rightBtn = (ImageButton) findViewById(R.id.arrow_right);
		rightBtn.setOnClickListener(this);

		applyBtn = (Button) findViewById(R.id.applyButton);
		deleteBtn = (Button) findViewById(R.id.deleteButton);
		changeBtn = (Button) findViewById(R.id.changeButton);
		// Only package mode shows the change button; other modes keep the layout's visibility.
		if (m_previewMode == SPT_AppConst.THEME_PACKAGE_TYPE) {
			changeBtn.setVisibility(View.VISIBLE);
		}

		// Needs m_curPosition and both arrow buttons set, so it runs after they are assigned.
		drawCheckedBtn();

		mGallery = (IA_Gallery) findViewById(R.id.themeGallery);
		// The adapter reads the outer m_themeItems directly, so its count is always the current
		// list size.
		mGallery.setAdapter(new ImageAdapter(this));
		mGallery.setAnimationDuration(300);
		mGallery.setSelection(m_selectedPosition);
		mGallery.setSpacing(0);
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {

				// Gallery positions map one to one onto m_themeItems, because the adapter reports
				// the list size and uses the position as item and ID.
				m_curThemeItem = m_themeItems.get(position);
				m_tv.setText(m_curThemeItem.m_Name);

				m_curPosition = position;

				drawCheckedBtn();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change. Button widths are read here rather than in onCreate because
		// views are not yet measured there and getWidth returns 0.
		mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		// Ratio of the baseline density (160) to the screen's. On a 240 dpi screen mDpi is 160/240
		// ≈ 0.667, so the text size is (int)(16 / 0.667) = 24 px.
		double mDpi = DisplayMetrics.DENSITY_DEFAULT / ((double) mMetrics.densityDpi);
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth((float) 5.0);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setTextSize((int) (16 / mDpi));

		// center each button's icon and label: (button width - icon width - text width) / 2
		float w = mPaint.measureText(getString(R.string.cuki_apply), 0,
				getString(R.string.cuki_apply).length());
		// For example, a 200 px button with a 40 px icon and a 60 px label gives (200 - 40 - 60) /
		// 2 = 50 px of left padding. When icon and label are wider than the button the result is
		// negative and is used as is.
		int applyPadding = (int) ((applyBtn.getWidth()
				- this.getResources().getDrawable(R.drawable.cuki_storage_apply)
						.getIntrinsicWidth() - w) / 2.0f);

		w = mPaint.measureText(getString(R.string.cuki_delete), 0,
				getString(R.string.cuki_delete).length());
		int deletePadding = (int) ((deleteBtn.getWidth()
				- this.getResources().getDrawable(R.drawable.cuki_storage_del)
						.getIntrinsicWidth() - w) / 2.0f);

		w = mPaint.measureText(getString(R.string.cuki_dialog_change), 0,
				getString(R.string.cuki_dialog_change).length());
		int changePadding = (int) ((changeBtn.getWidth()
				- this.getResources().getDrawable(R.drawable.cuki_storage_change)
						.getIntrinsicWidth() - w) / 2.0f);

		applyBtn.setPadding(applyPadding, 0, 0, 0);
		applyBtn.setOnClickListener(this);

		deleteBtn.setPadding(deletePadding, 0, 0, 0);
		deleteBtn.setOnClickListener(this);

		// The change button is padded on the right, not the left.
		changeBtn.setPadding(0, 0, changePadding, 0);
		changeBtn.setOnClickListener(this);

		super.onWindowFocusChanged(hasFocus);
	}

	public void onDestroy() {
		super.onDestroy();
		// Closes a spinner still open from applyCurrentTheme or deleteCurrentTheme; any exception
		// from dismiss is ignored.
		try {
			if (mProgress != null)
				mProgress.dismiss();
		} catch (Exception e) {
		}
		// Only a request to the runtime; a collection is not guaranteed.
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with Begin() in onResume.
		sptDatabase.Commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the database calls of each foreground period fall between this
		// Begin and the Commit in onPause.
		sptDatabase.Begin();
	}

	/**
	 * Fills m_themeItems for the current mode, looking up name and date once per ID, then selects
	 * the item at m_curPosition.
	 */
	private void initThemeList() {
		// Slide, search and clock lists are fetched by category name; any other mode value is
		// passed straight to getThemeList.
		if (m_previewMode == SPT_AppConst.THEME_SLIDE_TYPE)
			themeList = sptDatabase.getSearchThemeList("Drawer");
		else if (m_previewMode == SPT_AppConst.THEME_SEARCH_TYPE)
			themeList = sptDatabase.getSearchThemeList("Search");
		else if (m_previewMode == SPT_AppConst.THEME_CLOCK_TYPE)
			themeList = sptDatabase.getSearchThemeList("Clock");
		else
			themeList = sptDatabase.getThemeList(m_previewMode);

		// An empty list string splits into one empty element, which the check below treats as no
		// themes.
		String themeListStr[] = themeList.split("\t");
		if (themeListStr[0] != null && !themeListStr[0].equals("")) {
			// Walks backwards, so the last stored ID becomes position 0: "a\tb\tc" yields items c,
			// b, a.
			for(int i=themeListStr.length-1; i>=0; i--){
				m_themeItems.add(new SPT_ThemeItem(themeListStr[i],
						sptDatabase.getThemeName(themeListStr[i]),
						sptDatabase.getThemeDate(themeListStr[i]), ""));
			}
		}

		// m_curPosition must be inside the list here; the null case tells onCreate to close the
		// screen.
		if (m_themeItems.size() > 0)
			m_curThemeItem = m_themeItems.get(m_curPosition);
		else
			m_curThemeItem = null;
	}

	/**
	 * Moves one step right, clamped to the last index: with 3 items, position 2 stays 2. Only the
	 * index changes; onClick then moves the gallery.
	 */
	private void drawNextItem() {
		if (m_themeItems.size() > 0) {
			m_curPosition++;

			if (m_curPosition >= m_themeItems.size())
				m_curPosition = m_themeItems.size() - 1;

		}
	}

	/**
	 * Moves one step left, clamped at 0, so pressing left on the first item leaves it selected.
	 */
	private void drawPreItem() {
		if (m_themeItems.size() > 0) {
			m_curPosition = m_curPosition - 1;

			if (m_curPosition < 0)
				m_curPosition = 0;

		}
	}

	private void drawCheckedBtn() {
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);

		// With one item, position 0 is also the last, so both arrows are hidden; otherwise only
		// the arrow at the matching end is hidden.
		if (m_curPosition == 0) {
			leftBtn.setVisibility(View.INVISIBLE);
			if (m_themeItems.size() == 1)
				rightBtn.setVisibility(View.INVISIBLE);
		} else if (m_curPosition == m_themeItems.size() - 1) {
			rightBtn.setVisibility(View.INVISIBLE);
		}

		// Checked on every selection change, so the toast can show again each time the user lands
		// on a theme whose files are missing; apply stays disabled for that theme.
		boolean check = sptDatabase.checkThemeFileExists(m_themeItems
				.get(m_curPosition).m_ID);
		if (!check) {
			Toast toast = Toast.makeText(this,
					getString(R.string.toast_notexternal), Toast.LENGTH_SHORT);
			toast.show();
			applyBtn.setEnabled(false);
		} else {
			applyBtn.setEnabled(true);
		}

		// Delete is offered only outside slide, search and clock modes.
		if (m_previewMode == SPT_AppConst.THEME_SLIDE_TYPE || m_previewMode == SPT_AppConst.THEME_SEARCH_TYPE || m_previewMode == SPT_AppConst.THEME_CLOCK_TYPE) {
			deleteBtn.setVisibility(View.GONE);
		} else {
			deleteBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.applyButton:
			// Search and clock themes apply at once without confirmation. The task takes
			// [searchID, clockID], and an empty entry leaves that slot unchanged.
			if (m_previewMode == SPT_AppConst.THEME_SEARCH_TYPE) {
				ApplyTask applyTask = new ApplyTask(this);
				String[] param = {m_curThemeItem.m_ID, ""};
		    	applyTask.execute(param);
			} else if (m_previewMode == SPT_AppConst.THEME_CLOCK_TYPE) {
				ApplyTask applyTask = new ApplyTask(this);
				String[] param = {"", m_curThemeItem.m_ID};
		    	applyTask.execute(param);
			} else {
				// Other modes confirm first; reapplying the theme that is already current shows a
				// different message, but both dialogs end in applyCurrentTheme.
				String curThemeID = sptDatabase.getCurrentThemeID();
				String applyThemeID = m_curThemeItem.m_ID;
				if (curThemeID.compareTo(applyThemeID) == 0) {
					showDialog(DUPLICATE_APPLY_DIALOG);
				} else {
					showDialog(APPLY_DIALOG);
				}
			}
			break;
		case R.id.arrow_left:
			drawPreItem();
			// Moves the gallery to the clamped index.
			mGallery.setSelection(m_curPosition);
			break;
		case R.id.arrow_right:
			drawNextItem();
			mGallery.setSelection(m_curPosition);
			break;
		case R.id.deleteButton:
			int type = -1;
			int catType = sptDatabase.getThemeMcat(m_curThemeItem.m_ID);

			// map the theme category to the resource type checked for use
			switch(catType) {
			case 1:
				type = SPT_AppConst.MFX_ALL;
				break;
			case 2:
				type = SPT_AppConst.MFX_WALLPAPER;
				break;
			case 3:
				type = SPT_AppConst.MFX_ICON;
				break;
			}

			// A category outside 1 to 3 leaves type at -1, skipping the in-use check and going
			// straight to the delete confirmation; a theme in use gets an OK-only notice instead.
			if ((type != -1) && sptDatabase.checkThemeUsing(m_curThemeItem.m_ID, type)) {
				showDialog(DISABLE_DELETE_DIALOG);
			} else {
				showDialog(DELETE_DIALOG);
			}
			break;
		case R.id.changeButton:
			showDialog(CHANGE_DIALOG);
			break;
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may show toasts. Both completion paths close the spinner and finish the activity.
	 */
	Handler mApplyThemeHandler = new Handler() {
		public void handleMessage(Message msg) {
			SPTAgentGL agentgl = SPTAgentGL.getInstance();

			switch (msg.what) {
			case COMPLETE_APPLY_THEME:
				if (agentgl != null) {
					// arg1 holds the theme category from ApplyRunnable. Values 1, 2 and 3 each
					// send their own signal; any other value sends none, though the success toast
					// still shows.
					if (msg.arg1 == 1) {
						agentgl.appendSignal(SPT_AppConst.SIGNAL_AGENT_THEME_APPLIED);
					} else if (msg.arg1 == 2) {
						agentgl
								.appendSignal(SPT_AppConst.SIGNAL_AGENT_WALLPAPER_THEME_APPLIED);
					} else if (msg.arg1 == 3) {
						agentgl.appendSignal(SPT_AppConst.SIGNAL_AGENT_ICON_THEME_APPLIED);
					}
				}
				Toast.makeText(getApplicationContext(),
						getString(R.string.toast_apply_success), Toast.LENGTH_SHORT)
						.show();


				break;
			// Deletion raises the same signal as applying a full theme.
			case COMPLETE_DELETE_THEME:
				if (agentgl != null) {
					agentgl.appendSignal(SPT_AppConst.SIGNAL_AGENT_THEME_APPLIED);
				}
				break;
			}

			try {
				if (mProgress != null)
					mProgress.dismiss();
			} catch (Exception e) {
			}

			finish();
		}
	};

	/**
	 * Shows a non-cancelable spinner and applies m_curThemeItem on a new thread, returning true
	 * before the work ends. The ID is captured now, so later selection changes don't affect the
	 * running job.
	 */
	public boolean applyCurrentTheme() {
		mProgress = new ProgressDialog(this);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setCancelable(false);
		mProgress.setMessage(getString(R.string.pdialog_msg_apply));
		mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// 안드로이드 기본 내장 메뉴버튼을 비활성화 시킨다.
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					return true; // 안드로이드 기본메뉴 실행시키지 않음.
				}
				return false;
			}
		});
		mProgress.show();

		Thread thread = new Thread(new ApplyRunnable(m_curThemeItem.m_ID));
		thread.start();

		return true;
	}

	/**
	 * Same pattern as applyCurrentTheme with DeleteRunnable; the spinner stays until
	 * mApplyThemeHandler receives COMPLETE_DELETE_THEME.
	 */
	public boolean deleteCurrentTheme() {
		mProgress = new ProgressDialog(this);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setCancelable(false);
		mProgress.setMessage(getString(R.string.pdialog_msg_delete));
		mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// 안드로이드 기본 내장 메뉴버튼을 비활성화 시킨다.
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					return true; // 안드로이드 기본메뉴 실행시키지 않음.
				}
				return false;
			}
		});
		mProgress.show();

		Thread thread = new Thread(new DeleteRunnable(m_curThemeItem.m_ID));
		thread.start();

		return true;
	}

	/**
	 * Maps 1, 2 and 3 to the package, wallpaper and icon titles; any other value returns null.
	 */
	private String getTitleName(int themeType) {
		String titleName = null;
			switch (themeType) {
				case 1: {
					titleName = getString(R.string.shop_package_name);
					break;
				}
				case 2: {
					titleName = getString(R.string.shop_wallpaper_name);
					break;
				}
	          case 3: {
	             titleName = getString(R.string.shop_icon_name);
	             break;
	          }
			}
		return titleName;
	}

	/**
	 * Called by the activity the first time showDialog is used with an ID; the built dialog is
	 * kept and shown again on later calls, so each one is created once.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case APPLY_DIALOG:
			dialog = new CustomDialogStyle2.Builder(this).setTitle(
					getString(R.string.cuki_apply)).setMessage(
							getString(R.string.adialog_msg_apply))
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Applies whatever item is current when the button is pressed,
									// since applyCurrentTheme reads m_curThemeItem at that moment.
									applyCurrentTheme();
								}
							}).setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									})
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_MENU) {
								return true; // 안드로이드 기본메뉴 실행시키지 않음.
							}
							return false;
						}
					}).create();
			break;
		case DELETE_DIALOG:
			dialog = new CustomDialogStyle2.Builder(this).setTitle(
					getString(R.string.cuki_delete)).setMessage(
							getString(R.string.adialog_msg_redelete))
					.setPositiveButton(getString(R.string.cuki_delete),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Deletes whatever item is current when the button is pressed.
									deleteCurrentTheme();
								}
							}).setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									})
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_MENU) {
								return true; // 안드로이드 기본메뉴 실행시키지 않음.
							}
							return false;
						}
					}).create();
			break;
		case DISABLE_DELETE_DIALOG:
			// Only an OK button; nothing is deleted from this dialog.
			dialog = new AlertDialog.Builder(this).setMessage(
					getString(R.string.adialog_msg_disabledelete))
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_MENU) {
								return true; // 안드로이드 기본메뉴 실행시키지 않음.
							}
							return false;
						}
					}).create();
			break;
		case DUPLICATE_APPLY_DIALOG:
			dialog = new AlertDialog.Builder(this).setMessage(
					getString(R.string.adialog_msg_currenttheme))
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									applyCurrentTheme();
								}
							}).setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									}).setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_MENU) {
								return true; // 안드로이드 기본메뉴 실행시키지 않음.
							}
							return false;
						}
					}).create();
				break;
		case CHANGE_DIALOG:
			dialog = new CustomDialogStyle_ListView.Builder(this)
					.setTitle(getString(R.string.cuki_dialog_change))
					.setItems(R.array.detail_change_dialog_item,
							new DialogInterface.OnClickListener() {
								// Positions 0 to 2 open the storage screen in wallpaper, icon or
								// slide mode; any other position opens the widget settings screen.
								// This screen stays open underneath.
								public void onClick(DialogInterface dialog, int position) {
									Intent i = new Intent(SPTThemePreView.this, SPTThemeStorage.class);
									if(position == 0){
										i.putExtra("PreviewMode", SPT_AppConst.THEME_WALLPAPER_TYPE);
										SPTThemePreView.this.startActivity(i);
									} else if(position == 1){
										i.putExtra("PreviewMode", SPT_AppConst.THEME_ICON_TYPE);
										SPTThemePreView.this.startActivity(i);
									} else if(position == 2){
										i.putExtra("PreviewMode", SPT_AppConst.THEME_SLIDE_TYPE);
										SPTThemePreView.this.startActivity(i);
									} else {
										SPTThemePreView.this.startActivity(new Intent(SPTThemePreView.this, SPTSettingWidget.class));
									}
								}

							}).setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_MENU) {
								return true; // 안드로이드 기본메뉴 실행시키지 않음.
							}
							return false;
						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Supplies one preview image per theme item; getItem and getItemId both return the position,
	 * not the item.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		private LayoutInflater mInflater;

		public ImageAdapter(Context c) {

			mContext = c;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return m_themeItems.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row when given one, otherwise inflates a row; search and clock modes
		 * use the second layout. The mode is fixed for the activity, so recycled rows always
		 * match.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			System.gc();
			ViewHolder holder;
			if (convertView == null) {
				if(m_previewMode != SPT_AppConst.THEME_SEARCH_TYPE && m_previewMode != SPT_AppConst.THEME_CLOCK_TYPE) {
					convertView = mInflater.inflate(
							R.layout.cuki_detail_image_view, parent, false);
				} else {
					convertView = mInflater.inflate(
							R.layout.cuki_detail_image_view2, parent, false);					
				}
				holder = new ViewHolder();
				holder.previewlImage = (ImageView) convertView
						.findViewById(R.id.shop_detail_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SPT_ThemeItem mThemeItem = null;
			Bitmap bitmap = null;

			// The bitmap is decoded from disk on every call, recycled rows included; a missing
			// file gives null, which clears the image view.
			mThemeItem = m_themeItems.get(position);

			if (mThemeItem != null)
				bitmap = getBitImageIcon(mThemeItem.m_ID);

			holder.previewlImage.setImageBitmap(bitmap);

			return convertView;

		}

		/**
		 * Builds the package directory plus themeID plus mPath and tries both locations; returns
		 * null when neither file exists or decoding fails.
		 */
		private Bitmap getBitImageIcon(String themeID) {

			Bitmap bitmap = null;
			// internal package directory first, then external storage
			String path = "/data/data/com.skt.sptagentgl/smarthome/.packages/"
					+ themeID + mPath;
			File f = new File(path);
			if (!f.exists()) {
				path = "/sdcard/smarthome/.packages/" + themeID
						+ mPath;
				f = new File(path);
			}
			if (f.exists()) {
				BitmapFactory.Options option = new BitmapFactory.Options();
				// Sample size 1 decodes at full resolution.
				option.inSampleSize = 1;
				option.inPurgeable = true;
				option.inDither = true;
				bitmap = BitmapFactory.decodeFile(path, option);
			}

			return bitmap;
		}

		/**
		 * Holds the row's image view on its tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView previewlImage;
		}
	}

	/**
	 * Runs off the main thread, touching only the database and the agent, and reports back through
	 * mApplyThemeHandler.
	 */
	class ApplyRunnable implements Runnable {
		String themeID;

		ApplyRunnable(String themeID) {
			this.themeID = themeID;
		}

		public void run() {
			sptDatabase.setTheme(themeID);

			// The category read after setTheme goes into arg1 so the handler can choose the
			// matching signal.
			int mCat = sptDatabase.getThemeMcat(themeID);

	        SPTAgentGL agentgl = SPTAgentGL.getInstance();
	        if( agentgl != null)
	           agentgl.setLockscreenImage( themeID );

			
			Message msg = new Message();

			msg.what = COMPLETE_APPLY_THEME;
			msg.arg1 = mCat;
			mApplyThemeHandler.sendMessage(msg);

		}
	}

	/**
	 * Removes the database entry, then the files, then posts COMPLETE_DELETE_THEME; no result from
	 * either call is passed on.
	 */
	class DeleteRunnable implements Runnable {
		String themeID;

		DeleteRunnable(String themeID) {
			this.themeID = themeID;
		}

		public void run() {

			sptDatabase.deleteTheme(themeID);

			sptDatabase.deleteThemeFiles(themeID);

			mApplyThemeHandler.sendEmptyMessage(COMPLETE_DELETE_THEME);
		}
	}
	
	/**
	 * Applies search and clock themes: onPreExecute shows a spinner on the main thread,
	 * doInBackground resolves the theme files, and onPostExecute signals the agent and finishes
	 * the activity.
	 */
	public class ApplyTask extends AsyncTask<String, Boolean, Boolean> {

		private Context mContext;
		/**
		 * Shadows the activity's mProgress, so onDestroy does not close this spinner.
		 */
		private ProgressDialog mProgress;

		public ApplyTask(Context context) {
			this.mContext = context;
		}
		
		protected void onPreExecute() {
			mProgress = new ProgressDialog(mContext);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setCancelable(false);
			mProgress.setMessage(getString(R.string.pdialog_msg_apply));
			mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
				// 안드로이드 기본 내장 메뉴버튼을 비활성화 시킨다.
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						return true; // 안드로이드 기본메뉴 실행시키지 않음.
					}
					return false;
				}
			});
			mProgress.show();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			// params must hold two entries, [searchID, clockID].
			String searchID = params[0];
			String clockID = params[1];
			
			// Looks for search.mfx in the internal package directory, then on external storage; if
			// neither exists, the current search file is left as it was.
			if(!searchID.equals("")) {
				String newPath = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + searchID + "/search.mfx";
				File f = new File(newPath);
				if (!f.exists()) {
					newPath = "/sdcard/smarthome/.packages/" + searchID + "/search.mfx";
					f = new File(newPath);
				}
				
				if (f.exists()) {
					sptDatabase.setCurrentThemeFile("Search", newPath);
				}
			}
			
			// Same lookup for clock.mfx; if neither copy exists, the clock file is left as it was.
			if(!clockID.equals("")) {
				String newPath = "/data/data/com.skt.sptagentgl/smarthome/.packages/" + clockID + "/clock.mfx";
				File f = new File(newPath);
				if (!f.exists()) {
					newPath = "/sdcard/smarthome/.packages/" + clockID + "/clock.mfx";
					f = new File(newPath);
				}
				
				if (f.exists()) {
					sptDatabase.setCurrentThemeFile("Clock", newPath);
				}
			}

			// onPostExecute does not read this value.
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
	        // Runs on the main thread after doInBackground; the agent is told the widget settings
	        // changed, then the spinner closes and the activity finishes.
	        SPTAgentGL agentgl = SPTAgentGL.getInstance();
	        if( agentgl != null)
	           agentgl.appendSignal( SPT_AppConst.SIGNAL_SETTING_WIDGETS_CHANGED );

			Toast.makeText(getApplicationContext(),
					getString(R.string.toast_apply_success), Toast.LENGTH_SHORT)
					.show();

			try {
				if (mProgress != null)
					mProgress.dismiss();
			} catch (Exception e) {
			}

			finish();
		}
	}
}
