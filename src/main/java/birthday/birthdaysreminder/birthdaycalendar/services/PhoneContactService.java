/*
 * Schedules one reminder alarm per row of the contact birthday provider on any broadcast it
 * receives, without reading the intent. Each row's month, day, hour and minute become a trigger
 * time through Utils. The alarm is keyed by the row id as a string and labelled with the contact
 * name.
 */
package birthday.birthdaysreminder.birthdaycalendar.services;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import birthday.birthdaysreminder.birthdaycalendar.Constant.Utils;
import birthday.birthdaysreminder.birthdaycalendar.ContactProvider;

public class PhoneContactService  extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Reschedule the reminder alarm of every stored contact birthday
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactProvider.CONTENT_URI,
                new String[]{"_id", "name", "hour", "mints", "day", "month"}, null, null, null);
        // A null cursor skips scheduling, and an empty one ends the loop at once because
        // moveToFirst leaves it after the last row.
        if(cursor!=null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int day = cursor.getInt(cursor.getColumnIndex("day"));
                int month = cursor.getInt(cursor.getColumnIndex("month"));
                int hour = cursor.getInt(cursor.getColumnIndex("hour"));
                int min = cursor.getInt(cursor.getColumnIndex("mints"));
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                long timeInSec = Utils.getBdayTimeInSec(month, day, hour, min, false);


                // From API 19, inexact alarms may be batched, so the exact variant is used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Utils.setExactAlarm("" + id, name, timeInSec, context);
                } else {
                    Utils.setAlarm("" + id, name, timeInSec, context);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
    }


}
