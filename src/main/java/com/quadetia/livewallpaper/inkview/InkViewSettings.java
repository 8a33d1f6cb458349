package com.quadetia.livewallpaper.inkview;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen that the wallpaper picker opens: it keeps the preferences under "InkView",
 * where the engine listens for them.
 */
public class InkViewSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("InkView");
		addPreferencesFromResource(R.xml.settings);
	}
}
