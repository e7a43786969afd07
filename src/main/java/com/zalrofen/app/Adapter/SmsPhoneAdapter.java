/*
 * Lists Data contacts with their name, their bime type text and a drawable chosen by name, and
 * lets rows be toggled as selected. The selection is held in each Data object's selected flag,
 * which also sets the row's background colour. Callers can mark all rows selected or unselected,
 * then read the selected mobiles or names as one semicolon-joined string.
 */
package com.zalrofen.app.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.R;

import java.util.ArrayList;
import java.util.List;

public class SmsPhoneAdapter extends RecyclerView.Adapter<SmsPhoneAdapter.MyViewHolder> {

    public Activity context;
    public List<Data> datas;
    public DbHelper dbHelper;
    /**
     * Starts at -1; the steps in onClick and setSelectItems that clear a previous selection run
     * only when it is above 0.
     */
    private int lastSelectedPosition = -1;


    public SmsPhoneAdapter(List<Data> dataList, Activity context) {

        if (dataList == null) {
            this.datas = new ArrayList<>();
        } else
            this.datas = dataList;

        this.context = context;
        dbHelper = new DbHelper(context);

    }


    @Override
    public SmsPhoneAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smsphone_item, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final SmsPhoneAdapter.MyViewHolder holder, final int position) {
        holder.bind(datas.get(position));

    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        TextView tv_bimeType;
        ImageView img;


        MyViewHolder(View view) {
            super(view);

            // The whole row is the tap target, handled by onClick below.
            view.setOnClickListener(this);

            tv_name = view.findViewById(R.id.name_tv);
            tv_bimeType = view.findViewById(R.id.bimesh_tv);
            img = view.findViewById(R.id.imageaslisearch);

            for (Data data : datas) {
                if (data.isSelected()) {
                    view.setBackgroundColor(data.isSelected() ? Color.parseColor("#74b9ff") : Color.WHITE);
                }
            }


        }


        void bind(final Data data) {

            tv_name.setText(data.getName());
            tv_bimeType.setText(data.getBimeType());
            // The drawable is resolved from the name stored in the item; getIdentifier gives 0
            // when no drawable has that name.
            int resID = context.getResources().getIdentifier(data.getBimeTypeimg(), "drawable", context.getPackageName());
            img.setImageResource(resID);
            // Both states set a colour on every bind, so a recycled row never keeps the highlight
            // of the item it showed before.
            itemView.setBackgroundColor(data.isSelected() ? Color.parseColor("#74b9ff") : Color.WHITE);

        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition maps this holder to the index of its item in the list.
            int clickPosition = getAdapterPosition();
            Data data = datas.get(clickPosition);

            if (lastSelectedPosition > 0) {
                datas.get(lastSelectedPosition).setSelected(false);

            }
            // Flips the tapped item's flag and repaints only this view; other rows keep their
            // state.
            data.setSelected(!data.isSelected());

            v.setBackgroundColor(data.isSelected() ? Color.parseColor("#74b9ff") : Color.WHITE);

        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }



    /**
     * Marks every item selected. No notify call is made, so the rows show it only after the caller
     * triggers a rebind.
     */
    public void setSelectItems() {
        for (Data data : datas) {
            if (lastSelectedPosition > 0) {
                datas.get(lastSelectedPosition).setSelected(false);

            }
            data.setSelected(true);

        }

    }

    /**
     * Clears every flag; as with setSelectItems, the caller must refresh the list to repaint the
     * rows.
     */
    public void setunSelectItems() {
        for (Data data : datas) {
            data.setSelected(false);

        }

    }


    /**
     * Joins the mobiles of selected items with ";". For example, selected mobiles "111" and "222"
     * give "111;222", and no selection gives "".
     */
    public String getSelectedPhoneItems() {

        String strItems = "";
        for (Data data : datas) {
            String str = "";
            if (data.isSelected()) {
                str += data.getMobile().toString();
                str += ";";
                strItems += str;
            }

        }
        // drop the trailing separator
        if (!strItems.isEmpty()) {
            strItems = strItems.substring(0, strItems.length() - 1);
        }

        return strItems;
    }


    /**
     * When flag is true, each selected entry is the gender prefix, the name and a newline, so
     * "آقا" with name X gives "آقای X\n". When flag is false, entries are empty, so three selected
     * items give ";;". Unlike the adapters' bind methods, the gender is not trimmed here.
     */
    public String getSelectedNameItems(Boolean flag) {
        String strItems = "";
        for (Data data : datas) {
            String str = "";
            if (data.isSelected()) {

                if (flag) {
                    String gender = data.getGender();
                    if (!gender.equals("خانم")) {
                        str += gender + "ی ";

                    } else {
                        str += gender + " ";
                    }
                    str += data.getName().toString() + "\n";
                    str += ";";
                    strItems += str;
                } else {
                    str += "";
                    str += ";";
                    strItems += str;
                }
            }

        }
        if (!strItems.isEmpty()) {
            strItems = strItems.substring(0, strItems.length() - 1);
        }

        return strItems;
    }


}
