/*
 * Reads and writes rows of the events table through the static DatabaseManager and BasisDao
 * helpers, turning each row into an Event and back. Most reads pass a WHERE fragment to
 * queryEvents, which appends it to one fixed column list, then build Events with
 * readEventsFromCursor, which drops deactivated rows unless the caller asks for all of them.
 * getAllData instead selects every column and fills only a few fields. Sorted lists are split
 * around today's month and day, so dates still ahead come first and dates already passed follow.
 * Updates bind their values as parameters, and deleteEvent also clears EventListCache.
 */
package birthday.birthdaysreminder.birthdaycalendar.Facebook.Event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import birthday.birthdaysreminder.birthdaycalendar.DataBase.BasisDao;
import birthday.birthdaysreminder.birthdaycalendar.DataBase.DatabaseManager;
import birthday.birthdaysreminder.birthdaycalendar.DataBase.EventTable;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Helper;
import birthday.birthdaysreminder.birthdaycalendar.Helper.DateFormatHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * Data Access Object for accessing the SQLite Database.
 */
public class EventDao {

    private static final String TABLE_NAME = "events";

    private final Context context;

    public EventDao(Context context) {
        this.context = context;
    }

    /**
     * Inserts one row built from the event. Dates are stored as Helper.getSimpleDate strings and
     * booleans as ints via Helper.booleanToInt. Event type, image type and zodiac sign are stored
     * by id. The source is stored by its text name, so Source.getFromName can map it back.
     */
    public static void saveEventToDatabase (Context context, Event event) {
        ContentValues values = new ContentValues();
        values.put(EventTable.NAME.toString(), event.getName());
        values.put(EventTable.EVENT_TYPE.toString(), event.getEventType().getId());
        values.put(EventTable.DATE.toString(), Helper.getSimpleDate(event.getDate()));
        values.put(EventTable.DATE_UNIFORMED.toString(), Helper.getSimpleDate(event.getDateUniformed()));

        values.put(EventTable.IMAGE_PATH.toString(), event.getImagePath());
        values.put(EventTable.IMAGE_TYPE.toString(), event.getImageType().getId());

        values.put(EventTable.FAVORITE.toString(), Helper.booleanToInt(event.isFavorite()));
        values.put(EventTable.SOURCE.toString(), event.getSource().toString());
        values.put(EventTable.SOURCE_ID.toString(), event.getSourceId());
        values.put(EventTable.CONTACT_INFORMATION.toString(), event.getContactInformation());
        values.put(EventTable.STAR_SIGN.toString(), event.getZodiacSign().getId());
        // The stored note always starts as the empty JSON content list from obtainDefaultNotes,
        // whatever notes the event carries; updateNotesList is the method that replaces it.
        values.put(EventTable.NOTE.toString(), obtainDefaultNotes());
        values.put(EventTable.STATUS.toString(), Helper.booleanToInt(event.isActivated()));
        DatabaseManager.executeInsert(TABLE_NAME, values);
    }

    private static String obtainDefaultNotes() {

        return "{\"content\": []}";
    }

    /**
     * Returns every row, deactivated ones included, but sets only name, date and image path on
     * each Event. If executeSelect returns null, the result is an empty list.
     */
    public static ArrayList <Event> getAllData () {
        ArrayList<Event> allEvent = new ArrayList<Event>();
        Cursor cursor = null;

        StringBuffer query = new StringBuffer();
        query.append("SELECT * FROM ");
        query.append(TABLE_NAME);
        query.append(" ");

        cursor = DatabaseManager.executeSelect(query.toString());

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Event event = new Event();
                String name = cursor.getString(cursor.getColumnIndex(EventTable.NAME.toString()));
                String date = cursor.getString(cursor.getColumnIndex(EventTable.DATE.toString()));
                String imagePath = cursor.getString(cursor.getColumnIndex(EventTable.IMAGE_PATH.toString()));
                event.setImagePath(imagePath);

                GregorianCalendar dateConverted = Helper.readSimpleDate(cursor.getString(cursor.getColumnIndex(EventTable.DATE.toString())));
                event.setDate(dateConverted);
                event.setName(name);

                allEvent.add(event);
                cursor.moveToNext();
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return allEvent;
    }

    public static ArrayList<Event> getEventsSortedFromDatabase(EventType eventType) {
        return getEventsSortedFromDatabase(eventType, -1);
    }

    public static ArrayList<Event> getEventsSortedFromDatabase(EventType eventType, int limit) {
        return getEventsSortedFromDatabase(eventType, limit, false);
    }

