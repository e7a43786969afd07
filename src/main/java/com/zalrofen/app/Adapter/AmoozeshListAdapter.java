/*
 * Shows Amoozesh posts in a list layout, with the same price rules and tap behaviour as
 * AmoozeshAdapter but with covers loaded through Picasso and its default caching. bind fills the
 * title, the price label and the cover. onClick finds the tapped post by adapter position and
 * starts MorePostActivity with the post's fields as extras.
 */
package com.zalrofen.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Activity.MorePostActivity;
import com.zalrofen.app.DataModel.Amoozesh;
import com.zalrofen.app.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AmoozeshListAdapter extends RecyclerView.Adapter<AmoozeshListAdapter.MyViewHolder> {
    public List<Amoozesh> amoozeshes = new ArrayList<>();
    public Context context;

    public AmoozeshListAdapter(List<Amoozesh> amoozeshes, Activity context) {
        // Keeps the caller's list by reference in place of the field's initial empty list.
        this.amoozeshes = amoozeshes;
        this.context = context;
    }

    @NonNull
    @Override
    public AmoozeshListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.amoozeshlist_item, parent, false);
        return new AmoozeshListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AmoozeshListAdapter.MyViewHolder holder, int position) {
        Amoozesh data = amoozeshes.get(position);
        holder.bind(data);
    }

    @Override
    public int getItemCount() {
        return amoozeshes.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title,price_tv;
        ImageView cover;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            title = itemView.findViewById(R.id.title);

            price_tv = itemView.findViewById(R.id.price_tv);

            cover = itemView.findViewById(R.id.imgCover);
        }

        void bind(final Amoozesh data) {
            title.setText(data.getTitle());

            // "00" is tested first, so a free post shows the free label whatever its category.
            // Category 90 hides the label for any other price.
            if (data.getPrice().equals("00")) {
                price_tv.setText("رایگان");
                price_tv.setVisibility(View.VISIBLE);

            } else if (data.getCat() == 90) {
                price_tv.setVisibility(View.GONE);

            } else {

                price_tv.setVisibility(View.VISIBLE);
                DecimalFormat formatter = new DecimalFormat("0,000");
                // The price must be an int-sized integer string, or parseInt throws. The
                // four-digit pattern pads, so 500 shows as 0,500.
                price_tv.setText(formatter.format(Integer.parseInt(data.getPrice())) + " ریال ");

            }
           // Picasso loads the image with its default caching, unlike AmoozeshAdapter, which turns
           // caching off.
           Picasso.with(context).load(data.getImage()).into(cover);


        }


        @Override
        public void onClick(View v) {
            // The adapter position is read when the tap happens, so a post moved since binding is
            // still looked up correctly.
            int itemPosition = this.getAdapterPosition();
            Amoozesh data = amoozeshes.get(itemPosition);

            Intent intent = new Intent(context, MorePostActivity.class);

            intent.putExtra("id", data.getId());
            intent.putExtra("idfile", data.getIdpost());
            intent.putExtra("title", data.getTitle());
            intent.putExtra("image", data.getImage());
            intent.putExtra("moreimage", data.getMoreimage());
            intent.putExtra("content", data.getContent());
            intent.putExtra("date", data.getDate());
            intent.putExtra("price", data.getPrice());
            intent.putExtra("sku", data.getSku());
            intent.putExtra("cat", data.getCat());


            // NEW_TASK is set because the start goes through the stored Context field.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);


        }


    }
}
