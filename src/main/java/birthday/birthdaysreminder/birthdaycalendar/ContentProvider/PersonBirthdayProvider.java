/*
 * Reuses ContactProvider's table-independent calls and only swaps in the person database and table
 * at creation.
 */
package birthday.birthdaysreminder.birthdaycalendar.ContentProvider;

import android.net.Uri;

import birthday.birthdaysreminder.birthdaycalendar.ContactProvider;
import birthday.birthdaysreminder.birthdaycalendar.DataBase.PersonDBHelper;

/**
 * The birthdays added by hand: the "person" table of PersonDBHelper's database.
 */
public class PersonBirthdayProvider extends ContactProvider {

    public static final String AUTHORITY = "birthday.birthdaysreminder.birthdaycalendar.PersonBirthdayProvider";
    /**
     * Hides the parent's CONTENT_URI, so callers must name this class to reach the person table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/person");

    @Override
    public boolean onCreate() {
        dbHelper = new PersonDBHelper(getContext());
        tableName = "person";
        return true;
    }
}
