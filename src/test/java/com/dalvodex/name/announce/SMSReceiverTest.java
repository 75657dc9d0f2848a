/*
 * Delivers SMS broadcasts built from hex PDUs through Phone, runs the MSGService the receiver
 * started and compares the last spoken text exactly; other tests cover the preference gate and
 * what repeated starts do to the engine.
 */
package com.dalvodex.name.announce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {
	// 3GPP SMS-DELIVER PDUs: "Hello" from 5550101, and an empty message from 5550199.
	private static final String HELLO_FROM_ANN = "00040781550501F100006211219100000005C8329BFD06";
	private static final String EMPTY_FROM_UNKNOWN = "00040781550591F900006211219100000000";

	@Before
	public void setUp() {
		Phone.setUp();
	}

	@Test
	public void messageFromAContactIsSpokenWithItsText() {
		assertEquals("Message From Ann Message text is Hello", spoken(HELLO_FROM_ANN));
	}

	@Test
	public void emptyMessageFromAnUnknownNumberIsSpokenWithoutText() {
		// The expected text is pinned as MSGService speaks it, leading space included.
		assertEquals(" Message from unknown number", spoken(EMPTY_FROM_UNKNOWN));
	}

	@Test
	public void noServiceStartsWithMessagesOff() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("message", false).commit();
		receive(HELLO_FROM_ANN);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void aNewMessageReleasesTheLastEngineAndNeitherNoTextNorARestartCrashes() {
		receive(HELLO_FROM_ANN);
		MSGService service = Phone.startedService(MSGService.class).get();
		TextToSpeech first = service.tts;
		// A second start carrying only a number must shut down the engine made by the first.
		service.onStartCommand(new Intent().putExtra("number", "5550101"), 0, 2);
		assertTrue(shadowOf(first).isShutdown());
		// A null intent must simply not throw.
		service.onStartCommand(null, 0, 3);
	}

	private void receive(String pdu) {
		// BigInteger drops leading zero bytes, so a "1" digit is put in front: "1" + "0004" gives
		// bytes 01 00 04, and the copy below keeps 00 04.
		byte[] bytes = new BigInteger("1" + pdu, 16).toByteArray();
		Object[] pdus = { Arrays.copyOfRange(bytes, 1, bytes.length) };
		// "format" names the decoder getMessagesFromIntent uses for each PDU.
		Phone.broadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", pdus).putExtra("format", "3gpp"));
	}

	private String spoken(String pdu) {
		receive(pdu);
		return shadowOf(Phone.startedService(MSGService.class).get().tts).getLastSpokenText();
	}
}
