/*
 * Tests call setUp in their @Before, then send broadcasts through broadcast, which runs the
 * receivers before it returns; startedService then takes the service a receiver asked for and runs
 * it under a controller, so it must follow a broadcast that started one.
 */
package com.dalvodex.name.announce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.speech.tts.TextToSpeech;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import phone.ContactsStandIn;

/**
 * Plays the phone's part in tests: its contacts, its broadcasts and its speech engine.
 */
final class Phone {

	/** Registers the contacts stand-in with "Ann" at 5550101, and lets the engine speak US English. */
	static void setUp() {
		// Registering under ContactsContract.AUTHORITY sends the app's contact queries to
		// ContactsStandIn.
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		ContentValues ann = new ContentValues();
		ann.put(PhoneLookup.DISPLAY_NAME, "Ann");
		ann.put(PhoneLookup.NUMBER, "5550101");
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, ann);
		// ShadowTextToSpeech reports only languages added here as available.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
	}

	static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// sendBroadcast only queues delivery on the main looper; idle runs it and anything it
		// posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the service that a receiver started, with its speech engine ready. */
	static <T extends Service> ServiceController<T> startedService(Class<T> type) {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(type.getName(), started.getComponent().getClassName());
		ServiceController<T> service = Robolectric.buildService(type, started).create().startCommand(0, 1);
		// The engine is made ready by calling its init listener with SUCCESS by hand, on the
		// newest engine, which the service is taken to have created.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}
}
