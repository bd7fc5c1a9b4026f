/*
 * Binds Event items to the same birthday row layout as the contact list. Each row shows the
 * profile drawable as its photo, the event name, and the next occurrence of the date formatted by
 * DateFormatHelper. A tap reports the adapter position to the caller's listener. A long press
 * confirms with the user, then removes the event through EventDao, cancels its notification and
 * drops it from the caller's list, which is held by reference.
 */
package birthday.birthdaysreminder.birthdaycalendar.Adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.Event;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.EventDao;
import birthday.birthdaysreminder.birthdaycalendar.Helper.DateFormatHelper;
import birthday.birthdaysreminder.birthdaycalendar.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FacebookListAdapter extends RecyclerView.Adapter<FacebookListAdapter.MyViewHolder> {

    ArrayList<Event> eventArrayList;
    Context context;
    LayoutInflater inflater;
    private MyViewHolder myViewHolder;
    private Bitmap bitmap;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * The inflater built here is not the one used for rows; onCreateViewHolder inflates from the
     * parent's context.
     */
    public FacebookListAdapter(Context context, ArrayList<Event> eventArrayList, OnItemClickListener mListener) {
        this.eventArrayList = eventArrayList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mListener=mListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.birthdaylist_item, viewGroup, false);
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        // Fetched and unwrapped on every bind. The cast needs R.drawable.profile to be a bitmap
        // resource, because a vector or other drawable type would throw ClassCastException.
        bitmap = ((BitmapDrawable) context.getDrawable(R.drawable.profile)).getBitmap();
        myViewHolder.per_image.setImageBitmap(bitmap);
        myViewHolder.per_name.setText(eventArrayList.get(i).getName());
        // Shows the next upcoming occurrence rather than the original date, so the label changes
        // as the date passes.
        String date = DateFormatHelper.formatDate(eventArrayList.get(i).getNextDateOccurrence(), "dd MMM ");
        myViewHolder.per_birthday.setText("On " + date);
    }



    @Override
    public int getItemCount() {
        // Tracks the shared list's size, so removals have to be followed by a notify call.
        return eventArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView per_image;
        private TextView per_name, per_birthday;

        /**
         * Listeners are wired once per holder and read the position only when triggered, so a
         * recycled holder reports its current row.
         */
        public MyViewHolder(View view) {
            super(view);
            per_image = view.findViewById(R.id.per_image);
            per_name = view.findViewById(R.id.per_name);
            per_birthday = view.findViewById(R.id.per_birthday);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // During removal this can be NO_POSITION (-1), and the listener receives it as
                    // is.
                    mListener.onItemClick(view, getAdapterPosition());
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(context.getString(R.string.delete_msg));
                    builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Events with id 0 are left in place. Otherwise the stored event, its
                            // notification and the list entry are removed, all found through the
                            // holder's current position.
                            if (eventArrayList.get(getPosition()).getId() != 0) {
                                // The whole Event is passed, not just its id, so EventDao decides
                                // how to match the stored record.
                                EventDao.deleteEvent(eventArrayList.get(getPosition()));

                                // The notification is cancelled by the event id. It must match the
                                // id used when the notification was posted.
                                removeNotification(eventArrayList.get(getPosition()).getId());
                                eventArrayList.remove(getPosition());
                                // Removing from the list before notifying keeps getItemCount in
                                // agreement with what the RecyclerView redraws.
                                notifyDataSetChanged();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    // The long press is consumed, so no click follows it.
                    return true;
                }
            });
        }
    }
    /**
     * Cancels only the untagged notification with this id; an id with nothing posted is ignored.
     */
    private void removeNotification(int notificationId){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }
}
