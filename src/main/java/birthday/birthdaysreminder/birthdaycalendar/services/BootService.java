/*
 * Rebuilds reminder alarms from stored birthday rows on any broadcast this receiver gets, and
 * ignores the intent's contents. It reads every provider row and turns its month, day, hour and
 * minute into a trigger time through Utils. It then schedules one alarm per row, keyed by the row
 * id and labelled with the name.
 */
package birthday.birthdaysreminder.birthdaycalendar.services;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import birthday.birthdaysreminder.birthdaycalendar.Constant.Utils;
import birthday.birthdaysreminder.birthdaycalendar.ContentProvider.PersonBirthdayProvider;

public class BootService extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Reschedule the reminder alarm of every stored birthday
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(PersonBirthdayProvider.CONTENT_URI,
                new String[]{"_id", "name", "hour", "mints", "day", "month"}, null, null, null);
        if(cursor!=null) {
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int day = cursor.getInt(cursor.getColumnIndex("day"));
                int month = cursor.getInt(cursor.getColumnIndex("month"));
                int hour = cursor.getInt(cursor.getColumnIndex("hour"));
                int min = cursor.getInt(cursor.getColumnIndex("mints"));
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                long timeInSec = Utils.getBdayTimeInSec(month, day, hour, min, false);


                // From API 19, plain alarms may be deferred, so the exact variant is used there.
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
