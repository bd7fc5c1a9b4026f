/*
 * Shows the people stored by PersonDBHelper in a vertical RecyclerView and opens
 * PersonContactInfoActivity when a row is tapped. The list is read from the database when the view
 * is created. It is read again on every onResume, each time with a new adapter, so rows changed on
 * other screens show up on return. A tap copies the row's name, phone, short birthday, message and
 * photo bitmap into the static bundle before the activity starts. The intent carries no extras, so
 * those values reach the opened screen only through that shared field.
 */
package birthday.birthdaysreminder.birthdaycalendar.Fragment;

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

import birthday.birthdaysreminder.birthdaycalendar.Activity.PersonContactInfoActivity;
import birthday.birthdaysreminder.birthdaycalendar.Adapter.PersonListAdapter;
import birthday.birthdaysreminder.birthdaycalendar.DataBase.PersonDBHelper;
import birthday.birthdaysreminder.birthdaycalendar.Model.PersonModel;
import birthday.birthdaysreminder.birthdaycalendar.R;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PersonContactFragment extends Fragment {

    /**
     * Public and static, so every instance shares it, and each onCreateView replaces it with a new
     * Bundle. Each tap overwrites the same five keys, so the bundle holds only the last tapped
     * person.
     */
    public static Bundle bundle;
    FragmentActivity activity;
    PersonDBHelper personDBHelper;
    private View view;
    private ArrayList<PersonModel> personModelArrayList;
    private PersonListAdapter personListAdapter;
    private RecyclerView rec_person_data;
    private byte[] byteArray;
    private Bitmap bitmap;

    public PersonContactFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_person_contact, container, false);
        rec_person_data = view.findViewById(R.id.rec_person_data);

        personDBHelper = new PersonDBHelper(getContext());
        activity = getActivity();

        //Array list initialize
        bundle = new Bundle();
        personModelArrayList = new ArrayList<>();

        //get data from database
        personModelArrayList = personDBHelper.getAllDatas();

        //arraylist data send for adapter
        personListAdapter = new PersonListAdapter(getContext(), personModelArrayList, new PersonListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The stored date is parsed as dd/MM/yyyy and shown as the day plus a short month
                // name, so "14/03/1990" becomes "14 Mar" in an English locale and the year is
                // dropped.
                SimpleDateFormat shownFormat = new SimpleDateFormat("dd MMM");
                String currentDate = personModelArrayList.get(position).getStrDate();
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                Date date = null;
                try {
                    date = formatter.parse(currentDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String finalDate = shownFormat.format(date);

                bitmap = personModelArrayList.get(position).getPhotoBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byteArray = stream.toByteArray();

                bundle.putString("name", personModelArrayList.get(position).getStrName());
                bundle.putString("phn", personModelArrayList.get(position).getStrPhNo());
                bundle.putString("date", finalDate);
                bundle.putString("message", personModelArrayList.get(position).getStrMessage());
                // The Bitmap itself goes into the bundle as a Parcelable under the key
                // "bytearray".
                bundle.putParcelable("bytearray", bitmap);

                Intent intent = new Intent(getContext(), PersonContactInfoActivity.class);
                startActivity(intent);
            }
        });
        // Rows are laid out in one vertical column. setHasFixedSize tells the RecyclerView that
        // its own size does not depend on the adapter's contents.
        rec_person_data.setLayoutManager(new LinearLayoutManager(getContext()));
        personListAdapter.notifyDataSetChanged();
        rec_person_data.setHasFixedSize(true);
        rec_person_data.setAdapter(personListAdapter);

        return view;
    }

    @Override
    public void onResume() {
        // onResume also runs right after the first onCreateView, so on first display the list is
        // read from the database twice.
        super.onResume();

        //get data from database
        personModelArrayList = personDBHelper.getAllDatas();

        // The click handler reads the personModelArrayList field, which was just reloaded, so tap
        // positions index the same list this adapter shows.
        personListAdapter = new PersonListAdapter(getContext(), personModelArrayList, new PersonListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                SimpleDateFormat shownFormat = new SimpleDateFormat("dd MMM");
                String currentDate = personModelArrayList.get(position).getStrDate();
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                Date date = null;
                try {
                    date = formatter.parse(currentDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String finalDate = shownFormat.format(date);

                bitmap = personModelArrayList.get(position).getPhotoBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byteArray = stream.toByteArray();

                bundle.putString("name", personModelArrayList.get(position).getStrName());
                bundle.putString("phn", personModelArrayList.get(position).getStrPhNo());
                bundle.putString("date", finalDate);
                bundle.putString("message", personModelArrayList.get(position).getStrMessage());
                bundle.putParcelable("bytearray", bitmap);

                Intent intent = new Intent(getContext(), PersonContactInfoActivity.class);
                startActivity(intent);
            }
        });
        // Swapping the adapter keeps the layout manager and the fixed-size setting from
        // onCreateView.
        rec_person_data.setAdapter(personListAdapter);

    }
}
