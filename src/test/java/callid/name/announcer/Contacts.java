package callid.name.announcer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The phone's contacts for tests: PhoneLookup by number answers "Ann Smith" for +15551234.
 */
public class Contacts extends ContentProvider {
    static final String NUMBER = "+15551234";
    static final String NAME = "Ann Smith";

    static void install() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "number", "display_name"});
        if (NUMBER.equals(uri.getLastPathSegment())) {
            cursor.addRow(new Object[]{1, NUMBER, NAME});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
