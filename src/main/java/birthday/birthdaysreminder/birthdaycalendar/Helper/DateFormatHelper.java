package birthday.birthdaysreminder.birthdaycalendar.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Formatting, parsing and day-level comparison of calendar dates.
 */
public class DateFormatHelper {

    public static String formatDate(Calendar calendar, String pattern) {
        // Month and day names follow the default locale.
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    /**
     * Clears the time of day, so the calendar stands at midnight of its date.
     */
    public static void clearAccuracy(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Compares instants to the millisecond. To compare whole days, run clearAccuracy on both
     * first.
     */
    public static boolean isC1AfterOrEqualToC2(Calendar c1, Calendar c2) {
        return c1.getTimeInMillis() >= c2.getTimeInMillis();
    }

    public static Calendar getDateFromString(String date, String pattern) throws ParseException {
        GregorianCalendar calendar = new GregorianCalendar();
        // Throws ParseException when the text does not match. Fields the pattern lacks take epoch
        // defaults, e.g. "dd/MM" gives the year 1970.
        calendar.setTime(new SimpleDateFormat(pattern).parse(date));
        return calendar;
    }
}
