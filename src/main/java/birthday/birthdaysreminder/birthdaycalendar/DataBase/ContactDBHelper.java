/*
 * Defines a contact table in the BirthdayReminder database for birthday entries and schedules a
 * reminder alarm for each new entry. addevent rejects dates later than now, hands the row to
 * ContactProvider and then sets an alarm keyed by the new row id. getAllDatas turns each stored
 * row back into a ContactModel with a formatted date, time text and a decoded photo, and
 * deleteEntry removes a row by id. onUpgrade reads old rows with getAllBirthdays and rewrites them
 * with addBirthdayToNewTable; both work on the database handed in rather than opening their own.
 */
package birthday.birthdaysreminder.birthdaycalendar.DataBase;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import birthday.birthdaysreminder.birthdaycalendar.Constant.Utils;
import birthday.birthdaysreminder.birthdaycalendar.ContactProvider;
import birthday.birthdaysreminder.birthdaycalendar.Model.ContactModel;
import birthday.birthdaysreminder.birthdaycalendar.Preference.TimePreference;
import birthday.birthdaysreminder.birthdaycalendar.R;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ContactDBHelper extends SQLiteOpenHelper {

    /**
     * Table used by onCreate, the read methods, addBirthdayToNewTable and deleteEntry.
     */
    static final String EVENT_TABLE_NAME = "contact";
    /**
     * DatabaseManager.getDatabasePath resolves this same name, so both point at one file when
     * DatabaseManager is initialised with that path.
     */
    static final String DATABASE_NAME = "BirthdayReminder";
    Context context;
    /**
     * Date and time are kept as separate integer columns (day, month, year, hour, mints).
     * timetosort holds either the value passed in or one derived from day and month.
     */
    String Event_table =  "CREATE TABLE contact(_id INTEGER PRIMARY KEY," +
            "name TEXT,phno TEXT,message TEXT,image BLOB,day INTEGER, month INTEGER, year INTEGER, hour INTEGER, mints INTEGER, timetosort INTEGER)";
    /**
     * Each method that needs it reassigns this from getWritableDatabase, which hands back the
     * helper's cached connection.
     */
    private SQLiteDatabase myDataBase;

    public ContactDBHelper(Context context) {
        // Schema version 1. onCreate runs for a file without a version, and onUpgrade runs only
        // when the stored version is lower than this number.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Event_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade to version 3 copies rows. getAllBirthdays reads them from the db passed
        // in, and addBirthdayToNewTable writes each one back.
        if (newVersion == 3){
            onCreate(db);
            List<ContactModel> tempList = getAllBirthdays(db);
            for (ContactModel model : tempList) {
                addBirthdayToNewTable(model, db);
            }
        }
        // This drop runs on every upgrade, after the copy branch, whatever newVersion is.
        db.execSQL("DROP TABLE IF EXISTS " + EVENT_TABLE_NAME);
    }

    /**
     * Converts one model whose date and time are strings into the integer columns. Utils.getDate
     * yields day, month and year at indexes 0, 1 and 2, and Utils.getTime yields hour then minute.
     */
    private void addBirthdayToNewTable(ContactModel model, SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", model.strName);
        contentValues.put("phno", model.strPhNo);
        contentValues.put("message", model.strMessage);
        contentValues.put("image", model.imageInBytes);

        int[] intDate = Utils.getDate(model.strDate);
        int[] intTime = Utils.getTime(model.strTime);

        // The sort key is computed from day and month only; the year is not passed in.
        long timeToSort = Utils.getDayinMillis(intDate[0],intDate[1]);
        contentValues.put("hour", intTime[0]);
        contentValues.put("mints", intTime[1]);
        contentValues.put("day", intDate[0]);
        contentValues.put("month", intDate[1]);
        contentValues.put("year", intDate[2]);
        contentValues.put("timetosort", timeToSort);
        db.insert(EVENT_TABLE_NAME, null, contentValues);
    }

    /**
     * Validates and stores one birthday, then schedules its reminder. The timetosort argument is
     * stored exactly as the caller computed it. A date after the current moment stops the method
     * with a toast, before any insert or alarm.
     */
    public void addevent(byte[] image, String strPhNo, String strMessage, String date,
                         String name, String time,long timetosort) {

        myDataBase = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("phno", strPhNo);
        contentValues.put("message", strMessage);
        contentValues.put("image",image);

        int[] intDate = Utils.getDate(date);
        int[] intTime = Utils.getTime(time);

        contentValues.put("hour", intTime[0]);
        contentValues.put("mints", intTime[1]);
        contentValues.put("day", intDate[0]);
        contentValues.put("month", intDate[1]);
        contentValues.put("year", intDate[2]);
        contentValues.put("timetosort", timetosort);
        Calendar cal = Calendar.getInstance();
        Calendar temporaryCal = Calendar.getInstance();
        // Calendar months are zero based, while the stored month is 1 to 12.
        temporaryCal.set(intDate[2], intDate[1] - 1, intDate[0]);

        // Dates in the future are rejected with a toast and nothing is stored or scheduled. The
        // import calls this on a background thread, so the toast is posted to the main thread.
        if (temporaryCal.after(cal)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Invalid date", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // The row goes in through ContactProvider. The returned URI ends in the new row id, which
        // parseId extracts (a URI ending in /12 gives 12); its text form then identifies the
        // alarm.
        Uri uri = context.getContentResolver().insert(ContactProvider.CONTENT_URI, contentValues);
        String uniqueId = "" + ContentUris.parseId(uri);
        // Arguments go month, day, hour, minute, which reverses the day-first order of intDate.
        long timeInSec = Utils.getBdayTimeInSeccontact(intDate[1], intDate[0],intTime[0], intTime[1], false);
        // API 19 (KitKat) and above use the exact-alarm helper, and older releases use the plain
        // one. Both receive the row id text, the name and the computed time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Utils.setExactAlarm(uniqueId, name, timeInSec, context);
        } else {
            Utils.setAlarm(uniqueId, name, timeInSec, context);
        }

    }

    /**
     * Reads name, date, time and image from each row of the db handed in. It does not open the
     * helper's own connection, so it can run inside onUpgrade. Any exception or error closes the
     * cursor and returns the models gathered so far. An empty table gives an empty list.
     */
    public List<ContactModel> getAllBirthdays(SQLiteDatabase db) {
        List<ContactModel> contactList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + EVENT_TABLE_NAME, null);
            if (cursor != null) {
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ContactModel contactModel = new ContactModel();
                    contactModel.strName = cursor.getString(cursor.getColumnIndex("name"));
                    contactModel.strDate = cursor.getString(cursor.getColumnIndex("date"));
                    contactModel.strTime = cursor.getString(cursor.getColumnIndex("time"));
                    contactModel.imageInBytes = cursor.getBlob(cursor.getColumnIndex("image"));
                    contactList.add(contactModel);
                    cursor.moveToNext();
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable error) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactList;
    }

    /**
     * Opens the writable database and turns every row into a ContactModel with id, name, phone,
     * message, date, time and photo. Failures are caught as in getAllBirthdays, so a partial list
     * can come back.
     */
    public ArrayList<ContactModel> getAllDatas() {
        myDataBase = this.getWritableDatabase();
        ArrayList<ContactModel> alContacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = myDataBase.rawQuery("SELECT * FROM " + EVENT_TABLE_NAME, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ContactModel contactModel = new ContactModel();
                    contactModel.id = cursor.getLong(cursor.getColumnIndex("_id"));
                    contactModel.strName = cursor.getString(cursor.getColumnIndex("name"));
                    contactModel.day = cursor.getInt(cursor.getColumnIndex("day"));
                    contactModel.strPhNo = cursor.getString(cursor.getColumnIndex("phno"));
                    contactModel.strMessage = cursor.getString(cursor.getColumnIndex("message"));
                    contactModel.month = cursor.getInt(cursor.getColumnIndex("month"));
                    contactModel.year = cursor.getInt(cursor.getColumnIndex("year"));
                    // The stored integers are joined and reparsed to get zero-padded text. Day 5,
                    // month 3, year 1990 gives "5/3/1990", which formats as "05/03/1990". If
                    // parsing fails, the trace is printed and strDate is not assigned.
                    String finalStamp = contactModel.day + "/" + contactModel.month + "/" + contactModel.year;
                    SimpleDateFormat simpleDateFormats = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        Date newdate = simpleDateFormats.parse(finalStamp);
                        contactModel.strDate = new SimpleDateFormat("dd/MM/yyyy").format(newdate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // TimePreference.timeToString turns the hour and mints columns into display
                    // text.
                    contactModel.strTime = TimePreference.timeToString(cursor.getInt(cursor.getColumnIndex("hour")),
                            cursor.getInt(cursor.getColumnIndex("mints")));
                    contactModel.imageInBytes = cursor.getBlob(cursor.getColumnIndex("image"));
                    // A row stored without an image shows the profile placeholder.
                    ByteArrayInputStream bais = contactModel.imageInBytes == null ? null : new ByteArrayInputStream(contactModel.imageInBytes);
                    contactModel.photoBitmap = bais == null ? BitmapFactory.decodeResource(context.getResources(), R.drawable.profile)
                            : BitmapFactory.decodeStream(bais);
                    alContacts.add(contactModel);
                    cursor.moveToNext();
                }
                if (cursor != null)
                    cursor.close();
            } else {
                if (cursor != null)
                    cursor.close();
            }
        } catch (Exception error) {
            error.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable error) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return alContacts;
    }

    /**
     * Deletes the row with this _id directly from the contact table. It returns the number of rows
     * removed, 0 when none matched.
     */
    public long deleteEntry(long id) {
        myDataBase = this.getWritableDatabase();
        return myDataBase.delete(EVENT_TABLE_NAME, "_id=?", new String[]{id + ""});
    }
}