    public static ArrayList<Event> getEventsSortedFromDatabase(EventType eventType, int limit, boolean onlyVIP) {
        return getEventsSortedFromDatabase(eventType, limit, onlyVIP, false);
    }

    /**
     * Loads events of the given type (null means all types) and, if asked, keeps only favorites.
     * Events whose uniformed date is on or after today go into the first part and the rest into
     * the second; each part is sorted by EventComparator. For example, on 10 June, events dated 2
     * July and 5 December land in the first part and one dated 1 March in the second. A limit of
     * zero or less keeps every event.
     */
    public static ArrayList<Event> getEventsSortedFromDatabase(EventType eventType, int limit, boolean onlyVIP, boolean returnAllEvents) {
        ArrayList<Event> events = getEventsFromDatabase(eventType, returnAllEvents);

        if (onlyVIP) {
            eliminateNotVips(events);
        }

        // Today's date with its year set to 2012, the same year getEventsForParticularDay uses for
        // the day it matches against DATE_UNIFORMED.
        GregorianCalendar compareDate = (GregorianCalendar) Calendar.getInstance();

        compareDate.set(Calendar.YEAR, 2012);
        DateFormatHelper.clearAccuracy(compareDate);

        compareDate = modifyCalendarForShowingPastBirthdays(compareDate);

        ArrayList<Event> afterList = new ArrayList<Event>(events.size());
        ArrayList<Event> beforeList = new ArrayList<Event>();

        for (Event event : events) {
            if(DateFormatHelper.isC1AfterOrEqualToC2(event.getDateUniformed(), compareDate)) {
                afterList.add(event);
            } else {
                beforeList.add(event);
            }
        }

        Collections.sort(afterList, new EventComparator());
        Collections.sort(beforeList, new EventComparator());

        // The second part is appended after the first, so dates that have already passed this year
        // come last.
        afterList.addAll(beforeList);
        events = afterList;

        // Example: a limit of 2 with 5 events clears indices 2 to 4 and leaves the first two;
        // trimToSize then shrinks the backing array.
        if(limit > 0 && events.size() > limit) {
            events.subList(limit, events.size()).clear();
            events.trimToSize();
        }

        return events;
    }

    private static void eliminateNotVips(ArrayList<Event> events) {
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // inside a for-each loop would raise.
        for (Iterator<Event> iterator = events.iterator(); iterator.hasNext(); ) {
            Event event = iterator.next();
            if (!event.isFavorite()) {
                iterator.remove();
            }
        }
    }

    private static ArrayList <Event> getEventsFromDatabase (EventType eventType) {
        return getEventsFromDatabase(eventType, false);
    }

    /**
     * A null or unmatched type gives an empty filter, so no WHERE clause is added and every row is
     * read. returnAllEvents decides whether deactivated rows are kept.
     */
    private static ArrayList<Event> getEventsFromDatabase(EventType eventType, boolean returnAllEvents) {
        ArrayList<Event> events = new ArrayList<Event>();
        String filter = generateEventListFilter(eventType);
        String query = "";

        if (!filter.equals("")) {
            query = " WHERE " + filter;
        }

        Cursor cursor = queryEvents(query);
        events.addAll(readEventsFromCursor(cursor, returnAllEvents));
        cursor.close();

        return events;
    }

    /**
     * Returns active events whose uniformed date is today plus daysFromToday, ordered by name in
     * SQL. additionalQuery is spliced in after the status condition and before ORDER BY, so it
     * must continue the WHERE clause, for example by starting with AND. Null adds nothing.
     */
    public static ArrayList<Event> getEventsForParticularDay(int daysFromToday, String additionalQuery) {
        ArrayList<Event> events = new ArrayList<Event>();

        GregorianCalendar day = (GregorianCalendar) Calendar.getInstance();
        day.set(Calendar.YEAR, 2012);
        day.add(Calendar.DATE, daysFromToday);

        if(additionalQuery == null) {
            additionalQuery = "";
        }

        // Adding days can cross a year boundary; for example, 30 December plus 5 days gives 4
        // January of the next year. The year is therefore set to 2012 again before formatting.
        day.set(Calendar.YEAR, 2012);

        String query = " WHERE \"" + EventTable.DATE_UNIFORMED + "\" = \"" + Helper.getSimpleDate(day) + "\" AND \"" + EventTable.STATUS + "\" = \"1\"" + additionalQuery + " ORDER BY " + EventTable.NAME + " ASC";
        Cursor cursor = queryEvents(query);
        events.addAll(readEventsFromCursor(cursor));
        cursor.close();

        return events;
    }

