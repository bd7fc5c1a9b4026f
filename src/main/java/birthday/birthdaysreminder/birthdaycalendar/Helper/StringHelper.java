package birthday.birthdaysreminder.birthdaycalendar.Helper;

/**
 * Text clean-up for names read from outside sources.
 */
public class StringHelper {

    /**
     * Trims the name; null stays null.
     */
    public static String escapeString(String text) {
        // Only outer whitespace is removed; inner spaces stay.
        return text == null ? null : text.trim();
    }
}
