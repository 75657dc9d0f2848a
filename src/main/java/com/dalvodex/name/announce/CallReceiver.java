/*
 * A ringing state that carries a number, with the flag on, starts CallerIdentityService with that
 * number; every other state stops it, so the service is stopped as soon as the call leaves the
 * ringing state.
 */
package com.dalvodex.name.announce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

/**
 * Starts CallerIdentityService when a call rings and call announcements are on, and stops it once
 * the call is answered or ends.
 */
public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		// One explicit intent serves both branches, since stopService finds the service by its
		// component and ignores extras.
		Intent service = new Intent(context, CallerIdentityService.class);
		// "callerId" is saved by EnableCallActivity, whose toggle shows on when nothing is saved.
		// With READ_CALL_LOG a ringing call is broadcast twice, once without the number: that one
		// starts nothing.
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			if (intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
					&& PreferenceManager.getDefaultSharedPreferences(context).getBoolean("callerId", true)) {
				service.putExtra("number", intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
				context.startService(service);
			}
		} else {
			// A broadcast without EXTRA_STATE also lands here; stopping a service that is not
			// running does nothing.
			context.stopService(service);
		}
	}
}
