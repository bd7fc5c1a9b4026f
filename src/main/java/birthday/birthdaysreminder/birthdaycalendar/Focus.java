package birthday.birthdaysreminder.birthdaycalendar;

/**
 * How much of the target the intro overlay leaves clear; ALL clears the whole target.
 */
public enum Focus {
    /**
     * The only value; the overlay always clears the whole target.
     */
    ALL
}
