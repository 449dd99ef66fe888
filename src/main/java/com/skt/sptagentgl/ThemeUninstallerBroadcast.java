package com.skt.sptagentgl;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.IOException;

/**
 * Receives package removal of theme packages and restores a valid current theme.
 */
public class ThemeUninstallerBroadcast extends BroadcastReceiver {	
	
	Context mContext;
	
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		Uri data = intent.getData();
		String pkg = data.getSchemeSpecificPart();
		boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		
		if( replacing == false ) // package is removed
		{
			// Matches only package names that begin with the theme contents prefix; a shorter name
			// makes regionMatches return false.
			if ("com.phonedeco.themecontents".regionMatches(0, pkg, 0, "com.phonedeco.themecontents".length()))
			{
				// The theme id is the package name without its "theme_" prefix, e.g.
				// "com.phonedeco.themecontents.theme_abc" gives "abc".
				String themeID = pkg.replace("com.phonedeco.themecontents.theme_", "");
				
				sptDatabase = SPT_Database.getInstance(context);
				// Database and file work runs on a worker thread, not on the receiver's thread.
				new Thread( new Runnable()
				{
		    		public void run()
		 	   		{ 	
		    			deleteCurrentThemeAndReplace(themeID); 
		 	   		} 
				}).start(); 
				
			}
		}
	}	
	
	SPT_Database sptDatabase;

	/**
	 * Removes the uninstalled theme from the database and, if it was the current theme,
	 * applies the first remaining downloaded theme.
	 * @param themeID id of the removed theme
	 * @return always true
	 */
	public boolean deleteCurrentThemeAndReplace(String themeID) {
		sptDatabase.Begin();		
		boolean wallpaper_applied = false;
		//if wallpaper is applied by theme, then we clear(delete) it
		String wallpaper = sptDatabase.getCurrentThemeFile("Wallpaper");

		// The wallpaper counts as the removed theme's when its stored file path contains the theme
		// id.
		if( wallpaper.indexOf(themeID) != -1)
			wallpaper_applied = true;
			
		if (sptDatabase.getCurrentThemeID().equals(themeID)) {	// uninstalled theme is current theme
			sptDatabase.deleteCurrentTheme();
			sptDatabase.deleteTheme(themeID);
			
			String themelistStr =  sptDatabase.getThemeList(1);
			String[]  themelist = themelistStr.split("\t");
			// split on an empty list still gives one empty element, so index 0 always exists and
			// the empty check marks "no other themes".
			if (themelist[0] != null && !themelist[0].equals(""))	// there are other downloaded themes
			{
				sptDatabase.setTheme(themelist[0]);
				//wakeup screen
				SPTAgentGL agent = SPTAgentGL.getInstance();				
				if (agent!= null)
					agent.appendSignal(SPT_AppConst.SIGNAL_AGENT_THEME_APPLIED);
				wallpaper_applied = false; //set theme 했으니 월페이퍼 삭제는 불필요하다.
			}
		} else {
			sptDatabase.deleteCurrentThemePartial(themeID);	// just delete it
			sptDatabase.deleteTheme(themeID);
			//wakeup screen
			SPTAgentGL agent= SPTAgentGL.getInstance();				
			if (agent!= null)
				agent.appendSignal(SPT_AppConst.SIGNAL_AGENT_THEME_APPLIED);
		}

		// File deletion and any wallpaper reset run on their own thread, so Commit does not wait
		// for them.
		new Thread(new DeleteThemeFilesRunnable(themeID, wallpaper_applied)).start();
		sptDatabase.Commit();
		sptDatabase.Begin();
		
		return true;
	}

	/**
	 * Deletes the removed theme's files and, when its wallpaper was still in use with no
	 * replacement theme, sets the bundled intro_bg image as wallpaper.
	 */
	class DeleteThemeFilesRunnable implements Runnable {
		String themeID;
		boolean clearWallpaper;

		public DeleteThemeFilesRunnable(String id, boolean clearWallpaper) {
			themeID = id;
			this.clearWallpaper = clearWallpaper;
		}

		public void run() {
			
			if(clearWallpaper) {
				//다시 설정할 월페이퍼가 없기 때문에 default wallpaper로 수정해야함.
				WallpaperManager wallpaperManager = (WallpaperManager) mContext.getSystemService(Context.WALLPAPER_SERVICE);				
		    	BitmapDrawable background = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.intro_bg);
				try {
					wallpaperManager.setBitmap(background.getBitmap());
				} catch (IOException e){
					e.printStackTrace();
				}
			}
				
			sptDatabase.deleteThemeFiles(themeID);
		}
	}
}
