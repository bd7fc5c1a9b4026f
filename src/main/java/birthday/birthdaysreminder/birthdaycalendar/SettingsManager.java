/*
 * Stores and reads app settings in the default SharedPreferences through one shared instance. Keys
 * are given either as Settings constants, resolved from string resources, or as raw strings.
 * initialize must run before any getter or setter, because prefs stays null until then. Every
 * setter commits its edit at once, and integer arrays are kept as '#'-joined strings that
 * getIArrayPref parses back.
 */
package birthday.birthdaysreminder.birthdaycalendar;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class SettingsManager {

    public static final String defaultColorPrimary = "#FF5066";

    private SharedPreferences prefs;
    /**
     * Eagerly created single instance; the constructor does no work, so the preferences object is
     * attached later by initialize.
     */
    public final static SettingsManager instance = new SettingsManager();

    private SettingsManager() {

    }

    public void initialize() {
        prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.applicationContext);
    }

    /**
     * Each constant holds a string resource id, and its preference key is the text of that
     * resource.
     */
    public enum Settings {
        GENERAL_COLOR(R.string.pref_general_color),
        AUTO_SYNC_FACEBOOK(R.string.pref_auto_sync_facebook),
        FACEBOOK_SYNC_PERSONAL_LINK(R.string.pref_auto_sync_facebook_personal_link),
        FACEBOOK_SYNC_ACCOUNT_NAME(R.string.pref_auto_sync_facebook_account_name),
        LAST_NOTIFICATION_CHECK(R.string.pref_last_notification_check),
        EVENT_NOTIFIER_TIME(R.string.pref_event_notifier_time),
        FACEBOOK_TUTORIAL_SEEN(R.string.pref_facebook_tutorial_seen);

        int identifier;

        Settings(int identifier) {
            this.identifier = identifier;
        }

        /**
         * Looks up the resource text on every call, so the application context must already be
         * set.
         */
        public String getName() {
            return MyApplication.applicationContext.getString(identifier);
        }
    }

    /**
     * wasReminderOffOneTime checks only whether this key is present, not what value it holds.
     */
    public final static String REMINDER_HAS_BEEN_OFF = "reminder_has_been_off_date";

    /**
     * Returns the value seen before the call: the first call for a key yields false and stores
     * true, so later calls yield true.
     */
    public boolean checkAndAfterwardsSetToTrue(String key) {
        boolean value = prefs.getBoolean(key, false);
        if(!value) prefs.edit().putBoolean(key, true).commit();
        return value;
    }

    public boolean getBPref(Settings pref, boolean def) {
        return prefs.getBoolean(pref.getName(), def);
    }

    public boolean getBPref(String pref, boolean def) {
        return prefs.getBoolean(pref, def);
    }

    public long getLPref(Settings pref, long def) {
        return prefs.getLong(pref.getName(), def);
    }

    public String getSPref(Settings pref, String def) {
        return prefs.getString(pref.getName(), def);
    }

    public long getLPref(String pref, long def) {
        return prefs.getLong(pref, def);
    }

    public String getSPref(String pref, String def) {
        return prefs.getString(pref, def);
    }

    public int getIPref(Settings pref, int def) {
        return prefs.getInt(pref.getName(), def);
    }

    // Arrays are stored as '#'-separated strings; a stored null yields null, unreadable data yields def.
    public int[] getIArrayPref(Settings pref, int[] def) {
        try {
            // A missing key gives def, while a key holding null gives null on the next line.
            if(!prefs.contains(pref.getName())) return def;
            if(prefs.getString(pref.getName(), null) == null) return null;
            // For example "3#5#7" splits into three parts and becomes {3, 5, 7}; any part that is
            // not an integer throws, and the catch returns def.
            String[] ints = prefs.getString(pref.getName(), "").split("#");
            int[] returnValue = new int[ints.length];
            for(int i = 0; i < returnValue.length; i++) {
                returnValue[i] = Integer.parseInt(ints[i]);
            }
            return returnValue;
        }
        catch(Exception e) {
            return def;
        }
    }

    public void setIArrayPref(Settings pref, Integer[] array) {
        if(array == null) {
            prefs.edit().putString(pref.getName(), null).commit();
            return;
        }
        List<String> strList = new ArrayList<String>(array.length);
        // Each element is unboxed here, so a null element throws NullPointerException.
        for(int i : array) {
            strList.add(Integer.toString(i));
        }
        // Produces the same '#'-separated form that getIArrayPref splits.
        prefs.edit().putString(pref.getName(), TextUtils.join("#", strList)).commit();
    }

    /**
     * commit writes synchronously on the calling thread, and every setter ignores its success
     * flag.
     */
    public void setPref(Settings pref, boolean value) {
        prefs.edit().putBoolean(pref.getName(), value).commit();
    }

    public void setPref(String pref, boolean value) {
        prefs.edit().putBoolean(pref, value).commit();
    }

    public void setPref(Settings pref, long value) {
        prefs.edit().putLong(pref.getName(), value).commit();
    }

    public void setPref(Settings pref, int value) {
        prefs.edit().putInt(pref.getName(), value).commit();
    }

    public void setPref(Settings pref, String value) {
        prefs.edit().putString(pref.getName(), value).commit();
    }

    public void setPref(String pref, String value) {
        prefs.edit().putString(pref, value).commit();
    }

    public void setPref(String pref, long value) {
        prefs.edit().putLong(pref, value).commit();
    }

    public void deletePref(Settings pref) {
        prefs.edit().remove(pref.getName()).commit();
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public String getAppColor() {
        // Falls back to defaultColorPrimary when no color has been saved.
        return instance.getSPref(Settings.GENERAL_COLOR, defaultColorPrimary);
    }

    public static boolean wasReminderOffOneTime() {
        return instance.getPrefs().contains(REMINDER_HAS_BEEN_OFF);
    }

}
