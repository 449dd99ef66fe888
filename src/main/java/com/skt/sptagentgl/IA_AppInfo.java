/*
 * Field holder for one app's identity and icon data, constructed only within its package.
 */
package com.skt.sptagentgl;

import java.nio.ByteBuffer;

public class IA_AppInfo {

	public String packageName;
	public String activityName;
	public String appName;
	public String appKey;
	public String appIcon;
	public ByteBuffer byteBuf;

	IA_AppInfo() {}
	
}
