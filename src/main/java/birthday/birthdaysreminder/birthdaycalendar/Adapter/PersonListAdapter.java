/*
 * Binds an in-memory list of PersonModel rows to list items, showing picture, name and birthday,
 * and reports taps through OnItemClickListener with the item's position. The list given to the
 * constructor is the one changed on delete, so the caller's list and the adapter's are the same
 * object. Deletion goes through a PersonDBHelper that each adapter creates, and the notification
 * whose id is the row id narrowed to int is cancelled along with it.
 */
package birthday.birthdaysreminder.birthdaycalendar.Adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import birthday.birthdaysreminder.birthdaycalendar.DataBase.PersonDBHelper;
import birthday.birthdaysreminder.birthdaycalendar.Model.PersonModel;
import birthday.birthdaysreminder.birthdaycalendar.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Lists the birthdays added by hand, as ContactListAdapter lists the phone contacts. A long press
 * deletes the entry from the database, from this list and from the notification tray.
 */
public class PersonListAdapter extends RecyclerView.Adapter<PersonListAdapter.MyViewHolder> {

    ArrayList<PersonModel> personArrayList;
    Context context;
    PersonDBHelper dbHelper;
    /**
     * Called on every tap with the view and its adapter position; it is used without a null check,
     * so it must not be null.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public PersonListAdapter(Context context, ArrayList<PersonModel> personArrayList, OnItemClickListener mListener) {
        this.context = context;
        this.personArrayList = personArrayList;
        this.mListener = mListener;
        dbHelper = new PersonDBHelper(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.birthdaylist_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PersonModel person = personArrayList.get(position);
        holder.per_image.setImageBitmap(person.getPhotoBitmap());
        holder.per_name.setText(person.getStrName());
        // Stored dates are dd/MM/yyyy, shown as day and short month, e.g. "On 05 Mar".
        try {
            // If the date cannot be parsed, only the stack trace is printed and the birthday text
            // is not set for this item.
            holder.per_birthday.setText("On " + new SimpleDateFormat("dd MMM").format(new SimpleDateFormat("dd/MM/yyyy").parse(person.getStrDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return personArrayList.size();
    }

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
                    // The position is read at click time, so it reflects removals made since the
                    // item was bound.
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
                            // The id is read before the removal below, while the position still
                            // points at this entry.
                            long id = personArrayList.get(getAdapterPosition()).getId();
                            dbHelper.deleteEntry(id);
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // The notification id is the row id cast to int.
                            notificationManager.cancel((int) id);
                            // getAdapterPosition still returns the same position here, because no
                            // change has been announced yet.
                            personArrayList.remove(getAdapterPosition());
                            // Rebinds every item, since the positions after the removed entry all
                            // shift down by one.
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(context.getString(R.string.cancel), null);
                    builder.show();
                    // Returning true consumes the long press, so the normal click listener does
                    // not fire as well.
                    return true;
                }
            });
        }
    }
}
