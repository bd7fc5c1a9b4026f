package birthday.birthdaysreminder.birthdaycalendar.Helper;

import birthday.birthdaysreminder.birthdaycalendar.SettingsManager;

/**
 * The stored personal link of the Facebook birthday calendar; an empty string means not
 * connected.
 */
public class FacebookHelper {

    public static String getPersonalLink() {
        return SettingsManager.instance.getSPref(SettingsManager.Settings.FACEBOOK_SYNC_PERSONAL_LINK, "");
    }

    public static void removePersonalLink() {
        // The key is deleted, so getPersonalLink falls back to "".
        SettingsManager.instance.deletePref(SettingsManager.Settings.FACEBOOK_SYNC_PERSONAL_LINK);
    }
}
