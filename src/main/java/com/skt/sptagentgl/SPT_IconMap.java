/*
 * Holds a fixed lookup table that pairs a launcher activity, given as a package name and a full
 * class name, with a generic icon type string. The rows are grouped by kind: clock, browser,
 * calculator, camera, contacts, dialer, email, gallery, messaging, music, settings and DMB. The
 * table is built once, when the class is initialized, through the package-private three-argument
 * constructor. getIconMap hands out that same array to every caller. Each type string is itself
 * written as an Android-style package name, such as "com.android.camera". Several activities
 * therefore share one type, and code that reads the table can group them under one icon.
 */
package com.skt.sptagentgl;

/**
 * Each instance is one row of the table, and the class also owns the static table itself. The
 * three fields are package-private and have no getters, so only code in com.skt.sptagentgl can
 * read a row's package, class or type.
 */
public class SPT_IconMap {
	/**
	 * Public no-argument constructor that assigns nothing, so all three fields stay null. No row
	 * in the static table is made this way; every row there goes through the three-argument
	 * constructor.
	 */
	public SPT_IconMap(){
		
	}
	/**
	 * Package-private, so rows are created only from this package, in practice for the static
	 * table below. Values are stored as given, with no null or format check. The parameter order
	 * is package, class, type, and every table row follows it, so a swapped argument would give a
	 * wrong row with no error. iconType is a String like the other two.
	 */
	SPT_IconMap(String packageName, String className, String iconType) {
		// The package is stored alone, with no class attached. A match on package only would be
		// ambiguous, because one package can map to different types. For example,
		// "com.android.contacts" with PeopleActivity maps to "com.android.contacts.address", but
		// with DialtactsActivity it maps to "com.android.contacts.caller".
		mPackageName = packageName;
		// The class is stored as a full name, not as a suffix of the package. The table relies on
		// this, because some class names do not begin with their row's package. For example,
		// "com.android.camera.Camera" and "com.android.deskclock.DeskClock" each appear in a row
		// whose package is a different string. Rebuilding the class from the package would
		// therefore miss those rows.
		mClassName = className;
		// The type is the value a lookup returns. Many rows carry the same string, for example
		// every row in the clock group stores "com.android.alarmclock". This lets many vendor
		// activities resolve to one generic icon.
		mIconType = iconType;
	}
	
	
	/**
	 * Generic icon type for this row. It is shared across rows, so it is not unique. It names a
	 * category rather than the activity itself, and it can differ from the row's own package, as
	 * in the calculator rows that all carry "com.android.calculator2".
	 */
	String mIconType;
	/**
	 * Package name of the launcher activity. It is not a unique key in the table:
	 * "com.android.camera" appears in three rows (ArcCamera, CameraEntry, CameraLoading), all of
	 * type "com.android.camera". Because of this, a package together with its class is what picks
	 * out a row.
	 */
	String mPackageName;
	/**
	 * Fully qualified activity class name. It must be compared as the whole string along with the
	 * package, since the same class string can appear under more than one package, as
	 * "com.android.music.MusicBrowserActivity" does.
	 */
	String mClassName;
	
	
	/**
	 * Returns the static array itself; the method makes no copy. The final modifier on the field
	 * fixes only the reference, so a caller that stores into an element of the returned array
	 * changes the table that every later caller sees. The order of the returned rows is the order
	 * in which they are written in the initializer below.
	 */
	public static SPT_IconMap[] getIconMap(){
		// The array is already filled by the static initializer at class load, so this method
		// never returns null or an empty array. No lazy set-up happens here.
		return iconMap;
	}
	
