/*
 * Checks the phone-contacts import end to end under Robolectric. Before each test,
 * deviceContactsAndImport empties and registers a contacts provider for
 * ContactsContract.AUTHORITY, seeds five contacts, launches the home activity and runs the import
 * through its contacts button, waiting on HomeFragment.mProgressDialog. Tests then read the
 * results back in three ways: the Phone tab's visible RecyclerView rows through phoneTab and row,
 * the contact table through contactTable, and the scheduled alarms and posted notifications
 * through Robolectric shadows. The expected lists hold only three of the five seeded contacts:
 * Abe, whose birthday is a year ahead, and Eve, who has no birthday, are never stored.
 */
package birthday.birthdaysreminder.birthdaycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import birthday.birthdaysreminder.birthdaycalendar.Activity.PersonInfoActivity;
import birthday.birthdaysreminder.birthdaycalendar.DataBase.ContactDBHelper;
import birthday.birthdaysreminder.birthdaycalendar.Fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInContactsProvider;

public class PhoneContactsTest extends AppTestBase {

    /**
     * Returns now moved by a signed number of days. Calendar.add carries across month and year
     * ends, so -10 from 3 March gives 21 February, or 22 February in a leap year.
     */
    private static Calendar daysFromToday(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    // Ten days ago: stored only while addevent's future check turns the stored month 0-based.
    private final Calendar fayBorn = daysFromToday(-10);
    /**
     * The expected Phone tab row for Fay, built with the same "dd MMM" pattern as the literal rows
     * and in the default locale. With fayBorn on 21 February it reads "Fay Lim: On 21 Feb".
     */
    private final String fayRow = "Fay Lim: On " + new SimpleDateFormat("dd MMM").format(fayBorn.getTime());
    /**
     * Activity from launchHome; aContactStoredWithoutAPhotoIsListedWithTheOthers replaces it with
     * a fresh launch.
     */
    private HomeFragment home;

    @Before
    public void deviceContactsAndImport() throws InterruptedException {
        // The provider's contacts are held statically, so clearing first keeps one test's contacts
        // from leaking into the next.
        StandInContactsProvider.clear();
        Robolectric.setupContentProvider(StandInContactsProvider.class, ContactsContract.AUTHORITY);
        // Sorts first, so a refusal that ended the import would lose every contact after it.
        StandInContactsProvider.addContact("Abe Soon",
                new SimpleDateFormat("yyyy-MM-dd").format(daysFromToday(365).getTime()), "555 0404");
        // A thumbnail that cannot be opened; the import stores the profile drawable instead.
        StandInContactsProvider.addContact("Cara Diaz", "1992-07-04", "555 0101",
                "content://com.android.contacts/contacts/2/photo");
        // A birthday with no year, in "--MM-dd" form; the tests expect it to be imported and shown
        // as "21 Mar".
        StandInContactsProvider.addContact("Dan Ng", "--03-21", "555 0202");
        // Eve has neither a birthday nor a phone number, and no expected list includes her, so a
        // contact without a birthday is skipped.
        StandInContactsProvider.addContact("Eve Park", null, null);
        // No phone number, after Dan who has one.
        StandInContactsProvider.addContact("Fay Lim",
                new SimpleDateFormat("yyyy-MM-dd").format(fayBorn.getTime()), null);
        // The import is started from this activity's view, so the activity must be launched after
        // the contacts are in place.
        home = launchHome().get();
        importContacts();
    }

    /** Menu → contacts, then waits for the background import to close the progress dialog. */
    private void importContacts() throws InterruptedException {
        home.findViewById(R.id.layoutFabcontact).performClick();
        // A 20-second deadline, so a stalled import fails the assertion below instead of hanging
        // the run.
        long end = System.currentTimeMillis() + 20000;
        // Polls by running pending main-looper work and then sleeping 20 ms, until the dialog
        // closes or the deadline passes.
        while (HomeFragment.mProgressDialog.isShowing() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertFalse("import did not finish", HomeFragment.mProgressDialog.isShowing());
        idle();
    }

    /** The Phone tab's rows as "name: On dd MMM", sorted. */
    private List<String> phoneTab() {
        RecyclerView list = home.findViewById(R.id.rec_contact_data);
        idle();
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so a row scrolled out of view would be missing. Sorting
        // keeps the result independent of adapter order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.per_name) + ": " + text(row, R.id.per_birthday));
        }
        Collections.sort(rows);
        return rows;
    }

    private View row(String name) {
        // Called for its idle before the children are read; the returned list is not needed.
        phoneTab();
        RecyclerView list = home.findViewById(R.id.rec_contact_data);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.per_name))) return list.getChildAt(i);
        }
        // A missing row fails the test here, rather than as a null dereference later.
        throw new AssertionError(name + " not listed");
    }

    private static String text(View parent, int id) {
        // Assumes the view under id is a TextView; any other view type throws ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private List<String> contactTable() {
        List<String> names = new ArrayList<>();
        // Reads the table directly through a new helper, ordered by name so the lists compare
        // without sorting. Try-with-resources closes the cursor.
        try (Cursor c = new ContactDBHelper(home).getReadableDatabase()
                .rawQuery("SELECT name FROM contact ORDER BY name", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    @Test
    public void importListsContactsWithABirthdayInThePhoneTabOnce() throws InterruptedException {
        // The import leaves the pager on index 1, which is the second page.
        assertEquals(1, HomeFragment.viewPager.getCurrentItem());
        List<String> expected = Arrays.asList("Cara Diaz: On 04 Jul", "Dan Ng: On 21 Mar", fayRow);
        assertEquals(expected, phoneTab());

        // A second import of the same contacts must add no rows, which the three-name table and
        // the unchanged list check.
        importContacts();
        assertEquals(Arrays.asList("Cara Diaz", "Dan Ng", "Fay Lim"), contactTable());
        assertEquals(expected, phoneTab());
        // Fay had no number, and the column holds SQL NULL rather than an empty string, because
        // stringForQuery returns null only for a null value.
        assertNull(DatabaseUtils.stringForQuery(new ContactDBHelper(home).getReadableDatabase(),
                "SELECT phno FROM contact WHERE name = 'Fay Lim'", null));
        // The first row that getAllDatas returns carries the reminder time "10:00", although this
        // test never chose a time.
        assertEquals("10:00", new ContactDBHelper(home).getAllDatas().get(0).strTime);
    }

    @Test
    public void aContactStoredWithoutAPhotoIsListedWithTheOthers() {
        // Inserts Gus straight through ContactProvider with only a name and a date, and no image
        // column. The relaunch below rebuilds the list from the table, where day 9 and month 9
        // must read "09 Sep".
        ContentValues values = new ContentValues();
        values.put("name", "Gus Hale");
        values.put("day", 9);
        values.put("month", 9);
        values.put("year", 1999);
        home.getContentResolver().insert(ContactProvider.CONTENT_URI, values);
        home = launchHome().get();
        assertEquals(Arrays.asList("Cara Diaz: On 04 Jul", "Dan Ng: On 21 Mar", fayRow, "Gus Hale: On 09 Sep"), phoneTab());
    }

    @Test
    public void tappingARowShowsTheDetailWhoseButtonsCallAndText() {
        row("Cara Diaz").performClick();
        // The started Intent is reused below to build PersonInfoActivity, so the activity receives
        // exactly the extras the row click put there.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PersonInfoActivity.class.getName(), opened.getComponent().getClassName());
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class, opened).setup().get();
        String wish = home.getString(R.string.wish_msg);
        View screen = info.getWindow().getDecorView();
        assertEquals("Cara Diaz", text(screen, R.id.textNotiName));
        assertEquals("04 Jul", text(screen, R.id.textNotiBirthday));
        assertEquals("555 0101", text(screen, R.id.textNotiPhno));
        // The message box is prefilled with the wish_msg string, which the SMS below must also
        // carry as sms_body.
        assertEquals(wish, text(screen, R.id.editNotiMessage));

        info.findViewById(R.id.btnCall).performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number goes into the tel: URI as stored, space included.
        assertEquals("tel:555 0101", dial.getData().toString());

        info.findViewById(R.id.btnSms).performClick();
        Intent sms = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:555 0101", sms.getData().toString());
        assertEquals(wish, sms.getStringExtra("sms_body"));
    }

    @Test
    public void deleteRemovesTheRowItsListEntryAndItsNotification() throws Exception {
        // The notification id is expected to equal Dan's _id, so the id is read before Dan is
        // deleted.
        int danId = (int) DatabaseUtils.longForQuery(new ContactDBHelper(home).getReadableDatabase(),
                "SELECT _id FROM contact WHERE name = 'Dan Ng'", null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Picks Dan's alarm by the "name" extra of its PendingIntent and sends that intent,
            // which is expected to post his notification.
            if ("Dan Ng".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("name"))) {
                alarm.operation.send();
            }
        }
        idle();
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(danId));

        // A long click opens a confirm dialog, and its positive button deletes the contact.
        row("Dan Ng").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Cara Diaz", "Fay Lim"), contactTable());
        assertEquals(Arrays.asList("Cara Diaz: On 04 Jul", fayRow), phoneTab());
        // Deleting the contact also cancels the notification posted under the same id.
        assertNull(shadowOf(notifications).getNotification(danId));
    }

    @Test
    public void aBirthdayInTheFutureIsRefusedAndTheImportGoesOn() {
        // Abe's future date is refused with this toast, which is the latest one shown during
        // setup's import.
        assertEquals("Invalid date", ShadowToast.getTextOfLatestToast());
        assertFalse(contactTable().contains("Abe Soon"));
        List<String> reminded = new ArrayList<>();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            reminded.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("name"));
        }
        Collections.sort(reminded);
        // Exactly one alarm per stored contact, with none for Abe or Eve.
        assertEquals(Arrays.asList("Cara Diaz", "Dan Ng", "Fay Lim"), reminded);
    }
}
