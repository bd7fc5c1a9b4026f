/*
 * Drives the Facebook-friends import through the UI against a local FacebookCalendarServer that
 * serves two friends and is started before and stopped after each test. A test either logs in
 * through the WebView page or writes the calendar link straight into SettingsManager, then presses
 * the import dialog's positive button. The import completes asynchronously, so waitFor keeps
 * running the main looper until the pager reaches the third tab. Results are checked both as
 * shown, through rows() on the friend list, and as stored, through stored() on the events table.
 */
package birthday.birthdaysreminder.birthdaycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import birthday.birthdaysreminder.birthdaycalendar.Activity.FBLoginActivity;
import birthday.birthdaysreminder.birthdaycalendar.Activity.FacebookContactInfoActivity;
import birthday.birthdaysreminder.birthdaycalendar.DataBase.DatabaseManager;
import birthday.birthdaysreminder.birthdaycalendar.Fragment.HomeFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.FacebookCalendarServer;

public class FacebookFriendsTest extends AppTestBase {

    /**
     * Dates are given as yyyyMMdd with a uid each; stored() expects them back as yyyy-MM-dd, for
     * example 19880115 becomes 1988-01-15.
     */
    private final FacebookCalendarServer server = new FacebookCalendarServer()
            .addFriend("Finn Roe", "19880115", "1001").addFriend("Gia Sun", "19910902", "1002");
    private HomeFragment home;

