/*
 * Hosts a preference screen loaded from the preferences XML and routes the time preference to its
 * own dialog fragment instead of the library's default. The activity only adds the fragment; the
 * fragment decides which dialog each preference gets.
 */
package birthday.birthdaysreminder.birthdaycalendar.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import birthday.birthdaysreminder.birthdaycalendar.Fragment.TimePreferenceDialogFragmentCompat;
import birthday.birthdaysreminder.birthdaycalendar.Preference.TimePreference;
import birthday.birthdaysreminder.birthdaycalendar.R;

/**
 * The settings screen: the reminder time, a TimePreference shown with its own dialog.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment itself; adding it
        // again would replace the restored fragment with a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            if (preference instanceof TimePreference) {
                DialogFragment dialog = TimePreferenceDialogFragmentCompat.newInstance(preference.getKey());
                // The dialog reaches its preference through the target fragment, so this link is
                // set before the dialog is shown.
                dialog.setTargetFragment(this, 0);
                dialog.show(getParentFragmentManager(), "TimePreference");
            } else {
                // Every other preference type keeps the library's own dialog.
                super.onDisplayPreferenceDialog(preference);
            }
        }
    }
}
