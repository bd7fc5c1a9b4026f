/*
 * Checks birthday reminder alarms. The first test adds one birthday through each of three paths:
 * the person form via PersonBirthdayTest.addPerson, ContactDBHelper.addevent, and
 * EventDao.saveEventToDatabase. It expects one alarm for each at the next occurrence, then fires
 * one alarm and inspects its notification. The second test clears the alarms and expects a
 * BOOT_COMPLETED broadcast to schedule them again, and the last two call Utils.getBdayTimeInSec
 * directly. Expected times come from next and alarmTimes, which are computed independently of the
 * app's code.
 */
package birthday.birthdaysreminder.birthdaycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import birthday.birthdaysreminder.birthdaycalendar.Constant.Utils;
import birthday.birthdaysreminder.birthdaycalendar.DataBase.ContactDBHelper;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.Event;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.EventDao;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.EventType;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.ImageType;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.Source;
import birthday.birthdaysreminder.birthdaycalendar.Fragment.HomeFragment;
import birthday.birthdaysreminder.birthdaycalendar.Fragment.TimePreferenceDialogFragmentCompat;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class RemindersTest extends AppTestBase {

    /**
     * Collects the trigger times of every alarm the shadow AlarmManager holds, in no set order, so
     * callers test them with contains.
     */
    private static List<Long> alarmTimes(Context context) {
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            times.add(alarm.triggerAtTime);
        }
        return times;
    }

    /**
     * Expected trigger time for a 1-based month: this year's date at hour:minute:00.000, or next
     * year's if that moment has passed. On 20 March, next(2, 14, 9, 30) is 14 February of next
     * year at 09:30.
     */
    private static long next(int month, int day, int hour, int minute) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.set(now.get(Calendar.YEAR), month - 1, day, hour, minute, 0);
        // getInstance keeps the current milliseconds, which would break exact equality with the
        // alarm times.
        time.set(Calendar.MILLISECOND, 0);
        if (time.before(now)) {
            time.add(Calendar.YEAR, 1);
        }
        return time.getTimeInMillis();
    }

    @Test
    public void eachStoredBirthdayGetsAnAlarmWhoseNotificationNamesThePerson() {
        // Robolectric alarm state is cleared first, so the count below holds only this test's
        // three alarms.
        ShadowAlarmManager.reset();
        ActivityController<HomeFragment> home = launchHome();
        Context context = home.get();
        // The Facebook event call below takes no time, yet its alarm is also expected at 09:30.
        TimePreferenceDialogFragmentCompat.value = "09:30";
        PersonBirthdayTest.addPerson(home, "Ann Lee", "0123 456", 1990, 2, 14);
        // "04/07/1992" is read day first, as 4 July, to match next(7, 4, ...).
        new ContactDBHelper(context).addevent(new byte[0], "555", "hi", "04/07/1992", "Cara Diaz", "09:30", 0);
        EventDao.saveEventToDatabase(context, Event.getBluePrint("Finn Roe", EventType.BIRTHDAY,
                new GregorianCalendar(1988, Calendar.JANUARY, 15), "", ImageType.NO_IMAGE_SET, false, Source.FACEBOOK, "1001", ""));

        List<Long> times = alarmTimes(context);
        assertEquals(3, times.size());
        // These three checks are, in order, Ann's form entry, Cara's addevent row and Finn's
        // event, and each is expected once.
        assertTrue(times.contains(next(2, 14, 9, 30)));
        assertTrue(times.contains(next(7, 4, 9, 30)));
        assertTrue(times.contains(next(1, 15, 9, 30)));

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm annAlarm = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Ann's alarm is found by its trigger time, which differs from the other two.
            if (alarm.triggerAtTime == next(2, 14, 9, 30)) {
                annAlarm = alarm;
            }
        }
        shadowOf(alarms).fireAlarm(annAlarm);
        idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Ann's notification is expected under id 1.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Ann Lee", shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // targetActivity is filled in only for an activity-alias, so the content intent must
        // resolve to an alias that points at HomeFragment.
        assertEquals(HomeFragment.class.getName(), context.getPackageManager().resolveActivity(open, 0).activityInfo.targetActivity);
    }

    @Test
    public void afterARebootThePersonAndContactAlarmsAreSetAgain() {
        ActivityController<HomeFragment> home = launchHome();
        Context context = home.get();
        PersonBirthdayTest.addPerson(home, "Ann Lee", "0123 456", 1990, 2, 14);
        new ContactDBHelper(context).addevent(new byte[0], "555", "hi", "04/07/1992", "Cara Diaz", "10:00", 0);
        // Alarms are cleared after adding, so only alarms that the boot broadcast sets again are
        // counted.
        ShadowAlarmManager.reset();

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        List<Long> times = alarmTimes(context);
        // Two alarms, both at 10:00, the time passed to addevent.
        assertEquals(2, times.size());
        assertTrue(times.contains(next(2, 14, 10, 0)));
        assertTrue(times.contains(next(7, 4, 10, 0)));
    }

    @Test
    public void theReminderIsTheNextTimeThatDayComesRound() {
        Calendar now = Calendar.getInstance();
        Calendar later = (Calendar) now.clone();
        later.add(Calendar.DATE, 10);
        Calendar earlier = (Calendar) now.clone();
        earlier.add(Calendar.DATE, -10);

        // Ten days ahead gives this coming occurrence, in the same year and day of year, at 08:15.
        // Near the end of the year, both later and the result fall in next year.
        long laterTime = Utils.getBdayTimeInSec(later.get(Calendar.MONTH) + 1, later.get(Calendar.DAY_OF_MONTH), 8, 15, false);
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(laterTime);
        assertEquals(later.get(Calendar.YEAR), result.get(Calendar.YEAR));
        assertEquals(later.get(Calendar.DAY_OF_YEAR), result.get(Calendar.DAY_OF_YEAR));
        assertEquals(8, result.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, result.get(Calendar.MINUTE));

        // A date ten days back has passed, so the reminder moves a year on. On 5 January, earlier
        // is 26 December of last year and the result is 26 December of this year.
        result.setTimeInMillis(Utils.getBdayTimeInSec(earlier.get(Calendar.MONTH) + 1, earlier.get(Calendar.DAY_OF_MONTH), 8, 15, false));
        assertEquals(earlier.get(Calendar.YEAR) + 1, result.get(Calendar.YEAR));
        assertEquals(earlier.get(Calendar.MONTH), result.get(Calendar.MONTH));
        assertEquals(earlier.get(Calendar.DAY_OF_MONTH), result.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void aTwentyNinthOfFebruaryBirthdayIsRemindedOnTheFirstOfMarchInOtherYears() {
        long time = Utils.getBdayTimeInSec(2, 29, 10, 0, false);
        GregorianCalendar expected = new GregorianCalendar();
        // Walks forward from this year until a moment later than now, expecting 29 February at
        // 10:00 in leap years and 1 March otherwise. In a non-leap year after 1 March, that moment
        // falls in next year.
        for (int year = expected.get(Calendar.YEAR); ; year++) {
            expected = new GregorianCalendar(year, expected.isLeapYear(year) ? Calendar.FEBRUARY : Calendar.MARCH,
                    expected.isLeapYear(year) ? 29 : 1, 10, 0);
            if (expected.getTimeInMillis() > System.currentTimeMillis()) {
                break;
            }
        }
        assertEquals(expected.getTimeInMillis(), time);
    }
}
