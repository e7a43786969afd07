/*
 * Shows Molaghat records in a RecyclerView with one item_molaghat row per record, and lets the
 * user act on each row through a popup menu. The adapter holds the list, a MolaghatDb helper and
 * one Roozh converter that all view holders share. Each bind fills the row's name, Persian date,
 * time and type icon, then builds a fresh popup whose choices delete, edit, call or text. Delete
 * cancels two alarm receivers for the record's id, removes the database row and then the list
 * item, and refreshes the list. Edit and SMS pass the record's fields to other activities as
 * Intent extras.
 */
package com.zalrofen.app.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Activity.AddMolaghatActivity;
import com.zalrofen.app.Activity.SmsActivity;
import com.zalrofen.app.Broadcast.Molaghat.AlarmReceiver;
import com.zalrofen.app.Broadcast.Molaghat.preAlarmReceiver;
import com.zalrofen.app.DataModel.Molaghat;
import com.zalrofen.app.Db.MolaghatDb;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.Roozh;

import java.util.ArrayList;
import java.util.List;

public class MolaghatAdapter extends RecyclerView.Adapter<MolaghatAdapter.MyViewHolder> {

    /**
     * Held as an Activity rather than a plain Context because the edit path calls finish() on it
     * before starting the editor.
     */
    public Activity context ;
    /**
     * The list on screen. A null list passed in is replaced by an empty one, so getItemCount
     * returns 0. A non-null list is kept as the same object, so deletes here also shrink the
     * caller's list.
     */
    public List<Molaghat> datas;
    /**
     * Used only by the delete confirmation, which removes the record's row by id.
     */
    public MolaghatDb dbHelper;
    LayoutInflater layoutInflater;




