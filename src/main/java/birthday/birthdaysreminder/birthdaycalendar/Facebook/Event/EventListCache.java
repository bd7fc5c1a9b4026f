/*
 * Holds one shared set of event lists in memory, each filled on first access from
 * EventDao.getEventsSortedFromDatabase and so containing only active events. The in-use list
 * refers to one of those cached lists rather than a copy, so the past-event and sorting methods
 * reorder the cached list itself. invalidate drops every list, and EventDao.deleteEvent calls it
 * so the next access reloads from the database. getFacebookEvents is the exception: it reads the
 * database on each call.
 */
package birthday.birthdaysreminder.birthdaycalendar.Facebook.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EventListCache {

    /**
     * Every caller shares this instance, so a change made to a list through one caller is seen by
     * all.
     */
    public static EventListCache instance = new EventListCache();

    private ArrayList<Event> allEventList;
    private ArrayList<Event> allEventListAlphabetically;
    private ArrayList<Event> onlyBirthdayList;
    private ArrayList<Event> onlyAnniversaryList;

    private static final int pastDays = 14;

    private EventListCache() {
    }

    /**
     * Points at whichever cached list setInUseEventList chose; when unset, getInUseEventList falls
     * back to the all-events list.
     */
    private ArrayList<Event> inUseEventList;

    public ArrayList<Event> getAllEventList () {
        if(allEventList == null) {
            allEventList = loadEventsFromDatabase(null);
        }


        return allEventList;
    }



    public Event getEventFromAllEventList(int eventId) {
        ArrayList<Event> events = getAllEventList();

        for (Event event : events) {
            if (event.getId() == eventId) {
                return event;
            }
        }

        return null;
    }

    /**
     * Copies the all-events list before sorting, so allEventList keeps its date order. Names are
     * compared lowercased, so letter case does not affect the order.
     */
    public ArrayList<Event> getAllEventListAlphabetically () {
        if(allEventListAlphabetically == null) {
            allEventListAlphabetically = new ArrayList<Event>(getAllEventList());

            Collections.sort(allEventListAlphabetically, new Comparator<Event>() {
                @Override
                public int compare(Event lhs, Event rhs) {
                    return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                }
            });
        }

        return allEventListAlphabetically;
    }

    public String[] getAllEventStringList() {
        if(allEventList == null) {
            allEventList = loadEventsFromDatabase(null);
        }

        String[] noms = new String[allEventList.size()];

        for (int i = 0; i < allEventList.size(); i++) {
            noms[i] = allEventList.get(i).getName();
        }

        return noms;
    }

    /**
     * Returns the offset-th match, counting from zero, among events whose name starts with
     * charSequence ignoring case, in list order. Example: with prefix an and offset 1, the first
     * match is skipped and the second returned. Too few matches or a negative offset return null.
     */
    public Event getEventFromSearchInput(String charSequence, int offset) {
        for(Event event : getAllEventList()) {
            if(event.getName().toLowerCase().startsWith(charSequence.toLowerCase())) {
                if(offset == 0) {
                    return event;
                }

                offset--;
            }
        }

        return null;
    }

    public ArrayList<Event> getOnlyBirthdayList() {
        if(onlyBirthdayList == null) {
            onlyBirthdayList = loadEventsFromDatabase(EventType.BIRTHDAY);
        }

        return onlyBirthdayList;
    }

    public ArrayList<Event> getOnlyAnniversaryList() {
        if(onlyAnniversaryList == null) {
            onlyAnniversaryList = loadEventsFromDatabase(EventType.ANNIVERSARY);
        }

        return onlyAnniversaryList;
    }

    public int getVIPAmount() {
        int vipCount = 0;

        for(Event event : getAllEventList()) {
            if(event.isFavorite()) {
                vipCount++;
            }
        }

        return vipCount;
    }

    public ArrayList<Event> getInUseEventList() {
        if(inUseEventList == null) {
            inUseEventList = getAllEventList();
        }

        return inUseEventList;
    }

    /**
     * Any type other than BIRTHDAY and ANNIVERSARY, null included, selects the all-events list.
     */
    public void setInUseEventList(EventType eventType) {
        if(EventType.BIRTHDAY == eventType) {
            inUseEventList = getOnlyBirthdayList();
        } else if(EventType.ANNIVERSARY == eventType) {
            inUseEventList = getOnlyAnniversaryList();
        } else {
            inUseEventList = getAllEventList();
        }
    }

    public static ArrayList<Event> getFacebookEvents() {
        return getFacebookEvents(true);
    }

    /**
     * Reads the database rather than the cache, with no type, limit or favorite filter. It keeps
     * FACEBOOK and FACEBOOK_WITH_PHONE_CONTACT rows and sorts them by name, case-sensitively. The
     * no-argument form includes deactivated events.
     */
    public static ArrayList<Event> getFacebookEvents(boolean returnAllEvents) {
        ArrayList<Event> events = new ArrayList<Event>();

        ArrayList<Event> storedEvents = EventDao.getEventsSortedFromDatabase(null, -1, false, returnAllEvents);

        for(Event event : storedEvents) {
            if (Source.FACEBOOK == event.getSource() || Source.FACEBOOK_WITH_PHONE_CONTACT == event.getSource()) {
                events.add(event);
            }
        }

        Collections.sort(events, new Comparator<Event>() {
            public int compare(Event event_1, Event event_2) {
                return event_1.getName().compareTo(event_2.getName());
            }
        });

        return events;
    }

    public Event getEventById(int eventId) {
        for (Event event : getAllEventList()) {
            if (event.getId() == eventId) {
                return event;
            }
        }

        return null;
    }



    private ArrayList<Event> loadEventsFromDatabase(EventType eventType) {
        return EventDao.getEventsSortedFromDatabase(eventType);
    }

    /**
     * The two methods below treat events with at least this many days until their next occurrence
     * as past events.
     */
    int daysWhichFallInPastDays = 351;

    /**
     * Moves events from the end of the in-use list to its front, marking each as past, while their
     * remaining days reach daysWhichFallInPastDays. It relies on the list being ordered so such
     * events sit at its end, and stops at the first event that falls short. A list of zero or one
     * event is left as it is.
     */
    public void sortEventsForShowingPastBirthdays() {
        int daysTillBirthday = 0;
        Event event = null;

        // The last element is moved to the front each pass, so the same index is checked again;
        // each event is moved at most once, so a list of only past events ends too.
        int passes = getInUseEventList().size();
        for(int i = getInUseEventList().size(); --i > 0 && passes-- > 0; i++) {
            event = getInUseEventList().get(i);
            daysTillBirthday = event.getRemainingDaysTillNextDateOccurrence();

            if(daysTillBirthday < daysWhichFallInPastDays) {
                break;
            }

            event.setPastEvent(true);

            getInUseEventList().add(0, getInUseEventList().get(i));
            getInUseEventList().remove(getInUseEventList().size() - 1);
        }
    }

    /**
     * Counts trailing events with at least daysWhichFallInPastDays remaining and stops at the
     * first shorter one. The loop ends before index 0, so the first event is never counted.
     */
    public int eventsWithinPastDaysCount() {
        int daysTillBirthday = 0;
        Event event = null;
        int eventCount = 0;

        for(int i = getInUseEventList().size() - 1; i > 0; i--) {
            event = getInUseEventList().get(i);
            daysTillBirthday = event.getRemainingDaysTillNextDateOccurrence();

            if(daysTillBirthday < daysWhichFallInPastDays) {
                break;
            }

            eventCount++;
        }

        return eventCount;
    }

    /**
     * Orders the in-use list, and therefore the cached list it refers to, by ascending days until
     * the next occurrence.
     */
    public void sortEventsWithoutPastBirthdays() {
        Collections.sort(getInUseEventList(), new Comparator<Event>() {
            public int compare(Event event_1, Event event_2) {
                return Integer.valueOf(event_1.getRemainingDaysTillNextDateOccurrence()).compareTo(Integer.valueOf(event_2.getRemainingDaysTillNextDateOccurrence()));
            }
        });
    }

    /**
     * This count and the phone-contact count below cover only the active events held in the cache.
     */
    public int countManuallyAddedEvents() {
        int count = 0;
        for(Event event : getAllEventList()) {
            if(event.getSource() == Source.LOCALLY_CREATED) {
                count++;
            }
        }
        return count;
    }

    public int countPhoneContactEvents() {
        int count = 0;
        for(Event event : getAllEventList()) {
            if(event.getSource() == Source.PHONEBOOK) {
                count++;
            }
        }
        return count;
    }

    /**
     * Clears every list, including the in-use reference, so each getter reloads on its next call.
     * Lists already handed out keep their old contents.
     */
    public void invalidate() {
        inUseEventList = null;
        allEventList = null;
        allEventListAlphabetically = null;
        onlyBirthdayList = null;
        onlyAnniversaryList = null;
    }
}
