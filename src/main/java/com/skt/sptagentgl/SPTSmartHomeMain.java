/*
 * Runs the app's home screen: each button tap plays a short drop-and-bounce animation, and only
 * when that animation ends does its listener open the linked screen, store or dialog. A single
 * flag, mbAnimation, makes onClick ignore taps while an animation runs; it is set at animation
 * start and cleared at its end or on resume. On each resume a background thread asks the protocol
 * object whether an upgrade is needed and, through mHandler, swaps the logo for an update button.
 * That button opens a dialog whose adapter offers the store matching the protocol's update codes.
 * The theme count decides whether storage and settings may open, and which result this activity
 * returns to its caller.
 */
package com.skt.sptagentgl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sktelecom.UVService.UVServiceFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implements OnClickListener itself, so every registered view is routed by view id to the single
 * onClick switch below.
 */
public class SPTSmartHomeMain extends Activity implements View.OnClickListener {

	static int s_localThemeCnt = 0;
	static boolean mbShowShop = false;

	/**
	 * Request code for starting the settings screen; onActivityResult reacts only to results
	 * carrying it.
	 */
	private static final int REQUEST_FINISH = 7000;

	private SPT_Database sptDatabase;
	private SPT_Protocol sptProtocol;

	private ImageButton shoppingButton;
	private ImageButton storageButton;
	private ImageButton settingButton;

	private ImageButton updateButton;
	private LinearLayout layout_update;

	private RelativeLayout cukiLogo;

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog; they must stay distinct because
	 * the activity caches one dialog per id.
	 */
	private final int NO_THEME_DIALOG = 0;
	private final int DO_NOT_ENTER_DIALOG = 1;
	private final int SELECT_MARKET_DIALOG = 2;

	/**
	 * The only message code mHandler acts on; any other what value is ignored.
	 */
	private final int MSG_SHOW_UPDATE = 1;

	private Animation bounceShop;
	private Animation bounceStorage;
	private Animation bounceSetting;
	private Animation bounceAboutus;
	private Animation bounceBlog;
	private Animation bounceCukiLogo;
	private Animation bounceTreasure;
	private Animation bounceUpdate;

	/**
	 * True from an animation's start until its end listener runs. onClick checks it, so a second
	 * tap cannot start another bounce and open two screens; onResume also clears it.
	 */
	private boolean mbAnimation = false;

	File[] m_fileNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sptDatabase = SPT_Database.getInstance(this);
		sptProtocol = SPT_Protocol.getInstance(this);
		
		setContentView(R.layout.agentapp_main);
		
		shoppingButton = (ImageButton)findViewById(R.id.shopping_button);
		shoppingButton.setOnClickListener(this);
		storageButton = (ImageButton)findViewById(R.id.storage_button);
		storageButton.setOnClickListener(this);
		settingButton = (ImageButton)findViewById(R.id.setting_button);
		settingButton.setOnClickListener(this);
		updateButton = (ImageButton)findViewById(R.id.update_button);
		updateButton.setOnClickListener(this);
		layout_update = (LinearLayout)findViewById(R.id.layout_update);

		cukiLogo = (RelativeLayout)findViewById(R.id.cuki_logo);
		cukiLogo.setOnClickListener(this);

