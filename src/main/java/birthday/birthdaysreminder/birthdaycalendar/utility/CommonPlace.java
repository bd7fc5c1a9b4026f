/*
 * Keeps public static fields as mutable process-wide state; none has an initializer, so ints start
 * at zero and the references at null.
 */
package birthday.birthdaysreminder.birthdaycalendar.utility;

import java.util.List;

public class CommonPlace {
    public static int itemCat;
    public static String itemItem,itemsub;
    public static String editpack;
    public static String createListString,createListStringseecat;
    public static int createListStringseepos;
    public static int creatposseeall,creatposinseall;
    public static List<String> createList;
}
