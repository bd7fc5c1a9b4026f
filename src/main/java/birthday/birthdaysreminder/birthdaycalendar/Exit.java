package birthday.birthdaysreminder.birthdaycalendar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Started by back on the home screen: closes every screen of the app.
 */
public class Exit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
