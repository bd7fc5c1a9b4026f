/*
 * A mutable record for one person's birthday, with public fields plus getters and setters. No
 * method derives a value: daysBetween, turns and the date parts hold whatever callers set. Its
 * fields match ContactModel's, and a third constructor lets a caller start from just a date
 * string.
 */
package birthday.birthdaysreminder.birthdaycalendar.Model;

import android.graphics.Bitmap;

public class PersonModel {

    public long id;
    public String strName;
    public String strPhNo;
    public String strDate;
    /**
     * Stays null until setStrTime is called.
     */
    public String strTime = null;
    public String strMessage;
    public Bitmap photoBitmap;
    public int month;
    public int day;
    public int year;
    public byte[] imageInBytes;
    public int daysBetween;
    public int turns;

    public  PersonModel() {
        strDate = null;
    }

    public String getStrName() {
        return strName;
    }

    public long getId() {
        return id;
    }

    public int getDaysBetween() {
        return daysBetween;
    }

    public int getTurns() {
        return turns;
    }

    public int getDay() {
        return day;
    }

    /**
     * Sets only the image bytes, date string and name. The array is held by reference and not
     * copied.
     */
    public PersonModel(byte[] imageInBytes, String strDate, String strName) {
        this.imageInBytes = imageInBytes;
        this.strDate = strDate;
        this.strName = strName;

    }

    /**
     * Sets only strDate. Every other field stays null or 0.
     */
    public PersonModel(String strDate) {
        this.strDate = strDate;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setDaysBetween(int daysBetween) {
        this.daysBetween = daysBetween;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageInBytes(byte[] imageInBytes) {
        this.imageInBytes = imageInBytes;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public void setStrMessage(String strMessage) {
        this.strMessage = strMessage;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public void setStrPhNo(String strPhNo) {
        this.strPhNo = strPhNo;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public void setTurns(int turns) {
        this.turns = turns;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    public String getStrMessage() {
        return strMessage;
    }

    public String getStrPhNo() {
        return strPhNo;
    }

}
