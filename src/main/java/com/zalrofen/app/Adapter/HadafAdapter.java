/*
 * Binds each Hadaf goal to a row that shows its target, a per-day share of what remains, today's
 * remaining share, and a progress bar with a percentage. bind converts today's date and the goal's
 * start and end dates with Roozh, then reads three sums for the goal from TotalHadafDb. The add
 * button opens a dialog that inserts a Total row dated today and calls notifyDataSetChanged, so
 * every row rebinds and re-reads those sums. The row menu either deletes the goal together with
 * its Total rows or hands its fields to HadafActivity for editing.
 */
package com.zalrofen.app.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Activity.ForooshActivity;
import com.zalrofen.app.Activity.HadafActivity;
import com.zalrofen.app.DataModel.Hadaf;
import com.zalrofen.app.DataModel.Total;
import com.zalrofen.app.Db.HadafDb;
import com.zalrofen.app.Db.TotalHadafDb;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.Roozh;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HadafAdapter extends RecyclerView.Adapter<HadafAdapter.MyViewHolder> {
    public Activity context;
    public HadafDb dbHelper;
    LayoutInflater layoutInflater;
    /**
     * A null list is replaced by an empty one, so getItemCount and bind never see null; a non-null
     * list is kept as given, and the delete action removes from it directly.
     */
    private List<Hadaf> datas = new ArrayList<>();
    private TotalHadafDb totalHadafDb;

    public HadafAdapter(List<Hadaf> datas, Activity activity) {
        if (datas == null) {
            this.datas = new ArrayList<>();
        } else {

            this.datas = datas;
        }
        context = activity;
        // Both database helpers are created once per adapter and are shared by all holders.
        dbHelper = new HadafDb(context);
        totalHadafDb = new TotalHadafDb(activity);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_hadaf, parent, false);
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

    // change size of dialogs.
    private Point getScreenSize(Activity activity) {
        Point sizes = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(sizes);
        return sizes;
    }

    /**
     * Sets the dialog to 90% of the display width, with its height fitted to the content. For
     * example, a 1080 px wide screen gives 972 px. Nothing changes when the dialog has no window.
     */
    private void changeDialogSize(Dialog dialog) {
        Point point = getScreenSize(context);
        var displayW = point.x;
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout((int) (displayW * .9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        EditText addsellet;
        /**
         * Holds the comma-free text of the add dialog's field: the text watcher writes it and the
         * add button reads it, so both work through this holder's field.
         */
        String originalString;
        Calendar today;
        TextView hadafnametv;
        TextView dailyhadaftv;
        TextView hadaftotaltv;
        TextView todayhadaftv;
        TextView darsad;
        ProgressBar progressBar;
        Button addsell ;
        ImageView icon_more;
        TextView forooshlist;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            hadafnametv = itemView.findViewById(R.id.hadafnametv);
            dailyhadaftv = itemView.findViewById(R.id.dailyhadaftv);
            hadaftotaltv = itemView.findViewById(R.id.hadaftotaltv);
            todayhadaftv = itemView.findViewById(R.id.todayhadaftv);
            darsad = itemView.findViewById(R.id.darsad);
            progressBar = itemView.findViewById(R.id.progressBar);
            addsell = itemView.findViewById(R.id.addsell);
            icon_more = itemView.findViewById(R.id.icon_more);
            forooshlist = itemView.findViewById(R.id.forooshlist);
        }

        void bind( final Hadaf data) {

            // Calendar.getInstance keeps the current time of day, and set(year, month, day) leaves
            // it in place. So todayMilis and the start and end millis below share nearly the same
            // time of day, and their differences come out in whole days apart from clock shifts.
            today = Calendar.getInstance();
            var year = today.get(Calendar.YEAR);
            var month = today.get(Calendar.MONTH) + 1;
            var day = today.get(Calendar.DAY_OF_MONTH);
            today.set(year, month - 1, day);
            long todayMilis = today.getTimeInMillis();

            var r = new Roozh();
            r.GregorianToPersian(year, month, day);

            var todayYearP = r.getYear();
            var todayMonthP = r.getMonth();
            var todayDayP = r.getDay();

            // Aval
            Roozh rAval = new Roozh();
            rAval.PersianToGregorian(data.getaYear(), data.getaMonth(), data.getaDay());
            Calendar avalCal = Calendar.getInstance();
            avalCal.set(rAval.getYear(), rAval.getMonth() - 1, rAval.getDay());
            long avalDateMilis = avalCal.getTimeInMillis();

            // akhar
            Roozh rAkhar = new Roozh();
            rAkhar.PersianToGregorian(data.getfYear(), data.getfMonth(), data.getfDay());
            Calendar akharCal = Calendar.getInstance();
            akharCal.set(rAkhar.getYear(), rAkhar.getMonth() - 1, rAkhar.getDay());
            long akharDateMilis = akharCal.getTimeInMillis();


            // All three sums use this goal's id and today's converted date: amounts before today,
            // amounts dated today, and the overall total that drives both progress and the add
            // limit.
            var sumBeforeToday = totalHadafDb.getSumBeforeToday(todayYearP, todayMonthP, todayDayP, data.getId());

            var sumToday = totalHadafDb.getSumToday(todayYearP, todayMonthP, todayDayP, data.getId());
            var sumtotalhadaf = totalHadafDb.getSumHadaf(data.getId());


            // cal remaining times.
            long dateDif;
            // While the start is still ahead, the whole span from start to end counts; once
            // started, only end minus today counts. Exact equality with the current millisecond
            // gives 0, which the day count below turns into 1.
            if (avalDateMilis > System.currentTimeMillis()) {
                dateDif = akharDateMilis - avalDateMilis;
            } else if(avalDateMilis < System.currentTimeMillis()) {
                dateDif = akharDateMilis - todayMilis;
            }else {
                dateDif = 0;
            }

            var rozha = dateDif / (1000 * 60 * 60 * 24);
            // A span under one day, or exactly zero, gives 0 days, which is raised to 1 so the
            // division below can't divide by zero. For example, a target of 3,000,000 with
            // 1,000,000 recorded before today and 10 days left gives 200,000 per day; with 50,000
            // recorded today, the today field shows 150,000.
            if (rozha == 0) rozha = 1;

            float hadafrozaneintadab = (data.getAmount() - sumBeforeToday) / rozha;


            hadafnametv.setText(data.getName());
            var format = new DecimalFormat("0,000");
            hadaftotaltv.setText(format.format(data.getAmount()) + " ریال");
            dailyhadaftv.setText(format.format(hadafrozaneintadab) + " ریال");
            todayhadaftv.setText(format.format(hadafrozaneintadab - sumToday) + " ریال");


            // set data of progress bar. The bar holds an int, so a target above that counts in
            // steps of scale rials (1 below it).
            long scale = data.getAmount() / Integer.MAX_VALUE + 1;
            // For example, a target of 5,000,000,000 gives scale 3 and a max of 1,666,666,666,
            // which fits in an int.
            progressBar.setMax((int) (data.getAmount() / scale));
            // Progress is the recorded total in the same steps. For example, 250,000 of 1,000,000
            // gives progress 250,000 and "25 %".
            int progress = (int) (sumtotalhadaf / scale);

            long maxProgress = data.getAmount() / scale;
            // The percentage uses the unscaled values, and "##.##" keeps at most two decimals, so
            // 1 of 3 shows as 33.33.
            float darsadSolf = ((float) sumtotalhadaf / data.getAmount()) * 100;
            var percentFormat = new DecimalFormat("##.##");
            // show progress to user.
            darsad.setText(percentFormat.format(darsadSolf) + " % ");
            progressBar.setProgress(progress);

            // The goal counts as done only when progress equals the target, in the same steps.
            if (progress == maxProgress) {

                dailyhadaftv.setText("انجام شد");
                todayhadaftv.setText("انجام شد");
                addsell.setVisibility(View.INVISIBLE);
            }
            // This check runs after the done check, so an ended goal shows the ended text even
            // when it was completed; in both cases the add button is hidden.
            if (dateDif < 0){
                dailyhadaftv.setText("تمام شد");
                todayhadaftv.setText("تمام شد");
                addsell.setVisibility(View.INVISIBLE);

            }
            addsell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.addselldialog);
                    changeDialogSize(dialog);
                    addsellet= dialog.findViewById(R.id.addsellet);
                    // Clearing originalString for each new dialog stops an entry from an earlier
                    // dialog on this holder from being added.
                    originalString = null;
                    addsellet.addTextChangedListener(onTextChangedListener());
                    var addbutton = (Button) dialog.findViewById(R.id.addsellbtn);
                    addbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // nothing entered yet
                            if (originalString == null || originalString.isEmpty()) {
                                return;
                            }

                            var chAfroo = Long.parseLong(originalString);
                            // The limit is the target minus the total read at bind time. An entry
                            // equal to it is accepted and brings progress up to the target, while
                            // a larger one only shows a toast and closes the dialog without
                            // saving.
                            long maghdar = data.getAmount() - sumtotalhadaf;

                            if ((chAfroo) > maghdar) {

                                Toast.makeText(context, "مقدار وارد شده بیش از هدف می باشد", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();


                            } else {
                                // add data to total hadaf table;
                                Total total = new Total();
                                total.setIdhadaf(data.getId());
                                total.setMoney(Long.parseLong(originalString));
                                total.setYear(todayYearP);
                                total.setMonth(todayMonthP);
                                total.setDay(todayDayP);

                                totalHadafDb.insertDb(total);
                                // Rebinding every row reruns the three sums, so the new amount
                                // shows in progress, in today's figure and in the next limit.
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }


                        }
                    });
                    dialog.show();


                }

            });

            forooshlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    var intent = new Intent(context, ForooshActivity.class);
                    intent.putExtra("idHadaf", data.getId());
                    context.startActivity(intent);
                }
            });

            // A new popup is built on every bind and shown from the more icon; the listener
            // returns false for every item.
            var popup = new PopupMenu(icon_more.getContext(), icon_more);
            popup.inflate(R.menu.hadafmenu);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    if (id == R.id.Delete_option) {
                        new AlertDialog.Builder(context)
                                .setTitle("تایید حذف")
                                .setMessage("آیا با حذف این مشتری موافقید؟")
                                .setCancelable(true)
                                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The goal row is deleted first, then each Total row that
                                        // getForoosh returns for its id, and only then does the
                                        // item leave the shared list before the refresh.
                                        dbHelper.DeleteItem(data.getId());
                                        for (Total t : totalHadafDb.getForoosh(data.getId())) totalHadafDb.DeleteRows(t.getId());
                                        datas.remove(data);
                                        notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton("خیر", null)
                                .show();

                    } else if (id == R.id.edit_option) {

                        // Start and end dates are passed both as separate year, month and day
                        // extras and as strings that join the parts with slashes. The host
                        // activity is finished right after HadafActivity is started.
                        Intent intent = new Intent(context, HadafActivity.class);
                        // pass the goal's fields to the editing activity
                        intent.putExtra("id", data.getId());
                        intent.putExtra("name", data.getName());
                        intent.putExtra("amount", data.getAmount());
                        intent.putExtra("aYear", data.getaYear());
                        intent.putExtra("aMonth", data.getaMonth());
                        intent.putExtra("aDay", data.getaDay());
                        intent.putExtra("fYear", data.getfYear());
                        intent.putExtra("fMonth", data.getfMonth());
                        intent.putExtra("fDay", data.getfDay());
                        intent.putExtra("avalDate", data.getaYear() + "/" + data.getaMonth() + "/" + data.getaDay());
                        intent.putExtra("akharDate", data.getfYear() + "/" + data.getfMonth() + "/" + data.getfDay());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        context.finish();

                    }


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

        private TextWatcher onTextChangedListener() {
            return new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher detaches itself before calling setText, because setText fires
                    // the watchers again and would re-enter this method. It is re-added at the end
                    // whether or not parsing worked.
                    addsellet.removeTextChangedListener(this);
                    try {
                        originalString = s.toString();

                        if (originalString.contains(",")) {
                            originalString = originalString.replaceAll(",", "");
                        }

                        // For example, typing 1234567 stores "1234567" and shows 1,234,567 with
                        // the cursor at the end. Empty or non-number text makes parseLong throw;
                        // the catch then leaves the field as typed, with originalString holding
                        // that text, and the add button returns early when that text is empty.
                        Long longval = Long.parseLong(originalString);

                        // A fixed US locale makes the grouping separator a comma, which is exactly
                        // what the stripping above removes on the next change.
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        formatter.applyPattern("#,###,###,###");
                        String formattedString = formatter.format(longval);

                        //set the formatted value to the edit text.
                        addsellet.setText(formattedString);
                        addsellet.setSelection(addsellet.getText().length());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Re-attach this listener to the editText.
                    addsellet.addTextChangedListener(this);

                }
            };
        }


    }
}
