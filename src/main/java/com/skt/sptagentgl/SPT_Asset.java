/*
 * Opens and probes asset files, either from the app's own package or, after ResFileOpenEx, from
 * another installed package, all through one shared AssetManager field. getInstance hands out a
 * lazily created static instance, and deinit drops it so that the next call builds a new one. Open
 * failures are printed and returned as a null stream. isFileExists returns 1 or 0, checking the
 * file system first and the asset listing second.
 */
package com.skt.sptagentgl;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("unused")
public class SPT_Asset extends ContextWrapper {
	private AssetManager mAsset;
	private static SPT_Asset sSingleton = null;

	public SPT_Asset(Context ctx) {
		super(ctx);
		mAsset = getAssets();
	}

	public void deinit() {
		if (sSingleton != null) {
			sSingleton = null;
		}
	}

	/**
	 * Later calls return the first instance and ignore their ctx argument.
	 */
	static SPT_Asset getInstance(Context ctx) {
		if (sSingleton == null) {
			sSingleton = new SPT_Asset(ctx);
		}
		return sSingleton;
	}

	public final InputStream ResFileOpen(String fileName) {
		InputStream stream = null;

		try {
			stream = mAsset.open(fileName, AssetManager.ACCESS_RANDOM);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return stream;
	}

	public final InputStream ResFileOpenEx(String fileName, String packageName) {
		InputStream stream = null;
		Context ctx = null;

		try {
			ctx = this.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY
							| Context.CONTEXT_INCLUDE_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ctx != null) {
			// Overwrites the shared mAsset, so later ResFileOpen and isFileExists calls read the
			// other package's assets, not this app's.
			mAsset = ctx.getAssets();
			try {
				stream = mAsset.open(fileName, AssetManager.ACCESS_RANDOM);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		return stream;
	}

	public final int ResGetFd(InputStream stream) {
		// The stream must come from one of this class's open methods; any other InputStream fails
		// the cast.
		AssetManager.AssetInputStream ais = (AssetManager.AssetInputStream) stream;

		// native asset handle of the stream
		return ais.getAssetInt();
	}

	public final void ResFileClose(InputStream stream) {
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final int isFileExists(String file_path) {
		File nfile = new File(file_path);
		int result;

		if (nfile == null || !nfile.exists()) {
			// Falls back to the asset tree: for "img/a.png" it lists "img" and looks for "a.png".
			// A path with no slash, or with only a leading one, returns 0 without any listing.
			int SlashIndex = file_path.lastIndexOf('/');
			result = 0;

			if (SlashIndex != -1 && SlashIndex != 0) {
				String dirpath = file_path.substring(0, SlashIndex);
				String filename = file_path.substring(SlashIndex + 1);

				try {
					String [] flists = mAsset.list(dirpath);
					for (String fname : flists) {
						if (fname.equals(filename)) {
							result = 1;
							break;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			result = 1;
		}

		return result;
	}
}
