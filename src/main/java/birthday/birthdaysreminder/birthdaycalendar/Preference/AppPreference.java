/*
 * Reads and writes app settings from two stores. The private "BDAY" file holds the code, hour,
 * mint and first-launch flag. The default shared preferences supply the message and the
 * notification type, falling back to string resources when those keys are absent. getInstance
 * returns the same object once it exists, so the context from the first call is the one kept.
 */
package birthday.birthdaysreminder.birthdaycalendar.Preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import birthday.birthdaysreminder.birthdaycalendar.R;

public class AppPreference {
    public static AppPreference preference;
    Context context;
    SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor editor;

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";


    public AppPreference(Context context) {

        // Opens the private "BDAY" file. Most getters and setters in this class use it, except the
        // two that read default preferences.
        sharedPreferences = context.getSharedPreferences("BDAY", Context.MODE_PRIVATE);
        this.context = context;
        this.editor = sharedPreferences.edit();
    }

    public static AppPreference getInstance(Context context) {
        if (preference == null) {
            preference = new AppPreference(context);
        }
        return preference;
    }


    public String getDefaultMessage() {
        SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the wish_msg string resource when "keyMessage" has never been set in the default
        // preferences.
        return mSharedPref.getString("keyMessage", context.getResources().getString(R.string.wish_msg));
    }

    public void setCode(String code) {
        // commit writes synchronously on the calling thread, so the value is stored on disk before
        // the method returns.
        sharedPreferences.edit().putString("code", code).commit();
    }

    // Returns the stored code and clears it, so it can be read only once.
    public String getCode() {
        String result = sharedPreferences.getString("code", null);
        sharedPreferences.edit().remove("code").commit();
        return result;
    }

    public String getNotificationType() {
        SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPref.getString("keyNotificationType", context.getResources().getString(R.string.default_notificationn));
    }


    public int getHour() {
        // Returns 9 until setHour has stored a value.
        return sharedPreferences.getInt("hour", 9);
    }

    public void setHour(int hour) {
        sharedPreferences.edit().putInt("hour", hour).commit();

    }

    public void setMint(int mint) {
        sharedPreferences.edit().putInt("mint", mint).commit();

    }


    public int getMint() {
        // Returns 0 until setMint has stored a value.
        return sharedPreferences.getInt("mint", 0);
    }

    public boolean isFirstTimeLaunch() {
        // Reports true until setFirstTimeLaunch(false) is committed.
        return sharedPreferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        // Uses the editor created in the constructor, whereas the other setters open a fresh
        // editor on each call.
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

}
