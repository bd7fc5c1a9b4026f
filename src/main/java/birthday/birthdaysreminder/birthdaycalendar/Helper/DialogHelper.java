/*
 * Builds and shows MaterialDialog dialogs straight away, returning them so callers can dismiss
 * them later.
 */
package birthday.birthdaysreminder.birthdaycalendar.Helper;

import android.app.Activity;

import birthday.birthdaysreminder.birthdaycalendar.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class DialogHelper {

    /**
     * Title, message and button text are string resource ids; no callback is attached to the
     * positive button.
     */
    public static MaterialDialog showMessageDialog(Activity activity, int title, int message, int positiveText) {
        return new MaterialDialog.Builder(activity)
                .title(title)
                .content(message)
                .positiveText(positiveText)
                .show();
    }

    /**
     * A shown spinner dialog with the content text and an abort button that calls abortCallback.
     */
    public static MaterialDialog showLoader(String content, Activity activity, boolean cancelable, MaterialDialog.SingleButtonCallback abortCallback) {
        // progress(true, 0) makes the spinner indeterminate; cancelable decides whether back or a
        // tap outside dismisses it.
        return new MaterialDialog.Builder(activity)
                .content(content)
                .progress(true, 0)
                .cancelable(cancelable)
                .negativeText(R.string.dialog_cancel)
                .onNegative(abortCallback)
                .show();
    }
}
