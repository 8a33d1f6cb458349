/*
 * Shows the about screen with two buttons: one opens the web address read from the string
 * resources in whatever app handles viewing it, and the other closes the screen.
 */
package com.quadetia.livewallpaper.inkview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class About extends Activity implements View.OnClickListener {
    Button _webSiteButton;
    Button _exitButton;
    String _webSite;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		_webSiteButton = findViewById(R.id.WebSiteButton);
		_exitButton = findViewById(R.id.ExitButton);
		_webSite = getResources().getString(R.string.web_site);
		
		// The activity is the one listener for both buttons, so onClick tells them apart by
		// comparing the clicked view with each stored button.
		_webSiteButton.setOnClickListener(this);
		_exitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if ( v == _webSiteButton ) {
			Intent myIntent = new Intent(
					Intent.ACTION_VIEW, Uri.parse(_webSite));
			startActivity(myIntent);
		}
		if ( v == _exitButton ) {
			finish();
		}
	}

}
