/*
 * Hosts the birthday list screen: it inflates a three-tab pager into the navigation frame and
 * drives a floating menu for importing phone contacts, importing from Facebook, adding a birthday
 * by hand or opening settings. A phone import runs on a background task that scans the contacts
 * provider for birthday events, builds list rows and stores new names through ContactDBHelper,
 * then refreshes the pager on the UI thread and moves to the second tab. On first launch it runs a
 * one-time intro that blinks the menu button until it is clicked, and opens an auto-start settings
 * screen for some devices. The fabExpanded and clicked flags, the static pager and the static
 * progress dialog are shared between the click handlers, the blink loop and the import task.
 */
package birthday.birthdaysreminder.birthdaycalendar.Fragment;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import birthday.birthdaysreminder.birthdaycalendar.Activity.AddBirthdayActivity;
import birthday.birthdaysreminder.birthdaycalendar.Activity.NavigationActivity;
import birthday.birthdaysreminder.birthdaycalendar.Activity.SettingsActivity;
import birthday.birthdaysreminder.birthdaycalendar.Adapter.ViewPagerAdapter;
import birthday.birthdaysreminder.birthdaycalendar.Constant.Utils;
import birthday.birthdaysreminder.birthdaycalendar.DataBase.ContactDBHelper;
import birthday.birthdaysreminder.birthdaycalendar.Exit;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.FacebookImportManager;
import birthday.birthdaysreminder.birthdaycalendar.Focus;
import birthday.birthdaysreminder.birthdaycalendar.FocusGravity;
import birthday.birthdaysreminder.birthdaycalendar.Model.ContactModel;
import birthday.birthdaysreminder.birthdaycalendar.NotificationRecipient;
import birthday.birthdaysreminder.birthdaycalendar.Preference.AppPreference;
import birthday.birthdaysreminder.birthdaycalendar.Preference.TimePreference;
import birthday.birthdaysreminder.birthdaycalendar.R;
import birthday.birthdaysreminder.birthdaycalendar.Screen_shot_suggetion;
import birthday.birthdaysreminder.birthdaycalendar.ShapeType;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.rate_lib.AppRater;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs as an activity on NavigationActivity's frame and receives import notices through
 * NotificationRecipient.
 */
public class HomeFragment extends NavigationActivity implements NotificationRecipient {
    ContactDBHelper db;
    /**
     * Static so code outside this instance can reach the pager; it is replaced each time onCreate
     * runs.
     */
    public static ViewPager viewPager;
    public static int back;
    public ArrayList<ContactModel> contactModelArrayList;
    public static ProgressDialog mProgressDialog;
    private RelativeLayout BannerContainar;
    private LinearLayout layoutFabcontact, layoutFabfacebook, layoutFabnewbirth, layoutFabSettings;
    private ImageView imge_sug;

    /**
     * True while the sub-menu buttons are shown; the main button's click reads it to decide
     * between opening and closing.
     */
    private boolean fabExpanded = false;
    private ViewPagerAdapter adapter;
    private FloatingActionButton floating_menu_btn;
    private TabLayout tabLayout;
    private String strtime;
    private String message;
    private long timeinsec;
    private String birthday;
    private MaterialDialog facebookDialog;
    private AppPreference prefManager;
    private RelativeLayout fram_next;
    private FrameLayout frame_sugges;
    private SQLiteDatabase myDataBase;
    private byte[] imageInByte;
    private String phone;
    /**
     * Holds this instance so inner classes can refer to the activity.
     */
    private HomeFragment activity;
    private int mProgressStatus = 0;
    FacebookFriendBirthdayFragment eventListFragment;
    /**
     * Loaded from AppPreference in onCreate, so the true default only holds until that read.
     */
    public boolean isFirst_luanch = true;
    private int introCount = 0;
    private AdView mAdView;
    /**
     * Set by any click on the main menu button and by onDestroy; anim() keeps blinking only while
     * it is false.
     */
    public boolean clicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout which will be added to the frame
        LayoutInflater inflater = getLayoutInflater();
        // find the frame and add the layout
        inflater.inflate(R.layout.fragment_home, frame_nav);