    public MolaghatAdapter(List<Molaghat> data, Activity context) {

        if (data == null) {
            this.datas = new ArrayList<>();
        } else {
            this.datas = data;
        }


        this.context = context;
        dbHelper = new MolaghatDb(context);
        // Created once from the Activity and reused for every row in onCreateViewHolder.
        layoutInflater=LayoutInflater.from(context);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.item_molaghat, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.bind(datas.get(position));


    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * One converter is shared by every holder; bind reads its year, month and day straight after
     * each conversion, before any other row can convert.
     */
    Roozh jCalG2P = new Roozh();

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_Date;
        TextView tv_time;
        ImageView icon_more;
        ImageView icon_type;





        MyViewHolder(View view) {
            super(view);




            tv_name = view.findViewById(R.id.name_tv);
            tv_Date = view.findViewById(R.id.date_tv);
            tv_time = view.findViewById(R.id.time_tv);
            icon_more=view.findViewById(R.id.icon_more);
            icon_type=view.findViewById(R.id.icon_type);

        }


        /**
         * Runs on every rebind, so a recycled row gets a new PopupMenu and new listeners each
         * time. These capture this data object, not the position.
         */
        void bind(final Molaghat data) {

            // Builds the prefix before the name. Any trimmed gender other than "خانم" gets "ی "
            // appended, and that one gets only a space. For example, "آقا" becomes "آقای ", and
            // with the extra space below the line reads "آقای  " followed by the name.
            String gender=data.getGender().trim();
            if (!gender.equals("خانم")) {
                gender = gender + "ی ";
            }else {
                  gender = gender + " ";
            }
            tv_name.setText( gender + " " +data.getMoshtariName());

            // stored date is Gregorian; shown as Persian
            jCalG2P.GregorianToPersian(data.getYear(),data.getMonth(),data.getDay());

            // The parts are joined with slashes exactly as Roozh returns them; no zero padding is
            // added here.
            tv_Date.setText(jCalG2P.getYear() +"/" + jCalG2P.getMonth() +"/"+jCalG2P.getDay());
            tv_time.setText(data.getTime());
            // The icon is looked up by drawable name at run time. A type matching neither literal
            // sets no image in this bind.
            if (data.getType().equals("میهمان"))
            {

                int resID=context.getResources().getIdentifier("mihman", "drawable", context.getPackageName());
                icon_type.setImageResource(resID);
            }else if (data.getType().equals("میزبان"))
            {

                int resID=context.getResources().getIdentifier("mizban", "drawable", context.getPackageName());
                icon_type.setImageResource(resID);
            }

            // Anchored to the more icon, so the menu opens beside it when that icon is tapped.
            final PopupMenu popup = new PopupMenu(icon_more.getContext(),icon_more);
            popup.inflate(R.menu.popop_menu);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id=item.getItemId();
                    if (id==R.id.Delete_option){

                        // Nothing is changed until the user confirms; the negative button has no
                        // listener and only closes the dialog.
                        new AlertDialog.Builder(context)
                                .setTitle("تایید حذف")
                                .setMessage("آیا با حذف این ملاقات موافقید؟")
                                .setCancelable(true)
                                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {


                                        AlarmReceiver alarm=new AlarmReceiver();



                                        // Both receiver kinds cancel by the record's id before the
                                        // database row and the list item are removed.
                                        alarm.cancelAlarm(context,data.getId());

                                        preAlarmReceiver preAlarmReceiver=new preAlarmReceiver();
                                        preAlarmReceiver.cancelAlarm(context,data.getId());
                                        dbHelper.DeleteItem(data.getId());
                                        // Uses List.remove(Object) rather than an index, so it
                                        // does not depend on the position the row had when the
                                        // popup was built.
                                        datas.remove(data);

                                        // Redraws the whole list instead of animating a single
                                        // removal.
                                        notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton("خیر",null)
                                .show();


                    }else if (id==R.id.edit_option){
                        Intent intent =new Intent(context, AddMolaghatActivity.class);
                        intent.putExtra("id",data.getId());
                        intent.putExtra("type",data.getType());
                        intent.putExtra("name",data.getMoshtariName());
                        intent.putExtra("gender",data.getGender());
                        intent.putExtra("mobile",data.getMoshtariNumber());
                        // "birth" carries the Persian date text shown in this row, while the three
                        // extras below carry the stored Gregorian parts.
                        intent.putExtra("birth", tv_Date.getText());
                        intent.putExtra("birtYear",data.getYear());
                        intent.putExtra("birtMonth",data.getMonth());
                        intent.putExtra("birtDay",data.getDay());
                        String time= data.getTime();
                        // Time must be in "H:mm" form. For example, "09:30" gives hour 9 and
                        // minute 30, while a value with no colon or with non-digit parts throws
                        // here.
                        String [] parts=time.split(":");
                        intent.putExtra("hour",Integer.parseInt(parts[0]));
                        intent.putExtra("minute",Integer.parseInt(parts[1]));

                        intent.putExtra("time",data.getTime());
                        intent.putExtra("before",data.getBefore());
                        intent.putExtra("autosms",data.getAutoSms());


                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The current activity is finished before the editor starts, so it does
                        // not stay on the back stack beneath it.
                        context.finish();
                        context.startActivity(intent);

                    }else if ( id == R.id.Call_option) {
                        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in;
                        // it does not place the call.
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.setData(Uri.parse("tel:" + data.getMoshtariNumber()));
                        context.startActivity(intent);

                    }else if (id==R.id.Sms_option) {
                        Intent intent = new Intent(context, SmsActivity.class);
                        intent.putExtra("phone", data.getMoshtariNumber());


                        // Same prefix rule as the name line in bind.
                        String gender = data.getGender().trim();
                        if (!gender.equals("خانم")) {
                            gender = gender + "ی ";

                        }else {
                            gender = gender + " ";
                        }

                        // The message wording depends on the type. For a type matching neither
                        // literal, no "msg" extra is added and SmsActivity gets only the phone.
                        if (data.getType().equals("میهمان")){
                            intent.putExtra("msg", gender +data.getMoshtariName()+" گرامی"+" با توجه به قرار قبلی امروز خدمت شما حضور خواهیم داشت ."+"نماینده بیمه "
                                    );
                        } else if (data.getType().equals("میزبان")){
                            intent.putExtra("msg", gender +data.getMoshtariName()+" گرامی"+" در قرار ملاقات امروز منتظر شما هستیم ."+"نماینده بیمه "
                            );
                        }


                        context.startActivity(intent);}
                    // Every branch falls through to here, reporting the click as not consumed.
                    return false;
                }
            });

            icon_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.show();

                }
            });





        }

    }





}