    /**
     * Collects the stored Facebook events for one id from two queries, deactivated rows included.
     * The first finds FACEBOOK rows whose source id equals the id. The second finds
     * FACEBOOK_WITH_PHONE_CONTACT rows whose source id ends with the ##!## separator followed by
     * the id.
     */
    public static ArrayList<Event> getFacebookEventsBySourceId(String sourceId) {
        ArrayList<Event> events = new ArrayList<Event>();

        String query = " WHERE " + EventTable.SOURCE_ID + " =\"" + escapeSqlString(sourceId) + "\" AND " + EventTable.SOURCE + "=\"" + Source.FACEBOOK + "\"";
        Cursor cursor = queryEvents(query);

        events.addAll(readEventsFromCursor(cursor, true));

        cursor.close();

        query = " WHERE " + EventTable.SOURCE_ID + " LIKE \"%##!##" + escapeSqlString(sourceId) + "\" AND " + EventTable.SOURCE + "=\"" + Source.FACEBOOK_WITH_PHONE_CONTACT + "\"";
        cursor = queryEvents(query);

        events.addAll(readEventsFromCursor(cursor, true));
        cursor.close();

        return events;
    }

    /**
     * Deactivated rows count as well, since getFacebookEventsBySourceId reads with returnAllEvents
     * set.
     */
    public static boolean facebookEventExists(String sourceId) {
        ArrayList<Event> events = getFacebookEventsBySourceId(sourceId);
        return events.size() > 0;
    }

    /**
     * Only active rows count, so a deactivated row with the same name and date still gives false.
     */
    public static boolean eventWithNameAndDateExists(String name, GregorianCalendar date) {
        ArrayList<Event> events = new ArrayList<Event>();

        String query = " WHERE " + EventTable.NAME + "=\"" + escapeSqlString(name) + "\" AND " + EventTable.DATE + "=\"" + Helper.getSimpleDate(date) + "\"";
        Cursor cursor = queryEvents(query);

        events.addAll(readEventsFromCursor(cursor));
        cursor.close();
        return events.size() > 0;
    }

    /**
     * Returns active events of one source; a null event type adds no type condition.
     */
    public static ArrayList<Event> getEventsBySourceType(Source sourceType, EventType eventType) {
        ArrayList<Event> events = new ArrayList<Event>();
        String query = " WHERE " + EventTable.SOURCE + "=\"" + sourceType.toString() + "\"";
        query += generateEventListFilterWithAnd(eventType);
        Cursor cursor = queryEvents(query);
        events.addAll(readEventsFromCursor(cursor));
        cursor.close();

        return events;
    }

    /**
     * Returns null when no row has this id, and also when the row exists but is deactivated,
     * because readEventsFromCursor drops it.
     */
    public static Event getEventById(int eventId) {
        ArrayList<Event> events = new ArrayList<Event>();
        String query = " WHERE " + EventTable.ID + "=\"" + eventId + "\"";
        Cursor cursor = queryEvents(query);
        events.addAll(readEventsFromCursor(cursor));
        cursor.close();

        if(events.size() == 0) {
            return null;
        }

        return events.get(0);
    }

    /**
     * Prefixes AND so the type condition can follow an existing WHERE clause. An empty filter
     * stays empty, so the query remains valid.
     */
    private static String generateEventListFilterWithAnd(EventType eventType) {
        String filter = generateEventListFilter(eventType);

        if(filter.equals("")) {
            return filter;
        } else {
            return " AND " + filter;
        }
    }

    /**
     * True only if at least one active row comes from the phone book.
     */
    public static boolean hasPhoneBookEvent() {
        ArrayList<Event> events = new ArrayList<Event>();
        String query = " WHERE " + EventTable.SOURCE + "=\"" + Source.PHONEBOOK.toString() + "\"";
        Cursor cursor = queryEvents(query);
        events.addAll(readEventsFromCursor(cursor));
        cursor.close();
        return events.size() > 0;
    }

    /**
     * Only BIRTHDAY and ANNIVERSARY produce a condition. Any other value, null included, returns
     * an empty string, which callers treat as no type filter.
     */
    private static String generateEventListFilter(EventType eventType) {
        String filter = "";

        if(EventType.BIRTHDAY == eventType) {
            filter =  EventTable.EVENT_TYPE + "='" + EventType.BIRTHDAY.getId() + "' ";
        } else if(EventType.ANNIVERSARY == eventType) {
            filter =  EventTable.EVENT_TYPE + "='" + EventType.ANNIVERSARY.getId() + "' ";
        }

        return filter;
    }

