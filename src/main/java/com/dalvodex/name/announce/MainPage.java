/*
 * Shows the main layout, asks for the four permissions on every creation, and wires the two
 * buttons through one listener factory, each starting its screen from this activity.
 */
package com.dalvodex.name.announce;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Home screen with one button for each announcer screen.
 */
public class MainPage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// A target of 25 grants no dangerous permission at install, so they are asked for here.
		requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
				Manifest.permission.RECEIVE_SMS }, 0);
		// requestPermissions returns at once and the answers come later, so the buttons are wired
		// without waiting for them.
		findViewById(R.id.open_calls).setOnClickListener(opener(EnableCallActivity.class));
		findViewById(R.id.open_messages).setOnClickListener(opener(EnableSMSActivity.class));
	}

	/**
	 * The target class is final so the anonymous listener can capture it; each call gives a new
	 * listener.
	 */
	private View.OnClickListener opener(final Class<? extends Activity> screen) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainPage.this, screen));
			}
		};
	}
}
