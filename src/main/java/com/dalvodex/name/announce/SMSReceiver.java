/*
 * Turns an SMS-received broadcast into one start of MSGService: the bodies of all parts are joined
 * in order into the "message" extra, and the first part's sender goes into "number".
 */
package com.dalvodex.name.announce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Starts MSGService for each incoming message while message announcements are on.
 */
public class SMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// "message" is saved by EnableSMSActivity, whose toggle shows on when nothing is saved.
		if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("message", true)) {
			return;
		}
		// The parts are decoded from the intent's "pdus" extra in the format its "format" extra
		// names; a long message arrives as several parts.
		SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		StringBuilder text = new StringBuilder();
		for (SmsMessage part : parts) {
			text.append(part.getMessageBody());
		}
		Intent service = new Intent(context, MSGService.class);
		service.putExtra("number", parts[0].getOriginatingAddress());
		service.putExtra("message", text.toString());
		context.startService(service);
	}
}
