/*
 * Screen with one toggle that turns caller-name announcing on or off and stores the choice in the
 * default shared preferences. onCreate starts StartApp and AdMob interstitial ads, then restores
 * the toggle from "KEY", which is on when unset. Each change writes "KEY" and "callerId" and swaps
 * the background of the status text. The back key opens MainPage before the default back handling.
 */
package com.dalvodex.name.announce;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class EnableCallActivity extends Activity {
	TextView tv;
	SharedPreferences prefs;

	SharedPreferences pref;
	ToggleButton Caller;
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
		setContentView(R.layout.enablecall);
		startAppAd.showAd();
		startAppAd.loadAd();
		interstitial = new InterstitialAd(this);

		interstitial.setAdUnitId(AD_UNIT_ID);

		AdRequest adRequest = new AdRequest.Builder().build();

		// loadAd returns before the ad is ready, so the listener shows it as soon as loading
		// finishes.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				displayInterstitial();
			}
		});
		interstitial.loadAd(adRequest);


		tv = (TextView) findViewById(R.id.onoff);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Activity and application context share one default preference file, so pref and prefs
		// read and write the same values.
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		Caller = (ToggleButton) findViewById(R.id.toggleButton_callannouncer);
		// An unset key gives true, so a fresh install shows the toggle on, although "callerId" is
		// written only once the user flips it.
		Caller.setChecked(prefs.getBoolean("KEY", true));
		Caller.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Stores the toggle's own state; "callerId" below is a separate flag that this
				// class only writes.
				prefs.edit().putBoolean("KEY", isChecked).commit();
				if (isChecked == true) {
					// The background is set only on change, so on opening the screen the text
					// keeps its layout background.
					tv.setBackgroundResource(R.drawable.page3_onalert);
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("callerId", true);
					edit.commit();
				} else {
					tv.setBackgroundResource(R.drawable.page3_offalert);
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("callerId", false);
					edit.commit();
				}

			}
		});
	}

	// Begin Google Ad
	/** The interstitial. */
	private InterstitialAd interstitial;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	public void displayInterstitial() {
		// show() needs a loaded ad, so an ad still loading is skipped here.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	// End Google Ad

	public void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent i = new Intent(getApplicationContext(), MainPage.class);
			// Default handling still runs afterwards, so this screen closes once MainPage opens.
			startActivity(i);
		}

		return super.onKeyDown(keyCode, event);
	}

}
