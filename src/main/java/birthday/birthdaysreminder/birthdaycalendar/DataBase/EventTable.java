/*
 * Names the columns of the events table. toString returns the SQL column name, so a constant can
 * be concatenated into SQL or used as a ContentValues key; for example, DATE gives "date".
 */
package birthday.birthdaysreminder.birthdaycalendar.DataBase;

public enum EventTable {
    ID("id"),
    NAME("name"),
    EVENT_TYPE("event_type"),
    DATE("date"),
    DATE_UNIFORMED("date_uniformed"),
    IMAGE_PATH("image_path"),
    IMAGE_TYPE("image_type"),
    NOTE("note"),
    FAVORITE("favorite"),
    SOURCE("source"),
    SOURCE_ID("source_id"),
    CONTACT_INFORMATION("contact_information"),
    STAR_SIGN("star_sign"),
    STATUS("status");

    private String representation;

    EventTable(String representation) {
        this.representation = representation;
    }

    @Override
    public String toString() {
        return this.representation;
    }
}
