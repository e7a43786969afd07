/*
 * Shows each subscription option as a row with its name and formatted price, and opens an external
 * view of a payment address when a row is tapped. The list passed to the constructor is kept as
 * given, not copied. A tap reads the stored token from the "shtoken" preferences and the tapped
 * item's id, and joins them into that address.
 */
package com.zalrofen.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.DataModel.Eshtrak;
import com.zalrofen.app.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EshtrakAdapter extends RecyclerView.Adapter<EshtrakAdapter.MyViewHolder> {
    public Context context;
    public List<Eshtrak> eshtraks = new ArrayList<>();

    public EshtrakAdapter(List<Eshtrak> eshtraks, Activity context) {
        this.eshtraks = eshtraks;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.eshtrak_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.bind(eshtraks.get(position));
    }


    @Override
    public int getItemCount() {
        return eshtraks.size();
    }

    /**
     * Each holder registers itself as its row's click listener, so a tap finds its item through
     * getAdapterPosition at tap time rather than through the position given at bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_days;
        TextView tv_price;

        MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv_days = itemView.findViewById(R.id.days_tv);
            tv_price = itemView.findViewById(R.id.price_tv);

        }

        void bind(Eshtrak eshtrak) {
            tv_days.setText(eshtrak.getName());

            // The pattern "0,000" groups digits by threes and pads to at least four digits: a
            // price of "1500000" shows as 1,500,000 and "50" as 0,050. A price that isn't a plain
            // int makes parseInt throw NumberFormatException out of bind.
            DecimalFormat formatter = new DecimalFormat("0,000");

            tv_price.setText(formatter.format(Integer.parseInt(eshtrak.getPrice())));
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            Eshtrak eshtrak = eshtraks.get(pos);
            SharedPreferences preferences = context.getSharedPreferences("shtoken", Context.MODE_PRIVATE);
            // If no token was saved, getString returns null, and string concatenation writes the
            // text "null" into the address.
            String token = preferences.getString("token", null);

            String url = "https://pay.example/app/pay.php?token=" + token + "&idvip=" + eshtrak.getId();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

}
