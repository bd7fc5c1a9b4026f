/*
 * Exercises the person-birthday flow end to end. addPerson fills the add form through its views
 * and date picker and saves it; the list checks then read the person RecyclerView, and row counts
 * come from PersonBirthdayProvider. Further tests cover refusing a future date, a row inserted
 * without a photo, the detail screen's dial and SMS intents, and long-press delete. The delete
 * must also cancel that row's notification and still hold after a relaunch.
 */
package birthday.birthdaysreminder.birthdaycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import birthday.birthdaysreminder.birthdaycalendar.Activity.AddBirthdayActivity;
import birthday.birthdaysreminder.birthdaycalendar.Activity.PersonContactInfoActivity;
import birthday.birthdaysreminder.birthdaycalendar.ContentProvider.PersonBirthdayProvider;
import birthday.birthdaysreminder.birthdaycalendar.DataBase.PersonDBHelper;
import birthday.birthdaysreminder.birthdaycalendar.Fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class PersonBirthdayTest extends AppTestBase {

    /** Menu, new birthday, the form filled in as a person would, then Save; back on the home screen. */
    static void addPerson(ActivityController<HomeFragment> home, String name, String phone, int year, int month, int day) {
        home.get().findViewById(R.id.floating_menu_btn).performClick();
        home.get().findViewById(R.id.layoutFabnewbirth).performClick();
        // Clicking the new-birthday entry records an AddBirthdayActivity intent, from which the
        // form is built.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        AddBirthdayActivity add = Robolectric.buildActivity(AddBirthdayActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_phone)).setText(phone);
        add.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The helper takes a 1-based month and the picker expects a 0-based one, so 2 (February)
        // is passed as 1.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        add.findViewById(R.id.btn_save).performClick();
        // Pausing and resuming home after Save is the return a person would see; the list checks
        // rely on the new row being present after it.
        home.pause().resume();
        idle();
    }

    private static RecyclerView personList(ActivityController<HomeFragment> home) {
        RecyclerView list = home.get().findViewById(R.id.rec_person_data);
        // measure(0, 0) gives an unspecified size, and the fixed 720x1280 layout then binds the
        // view holders that findViewHolderForAdapterPosition returns.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static String row(RecyclerView list, int position, int id) {
        // A position that was not laid out has no view holder and fails here with a
        // NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static int personRows(Context context) {
        // Counts every row through the provider, so it checks storage rather than the list.
        try (Cursor cursor = context.getContentResolver().query(PersonBirthdayProvider.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void addedBirthdaysAreListedInThePersonTab() {
        ActivityController<HomeFragment> home = launchHome();
        addPerson(home, "Ann Lee", "0123 456", 1990, 2, 14);
        addPerson(home, "Bob Stone", "0987 654", 1985, 11, 30);
        RecyclerView list = personList(home);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ann Lee", row(list, 0, R.id.per_name));
        assertEquals("On 14 Feb", row(list, 0, R.id.per_birthday));
        assertEquals("Bob Stone", row(list, 1, R.id.per_name));
        assertEquals("On 30 Nov", row(list, 1, R.id.per_birthday));
        // A new row gets the default reminder time of 10:00.
        assertEquals("10:00", new PersonDBHelper(home.get()).getAllDatas().get(0).strTime);
    }

    @Test
    public void aBirthdayStoredWithoutAPhotoIsListedWithTheOthers() {
        ActivityController<HomeFragment> home = launchHome();
        ContentValues values = new ContentValues();
        // Only name and date fields are inserted through the provider, with no photo or phone, to
        // check that such a row still lists.
        values.put("name", "Al Bare");
        values.put("day", 1);
        values.put("month", 5);
        values.put("year", 1970);
        home.get().getContentResolver().insert(PersonBirthdayProvider.CONTENT_URI, values);
        addPerson(home, "Ann Lee", "0123 456", 1990, 2, 14);
        RecyclerView list = personList(home);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Al Bare", row(list, 0, R.id.per_name));
    }

    @Test
    public void aBirthdayInTheFutureIsRefused() {
        ActivityController<HomeFragment> home = launchHome();
        // January 1 of next year is in the future whatever today's date is, so the form must
        // refuse it.
        addPerson(home, "Cy Future", "1", Calendar.getInstance().get(Calendar.YEAR) + 1, 1, 1);
        assertEquals("Invalid date", ShadowToast.getTextOfLatestToast());
        // The refused form must store nothing.
        assertEquals(0, personRows(home.get()));
    }

    @Test
    public void detailScreenCallsAndTextsThePerson() {
        ActivityController<HomeFragment> home = launchHome();
        addPerson(home, "Ann Lee", "0123 456", 1990, 2, 14);
        personList(home).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        PersonContactInfoActivity info = Robolectric.buildActivity(PersonContactInfoActivity.class, intent).setup().get();
        assertEquals("Ann Lee", ((TextView) info.findViewById(R.id.textNotiName)).getText().toString());
        assertEquals("14 Feb", ((TextView) info.findViewById(R.id.textNotiBirthday)).getText().toString());
        assertEquals("0123 456", ((TextView) info.findViewById(R.id.textNotiPhno)).getText().toString());
        String wish = info.getString(R.string.wish_msg);
        assertEquals(wish, ((TextView) info.findViewById(R.id.editNotiMessage)).getText().toString());

        info.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The number is passed unchanged, space included, in the tel: URI.
        assertEquals("tel:0123 456", call.getDataString());
        info.findViewById(R.id.btnSms).performClick();
        Intent sms = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0123 456", sms.getDataString());
        // The SMS is prefilled with the wish text shown on the screen.
        assertEquals(wish, sms.getStringExtra("sms_body"));

        info.findViewById(R.id.ivBack).performClick();
        Intent back = shadowOf(info).getNextStartedActivity();
        // The back intent resolves through an alias whose targetActivity must be HomeFragment.
        assertEquals(HomeFragment.class.getName(),
                info.getPackageManager().resolveActivity(back, 0).activityInfo.targetActivity);
        assertTrue(info.isFinishing());

        // A second instance built from the same intent checks that system back finishes it too.
        PersonContactInfoActivity again = Robolectric.buildActivity(PersonContactInfoActivity.class, intent).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void longPressDeletesTheRowForGood() {
        ActivityController<HomeFragment> home = launchHome();
        addPerson(home, "Ann Lee", "0123 456", 1990, 2, 14);
        addPerson(home, "Bob Stone", "0987 654", 1985, 11, 30);
        AlarmManager alarms = (AlarmManager) home.get().getSystemService(Context.ALARM_SERVICE);
        // Firing every scheduled alarm makes AlarmReceiver post one notification per row, under
        // ids 1 and 2 here.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            shadowOf(alarms).fireAlarm(alarm);
        }
        idle();
        NotificationManager notifications = (NotificationManager) home.get().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(2));
        RecyclerView list = personList(home);
        // Position 1 is the second person. After the delete, notification 2 must be gone and
        // notification 1 must remain.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, personRows(home.get()));
        assertNull(shadowOf(notifications).getNotification(2));
        assertNotNull(shadowOf(notifications).getNotification(1));

        // A fresh launch reads from storage, so one row here shows the delete persisted.
        RecyclerView restarted = personList(launchHome());
        assertEquals(1, restarted.getAdapter().getItemCount());
        assertEquals("Ann Lee", row(restarted, 0, R.id.per_name));
    }
}
