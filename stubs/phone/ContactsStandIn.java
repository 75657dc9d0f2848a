// Stand-in for the phone's contacts provider, which Robolectric lacks. It keeps the contacts
// inserted into it (PhoneLookup.DISPLAY_NAME and PhoneLookup.NUMBER) and answers a PhoneLookup
// filter query with the names of those whose number matches the one in the URI. It is not in the
// app's manifest: register it with Robolectric.setupContentProvider(ContactsStandIn.class,
// ContactsContract.AUTHORITY).
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsStandIn extends ContentProvider {
	private final List<ContentValues> contacts = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		contacts.add(values);
		return ContentUris.withAppendedId(uri, contacts.size());
	}

	/**
	 * Projection, selection and sort order are ignored, so the cursor holds only display names,
	 * unlike the real contacts provider, which returns the requested columns.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor names = new MatrixCursor(new String[] { PhoneLookup.DISPLAY_NAME });
		for (ContentValues contact : contacts) {
			if (PhoneNumberUtils.compare(uri.getLastPathSegment(), contact.getAsString(PhoneLookup.NUMBER))) {
				names.addRow(new Object[] { contact.getAsString(PhoneLookup.DISPLAY_NAME) });
			}
		}
		return names;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
