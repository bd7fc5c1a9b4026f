/*
 * Two event kinds whose integer ids go in the EVENT_TYPE column; getFromId maps 1 to ANNIVERSARY
 * and any other id to BIRTHDAY.
 */
package birthday.birthdaysreminder.birthdaycalendar.Facebook.Event;

public enum EventType {

    BIRTHDAY(0), ANNIVERSARY(1);

    private int id;

    private EventType(int id) {
        this.id = id;
    }

    public static EventType getFromId(int id) {
        switch (id) {
            case 1:
                return ANNIVERSARY;
            default:
                return BIRTHDAY;
        }
    }

    public int getId() {
        return id;
    }

}
