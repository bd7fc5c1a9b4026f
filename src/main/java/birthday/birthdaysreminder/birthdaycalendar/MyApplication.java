package birthday.birthdaysreminder.birthdaycalendar;

import android.app.Application;
import android.content.Context;

import birthday.birthdaysreminder.birthdaycalendar.DataBase.DatabaseManager;

/**
 * Process start: keeps the application context for the static helpers, loads the settings and
 * opens the events database before any screen runs.
 */
public class MyApplication extends Application {

    /**
     * Set first in onCreate; static helpers such as FileHelper read it.
     */
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        SettingsManager.instance.initialize();
        // Hands the context to DatabaseManager, which sets the reminders of inserted events.
        new DatabaseManager(this);
        DatabaseManager.init(DatabaseManager.getDatabasePath(this));
    }
}
