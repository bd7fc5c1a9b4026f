/*
 * Receives a broadcast carrying an event id, initializes SettingsManager, looks up the event in
 * EventListCache and shows its notification.
 */
package birthday.birthdaysreminder.birthdaycalendar.Facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.EventListCache;
import birthday.birthdaysreminder.birthdaycalendar.SettingsManager;

public class SingleEventReminder extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Initialized here because NotificationHelper reads and writes settings, and this receiver
        // may run before any activity has set them up.
        SettingsManager.instance.initialize();
        // A missing extra yields the -1 default and shows nothing; an event whose id is -1 would
        // also be skipped.
        int relatedEventId = intent.getIntExtra("eventId", -1);
        if (-1 != relatedEventId) {
            NotificationHelper.showNotificationFor(context, EventListCache.instance.getEventById(relatedEventId));
        }
    }
}
