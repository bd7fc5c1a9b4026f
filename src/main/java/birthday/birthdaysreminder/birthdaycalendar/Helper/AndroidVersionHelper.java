/*
 * Reports whether the device runs Android 5.0 (API 21) or newer.
 */
package birthday.birthdaysreminder.birthdaycalendar.Helper;

import android.os.Build;

public class AndroidVersionHelper {

    public static boolean supportsLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
