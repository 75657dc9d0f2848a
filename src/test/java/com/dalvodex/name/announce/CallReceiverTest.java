/*
 * Drives CallReceiver with real phone-state broadcasts through Phone, then runs the
 * CallerIdentityService it started and checks the spoken text, the four-second repeat, the music
 * volume, the ringer mode and the cleanup after hang-up. Phone.setUp before each test makes
 * 5550101 resolve to Ann and leaves every other number without a contact. hangUp must be given the
 * controller that ring returned, since it destroys that service and then checks its engine.
 */
package com.dalvodex.name.announce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = app.getSystemService(AudioManager.class);

	@Before
	public void setUp() {
		Phone.setUp();
	}

	@Test
	public void callFromAContactIsSpokenEveryFourSecondsAtFullVolume() {
		// The first announcement is spoken as soon as the engine's init succeeds, before any time
		// passes.
		ShadowTextToSpeech tts = shadowOf(ring("5550101").get().tts);
		assertEquals(Arrays.asList("Ann Calling "), tts.getSpokenTextList());
		// Advancing the main looper's clock four seconds runs the queued repeat, so exactly one
		// more copy is spoken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(Arrays.asList("Ann Calling ", "Ann Calling "), tts.getSpokenTextList());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void numberWithNoContactIsSpokenAsUnknown() {
		assertEquals("unknown Calling ", shadowOf(ring("5550199").get().tts).getLastSpokenText());
	}

	@Test
	public void noServiceStartsWithoutTheNumberOrWithCallsOff() {
		// A null number leaves EXTRA_INCOMING_NUMBER out, as in the first of the two ringing
		// broadcasts.
		phone(TelephonyManager.EXTRA_STATE_RINGING, null);
		assertNull(shadowOf(app).getNextStartedService());
		// commit writes at once, so the next broadcast already reads false.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("callerId", false).commit();
		phone(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void idleStopsTheAnnouncementAndSetsTheRingerBackOnlyWhenAsked() {
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		hangUp(ring("5550101"));
		// With no "RingerMode" saved, hanging up leaves the ringer as it was.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("RingerMode", "normal").commit();
		hangUp(ring("5550101"));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void serviceRestartedWithoutAnIntentStartsAndStopsQuietly() {
		ServiceController<CallerIdentityService> restarted = Robolectric.buildService(CallerIdentityService.class).create();
		restarted.get().onStartCommand(null, 0, 1);
		restarted.destroy();
	}

	private void phone(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
		if (number != null) {
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		}
		Phone.broadcast(intent);
	}

	private ServiceController<CallerIdentityService> ring(String number) {
		phone(TelephonyManager.EXTRA_STATE_RINGING, number);
		return Phone.startedService(CallerIdentityService.class);
	}

	private void hangUp(ServiceController<CallerIdentityService> call) {
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(CallerIdentityService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The stop request is only recorded, so the controller runs onDestroy itself.
		call.destroy();
		assertTrue(shadowOf(call.get().tts).isShutdown());
		// Duration.ZERO means nothing is left queued on the main looper, so the repeating
		// announcement was cancelled.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
