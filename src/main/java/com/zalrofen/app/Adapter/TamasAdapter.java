/*
 * Shows Tamas records in a RecyclerView using the same item_molaghat row layout and popup menu as
 * MolaghatAdapter, with the type icon hidden. Each bind fills the name, the stored Gregorian date
 * converted to Persian through one shared Roozh instance, and the time, then builds a popup whose
 * choices delete, edit, call or text. Delete cancels the TamasAlarmReceiver and preTamasReceiver
 * schedules for the record's id, removes the TamasDb row and the list item, then refreshes. Edit
 * and SMS send the record's fields to AddTamasActivity or SmsActivity as Intent extras.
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

import com.zalrofen.app.Activity.AddTamasActivity;
import com.zalrofen.app.Activity.SmsActivity;
import com.zalrofen.app.Broadcast.Tamas.TamasAlarmReceiver;
import com.zalrofen.app.Broadcast.Tamas.preTamasReceiver;
import com.zalrofen.app.DataModel.Tamas;
import com.zalrofen.app.Db.TamasDb;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.Roozh;

import java.util.ArrayList;
import java.util.List;

public class TamasAdapter extends RecyclerView.Adapter<TamasAdapter.MyViewHolder> {

    /**
     * An Activity is needed because the edit path calls finish() on it before starting the editor.
     */
    public Activity context ;
    /**
     * A null list becomes an empty one. Otherwise the caller's list object is kept, and delete
     * removes items from it directly.
     */
    public List<Tamas> datas;
    /**
     * Used only by the delete confirmation to remove the record's row by id.
     */
    public TamasDb dbHelper;
    LayoutInflater layoutInflater;




    public TamasAdapter(List<Tamas> data, Activity context) {

        if (data == null) {
            this.datas = new ArrayList<>();
        } else {
            this.datas = data;
        }


        this.context = context;
        dbHelper = new TamasDb(context);
        // Built once from the Activity and reused for every row.
        layoutInflater=LayoutInflater.from(context);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Shares its row layout with MolaghatAdapter, so the layout's view ids must stay valid for
        // both.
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
     * Shared by all holders; bind reads the converted parts straight after each conversion.
     */
    Roozh jCalG2P = new Roozh();

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        TextView tv_Date;
        TextView tv_time;
        ImageView icon_more;
        ImageView icon_type;





        MyViewHolder(View view) {
            super(view);
            // The row itself is registered for taps, which go to onClick at the end of this
            // holder.
            view.setOnClickListener(this);


            tv_name = view.findViewById(R.id.name_tv);
            tv_Date = view.findViewById(R.id.date_tv);
            tv_time = view.findViewById(R.id.time_tv);
            icon_more=view.findViewById(R.id.icon_more);
            icon_type=view.findViewById(R.id.icon_type);

        }


        void bind(final Tamas data) {

            // Unlike MolaghatAdapter, the name line here has no gender prefix.
            tv_name.setText(data.getMoshtariName());

            // stored date is Gregorian; shown as Persian
            jCalG2P.GregorianToPersian(data.getYear(),data.getMonth(),data.getDay());

            // The Persian parts are joined with slashes as Roozh returns them, with no padding.
            tv_Date.setText(jCalG2P.getYear() +"/" + jCalG2P.getMonth() +"/"+jCalG2P.getDay());
            tv_time.setText(data.getTime());
        // Hidden on every bind, because the shared layout includes a type icon that Tamas rows do
        // not use.
        icon_type.setVisibility(View.GONE);

            final PopupMenu popup = new PopupMenu(icon_more.getContext(),icon_more);
            popup.inflate(R.menu.popop_menu);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id=item.getItemId();
                    if (id==R.id.Delete_option){

                        // The record is only deleted after confirmation; the negative button just
                        // closes the dialog.
                        new AlertDialog.Builder(context)
                                .setTitle("تایید حذف")
                                .setMessage("آیا با حذف این مشتری موافقید؟")
                                .setCancelable(true)
                                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {


                                        TamasAlarmReceiver alarm=new TamasAlarmReceiver();



                                        // Both the main and the pre schedule are cancelled by id
                                        // before the row leaves the database and the list.
                                        alarm.cancelAlarm(context,data.getId());

                                        preTamasReceiver preAlarmReceiver=new preTamasReceiver();
                                        preAlarmReceiver.cancelAlarm(context,data.getId());
                                        dbHelper.DeleteItem(data.getId());
                                        // Removes by object rather than by index, then redraws the
                                        // whole list.
                                        datas.remove(data);

                                        notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton("خیر",null)
                                .show();


                    }else if (id==R.id.edit_option){
                        // Sends the same keys as the Molaghat editor, except that it has no "type"
                        // or "autosms".
                        Intent intent =new Intent(context, AddTamasActivity.class);
                        intent.putExtra("id",data.getId());

                        intent.putExtra("name",data.getMoshtariName());
                        intent.putExtra("gender",data.getGender());
                        intent.putExtra("mobile",data.getMoshtariNumber());
                        // "birth" is the Persian text shown in this row; the three extras after it
                        // are the stored Gregorian parts.
                        intent.putExtra("birth", tv_Date.getText());
                        intent.putExtra("birtYear",data.getYear());
                        intent.putExtra("birtMonth",data.getMonth());
                        intent.putExtra("birtDay",data.getDay());
                        String time= data.getTime();
                        // Expects "H:mm" form. For example, "14:05" gives hour 14 and minute 5,
                        // while a missing colon or non-digit part throws.
                        String [] parts=time.split(":");
                        intent.putExtra("hour",Integer.parseInt(parts[0]));
                        intent.putExtra("minute",Integer.parseInt(parts[1]));

                        intent.putExtra("time",data.getTime());
                        intent.putExtra("before",data.getBefore());



                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Finishing first keeps this activity off the back stack beneath the
                        // editor.
                        context.finish();
                        context.startActivity(intent);

                    }else if ( id == R.id.Call_option) {
                        // Opens the dialer with the number filled in rather than calling directly.
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.setData(Uri.parse("tel:" + data.getMoshtariNumber()));
                        context.startActivity(intent);

                    }else if (id==R.id.Sms_option) {
                        Intent intent = new Intent(context, SmsActivity.class);
                        intent.putExtra("phone", data.getMoshtariNumber());


                        String gender = data.getGender().trim();
                        // Only the exact trimmed value "آقا" gets "ی " added. Any other value is
                        // placed directly before the name as it was trimmed.
                        if (gender.equals("آقا")) {
                            gender+="ی ";
                        }

                            // The wording after the gender and name is the same for every Tamas item.
                            intent.putExtra("msg", gender +data.getMoshtariName()+" گرامی در قرار ملاقات امروز منتظر شما هستیم ."+"نماینده بیمه "
                            );

                        context.startActivity(intent);}
                    // Each menu branch reaches this line, so the click is reported as not
                    // consumed.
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

        @Override
        public void onClick(View v)
        {

            // Looks up the tapped item by the holder's current adapter position.
            int clickPosition = getAdapterPosition();
            Tamas data = datas.get(clickPosition);



        }
    }





}
