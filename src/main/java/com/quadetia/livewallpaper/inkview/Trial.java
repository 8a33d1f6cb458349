package com.quadetia.livewallpaper.inkview;

/**
 * Build switch for trial features; false means the full version.
 */
public class Trial {
	//the flag of trial version
	public static final boolean TRIAL = false;
	
}
