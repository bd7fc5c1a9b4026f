/*
 * Holds one reminder entry (name, date, image, notes, source ids) and works out day counts from
 * its date relative to the current day. getNextDateOccurrence and getLastDateOccurrence cache the
 * date moved into this year or the year next to it. resetOccurrencesOnNewDay clears that cache
 * when the day changes, and setDate clears it when the date changes. The day-count methods read
 * through these getters. A second copy of the date, dateUniformed, keeps only month and day in a
 * fixed leap year for ordering, notes are kept as a JSON string and unpacked on demand, and the
 * update methods hand the instance to static EventDao calls.
 */
package birthday.birthdaysreminder.birthdaycalendar.Facebook.Event;

import birthday.birthdaysreminder.birthdaycalendar.Helper.DateFormatHelper;
import birthday.birthdaysreminder.birthdaycalendar.Helper.StringHelper;

import java.io.StringWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    /**
     * Joins the contact id and the Facebook id inside sourceId; it has no regex metacharacters, so
     * String.split treats it literally.
     */
    public static final String sourceIdDivider = "##!##";
    private boolean activated = true;
    private boolean isAnniversary = false;
    private int id;
    private String name;
    private EventType eventType;
    private GregorianCalendar date;
    /**
     * Same month and day as date, in the fixed year; EventComparator sorts by it. setDate does not
     * touch it, so call updateDateUniformed after changing the date.
     */
    private GregorianCalendar dateUniformed;
    private String imagePath;
    private ImageType imageType;
    private String notes;
    private boolean isFavorite;
    private Source source;
    private String sourceId; // <contactId><sourceIdDivider><FacebookId>
    private ZodiacSign starSign;
    private String contactInformation;
    private String dateString;
    private boolean pastEvent = false;

    /**
     * Lazily filled caches, null until first read; occurrencesDay decides when they are stale.
     */
    private GregorianCalendar lastDateOccurrence;
    private GregorianCalendar nextDateOccurrence;
    // Start of the day on which the two occurrences above were cached.
    private long occurrencesDay;

    public Event() {
    }

    /**
     * The name is escaped through StringHelper here, while setName and the four-argument
     * constructor store it unchanged; the star sign is derived from dateUniformed.
     */
    public Event(int id, String name, EventType eventType, GregorianCalendar date, GregorianCalendar dateUniformed, String imagePath, ImageType imageType, String notes, boolean isFavorite, Source source, String sourceId,
                 ZodiacSign starSign, String contactInformation, boolean activated) {
        super();
        this.id = id;
        this.name = StringHelper.escapeString(name);
        this.eventType = eventType;
        this.date = date;
        this.dateUniformed = dateUniformed;
        this.imagePath = imagePath;
        this.imageType = imageType;
        this.notes = notes;
        this.isFavorite = isFavorite;
        this.source = source;
        this.sourceId = sourceId;
        this.starSign = ZodiacSign.getFromDate(dateUniformed);
        this.contactInformation = contactInformation;
        this.activated = activated;

    }

    /**
     * Only id, name, dateString and imagePath are set; date and sourceId stay null, so the
     * occurrence and source-id methods need setDate and setSourceId first.
     */
    public Event(int id, String name, String dateString, String imagePath) {

        this.id = id;
        this.name = name;
        this.dateString = dateString;
        this.imagePath = imagePath;
    }

    /**
     * Builds an unsaved event: id stays 0 and notes stay null. The date must be non-null, since it
     * is read for the star sign and cloned for dateUniformed.
     */
    public static Event getBluePrint(String name, EventType eventType, GregorianCalendar date, String imagePath, ImageType imageType, boolean isFavorite, Source source, String sourceId,
                                     String contactInformation) {

        Event e = new Event();
        e.name = name;
        e.eventType = eventType;
        e.date = date;
        e.imagePath = imagePath;
        e.imageType = imageType;
        e.isFavorite = isFavorite;
        e.source = source;
        e.sourceId = sourceId;
        e.starSign = ZodiacSign.getFromDate(date);
        e.contactInformation = contactInformation;
        e.date = date;
        e.activated = true;

        // Uniformed dates all share one leap year so they can be compared by day and month
        GregorianCalendar dateUniformed = (GregorianCalendar) date.clone();
        dateUniformed.set(Calendar.YEAR, 2012);
        e.dateUniformed = dateUniformed;

        return e;

    }

    /**
     * Rebuilds dateUniformed as a new calendar object from the stored date field.
     */
    public void recalculateDateUniformed(GregorianCalendar date) {
        GregorianCalendar dateUniformed = (GregorianCalendar) this.date.clone();
        dateUniformed.set(Calendar.YEAR, 2012);
        this.setDateUniformed(dateUniformed);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {

        if (imagePath != null) {

            this.imagePath = imagePath;

        } else {
            this.imagePath = null;
        }

    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setIsFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public ZodiacSign getZodiacSign() {
        return this.starSign;
    }

    public void setStarSign(ZodiacSign starSign) {
        this.starSign = starSign;
    }

    public GregorianCalendar getDate() {
        return date;
    }

    public void setDate(GregorianCalendar date) {
        this.date = date;
        // Clearing both caches makes the next getter recompute from the new date.
        starSign = ZodiacSign.getFromDate(date);
        nextDateOccurrence = null;
        lastDateOccurrence = null;

    }

    public void updateDateUniformed() {
        // Copies only month and day; the year already in dateUniformed is kept.
        this.dateUniformed.set(Calendar.MONTH, this.date.get(Calendar.MONTH));
        this.dateUniformed.set(Calendar.DAY_OF_MONTH, this.date.get(Calendar.DAY_OF_MONTH));
    }

    public GregorianCalendar getDateUniformed() {
        return dateUniformed;

    }

    public void setDateUniformed(GregorianCalendar dateUniformed) {
        this.dateUniformed = dateUniformed;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public String getContactInformation() {
        return contactInformation;
    }

    public void setContactInformation(String contactInformation) {
        this.contactInformation = contactInformation;
    }

    public String getAssembledSourceId() {
        return this.sourceId;
    }

    public String getSourceId() {
        // With sourceId "12##!##345" this returns "12" and getFacebookSourceId returns "345";
        // without the divider both return the whole string. sourceId must be non-null.
        if (sourceId.contains(sourceIdDivider)) {
            return sourceId.split(sourceIdDivider)[0];

        } else {
            return sourceId;
        }
    }

    public String getFacebookSourceId() {
        if (sourceId.contains(sourceIdDivider)) {
            return sourceId.split(sourceIdDivider)[1];

        } else {
            return sourceId;
        }
    }

    public boolean isFacebookEvent() {
        return (Source.FACEBOOK == this.getSource() || Source.FACEBOOK_WITH_PHONE_CONTACT == this.getSource());
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public int getNextBirthdayAge() {

        // Uses the uncached computation, which also overwrites the nextDateOccurrence field.
        GregorianCalendar dateOfNextOccurrence = calculateNextDateOccurrence();
        long differenceInMillis = dateOfNextOccurrence.getTime().getTime() - this.getDate().getTime().getTime();
        // The divisions run on a long, so partial days are dropped before the value becomes a
        // double.
        double differenceInDays = differenceInMillis / 1000 / 60 / 60 / 24;

        // Example: a gap of 12784 whole days gives 35.0007 years, so the age returned is 35; the
        // 365.25 divisor spreads the leap days.
        double differenceInYears = differenceInDays / 365.25d;

        return (int) Math.round(differenceInYears);
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isAnniversary() {
        return isAnniversary;
    }

    public void setAnniversary(boolean isAnniversary) {
        this.isAnniversary = isAnniversary;
    }

    public int getRemainingDaysTillNextDateOccurrence() {

        GregorianCalendar nowGregorianCalendar = (GregorianCalendar) Calendar.getInstance();

        DateFormatHelper.clearAccuracy(nowGregorianCalendar);

        // Milliseconds to the cached next occurrence divided by one day; this is 0 when the
        // occurrence equals the normalised current instant.
        double remainingDays = (double) (this.getNextDateOccurrence().getTimeInMillis() - nowGregorianCalendar.getTimeInMillis()) / 86400000; // 24h

        int roundedUp = (int) remainingDays;
        // Example: 71 hours, a day shortened by daylight saving, gives 2.958; roundedUp becomes 3
        // and the 0.042 gap is under 0.1, so 3 is returned. A value of 2.5 stays 2.5 and the cast
        // yields 2.
        if (roundedUp < remainingDays) {

            roundedUp++; // Rounding up

            // Only round up when the value is just below a whole day (floating numbers)
            if (roundedUp - remainingDays < 0.1)
            {
                remainingDays = roundedUp;
            }
        }
        return (int) remainingDays;
    }

    public boolean isDateOccurenceToday() {
        // True when up to about 0.9 days remain, because smaller fractions are not rounded up and
        // the cast truncates them to 0.
        return this.getRemainingDaysTillNextDateOccurrence() == 0;
    }

    /**
     * Cached on first use; setDate and the start of a new day reset the cache.
     */
    public GregorianCalendar getNextDateOccurrence() {
        // Must run before the null check so that a value cached on an earlier day is dropped.
        resetOccurrencesOnNewDay();
        if (nextDateOccurrence == null) {
            nextDateOccurrence = calculateNextDateOccurrence();
        }
        return nextDateOccurrence;
    }

    public GregorianCalendar getLastDateOccurrence() {
        resetOccurrencesOnNewDay();
        if (lastDateOccurrence == null) {
            lastDateOccurrence = calculateLastDateOccurrence();
        }
        return lastDateOccurrence;
    }

    private void resetOccurrencesOnNewDay() {
        GregorianCalendar nowGregorianCalendar = (GregorianCalendar) Calendar.getInstance();
        DateFormatHelper.clearAccuracy(nowGregorianCalendar);
        // occurrencesDay starts at 0, so the first call always clears the caches and stamps the
        // current day.
        if (occurrencesDay != nowGregorianCalendar.getTimeInMillis()) {
            occurrencesDay = nowGregorianCalendar.getTimeInMillis();
            nextDateOccurrence = null;
            lastDateOccurrence = null;
        }
    }

    /**
     * Rounds to whole days, so a span one hour short of or over a day, across a daylight-saving
     * change, counts as that day.
     */
    public int getDaySinceLastDateOccurrence() {

        GregorianCalendar nowGregorianCalendar = (GregorianCalendar) Calendar.getInstance();
        DateFormatHelper.clearAccuracy(nowGregorianCalendar);
        // getLastDateOccurrence keeps an occurrence that equals the current instant in this year,
        // so on the day itself this returns 0.
        double daysSince = (double) (nowGregorianCalendar.getTimeInMillis() - this.getLastDateOccurrence().getTimeInMillis()) / 86400000; // 24h

        return (int) Math.round(daysSince);

    }

    private GregorianCalendar calculateNextDateOccurrence() {
        GregorianCalendar nowGregorianCalendar = (GregorianCalendar) Calendar.getInstance();
        DateFormatHelper.clearAccuracy(nowGregorianCalendar);

        GregorianCalendar next = (GregorianCalendar) this.date.clone();
        next.set(Calendar.YEAR, nowGregorianCalendar.get(Calendar.YEAR));
        // Only strictly earlier dates move to next year; an occurrence equal to now stays in this
        // year, which lets the remaining-days count reach 0. With the default lenient calendar, 29
        // February moved into a non-leap year becomes 1 March.
        if (next.getTimeInMillis() < nowGregorianCalendar.getTimeInMillis()) {
            next.set(Calendar.YEAR, nowGregorianCalendar.get(Calendar.YEAR) + 1);
        }

        nextDateOccurrence = next;
        return next;
    }

    private GregorianCalendar calculateLastDateOccurrence() {
        GregorianCalendar nowGregorianCalendar = (GregorianCalendar) Calendar.getInstance();
        DateFormatHelper.clearAccuracy(nowGregorianCalendar);

        GregorianCalendar last = (GregorianCalendar) this.date.clone();
        last.set(Calendar.YEAR, nowGregorianCalendar.get(Calendar.YEAR));
        // Mirrors the next-occurrence rule: only a date later than now moves back one year.
        if (last.getTimeInMillis() > nowGregorianCalendar.getTimeInMillis()) {
            last.set(Calendar.YEAR, nowGregorianCalendar.get(Calendar.YEAR) - 1);
        }
        lastDateOccurrence = last;

        return last;
    }

    /**
     * Each of these persistence methods hands this instance to one static EventDao update.
     */
    public void updateEditScreenChangesInDatabase() {

        EventDao.updateEditScreenChanges(this);
    }

    public void updateNoteInDatabase() {
        EventDao.updateNotesList(this);

    }

    public void updateNameInDatabase() {
        EventDao.updateName(this);

    }

    public void updateImagePathInDatabase() {
        EventDao.updateImagePath(this);
    }

    public void updateContactInformationInDatabase() {
        EventDao.updateContactInformation(this);
    }

    public void saveVipStateInDatabase() {
        EventDao.updateVipStatus(this);
    }

    public boolean hasNoYear() {
        // Year 9999 marks a date entered without a year
        return this.getDate().get(Calendar.YEAR) == 9999;
    }

    public boolean notesAvailable() {

        if (this.getNotes() != null && !this.getNotes().equals("")) {
            try {
                JSONObject jObjectRoot = new JSONObject(this.getNotes());
                JSONArray noteArr = jObjectRoot.getJSONArray("content");
                noteArr.length();

            } catch (JSONException e) {
            }

            // Reached whether or not the notes parse, so the result depends only on the notes
            // string being non-null and non-empty.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Expects notes like {"content":[{"text":...}]}. Returns an empty array if the notes do not
     * parse. If one element lacks text, the array is returned with nulls from that index on.
     */
    public String[] getNoteTexts() {

        String[] noteTexts = new String[0];
        try {
            JSONObject jObjectRoot = new JSONObject(this.getNotes());
            JSONArray noteArr = jObjectRoot.getJSONArray("content");
            int length = noteArr.length();

            noteTexts = new String[length];

            for (int i = 0; i < noteArr.length(); i++) {

                JSONObject j = (JSONObject) noteArr.get(i);
                noteTexts[i] = j.getString("text");

            }

        } catch (JSONException e) {

        }

        return noteTexts;

    }

    public boolean isActivated() {
        return this.activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /**
     * The lines are joined with "- " in front of each and no trailing newline.
     */
    public String getNoteTextsAsList() {
        StringWriter textBuilder = new StringWriter();

        String[] noteTexts = this.getNoteTexts();

        // An empty note array yields an empty string.
        for (int i = 0; i < noteTexts.length; i++) {
            textBuilder.append("- " + noteTexts[i]);

            if (i < noteTexts.length - 1) {
                textBuilder.append("\n");
            }

        }
        return textBuilder.toString();

    }

    public boolean isPastEvent() {
        return this.pastEvent;
    }

    public void setPastEvent(boolean pastEvent) {
        this.pastEvent = pastEvent;

    }
}
