/*
 * Shows a list of myBime entries in a RecyclerView and returns the tapped one to the calling
 * activity. onCreateViewHolder inflates a row, and onBindViewHolder hands the entry at that
 * position to the holder's bind, which sets the name and looks up a drawable by the entry's id.
 * The holder's click handler puts the entry's name and id into a result intent under "name" and
 * "img", sets RESULT_OK and finishes the host activity. The list and activity are held by
 * reference and shared with every holder.
 */
package com.zalrofen.app.BimeType;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.R;

import java.util.List;

public class BimeAdapter extends RecyclerView.Adapter<BimeAdapter.MyViewHolder> {
    private List<myBime> myBimes;
    /**
     * This must be an Activity, not a plain Context, because onClick calls setResult and finish on
     * it.
     */
    public Activity context;

    public BimeAdapter(Activity context, List<myBime> myBimes) {
        this.myBimes = myBimes;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sherkat_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        myBime m = myBimes.get(position);
        holder.bind(m);
    }

    @Override
    public int getItemCount() {
        return myBimes.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_name;
        public ImageView img_profile;

        MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv_name = itemView.findViewById(R.id.my_name);
            img_profile = itemView.findViewById(R.id.my_pimg);
        }

        void bind(myBime item) {
            // The id is used as a drawable resource name, so an empty id leaves the image view as
            // it is.
            if (!item.getId().isEmpty()) {
                // getIdentifier resolves the name at runtime and returns 0 when no drawable has
                // that name.
                int img = context.getResources().getIdentifier(item.getId(), "drawable", context.getPackageName());
                img_profile.setImageResource(img);
            }
            tv_name.setText(item.getName());
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it matches the entry this recycled holder
            // currently shows.
            int position = this.getAdapterPosition();
            myBime c = myBimes.get(position);
            Intent intent = new Intent();
            intent.putExtra("name", c.getName());
            intent.putExtra("img", c.getId());
            context.setResult(Activity.RESULT_OK, intent);
            context.finish();
        }
    }

}
