/*
 * Holds public mutable static strings for an ad test key and interstitial identifier.
 */
package birthday.birthdaysreminder.birthdaycalendar.gateway;

public class AdmobKeys {
    public static String AdmobTestKey = "";
    public static String AMINTERTITIAL= "YOUR_ADMOB_INTERSTITIAL_ID";
}
