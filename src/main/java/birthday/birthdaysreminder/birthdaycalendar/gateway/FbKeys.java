/*
 * Holds public mutable static strings for an ad test key and a placement identifier.
 */
package birthday.birthdaysreminder.birthdaycalendar.gateway;

public class FbKeys {
    public static String FbTestKey = "";
    public static String FbInter= "YOUR_PLACEMENT_ID";
}
