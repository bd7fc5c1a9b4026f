/*
 * Shows a TimePicker dialog for a TimePreference and, when the user confirms, writes the chosen
 * time back to it. onBindDialogView loads the preference's hour and minute into the picker.
 * onDialogClosed reads them back, sets them on the preference, and persists a string form only
 * after the change listener accepts both a minute count and that string. The picker, the minute
 * count and the string live in static fields, so all instances of this dialog share them.
 */
package birthday.birthdaysreminder.birthdaycalendar.Fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import birthday.birthdaysreminder.birthdaycalendar.Preference.TimePreference;
import birthday.birthdaysreminder.birthdaycalendar.R;

public class TimePreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {
    public static TimePicker mTimePicker;
    public static Integer minutesAfterMidnight;
    public static String value;

    /**
     * The key is stored under ARG_KEY, which PreferenceDialogFragmentCompat uses to find the
     * preference that getPreference returns.
     */
    public static TimePreferenceDialogFragmentCompat newInstance(String key) {
        TimePreferenceDialogFragmentCompat fragment = new TimePreferenceDialogFragmentCompat();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // The dialog layout must contain a TimePicker with the id edit.
        mTimePicker = view.findViewById(R.id.edit);

        DialogPreference preference = getPreference();


        if (preference instanceof TimePreference) {
            TimePreference timePreference = ((TimePreference) preference);
            minutesAfterMidnight = timePreference.getTime();
        }

        // Because this field is static, a value left by an earlier dialog also passes this check.
        // The cast below then requires the preference to be a TimePreference.
        if (minutesAfterMidnight != null) {
            TimePreference timePickerPreference = ((TimePreference) getPreference());
            mTimePicker.setCurrentHour(timePickerPreference.getHour());
            mTimePicker.setCurrentMinute(timePickerPreference.getMinute());
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {

        if (positiveResult) {

            // Precondition: the bound preference must be a TimePreference, or this cast throws
            // ClassCastException.
            TimePreference timePickerPreference = ((TimePreference) getPreference());
            // getHour and getMinute exist only from API 23. Older versions fall back to
            // getCurrentHour and getCurrentMinute, which return Integer values.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                timePickerPreference.setHour(mTimePicker.getCurrentHour());
                timePickerPreference.setMinute(mTimePicker.getCurrentMinute());
            } else {
                timePickerPreference.setHour(mTimePicker.getHour());
                timePickerPreference.setMinute(mTimePicker.getMinute());
            }

            // Minutes after midnight; 07:30 gives 450.
            int minutes = timePickerPreference.getHour() * 60 + timePickerPreference.getMinute();

            DialogPreference preference = getPreference();
            if (preference instanceof TimePreference) {
                TimePreference timePreference = ((TimePreference) preference);
                // The listener is asked first with the minutes after midnight, then with the time string
                if (timePreference.callChangeListener(minutes)) {
                    // The stored string is built from the hour and minute read above.
                    value = TimePreference.timeToString(timePickerPreference.getHour(), timePickerPreference.getMinute());
                    // The value is persisted only when the listener accepts both the minutes and the
                    // string.
                    if (timePreference.callChangeListener(value)) {
                        // Persist a String value by saving the String version of time
                        timePreference.persistString(value);
                    }
                }
            }
        }
    }
}
