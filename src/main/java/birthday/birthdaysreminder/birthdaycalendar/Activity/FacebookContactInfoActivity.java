/*
 * Shows one friend's birthday on a full-screen detail screen, taking the name and date from the
 * static bundle of FacebookFriendBirthdayFragment, which must be filled before this activity
 * starts. The photo view always gets the bundled profile drawable, so the "image" path read from
 * the bundle is not used to draw anything.
 */
package birthday.birthdaysreminder.birthdaycalendar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import birthday.birthdaysreminder.birthdaycalendar.Fragment.FacebookFriendBirthdayFragment;
import birthday.birthdaysreminder.birthdaycalendar.R;

public class FacebookContactInfoActivity extends AppCompatActivity {

    private ImageView imageNotifiPhoto, ivBack;

    private TextView textNotiName, textNotiBirthday;
    private EditText editNotiMessage;
    private Button btnCall, btnSms;
    String date, name, image, message;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws once the
        // content view has been installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_facebook_contact_info);
        imageNotifiPhoto = findViewById(R.id.imageNotifiPhoto);
        textNotiName = findViewById(R.id.textNotiName);
        textNotiBirthday = findViewById(R.id.textNotiBirthday);
        editNotiMessage = findViewById(R.id.editNotiMessage);
        ivBack = findViewById(R.id.ivBack);
        // Back icon: opens NavigationActivity only when the package manager can resolve it, then
        // finishes either way so this screen leaves the back stack.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notify_intent = new Intent(FacebookContactInfoActivity.this, NavigationActivity.class);
                if (notify_intent.resolveActivity(getPackageManager()) != null) {
                    FacebookContactInfoActivity.this.startActivity(notify_intent);
                }
                finish();

            }
        });
        // A key missing from the bundle yields null, which TextView.setText shows as empty text.
        name = FacebookFriendBirthdayFragment.bundle.getString("name");
        date = FacebookFriendBirthdayFragment.bundle.getString("date");
        path = FacebookFriendBirthdayFragment.bundle.getString("image");

        // Read once at creation, right after inflation, so it holds the layout's initial text and
        // not anything typed later.
        message = editNotiMessage.getText().toString();
        if (message == null) {
            message = getResources().getString(R.string.wish_msg);
        } else {
            message = editNotiMessage.getText().toString();
        }

        textNotiBirthday.setText(date);
        textNotiName.setText(name);
        imageNotifiPhoto.setImageDrawable(getResources().getDrawable(R.drawable.profile));

    }

}
