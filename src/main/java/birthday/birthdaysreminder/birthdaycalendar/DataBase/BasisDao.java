/*
 * Runs a write statement on the shared DatabaseManager connection. rawQuery only executes once its
 * cursor is moved, so the cursor is stepped once and then closed.
 */
package birthday.birthdaysreminder.birthdaycalendar.DataBase;

import android.database.Cursor;

public class BasisDao {
    public static void executeUpdate(String strQuery, boolean bInsert, String... args) {
        Cursor cursor = DatabaseManager.executeRawQuery(strQuery, args);
        cursor.moveToFirst();
        cursor.close();
    }
}