        activity = this;
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.person_contact)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.phone_contact)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.fb_contact)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        contactModelArrayList = new ArrayList<>();
        viewPager = findViewById(R.id.pager);
        // The page count is taken from the tab count, so the three tabs must be added before the
        // adapter is built.
        adapter = new ViewPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        // With a limit of 3 and three pages, every page stays alive after its first load instead
        // of being rebuilt when swiped away.
        viewPager.setOffscreenPageLimit(3);
        layoutFabSettings = findViewById(R.id.layoutFabSettings);

        floating_menu_btn = findViewById(R.id.floating_menu_btn);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#000000"));
        tabLayout.setTabTextColors(Color.parseColor("#3648f9"), Color.parseColor("#000000"));

        prefManager = new AppPreference(this);
        isFirst_luanch = prefManager.isFirstTimeLaunch();
        // The preference is cleared straight after, so the intro and the auto-start screen run on
        // the first launch only.
        if (isFirst_luanch) {
            showIntro(floating_menu_btn, FocusGravity.CENTER, Focus.ALL);
            addAutoStartup();
            prefManager.setFirstTimeLaunch(false);
        }
        mAdView = findViewById(R.id.adViewmain);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // This listener moves the tab indicator when the pager is swiped, and the tab listener
        // below moves the pager when a tab is tapped, keeping both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout
        ));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AppRater.goes();
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        db = new ContactDBHelper(this);
        layoutFabcontact = findViewById(R.id.layoutFabcontact);
        layoutFabfacebook = findViewById(R.id.layoutFabfacebook);
        layoutFabnewbirth = findViewById(R.id.layoutFabnewbirth);
        fram_next = findViewById(R.id.fram_next);
        floating_menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click, open or close, ends the intro blink loop in anim().
                clicked = true;
                if (fabExpanded == true) {
                    closeSubMenusFab();
                } else {
                    openSubMenusFab();
                }
            }
        });
        // Starts the menu collapsed and sets fabExpanded to false, so the first click opens it.
        closeSubMenusFab();
        mProgressDialog = new ProgressDialog(HomeFragment.this);
        // Not cancelable, so the dialog stays until the import task's onPostExecute dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        layoutFabcontact.setOnClickListener(new View.OnClickListener() {
            // A new task is built on each click because an AsyncTask can run only once.
            private ProgressBarContactAsync mProgressbarAsync;

            @Override
            public void onClick(View v) {
                closeSubMenusFab();
                // The list page is shown while the import runs; onPostExecute then switches to
                // page 1.
                viewPager.setCurrentItem(0);
                mProgressDialog.show();
                mProgressbarAsync = new ProgressBarContactAsync();
                mProgressbarAsync.execute();
            }
        });
        // Set once here, after the listeners are built, and before any click can show the dialog.
        mProgressDialog.setMessage(getString(R.string.progress_import_phn));
        layoutFabfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSubMenusFab();
                viewPager.setCurrentItem(0);
                // The returned dialog is kept so notifyDataReady can close it when the Facebook
                // import reports completion.
                facebookDialog = FacebookImportManager.showImportDialog(NavigationActivity.instance, HomeFragment.this);
            }
        });

        // The settings button is not hidden by closeSubMenusFab, so it stays clickable while the
        // menu is collapsed.
        layoutFabSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeFragment.this, SettingsActivity.class));
            }
        });

        layoutFabnewbirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSubMenusFab();
                AppRater.goes();
                Intent intent = new Intent(HomeFragment.this,
                        AddBirthdayActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * introCount lets the intro and its blink loop start at most once per activity instance.
     */
    public void showIntro(View view, FocusGravity focusGravity, Focus focusType) {
        if (introCount == 0) {
            introCount++;
            anim();
            new Screen_shot_suggetion.Builder(this)
                    .setFocusGravity(focusGravity)
                    .setFocusType(Focus.ALL)
                    .setDelayMillis(200)
                    .performClick(true)
                    .setTarget(view)
                    .setShape(ShapeType.CIRCLE)
                    .show();
        }
    }

    /**
     * Points an intent at a device-specific auto-start settings screen chosen by the manufacturer
     * string, compared without case.
     */
    private void addAutoStartup() {

        try {
            Intent intent = new Intent();
            String manufacturer = android.os.Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }

            // For a manufacturer not listed, the intent has no component or action and the
            // activity is only started if something resolves it; an empty result skips the start.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    // Blinks the menu button every 200 ms until it has been clicked
    public void anim() {

        // Each run posts the next one, making a 200 ms cycle of hidden and shown states; once
        // clicked is true, the button is left visible and no further run is posted.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (clicked == false) {
                    if (floating_menu_btn.getVisibility() == View.VISIBLE) {
                        floating_menu_btn.setVisibility(View.INVISIBLE);
                        anim();
                    } else {
                        floating_menu_btn.setVisibility(View.VISIBLE);
                        anim();
                    }
                } else {
                    if (floating_menu_btn.getVisibility() == View.INVISIBLE) {
                        floating_menu_btn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 200);
    }

    private void showphonecontact() {
        // This replaces the list field with the scan result and tells the pager adapter, on the UI
        // thread, to refresh.
        contactModelArrayList = getContactNames();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewPager.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds one list row per birthday event of each device contact, and adds at most one database
     * row per contact whose name is not yet stored.
     */
    private ArrayList<ContactModel> getContactNames() {
        ArrayList<ContactModel> contactModelArrayList = new ArrayList<>();

        ContentResolver cr = getContentResolver();
        String[] PROJECTION = new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};

        // The cursor is ordered by display name with a localized collation, so the list rows
        // follow that order.
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, null, null,
                "display_name COLLATE LOCALIZED ASC");
        while (cursor.moveToNext()) {
            // Stored rows are read again for each contact, so a name inserted earlier in this same
            // scan is also treated as already present.
            ArrayList<ContactModel> contactModels = db.getAllDatas();
            ArrayList<String> arrayListPhoneString = new ArrayList<>();
            for (int i = 0; i < contactModels.size(); i++) {
                arrayListPhoneString.add(contactModels.get(i).strName);
            }
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String photo = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));

            String[] projection = new String[]{ContactsContract.CommonDataKinds.Event.DATA, ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.MIMETYPE};

            // birthday events of this contact
            String SELECTION_EVENT_LIST = "data2=3 and mimetype = 'vnd.android.cursor.item/contact_event' and contact_id = ?";

            Cursor eventCursor = cr.query(ContactsContract.Data.CONTENT_URI,
                    projection, SELECTION_EVENT_LIST, new String[]{contactId}, ContactsContract.Data.DISPLAY_NAME);

            // Contacts with no birthday event add no list row and write nothing to the database.
            if (eventCursor.getCount() > 0) {
                while (eventCursor.moveToNext()) {

                    Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

                    // Only the first phone number found is kept; a contact with none has none.
                    phone = null;
                    if (phones.moveToNext()) {
                        phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    phones.close();
                    // When no reminder time has been set, a default is built from 10 and 0 and
                    // saved back into the shared static before use.
                    if (TimePreferenceDialogFragmentCompat.value == null) {
                        TimePreferenceDialogFragmentCompat.value = TimePreference.timeToString(10, 0);
                    }
                    strtime = TimePreferenceDialogFragmentCompat.value;

                    String eventDate = eventCursor.getString(eventCursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA));
                    // The result is null when no pattern in parseDateToddMMyyyy accepts the event
                    // text.
                    birthday = parseDateToddMMyyyy(eventDate);
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    int arr[] = Utils.getDate(birthday);
                    String[] time = strtime.split(":");
                    int hours = Integer.parseInt(time[0]);
                    int minute = Integer.parseInt(time[1]);

                    // arr comes from Utils.getDate on the parsed dd/MM/yyyy string, and only its
                    // first two entries feed the day value.
                    timeinsec = Utils.getDayinMillis(arr[0], arr[1]);
                    Bitmap my_btmp = null;
                    if (photo != null) {
                        try {
                            InputStream inputStream = getContentResolver().openInputStream(Uri.parse(photo));
                            my_btmp = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // No thumbnail, or one that cannot be opened or decoded, gives way to the profile
                    // drawable.
                    if (my_btmp == null) {
                        Drawable bm = ResourcesCompat.getDrawable(getResources(), R.drawable.profile, null);
                        my_btmp = ((BitmapDrawable) bm).getBitmap();
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The bitmap, whether decoded or the fallback drawable, is stored as PNG bytes
                    // at quality 100 for the database insert below.
                    my_btmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    imageInByte = stream.toByteArray();
                    message = getString(R.string.wish_msg);
                    ContactModel contactModel = new ContactModel();
                    contactModel.setPhotoBitmap(my_btmp);
                    contactModel.setStrName(name);
                    contactModel.setStrMessage(message);
                    contactModel.setStrPhNo(phone);

                    contactModelArrayList.add(contactModel);
                }
                // The insert uses the image, phone, birthday and time from the last event handled
                // in the loop above, so a contact with several birthday events is stored once.
                if (contactModels.size() == 0) {
                    db.addevent(imageInByte, phone, message, birthday, name, strtime, timeinsec);
                } else {
                    // Duplicates are judged by display name alone: a new contact with the same
                    // name as a stored row is not inserted, even if the date or phone differs.
                    if (!arrayListPhoneString.contains(name)) {
                        db.addevent(imageInByte, phone, message, birthday, name, strtime, timeinsec);
                    }
                }
            }
            if (eventCursor != null) {

                eventCursor.close();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return contactModelArrayList;

    }

    /**
     * Runs the contact scan off the UI thread while the spinner dialog is showing.
     */
    private class ProgressBarContactAsync extends AsyncTask<Void, Integer, String> {
        private String resp;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressStatus = 0;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                mProgressStatus++;
                // mProgressStatus goes 0 to 1, the sleep lasts 1 ms, and the post-increment leaves
                // it at 2.
                Thread.sleep(mProgressStatus++);

                // Any exception from the scan is caught below and its message returned; a scan
                // that finishes normally returns null.
                showphonecontact();
            } catch (InterruptedException e) {
                e.printStackTrace();
                resp = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                resp = e.getMessage();
            }
            return resp;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setProgress(mProgressStatus);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after the scan, whether it succeeded or failed, so the dialog
            // is always dismissed and page 1 shown.
            viewPager.getAdapter().notifyDataSetChanged();
            mProgressDialog.dismiss();
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Tries a fixed list of input patterns in order and returns the first result reformatted as
     * dd/MM/yyyy, or null if none fits or the input is null.
     */
    private static String parseDateToddMMyyyy(String time) {
        String inputPattern = null;
        String str = null;

        if (time != null) {
            // Parsing is lenient, and with "yy" a year of more than two digits is read as written,
            // so "1990-05-14" already fits here and gives 14/05/1990.
            inputPattern = "yy-MM-dd";
            str = parseStringWithSimpleDateFormat(time, inputPattern);
            if (str == null) {
                inputPattern = "yyyy-MM-dd";
                str = parseStringWithSimpleDateFormat(time, inputPattern);
            }
            if (str == null) {
                // This pattern carries no year, so SimpleDateFormat's default year of 1970 fills
                // it, giving for example 14/05/1970 for the fifth month's fourteenth day.
                inputPattern = "--MM-dd";
                str = parseStringWithSimpleDateFormat(time, inputPattern);
            }
            if (str == null) {
                inputPattern = "MM-dd";
                str = parseStringWithSimpleDateFormat(time, inputPattern);
            }
            // The compact form is only tried on strings exactly eight characters long.
            if (str == null && time.length() == 8) {
                inputPattern = "yyyyMMdd";
                str = parseStringWithSimpleDateFormat(time, inputPattern);
            }
            if (str == null) {
                inputPattern = "dd.MM.yyyy";
                str = parseStringWithSimpleDateFormat(time, inputPattern);
            }
            if (str == null) {
                inputPattern = "yyyy.MM.dd";
                str = parseStringWithSimpleDateFormat(time, inputPattern);
            }
            if (str == null) {
                inputPattern = "MM/dd/yyyy";
                str = parseStringWithSimpleDateFormat(time, inputPattern);
            }
            if (str == null) {
                inputPattern = "MM/dd";
                str = parseStringWithSimpleDateFormat(time, inputPattern);
            }
        }
        return str;
    }

    /**
     * Returns null rather than throwing when the text does not match inputPattern, which lets the
     * caller try the next pattern.
     */
    private static String parseStringWithSimpleDateFormat(String time, String inputPattern) {
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;
        try {
            str = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Hides the three import and add buttons and the fram_next view, and shows the add icon on the
     * main button.
     */
    private void closeSubMenusFab() {
        layoutFabcontact.setVisibility(View.INVISIBLE);
        layoutFabfacebook.setVisibility(View.INVISIBLE);
        layoutFabnewbirth.setVisibility(View.INVISIBLE);
        fram_next.setVisibility(View.GONE);
        floating_menu_btn.setImageResource(R.drawable.fab_add);
        fabExpanded = false;
    }

    /**
     * Reverses closeSubMenusFab and swaps the main button to the back icon.
     */
    private void openSubMenusFab() {
        layoutFabcontact.setVisibility(View.VISIBLE);
        layoutFabfacebook.setVisibility(View.VISIBLE);
        layoutFabnewbirth.setVisibility(View.VISIBLE);
        fram_next.setVisibility(View.VISIBLE);
        floating_menu_btn.setImageResource(R.drawable.ic_menu_floating_back);

        fabExpanded = true;
    }

    @Override
    public void onBackPressed() {

        // Back never finishes this screen directly; it always opens the Exit activity instead.
        Intent intent = new Intent(HomeFragment.this, Exit.class);
        startActivity(intent);

    }

    @Override
    public void notifyDataReady(NotificationCode code) {
        // Only FACEBOOK_IMPORTED is handled; other codes are ignored.
        switch (code) {
            case FACEBOOK_IMPORTED:
                // The dismiss is posted to the UI thread of NavigationActivity.instance because
                // the notice may come from another thread.
                NavigationActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        // facebookDialog is null until the Facebook menu button has been pressed
                        // once.
                        if (facebookDialog != null) {
                            facebookDialog.dismiss();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // AppRater.dismiss runs before app_launched is called again with the notification icon and
        // app name, on every resume.
        AppRater.dismiss();
        AppRater.app_launched(this, getResources().getDrawable(R.drawable.ic_noti), getResources().getString(R.string.app_name));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // AppRater.dismiss runs again as the screen goes to the background.
        AppRater.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the blinking loop of anim() with the screen.
        clicked = true;
    }
}
