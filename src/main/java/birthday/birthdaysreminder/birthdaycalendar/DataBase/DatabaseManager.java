/*
 * Holds one static SQLite connection for the events table and runs queries against it. init must
 * be called with a database file path before any static method, since they all go through
 * instance. init opens the file once and makes sure the metadata and events tables exist. The
 * alarm context is set separately by the public constructor, and executeInsert needs it before it
 * runs. After each successful insert, executeInsert sets an exact reminder alarm keyed by the new
 * row id.
 */
package birthday.birthdaysreminder.birthdaycalendar.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import birthday.birthdaysreminder.birthdaycalendar.Constant.Utils;
import birthday.birthdaysreminder.birthdaycalendar.Fragment.TimePreferenceDialogFragmentCompat;
import birthday.birthdaysreminder.birthdaycalendar.Preference.TimePreference;

public class DatabaseManager {
    private static final String DATABASE_NAME = "BirthdayReminder";
    public static final String EVENTS = "events";
    /**
     * Shared by every instance. Only the public constructor sets it, and executeInsert passes it
     * to Utils.setExactAlarm.
     */
    private static Context context;
    /**
     * Created once by init. The static query methods dereference it, so they need init to have run
     * first.
     */
    public static DatabaseManager instance;

    /**
     * Holds the alarm time computed by the most recent successful executeInsert.
     */
    private static long timeinsec;

    public SQLiteDatabase database = null;

    private DatabaseManager() {
    }

    public DatabaseManager(Context context) {
        DatabaseManager.context = context;
    }

    /**
     * Once instance exists, later calls do nothing, even with a different path.
     */
    public static void init(String databasePath) {
        if (instance == null) {
            instance = new DatabaseManager();
            instance.database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            instance.createTablesIfNotExist();
        }
    }

    public static Cursor executeSelect(String query) {
        return instance.database.rawQuery(query, null);
    }

    public static Cursor executeRawQuery(String strQuery, String[] args) {
        return instance.database.rawQuery(strQuery, args);
    }

    /**
     * After a successful insert, the reminder is set for the new row at the preferred HH:mm, with
     * 10:00 as the default. The DATE value is expected as year-month-day with dashes.
     */
    public static void executeInsert(String table, ContentValues contentValues) {
        long rowId = instance.database.insert(table, null, contentValues);
        // insert returns -1 on failure, and in that case no alarm is set.
        if (rowId != -1) {
            if (TimePreferenceDialogFragmentCompat.value == null) {
                // The default is written back into the shared dialog field, so later inserts also
                // see 10:00.
                TimePreferenceDialogFragmentCompat.value = TimePreference.timeToString(10, 0);
            }
            String[] time = TimePreferenceDialogFragmentCompat.value.split(":");
            int minute = Integer.parseInt(time[1]);
            int hour = Integer.parseInt(time[0]);
            // A DATE of "1990-03-05" splits into year, month and day. Month 3 and day 5 then go to
            // Utils.getBdayTimeInSeccontact, month first.
            String[] strArray = contentValues.getAsString(EventTable.DATE.toString()).split("-");
            timeinsec = Utils.getBdayTimeInSeccontact(Integer.parseInt(strArray[1]), Integer.parseInt(strArray[2]), hour, minute, false);
            Utils.setExactAlarm("" + rowId, contentValues.getAsString(EventTable.NAME.toString()), timeinsec, context);
        }
    }

    /**
     * A LIMIT 1 select exposes the column names even on an empty table. getColumnIndex returns -1
     * when status is missing, and only then is the column added with default 1. The ALTER runs
     * through rawQuery, so its cursor is stepped once to execute it.
     */
    public static void addStatusColumnIfNotExists() {
        Cursor eventTable = executeSelect("SELECT * " + "FROM " + EVENTS + " LIMIT 1");
        eventTable.moveToFirst();
        if (eventTable.getColumnIndex(EventTable.STATUS.toString()) == -1) {
            Cursor altered = executeRawQuery("ALTER TABLE " + EVENTS + " ADD COLUMN " + EventTable.STATUS + " INTEGER DEFAULT 1", null);
            altered.moveToFirst();
            altered.close();
        }
        eventTable.close();
    }

    /**
     * If sqlite_master lists any number of tables other than four, android_metadata is dropped and
     * rebuilt with one locale row. The events table is then created only when no sqlite_master
     * entry has that name.
     */
    private void createTablesIfNotExist() {
        Cursor tables = executeSelect("SELECT name FROM sqlite_master WHERE type = \"table\"");
        int count = tables.getCount();
        tables.close();
        if (4 != count) {
            database.execSQL("DROP TABLE IF EXISTS android_metadata;");
            database.execSQL("CREATE TABLE android_metadata (locale TEXT);");
            database.execSQL("INSERT INTO android_metadata VALUES(\'de_DE\');");
        }
        Cursor tableEventCursor = executeSelect("SELECT name FROM sqlite_master WHERE name = \"" + EVENTS + "\"");
        tableEventCursor.moveToFirst();
        // A cursor with no row means the events table is missing. Its column names come from
        // EventTable, including the same status default that addStatusColumnIfNotExists adds to
        // older tables.
        if (tableEventCursor.isAfterLast()) {
            database.execSQL("CREATE TABLE events"

                    + " (" + EventTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + EventTable.NAME + " VARCHAR NOT NULL, " + EventTable.EVENT_TYPE + " INTEGER DEFAULT 0, " + EventTable.DATE + " VARCHAR NOT NULL, " + EventTable.DATE_UNIFORMED + " VARCHAR NOT NULL, " + EventTable.IMAGE_PATH + " VARCHAR, " + EventTable.IMAGE_TYPE + " INTEGER DEFAULT 0, " + EventTable.NOTE + " VARCHAR, " + EventTable.FAVORITE + " INTEGER DEFAULT 0, " + EventTable.SOURCE + " INTEGER NOT NULL, " + EventTable.SOURCE_ID + " VARCHAR, " + EventTable.CONTACT_INFORMATION + " VARCHAR, " + EventTable.STAR_SIGN + " INTEGER DEFAULT 0, " + EventTable.STATUS + " INTEGER DEFAULT 1" + ")");
        }
        tableEventCursor.close();
    }

    /**
     * Resolves the file path for the name ContactDBHelper also uses, for passing to init.
     */
    public static String getDatabasePath(Context context) {
        return context.getDatabasePath(DATABASE_NAME).getPath();
    }
}