    private static ArrayList<Event> readEventsFromCursor(Cursor cursor) {
        return readEventsFromCursor(cursor, false);
    }

    /**
     * Walks the cursor from its first row to its end. With returnAllEvents false, rows whose
     * status reads as deactivated are skipped. The cursor is left open and each caller closes it.
     */
    private static ArrayList<Event> readEventsFromCursor(Cursor cursor, boolean returnAllEvents) {
        ArrayList<Event> events = new ArrayList<Event>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Event event = readSingleContactFromCursor(cursor);

            if(returnAllEvents || event.isActivated()) {
                events.add(event);
            }

            cursor.moveToNext();
        }

        return events;
    }

    /**
     * Builds a full Event from the current row. Columns are looked up by name, so the column order
     * in queryEvents does not matter.
     */
    private static Event readSingleContactFromCursor(Cursor cursor) {
        Event event = new Event();

        event.setId(cursor.getInt(cursor.getColumnIndex(EventTable.ID.toString())));

        String name = cursor.getString(cursor.getColumnIndex(EventTable.NAME.toString()));
        event.setName(name);

        EventType eventType = EventType.getFromId(cursor.getInt(cursor.getColumnIndex(EventTable.EVENT_TYPE.toString())));
        event.setEventType(eventType);

        GregorianCalendar date = Helper.readSimpleDate(cursor.getString(cursor.getColumnIndex(EventTable.DATE.toString())));
        event.setDate(date);

        GregorianCalendar dateUniformed = Helper.readSimpleDate(cursor.getString(cursor.getColumnIndex(EventTable.DATE_UNIFORMED.toString())));
        event.setDateUniformed(dateUniformed);

        String imagePath = cursor.getString(cursor.getColumnIndex(EventTable.IMAGE_PATH.toString()));
        event.setImagePath(imagePath);

        ImageType imageType = ImageType.getFromId(cursor.getInt(cursor.getColumnIndex(EventTable.IMAGE_TYPE.toString())));
        event.setImageType(imageType);

        String notes = cursor.getString(cursor.getColumnIndex(EventTable.NOTE.toString()));
        event.setNotes(notes);

        boolean isVip = Helper.intToBoolean(cursor.getInt(cursor.getColumnIndex(EventTable.FAVORITE.toString())));
        event.setIsFavorite(isVip);

        Source source = Source.getFromName(cursor.getString(cursor.getColumnIndex(EventTable.SOURCE.toString())));
        event.setSource(source);

        String sourceId = cursor.getString(cursor.getColumnIndex(EventTable.SOURCE_ID.toString()));
        event.setSourceId(sourceId);

        String contactInformation = cursor.getString(cursor.getColumnIndex(EventTable.CONTACT_INFORMATION.toString()));
        event.setContactInformation(contactInformation);

        // The zodiac sign is computed from the uniformed date; the STAR_SIGN column is selected
        // but not read here.
        ZodiacSign starSign = ZodiacSign.getFromDate(event.getDateUniformed());
        event.setStarSign(starSign);

        boolean isActivated = Helper.intToBoolean(cursor.getInt(cursor.getColumnIndex(EventTable.STATUS.toString())));
        event.setActivated(isActivated);

        return event;
    }

    /**
     * The where argument is appended directly after the table name, so it must be empty or start
     * with a space, as every caller's " WHERE ..." fragment does.
     */
    private static Cursor queryEvents(String where) {
        final String QUERY =
            "SELECT " + EventTable.ID + ", " + EventTable.NAME + ", " + EventTable.EVENT_TYPE + ", " +
            EventTable.DATE + ", " + EventTable.DATE_UNIFORMED + ", " + EventTable.IMAGE_PATH + ", " +
            EventTable.IMAGE_TYPE + ", " + EventTable.NOTE + ", " + EventTable.FAVORITE + ", " +
            EventTable.SOURCE + ", " + EventTable.SOURCE_ID + ", " + EventTable.CONTACT_INFORMATION + ", " +
            EventTable.STATUS + ", " + EventTable.STAR_SIGN + " FROM " + TABLE_NAME + where;

        return DatabaseManager.executeSelect(QUERY);
    }

    // Doubles embedded double quotes so the value stays inside its "..." literal
    private static String escapeSqlString(String value) {
        // Example: a value with one embedded double quote gains a second one beside it. Null stays
        // null.
        return value == null ? null : value.replace("\"", "\"\"");
    }


    /**
     * Each update binds its values as strings in placeholder order, with the row id always last.
     * The favorite flag is written as the int from Helper.booleanToInt.
     */
    public static void updateVipStatus(Event event) {
        final String SQL = "UPDATE " + TABLE_NAME + " SET " + EventTable.FAVORITE  + "=? WHERE " + EventTable.ID + "=?";
        BasisDao.executeUpdate(SQL, true, Integer.toString(Helper.booleanToInt(event.isFavorite())), Integer.toString(event.getId()));
    }

    public static void updateNotesList(Event event) {
        final String SQL = "UPDATE " + TABLE_NAME + " SET " + EventTable.NOTE + "=? WHERE " + EventTable.ID + "=?";
        BasisDao.executeUpdate(SQL, true , event.getNotes(), Integer.toString(event.getId()));
    }

    /**
     * Image path and image type are written in one statement.
     */
    public static void updateImagePath(Event event) {
        final String SQL = "UPDATE " + TABLE_NAME + " SET " + EventTable.IMAGE_PATH + "=?, " + EventTable.IMAGE_TYPE + "=? WHERE " + EventTable.ID + "=?";

        BasisDao.executeUpdate(SQL, true , event.getImagePath(), Integer.toString(event.getImageType().getId()), Integer.toString(event.getId()));
    }

    public static void updateContactInformation(Event event) {
        final String SQL = "UPDATE " + TABLE_NAME + " SET " + EventTable.CONTACT_INFORMATION + "=? WHERE " + EventTable.ID + "=?";
        BasisDao.executeUpdate(SQL, true, event.getContactInformation(), Integer.toString(event.getId()));
    }

    public static void updateName(Event event) {
        final String SQL = "UPDATE " + TABLE_NAME + " SET " + EventTable.NAME + "=? WHERE " + EventTable.ID + "=?";

        BasisDao.executeUpdate(SQL, true, event.getName(), Integer.toString(event.getId()));
    }

    /**
     * Rewrites the name only when at least one stored Facebook row for this source id has a
     * different name. The update targets that stored row.
     */
    public static void updateNameFromFacebookEvent(Event event) {
        // Matches include FACEBOOK_WITH_PHONE_CONTACT rows and deactivated rows, so any of them
        // can be renamed.
        ArrayList<Event> facebookEvents = getFacebookEventsBySourceId(event.getSourceId());

        for(Event dbEvent : facebookEvents) {
            if (!dbEvent.getName().equals(event.getName())) {
                final String SQL = "UPDATE " + TABLE_NAME + " SET " + EventTable.NAME + "=? WHERE " + EventTable.ID + " =?";

                BasisDao.executeUpdate(SQL, true, event.getName(), Integer.toString(dbEvent.getId()));
            }
        }
    }

    /**
     * Writes every field the edit screen can change in one statement. The source id comes from
     * getAssembledSourceId, and the star sign is written as the sign's toString text.
     */
    public static void updateEditScreenChanges(Event event) {
        final String SQL = "UPDATE " + TABLE_NAME + " SET " + EventTable.NAME + "=?, " + EventTable.DATE + "=?, " + EventTable.DATE_UNIFORMED + "=?, " + EventTable.STAR_SIGN + "=?, " + EventTable.IMAGE_PATH + "=?, " + EventTable.IMAGE_TYPE + "=?, " + EventTable.SOURCE + "=?, " + EventTable.SOURCE_ID + "=?, " + EventTable.STATUS + "=?, " + EventTable.CONTACT_INFORMATION + "=? WHERE " + EventTable.ID + "=?";

        BasisDao.executeUpdate(SQL, true, event.getName(),
                Helper.getSimpleDate(event.getDate()),
                Helper.getSimpleDate(event.getDateUniformed()),
                event.getZodiacSign().toString(),
                event.getImagePath(),
                Integer.toString(event.getImageType().getId()),
                event.getSource().toString(),
                event.getAssembledSourceId(),
                Integer.toString(Helper.booleanToInt(event.isActivated())),
                event.getContactInformation(), Integer.toString(event.getId()));
    }

    public static void deleteEvent(Event event) {
        final String SQL = "DELETE FROM " + TABLE_NAME + " WHERE " + EventTable.ID + "=?";

        BasisDao.executeUpdate(SQL, true, Integer.toString(event.getId()));

        // After the row is removed, the cache is invalidated so lists held by EventListCache
        // reload on their next access.
        EventListCache.instance.invalidate();
    }


    /**
     * Returns the calendar it is given, unchanged, so the split date in
     * getEventsSortedFromDatabase stays today.
     */
    private static GregorianCalendar modifyCalendarForShowingPastBirthdays(GregorianCalendar calendar) {
        return calendar;
    }

}
