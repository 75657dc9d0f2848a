package com.dalvodex.name.announce;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Speaks the sender's contact name, and the message text when there is any, once for each start.
 */
public class MSGService extends Service implements OnInitListener {

	TextToSpeech tts;
	String number;
	String typeStr;
	String messageText;
	String name;
	String callerName = "";
	SharedPreferences pref;
	AudioManager aManager;
	Boolean withMessage;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	public int onStartCommand(Intent intent, int flags, int startId) {
		
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// A sticky service that the system restarts gets a null intent: there is nothing to speak.
		if (intent == null) {
			return START_STICKY;
		}
		number = intent.getStringExtra("number");
		// A missing "message" extra counts as an empty text.
		if(TextUtils.isEmpty(intent.getStringExtra("message")))
		{
			messageText = "";
		}
		else
		{
			messageText = intent.getStringExtra("message");
		}
		withMessage = intent.getBooleanExtra("withMessage", false);

		// The engine of an earlier message is released; the new message flushes its speech.
		if (tts != null) {
			tts.shutdown();
		}
		tts = new TextToSpeech(this, this);
		// A rate of 1.1 is 10% faster than the normal rate of 1.0.
		tts.setSpeechRate(1.1f);
		
		
		// onInit reads callerName and messageText, so both have to be set in this method.
		Uri nameUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		
		    ContentResolver contentResolver = getContentResolver();
		    Cursor contactLookup = contentResolver.query(nameUri, new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
		    
		    contactLookup.moveToFirst();
		    int nameIndex = contactLookup.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		    
		    try {
		        if(tts != null){
		        	
		            callerName = contactLookup.getString(nameIndex);
		            // A null or empty name becomes "unknown number". If no contact matches,
		            // getString throws, and the catch also gives "unknown number".
		            callerName = TextUtils.isEmpty(callerName)? "unknown number" : callerName;
		    	
		        }
		    }catch (Exception e) {
		        
		        callerName = "unknown number";
		    }
		    contactLookup.close();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}


	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {

			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.d("TAG", "Language not available");
			} else {
				
					// A non-empty text is spoken after the name. An empty text gives only " Message
					// from " followed by the name.
					if(!messageText.equals(""))
					{
						if(callerName!=null){
						speak("Message From "+callerName+" Message text is "+messageText);
						}
						else{
							speak("Message From "+"unknown number"+" Message text is "+messageText);	
						}
					}
					else
						{	if(callerName!=null){
						speak(" Message from "+callerName);
						}
						else{
							
							speak(" Message from "+"unknown number");
						}
		
						}
				}

		}

	}

	public void speak(String message) {
		// QUEUE_FLUSH drops any speech still queued on this engine.
		tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
	}

}
