/*
 * Lets the user link a personal calendar link and import birthdays from it through a dialog whose
 * connection section reflects the link and account name stored in settings. The positive button
 * checks that FacebookHelper holds a non-empty link, closes the dialog and passes the link through
 * processSubmittedLink and startImport, which rewrites a webcal scheme to https before handing it
 * to FacebookImporter. refreshLoginSection switches between a login button and a logout text, and
 * logging out re-runs it so the dialog updates in place. The login button starts FBLoginActivity
 * for a result under request code 222.
 */
package birthday.birthdaysreminder.birthdaycalendar.Facebook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import birthday.birthdaysreminder.birthdaycalendar.Activity.FBLoginActivity;
import birthday.birthdaysreminder.birthdaycalendar.Activity.NavigationActivity;
import birthday.birthdaysreminder.birthdaycalendar.Helper.DialogHelper;
import birthday.birthdaysreminder.birthdaycalendar.Helper.FacebookHelper;
import birthday.birthdaysreminder.birthdaycalendar.NotificationRecipient;
import birthday.birthdaysreminder.birthdaycalendar.R;
import birthday.birthdaysreminder.birthdaycalendar.SettingsManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class FacebookImportManager {

    /**
     * Reads whether the tutorial was seen, treating an unset setting as false, and forwards it to
     * the three-argument overload.
     */
    public static MaterialDialog showImportDialog(final Activity activity, final NotificationRecipient notificationRecipient) {
        boolean tutorialSeen = SettingsManager.instance.getBPref(SettingsManager.Settings.FACEBOOK_TUTORIAL_SEEN, false);
        return showImportDialog(activity, notificationRecipient, tutorialSeen);
    }

    public static MaterialDialog showImportDialog(final Activity activity, final NotificationRecipient notificationRecipient, boolean tutorialAlreadySeen) {
        // autoDismiss(false) stops the buttons from closing the dialog on their own, so each
        // callback dismisses it explicitly and the positive button can keep it open when no link
        // is present.
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.dialog_import_fb, false)
                .positiveText(R.string.dialog_sync_now)
                .positiveColor(ContextCompat.getColor(activity, R.color.colorAccent))
                .negativeText(R.string.dialog_cancel)
                .negativeColor(ContextCompat.getColor(activity, R.color.dialog_transparent_button))
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, DialogAction which) {
                        // With an empty link the error dialog opens over the import dialog, which
                        // stays open so the user can log in first.
                        if (FacebookHelper.getPersonalLink().equals("")) {
                            DialogHelper.showMessageDialog(activity,
                                    R.string.dialog_fb_error_link_invalid_title,
                                    R.string.dialog_fb_error_link_invalid_message,
                                    R.string.dialog_okay);
                        } else {
                            // The dialog is closed before the link is processed, so any
                            // invalid-link message or import progress appears without it behind.
                            dialog.dismiss();
                            FacebookImportManager.processSubmittedLink(activity, notificationRecipient, FacebookHelper.getPersonalLink());
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();

        // Runs before show() so the connection section already matches the stored state when the
        // dialog first appears.
        refreshLoginSection(activity, dialog);  //refresh before to prevent flickering
        // The shown dialog is kept in a static field of NavigationActivity, so code there can
        // reach the most recently opened import dialog.
        NavigationActivity.fbDialog = dialog;
        dialog.show();

        return dialog;
    }

    /**
     * The connected state comes from the stored FACEBOOK_SYNC_PERSONAL_LINK setting. An empty
     * value counts as not connected, and the account name falls back to an empty string when it is
     * unset.
     */
    public static void refreshLoginSection(final Activity activity, final MaterialDialog dialog) {
        Button loginButton = dialog.getCustomView().findViewById(R.id.btn_login_fb);
        TextView connectedTextView = dialog.getCustomView().findViewById(R.id.tv_connected_fb_account);
        TextView logoutTextView = dialog.getCustomView().findViewById(R.id.tv_logout);
        String lastPersonalLink = SettingsManager.instance.getSPref(SettingsManager.Settings.FACEBOOK_SYNC_PERSONAL_LINK, "");
        if (lastPersonalLink.equals("")) {
            loginButton.setText(R.string.btn_login_fb_not_connected);
            loginButton.setVisibility(View.VISIBLE);
            connectedTextView.setText(R.string.dialog_fb_not_connected);
            logoutTextView.setVisibility(View.GONE);
        } else {
            loginButton.setText(R.string.btn_login_fb_already_connected);
            loginButton.setVisibility(View.GONE);
            logoutTextView.setVisibility(View.VISIBLE);
            String accountName = SettingsManager.instance.getSPref(SettingsManager.Settings.FACEBOOK_SYNC_ACCOUNT_NAME, "");
            connectedTextView.setText(String.format(activity.getString(R.string.dialog_fb_already_connected), accountName));
        }
        // Listeners are reassigned on every refresh and replace the earlier ones, so repeated
        // refreshes do not stack handlers.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent webviewIntent = new Intent(activity, FBLoginActivity.class);
                // The result comes back to the activity's onActivityResult with request code 222,
                // so any handler there must test for that same number.
                activity.startActivityForResult(webviewIntent, 222);
            }
        });

        logoutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookHelper.removePersonalLink();
                // Re-reading settings right after the link is removed switches the section to the
                // disconnected state without reopening the dialog.
                refreshLoginSection(activity, dialog);  //trigger refresh
            }
        });
    }

    private static void processSubmittedLink(Activity activity, NotificationRecipient notificationRecipient, String link) {
        if (linkValid(link)) {
            startImport(activity, notificationRecipient, link);
        } else {
            showLinkInvalid(activity);
        }
    }

    /**
     * Non-empty is the only rule checked; a null link would throw here rather than return false.
     */
    private static boolean linkValid(String link) {
        return !link.isEmpty();
    }

    private static String normalizeLink(String link) {
        /**
         * The webcal url scheme is used to open calendars in calendar applications.
         */
        String protocol = "webcal://";
        if (link.startsWith(protocol)) {
            return "https://" + link.substring(protocol.length());
        } else {
            return link;
        }
    }

    private static void showLinkInvalid(Activity activity) {
        DialogHelper.showMessageDialog(activity, R.string.dialog_fb_error_link_invalid_title, R.string.dialog_fb_error_link_invalid_message, R.string.dialog_okay);
    }

    public static boolean startImport(Activity activity, NotificationRecipient notificationRecipient, String linkToImport) {
        boolean linkValid = linkValid(linkToImport);
        if (linkValid) {
            linkToImport = normalizeLink(linkToImport);
            new FacebookImporter(activity, notificationRecipient, linkToImport).startImport();
        }
        return linkValid;
    }
}