	// Maps launcher activities (package, class) to a generic icon type
	static final SPT_IconMap[] iconMap = {
		
        // alarmclock ===========================================================
        new SPT_IconMap("com.sec.android.app.clockpackage","com.sec.android.app.clockpackage.ClockPackage", "com.android.alarmclock"),
        new SPT_IconMap("com.android.alarmclock", "com.android.alarmclock.AlarmClock", "com.android.alarmclock"),
        new SPT_IconMap("com.android.deskclock", "com.android.deskclock.DeskClock", "com.android.alarmclock"),
        new SPT_IconMap("com.google.android.deskclock", "com.android.deskclock.DeskClock", "com.android.alarmclock"),
        new SPT_IconMap("com.pantech.app.clock", "com.pantech.app.clock.launcher.ClockManager", "com.android.alarmclock"),
        new SPT_IconMap("jp.co.sharp.android.timerapps", "jp.co.sharp.android.timerapps.TimerAppsActivity", "com.android.alarmclock"),
    
        new SPT_IconMap("com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock", "com.android.alarmclock"),
        
        new SPT_IconMap("com.lge.clock", "com.lge.clock.Clock", "com.android.alarmclock"),
        
		new SPT_IconMap("com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl", "com.android.alarmclock"),
		
	 	new SPT_IconMap("com.android.clock", "com.android.clock.Clock", "com.android.alarmclock"),
	 	
	 	// Internet browser ===========================================================

		new SPT_IconMap("com.android.browser", "com.android.browser.BrowserActivity", "com.android.browser"), 
        // Calculator ===========================================================
        new SPT_IconMap("com.sec.android.app.calculator", "com.sec.android.app.calculator.Calculator", "com.android.calculator2"),

        new SPT_IconMap("com.android.calculator2", "com.android.calculator2.Calculator", "com.android.calculator2"),
        new SPT_IconMap("com.pantech.app.skyengcalculator", "com.pantech.app.skyengcalculator.SkyEngCalculator", "com.android.calculator2"),
        
        new SPT_IconMap("jp.co.sharp.android.calc", "jp.co.sharp.android.calc.CalculatorActivity", "com.android.calculator2"),
        new SPT_IconMap("com.sec.android.app.popupcalculator", "com.sec.android.app.popupcalculator.Calculator", "com.android.calculator2"),
	        
	        // camera ===========================================================

        new SPT_IconMap("com.sec.android.app.camera", "com.sec.android.app.camera.Camera", "com.android.camera"),
        new SPT_IconMap("com.google.android.camera", "com.android.camera.Camera", "com.android.camera"),
        new SPT_IconMap("com.pantech.app.camera", "com.pantech.app.camera.Camera", "com.android.camera"),
        new SPT_IconMap("com.pantech.app.camera_ef12", "com.pantech.app.camera_ef12.Camera", "com.android.camera"),
        new SPT_IconMap("com.pantech.app.skycamera", "com.pantech.app.skycamera.Camera", "com.android.camera"),
        new SPT_IconMap("jp.co.sharp.android.camera", "jp.co.sharp.android.camera.stillimagecamera.Camera", "com.android.camera"),
        
        // motorola
        new SPT_IconMap("com.motorola.Camera", "com.motorola.Camera.Camera", "com.android.camera"),
        
        new SPT_IconMap("com.android.camera", "com.android.camera.ArcCamera", "com.android.camera"),
        new SPT_IconMap("com.android.camera", "com.android.camera.CameraEntry", "com.android.camera"),
       
        
        new SPT_IconMap("com.android.camera", "com.android.camera.CameraLoading", "com.android.camera"),
        new SPT_IconMap("com.lge.camera", "com.lge.camera.CamLoading", "com.android.camera"),
        new SPT_IconMap("com.pantech.app.camera_ef10", "com.pantech.app.camera_ef10.Camera", "com.android.camera"),
        new SPT_IconMap("com.sonyericsson.android.camera", "com.sonyericsson.android.camera.CameraActivity", "com.android.camera"),
        new SPT_IconMap("com.panasonic.mobile.camera.aries", "com.panasonic.mobile.camera.aries.PanaCamera", "com.android.camera"),
          
		
		// Phonebook ===========================================================

        new SPT_IconMap("com.android.contacts", "com.sec.android.app.contacts.PhoneBookTopMenuActivity", "com.android.contacts.address"),
        new SPT_IconMap("com.android.contacts", "com.android.contacts.DialtactsContactsEntryActivity", "com.android.contacts.address"),
        new SPT_IconMap("com.android.contacts", "com.sec.android.app.contacts.ContactsEntryActivity", "com.android.contacts.address"),
        
        new SPT_IconMap("jp.co.sharp.android.addressbook.app", "jp.co.sharp.android.addressbook.app.ContactsListActivity", "com.android.contacts.address"),
        
        new SPT_IconMap("com.motorola.blur.contacts", "com.motorola.blur.contacts.ViewIdentitiesFacetActivity", "com.android.contacts.address"),
        
        new SPT_IconMap("com.android.htccontacts", "com.android.htccontacts.BrowseLayerCarouselActivity", "com.android.contacts.address"),
        new SPT_IconMap("com.android.htccontacts", "com.android.htccontacts.ContactsTabActivity", "com.android.contacts.address"),
        new SPT_IconMap("com.sonyericsson.android.socialphonebook", "com.sonyericsson.android.socialphonebook.SocialPhonebookActivity", "com.android.contacts.address"),
        new SPT_IconMap("com.panasonic.mobile.contacts", "com.panasonic.mobile.contacts.DialtactsContactsEntryActivity", "com.android.contacts.address"),
        
        new SPT_IconMap("com.sonyericsson.android.socialphonebook", "com.sonyericsson.android.socialphonebook.LaunchActivity", "com.android.contacts.address"),
        
        new SPT_IconMap("com.android.contacts", "com.android.contacts.activities.PeopleActivity", "com.android.contacts.address"),
        
        
        
        // dialer ===========================================================

        new SPT_IconMap("com.sec.android.app.dialertab", "com.sec.android.app.dialertab.DialerTabActivity", "com.android.contacts.caller"),
        new SPT_IconMap("com.sec.android.app.dialertop", "com.sec.android.app.dialertop.TwelveKeyDialer", "com.android.contacts.caller"),
        
        
        new SPT_IconMap("com.android.contacts.caller", "com.android.htcdialer.Dialer", "com.android.contacts.caller"),
        new SPT_IconMap("com.android.contacts.caller", "com.android.phone.DialtactsContactsEntryActivity", "com.android.contacts.caller"),
        new SPT_IconMap("com.android.contacts.caller", "com.android.contacts.DialtactsActivity", "com.android.contacts.caller"),
        new SPT_IconMap("com.android.contacts", "com.sec.android.app.contacts.DialerEntryActivity", "com.android.contacts.caller"),
        new SPT_IconMap("com.android.contacts", "com.android.contacts.DialtactsActivity", "com.android.contacts.caller"),
        new SPT_IconMap("com.android.htcdialer", "com.android.htcdialer.Dialer", "com.android.contacts.caller"),
        new SPT_IconMap("com.motorola.dialer", "com.motorola.dialer.DialtactsContactsEntryActivity", "com.android.contacts.caller"),
        new SPT_IconMap("com.sonyericsson.android.socialphonebook", "com.sonyericsson.android.socialphonebook.DialerEntryActivity", "com.android.contacts.caller"),
        new SPT_IconMap("com.panasonic.mobile.contacts", "com.panasonic.mobile.contacts.DialtactsActivity", "com.android.contacts.caller"),
        new SPT_IconMap("com.android.contacts", "com.android.contacts.activities.DialtactsActivity", "com.android.contacts.caller"),
        
        // email ===========================================================

        new SPT_IconMap("com.android.email", "com.android.email.activity.Welcome", "com.android.email"),
        new SPT_IconMap("com.android.mails", "com.android.mails.activity.Welcome", "com.android.email"),
        
        new SPT_IconMap("com.motorola.blur.email", "com.motorola.blur.email.mailbox.MailListActivity", "com.android.email"),
        
        // lge
        new SPT_IconMap("com.lge.email", "com.lge.email.activity.ActEmailStarter", "com.android.email"),        
        new SPT_IconMap("com.lge.email", "com.lge.email.activity.AccountList", "com.android.email"),
                
        // htc
        new SPT_IconMap("com.htc.android.mail", "com.htc.android.mail.MailListTab", "com.android.email"),
        
        // google
        new SPT_IconMap("com.google.android.email", "com.android.email.activity.Welcome", "com.android.email"),
        
        // photo ===========================================================

        new SPT_IconMap("com.cooliris.media", "com.cooliris.media.Gallery", "com.android.gallery"),
        new SPT_IconMap("com.motorola.gallery", "com.motorola.gallery.TopScreen", "com.android.gallery"),
        //htc
        new SPT_IconMap("com.htc.album", "com.htc.album.AlbumMain.ActivityMainCarousel", "com.android.gallery"),
        new SPT_IconMap("com.htc.album", "com.htc.album.AlbumTabSwitchActivity", "com.android.gallery"),
        
        new SPT_IconMap("com.google.android.gallery3d", "com.cooliris.media.Gallery", "com.android.gallery"),
        //sony
        new SPT_IconMap("com.sonyericsson.gallery", "com.sonyericsson.gallery.Gallery", "com.android.gallery"),
        new SPT_IconMap("com.panasonic.mobile.gallery.garnet", "com.panasonic.mobile.gallery.garnet.PanaGallery", "com.android.gallery"),
        		
		new SPT_IconMap("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery", "com.android.gallery"),  
		
		// Message ===========================================================

		new SPT_IconMap("com.sec.mms", "com.sec.mms.Mms", "com.android.mms"),
		new SPT_IconMap("com.sec.android.mms.kor", "com.sec.android.mms.kor.ui.list.ListFragmentActivity", "com.android.mms"),
		new SPT_IconMap("com.pantech.app.mms.skt", "com.pantech.app.mms.skt.ui.XnewmessageBox", "com.android.mms"),
		new SPT_IconMap("com.pantech.app.mms.skt", "com.pantech.app.mms.skt.ui.MMSTopMenu", "com.android.mms"),
		new SPT_IconMap("com.pantech.app.mms", "com.pantech.app.mms.ui.EntryActivity", "com.android.mms"),
		new SPT_IconMap("com.android.mms", "com.android.mms.ui.ConversationList", "com.android.mms"),
		new SPT_IconMap("com.android.mms", "com.android.mms.ui.MessageTabActivity", "com.android.mms"),

		new SPT_IconMap("jp.co.sharp.android.messaging", "jp.co.sharp.android.messaging.box.activity.Inbox", "com.android.mms"),
		
		new SPT_IconMap("com.pantech.app.cmail", "com.pantech.app.cmail.ui.ConversationList", "com.android.mms"),
		
		new SPT_IconMap("com.motorola.blur.conversations", "com.motorola.blur.conversations.ui.ConversationList", "com.android.mms"),
		//lge
		new SPT_IconMap("com.btb.ums", "com.btb.ums.lg.ui.messageList.MessageBoxActivity", "com.android.mms"),
		new SPT_IconMap("com.btb.ums", "com.btb.ums.lg.ui.msgbox.MessageBoxActivity", "com.android.mms"),
		new SPT_IconMap("com.android.mms", "com.android.mms.ui.ConversationComposer", "com.android.mms"),
		
		// sony
		new SPT_IconMap("com.sonyericsson.conversations", "com.sonyericsson.conversations.ui.ConversationListActivity", "com.android.mms"),
		new SPT_IconMap("com.lge.message", "com.lge.message.ui.ConversationList", "com.android.mms"),
	
		
		// Music ===========================================================

		new SPT_IconMap("com.android.music", "com.android.music.list.activity.MpMainTabActivity", "com.android.music"),
		new SPT_IconMap("com.android.music", "com.android.music.MusicBrowserActivity", "com.android.music"),
		
		new SPT_IconMap("com.google.android.music", "com.android.music.MusicBrowserActivity", "com.android.music"),
		new SPT_IconMap("com.google.android.music", "com.android.music.activitymanagement.TopLevelActivity", "com.android.music"),
		new SPT_IconMap("com.pantech.app.music.skt", "com.pantech.app.music.skt.library.MusicLibraryList", "com.android.music"),
		new SPT_IconMap("com.pantech.app.music.skt", "com.pantech.app.music.skt.request.GateActivity", "com.android.music"),
		new SPT_IconMap("com.pantech.app.music", "com.pantech.app.music.library.MusicLibraryTabHost", "com.android.music"),
		
		new SPT_IconMap("com.sec.android.app.music", "com.sec.android.app.music.player.activity.MusicPlayer", "com.android.music"),

		//htc
		new SPT_IconMap("com.htc.music", "com.htc.music.HtcMusic", "com.android.music"),
		
		new SPT_IconMap("com.lenovo.leos.lephone.music", "com.lenovo.leos.lephone.music.MusicMainActivity", "com.android.music"),
		
		//sony
		new SPT_IconMap("com.sonyericsson.music", "com.sonyericsson.music.PlayerActivity", "com.android.music"),

		new SPT_IconMap("com.sec.android.app.music", "com.sec.android.app.music.MusicBrowserTabActivity", "com.android.music"),
		new SPT_IconMap("com.sec.android.app.music", "com.sec.android.app.music.MusicActionTabActivity", "com.android.music"),
		
		// Settings ===========================================================

		new SPT_IconMap("com.android.settings", "com.android.settings.Settings", "com.android.settings"),
		
		new SPT_IconMap("com.android.settings", "com.android.settings.framework.activity.HtcSettings", "com.android.settings"),
		new SPT_IconMap("com.pantech.app.skysettings", "com.pantech.app.skysettings.SKYSettings", "com.android.settings"),
		
		
		
		// DMB ===========================================================

		new SPT_IconMap("com.sec.android.app.dmb", "com.sec.android.app.dmb.activity.DMBFullScreenView", "com.android.dmb"),
		// lge
		new SPT_IconMap("com.lge.tdmb", "com.lge.tdmb.TdmbStartActivity", "com.android.dmb"),
		
		new SPT_IconMap("com.pantech.app.tdmb", "com.pantech.app.tdmb.DMBPlayer", "com.android.dmb"),
		new SPT_IconMap("com.pantech.app.tdmb", "com.pantech.app.tdmb.DMBPlayer_Main", "com.android.dmb"),
		new SPT_IconMap("com.pantech.app.tdmb_sp33.kt", "com.pantech.app.tdmb_sp33.kt.DMBPlayer_Main", "com.android.dmb"),
		new SPT_IconMap("com.sec.android.app.dmb", "com.sec.android.app.dmb.activity.DMBFullScreenView", "com.android.dmb"),
	};
}
