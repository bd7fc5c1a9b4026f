/*
 * Lists friends' birthdays from EventListCache and opens a detail screen when one is tapped. The
 * list is read again, and a new FacebookListAdapter is built, when the view is created, on every
 * resume, and whenever the page becomes visible. Each click handler copies the tapped friend's
 * name, next birthday and image path into the static bundle before starting
 * FacebookContactInfoActivity, so these values travel through that shared field rather than
 * through the intent.
 */
package birthday.birthdaysreminder.birthdaycalendar.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import birthday.birthdaysreminder.birthdaycalendar.Activity.FacebookContactInfoActivity;
import birthday.birthdaysreminder.birthdaycalendar.Adapter.FacebookListAdapter;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.Event;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.EventListCache;
import birthday.birthdaysreminder.birthdaycalendar.Helper.DateFormatHelper;
import birthday.birthdaysreminder.birthdaycalendar.NotificationRecipient;
import birthday.birthdaysreminder.birthdaycalendar.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class FacebookFriendBirthdayFragment extends Fragment implements NotificationRecipient {

    private RecyclerView fac_rec;
    private FacebookListAdapter fbAdapter;
    private View view;
    /**
     * Static, so it is shared across instances and outlives this fragment; onCreateView replaces
     * it with an empty bundle, dropping the values from the previous click.
     */
    public static Bundle bundle;
    /**
     * Also static. The click handlers read this field when a click happens, so the position is
     * looked up in whichever list was loaded most recently, not necessarily the one given to that
     * adapter.
     */
    public static ArrayList<Event> eventArrayList;
    /**
     * Set by showFacebookImportDialogWhenAttached and cleared again in onAttach.
     */
    private boolean whenAttachedShowFacebookDialog = false;
    public MaterialDialog facebookDialog;
    private FragmentActivity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_facebook_friend_birthday, container, false);
        fac_rec = view.findViewById(R.id.fac_rec);
        activity = getActivity();
        bundle = new Bundle();

        eventArrayList = EventListCache.getFacebookEvents();

        fbAdapter = new FacebookListAdapter(getContext(), eventArrayList, new FacebookListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                String name = eventArrayList.get(position).getName();
                String image = eventArrayList.get(position).getImagePath();
                // The date shown is the next occurrence, not the birth date, and it uses the
                // pattern "dd MMM " with its trailing space.
                String date = DateFormatHelper.formatDate(eventArrayList.get(position).getNextDateOccurrence(), "dd MMM ");


                // The reader of this bundle must use these exact keys: "name", "date" and "image".
                bundle.putString("name", eventArrayList.get(position).getName());
                bundle.putString("date", date);
                bundle.putString("image", image);
                Intent intent = new Intent(getContext(), FacebookContactInfoActivity.class);
                // The intent carries no extras; the details exist only in the static bundle.
                startActivity(intent);
            }
        });
        // This tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself.
        fac_rec.setHasFixedSize(true);
        fac_rec.setLayoutManager(new LinearLayoutManager(getContext()));
        fbAdapter.notifyDataSetChanged();

        fac_rec.setAdapter(fbAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up any changes made to the cache while the fragment was paused, and
        // the handlers built below replace those from onCreateView.
        eventArrayList  = EventListCache.getFacebookEvents();
        fbAdapter = new FacebookListAdapter(getContext(), eventArrayList, new FacebookListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                String name = eventArrayList.get(position).getName();
                String image = eventArrayList.get(position).getImagePath();
                String date = DateFormatHelper.formatDate(eventArrayList.get(position).getNextDateOccurrence(), "dd MMM ");


                bundle.putString("name", eventArrayList.get(position).getName());
                bundle.putString("date", date);
                bundle.putString("image", image);
                Intent intent = new Intent(getContext(), FacebookContactInfoActivity.class);
                startActivity(intent);
            }
        });
        fac_rec.setAdapter(fbAdapter);
        fbAdapter.notifyDataSetChanged();
    }

    /**
     * This only records the request; nothing else happens until onAttach reads the flag.
     */
    public void showFacebookImportDialogWhenAttached() {
        whenAttachedShowFacebookDialog = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // The list is reloaded each time the page becomes visible to the user. Nothing is done
        // when the page is hidden or its view is not made yet.
        if (isVisibleToUser && fac_rec != null) {
            eventArrayList = EventListCache.getFacebookEvents();
            fbAdapter = new FacebookListAdapter(getContext(), eventArrayList, new FacebookListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    String name = eventArrayList.get(position).getName();
                    String image = eventArrayList.get(position).getImagePath();
                    String date = DateFormatHelper.formatDate(eventArrayList.get(position).getNextDateOccurrence(), "dd MMM ");


                    bundle.putString("name", eventArrayList.get(position).getName());
                    bundle.putString("date", date);
                    bundle.putString("image", image);
                    Intent intent = new Intent(getContext(), FacebookContactInfoActivity.class);
                    startActivity(intent);
                }
            });
            fac_rec.setAdapter(fbAdapter);
            fbAdapter.notifyDataSetChanged();

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {


        super.onAttach(context);

        if (whenAttachedShowFacebookDialog) {
                whenAttachedShowFacebookDialog = false;
            }

        }



    @Override
    public void notifyDataReady(NotificationCode notificationCode) {

    }

    @Override
    public void onBackPressed() {
    }
}
