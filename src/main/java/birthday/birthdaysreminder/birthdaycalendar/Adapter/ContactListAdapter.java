/*
 * Binds a list of ContactModel entries to birthday rows in a RecyclerView, each row showing a
 * photo, a name and a stored dd/MM/yyyy date shown as "On dd MMM". A tap passes the row's adapter
 * position to the caller's OnItemClickListener. A long press asks for confirmation, then deletes
 * the row from the ContactDBHelper database, cancels the notification posted under its id and
 * removes it from the list. The list is held by reference, so the caller that passed it sees the
 * removals.
 */
package birthday.birthdaysreminder.birthdaycalendar.Adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import birthday.birthdaysreminder.birthdaycalendar.DataBase.ContactDBHelper;
import birthday.birthdaysreminder.birthdaycalendar.Model.ContactModel;
import birthday.birthdaysreminder.birthdaycalendar.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.MyViewHolder> {

    ArrayList<ContactModel> contactarraylist;
    String strName;
    private String message, phn,birthdat;
    private byte[] byteArray;
    Context context;
    ContactDBHelper dbHelper;
    private MyViewHolder myviewholder;
    public static Bitmap bitmap;

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Creates its own ContactDBHelper for deletes. The context is also used to build AlertDialogs,
     * which need an Activity context to show.
     */
    public ContactListAdapter(Context context, ArrayList<ContactModel> contactarraylist, OnItemClickListener mListener) {
        this.context = context;
        this.contactarraylist = contactarraylist;
        this.mListener = mListener;
        dbHelper = new ContactDBHelper(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself; the parent is
        // passed only so layout params get resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.birthdaylist_item, parent, false);
        myviewholder = new MyViewHolder(view);
        return myviewholder;
    }

    @Override
    public void onBindViewHolder(ContactListAdapter.MyViewHolder holder, final int position) {
        holder.per_image.setImageBitmap(contactarraylist.get(position).getPhotoBitmap());

        String strDate = contactarraylist.get(position).getStrDate();
        holder.per_name.setText(contactarraylist.get(position).getStrName());
        Date date = null;
        // For example, "05/03/1990" parses to 5 March 1990 and is shown as "On 05 Mar", with the
        // month abbreviation in the default locale; the year is dropped.
        SimpleDateFormat storedFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date = storedFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        message = contactarraylist.get(position).getStrMessage();
        SimpleDateFormat shownFormat = new SimpleDateFormat("dd MMM");
        birthdat = shownFormat.format(date);
        phn = contactarraylist.get(position).getStrPhNo();
        strName = contactarraylist.get(position).getStrName();
        holder.per_birthday.setText("On " + shownFormat.format(date));
    }

    @Override
    public int getItemCount() {
        // The count tracks the shared list, so every removal has to be followed by a notify call
        // to keep the view in step.
        return contactarraylist.size();

    }

    /**
     * Listeners are set once per holder, not per bind, so they read the position when the click
     * happens rather than capturing it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView per_image;
        private final TextView per_name, per_birthday;

        public MyViewHolder(View itemView) {
            super(itemView);

            per_image = itemView.findViewById(R.id.per_image);
            per_name = itemView.findViewById(R.id.per_name);
            per_birthday = itemView.findViewById(R.id.per_birthday);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                    // being removed; that value is passed to the listener unchanged.
                    mListener.onItemClick(view, getAdapterPosition());
                }
            });

            // Long press asks for confirmation, then deletes the entry and its notification
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(context.getString(R.string.delete_msg));
                    builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An id of 0 is skipped, so such a row stays and the dialog just
                            // closes. The database row, the notification and the list entry are
                            // removed in that order, all looked up through the holder's current
                            // position.
                            if (contactarraylist.get(getPosition()).getId() != 0) {
                                dbHelper.deleteEntry(contactarraylist.get(getPosition()).getId());
                                // The long id is narrowed to int for NotificationManager, so ids
                                // above Integer.MAX_VALUE wrap to a different int.
                                removeNotification((int) contactarraylist.get(getPosition()).getId());
                                contactarraylist.remove(getPosition());
                                // Rebinds every row after the removal, so the positions of all
                                // later holders shift down by one.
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
     * Cancels by id with no tag; if no notification with that id is showing, the call has no
     * effect.
     */
    private void removeNotification(int notificationId){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

}
