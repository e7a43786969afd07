/*
 * Shows a list of Aghsat instalments, each row giving its stored date and its amount with
 * thousands grouping. The row background is highlighted when the due date falls inside a window
 * starting today and PayType months long. Today's Gregorian date is captured once in the
 * constructor, and each bind converts the row's year/month/day date with Roozh.PersianToGregorian
 * and compares the two.
 */
package com.zalrofen.app.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.DataModel.Aghsat;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.Roozh;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AghsatAdapter extends RecyclerView.Adapter<AghsatAdapter.MyViewHolder> {

    private List<Aghsat> datas;
    public Activity context;
    /**
     * Number of months in the highlight window, used to build the end date of the window.
     */
    private int PayType;
    /**
     * Today's date, taken once when the adapter is created; a list kept open past midnight keeps
     * comparing against the earlier day.
     */
    private int todayYearG, todayMonthG, todayDayG;


    public AghsatAdapter(List<Aghsat> ds, int paytype, Activity context) {
        if (ds == null) {
            this.datas = new ArrayList<>();
        } else {
            this.datas = ds;
        }
        this.context = context;
        this.PayType = paytype;


        Calendar now = Calendar.getInstance();

        todayYearG = now.get(Calendar.YEAR); // Gives the year
        // Calendar months run from 0 to 11, so 1 is added to give 1 to 12.
        todayMonthG = now.get(Calendar.MONTH) + 1; // 0 based (0 is january, 11 is december)
        todayDayG = now.get(Calendar.DATE);
        Roozh todayjCalG2P = new Roozh();
        todayjCalG2P.GregorianToPersian(todayYearG, todayMonthG, todayDayG);
    }

    @NonNull
    @Override
    public AghsatAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_aghsat, parent, false);
        return new AghsatAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AghsatAdapter.MyViewHolder holder, int position) {
        Aghsat data = datas.get(position);
        holder.bind(data);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


   class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The font is loaded from assets once per holder and applied to the amount on every bind.
         */
        Typeface Vazir = Typeface.createFromAsset(itemView.getContext().getAssets(),
                "fonts/Shabnam-FD.ttf");
        TextView tv_date, tv_payment;
        View ghest_lyt;
        String mDate;
        String[] mDateSplit;
        int mYear, mMonth, mDay;


        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            ghest_lyt = itemView.findViewById(R.id.ghest_lyt);
            tv_date = itemView.findViewById(R.id.Aghsatdate_tv);
            tv_payment = itemView.findViewById(R.id.Aghsatpay_tv);


        }

        void bind(final Aghsat data) {


            tv_date.setText(data.getDate());

            // "#,##0" groups thousands but does not pad, so 5 shows as 5 and 1234567 as 1,234,567.
            DecimalFormat formatter = new DecimalFormat("#,##0");
            tv_payment.setText(formatter.format(data.getPay()) + " ریال ");
            tv_payment.setTypeface(Vazir);



            mDate = tv_date.getText().toString();
            // The shown date must be three numbers separated by slashes, or the split and parseInt
            // calls throw.
            mDateSplit = mDate.split("/");
            mYear = Integer.parseInt(mDateSplit[0]);
            mMonth = Integer.parseInt(mDateSplit[1]);
            mDay = Integer.parseInt(mDateSplit[2]);

            Roozh dueG = new Roozh();
            dueG.PersianToGregorian(mYear, mMonth, mDay);


            // The Date constructor wants the year minus 1900 and a 0-based month, which is why
            // 1900 and 1 are subtracted.
            Date dueDate = new Date(dueG.getYear() - 1900, dueG.getMonth() - 1, dueG.getDay());
            Date todayDate = new Date(todayYearG - 1900, todayMonthG - 1, todayDayG);
            // todayDate and spanEndDate are built the same way, so their difference is the span of
            // PayType months starting today.
            Date spanEndDate = new Date(todayYearG - 1900, todayMonthG - 1 + PayType, todayDayG);


            // One day is added so that an instalment due today counts as 1 day and one due
            // yesterday counts as 0.
            long difftoday = dueDate.getTime() - todayDate.getTime() + (1000 * 60 * 60 * 24);
            // The day conversion truncates, so any part of a day left over is dropped.
            long daystoday = TimeUnit.DAYS.convert(difftoday, TimeUnit.MILLISECONDS);
            // For PayType 1 in a 30-day month this is 30 days; a month value past 11 carries into
            // the following year.
            long daynext = spanEndDate.getTime() - todayDate.getTime();

            // For example, with a 30-day window, an instalment due today gives 1 and is
            // highlighted. One due 28 days ahead gives 29 and is highlighted. One due 29 days
            // ahead gives 30 and is not, and a past one gives 0 or less and is not.
            if ((daystoday < TimeUnit.DAYS.convert(daynext, TimeUnit.MILLISECONDS)) && (daystoday > 0)) {
                ghest_lyt.setBackgroundColor(Color.parseColor("#74b9ff"));

            } else {
                // The background is reset explicitly, because a recycled row may still carry the
                // highlight from an earlier item.
                ghest_lyt.setBackgroundColor(Color.parseColor("#ffffff"));

            }


        }

    }
}
