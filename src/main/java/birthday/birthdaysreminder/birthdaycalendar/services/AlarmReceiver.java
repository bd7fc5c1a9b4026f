/*
 * Posts a birthday notification when an alarm broadcast arrives, taking the row id and the name
 * from the intent extras. The id is used both as the notification id and as the request code of
 * the tap intent, so each row keeps its own notification and tap action. A cancel by the same id
 * removes that notification. On Android O and later the channel is created before the builder
 * posts to it.
 */
package birthday.birthdaysreminder.birthdaycalendar.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import birthday.birthdaysreminder.birthdaycalendar.Activity.NavigationActivity;
import birthday.birthdaysreminder.birthdaycalendar.R;

/**
 * Fired by the alarms that Utils sets: posts the birthday notification under the row id, so that
 * deleting the row cancels it. A tap opens the home screen.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Senders must store the id as an int; a missing extra reads as 0.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    private static final String CHANNEL_ID = "birthday_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(EXTRA_ID, 0);
        String name = intent.getStringExtra(EXTRA_NAME);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating one again with the same id on every alarm
        // leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        // The row id as request code keeps each row's PendingIntent distinct. FLAG_UPDATE_CURRENT
        // reuses a matching one and replaces its extras.
        PendingIntent openHome = PendingIntent.getActivity(context, id,
                new Intent(context, NavigationActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_noti)
                .setContentTitle(name)
                .setContentText(context.getString(R.string.reminder_text, name))
                .setContentIntent(openHome)
                .setAutoCancel(true);
        // Posting again under the same id replaces that row's earlier notification instead of
        // adding a second one.
        manager.notify(id, builder.build());
    }
}
