/*
 * Keeps one process-wide map from long id to ContactModel, created lazily on the first getInstance
 * call, plus an alarm-set flag. The flag starts false and changes only through setAlarmDone.
 * Callers store, look up and remove entries by id.
 */
package birthday.birthdaysreminder.birthdaycalendar.Model;

import java.util.HashMap;

public class ContactData {
    static ContactData data;
    private HashMap<Long, ContactModel> birthdays = new HashMap<>();

    public static ContactData getInstance() {
        if (data == null) {
            data = new ContactData();
        }
        return data;
    }

    private ContactData() {

    }

    public ContactModel getBirthday(long id) {
        // Returns null when no entry is stored for the id.
        return birthdays.get(id);
    }

    public void setBirthday(long id, ContactModel contactModel) {
        birthdays.put(id, contactModel);
    }

    public void remove(long id) {
        birthdays.remove(id);
    }

    boolean isAlarmSetDone = false;

    public boolean isAlarmsetDone() {
        return isAlarmSetDone;
    }

    public void setAlarmDone(boolean alarmDone) {
        isAlarmSetDone = alarmDone;
    }
}
