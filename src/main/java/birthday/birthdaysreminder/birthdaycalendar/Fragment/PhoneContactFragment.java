/*
 * Lists contacts stored through ContactDBHelper in a RecyclerView and opens PersonInfoActivity
 * with the tapped contact's details. The list is read in onCreateView, again on every onResume,
 * and again when setUserVisibleHint reports the page as shown, each time with a new
 * ContactListAdapter. The visibility reload waits for the view to exist, while onResume relies on
 * onCreateView having already run. Each tap writes name, phone, short birthday, message and photo
 * into the static bundle, which the intent does not carry, so the bundle is the only channel to
 * the opened activity. A shared ProgressDialog is also prepared here and exposed statically.
 */
package birthday.birthdaysreminder.birthdaycalendar.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import birthday.birthdaysreminder.birthdaycalendar.Activity.PersonInfoActivity;
import birthday.birthdaysreminder.birthdaycalendar.Adapter.ContactListAdapter;
import birthday.birthdaysreminder.birthdaycalendar.DataBase.ContactDBHelper;
import birthday.birthdaysreminder.birthdaycalendar.Model.ContactModel;
import birthday.birthdaysreminder.birthdaycalendar.NotificationRecipient;
import birthday.birthdaysreminder.birthdaycalendar.R;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhoneContactFragment extends Fragment implements NotificationRecipient {

    /**
     * Replaced on each onCreateView and shared by all instances. Later taps overwrite the same
     * five keys, so only the last tapped contact remains.
     */
    public static Bundle bundle;
    /**
     * Only created and configured in this class. Because it is public and static, other classes
     * can show or dismiss it. Since it is not cancelable, the back key will not close it.
     */
    public static ProgressDialog progressDialog;
    FragmentActivity activity;
    ContactDBHelper db;
    private View view;
    private ArrayList<ContactModel> contactModelArrayList;
    private ContactListAdapter contactListAdapter;
    private RecyclerView rec_contact_data;
    private Bitmap bitmap;
    private byte[] byteArray;
    private Fragment fragment;

    public PhoneContactFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_phont_contact, container, false);
        activity = getActivity();

        db = new ContactDBHelper(getContext());

        bundle = new Bundle();
        contactModelArrayList = db.getAllDatas();

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        rec_contact_data = view.findViewById(R.id.rec_contact_data);
        contactListAdapter = new ContactListAdapter(getContext(), contactModelArrayList, new ContactListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Converts the stored dd/MM/yyyy text to day plus short month, so "25/12/2001"
                // becomes "25 Dec" in an English locale.
                SimpleDateFormat shownFormat = new SimpleDateFormat("dd MMM");
                String currentDate = contactModelArrayList.get(position).getStrDate();
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                Date date = null;
                try {
                    date = formatter.parse(currentDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String finalDate = shownFormat.format(date);

                // The Bitmap itself is placed in the bundle as a Parcelable under the key
                // "bytearray".
                bitmap = contactModelArrayList.get(position).getPhotoBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byteArray = stream.toByteArray();

                bundle.putString("name", contactModelArrayList.get(position).getStrName());
                bundle.putString("phn", contactModelArrayList.get(position).getStrPhNo());
                bundle.putString("date", finalDate);
                bundle.putString("message", contactModelArrayList.get(position).getStrMessage());
                bundle.putParcelable("bytearray", bitmap);

                Intent intent = new Intent(getContext(), PersonInfoActivity.class);
                startActivity(intent);
            }

        });
        rec_contact_data.setLayoutManager(new LinearLayoutManager(getContext()));
        contactListAdapter.notifyDataSetChanged();
        rec_contact_data.setAdapter(contactListAdapter);

        return view;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Pagers call this when a page becomes the shown one or stops being shown. super runs
        // first so the fragment's own visibility state is updated before any reload.
        super.setUserVisibleHint(isVisibleToUser);
        // The reload is skipped when the page is hidden or its view is not made yet.
        if (isVisibleToUser && rec_contact_data != null) {

            // Re-reading the database here makes contacts saved while another page was in front
            // appear when the user returns to this page.
            contactModelArrayList = db.getAllDatas();

            contactListAdapter = new ContactListAdapter(getContext(), contactModelArrayList, new ContactListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Same date handling as the other handlers: dd/MM/yyyy in, "dd MMM" out, with
                    // the year dropped.
                    SimpleDateFormat shownFormat = new SimpleDateFormat("dd MMM");
                    String currentDate = contactModelArrayList.get(position).getStrDate();
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = null;
                    try {
                        date = formatter.parse(currentDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String finalDate = shownFormat.format(date);

                    bitmap = contactModelArrayList.get(position).getPhotoBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byteArray = stream.toByteArray();

                    bundle.putString("name", contactModelArrayList.get(position).getStrName());
                    bundle.putString("phn", contactModelArrayList.get(position).getStrPhNo());
                    bundle.putString("date", finalDate);
                    bundle.putString("message", contactModelArrayList.get(position).getStrMessage());
                    bundle.putParcelable("bytearray", bitmap);
                    Intent intent = new Intent(getContext(), PersonInfoActivity.class);
                    startActivity(intent);
                }

            });
            contactListAdapter.notifyDataSetChanged();
            rec_contact_data.setAdapter(contactListAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Relies on db and rec_contact_data having been set in onCreateView, which the normal
        // lifecycle runs before onResume.
        contactModelArrayList = db.getAllDatas();

        contactListAdapter = new ContactListAdapter(getContext(), contactModelArrayList, new ContactListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SimpleDateFormat shownFormat = new SimpleDateFormat("dd MMM");
                String currentDate = contactModelArrayList.get(position).getStrDate();
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                Date date = null;
                try {
                    date = formatter.parse(currentDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String finalDate = shownFormat.format(date);

                bitmap = contactModelArrayList.get(position).getPhotoBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byteArray = stream.toByteArray();

                bundle.putString("name", contactModelArrayList.get(position).getStrName());
                bundle.putString("phn", contactModelArrayList.get(position).getStrPhNo());
                bundle.putString("date", finalDate);
                bundle.putString("message", contactModelArrayList.get(position).getStrMessage());
                bundle.putParcelable("bytearray", bitmap);
                Intent intent = new Intent(getContext(), PersonInfoActivity.class);
                startActivity(intent);
            }

        });
        // Setting the new adapter replaces the one from onCreateView or from the last visibility
        // reload.
        contactListAdapter.notifyDataSetChanged();
        rec_contact_data.setAdapter(contactListAdapter);
    }

    /**
     * Both NotificationRecipient callbacks have empty bodies, so back presses and data-ready
     * notices routed to this fragment change nothing.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void notifyDataReady(NotificationCode code) {

    }
}
