/*
 * Every logging method has an empty body, so calls made anywhere, with or without format
 * arguments, print nothing; none of the flags or the tag is read by these methods.
 */
package com.skt.sptagentgl;

final class OLog {
	public static final boolean USE_LOGV = true;
	public static final boolean USE_LOGD = true;
	public static final boolean USE_LOGI = true;
	public static final boolean USE_LOGW = true;
	public static final boolean USE_LOGE = true;
	public static final boolean USE_LOGA = false;
	public static final String mTag = "ifsunsee";
	
	static void a(String tag, String message, Object... args) {
	}

	static void v(String tag, String message, Object... args) {
	}

	static void d(String tag, String message, Object... args) {
	}

	static void i(String tag, String message, Object... args) {
	}

	static void w(String tag, String message, Object... args) {
	}

	static void e(String tag, String message, Object... args) {
	}
}
