/*
 * Shows a list of Yaddasht notes, each row giving the note's text, its date converted by a shared
 * Roozh instance, the time and a fixed notepad icon. The row's overflow menu offers a confirmed
 * delete, which cancels the note's alarm, deletes the database row and drops the item from the
 * list. It also offers an edit action that sends the note's fields to AddYaddashtActivity and
 * finishes the hosting activity. onBindViewHolder passes each note to MyViewHolder.bind, which
 * builds that row's menu.
 */
package com.zalrofen.app.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Activity.AddYaddashtActivity;
import com.zalrofen.app.Broadcast.YaddashtAlarmReceiver;
import com.zalrofen.app.DataModel.Yaddasht;
import com.zalrofen.app.Db.YaddashtDb;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.Roozh;

import java.util.ArrayList;
import java.util.List;

public class AdapterYaddasht extends RecyclerView.Adapter<AdapterYaddasht.MyViewHolder> {
    /**
     * Public backing list, kept by reference from the constructor argument or replaced by an empty
     * list when the argument is null.
     */
    public List<Yaddasht> datas;
    public YaddashtDb dbHelper;
    /**
     * One converter shared by all holders; each bind overwrites its fields, so the year, month and
     * day must be read right after the conversion call.
     */
    Roozh jCalG2P = new Roozh();

    public Activity context;

    public AdapterYaddasht(List<Yaddasht> ds, Activity context) {
        if (ds == null) {
            this.datas = new ArrayList<>();
        } else {
            this.datas = ds;
        }
        this.context = context;
        dbHelper = new YaddashtDb(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_molaghat, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // The position indexes datas directly, so the list must only change alongside a notify
        // call, as the delete action does.
        Yaddasht data = datas.get(position);
        holder.bind(data);
    }

    @Override
    public int getItemCount() {
        return this.datas.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon_more;
        ImageView icon_type;
        TextView tv_name, tv_Date, tv_time;


        MyViewHolder(@NonNull View itemView) {
            super(itemView);


            tv_name = itemView.findViewById(R.id.name_tv);
            tv_Date = itemView.findViewById(R.id.date_tv);
            tv_time = itemView.findViewById(R.id.time_tv);
            icon_more = itemView.findViewById(R.id.icon_more);
            icon_type = itemView.findViewById(R.id.icon_type);
        }

        void bind(final Yaddasht data) {

            tv_name.setText(data.getText());

            // GregorianToPersian fills jCalG2P's fields from the stored year, month and day, and
            // the next line reads them back as year/month/day text.
            jCalG2P.GregorianToPersian(data.getYear(),data.getMonth(),data.getDay());
            tv_Date.setText(jCalG2P.getYear() + "/" + jCalG2P.getMonth() + "/" + jCalG2P.getDay());

            tv_time.setText(data.getTime());

            String mDrawableName = "notepad";
            // The icon is looked up by resource name on every bind; getIdentifier returns 0 when
            // no drawable has that name.
            int resID = context.getResources().getIdentifier(mDrawableName, "drawable", context.getPackageName());
            icon_type.setImageResource(resID);

            // A new menu and click listener are built on every bind, so a recycled row always acts
            // on its current note.
            final PopupMenu popup = new PopupMenu(icon_more.getContext(), icon_more);
            //inflating menu from xml resource
            popup.inflate(R.menu.popop_yaddasht);
            //adding click listener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.Delete_option:
                            new AlertDialog.Builder(context)
                                    .setTitle("تایید حذف")
                                    .setMessage("آیا با حذف این یادداشت موافقید؟")
                                    .setCancelable(true)
                                    .setPositiveButton("بله",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The alarm is cancelled using the note's id before
                                                    // the row is deleted.
                                                    new YaddashtAlarmReceiver().cancelAlarm(context,data.getId());
                                                    dbHelper.DeleteItem(data.getId());
                                                    // The removal is made from the list the caller
                                                    // shared, and notifyDataSetChanged then rebinds
                                                    // every visible row.
                                                    datas.remove(data);
                                                    notifyDataSetChanged();

                                                }
                                            })
                                    .setNegativeButton("خیر", null)
                                    .show();

                            // Without this break, a delete would also fall into the edit case and
                            // open the editor.
                            break;


                        case R.id.edit_option:
                            Intent intent = new Intent(context, AddYaddashtActivity.class);
                            intent.putExtra("id", data.getId());
                            intent.putExtra("text", data.getText());
                            // Sends the converted date text currently shown in the row, not the
                            // stored Gregorian fields, which are sent separately below.
                            intent.putExtra("note", tv_Date.getText());
                            intent.putExtra("birtYear", data.getYear());
                            intent.putExtra("birtMonth", data.getMonth());
                            intent.putExtra("birtDay", data.getDay());
                            // The time must be "hour:minute" text; with no colon, timesplit has
                            // one element and reading index 1 throws, and a non-number part makes
                            // parseInt throw.
                            String[] timesplit = data.getTime().split(":");
                            intent.putExtra("hour", Integer.parseInt(timesplit[0]));
                            intent.putExtra("minute", Integer.parseInt(timesplit[1]));
                            intent.putExtra("time", data.getTime());



                            // The current activity is finished before the editor is started, so
                            // leaving the editor does not return to this list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.finish();
                            context.startActivity(intent);


                            break;
                    }
                    return false;
                }
            });

            icon_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //displaying the popup
                    popup.show();
                }
            });


        }


    }

}
