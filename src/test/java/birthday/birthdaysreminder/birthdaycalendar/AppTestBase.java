package birthday.birthdaysreminder.birthdaycalendar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import birthday.birthdaysreminder.birthdaycalendar.DataBase.DatabaseManager;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.EventListCache;
import birthday.birthdaysreminder.birthdaycalendar.Fragment.HomeFragment;
import birthday.birthdaysreminder.birthdaycalendar.Fragment.TimePreferenceDialogFragmentCompat;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Each test is a fresh install started from the manifest (MyApplication, then HomeFragment).
 * Robolectric keeps static fields from test to test, where a new process would start without them,
 * so those the app keeps are cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startLikeANewProcess() {
        // Dropped first, then opened again on this test's database path, so no handle from the
        // previous test is reused.
        DatabaseManager.instance = null;
        DatabaseManager.init(DatabaseManager.getDatabasePath(MyApplication.applicationContext));
        // The event list cached by the previous test would otherwise show up on this one's
        // Facebook tab.
        EventListCache.instance.invalidate();
        // A time chosen in an earlier test would break HomeScreenTest's check that it stays null
        // after Cancel.
        TimePreferenceDialogFragmentCompat.value = null;
    }

    protected ActivityController<HomeFragment> launchHome() {
        // Each call is a new activity, which the tests count as one more launch.
        return Robolectric.buildActivity(HomeFragment.class).setup();
    }

    protected static void idle() {
        // Runs the main-looper tasks that are due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
