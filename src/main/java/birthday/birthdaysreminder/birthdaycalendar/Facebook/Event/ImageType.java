/*
 * Image origins with integer ids stored in the IMAGE_TYPE column. getFromId maps 0, 1 and 3 to
 * their own types, and any other id, 2 included, to NO_IMAGE_SET.
 */
package birthday.birthdaysreminder.birthdaycalendar.Facebook.Event;

public enum ImageType {

    IMPORTED_FROM_PHONEBOOK(0), CUSTOM_IMAGE(1), NO_IMAGE_SET(2), FACEBOOK_IMAGE(3);

    private int id;

    private ImageType(int id) {
        this.id = id;
    }

    public static ImageType getFromId(int id) {
        switch (id) {
            case 1:
                return CUSTOM_IMAGE;
            case 3:
                return FACEBOOK_IMAGE;
            case 0:
                return IMPORTED_FROM_PHONEBOOK;
            default:
                return NO_IMAGE_SET;
        }
    }

    public int getId() {
        return id;
    }

}
