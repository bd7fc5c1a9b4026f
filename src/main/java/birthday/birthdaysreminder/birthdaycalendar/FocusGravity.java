package birthday.birthdaysreminder.birthdaycalendar;

/**
 * Where on the target the intro overlay centres its clear spot.
 */
public enum FocusGravity {
    /**
     * The only value; the overlay always centres on the target.
     */
    CENTER
}
