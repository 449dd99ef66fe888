/*
 * Wraps a single SoundPool for up to four simultaneous streams on the system stream, shared as a
 * process-wide instance. getInstance builds that instance with the first context passed. loadSound
 * returns IDs that playSound and releaseSound take, and deinit releases the pool so that the next
 * getInstance builds a new one.
 */
package com.skt.sptagentgl;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class SPT_SoundEffect {
	private static SPT_SoundEffect sSingleton = null;

	private SoundPool mSoundPool = null;
	private Context mContext = null;
	
	SPT_SoundEffect(Context context)
	{
		mContext = context;
		mSoundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 0);
	}

	public void deinit()
	{
        if (sSingleton != null) {
        	sSingleton = null;
        	mSoundPool.release();
        }
    }


	static SPT_SoundEffect getInstance(Context context)
	{
        if (sSingleton == null) {
        	sSingleton = new SPT_SoundEffect(context);
        }
        return sSingleton;
    }

	
	// Paths starting with '*' are loaded from the assets
	public int loadSound(String Path)
	{
		// -1 means "not loaded"; playSound and releaseSound both ignore it.
		int Index = -1;
		
		if(Path.charAt(0) == '*'){
	        String assetPath = Path.replace("*/","");
	        if(assetPath.charAt(0) == '*')
	            assetPath = assetPath.replace("*","");
			
	    	try {
				AssetFileDescriptor afd = mContext.getAssets().openFd(assetPath);
				Index = mSoundPool.load(afd, 1);
			} catch (IOException e) { }
		}
		else {
			Index = mSoundPool.load(Path, 1);
		}

		return Index;
	}


	public void releaseSound(int Index)
	{
		if(-1 != Index) {
			mSoundPool.unload(Index);
		}
	}
	

	public void playSound(int Index)
	{
		if(-1 != Index) {
			mSoundPool.play(Index, (float)1.0, (float)1.0, 0, 0, (float)1.0);
		}
	}

}
