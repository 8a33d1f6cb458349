/*
 * Stand-in for the ad SDK's AdManager, which can't be had here: only the member that the wallpaper
 * calls. It serves no ads, so there is nothing to mark test devices for.
 */
package com.admob.android.ads;

public class AdManager {
	public static void setTestDevices(String[] testDevices) {
	}
}
