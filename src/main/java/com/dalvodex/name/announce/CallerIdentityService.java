/*
 * Announces incoming callers by voice: each start reads the "number" extra, looks up the contact's
 * display name and speaks "<name> Calling " every 4 seconds until the service is destroyed.
 * onStartCommand does the lookup, raises the music volume and posts the repeat. onInit sets the
 * engine to US English. onDestroy stops speech, removes the repeat and may restore the normal
 * ringer mode. The handler and runnable are single shared fields, so a new start replaces the
 * spoken text instead of adding a second loop.
 */
package com.dalvodex.name.announce;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class CallerIdentityService extends Service implements OnInitListener {

	/**
	 * Replaced on every start; onInit and the repeat runnable both read this field, so they always
	 * use the newest engine.
	 */
	TextToSpeech tts;
	String number;
	String typeStr;
	String message;
	String contactID;
	String name = "";
	SharedPreferences pref;
	AudioManager aManager;
	public boolean wasRinging = false;
	/**
	 * The no-argument constructor binds to the looper of the creating thread, the main thread for
	 * a service, so the runnable runs there.
	 */
	private Handler repeatSpeakHandler = new Handler();
	private RepeatSpeakerRunnable repeatSpeakRunnable = new RepeatSpeakerRunnable();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Read before the null check so onDestroy can use it even after a restart with no intent.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// A sticky service that the system restarts gets a null intent: there is no number to speak.
		if (intent == null) {
			return START_STICKY;
		}
		number = intent.getStringExtra("number");
        // The engine starts up asynchronously. Any speak call made before onInit reports success
        // does nothing, so the 4-second repeat is what makes the first audible announcement.
        // The engine of an earlier call is released first.
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(this, this);

        Uri nameUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        ContentResolver contentResolver = getContentResolver();
        Cursor contactLookup = contentResolver.query(nameUri, new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
        // For a number not in contacts the cursor is empty and getString below throws, so the
        // catch yields "unknown" and the text "unknown Calling ".
        contactLookup.moveToFirst();
        int nameIndex = contactLookup.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        String callerName = "";
        try {
            if(tts != null){
                callerName = contactLookup.getString(nameIndex);
                // A blank display name is also spoken as "unknown".
                callerName = TextUtils.isEmpty(callerName)? "unknown" : callerName;
            }
        }catch (Exception e) {
            callerName = "unknown";
        }
        contactLookup.close();
        // Every path above leaves a non-empty name, so this branch always runs.
        if (!TextUtils.isEmpty(callerName)) {
            repeatSpeakRunnable.setCallerName(callerName);
            // A delay of 0 still queues the first announcement on the handler instead of running
            // it inline. An earlier call's repeat is removed first, so only one repeat runs.
            repeatSpeakHandler.removeCallbacks(repeatSpeakRunnable);
            repeatSpeakHandler.postDelayed(repeatSpeakRunnable, 0);
        }

		// Asks the system to recreate the service after it is killed, which is what leads to the
		// null-intent branch.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Only the stored string "normal" restores the ringer; a missing key reads as "" and
		// leaves the mode unchanged.
		if (pref.getString("RingerMode", "").equals("normal")) {
			aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			aManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		// Without this the handler would keep calling speak every 4 seconds on an engine that has
		// been shut down.
		repeatSpeakHandler.removeCallbacks(repeatSpeakRunnable);
		super.onDestroy();
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {

			// A missing or unsupported voice is only logged; the repeat keeps calling speak either
			// way.
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.d("TAG", "Language not available");
			} 
		}

	}

    private class RepeatSpeakerRunnable implements Runnable {
        private String callerName;

        public void setCallerName(String name) {
        	// Sets the music stream to its maximum with flags 0, so no volume panel appears; this
        	// runs before the first announcement.
        	AudioManager am = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
            int amStreamMusicMaxVol = am.getStreamMaxVolume(am.STREAM_MUSIC);
            am.setStreamVolume(am.STREAM_MUSIC, amStreamMusicMaxVol, 0);

            callerName = name+" Calling ";
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(callerName)) {
                // QUEUE_FLUSH drops an unfinished announcement, so repeats never pile up in the
                // engine's queue.
                tts.speak(callerName, TextToSpeech.QUEUE_FLUSH, null);
                // Reposting itself forms the loop, one announcement every 4000 ms until the
                // callback is removed.
                repeatSpeakHandler.postDelayed(repeatSpeakRunnable, 4000);
            }
        }
    }
}
