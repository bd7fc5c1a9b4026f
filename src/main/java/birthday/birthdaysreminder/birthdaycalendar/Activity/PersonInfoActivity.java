/*
 * Full-screen detail screen for a phone contact's birthday. Its fields come from the static bundle
 * of PhoneContactFragment, which has to be set before launch. onCreate reads the bundle and
 * initView then binds the fields to the views and sets this activity as the single click listener.
 * Clicks are routed by view id: Utils places a call or sends an SMS to the stored number, or the
 * back icon returns to NavigationActivity. The system back key uses default handling only.
 */
package birthday.birthdaysreminder.birthdaycalendar.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import birthday.birthdaysreminder.birthdaycalendar.Constant.Utils;
import birthday.birthdaysreminder.birthdaycalendar.Fragment.PhoneContactFragment;
import birthday.birthdaysreminder.birthdaycalendar.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private CircleImageView imageNotifiPhoto;
    private ImageView ivBack;
    private TextView textNotiName, textNotiBirthday, textNotiPhno, editNotiMessage;
    private String name, action, date, phn, message;
    private Button btnCall, btnSms;
    private Bitmap bmp;
    private boolean hasUserReturn = false;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 0;
    AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_person_info);
        // Read before initView, which copies these fields into the views; keys absent from the
        // bundle leave the fields null, which show as empty text.
        name = PhoneContactFragment.bundle.getString("name");
        message = PhoneContactFragment.bundle.getString("message");
        phn = PhoneContactFragment.bundle.getString("phn");
        date = PhoneContactFragment.bundle.getString("date");
        // Stored as a Parcelable under "bytearray" and assigned to a Bitmap; a null value leaves
        // the circle image without a photo.
        bmp = PhoneContactFragment.bundle.getParcelable("bytearray");
        initView();

    }

    /**
     * One listener serves the back icon and both buttons, so onClick has to distinguish them by
     * view id.
     */
    private void initView() {
        imageNotifiPhoto = findViewById(R.id.imageNotifiPhoto);
        textNotiBirthday = findViewById(R.id.textNotiBirthday);
        textNotiName = findViewById(R.id.textNotiName);
        textNotiPhno = findViewById(R.id.textNotiPhno);
        editNotiMessage = findViewById(R.id.editNotiMessage);
        btnCall = findViewById(R.id.btnCall);
        btnSms = findViewById(R.id.btnSms);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        textNotiName.setText(name);
        textNotiBirthday.setText(date);
        textNotiPhno.setText(phn);
        // Shown for reading only; the SMS sends the message field from the bundle, not this view's
        // text.
        editNotiMessage.setText(message);
        imageNotifiPhoto.setImageBitmap(bmp);
        btnCall.setOnClickListener(this);
        btnSms.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCall:
                Utils.makeCall(this, phn);
                break;
            case R.id.btnSms:
                // phn and message keep the values loaded in onCreate for as long as the activity
                // lives.
                Utils.sendSms(this, phn, message);
                break;
            case R.id.ivBack:
                // The back icon starts NavigationActivity only if the package manager resolves it,
                // and finishes this screen in every case.
                Intent notify_intent = new Intent(this, NavigationActivity.class);
                if (notify_intent.resolveActivity(getPackageManager()) != null) {
                    this.startActivity(notify_intent);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Plain default back behaviour, with no ad hook, so the previous screen on the back stack
        // reappears.
        super.onBackPressed();
    }
}