    @Before
    public void start() throws Exception {
        server.start();
        // The home screen is launched only after the server is listening, and through AppTestBase,
        // so it starts from the reset static state.
        home = launchHome().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginThroughTheWebViewConnectsAndLogoutDisconnects() {
        MaterialDialog dialog = openImportDialog();
        View login = dialog.getCustomView().findViewById(R.id.btn_login_fb);
        View logout = dialog.getCustomView().findViewById(R.id.tv_logout);
        // Pressing import before any link is saved must show the invalid-link dialog rather than
        // start a sync.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(home.getString(R.string.dialog_fb_error_link_invalid_title),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        login.performClick();
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // This request code has to come back with the result; receiveResult below routes the
        // page's answer using the same started intent.
        assertEquals(222, started.requestCode);
        FBLoginActivity page = Robolectric.buildActivity(FBLoginActivity.class, started.intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // Acts as the WebView being sent to the calendar link. The page must save that link under
        // FACEBOOK_SYNC_PERSONAL_LINK, finish, and return RESULT_OK.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.getLink());
        assertEquals(server.getLink(), SettingsManager.instance.getSPref(SettingsManager.Settings.FACEBOOK_SYNC_PERSONAL_LINK, ""));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Hands the login page's result back to home, which must switch the still-open import
        // dialog to its connected state.
        shadowOf(home).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(home.getString(R.string.dialog_fb_already_connected, ""),
                ((TextView) dialog.getCustomView().findViewById(R.id.tv_connected_fb_account)).getText().toString());
        assertEquals(View.VISIBLE, logout.getVisibility());
        assertEquals(View.GONE, login.getVisibility());

        // Logout must restore the login button and clear the saved link to an empty string.
        logout.performClick();
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals("", SettingsManager.instance.getSPref(SettingsManager.Settings.FACEBOOK_SYNC_PERSONAL_LINK, ""));
    }

    @Test
    public void syncListsFriendsOnceAndToastsWhenTheServerIsDown() throws Exception {
        syncAndWait();
        // Index 2 is the Facebook tab, which syncFrom has already waited for.
        assertEquals(2, HomeFragment.viewPager.getCurrentItem());
        assertEquals(List.of("Finn Roe|On 15 Jan", "Gia Sun|On 02 Sep"), rows());
        assertEquals(List.of("Finn Roe|1988-01-15|1001", "Gia Sun|1991-09-02|1002"), stored());
        // A second sync from the same feed must not duplicate anything: both the list and the
        // table stay at two entries.
        syncAndWait();
        assertEquals(List.of("Finn Roe|On 15 Jan", "Gia Sun|On 02 Sep"), rows());
        assertEquals(2, stored().size());

        // With the server down there is no tab change to wait for, so the wait ends on the
        // download-failed toast instead.
        server.stop();
        sync();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.toast_facebook_file_download_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resyncMatchesFriendsByUidAndRefreshesTheirName() throws Exception {
        syncAndWait();
        server.stop();
        // The new feed reuses uid 1001 under a new name and adds uid 1003 under an existing name
        // and date. Because matching is by uid, 1001 is renamed, 1002 stays although it is absent
        // from this feed, and 1003 becomes a separate row.
        syncFromItsOwnRun(new FacebookCalendarServer()
                .addFriend("Finn Roe-Lee", "19880115", "1001").addFriend("Gia Sun", "19910902", "1003"));
        assertEquals(List.of("Finn Roe-Lee|1988-01-15|1001", "Gia Sun|1991-09-02|1002", "Gia Sun|1991-09-02|1003"), stored());
    }

    @Test
    public void aMalformedEventToastsAndTheImportStillFinishes() throws Exception {
        // The date "unknown" cannot be read. The import shows the read-in toast but still stores
        // the valid friend.
        syncFromItsOwnRun(new FacebookCalendarServer()
                .addFriend("Finn Roe", "19880115", "1001").addFriend("Hal Odd", "unknown", "1004"));
        assertEquals(home.getString(R.string.toast_facebook_file_read_in_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Finn Roe|1988-01-15|1001"), stored());
    }

    @Test
    public void tapOpensTheFriendAndItsBackArrowBringsTheHomeScreen() throws Exception {
        syncAndWait();
        // Position 1 is the second friend in the order rows() shows.
        row(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FacebookContactInfoActivity.class.getName(), intent.getComponent().getClassName());
        FacebookContactInfoActivity info = Robolectric.buildActivity(FacebookContactInfoActivity.class, intent).setup().get();
        assertEquals("Gia Sun", ((TextView) info.findViewById(R.id.textNotiName)).getText().toString());
        assertEquals("02 Sep", ((TextView) info.findViewById(R.id.textNotiBirthday)).getText().toString().trim());

        info.findViewById(R.id.ivBack).performClick();
        Intent back = shadowOf(info).getNextStartedActivity();
        // The back intent may point at an activity alias, so the resolved targetActivity is
        // compared when present, otherwise the activity name.
        ActivityInfo target = home.getPackageManager().resolveActivity(back, 0).activityInfo;
        assertEquals(HomeFragment.class.getName(), target.targetActivity != null ? target.targetActivity : target.name);
        assertTrue(info.isFinishing());
    }

    @Test
    public void longPressDeleteRemovesTheFriendForGood() throws Exception {
        syncAndWait();
        // A long press opens a confirmation dialog; its positive button performs the delete.
        row(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Gia Sun|1991-09-02|1002"), stored());
        // The pager moves off tab 2 and back before rows() reads the list, so the check covers the
        // list as seen on returning to the tab.
        HomeFragment.viewPager.setCurrentItem(0);
        HomeFragment.viewPager.setCurrentItem(2);
        idle();
        assertEquals(List.of("Gia Sun|On 02 Sep"), rows());
    }

    private MaterialDialog openImportDialog() {
        // The floating menu is opened first, then its Facebook entry, whose dialog is the latest
        // one shown.
        home.findViewById(R.id.floating_menu_btn).performClick();
        home.findViewById(R.id.layoutFabfacebook).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void sync() {
        // The positive button starts an import from whatever link is currently saved.
        openImportDialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    private void syncAndWait() throws InterruptedException {
        syncFrom(server);
    }

    /** As if the login page had sent the WebView to this server's link (tested on its own above). */
    private void syncFrom(FacebookCalendarServer from) throws InterruptedException {
        // Saving the link directly skips the WebView login, which the first test already
        // exercises.
        SettingsManager.instance.setPref(SettingsManager.Settings.FACEBOOK_SYNC_PERSONAL_LINK, from.getLink());
        sync();
        // The pager is still on tab 0 right after the click, so the import has not finished
        // synchronously; that is why waitFor is needed.
        assertEquals(0, HomeFragment.viewPager.getCurrentItem());
        waitFor(() -> HomeFragment.viewPager.getCurrentItem() == 2);
    }

    /** Starts another calendar server, syncs from it and stops it. */
    private void syncFromItsOwnRun(FacebookCalendarServer other) throws Exception {
        other.start();
        try {
            syncFrom(other);
        } finally {
            // The extra server is stopped even when the wait times out or an assertion fails.
            other.stop();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline. Each pass runs pending main-looper tasks, then sleeps 10 ms so the
        // background work can post its results.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
        // A final idle runs tasks queued together with the condition, such as a list refresh after
        // the tab change.
        idle();
    }

    private View row(int i) {
        RecyclerView list = home.findViewById(R.id.fac_rec);
        // Measuring and laying out by hand at 1080x1920 makes the list create and bind the child
        // views read below. Only rows that fit on that area are created.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Returns null past the last child, which ends the loop in rows().
        return i < list.getChildCount() ? list.getChildAt(i) : null;
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Asks for the row at the current list size until none is left, giving one "name|birthday"
        // entry per laid-out child.
        for (View row; (row = row(rows.size())) != null; ) {
            rows.add(((TextView) row.findViewById(R.id.per_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.per_birthday)).getText().toString().trim());
        }
        return rows;
    }

    private static List<String> stored() {
        List<String> rows = new ArrayList<>();
        // Sorting by name, then source_id, gives a stable order; for example, two rows with the
        // same name come out as 1002 before 1003.
        try (Cursor c = DatabaseManager.executeSelect("SELECT name, date, source_id FROM events ORDER BY name, source_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
            }
        }
        return rows;
    }
}
