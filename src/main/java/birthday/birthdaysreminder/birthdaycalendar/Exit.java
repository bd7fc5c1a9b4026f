package birthday.birthdaysreminder.birthdaycalendar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import birthday.birthdaysreminder.birthdaycalendar.Activity.NavigationActivity;

/**
 * Started by back on the home screen: closes every screen of the app.
 */
public class Exit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home screen that started this one, then every screen of the task.
        NavigationActivity.instance.finish();
        // finishAffinity also closes this screen and every screen below it with the same affinity.
        finishAffinity();
    }
}
