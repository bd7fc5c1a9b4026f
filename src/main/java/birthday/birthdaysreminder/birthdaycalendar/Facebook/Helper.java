/*
 * Static utilities used across the app. They convert dates to and from the yyyy-MM-dd form, run
 * window transitions and transition names only when AndroidVersionHelper reports Lollipop support,
 * hide the soft keyboard, convert dip to pixels, cache the screen size, check connectivity and map
 * booleans to 0 or 1. The only shared state is the single date formatter and the cached screen
 * dimensions.
 */
package birthday.birthdaysreminder.birthdaycalendar.Facebook;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import birthday.birthdaysreminder.birthdaycalendar.Helper.AndroidVersionHelper;
import birthday.birthdaysreminder.birthdaycalendar.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Helper {

    /**
     * One formatter is shared by both date methods, and SimpleDateFormat is not thread-safe, so
     * those methods must not run on several threads at once.
     */
    private static final SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Filled on the first call and never cleared, so later calls return the first size measured
     * even after a rotation or a different activity.
     */
    private static Pair<Integer, Integer> screenDimensions;

    /**
     * Months are written 1-based and zero-padded, unlike Calendar's 0-based MONTH field.
     */
    public static String getSimpleDate(GregorianCalendar calendar) {
        return simpleDateformat.format(calendar.getTime());
    }

    /**
     * A parse failure is swallowed and the calendar keeps the current date and time, so bad input
     * yields "now" instead of an error. A successful parse sets midnight in the default time zone.
     * Because parsing is lenient, a month of 13 rolls over into the next year.
     */
    public static GregorianCalendar readSimpleDate(String dateString) {
        GregorianCalendar calendar = (GregorianCalendar) Calendar.getInstance();
        try {
            calendar.setTime(simpleDateformat.parse(dateString));
        } catch (ParseException e) {
        }
        return calendar;
    }

    public static void finishActivity(Activity activity) {
        if (AndroidVersionHelper.supportsLollipop()) {
            // Lets the activity play its exit transition before it closes.
            activity.finishAfterTransition();
        } else {
            activity.finish();
        }
    }

    /**
     * requestFeature must run before the activity sets its content view, so this belongs early in
     * onCreate.
     */
    public static void createWindowTransitions(Activity activity) {
        if (AndroidVersionHelper.supportsLollipop()) {
            createWindowTransitionsLollipop(activity);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void createWindowTransitionsLollipop(Activity activity) {
        activity.getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        Slide transition = new Slide();
        // The same 200 ms slide from the right edge serves as both the enter and the exit
        // transition.
        transition.setDuration(200);
        transition.setSlideEdge(Gravity.RIGHT);
        activity.getWindow().setEnterTransition(transition);
        activity.getWindow().setExitTransition(transition);
    }

    public static void addTransitionNameIfSupported(View element, String transitionName) {
        if (AndroidVersionHelper.supportsLollipop()) {
            addTransitionName(element, transitionName);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void addTransitionName(View element, String transitionName) {
        element.setTransitionName(transitionName);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly. The view must
        // be attached to a window to supply a token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Multiplies by the display density, so 16 dip on a density of 2.0 gives 32 px.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * The cast truncates, so 3 dip at density 1.5 gives 4.5, which returns 4. It relies on
     * MyApplication.applicationContext being set.
     */
    public static int dipToPixels(float dipValue) {
        return (int) dipToPixels(MyApplication.applicationContext, dipValue);
    }

    public static Pair<Integer, Integer> getScreenDimensions(Activity activity) {
        if (screenDimensions == null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;
            int screenHeight = size.y;
            screenDimensions = Pair.create(screenWidth, screenHeight);
        }
        return screenDimensions;
    }

    /**
     * A null context returns false without querying. Otherwise there must be an active network
     * that reports itself connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } else {
            return false;
        }
    }

    public static int booleanToInt(boolean bool) {
        return (bool) ? 1 : 0;
    }

    /**
     * Any non-zero value counts as true, including -1 and 2.
     */
    public static boolean intToBoolean(int input) {
        return (input == 0) ? false : true;
    }
}
