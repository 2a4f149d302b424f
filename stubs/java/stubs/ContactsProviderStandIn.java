/*
 * Stand-in for the phone's contacts provider, which does not run under Robolectric. Registered for
 * ContactsContract.AUTHORITY with Robolectric.setupContentProvider, it keeps the rows inserted into
 * ContactsContract.Data.CONTENT_URI in memory and answers a query with the columns its projection
 * asks for, in insertion order.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class ContactsProviderStandIn extends ContentProvider {
	private final List<ContentValues> dataRows = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!ContactsContract.Data.CONTENT_URI.equals(uri)) {
			throw new IllegalArgumentException("Only the data table is kept: " + uri);
		}
		dataRows.add(new ContentValues(values));
		return Uri.withAppendedPath(uri, String.valueOf(dataRows.size()));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		if (ContactsContract.Data.CONTENT_URI.equals(uri)) {
			for (ContentValues row : dataRows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
