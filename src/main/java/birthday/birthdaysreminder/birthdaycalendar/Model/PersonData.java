/*
 * Keeps one process-wide map from long id to PersonModel, created lazily on the first getInstance
 * call, plus an alarm-set flag. The flag starts false and changes only through setAlarmDone.
 */
package birthday.birthdaysreminder.birthdaycalendar.Model;

import java.util.HashMap;

public class PersonData {
    static PersonData data;
    private HashMap<Long, PersonModel> personModelHashMap = new HashMap<>();

    public static PersonData getInstance() {
        if (data == null) {
            data = new PersonData();
        }
        return data;
    }

    private PersonData() {

    }

    public PersonModel getBirthday(long id) {
        return personModelHashMap.get(id);
    }

    public void setBirthday(long id, PersonModel personModel) {
        personModelHashMap.put(id, personModel);
    }

    /**
     * Removing an id that is not in the map leaves the map unchanged.
     */
    public void remove(long id) {
        personModelHashMap.remove(id);
    }

    boolean isAlarmSetDone = false;

    public boolean isAlarmsetDone() {
        return isAlarmSetDone;
    }

    public void setAlarmDone(boolean alarmDone) {
        isAlarmSetDone = alarmDone;
    }
}
