/*
 * Application subclass that records itself in a static field from its constructor, so
 * getInstance() returns it from then on, and that creates its MonInfo there as well. onCreate()
 * copies the version string resource into SPT_AppConst.SPT_Version.
 */
package com.skt.sptagentgl;

import android.app.Application;

public class SPTApplication extends Application {
	private static SPTApplication sSingleton;
	private MonInfo monInfo;

	static {
		// the native engine; loaded before anything calls one of its natives
		System.loadLibrary("sptagentgl");
	}
	
	public SPTApplication() {
		sSingleton = this;
		createMonInfo();
	}
	
	public void createMonInfo() {
		monInfo = new MonInfo();
	}
	
	public static SPTApplication getInstance() {
		return sSingleton;
	}
	
	public void onCreate() {
		super.onCreate();
		SPT_AppConst.SPT_Version = this.getString(R.string.app_versionCode);
		OLog.i("ifsunsee", "AgentGL onCreate SPTApplication Start !!!");
	}
	
	public void onTerminate() {
		super.onTerminate();
		OLog.i("ifsunsee", "AgentGL onTerminate SPTApplication Stop !!!");
	}
	
	public MonInfo getMonInfo() {
		return monInfo;
	}
	
	public void setMonInfo(MonInfo monInfo) {
		this.monInfo = monInfo;
	}
}
