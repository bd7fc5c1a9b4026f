/*
 * Manages a separate BirthdayReminder.db file with a person table and a contact table of the same
 * shape, storing date and time as integer columns. getAllDatas turns each person row into a
 * PersonModel with a formatted date, time text and a decoded photo, and deleteEntry removes a
 * person row by id. On an upgrade to version 3, onUpgrade reads old rows with getAllBirthdays and
 * writes them back with addBirthdayToNewTable, both on the database passed in. No method here
 * schedules alarms.
 */
package birthday.birthdaysreminder.birthdaycalendar.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import birthday.birthdaysreminder.birthdaycalendar.Constant.Utils;
import birthday.birthdaysreminder.birthdaycalendar.Model.PersonModel;
import birthday.birthdaysreminder.birthdaycalendar.Preference.TimePreference;
import birthday.birthdaysreminder.birthdaycalendar.R;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonDBHelper extends SQLiteOpenHelper {

    /**
     * The .db suffix makes this a different file from the one ContactDBHelper opens as
     * BirthdayReminder.
     */
    static final String DATABASE_NAME = "BirthdayReminder.db";
    static final String TABLE_NAME = "person";
    /**
     * getAllDatas and deleteEntry set this from getWritableDatabase, which returns the helper's
     * cached connection.
     */
    SQLiteDatabase sqLiteDatabase;
    Context context;
    /**
     * Both tables share one column layout: day, month, year, hour and mints, plus timetosort.
     */
    String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY," +
            "name TEXT,phno TEXT,message TEXT,image BLOB,day INTEGER, month INTEGER, year INTEGER, hour INTEGER, mints INTEGER, timetosort INTEGER)";
    String Contact_table =  "CREATE TABLE contact" + "(_id INTEGER PRIMARY KEY ," +
            "name TEXT,phno TEXT,message TEXT,image BLOB,day INTEGER, month INTEGER, year INTEGER, hour INTEGER, mints INTEGER, timetosort INTEGER)";


    public PersonDBHelper(Context context) {
        // Schema version 1. onUpgrade runs only when an existing file reports a lower version than
        // this.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created together when the file is new.
        db.execSQL(CREATE_TABLE);
        db.execSQL(Contact_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The copy and both drops happen only for newVersion 3; any other upgrade leaves the
        // tables as they are.
        if (newVersion == 3){
            onCreate(db);
            List<PersonModel> tempList = getAllBirthdays(db);
            for (PersonModel model : tempList) {
                addBirthdayToNewTable(model, db);
            }
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS contact");
        }
    }

    /**
     * Reads name, date, time, phone, message and image from each person row of the given db, so it
     * can run inside onUpgrade without reopening the helper. Any exception or error closes the
     * cursor and returns what was collected. An empty table yields an empty list.
     */
    public List<PersonModel> getAllBirthdays(SQLiteDatabase db) {
        List<PersonModel> personList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
            if (cursor != null) {
                // On an empty result moveToFirst leaves isAfterLast true, so no model is built.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    PersonModel personModel = new PersonModel();
                    personModel.strName = cursor.getString(cursor.getColumnIndex("name"));
                    personModel.strDate = cursor.getString(cursor.getColumnIndex("date"));
                    personModel.strTime = cursor.getString(cursor.getColumnIndex("time"));
                    personModel.strPhNo = cursor.getString(cursor.getColumnIndex("phno"));
                    personModel.strMessage = cursor.getString(cursor.getColumnIndex("message"));
                    personModel.imageInBytes = cursor.getBlob(cursor.getColumnIndex("image"));
                    personList.add(personModel);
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
        return personList;
    }

    /**
     * Splits the string date and time of an old model into integer columns. Utils.getDate gives
     * day, month and year at indexes 0, 1 and 2, and Utils.getTime gives hour then minute.
     */
    private void addBirthdayToNewTable(PersonModel model, SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", model.strName);
        contentValues.put("phno", model.strPhNo);
        contentValues.put("message", model.strMessage);
        contentValues.put("image", model.imageInBytes);

        int[] intDate = Utils.getDate(model.strDate);
        int[] intTime = Utils.getTime(model.strTime);

        // The sort key comes from day and month only; the year is not passed.
        long timeToSort = Utils.getDayinMillis(intDate[0],intDate[1]);
        contentValues.put("hour", intTime[0]);
        contentValues.put("mints", intTime[1]);
        contentValues.put("day", intDate[0]);
        contentValues.put("month", intDate[1]);
        contentValues.put("year", intDate[2]);
        contentValues.put("timetosort", timeToSort);
        db.insert(TABLE_NAME, null, contentValues);
    }


    /**
     * Rebuilds every person row on the writable connection as a PersonModel with id, phone,
     * message, name, date, time and photo. Errors close the cursor and return the list built so
     * far.
     */
    public ArrayList<PersonModel> getAllDatas() {
        sqLiteDatabase = this.getWritableDatabase();
        ArrayList<PersonModel> alContacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_NAME, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    PersonModel personModel = new PersonModel();
                    personModel.id = cursor.getLong(cursor.getColumnIndex("_id"));
                    personModel.strPhNo = cursor.getString(cursor.getColumnIndex("phno"));
                    personModel.strMessage = cursor.getString(cursor.getColumnIndex("message"));
                    personModel.strName = cursor.getString(cursor.getColumnIndex("name"));

                    personModel.day = cursor.getInt(cursor.getColumnIndex("day"));
                    personModel.month = cursor.getInt(cursor.getColumnIndex("month"));
                    personModel.year = cursor.getInt(cursor.getColumnIndex("year"));
                    // Joining and then reparsing pads the numbers. Day 7, month 11, year 1985
                    // gives "7/11/1985", which formats back as "07/11/1985". A parse failure
                    // prints the trace and leaves strDate unassigned.
                    String finalStamp = personModel.day + "/" + personModel.month + "/" + personModel.year;
                    SimpleDateFormat simpleDateFormats = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        Date newdate = simpleDateFormats.parse(finalStamp);
                        personModel.strDate = new SimpleDateFormat("dd/MM/yyyy").format(newdate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // TimePreference.timeToString turns the hour and mints columns into display
                    // text.
                    personModel.strTime = TimePreference.timeToString(cursor.getInt(cursor.getColumnIndex("hour")),
                            cursor.getInt(cursor.getColumnIndex("mints")));
                    personModel.imageInBytes = cursor.getBlob(cursor.getColumnIndex("image"));
                    // A row stored without an image shows the profile placeholder.
                    ByteArrayInputStream bais = personModel.imageInBytes == null ? null : new ByteArrayInputStream(personModel.imageInBytes);
                    personModel.photoBitmap = bais == null ? BitmapFactory.decodeResource(context.getResources(), R.drawable.profile)
                            : BitmapFactory.decodeStream(bais);
                    alContacts.add(personModel);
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
     * Deletes by _id from the person table only. It returns the number of rows removed, 0 for an
     * unknown id.
     */
    public long deleteEntry(long id) {
        sqLiteDatabase = this.getWritableDatabase();
        return sqLiteDatabase.delete(TABLE_NAME, "_id=?", new String[]{id + ""});
    }

}
