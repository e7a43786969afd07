/*
 * Shows a list of contact phone rows and hands the tapped one back to the Activity that started
 * the list for a result. Each view holder binds a name and phone and listens for taps. A tap reads
 * the row at the holder's current adapter position and looks up the owning contact through the
 * PhoneLookup provider. It then sets RESULT_OK with that data on the hosting Activity and finishes
 * it.
 */
package com.zalrofen.app.Utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.R;

import java.util.List;

/**
 * Lists phone rows and, on tap, returns the pick to the hosting Activity as its result: extras
 * "name" and "phone", and as data the contact's Contacts URI, which is what the caller
 * (SabtActivity, request 500) reads.
 */
public class PhoneAdapter extends RecyclerView.Adapter<PhoneAdapter.MyViewHolder> {
    private List<ListNumber> listNumbers;
    /**
     * This must be the Activity that was started for a result, because setResult and finish are
     * called on it directly.
     */
    public Activity context;

    public PhoneAdapter(Activity context, List<ListNumber> listNumbers) {
        this.listNumbers = listNumbers;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(listNumbers.get(position));
    }

    @Override
    public int getItemCount() {
        return listNumbers.size();
    }

    /**
     * The Contacts URI of the contact owning the number, or null when none is found.
     */
    private Uri contactUri(String phone) {
        Uri uri = null;
        // PhoneLookup matches the number the way the contacts provider compares phone numbers, not
        // by exact string. The query runs on the calling thread for each tap.
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)),
                new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
        if (cursor != null) {
            // When several contacts share the number, only the first row returned is used.
            if (cursor.moveToFirst()) {
                // PhoneLookup._ID is the contact's id, so appending it to Contacts.CONTENT_URI
                // gives that contact's URI.
                uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
            }
            cursor.close();
        }
        return uri;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_name;
        public TextView tv_phone;

        MyViewHolder(View itemView) {
            super(itemView);
            // The listener is set once per holder; which row was tapped is only worked out at
            // click time, from the adapter position.
            itemView.setOnClickListener(this);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
        }

        void bind(ListNumber item) {
            tv_name.setText(item.getName());
            tv_phone.setText(item.getPhone());
        }

        @Override
        public void onClick(View view) {
            int position = this.getAdapterPosition();
            // NO_POSITION occurs while the row is being removed or the adapter is mid-update; such
            // a tap is ignored rather than reading a wrong index.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ListNumber c = listNumbers.get(position);
            Intent intent = new Intent();
            intent.putExtra("name", c.getName());
            intent.putExtra("phone", c.getPhone());
            // The data is null when no contact owns the number, so the caller must cope with a
            // null URI.
            intent.setData(contactUri(c.getPhone()));
            context.setResult(Activity.RESULT_OK, intent);
            context.finish();
        }
    }

}
