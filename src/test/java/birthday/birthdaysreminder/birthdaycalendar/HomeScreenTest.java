/*
 * Checks the home screen as a fresh install meets it: the tabs and floating menu, the first-launch
 * intro overlay, the rating dialog tied to launch counts, leaving with back, and the reminder-time
 * setting. Each test starts from AppTestBase's reset state. Repeated launchHome calls within one
 * test count as further launches and share stored preferences. Timed behaviour is driven by
 * advancing the main looper with idleFor, without real waiting.
 */
package birthday.birthdaysreminder.birthdaycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import birthday.birthdaysreminder.birthdaycalendar.Activity.SettingsActivity;
import birthday.birthdaysreminder.birthdaycalendar.Fragment.HomeFragment;
import birthday.birthdaysreminder.birthdaycalendar.Fragment.TimePreferenceDialogFragmentCompat;
import birthday.birthdaysreminder.birthdaycalendar.Preference.TimePreference;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void homeShowsTabsAndTheMenuButtonOpensAndClosesItsEntries() {
        HomeFragment home = launchHome().get();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        // Tab 1 is the phone-contact tab.
        assertEquals("Phone contact", tabs.getTabAt(1).getText().toString());
        View menu = home.findViewById(R.id.floating_menu_btn);
        // The first click shows the menu entries and the dimming frame. The second click hides the
        // entries as INVISIBLE and the frame as GONE.
        menu.performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutFabcontact).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fram_next).getVisibility());
        menu.performClick();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.layoutFabcontact).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fram_next).getVisibility());
    }

    @Test
    public void firstLaunchIntroBlinksTheMenuButtonUntilItsSpotIsTapped() {
        HomeFragment home = launchHome().get();
        View menu = home.findViewById(R.id.floating_menu_btn);
        // Advancing 300 ms gives the intro overlay time to be attached to the decor view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Screen_shot_suggetion intro = findIntro(home);
        int before = menu.getVisibility();
        // After another 200 ms the button's visibility has changed, showing that it toggles on a
        // timer while the intro is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue("the button blinks", before != menu.getVisibility());

        int[] button = new int[2];
        int[] overlay = new int[2];
        menu.getLocationInWindow(button);
        intro.getLocationInWindow(overlay);
        // Converts the button's centre into the overlay's coordinates. For example, a 120-pixel
        // button at window position (900, 1700) under an overlay at (0, 0) gives (960, 1760).
        float x = button[0] - overlay[0] + menu.getWidth() / 2f;
        float y = button[1] - overlay[1] + menu.getHeight() / 2f;
        // A down and an up event at the same point form one tap on the highlighted spot.
        intro.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        intro.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The tap must remove the overlay, open the menu, and leave the button visible, so the
        // blinking has stopped.
        assertNull(findIntro(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutFabcontact).getVisibility());
        assertEquals(View.VISIBLE, menu.getVisibility());

        // A second launch in the same test shows no intro, so having seen it is remembered across
        // launches.
        HomeFragment second = launchHome().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(findIntro(second));
    }

    @Test
    public void aTapOutsideTheIntroSpotKeepsTheIntro() {
        HomeFragment home = launchHome().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Screen_shot_suggetion intro = findIntro(home);
        // Only an up event, far from the button at (5, 5). The overlay stays and the menu stays
        // closed.
        intro.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(findIntro(home) != null);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.layoutFabcontact).getVisibility());
    }

    /**
     * Searches only the decor view's direct children and returns null when no overlay is attached.
     */
    private static Screen_shot_suggetion findIntro(HomeFragment home) {
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof Screen_shot_suggetion) {
                return (Screen_shot_suggetion) decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void fifthLaunchAsksForARatingAndEachButtonStoresItsChoice() {
        HomeFragment home = rateDialogOnFifthLaunch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Rate Birthday Reminder", ((TextView) dialog.findViewById(R.id.dialog_rating_title)).getText().toString());
        // Remind later must close the dialog and store later=true in the "apprater" preferences.
        dialog.findViewById(R.id.dialog_Remind_later).performClick();
        assertFalse(dialog.isShowing());
        SharedPreferences rater = home.getSharedPreferences("apprater", 0);
        assertTrue(rater.getBoolean("later", false));

        // Remind later brings the dialog back on every fifth launch, counted across processes.
        HomeFragment fifthLater = launchesWithoutARatingThenOneWith();
        // Submit must open the store page for this package.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
        Intent market = shadowOf(fifthLater).getNextStartedActivity();
        assertEquals("market://details?id=birthday.birthdaysreminder.birthdaycalendar", market.getDataString());
    }

    @Test
    public void neverKeepsTheRatingAwayOnLaterLaunches() {
        HomeFragment home = rateDialogOnFifthLaunch();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_never).performClick();
        assertTrue(home.getSharedPreferences("apprater", 0).getBoolean("never", false));
        // Unless a new dialog appears, getLatestDialog still returns the dismissed rating dialog.
        // Its not showing on launches 6 to 12 means no new one was shown.
        for (int launch = 6; launch <= 12; launch++) {
            launchHome();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    private HomeFragment launchesWithoutARatingThenOneWith() {
        // After Remind later, launches 6 to 9 show nothing and launch 10 shows the dialog again,
        // five launches after the last one.
        for (int launch = 1; launch < 5; launch++) {
            launchHome();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        HomeFragment home = launchHome().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return home;
    }

    private HomeFragment rateDialogOnFifthLaunch() {
        // A null latest dialog on launches 1 to 4 proves no dialog was created at all. The fifth
        // launch is returned for the caller to check.
        for (int launch = 1; launch < 5; launch++) {
            launchHome();
            assertNull(ShadowDialog.getLatestDialog());
        }
        return launchHome().get();
    }

    @Test
    public void backOnTheHomeScreenClosesTheApp() {
        HomeFragment home = launchHome().get();
        // Back must start the Exit activity, which finishes at once, and must also finish home.
        home.onBackPressed();
        Intent exitIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(Exit.class.getName(), exitIntent.getComponent().getClassName());
        Exit exit = Robolectric.buildActivity(Exit.class, exitIntent).setup().get();
        assertTrue(exit.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void reminderTimeSettingShowsAndKeepsTheChosenTime() {
        HomeFragment home = launchHome().get();
        home.findViewById(R.id.layoutFabSettings).performClick();
        Intent settingsIntent = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        Preference time = screen.findPreference(settings.getString(R.string.pref_reminder_time_key));
        // A new install shows the default time of 10:00.
        assertEquals("Reminders at 10:00", time.getSummary().toString());

        AlertDialog dialog = openTimeDialog(settings, time);
        TimePreferenceDialogFragmentCompat.mTimePicker.setHour(6);
        // Cancelling after choosing hour 6 must commit nothing: value stays null and the summary
        // is unchanged.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(TimePreferenceDialogFragmentCompat.value);
        assertEquals("Reminders at 10:00", time.getSummary().toString());

        dialog = openTimeDialog(settings, time);
        TimePicker picker = TimePreferenceDialogFragmentCompat.mTimePicker;
        picker.setHour(7);
        picker.setMinute(45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK must commit the time as zero-padded HH:mm, and the summary must follow it.
        assertEquals("07:45", TimePreferenceDialogFragmentCompat.value);
        assertEquals("Reminders at 07:45", time.getSummary().toString());

        ((TimePreference) time).setCode("2468");
        // setCode writes to the default shared preferences under the key "code".
        assertEquals("2468", PreferenceManager.getDefaultSharedPreferences(settings).getString("code", ""));
        // The notification type reads back as "Notification" when none has been set.
        assertEquals("Notification", ((TimePreference) time).getNotificationType());
    }

    private static AlertDialog openTimeDialog(SettingsActivity settings, Preference time) {
        time.performClick();
        idle();
        // The dialog fragment is found by its "TimePreference" tag once idle() has run the pending
        // fragment transaction.
        DialogFragment fragment = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("TimePreference");
        return (AlertDialog) fragment.getDialog();
    }
}
