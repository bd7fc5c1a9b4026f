/*
 * Exposes one SQLite table as a content provider, passing each query, insert, update and delete
 * straight to the database with the given selection and ignoring the URI path. onCreate picks the
 * helper and the table name that every other call reads, so a subclass only needs to override
 * onCreate. Of the four operations, only insert notifies observers.
 */
package birthday.birthdaysreminder.birthdaycalendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import birthday.birthdaysreminder.birthdaycalendar.DataBase.ContactDBHelper;

/**
 * The imported phone contacts: the "contact" table of ContactDBHelper's database. Subclasses
 * serve another table through the same calls.
 */
public class ContactProvider extends ContentProvider {

    public static final String AUTHORITY = "birthday.birthdaysreminder.birthdaycalendar.ContactProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/contact");

    protected SQLiteOpenHelper dbHelper;
    protected String tableName;

    @Override
    public boolean onCreate() {
        dbHelper = new ContactDBHelper(getContext());
        tableName = "contact";
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause; the caller's projection, selection, arguments and sort
        // order are used as given.
        return dbHelper.getReadableDatabase().query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, so the returned URI then ends in -1.
        long id = dbHelper.getWritableDatabase().insert(tableName, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().delete(tableName, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update(tableName, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }
}
