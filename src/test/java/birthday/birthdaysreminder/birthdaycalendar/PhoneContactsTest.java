package birthday.birthdaysreminder.birthdaycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import java.util.Map;
import java.util.TreeMap;

import standin.StandInContactsProvider;

public class PhoneContactsTest extends AppTestBase {

    private static Calendar daysFromToday(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    private final Calendar fayBorn = daysFromToday(-10);
    private HomeFragment home;

    @Before
    public void deviceContactsAndImport() throws InterruptedException {
        StandInContactsProvider.clear();
        Robolectric.setupContentProvider(StandInContactsProvider.class, ContactsContract.AUTHORITY);
        StandInContactsProvider.addContact("Cara Diaz", "1992-07-04", "555 0101");
        StandInContactsProvider.addContact("Dan Ng", "--03-21", "555 0202");
        StandInContactsProvider.addContact("Eve Park", null, null);
        StandInContactsProvider.addContact("Fay Lim",
                new SimpleDateFormat("yyyy-MM-dd").format(fayBorn.getTime()), "555 0303");
        home = launchHome().get();
        importContacts();
    }

    /** Menu → contacts, then waits for the background import to close the progress dialog. */
    private void importContacts() throws InterruptedException {
        home.findViewById(R.id.layoutFabcontact).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (HomeFragment.mProgressDialog.isShowing() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertFalse("import did not finish", HomeFragment.mProgressDialog.isShowing());
        idle();
    }

    /** The Phone tab's rows: name → "On dd MMM". */
    private Map<String, String> phoneTab() {
        RecyclerView list = home.findViewById(R.id.rec_contact_data);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        Map<String, String> rows = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(text(row, R.id.per_name), text(row, R.id.per_birthday));
        }
        return rows;
    }

    private View row(String name) {
        phoneTab();
        RecyclerView list = home.findViewById(R.id.rec_contact_data);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.per_name))) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Map<String, Long> contactTable() {
        Map<String, Long> rows = new TreeMap<>();
        try (Cursor c = new ContactDBHelper(home).getReadableDatabase()
                .rawQuery("SELECT name, _id FROM contact", null)) {
            while (c.moveToNext()) rows.put(c.getString(0), c.getLong(1));
        }
        return rows;
    }

    @Test
    public void importListsContactsWithABirthdayInThePhoneTabOnce() throws InterruptedException {
        assertEquals(1, HomeFragment.viewPager.getCurrentItem());
        Map<String, String> expected = new TreeMap<>();
        expected.put("Cara Diaz", "On 04 Jul");
        expected.put("Dan Ng", "On 21 Mar");
        expected.put("Fay Lim", "On " + new SimpleDateFormat("dd MMM").format(fayBorn.getTime()));
        assertEquals(expected, phoneTab());

        importContacts();
        assertEquals(expected.keySet(), contactTable().keySet());
        assertEquals(expected, phoneTab());
    }

    @Test
    public void tappingARowShowsTheDetailWhoseButtonsCallAndText() {
        row("Cara Diaz").performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PersonInfoActivity.class.getName(), opened.getComponent().getClassName());
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class, opened).setup().get();
        String wish = home.getString(R.string.wish_msg);
        assertEquals("Cara Diaz", text(info.getWindow().getDecorView(), R.id.textNotiName));
        assertEquals("04 Jul", text(info.getWindow().getDecorView(), R.id.textNotiBirthday));
        assertEquals("555 0101", text(info.getWindow().getDecorView(), R.id.textNotiPhno));
        assertEquals(wish, text(info.getWindow().getDecorView(), R.id.editNotiMessage));

        info.findViewById(R.id.btnCall).performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555 0101", dial.getData().toString());

        info.findViewById(R.id.btnSms).performClick();
        Intent sms = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:555 0101", sms.getData().toString());
        assertEquals(wish, sms.getStringExtra("sms_body"));
    }

    @Test
    public void deleteRemovesTheRowItsListEntryAndItsNotification() throws Exception {
        int danId = contactTable().get("Dan Ng").intValue();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("Dan Ng".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("name"))) {
                alarm.operation.send();
            }
        }
        idle();
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(danId));

        row("Dan Ng").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(contactTable().containsKey("Dan Ng"));
        assertFalse(phoneTab().containsKey("Dan Ng"));
        assertEquals(2, phoneTab().size());
        assertNull(shadowOf(notifications).getNotification(danId));
    }

    @Test
    public void aBirthdayInTheFutureIsRefused() {
        String tomorrow = new SimpleDateFormat("dd/MM/yyyy").format(daysFromToday(1).getTime());
        new ContactDBHelper(home).addevent(new byte[]{1}, "555 0404", "hi", tomorrow, "Gus Ho", "10:00", 0);
        assertEquals("Invalid date", ShadowToast.getTextOfLatestToast());
        assertFalse(contactTable().containsKey("Gus Ho"));
    }
}
