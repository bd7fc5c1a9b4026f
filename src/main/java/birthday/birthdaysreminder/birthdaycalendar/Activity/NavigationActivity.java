package birthday.birthdaysreminder.birthdaycalendar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import birthday.birthdaysreminder.birthdaycalendar.Facebook.FacebookImportManager;
import birthday.birthdaysreminder.birthdaycalendar.R;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Base of the home screen: a frame that the subclass fills. It keeps the running instance and the
 * open Facebook import dialog, which the Facebook login result refreshes.
 */
public class NavigationActivity extends AppCompatActivity {

    /**
     * Points at the most recently created home screen; Exit finishes it through this field.
     */
    public static NavigationActivity instance;
    /**
     * Null when no import dialog is tracked. A login result then changes nothing.
     */
    public static MaterialDialog fbDialog;
    protected FrameLayout frame_nav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        frame_nav = findViewById(R.id.frame_nav);
        instance = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 222 is FBLoginActivity, started from the import dialog's login button.
        if (requestCode == 222 && fbDialog != null) {
            // The result code is not checked, so a cancelled login also redraws the section.
            FacebookImportManager.refreshLoginSection(this, fbDialog);
        }
    }
}
