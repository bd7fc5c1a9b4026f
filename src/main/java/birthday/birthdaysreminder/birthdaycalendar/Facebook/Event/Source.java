/*
 * Event origins whose lowercase text names are what the SOURCE column stores, since toString
 * returns that name. getFromName compares each name in turn and falls back to LOCALLY_CREATED when
 * none matches; a null name throws NullPointerException.
 */
package birthday.birthdaysreminder.birthdaycalendar.Facebook.Event;

public enum Source {

    LOCALLY_CREATED("locally_created"),
    PHONEBOOK("phone_book"),
    FACEBOOK("facebook"),
    FACEBOOK_WITH_PHONE_CONTACT("facebook_with_phone_contact"),
    XING("xing");

    private String name;

    private Source(String name) {
        this.name = name;
    }

    public static Source getFromName(String name) {
        for (Source source : Source.values()) {
            if (name.equals(source.getName())) {
                return source;
            }
        }

        return LOCALLY_CREATED;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
