/*
 * Checks both toggle screens through one helper, and MainPage's permission request and buttons,
 * all against the default shared preferences. checkScreen shows that each screen starts on when
 * nothing is saved, that a toggle change writes both its own key and the flag the receivers read
 * and swaps the onoff drawable, that only its own key decides the next start state, and that back
 * opens MainPage.
 */
package com.dalvodex.name.announce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ToggleButton;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void callScreenSavesItsToggleAndGoesBackToMainPage() {
		checkScreen(EnableCallActivity.class, R.id.toggleButton_callannouncer, "KEY", "callerId");
	}

	@Test
	public void messageScreenSavesItsToggleAndGoesBackToMainPage() {
		checkScreen(EnableSMSActivity.class, R.id.toggleButton_smsannouncer, "KEYMSG", "message");
	}

	@Test
	public void mainPageAsksForItsPermissionsAndItsButtonsOpenBothScreens() {
		Activity main = Robolectric.setupActivity(MainPage.class);
		assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
				Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS),
				Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
		main.findViewById(R.id.open_calls).performClick();
		assertStarted(main, EnableCallActivity.class);
		main.findViewById(R.id.open_messages).performClick();
		assertStarted(main, EnableSMSActivity.class);
	}

	private void checkScreen(Class<? extends Activity> screen, int toggleId, String key, String flag) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Activity activity = Robolectric.setupActivity(screen);
		ToggleButton toggle = activity.findViewById(toggleId);
		assertTrue(toggle.isChecked());

		toggle.setChecked(false);
		// Reading with the opposite default makes a key that was never written fail the check.
		assertFalse(prefs.getBoolean(key, true));
		assertFalse(prefs.getBoolean(flag, true));
		// getCreatedFromResId tells which drawable resource the background was loaded from.
		assertEquals(R.drawable.page3_offalert, shadowOf(activity.findViewById(R.id.onoff).getBackground()).getCreatedFromResId());
		toggle.setChecked(true);
		assertTrue(prefs.getBoolean(key, false));
		assertTrue(prefs.getBoolean(flag, false));
		assertEquals(R.drawable.page3_onalert, shadowOf(activity.findViewById(R.id.onoff).getBackground()).getCreatedFromResId());

		// Only the screen's own key is set false while the flag stays true, so an unchecked toggle
		// shows the key alone sets the start state.
		prefs.edit().putBoolean(key, false).commit();
		activity = Robolectric.setupActivity(screen);
		assertFalse(((ToggleButton) activity.findViewById(toggleId)).isChecked());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertStarted(activity, MainPage.class);
	}

	private void assertStarted(Activity from, Class<? extends Activity> screen) {
		// getNextStartedActivity takes the oldest start and removes it, so each check sees the
		// starts in click order.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}
}
