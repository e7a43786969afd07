/*
 * Binds each Data record to a row that shows its name, its type with an icon looked up by drawable
 * name, and a payment figure, and tints a row on the date exactly one year after its start. The
 * payment figure depends on a month count taken from the pay-period label and on the record's
 * branch value. For one fixed branch value, it raises the per-period amount by a yearly adjustment
 * for each elapsed year; for any other value, it shows a yearly total. A tap runs a short
 * AsyncTask that captures the row's position and item, then opens MoshtariBottomSheet.
 */
package com.zalrofen.app.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Fragment.MoshtariBottomSheet;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.Roozh;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {
    public Activity context;
    Data data;
    int pos;
    LayoutInflater layoutInflater;
    /**
     * One Roozh instance is shared by every bind, so each conversion overwrites the previous one
     * and its results must be read right after the call.
     */
    private Roozh jCal = new Roozh();
    private ArrayList<Data> datas;

    public ListAdapter(ArrayList<Data> datas, Activity activity) {
        if (datas == null) {
            this.datas = new ArrayList<>();
        } else {

            this.datas = datas;
        }
        context = activity;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        holder.bind(datas.get(position));

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_name;
        TextView tv_bimeType;
        TextView tv_payment;
        TextView alertedit;
        ImageView bimesh_img;
        /**
         * The font is loaded from assets once per holder, when the holder's fields are initialised
         * after super() has set itemView.
         */
        Typeface Vazir = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Shabnam-FD.ttf");
        View list_ly;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv_name = itemView.findViewById(R.id.name_tv);
            tv_bimeType = itemView.findViewById(R.id.bimesh_tv);
            tv_payment = itemView.findViewById(R.id.payment_tv);
            bimesh_img = itemView.findViewById(R.id.imageasli);
            list_ly = itemView.findViewById(R.id.list_ly);
            alertedit = itemView.findViewById(R.id.alertedit);

        }

        void bind(Data data) {
            Roozh r = new Roozh();
            Calendar today = Calendar.getInstance();
            var year = today.get(Calendar.YEAR);
            var month = today.get(Calendar.MONTH) + 1;
            var day = today.get(Calendar.DAY_OF_MONTH);
            today.set(year, month - 1, day);


            tv_name.setText(data.getName());

            tv_bimeType.setText(data.getBimeType());
            // An empty image name leaves whatever image the recycled view last showed;
            // getIdentifier returns 0 for a name with no matching drawable.
            if (!data.getBimeTypeimg().isEmpty()) {
                int resId = context.getResources().getIdentifier(data.getBimeTypeimg(), "drawable", context.getPackageName());
                bimesh_img.setImageResource(resId);
            }
            jCal.PersianToGregorian(data.getsYear(), data.getsMonth(), data.getsDay());

            var formater = new DecimalFormat("0,000");

            // A label of a number from 1 to 12 followed by the fixed suffix maps to that number;
            // any other label must itself be an integer string, or parseInt throws
            // NumberFormatException. A count of 0 would make the 12/payMonths divisions below
            // throw ArithmeticException.
            var payMonths=0;
            switch (data.getPayType()){

                case "1 ماهه" : {
                    payMonths = 1;
                    break;
                }
                case "2 ماهه" : {
                    payMonths = 2;
                    break;
                }
                case "3 ماهه" : {
                    payMonths = 3;
                    break;
                }
                case "4 ماهه" : {
                    payMonths = 4;
                    break;
                }
                case "5 ماهه" : {
                    payMonths = 5;
                    break;
                }
                case "6 ماهه" : {
                    payMonths = 6;
                    break;
                }
                case "7 ماهه" : {
                    payMonths = 7;
                    break;
                }
                case "8 ماهه" : {
                    payMonths = 8;
                    break;
                }
                case "9 ماهه" : {
                    payMonths = 9;
                    break;
                }
                case "10 ماهه" : {
                    payMonths = 10;
                    break;
                }
                case "11 ماهه" : {
                    payMonths = 11;
                    break;
                }
                case "12 ماهه" : {
                    payMonths = 12;
                    break;
                }

                default :{
                    payMonths = Integer.parseInt(data.getPayType());
                    break;
                }
            }

            if (data.getBimeShakhe().equals("بیمه زندگی")) {

                long todayMs = today.getTimeInMillis();
                jCal.PersianToGregorian(data.getsYear(), data.getsMonth(), data.getsDay() );
                Calendar sodorCal = Calendar.getInstance();
                sodorCal.set(jCal.getYear(), jCal.getMonth() - 1, jCal.getDay());
                long sodorMs = sodorCal.getTimeInMillis();

                // Each month step below is 2,628,000,000 ms, so about 26 months elapsed gives a
                // count of 26. A start date in the future gives a negative count, the loop never
                // runs, and no raise is applied.
                long remainingDateMs = (todayMs - sodorMs);
                // average month length (a twelfth of 365 days)
                long differeceMonths = remainingDateMs / (1000L * 60 * 60 * 24 * 365 / 12);

                var prm = (data.getPayment() * payMonths);

                // The int cast applies to differeceMonths before the division, and 12/payMonths is
                // integer division, so paysPerYear is always a whole number: 3 for a 4-month
                // period, 2 for a 5-month one.
                int remPrm = (int) differeceMonths/payMonths;
                float paysPerYear = 12/payMonths;
                float tadil =1+( (float) data.getTadil()/100);
                float temp = 1 ;

                // raise the premium by the yearly adjustment once per elapsed year
                for(float i=0;i <= remPrm;i++){
                    // A raise happens each time the installment count reaches the next whole
                    // multiple of paysPerYear. For example, a payment of 100,000 on a 3-month
                    // period gives prm 300,000. With 26 months elapsed, remPrm is 8, so an
                    // adjustment of 10 raises it at 4 and at 8, to 330,000 and then 363,000, each
                    // result cut to an int.
                    var div = i/paysPerYear;
                    if(div == temp){
                        prm = (int) (prm * tadil);
                        temp++;
                    }
                }

                tv_payment.setText(formater.format(prm));
                tv_payment.setTypeface(Vazir);
            } else {
                // For any other branch value, the shown figure is the payment times the whole
                // number of periods per year; for example, 100,000 on a 3-month period shows
                // 400,000.
                tv_payment.setText(formater.format(data.getPayment() * (12/payMonths)));
                tv_payment.setTypeface(Vazir);
            }
            r.GregorianToPersian(year, month, day);

            // Only the date exactly one year after the start matches, not later anniversaries, and
            // never for the branch handled above. The else branch resets the colour and the note
            // because holders are reused for other rows.
            if (!data.getBimeShakhe().equals("بیمه زندگی") &&
                    r.getYear() == data.getsYear() + 1 &&
                            r.getMonth() == data.getsMonth() &&
                            r.getDay() == data.getsDay()
            ) {
                this.list_ly.setBackgroundColor(Color.parseColor("#7efa5858"));
                this.alertedit.setText("ویرایش شود");
            } else {
                this.list_ly.setBackgroundColor(Color.parseColor("#ffffff"));
                this.alertedit.setText("");
            }


        }

        @Override
        public void onClick(View v) {
            AshAsyncTask task = new AshAsyncTask();
            task.execute();
        }

        private class AshAsyncTask extends AsyncTask<Void, Void, Data> {
            int pos;
            Data data;

            @Override
            protected Data doInBackground(Void... voids) {
                pos = getAdapterPosition();
                // The position and item go into this task's fields rather than the result, which
                // stays null.
                data = datas.get(pos);
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Toast.makeText(context, "در حال بارگذاری...", Toast.LENGTH_SHORT).show();
                // The row stays unclickable until onPostExecute, so repeated taps can't open
                // several sheets for one item.
                itemView.setClickable(false);

            }

            @Override
            protected void onPostExecute(Data data) {
                super.onPostExecute(data);
                itemView.setClickable(true);
                // This uses the task field set in doInBackground, not the null result parameter.
                MoshtariBottomSheet dialog = new MoshtariBottomSheet(context, datas, AshAsyncTask.this.data, pos);
                // The sheet receives the shared list, the item and its position, and this line
                // gives it this adapter. The cast below requires the host activity to be a
                // FragmentActivity.
                dialog.adapter = ListAdapter.this;
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), dialog.getTag());
                notifyDataSetChanged();

            }
        }
    }
}
