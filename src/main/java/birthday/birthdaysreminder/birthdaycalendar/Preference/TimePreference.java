/*
 * A dialog preference that holds an hour and a minute. onSetInitialValue fills them by parsing an
 * "HH:MM" string, taken either from storage or from the XML default. Whenever a string is
 * persisted or the preference is attached, the summary template is re-applied with its "[time]"
 * placeholder swapped for the zero-padded time. A separate int is stored through setTime, and a
 * static getInstance keeps one shared instance built with no attributes.
 */
package birthday.birthdaysreminder.birthdaycalendar.Preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import birthday.birthdaysreminder.birthdaycalendar.R;

import java.util.Locale;

public class TimePreference extends DialogPreference {

    private static final String TIME_SEPARATOR = ":";
    /**
     * setSummary replaces this literal token with the formatted hour and minute.
     */
    private static final String TIME_TAG_SUMMARY = "[time]";
    private static TimePreference preference;
    Context context;
    private int hour = 0;
    private int minute = 0;
    private int mDialogLayoutResId = R.layout.pref_dialog_time;
    String time;
    /**
     * The summary as it was at initialize, before any substitution. Keeping this copy lets
     * updatePreview apply the template again while its placeholder is still intact.
     */
    private CharSequence summaryPreference;
    private SharedPreferences sharedPreferences;


    /**
     * Set and persisted by setTime, apart from hour and minute; setTime does not change those
     * fields.
     */
    private int mTime;

    public TimePreference(Context context, AttributeSet attrs) {
        // Passes R.attr.preferenceStyle as the default style attribute.
        super(context, attrs, R.attr.preferenceStyle);

        initialize(context, attrs);
    }

    public TimePreference(Context context) {
        super(context, null);
        initialize(context, null);
    }

    public TimePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        summaryPreference = getSummary();
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public TimePreference(Context context, AttributeSet attrs, int defStyle) {
        // Uses defStyle both as the style attribute and as the style resource.
        this(context, attrs, defStyle, defStyle);
    }

    public int getTime() {
        return this.mTime;
    }

    public void setTime(int time) {
        this.mTime = time;
        persistInt(time);
    }

    public void setCode(String code) {
        // Writes "code" to the default shared preferences, not to the "BDAY" file that
        // AppPreference uses.
        sharedPreferences.edit().putString("code", code).commit();
    }

    public void getCode() {
        String result = sharedPreferences.getString("code", "");
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as a string, so onSetInitialValue gets text such as "10:00".
        return a.getString(index);
    }

    public static TimePreference getInstance(Context context) {
        if (preference == null) {
            preference = new TimePreference(context);
        }
        return preference;
    }

    @Override
    public int getDialogLayoutResource() {
        return mDialogLayoutResId;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the stored string is used and the fallback is the given default, or
        // "10:00" if none. For example, default "07:30" with nothing stored gives hour 7 and
        // minute 30.
        if (restoreValue) {
            if (defaultValue == null) {
                time = getPersistedString("10:00");
            } else {
                time = getPersistedString(defaultValue.toString());
            }
        } else {
            time = defaultValue.toString();
        }

        hour = parseHour(time);
        minute = parseMinute(time);


    }

    public static String timeToString(int hours, int minutes) {
        // Pads each value to two digits, so (9, 5) gives "09:05". Digits follow the default
        // locale.
        return String.format(Locale.getDefault(), "%02d:%02d", hours, minutes);
    }

    public static int parseHour(String time) {
        // Splitting "9:05" gives ["9", "05"], so the result is 9. Text that is not numeric throws
        // NumberFormatException.
        String parts[] = time.split(TIME_SEPARATOR);
        return Integer.parseInt(parts[0]);
    }

    public static int parseMinute(String time) {
        String parts[] = time.split(TIME_SEPARATOR);
        // Reads the part after ":", so "9:05" gives 5. A string with no ":" has only one part, and
        // reading index 1 throws ArrayIndexOutOfBoundsException.
        return Integer.parseInt(parts[1]);
    }


    public String getNotificationType() {
        SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the same key and fallback as AppPreference.getNotificationType.
        return mSharedPref.getString("keyNotificationType", context.getResources().getString(R.string.default_notificationn));
    }

    @Override
    public boolean persistString(String value) {
        // Refreshes the summary from the current hour and minute fields before storing. The value
        // being persisted is not parsed here.
        updatePreview();
        return super.persistString(value);
    }

    private synchronized void updatePreview() {
        setSummary(summaryPreference);
    }

    // Replaces the [time] placeholder in the summary with the current time.
    @Override
    public void setSummary(CharSequence summary) {
        // A null summary is passed through as null without substitution.
        super.setSummary(summary != null ? summary.toString().replace(TIME_TAG_SUMMARY, timeToString(hour, minute)) : null);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Refreshes the summary so that the placeholder shows the time as soon as the preference
        // is attached.
        updatePreview();
    }

}
