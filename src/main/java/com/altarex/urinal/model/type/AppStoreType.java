/*
 * Lists where the app is installed from; hasIapImplemented is true only for Google Play and the
 * desktop install.
 */
package com.altarex.urinal.model.type;

public enum AppStoreType {
	
	ANDROID_LOCALLY_INSTALLED_APK(false),
	ANDROID_STORE_GOOGLE_PLAY(true), 
	ANDROID_STORE_AMAZON(false),
	IOS_APPLE(false), 
	IOS_LOCALLY_INSTALLED(false),
	DESKTOP_LOCALLY_INSTALLED(true),;
	
	public final boolean hasIapImplemented;
	private AppStoreType (boolean hasIapImplemented) {
		this.hasIapImplemented = hasIapImplemented;
	}
	
}
