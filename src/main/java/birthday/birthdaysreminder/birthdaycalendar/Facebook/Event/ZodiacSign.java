/*
 * Maps birthdays to the twelve western zodiac signs and gives each sign a localized name and a
 * colour. Each sign's id, from 0 to 11, picks its name from a string array and lets a stored
 * number be turned back into a sign; getFromDate uses only the month and day, never the year.
 */
package birthday.birthdaysreminder.birthdaycalendar.Facebook.Event;

import android.content.Context;
import android.graphics.Color;

import birthday.birthdaysreminder.birthdaycalendar.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public enum ZodiacSign {

    /**
     * Ids follow declaration order and getName uses them as array indexes, so reordering or adding
     * a sign requires the star_signs array to change in the same way.
     */
    AQUARIUS(0, "#375DB0"),
    PISCES(1, "#0066B6"),
    ARIES(2, "#62351D"),
    TAURUS(3, "#f26343"),
    GEMINI(4, "#b9d57e"),
    CANCER(5, "#FFDF62"),
    LEO(6, "#f24e42"),
    VIRGO(7, "#C6BC55"),
    LIBRA(8, "#FD666F"),
    SCORPIO(9, "#649a44"),
    SAGITTARIUS(10, "#484543"),
    CAPRICORN(11, "#3B93D7");

    private int id;
    private String keyColor;


    ZodiacSign(int id, String keyColor){
        this.id = id;
        this.keyColor = keyColor;
    }

    /**
     * An id that matches no sign, such as -1 or 12, yields AQUARIUS rather than null.
     */
    public static ZodiacSign getFromId(int id){
        for(ZodiacSign star : ZodiacSign.values()){
            if(id == star.getId()){
                return star;
            }
        }
        return AQUARIUS;
    }

    public String getName(Context c){
        return c.getResources().getStringArray(R.array.star_signs)[id];
    }

    public int getId() {
        return id;
    }

    /**
     * The hex string is parsed on every call; "#375DB0" has no alpha part, so the colour is fully
     * opaque.
     */
    public int getKeyColor(){
        return Color.parseColor(keyColor);
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1. Within each test && binds tighter than ||, so
     * each branch reads as (first month and its days) or (second month and its days); 29 February
     * gives month 2, day 29, and so PISCES.
     */
    public static ZodiacSign getFromDate(GregorianCalendar c) {
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        if ((month == 12) && (day >= 22 && day <= 31) ||
                (month == 1) && (day >= 1 && day <= 20)) {
            return CAPRICORN;
        }else if ((month == 1) && (day >= 21 && day <= 31) ||
                (month == 2) && (day >= 1 && day <= 19)) {
            return AQUARIUS;
        }else if((month == 2) && (day >= 20 && day <= 29) ||
                (month == 3) && (day >= 1 && day <= 20)) {
            return PISCES;
        }else if((month == 3) && (day >= 21 && day <= 31) ||
                (month == 4) && (day >= 1 && day <= 20)) {
            return ARIES;
        }else if((month == 4) && (day >= 21 && day <= 30) ||
                (month == 5) && (day >= 1 && day <= 20)) {
            return TAURUS;
        }else if((month == 5) && (day >= 21 && day <= 31) ||
                (month == 6) && (day >= 1 && day <= 21)) {
            return GEMINI;
        }else if((month == 6) && (day >= 22 && day <= 30) ||
                (month == 7) && (day >= 1 && day <= 22)) {
            return CANCER;
        }else if((month == 7) && (day >= 23 && day <= 31) ||
                (month == 8) && (day >= 1 && day <= 23)) {
            return LEO;
        }else if((month == 8) && (day >= 24 && day <= 31) ||
                (month == 9) && (day >= 1 && day <= 23)) {
            return VIRGO;
        }else if((month == 9) && (day >= 24 && day <= 30) ||
                (month == 10) && (day >= 1 && day <= 23)) {
            return LIBRA;
        }else if((month == 10) && (day >= 24 && day <= 31) ||
                (month == 11) && (day >= 1 && day <= 22)) {
            return SCORPIO;
        }else if((month == 11) && (day >= 23 && day <= 30) ||
                (month == 12) && (day >= 1 && day <= 21)) {
            return SAGITTARIUS;
        }
        // Every real calendar day matches one branch above, so this line is reached only for
        // out-of-range values.
        return CAPRICORN;
    }

}
