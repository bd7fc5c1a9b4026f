/*
 * Turns a hand-entered birthday into a stored row plus a scheduled reminder. The date and time
 * text views act as buttons that open pickers, and they hold the chosen values as text, which
 * save() parses back with Utils.getDate and Utils.getTime. The reminder time starts from a static
 * value shared with the settings' time dialog, so a time chosen there becomes the default here.
 * save() checks the input, builds the ContentValues, inserts them through the provider and uses
 * the returned row id as the alarm's id.
 */
package birthday.birthdaysreminder.birthdaycalendar.Activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import birthday.birthdaysreminder.birthdaycalendar.Constant.Utils;
import birthday.birthdaysreminder.birthdaycalendar.ContentProvider.PersonBirthdayProvider;
import birthday.birthdaysreminder.birthdaycalendar.Fragment.TimePreferenceDialogFragmentCompat;
import birthday.birthdaysreminder.birthdaycalendar.Preference.AppPreference;
import birthday.birthdaysreminder.birthdaycalendar.Preference.TimePreference;
import birthday.birthdaysreminder.birthdaycalendar.R;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

/**
 * Adds a birthday by hand: name, phone, message, date and reminder time. Save stores a "person"
 * row through PersonBirthdayProvider, sets its reminder and closes the screen.
 */
public class AddBirthdayActivity extends AppCompatActivity {

    private EditText et_name, et_phone, et_message;
    private TextView tv_date, tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_birthday);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_message = findViewById(R.id.et_message);
        tv_date = findViewById(R.id.tv_date);
        tv_time = findViewById(R.id.tv_time);
        et_message.setText(AppPreference.getInstance(this).getDefaultMessage());
        // The shared static value is null until something sets it; 10:00 is then stored into it,
        // so later screens see the same default.
        if (TimePreferenceDialogFragmentCompat.value == null) {
            TimePreferenceDialogFragmentCompat.value = TimePreference.timeToString(10, 0);
        }
        tv_time.setText(TimePreferenceDialogFragmentCompat.value);

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar today = Calendar.getInstance();
                new DatePickerDialog(AddBirthdayActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker's month is 0-based, so 5 March 1990 arrives as month 2 and is
                        // shown as "05/03/1990"; getDate later reads it back as {5, 3, 1990}.
                        tv_date.setText(String.format("%02d/%02d/%04d", day, month + 1, year));
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the time currently shown, so this text must stay in the
                // hour:minute form that getTime splits on ':'.
                int[] time = Utils.getTime(tv_time.getText().toString());
                new TimePickerDialog(AddBirthdayActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        tv_time.setText(TimePreference.timeToString(hour, minute));
                    }
                }, time[0], time[1], true).show();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String name = et_name.getText().toString().trim();
        // The date text stays empty until a date is picked; name and date are required, while
        // phone and message may be empty.
        if (name.isEmpty() || tv_date.getText().length() == 0) {
            Toast.makeText(this, R.string.fill_all, Toast.LENGTH_SHORT).show();
            return;
        }
        int[] date = Utils.getDate(tv_date.getText().toString());
        int[] time = Utils.getTime(tv_time.getText().toString());
        // A birthday after today is refused, as ContactDBHelper.addevent refuses it.
        Calendar birthday = Calendar.getInstance();
        // Only year, month and day are set. The time of day stays from this Calendar's creation, a
        // moment before the Calendar it is compared with, so today's date is accepted.
        birthday.set(date[2], date[1] - 1, date[0]);
        if (birthday.after(Calendar.getInstance())) {
            Toast.makeText(this, R.string.invalid_date, Toast.LENGTH_SHORT).show();
            return;
        }
        // PersonDBHelper.getAllDatas decodes every row's image, so the placeholder is stored.
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        BitmapFactory.decodeResource(getResources(), R.drawable.profile).compress(Bitmap.CompressFormat.PNG, 100, image);

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("phno", et_phone.getText().toString());
        values.put("message", et_message.getText().toString());
        values.put("image", image.toByteArray());
        values.put("day", date[0]);
        values.put("month", date[1]);
        values.put("year", date[2]);
        values.put("hour", time[0]);
        values.put("mints", time[1]);
        // Uses the same day and month in the current year, so rows sort by day and month whatever
        // the birth year.
        values.put("timetosort", Utils.getDayinMillis(date[0], date[1]));
        // The provider returns the table URI with the new row id appended, which parseId reads
        // back.
        Uri uri = getContentResolver().insert(PersonBirthdayProvider.CONTENT_URI, values);
        // Month comes before day in getBdayTimeInSec's arguments. The row id becomes the alarm
        // key, so setting an alarm again for the same id and name replaces this one.
        Utils.setExactAlarm("" + ContentUris.parseId(uri), name,
                Utils.getBdayTimeInSec(date[1], date[0], time[0], time[1], false), this);
        finish();
    }
}
