/*
 * Lets the user pick an insurance type from a RecyclerView and returns it to the calling activity.
 * Rows use the sherkat_list_item layout, with a name and a drawable looked up by the entry's id
 * string. A tap puts the entry's name and id into the result intent under "namesh" and "imgsh",
 * sets RESULT_OK and finishes the activity. The caller must read these keys, not "name" and "img".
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

public class BimeTypeAdapter extends RecyclerView.Adapter<BimeTypeAdapter.MyViewHolder> {
    private List<myBime> myBimes;
    /**
     * It must be the host Activity, because a row click ends it with a result.
     */
    public Activity context;

    public BimeTypeAdapter(Activity context, List<myBime> myBimes) {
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

            // An empty id skips the drawable lookup; getIdentifier would return 0 for a name with
            // no matching drawable.
            if (!item.getId().isEmpty()) {
                int img = context.getResources().getIdentifier(item.getId(), "drawable", context.getPackageName());
                img_profile.setImageResource(img);
            }
            tv_name.setText(item.getName());
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current place in the list, which can change as
            // the holder is recycled.
            int position = this.getAdapterPosition();
            myBime c = myBimes.get(position);
            Intent intent = new Intent();
            intent.putExtra("namesh", c.getName());
            intent.putExtra("imgsh", c.getId());

            // The result is set before finish so the caller gets it in onActivityResult.
            context.setResult(Activity.RESULT_OK, intent);

            context.finish();
        }
    }

}
