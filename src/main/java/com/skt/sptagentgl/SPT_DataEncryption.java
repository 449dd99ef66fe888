/*
 * Converts the files of one directory between .mfx and .mfe names by XOR-ing their bytes with the
 * device's line number, which is read once when the object is built. XOR with the same key undoes
 * itself, so both modes run the same byte step. They differ only in which names they pick and
 * which extension they write.
 */
package com.skt.sptagentgl;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class SPT_DataEncryption {
	
	private Context mContext;
	private String phoneNumber;
	
	public SPT_DataEncryption(Context context) {
		mContext = context;
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		phoneNumber = telephonyManager.getLine1Number();
	}
	
	/**
	 * Returns 1 when every matching file was converted. Returns -1 when there is no number or at
	 * the first failure; files handled before a failure stay converted and their sources stay
	 * deleted.
	 */
	public int Encryption(final int mode, String rootPath) {

		// The key is the line number; a device that reports none has no key to convert with.
		if (phoneNumber == null || phoneNumber.length() == 0) {
			return -1;
		}
		int BLOCKSIZE = 1024;
		int KEYSIZE = phoneNumber.length();
		char[] key = phoneNumber.toCharArray();
		
		File rootFile = new File(rootPath);
		// Mode 1 accepts names ending in mfx; any other mode accepts names ending in .mfe. list
		// returns null when rootPath is not a readable directory, and the loop treats that as no
		// files.
		String[] files = rootFile.list(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				boolean isOK = false;
				if (mode == 1) {
					if (filename.endsWith("mfx")) {
						isOK = true;
					} else {
						isOK = false;
					}				
				} else {
					if (filename.endsWith(".mfe")) {
						isOK = true;
					} else {
						isOK = false;
					}
				}
			    return isOK;
			}
		});
		
		for (int i = 0; files != null && i < files.length; i++) {
			String fileName = rootPath + "/" + files[i];
			File readFile = new File(fileName);
			
			// find the position after the last '.' to strip the extension
			int pos = 0;
			int start = 0;
			// Leaves start one past the last dot. For "a.b.mfx", the dots at 1 and 3 give start 4,
			// and the substring below keeps "a.b".
			while ((pos = files[i].indexOf(".", start)) != -1) {
				start = pos+1;
			}
			String newFileName = rootPath + "/" + files[i].substring(0,start-1);
			if (mode == 1) {
				newFileName = newFileName + ".mfe";
			} else {
				newFileName = newFileName + ".mfx";
			}
			FileInputStream fileInputStream = null;
			BufferedInputStream bufferedInputStream = null;
			FileOutputStream fileOutputStream = null;
			BufferedOutputStream bufferedOutputStream = null;
			try {
				fileInputStream = new FileInputStream(readFile);
				fileOutputStream = new FileOutputStream(newFileName);
	
				bufferedInputStream = new BufferedInputStream(
						fileInputStream);
				bufferedOutputStream = new BufferedOutputStream(
						fileOutputStream);

				byte[] buffer = new byte[BLOCKSIZE];
				int length;
				while ((length = fileInputStream.read(buffer, 0, BLOCKSIZE)) != -1) {
					// The key index restarts at 0 for every 1024-byte block, so with an 11-digit
					// number byte 1024 of the file uses key[0]. Both directions restart the same
					// way, so the XOR still cancels.
					for (int ii=0; ii<BLOCKSIZE; ii++) {
						buffer[ii] = (byte)(buffer[ii] ^ (byte) (key[ii % KEYSIZE]));
					}
					fileOutputStream.write(buffer, 0, length);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			} finally {
				// A failed close returns -1 before the delete, so that source file is kept.
				try {
					if (fileOutputStream != null) fileOutputStream.close();
					if (fileInputStream != null) fileInputStream.close();
					if (bufferedInputStream != null) bufferedInputStream.close();
					if (bufferedOutputStream != null) bufferedOutputStream.close();
				} catch (IOException e2) {
					return -1;
				}
			}
			// The source goes only once its converted copy is written and closed.
			readFile.delete();
		}
		return 1;
	}
}
