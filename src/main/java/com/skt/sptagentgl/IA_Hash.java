/*
 * Turns text into the 32-character lowercase hex MD5 of its UTF-8 bytes. The ResolveInfo and name
 * forms both reduce to "package/activity" before hashing; for example, activity p.Main in package
 * p hashes "p/p.Main".
 */
package com.skt.sptagentgl;

import java.security.MessageDigest;

import android.content.pm.ResolveInfo;

/**
 * MD5 keys of apps and files. An activity's key is the same whether it is made from its
 * ResolveInfo or from its class and package names: both forms meet in the DB and the prefs.
 */
public class IA_Hash {
	public static String md5(ResolveInfo info) {
		return md5(info.activityInfo.name, info.activityInfo.packageName);
	}

	public static String md5(String activityName, String packageName) {
		return md5(packageName + "/" + activityName);
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure yields null rather than a key, so callers get null instead of an
			// exception.
			return null;
		}
	}
}
