/*
 * Posts a notification for a birthday Event, using the event id as the notification id so that
 * hideNotification can cancel the same entry. On Android O and later a high-importance channel is
 * registered before every post. The large icon is the event's cached image, squared and cropped to
 * a circle, and tapping the notification opens NavigationActivity through a task stack with the
 * event id and flags as extras. The reminder time is read from settings as an "hour#minute"
 * string.
 */
package birthday.birthdaysreminder.birthdaycalendar.Facebook;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import birthday.birthdaysreminder.birthdaycalendar.Activity.NavigationActivity;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.Event;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.ImageType;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.Source;
import birthday.birthdaysreminder.birthdaycalendar.Helper.FileHelper;
import birthday.birthdaysreminder.birthdaycalendar.Helper.ImageHelper;
import birthday.birthdaysreminder.birthdaycalendar.MyApplication;
import birthday.birthdaysreminder.birthdaycalendar.R;
import birthday.birthdaysreminder.birthdaycalendar.SettingsManager;

public class NotificationHelper {

    /**
     * getReminderHour and getReminderMinute split on the divider, so "08#00" gives hour 8 and
     * minute 0, and "21#30" gives 21 and 30.
     */
    public static String defaultTimeString = "08#00";  //default content: 8:00
    public static String hourMinutesDivider = "#";

    /**
     * Resolved when the class loads, so MyApplication.applicationContext must already be set
     * before NotificationHelper is first touched.
     */
    private static CharSequence name = MyApplication.applicationContext.getString(R.string.app_name);

    /**
     * On O and later, re-creating an existing channel with this id only updates its name and keeps
     * the importance the channel was first created with.
     */
    private static String CHANNEL_ID = "birthdays_channel_1";
    private static int importance = NotificationManager.IMPORTANCE_HIGH;

    /**
     * Pixel size passed to FileHelper.getSquaredBitmapFromPath for the large icon.
     */
    private static int notificationLargeIconSize = 200;

    public static void startNotificationService() {
        startNotificationService(0, false);
    }

    public static String getReminderTimeString() {
        return SettingsManager.instance.getSPref(SettingsManager.Settings.EVENT_NOTIFIER_TIME, defaultTimeString);
    }

    public static int getReminderHour() {
        // A stored value without "#" makes index 1 throw ArrayIndexOutOfBoundsException in
        // getReminderMinute, and non-digits throw NumberFormatException in either getter.
        return Integer.parseInt(getReminderTimeString().split(hourMinutesDivider)[0]);
    }

    public static int getReminderMinute() {
        return Integer.parseInt(getReminderTimeString().split(hourMinutesDivider)[1]);
    }

    /**
     * @param newSchedule Forget the last notification check date.
     */
    public static void startNotificationService(int milliSeconds, boolean newSchedule) {
        // Deleting LAST_NOTIFICATION_CHECK is the only effect; without newSchedule the call does
        // nothing.
        if (newSchedule) {
            // Forget last notification check date
            SettingsManager.instance.deletePref(SettingsManager.Settings.LAST_NOTIFICATION_CHECK);
        }
    }

    public static void showNotificationFor(Context context, Event event) {
        // The firstNotificationFired flag is set before anything is posted, so it stays true even
        // if posting later fails.
        SettingsManager.instance.setPref("firstNotificationFired", true);

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mNotifyMgr.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder
                .setSmallIcon(R.drawable.ic_noti)
                .setAutoCancel(true)
                .setLargeIcon(getNotificationProfileImage(event, context));

        defineClickBehaviour(event, context, builder);
        // Posting again for the same event replaces its notification rather than adding a second
        // one.
        mNotifyMgr.notify(event.getId(), builder.build());
    }

    private static void defineClickBehaviour(Event event, Context context, NotificationCompat.Builder builder) {
        Bundle bundleForActivity = getBundleComingFromNotification(event, false);
        // The one-click extra is added only when the event occurs today and comes from the
        // Facebook source.
        if (event.isDateOccurenceToday() && Source.FACEBOOK == event.getSource()) {
            bundleForActivity.putBoolean("oneClickCongratulation", true);
        }

        Intent intent = new Intent(context, NavigationActivity.class);
        // PendingIntents with equal actions and request code 0 would be matched, and
        // FLAG_UPDATE_CURRENT would overwrite their extras; a timestamp action keeps each event's
        // extras separate.
        intent.setAction(Long.toString(System.currentTimeMillis()));    // unique action to keep extras
        intent.putExtras(bundleForActivity);

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        // The parent stack makes Back from the opened activity follow the declared parent chain
        // instead of leaving the app.
        taskStackBuilder.addParentStack(NavigationActivity.class);
        taskStackBuilder.addNextIntent(intent);
        builder.setContentIntent(taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * directOpenGifts adds its extra only when true, and this file passes false.
     */
    private static Bundle getBundleComingFromNotification(Event event, boolean directOpenGifts) {
        Bundle bundleForActivity = new Bundle();
        bundleForActivity.putInt("eventId", event.getId());
        bundleForActivity.putBoolean("fromNotification", true);
        if (directOpenGifts) {
            bundleForActivity.putBoolean("directOpenGifts", true);
        }
        return bundleForActivity;
    }

    /**
     * Displays the cached image and falls back to the default profile image when it is missing.
     */
    private static Bitmap getNotificationProfileImage(Event event, Context context) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile);
        // The default profile image is decoded first and stays when no image type is set.
        if (event.getImageType() != ImageType.NO_IMAGE_SET) {
            bmp = FileHelper.getSquaredBitmapFromPath(event.getImagePath(), notificationLargeIconSize);
            if (bmp == null) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile);
            }
        }
        return ImageHelper.getCircularCroppedBitmap(bmp);
    }

    private static Bitmap getDemoNotificationProfileImage(Context context) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile);
        return ImageHelper.getCircularCroppedBitmap(bmp);
    }

    public static void hideNotification(Context context, int eventId) {
        NotificationManager mNotifyMgr = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by event id, matching the id notify used in showNotificationFor.
        mNotifyMgr.cancel(eventId);
    }

    public static String getNotificationKeyForEvent(Event event) {
        // For example, event id 42 gives "notif_42".
        return "notif_" + event.getId();
    }
}
