package birthday.birthdaysreminder.birthdaycalendar.Constant;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import birthday.birthdaysreminder.birthdaycalendar.services.AlarmReceiver;

import java.util.Calendar;

/**
 * Date and time parsing, reminder times and alarms, and the call and SMS intents.
 */
public class Utils {

    /**
     * "dd/MM/yyyy" to {day, month (1 to 12), year}.
     */
    public static int[] getDate(String date) {
        String[] parts = date.split("/");
        // Without two '/', an ArrayIndexOutOfBoundsException is thrown. Non-digits throw
        // NumberFormatException.
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    /**
     * "HH:mm" to {hour, minute}.
     */
    public static int[] getTime(String time) {
        String[] parts = time.split(":");
        // Without a ':', an ArrayIndexOutOfBoundsException is thrown. Non-digits throw
        // NumberFormatException.
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    /**
     * Midnight of that day and month (1 to 12) in the current year, in milliseconds; used to sort
     * birthdays by day and month.
     */
    public static long getDayinMillis(int day, int month) {
        Calendar calendar = Calendar.getInstance();
        // (5, 3) gives 5 March of this year at 00:00:00 local time. Calendar is lenient, so (31,
        // 4) rolls to 1 May.
        calendar.set(calendar.get(Calendar.YEAR), month - 1, day, 0, 0, 0);
        // set() leaves the milliseconds of now, so they are cleared. Otherwise equal days would
        // give unequal keys.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The next time, in milliseconds, that this month (1 to 12) and day come round at hour:minute:
     * later today or this year, else next year. As in Event, 29 February rolls over to 1 March in
     * a year that has none. Every caller passes false as the last argument, which is not read.
     */
    public static long getBdayTimeInSec(int month, int day, int hour, int minute, boolean flag) {
        Calendar now = Calendar.getInstance();
        Calendar reminder = Calendar.getInstance();
        reminder.set(now.get(Calendar.YEAR), month - 1, day, hour, minute, 0);
        reminder.set(Calendar.MILLISECOND, 0);
        // At noon on 10 March, (3, 10, 10, 0) has passed and moves to next year. The exact current
        // second is not "before" and stays this year.
        if (reminder.before(now)) {
            reminder.set(now.get(Calendar.YEAR) + 1, month - 1, day, hour, minute, 0);
        }
        return reminder.getTimeInMillis();
    }

    /**
     * Same result as getBdayTimeInSec.
     */
    public static long getBdayTimeInSeccontact(int month, int day, int hour, int minute, boolean flag) {
        return getBdayTimeInSec(month, day, hour, minute, flag);
    }

    public static void setExactAlarm(String id, String name, long timeInMillis, Context context) {
        // setExact fires at the given time. set, below, lets the system defer or batch the alarm.
        getAlarmManager(context).setExact(AlarmManager.RTC_WAKEUP, timeInMillis, getReminderIntent(id, name, context));
    }

    public static void setAlarm(String id, String name, long timeInMillis, Context context) {
        getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, timeInMillis, getReminderIntent(id, name, context));
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Keyed by the row id and the name, so setting the same row again replaces its alarm, while
     * rows of the three tables that share an id keep their own.
     */
    private static PendingIntent getReminderIntent(String id, String name, Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setData(Uri.fromParts("reminder", id, name));
        // id must be a decimal number that fits in an int; it is also the request code below.
        intent.putExtra(AlarmReceiver.EXTRA_ID, Integer.parseInt(id));
        intent.putExtra(AlarmReceiver.EXTRA_NAME, name);
        return PendingIntent.getBroadcast(context, Integer.parseInt(id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void makeCall(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void sendSms(Context context, String phone, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        // "sms_body" prefills the message text.
        intent.putExtra("sms_body", message);
        context.startActivity(intent);
    }
}
