/*
 * Full-screen detail screen for one saved contact's birthday. onCreate copies name, message,
 * phone, date and photo from PersonContactFragment's static bundle, and initView then pushes them
 * into the views and makes this activity the one click listener for the call, SMS and back views.
 * onClick dispatches by view id: it hands the stored number to Utils to call or text, or it
 * returns to NavigationActivity. The system back key passes through StartAppAd before normal back
 * handling runs.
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
import birthday.birthdaysreminder.birthdaycalendar.Fragment.PersonContactFragment;
import birthday.birthdaysreminder.birthdaycalendar.R;

import com.startapp.android.publish.adsCommon.StartAppAd;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonContactInfoActivity extends AppCompatActivity implements View.OnClickListener {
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
        setContentView(R.layout.activity_person_contact_info);
        // The bundle must be read before initView, since initView copies these fields into the
        // views; in the other order every view would get null.
        name = PersonContactFragment.bundle.getString("name");
        message = PersonContactFragment.bundle.getString("message");
        phn = PersonContactFragment.bundle.getString("phn");
        date = PersonContactFragment.bundle.getString("date");
        // The value under "bytearray" is fetched as a Parcelable and held as a Bitmap, so the
        // fragment has to store a Bitmap under that key for the photo to show.
        bmp = PersonContactFragment.bundle.getParcelable("bytearray");
        initView();
    }

    /**
     * Finds the views, fills them from the fields and registers the same listener on the back icon
     * and both buttons, so onClick must tell them apart by id.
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
        // editNotiMessage is only a TextView here; the SMS always sends the message field from the
        // bundle.
        editNotiMessage.setText(message);
        imageNotifiPhoto.setImageBitmap(bmp);
        btnCall.setOnClickListener(this);
        btnSms.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three registered ones reach default and do nothing.
        switch (v.getId()) {
            case R.id.btnCall:
                Utils.makeCall(this, phn);
                break;
            case R.id.btnSms:
                Utils.sendSms(this, phn, message);
                break;
            case R.id.ivBack:
                // Starts NavigationActivity only if it resolves, then finishes regardless, so back
                // never leaves this screen open.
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
        // The ad library is called before super, because super.onBackPressed finishes the
        // activity.
        StartAppAd.onBackPressed(PersonContactInfoActivity.this);
        super.onBackPressed();
    }
}