		// Starts the button 60 pixels above its place and drops it back over 500 ms. The bounce
		// interpolator makes it rebound, and fill-after keeps the end position once it stops.
		bounceShop = new TranslateAnimation(0, 0, -60, 0);
		bounceShop.setDuration(500);
		bounceShop.setFillAfter(true);
		bounceShop.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.bounce_interpolator));
		bounceShop.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) 
			{
				SPTSmartHomeMain.this.mbAnimation = true;
			}
			public void onAnimationRepeat(Animation animation) {}	
			public void onAnimationEnd(Animation animation) 
			{
				// The protocol's other-market value picks the route: one market value goes to that
				// store's own app through a search URI, and any other value, including one with no
				// case, opens the in-app shop in mode 0.
				int market = sptProtocol.getOtherMarket();
				try {
					switch (market)
					{
					case SPT_AppConst.MARKET_LENOVO:
						PackageManager pm = getPackageManager();
						if(pm != null){
							// The store app is looked up by package, and its search URI is sent
							// only when a launch intent for that package exists.
							if (pm.getLaunchIntentForPackage("com.lenovo.leos.appstore") != null){
								Uri uri = Uri.parse("leappall://ptn/appsearch.do?service=ptn&search_type=1&keyname=phonedeco");
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
							else	// UnkownAuthority
							{
								Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(""));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}
						break;
						default:
			  			 {
			  				 Intent i = new Intent(SPTSmartHomeMain.this, SPTShop.class);
			  				 i.putExtra("ShopMode", 0);
			  				 startActivity(i);
			  				 break;
			  			 }
					}
				}
				catch (ActivityNotFoundException e) {
					// Reached when no installed activity handles the intent; the toast appends the
					// protocol's market name so the user sees which store could not be opened.
					Toast.makeText(SPTAgentGL.getInstance(), SPTAgentGL.getInstance().getString(R.string.toast_not_found_activity)+"("+SPT_Protocol.getInstance(SPTAgentGL.getInstance()).getMarketName()+")", Toast.LENGTH_LONG).show();
				}
				// Cleared after the launch or after the caught launch failure, so the buttons
				// accept taps again.
				mbAnimation = false;
			}
		});

		bounceStorage = new TranslateAnimation(0, 0, -60, 0);
		bounceStorage.setDuration(500);
		bounceStorage.setFillAfter(true);
		bounceStorage.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.bounce_interpolator));
		bounceStorage.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) 
			{
				SPTSmartHomeMain.this.mbAnimation = true;
			}
			public void onAnimationRepeat(Animation animation) {}	
			public void onAnimationEnd(Animation animation) 
			{
				// Storage opens only when at least one theme exists; with zero themes the
				// DO_NOT_ENTER dialog is shown instead. It reuses the shop screen with mode 1,
				// whereas the shop button passes mode 0.
				if(sptDatabase.getThemeCount() > 0)
				{
					Intent i = new Intent(SPTSmartHomeMain.this, SPTShop.class);
					i.putExtra("ShopMode", 1);
					startActivity(i);
				}
				else
				{
					showDialog(DO_NOT_ENTER_DIALOG);
				}
				mbAnimation = false;
			}
		});

		bounceSetting = new TranslateAnimation(0, 0, -60, 0);
		bounceSetting.setDuration(500);
		bounceSetting.setFillAfter(true);
		bounceSetting.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.bounce_interpolator));
		bounceSetting.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation)
			{
				SPTSmartHomeMain.this.mbAnimation = true;
			}
			public void onAnimationRepeat(Animation animation) {}	
			public void onAnimationEnd(Animation animation) 
			{
				// Same zero-theme guard as storage. Settings is started for a result so that
				// onActivityResult can close this screen if settings reports that no theme is
				// left.
				if(sptDatabase.getThemeCount() > 0)
				{
					Intent i = new Intent(SPTSmartHomeMain.this, SPTSetting.class);
					startActivityForResult(i, REQUEST_FINISH);
				}
				else
				{
					showDialog(DO_NOT_ENTER_DIALOG);
				}
				mbAnimation = false;
			}
		});

		bounceAboutus = new TranslateAnimation(0, 0, -30, 0);
		bounceAboutus.setDuration(500);
		bounceAboutus.setFillAfter(true);
		bounceAboutus.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.bounce_interpolator));
		bounceAboutus.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation)
			{
				SPTSmartHomeMain.this.mbAnimation = true;
			}
			public void onAnimationRepeat(Animation animation) {}	
			public void onAnimationEnd(Animation animation) 
			{
				Intent intent = new Intent(SPTSmartHomeMain.this, SPTAboutUs.class);
				startActivity(intent);
				mbAnimation = false;
			}
		});

		bounceBlog = new TranslateAnimation(0, 0, -30, 0);
		bounceBlog.setDuration(500);
		bounceBlog.setFillAfter(true);
		bounceBlog.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.bounce_interpolator));
		bounceBlog.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation)
			{
				SPTSmartHomeMain.this.mbAnimation = true;
			}
			public void onAnimationRepeat(Animation animation) {}	
			public void onAnimationEnd(Animation animation) 
			{
				Intent intentBlog = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafe.vendor.example/blog"));
				intentBlog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentBlog);
				mbAnimation = false;
			}
		});

		bounceTreasure = new TranslateAnimation(0, 0, -30, 0);
		bounceTreasure.setDuration(500);
		bounceTreasure.setFillAfter(true);
		bounceTreasure.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.bounce_interpolator));
		bounceTreasure.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation)
			{
				SPTSmartHomeMain.this.mbAnimation = true;
			}
			public void onAnimationRepeat(Animation animation) {}	
			public void onAnimationEnd(Animation animation) 
			{
				Intent i = new Intent(SPTSmartHomeMain.this, SPTFamilyTreasure.class);
				startActivity(i);
				mbAnimation = false;
			}
		});

		// A shorter 30-pixel drop; when it ends, the market selection dialog is shown instead of a
		// new screen.
		bounceUpdate = new TranslateAnimation(0, 0, -30, 0);
		bounceUpdate.setDuration(500);
		bounceUpdate.setFillAfter(true);
		bounceUpdate.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.bounce_interpolator));
		bounceUpdate.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation)
			{
				SPTSmartHomeMain.this.mbAnimation = true;
			}
			public void onAnimationRepeat(Animation animation) {}	
			public void onAnimationEnd(Animation animation) 
			{
				showDialog(SELECT_MARKET_DIALOG);
				mbAnimation = false;
			}
		});


		bounceCukiLogo = new TranslateAnimation(0, 0, -30, 0);
		bounceCukiLogo.setDuration(500);
		bounceCukiLogo.setFillAfter(true);
		bounceCukiLogo.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.bounce_interpolator));
		bounceCukiLogo.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation)
			{
				SPTSmartHomeMain.this.mbAnimation = true;
			}
			public void onAnimationRepeat(Animation animation) {}	
			public void onAnimationEnd(Animation animation) 
			{
				mbAnimation = false;
				// If getTStoreIntent finds the store app installed, its rewritten launch intent is
				// used; otherwise a plain view intent opens the fixed store URL.
				Intent intent = getTStoreIntent();
				if (intent != null) {
					startActivity(intent);
				} else {
					Intent intent2 = new Intent(Intent.ACTION_VIEW);
					String sUri = "https://play.google.com/store/apps/details?id=com.cukki.main&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5jdWtraS5tYWluIl0.";
					intent2.setData(Uri.parse(sUri));
					startActivity(intent2);
				}
			}
		});
	}
	/**
	 * Returns null when the package manager is missing or the store package has no launch intent.
	 * Otherwise it turns that launch intent into a collaboration request with an explicit class,
	 * the COLLAB_ACTION action, and the product command as bytes in the URI extra. Callers must
	 * check for null and fall back.
	 */
	public Intent getTStoreIntent()
	{
		PackageManager pm = getPackageManager();
		Intent intent = null;
		if(pm != null){
			intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
			if (intent != null)
			{
				// Product command of the form PRODUCT_VIEW/<id>/<grade>, the same layout
				// SelectMarketMenu builds from the update code.
				String sUri = "PRODUCT_VIEW/0000277959/0"; // 고정값
	            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
				intent.setAction("COLLAB_ACTION");
				// The command is sent as raw bytes in the default charset, not as a String extra.
				intent.putExtra("com.skt.skaf.COL.URI", sUri.getBytes());
				intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
			}
		}
		return intent;
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		// Commit here pairs with Begin in onResume, so each period in which the screen is in the
		// foreground is bracketed by one Begin and one Commit.
		sptDatabase.Commit();
		System.gc();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		sptDatabase.Begin();
		mbAnimation = false;
		// Every resume starts a fresh upgrade-check thread and usage-report thread, so returning
		// to this screen can show the update toast again.
		checkShowUpdate();
		sendUV();

		// The result is refreshed on every resume. With zero themes the caller receives
		// RESULT_AGENT_EXIT when this activity finishes; otherwise it receives 0.
		int existTheme = sptDatabase.getThemeCount();
		if(existTheme == 0)
		{
		    setResult(SPT_AppConst.RESULT_AGENT_EXIT);
		}
		else
		{
			setResult(0);
		}
	}

	@Override
	protected void onStop() 
	{
	    super.onStop();
	}


	@Override
	protected void onDestroy() 
	{
        System.gc();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		case REQUEST_FINISH:
			switch (resultCode)
			{
			// 테마설정 화면에서 테마가 하나도 없을때
			case SPT_AppConst.RESULT_AGENT_EXIT:
				// Passes the exit code on to this activity's own caller before finishing, so the
				// exit request travels one level further up. A result of 0 or any other code
				// leaves this screen open.
				setResult(SPT_AppConst.RESULT_AGENT_EXIT);
				finish();
			break;
			case 0:
				break;
			}
			break;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	////////////////////////          Handler                 ////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Runs on the main thread, because the handler is created while the activity is
			// constructed, so it may change views at the request of the upgrade-check thread. The
			// update layout replaces the logo, and nothing in this class hides it again.
			switch (msg.what){
			case MSG_SHOW_UPDATE:
				cukiLogo.setVisibility(View.GONE);
				layout_update.setVisibility(View.VISIBLE);
				Toast.makeText(SPTSmartHomeMain.this, getString(R.string.toast_update_notify), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	//////////////////////////////////////////////////////////////////////////////////
	////////////////////////     Check Update                 ////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////
	private void checkShowUpdate()
	{
		// The network request runs off the main thread, and only a reply of exactly 1 posts
		// MSG_SHOW_UPDATE. An IOException leaves needUpgrade at -1, so a failed check shows
		// nothing.
		new Thread (new Runnable(){
			@Override
			public void run() {
				int needUpgrade = -1;
				try {
					needUpgrade = sptProtocol.requestUpgrade();
				} catch (IOException e) {}
				if (needUpgrade == 1)
				{
		              if ( mHandler != null)
		                  mHandler.sendEmptyMessage(MSG_SHOW_UPDATE);
				}
			}
		}).start();
	}

	
	//////////////////////////////////////////////////////////////////////////////////
	////////////////////////     UV                 ////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////
	private void sendUV()
	{
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
		            // Reports app usage with the protocol's subscriber id from a worker thread, so
		            // the call does not hold up onResume.
		            UVServiceFactory.serviceForApp(SPTSmartHomeMain.this, "1",
			    					sptProtocol.getSubscriberId(), "YOUR_UV_SERVICE_ID");
				}
			}).start();
			
		} catch (Exception e) {
            e.printStackTrace();
        }
	}

	//////////////////////////////////////////////////////////////////////////////////
	////////////////////////    Main Window Event                 ////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////
	public void onClick(View v) 
	{
		// Each case starts its own button's bounce only when no animation is running; the
		// navigation itself waits for that animation's end listener.
		switch(v.getId()){
		case R.id.shopping_button:
			if(!mbAnimation)
				shoppingButton.startAnimation(bounceShop);
			break;

		case R.id.storage_button:
			if(!mbAnimation)
				storageButton.startAnimation(bounceStorage);
			break;

		case R.id.setting_button:
			if(!mbAnimation)
				settingButton.startAnimation(bounceSetting);
			break;

		case R.id.cuki_logo:
			if(!mbAnimation)
				cukiLogo.startAnimation(bounceCukiLogo);
			break;

		case R.id.update_button:
			if(!mbAnimation)
				updateButton.startAnimation(bounceUpdate);
			break;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	////////////////////////    Shop Market Select Event Function                 ////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////

	private void gotoThemeShop()
	{
		// Starts the shop without a ShopMode extra, unlike the shop and storage buttons, which
		// pass 0 or 1.
		Intent intent = new Intent(this, SPTShop.class);
		startActivity(intent);
	}
	//////////////////////////////////////////////////////////////////////////////////
	////////////////////////   Dialog                      ////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// The activity calls this once per id and caches the result, so later showDialog calls
		// reuse the same dialog. The market dialog is built again only because its cleanup removes
		// it. Unknown ids fall through to the superclass.
		Dialog dialog = null;
		switch (id)
		{
		case NO_THEME_DIALOG:
			dialog = new AlertDialog.Builder(SPTSmartHomeMain.this)
			.setMessage(getString(R.string.adialog_msg_application))
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// Resets the result to 0 before opening the shop, since onResume sets
					// RESULT_AGENT_EXIT while no theme exists.
					setResult(0);
					gotoThemeShop();
				}
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			})
			.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // swallow the menu key
                    return keyCode == KeyEvent.KEYCODE_MENU;
                }
			})
			.create();
			break;

		case DO_NOT_ENTER_DIALOG:
			dialog = new AlertDialog.Builder(this)
			.setMessage(this.getString(R.string.adialog_msg_shopping))
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) 
				{
				}
			}).setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // swallow the menu key
                    return keyCode == KeyEvent.KEYCODE_MENU;
                }
			})
			.create();
			break;

		case SELECT_MARKET_DIALOG:
			dialog = new SelectMarketMenu().createDialog();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Builds a support mail body from device, OS, screen and package details. The three phone
	 * identifiers pass through encrypt, so they appear only as hex ciphertext. The chooser lets
	 * the user pick a mail app, and any failure, such as a missing package entry, is thrown to the
	 * caller.
	 */
	public void sendMail() throws Exception
	{
	    TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
	    String device_phone_model 	= "Device Model : "+ SPT_Protocol.getModel() +"\n";
	    String os_version 			= "OS Version : "+ Build.VERSION.RELEASE +"\n";
	    String screen_size			= "Resolution : "+ getWindowManager().getDefaultDisplay().getWidth() + "x" + getWindowManager().getDefaultDisplay().getHeight() +"\n";
	    String version_code 		= "VersionCode : "+ pi.versionCode +"\n";
	    String version_name 		= "VersionName : "+ pi.versionName +"\n";
	    String imei					= "IMEI : "+ encrypt(manager.getDeviceId()) +"\n";
	    String imsi					= "IMSI : "+ encrypt(manager.getSubscriberId()) +"\n";
	    String mdn					= "MDN : "+ encrypt(sptProtocol.getPhoneNumber()) +"\n";
	    
	    // Four leading newlines leave blank space in the draft body above the dashed block of
	    // device details.
	    String message = "\n\n\n\n----------------------------\n"
	    				+ device_phone_model 
	    				+ os_version 
	    				+ screen_size 
	    				+ version_code 
	    				+ version_name 
	    				+ imei 
	    				+ imsi
	    				+ mdn
	    				+ "----------------------------\n";
	    Intent email = new Intent(Intent.ACTION_SEND);
	    // Place the address of recipient
	    String recipients[] = {"support@vendor.example"};
	    email.putExtra(Intent.EXTRA_EMAIL, recipients);
	    // place here email message
	    email.putExtra(Intent.EXTRA_TEXT, message);
	    // place here email title
	    email.putExtra(Intent.EXTRA_SUBJECT, "폰꾸미기 고객 문의 사항");
	    email.setType("plain/text");
	    startActivity(Intent.createChooser(email, "Choose Email Client"));
	}

	/**
	 * Reads two hex digits per byte: "0aff" gives length 2 and the bytes 0x0a and 0xff (-1 as a
	 * Java byte). Null or empty input returns null. Halving the length drops an odd trailing
	 * digit, and a non-hex digit throws NumberFormatException.
	 */
	public static byte[] hexToByteArray(String hex) {
	    byte[] ba;
	    if (hex == null || hex.length() == 0){
	        return null;
	    }

	    ba = new byte[hex.length() / 2];
	    for (int i = 0; i < ba.length; i++){
	        ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
	    }
	    return ba;
	}
	/**
	 * Masks each byte to 0..255 and pads it to two digits by prefixing "0" and keeping the last
	 * two characters: 10 becomes "0a", and -1 becomes "0ff" and then "ff". Null or empty input
	 * returns null, mirroring hexToByteArray.
	 */
	public static String byteArrayToHex(byte[] ba) {
	    if (ba == null || ba.length == 0){ return null;  }

	    StringBuffer sb = new StringBuffer(ba.length * 2);
	    String hexNumber;
	    for (int x = 0; x < ba.length; x++){
	        hexNumber = "0" + Integer.toHexString(0xff & ba[x]);

	        sb.append(hexNumber.substring(hexNumber.length() - 2));
	    }
	    return sb.toString();
	}
	/**
	 * Encrypts the string's default-charset bytes with whatever transformation the provider picks
	 * for the bare name "AES", and returns the ciphertext as lowercase hex. decrypt can reverse it
	 * only with the same key bytes and the same transformation.
	 */
	public static String encrypt(String message) throws Exception{
	
	    final String SECRET_KEY = "YOUR_AES_KEY_16B";
	    // The key string's default-charset bytes become the AES key, so their byte length sets the
	    // key size.
	    SecretKeySpec skeySpec = new SecretKeySpec(SECRET_KEY.getBytes(), "AES");
	    Cipher cipher = Cipher.getInstance("AES");
	    cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	    byte[] encrypted = cipher.doFinal(message.getBytes());
	
	    return byteArrayToHex(encrypted);
	}
	/**
	 * Reverses encrypt: converts the hex back to bytes, decrypts with the same key, then builds a
	 * String in the default charset.
	 */
	public static String decrypt(String encrypted) throws Exception{
	
	    final String SECRET_KEY = "YOUR_AES_KEY_16B";
	    SecretKeySpec skeySpec = new SecretKeySpec(SECRET_KEY.getBytes(), "AES");
	    Cipher cipher = Cipher.getInstance("AES");
	    cipher.init(Cipher.DECRYPT_MODE, skeySpec);
	    byte[] original = cipher.doFinal(hexToByteArray(encrypted));
	
	    String originalString = new String(original);
	    return originalString;
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	////////////////////////        market selector dialog       ////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////
	private class SelectMarketMenu
    implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	    // adapter listing the markets shown in this dialog.
	    private AddMarketAdapter mAdapter;

	    /**
	     * Creates the market selection dialog.
	     */
	    public Dialog createDialog() {
	        // A fresh adapter is built for each dialog, so the listed market follows the
	        // protocol's update codes as they stand when the dialog is created.
	        mAdapter = new AddMarketAdapter(SPTSmartHomeMain.this);

	        AlertDialog.Builder builder = new AlertDialog.Builder(SPTSmartHomeMain.this);

	        builder.setTitle(getString(R.string.title_select_market));

	        // The menu object itself is the click listener, so a tap arrives in onClick with the
	        // row position, which indexes mAdapter.
	        builder.setAdapter(mAdapter, this);
	        builder.setInverseBackgroundForced(true);
	        
	        AlertDialog dialog = builder.create();

	        // A cancel, such as the back key, goes to onCancel, which removes the dialog just as a
	        // selection does.
	        dialog.setOnCancelListener(this);

	        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // swallow the menu key
                    return keyCode == KeyEvent.KEYCODE_MENU;
                }
			});
	        
	        return dialog;
	    }
	    
	    /**
	     * Shows the toast before trying to launch, then picks the route by the chosen item's
	     * marketType. Several cases try the store's own app and fall back to a web page when its
	     * package is not installed, and a missing handler is reported by toast. cleanup runs after
	     * the switch or the toast, so the next update tap rebuilds the dialog.
	     */
	    public void onClick(DialogInterface dialog, int which) 
	    {
		  		Toast.makeText(SPTSmartHomeMain.this, getResources().getString(R.string.toast_gomarket), Toast.LENGTH_SHORT).show();
		  		AddMarketAdapter.MarketItem item = (AddMarketAdapter.MarketItem) mAdapter.getItem(which);
		  		try{
	 				Uri uri;
		  			switch(item.marketType)
		  			{
		  			case SPT_AppConst.MARKET_ANDROID:
		  				// Uses the Amcd update code as the id in the details URI.
		  				uri = Uri.parse("market://details?id=" + sptProtocol.mUpdateAmcd);
		  				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		  				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  				startActivity(intent);
		  				break;
		  			case SPT_AppConst.MARKET_TSTORE:
                        PackageManager pm = getPackageManager();
        				if(pm != null)
        				{
        					Intent tstoreintent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
        					if (tstoreintent != null)
        					{
        						String strCmcd = sptProtocol.mUpdateCmcd;
        						// Replaces every "OA" with "00", so a code such as "OA0012"
        						// becomes "000012" and the command becomes
        						// "PRODUCT_VIEW/000012/1".
        						String strPid = strCmcd.replace("OA", "00");
        						String strGrade = "1";
        			            String strMsg = "PRODUCT_VIEW/" + strPid + "/" + strGrade;
        						
        			            tstoreintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			            tstoreintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        						tstoreintent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
        						tstoreintent.setAction("COLLAB_ACTION");
        						tstoreintent.putExtra("com.skt.skaf.COL.URI", strMsg.getBytes());
        						tstoreintent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
        						startActivity(tstoreintent);
        					}
        					else
        					{
            	 				Intent intent_temp = new Intent("android.intent.action.VIEW", Uri.parse("http://m.tstore.co.kr"));
            	 				intent_temp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	 				startActivity(intent_temp);
        					}
        				}
		  				break;
		  			case SPT_AppConst.MARKET_AU:
		  				// Uses the Cmcd update code as the id in this store's details URI.
		  				uri = Uri.parse("auonemkt://details?id=" + sptProtocol.mUpdateCmcd);
		  				Intent intent_au = new Intent(Intent.ACTION_VIEW, uri);
		  				intent_au.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  				startActivity(intent_au);
		  				break;
		  			case SPT_AppConst.MARKET_LENOVO:
        				PackageManager pm_lenovo = getPackageManager();
        				if(pm_lenovo != null){
        					if (pm_lenovo.getLaunchIntentForPackage("com.lenovo.leos.appstore") != null){
        						// This case and the two after it read the Lmcd1 code instead of
        						// Cmcd.
        						String pid = sptProtocol.mUpdateLmcd1;
        						uri = Uri.parse("leapp://ptn/appinfo.do?service=ptn&packagename=" + pid);
        						Intent intent_lenovo = new Intent(Intent.ACTION_VIEW, uri);
        						intent_lenovo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        						startActivity(intent_lenovo);
        					}
        					else	// UnkownAuthority
        					{
        						Intent intent_temp = new Intent("android.intent.action.VIEW", Uri.parse(""));
        						intent_temp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        						startActivity(intent_temp);
        					}
        				}
		  				break;
		  			case SPT_AppConst.MARKET_JSTORE:
		  				PackageManager pm_jstore = getPackageManager();
        				if(pm_jstore != null){
        					Intent jstoreintent = pm_jstore.getLaunchIntentForPackage("com.qiip.store");
        					if (jstoreintent != null)
        					{
        	                    String pid = sptProtocol.mUpdateLmcd1;
        	                    // Unlike the T store command, this one has no grade after the
        	                    // trailing slash: code "X1" gives "PRODUCT_VIEW/X1/".
        	                    String strMsg = "PRODUCT_VIEW/" + pid + "/";
        	                    jstoreintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	                    jstoreintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	                    jstoreintent.setClassName("com.qiip.store", "com.qiip.store.StoreApp");
        	                    jstoreintent.setAction("COLLAB_ACTION");
        	                    jstoreintent.putExtra("com.qiip.store.COL.URI", strMsg.getBytes());
        	                    jstoreintent.putExtra("com.qiip.store.COL.REQUESTER", "StoreApp");
        						startActivity(jstoreintent);
        					}
        					else
        					{
        						Intent intent_temp = new Intent("android.intent.action.VIEW", Uri.parse("http://m.qiip.jp"));
        						intent_temp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        						startActivity(intent_temp);
        					}
        				}
		  				break;
		  			case SPT_AppConst.MARKET_WHOOPY:
		  				PackageManager pm_whoopy = getPackageManager();
        				if(pm_whoopy != null){
        					Intent whoopyintent = pm_whoopy.getLaunchIntentForPackage("com.ep.store");
        					if (whoopyintent != null)
        					{
        	                    String pid = sptProtocol.mUpdateLmcd1;
        	                    // Same trailing-slash command as the preceding case, but sent with
        	                    // this store's own class name and extra keys.
        	                    String strMsg = "PRODUCT_VIEW/" + pid + "/";
        	                    whoopyintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	                    whoopyintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	                    whoopyintent.setClassName("com.ep.store", "com.ep.store.StoreApp");
        	                    whoopyintent.setAction("COLLAB_ACTION");
        	                    whoopyintent.putExtra("com.ep.store.COL.URI", strMsg.getBytes());
        	                    whoopyintent.putExtra("com.ep.store.COL.REQUESTER", "StoreApp");
        						startActivity(whoopyintent);
        					}
        					else
        					{
        						Intent intent_temp = new Intent("android.intent.action.VIEW", Uri.parse("http://m.whoopy.tw"));
        						intent_temp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        						startActivity(intent_temp);
        					}
        				}
		  				break;
		  			case SPT_AppConst.MARKET_SAMSUNGAPPS:
		  				// Builds the product-detail URI from the Cmcd code; the intent carries no
		  				// action, only data and flags.
		  				uri = Uri.parse("samsungapps://ProductDetail/" + sptProtocol.mUpdateCmcd);
		  				Intent samsungIntent = new Intent();
		  				samsungIntent.setData(uri);
		  				samsungIntent.addFlags(335544370);
		  				startActivity(samsungIntent);
		  				break;
		  			}
		  		}
		  		catch (ActivityNotFoundException e)
		  		{
		  			// The toast is labelled with the chosen item's market name, so it matches the
		  			// row the user tapped.
		  			Toast.makeText(SPTAgentGL.getInstance(), SPTAgentGL.getInstance().getString(R.string.toast_not_found_activity)+"("+item.marketName+")", Toast.LENGTH_LONG).show();
		  		}
		        // Clean up on dismiss
		        cleanup();
	    }

	    public void onCancel(DialogInterface dialog) {
	        // Clean up on cancel
	        cleanup();
	    }

	    /**
	     * Removing the dialog drops the activity's cached copy, so onCreateDialog builds a new
	     * SelectMarketMenu and adapter on the next showDialog.
	     */
	    private void cleanup() {
	    	try
	    	{
	    		SPTSmartHomeMain.this.removeDialog(SELECT_MARKET_DIALOG);
	    	}
	    	catch (IllegalArgumentException e)
	    	{
	    		// dialog was never shown; nothing to remove
	    	}
	    }
	}


	/**
	 * Adapter listing the market to open for the update.
	 * 
	 */
	private class AddMarketAdapter extends BaseAdapter {
	
		/**
		 * Used by getView to inflate rows from add_list_item.
		 */
		private final LayoutInflater mInflater;
	
		/**
		 * Holds zero or one item, since the constructor adds at most one market.
		 */
		private final ArrayList<MarketItem> mItems = new ArrayList<MarketItem>();
	
	    /**
	     * A Cmcd value other than "0" takes priority: the protocol's market character is mapped to
	     * a market id, and that market's row is added if the id has a case. Only when Cmcd is "0"
	     * does an Amcd other than "0" add the Android market row. With both codes "0", or with an
	     * unmatched market id, the list is empty and the dialog offers no choice.
	     */
	    public AddMarketAdapter(Context context) {
	
	        // init layout
	        mInflater = (LayoutInflater) context.getSystemService(
	                Context.LAYOUT_INFLATER_SERVICE);
	        Resources res = context.getResources();
	        
	        String tAmcd = sptProtocol.mUpdateAmcd;
	        String tCmcd = sptProtocol.mUpdateCmcd;
	        Log.d("","##### tAmcd:"+ tAmcd + ",sptProtocol.getMarketChar():"+sptProtocol.getMarketChar());
	        Log.d("","##### tCmcd:"+ tCmcd + ",sptProtocol.getMarketChar():"+sptProtocol.getMarketChar());
	        if(!tCmcd.equals("0"))
	        {
	        	char marketChar = sptProtocol.getMarketChar();
	        	int market = sptProtocol.getMarket(marketChar);
		        switch(market)
		        {
		        case SPT_AppConst.MARKET_AU:
		        	mItems.add(new MarketItem(res.getString(R.string.market_au), res.getDrawable(R.drawable.ic_market_au), market));
		        	break;
		        case SPT_AppConst.MARKET_TSTORE:
		            mItems.add(new MarketItem(res.getString(R.string.market_tstore), res.getDrawable(R.drawable.ic_market_tstore), market));
		        	break;
		        case SPT_AppConst.MARKET_JSTORE:
		            mItems.add(new MarketItem(res.getString(R.string.market_jstore), res.getDrawable(R.drawable.ic_market_jstore), market));
		        	break;
		        case SPT_AppConst.MARKET_WHOOPY:
		            mItems.add(new MarketItem(res.getString(R.string.market_whoopy), res.getDrawable(R.drawable.ic_market_whoopy), market));
		        	break;
		        case SPT_AppConst.MARKET_LENOVO:
		        	mItems.add(new MarketItem(res.getString(R.string.market_lenovo), res.getDrawable(R.drawable.ic_market_lenovo), market));
		        	break;
		        case SPT_AppConst.MARKET_SAMSUNGAPPS:
		            mItems.add(new MarketItem(res.getString(R.string.market_samsungapps), res.getDrawable(R.drawable.ic_market_samsungapps), market));
		        	break;
		        }
	        }
	        else if(!tAmcd.equals("0"))
	        {
	            mItems.add(new MarketItem(res.getString(R.string.market_google), res.getDrawable(R.drawable.ic_market_google), SPT_AppConst.MARKET_ANDROID));
	        }
	    }
	
	    /**
	     * Immutable row data: the label, its icon and the market id that onClick switches on.
	     */
	    public class MarketItem {
	        public final String marketName;
	        public final Drawable marketIcon;
	        public final int marketType;
	
	        public MarketItem(String marketName, Drawable marketIcon, int marketType) {
	            this.marketName = marketName;
	            this.marketIcon = marketIcon;
	            this.marketType = marketType;
	        }
	    }
	
	    public int getCount() {
	        return mItems.size();
	    }
	
	    public Object getItem(int position) {
	        return mItems.get(position);
	    }
	
	    /**
	     * The position doubles as the id, because the list never changes after construction.
	     */
	    public long getItemId(int position) {
	        return position;
	    }
	
	    /**
	     * Assumes the root of the inflated add_list_item layout is a TextView. The icon is drawn
	     * at its intrinsic size to the left of the label, and the item is stored as the view's
	     * tag.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	
	        // When convertView is not null, we can reuse it directly, there is no need
	        // to re-inflate it. We only inflate a new View when the convertView supplied
	        // by ListView is null.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.add_list_item, parent, false);
	        }
	
	        MarketItem item = (MarketItem) getItem(position);
	
	        // Populate the row.
	        ((TextView) convertView).setTag(item);
	        ((TextView) convertView).setText(item.marketName);
	        ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(
	                item.marketIcon, null, null, null);
	
	        return convertView;
	    }
	}
}
