// Stand-in for the device contacts provider (com.android.contacts), which Robolectric does not have.
// Serves the three queries HomeFragment.getContactNames makes from an in-memory contact list.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandInContactsProvider extends ContentProvider {
    private static final String EVENT_TYPE = "vnd.android.cursor.item/contact_event";
    private static final String PHONE_TYPE = "vnd.android.cursor.item/phone_v2";
    private static final String[] CONTACT_COLUMNS = {"_id", "display_name", "photo_thumb_uri"};
    private static final String[] DATA_COLUMNS = {"contact_id", "display_name", "data1", "data2", "mimetype"};
    private static final int CONTACTS = 1, DATA = 2, PHONES = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final List<Object[]> contacts = new ArrayList<>(); // {id, name, birthday, phone, thumbnail}

    static {
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "data", DATA);
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
    }

    public static synchronized long addContact(String name, String birthday, String phone) {
        return addContact(name, birthday, phone, null);
    }

    public static synchronized long addContact(String name, String birthday, String phone, String thumbnail) {
        long id = contacts.size() + 1;
        contacts.add(new Object[]{id, name, birthday, phone, thumbnail});
        return id;
    }

    public static synchronized void clear() {
        contacts.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The selection string and sort order are ignored in this stub, unlike the real contacts
        // provider, which applies them as SQL; only the first selection argument is used, and only
        // as a contact id.
        String contactId = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;
        List<Object[]> list;
        synchronized (StandInContactsProvider.class) {
            list = new ArrayList<>(contacts);
        }
        int match = MATCHER.match(uri);
        if (match == CONTACTS) {
            final Collator collator = Collator.getInstance();
            list.sort((a, b) -> collator.compare((String) a[1], (String) b[1]));
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : CONTACT_COLUMNS);
            for (Object[] c : list) {
                addRow(cursor, CONTACT_COLUMNS, new Object[]{c[0], c[1], c[4]});
            }
            return cursor;
        }
        // The data URI yields only birthday event rows in this stub, whereas the real provider's
        // data table holds rows of every MIME type.
        if (match == DATA || match == PHONES) {
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DATA_COLUMNS);
            for (Object[] c : list) {
                Object value = match == DATA ? c[2] : c[3];
                if (value != null && (contactId == null || contactId.equals(String.valueOf(c[0])))) {
                    Object type = match == DATA ? 3 : 2; // birthday event / mobile phone
                    addRow(cursor, DATA_COLUMNS,
                            new Object[]{c[0], c[1], value, type, match == DATA ? EVENT_TYPE : PHONE_TYPE});
                }
            }
            return cursor;
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    /** Adds one row, picking the cursor's columns from the named values (unknown columns are null). */
    private static void addRow(MatrixCursor cursor, String[] names, Object[] values) {
        List<String> nameList = Arrays.asList(names);
        String[] columns = cursor.getColumnNames();
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            int index = nameList.indexOf(columns[i]);
            row[i] = index >= 0 ? values[index] : null;
        }
        cursor.addRow(row);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes throw in this stub, while the real contacts provider accepts inserts, updates and
     * deletes.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
