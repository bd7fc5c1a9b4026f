/*
 * Keeps one process-wide map from long id to Facebook Event, created lazily on the first
 * getInstance call, plus an alarm-set flag. The flag starts false and changes only through
 * setAlarmDone.
 */
package birthday.birthdaysreminder.birthdaycalendar.Model;

import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.Event;

import java.util.HashMap;

public class FacebookData {
    static FacebookData data;
    private HashMap<Long, Event> eventHashMap = new HashMap<>();

    public static FacebookData getInstance() {
        if (data == null) {
            data = new FacebookData();
        }
        return data;
    }

    private FacebookData() {

    }

    public Event getBirthday(long id) {
        return eventHashMap.get(id);
    }

    /**
     * If the id is already present, its Event is replaced and the earlier one is dropped from the
     * map.
     */
    public void setBirthday(long id, Event event) {
        eventHashMap.put(id, event);
    }

    public void remove(long id) {
        eventHashMap.remove(id);
    }

    boolean isAlarmSetDone = false;

    public boolean isAlarmsetDone() {
        return isAlarmSetDone;
    }

    public void setAlarmDone(boolean alarmDone) {
        isAlarmSetDone = alarmDone;
    }
}
