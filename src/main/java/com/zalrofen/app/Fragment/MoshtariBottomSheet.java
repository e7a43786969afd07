/*
 * Shows one customer's insurance record in a bottom sheet and offers actions on it: edit, delete,
 * call, SMS and, for life policies, an installments screen. The caller builds the sheet with a
 * context, the backing list, the record and its index, and assigns the public adapter before
 * showing it. onCreateView turns the stored pay-type text into a month count and fills the views.
 * For life policies it raises the per-installment amount once for each policy year since
 * registration; for other lines it shows a yearly total. Delete removes the database row and its
 * alarms on a worker thread, then updates the list and adapter on the UI thread.
 */
package com.zalrofen.app.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrofen.app.Activity.AghsatActivity;
import com.zalrofen.app.Activity.SabtActivity;
import com.zalrofen.app.Activity.SmsActivity;
import com.zalrofen.app.Adapter.ListAdapter;
import com.zalrofen.app.Broadcast.SarresidService;
import com.zalrofen.app.Broadcast.utils.BirthReceiver;
import com.zalrofen.app.Broadcast.utils.SarresidReciever;
import com.zalrofen.app.Broadcast.utils.WarningReciever;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.Roozh;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class MoshtariBottomSheet extends BottomSheetDialogFragment {


    /**
     * Record being shown; null only when the framework recreated the sheet through the no-argument
     * constructor.
     */
    Data data;
    /**
     * Index of data inside datas; the delete path removes exactly this index and reports it to the
     * adapter.
     */
    int pos;
    List<Data> datas;
    public DbHelper dbHelper;
    /**
     * Not assigned in this class; the delete confirmation calls notifyItemRemoved on it, so it
     * must be set before a delete is confirmed.
     */
    public ListAdapter adapter;

    /**
     * Months per installment, parsed in onCreateView and later read by the installments button,
     * which sends this number rather than the label.
     */
    private int paytype;
    Context context;
    View view;

    /**
     * The framework uses this constructor when it recreates the fragment. In that case data,
     * datas, context and dbHelper stay unset, and the sheet closes as soon as its view is built.
     */
    public MoshtariBottomSheet() {
    }

    /**
     * Keeps references to the caller's list and record rather than copies, and builds the DbHelper
     * from the given context for the delete path.
     */
    public MoshtariBottomSheet(Context context, List<Data> datas, Data data, int pos) {
        this.data = data;
        this.pos = pos;
        this.datas = datas;
        this.context = context;
        dbHelper = new DbHelper(context);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bottomsheet, container, false);
        // Returning the inflated view keeps the non-null result that onCreateView promises while
        // the pending dismiss closes the sheet.
        if (data == null) {
            dismiss();
            return view;
        }


        Calendar ca = Calendar.getInstance();
        int currentYear = ca.get(Calendar.YEAR);
        // Calendar months run 0 to 11, so one is added to give the 1-based month the date
        // converter takes.
        int currentMonth = ca.get(Calendar.MONTH) + 1;
        int currentday = ca.get(Calendar.DAY_OF_MONTH);

        Roozh date = new Roozh();
        // Today in the Persian calendar, compared field by field with the stored registration date
        // in the anniversary check below.
        date.GregorianToPersian(currentYear, currentMonth, currentday);


        Roozh dateS = new Roozh();
        // The registration date is stored as Persian year, month and day; converting it to
        // Gregorian lets elapsed time be measured in milliseconds below.
        dateS.PersianToGregorian(data.getsYear(), data.getsMonth(), data.getsDay());

        Calendar calendar = Calendar.getInstance();
        // The month goes back to Calendar's zero-based form; the time of day stays at the current
        // time because only the date fields are set.
        calendar.set(dateS.getYear(), dateS.getMonth() - 1, dateS.getDay());

        ImageView bimeshimg = view.findViewById(R.id.bimeshimg);
        ImageView bimetypeimg = view.findViewById(R.id.bimeTypeimg);

        ImageView imgprof = view.findViewById(R.id.imgprof);
        TextView btnEdit = view.findViewById(R.id.btn_edit);
        TextView btnDelete = view.findViewById(R.id.btn_delete);
        TextView btnCall = view.findViewById(R.id.btn_call);
        TextView btnSms = view.findViewById(R.id.btn_sms);

        ImageView bimeshakheimg = view.findViewById(R.id.bimeshakheimg);
        Button btnShowAghsat = view.findViewById(R.id.showAghsat);


        TextView sabt = view.findViewById(R.id.input_sabt);
        TextView name = view.findViewById(R.id.input_name);
        TextView birth = view.findViewById(R.id.input_birth);
        TextView bimeshakhe = view.findViewById(R.id.input_bimeshakhe);
        TextView payType = view.findViewById(R.id.input_payType);
        TextView serial = view.findViewById(R.id.input_serial);
        TextView bimesh = view.findViewById(R.id.input_bimesh);
        TextView bimeType = view.findViewById(R.id.input_bimeType);

        TextView payment = view.findViewById(R.id.input_pay);

        TextView finalP = view.findViewById(R.id.finalghest);
        TextView alarmTime = view.findViewById(R.id.timeindialog);

        // Labels "1 ماهه" to "12 ماهه" map to their month count; any other value must be a bare
        // integer, or parseInt throws NumberFormatException. A value of "0" makes the later
        // divisions by paytype fail or give Infinity.
        switch (data.getPayType()) {
            case "1 ماهه":
                paytype = 1;
                break;
            case "2 ماهه":
                paytype = 2;
                break;
            case "3 ماهه":
                paytype = 3;
                break;
            case "4 ماهه":
                paytype = 4;
                break;
            case "5 ماهه":
                paytype = 5;
                break;
            case "6 ماهه":
                paytype = 6;
                break;
            case "7 ماهه":
                paytype = 7;
                break;
            case "8 ماهه":
                paytype = 8;
                break;
            case "9 ماهه":
                paytype = 9;
                break;
            case "10 ماهه":
                paytype = 10;
                break;
            case "11 ماهه":
                paytype = 11;
                break;
            case "12 ماهه":
                paytype = 12;
                break;
            default:
                paytype = Integer.parseInt(data.getPayType());
        }

        Log.e("MoshtariSheet", "onCreateView: " + paytype);


        // Only the life-insurance line, matched by this exact string, gets the installments
        // button.
        if (data.getBimeShakhe().equals("بیمه زندگی")) {
            btnShowAghsat.setVisibility(View.VISIBLE);
        } else {
            btnShowAghsat.setVisibility(View.GONE);
        }

        sabt.setText(data.getsYear() + "/" + data.getsMonth() + "/" + data.getsDay());
        birth.setText(data.getbYear() + "/" + data.getbMonth() + "/" + data.getbDay());
        name.setText(data.getName());
        serial.setText(data.getSerial());
        bimesh.setText(data.getBimeSh());
        bimeType.setText(data.getBimeType());
        bimeshakhe.setText(data.getBimeShakhe());
        alarmTime.setText("ساعت هشدار:" + data.getTime());


        // Image names are stored as strings and resolved to drawable ids at runtime through the
        // activity's package, so getActivity() must be non-null here.
        bimeshimg.setImageResource(getResources().getIdentifier(data.getBimeShimg(), "drawable", getActivity().getPackageName()));
        bimetypeimg.setImageResource(getResources().getIdentifier(data.getBimeTypeimg(), "drawable", getActivity().getPackageName()));
        bimeshakheimg.setImageResource(getResources().getIdentifier(data.getBimeShakheimg(), "drawable", getActivity().getPackageName()));
        // A missing gender falls through to the male picture.
        if (data.getGender() != null && data.getGender().equals("خانم"))
            imgprof.setImageResource(R.drawable.woman);
        else
            imgprof.setImageResource(R.drawable.man);

        // The pattern groups thousands and keeps at least four integer digits, so 3300000 prints
        // as 3,300,000 and 500 as 0,500.
        DecimalFormat formatter = new DecimalFormat("0,000");

        if (data.getBimeShakhe().equals("بیمه زندگی")) {
            // Rebuilds today's date on ca; subtracting one day shifts the boundary, so a policy
            // started exactly a month ago still counts as zero months.
            ca.set(currentYear, currentMonth - 1, currentday);
            long diff = ca.getTimeInMillis() - 86400000;
            diff = diff - calendar.getTimeInMillis(); // result in millis

            // elapsed months, counting a month as 2628000000 ms
            long months = diff / 2628000000L;

            // Per-installment amount: the stored monthly payment times months per installment, so
            // 1,000,000 with paytype 3 gives 3,000,000. The int product can overflow for very
            // large payments.
            int amount = (data.getPayment() * paytype);
            // Completed installment periods since the start date. If the start date is in the
            // future, months is negative, so periods is negative and the loop below never runs.
            int periods = (int) months / paytype;
            // Installments per year, with its fraction: paytype 5 gives 2.4.
            double tadadpayinsal = (double) 12 / paytype;
            float amounttemp = 0;
            float count = 1;
            // Turns the percentage into a multiplier: tadil 10 gives 1.1, tadil 0 gives 1.0 and
            // leaves amount unchanged.
            float tadildarsad = (float) data.getTadil() / (float) 100 + 1;

            // i counts installments 0..periods. Each time i reaches or passes the next whole multiple of
            // installments-per-year (the first installment of a new policy year), amount is raised
            // by the tadil percentage. For paytype 3 (4 per year) this happens at i = 4, 8, 12; for
            // paytype 5 at i = 3, 5, 8. With tadil 10 the factor is 1.1, so 3,000,000 becomes
            // 3,300,000, then 3,630,000. The int cast below truncates at every step.
            for (float i = 0; i <= periods; i++) {
                // Worked case: 13 elapsed months with paytype 3 give periods 4 and 4 installments
                // a year, so only i = 4 passes count 1 and the amount is raised once.
                if (i / tadadpayinsal >= count) {
                    amounttemp = amount * tadildarsad;
                    amount = (int) amounttemp;
                    count++;
                }
            }
            // Life policies show the installment amount for the current policy year, not a yearly
            // total.
            payment.setText(formatter.format(amount) + " ریال ");
        } else {
            // Yearly total: payment times installments per year. Payment 1,000,000 with paytype 3
            // gives 4 installments and 4,000,000; paytype 5 gives 2.4 and 2,400,000.
            payment.setText(formatter.format((long) data.getPayment() * 12 / paytype) + " ریال ");
        }
        // Stored values are either the full label or a bare number; the suffix is added only to
        // the bare number so both display alike.
        if (data.getPayType().contains("ماهه"))
            payType.setText(data.getPayType());
        else
            payType.setText(data.getPayType() + " ماهه");

        // The font is loaded from assets each time the view is created and applied only to the
        // numeric fields.
        Typeface typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Shabnam-FD.ttf");
        serial.setTypeface(typeface);
        sabt.setTypeface(typeface);
        birth.setTypeface(typeface);
        payment.setTypeface(typeface);


        if (!data.getBimeShakhe().equals("بیمه زندگی")) {
            // For non-life lines, the final-installment notice appears only when today's Persian
            // date is exactly one year after registration, same month and day. For life policies
            // finalP keeps its layout visibility.
            if (date.getYear() == data.getsYear() + 1 && date.getMonth() == data.getsMonth() && date.getDay() == data.getsDay()) {
                finalP.setVisibility(View.VISIBLE);
            } else {
                finalP.setVisibility(View.GONE);
            }
        }

        btnShowAghsat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The installments screen gets the raw registration parts, the numeric paytype,
                // payment, tadil and agreement years, and can repeat the calculation above over
                // the whole term.
                Intent intent = new Intent(getActivity(), AghsatActivity.class);
                intent.putExtra("sabt", sabt.getText());
                intent.putExtra("sabtYear", data.getsYear());
                intent.putExtra("sabtMonth", data.getsMonth());
                intent.putExtra("sabtDay", data.getsDay());
                intent.putExtra("payType", paytype);
                intent.putExtra("bimeshakhe", data.getBimeShakhe());
                intent.putExtra("bimeType", data.getBimeType());
                intent.putExtra("payment", data.getPayment());
                intent.putExtra("tadil", data.getTadil());
                intent.putExtra("agreeYear", data.getAgreeYear());
                startActivity(intent);
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the displayed year/month/day text set above, read before the sheet
                // is dismissed.
                EditWorks(data, birth.getText().toString(), sabt.getText().toString());
                // Dismissing after EditWorks is safe for the intent because startActivity has
                // already been called with all extras.
                dismiss();

            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                // Setting Dialog Title
                alertDialogBuilder.setTitle("تایید حذف");
                // Setting Dialog Message
                alertDialogBuilder.setMessage("آیا با حذف این مشتری موافقید؟");
                alertDialogBuilder.setCancelable(true);
                // Only the positive button deletes; the database and alarm work runs off the main
                // thread, and list changes are posted back because the adapter must be touched on
                // the UI thread.
                alertDialogBuilder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        try {
                            // The try covers creating and starting the thread; exceptions thrown
                            // later inside run do not reach this catch.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The row goes first, then every alarm keyed by the same id is
                                    // cancelled, one call per receiver class.
                                    dbHelper.DeleteItem(data.getId());
                                    // The row's due-date, warning and birthday alarms go with it.
                                    for (Class<?> receiver : new Class<?>[]{SarresidReciever.class, WarningReciever.class, BirthReceiver.class})
                                        new SarresidService().cancelAlarm(data.getId(), receiver);
                                    // requireActivity throws IllegalStateException if the sheet
                                    // has been detached by the time the worker finishes.
                                    requireActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The entry is removed from the list before notifying
                                            // the adapter, so the adapter's item count already
                                            // matches when it animates the removal.
                                            datas.remove(pos);
                                            adapter.notifyItemRemoved(pos);

                                            Toast.makeText(context, "بیمه موردنظر حذف گردید و لیست بیمه های شما به زودی آپدیت میشود", Toast.LENGTH_SHORT).show();
                                            dismiss();
                                        }
                                    });
                                }
                            });
                            thread.start();


                        } catch (Exception e) {
                            Log.e("delete", "onClick: " + e.getMessage());
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                });
                // A null listener makes "No" simply close the dialog; setCancelable(true) also
                // lets a back press or outside tap close it without deleting.
                alertDialogBuilder.setNegativeButton("خیر", null);
                AlertDialog alertDialog = alertDialogBuilder.create();
                // Showing Alert Message
                alertDialog.show();

            }
        });

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in; the user
                // still places the call.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:" + data.getMobile()));
                startActivity(intent);

            }
        });

        btnSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SmsActivity.class);
                intent.putExtra("phone", data.getMobile());
                // A single space is sent as the message body, so the SMS screen opens with an
                // almost empty text.
                intent.putExtra("msg", " ");
                startActivity(intent);

            }
        });


        return view;
    }

    /**
     * Copies every field of the record into extras for the registration screen, so it opens
     * pre-filled in edit mode keyed by the record id. Birth date goes as both Persian and
     * Gregorian parts, and registration and birth also as the display text passed in by the
     * caller. Pay type is sent as its stored text, unlike the numeric paytype used for the
     * installments screen.
     */
    private void EditWorks(Data data, String birth, String sabt) {

        Intent intent = new Intent(getActivity(), SabtActivity.class);
        intent.putExtra("id", data.getId());
        intent.putExtra("name", data.getName());
        intent.putExtra("gender", data.getGender());
        intent.putExtra("mobile", data.getMobile());

        intent.putExtra("birth", birth);
        intent.putExtra("birthYear", data.getbYear());
        intent.putExtra("birthMonth", data.getbMonth());
        intent.putExtra("birthDay", data.getbDay());

        intent.putExtra("birthYearg", data.getbgYear());
        intent.putExtra("birthMonthg", data.getbgMonth());
        intent.putExtra("birthDayg", data.getbgDay());

        intent.putExtra("sabt", sabt);
        intent.putExtra("sabtYear", data.getsYear());
        intent.putExtra("sabtMonth", data.getsMonth());
        intent.putExtra("sabtDay", data.getsDay());

        intent.putExtra("eshterak", data.getEshterak());
        intent.putExtra("serial", data.getSerial());
        intent.putExtra("bimesh", data.getBimeSh());
        intent.putExtra("payType", data.getPayType());
        intent.putExtra("bimeshakhe", data.getBimeShakhe());
        intent.putExtra("bimeType", data.getBimeType());

        intent.putExtra("payment", data.getPayment());
        intent.putExtra("tadil", data.getTadil());
        intent.putExtra("agreeYear", data.getAgreeYear());
        intent.putExtra("bimeTypeimg", data.getBimeTypeimg());
        intent.putExtra("bimeshimg", data.getBimeShimg());
        intent.putExtra("bimeshakheimg", data.getBimeShakheimg());
        intent.putExtra("time", data.getTime());
        intent.putExtra("autosms", data.getAutoSms());
        intent.putExtra("melli", data.getMelli());
        intent.putExtra("birthsms", data.getAutoSmsBirth());
        intent.putExtra("seporde", data.getSepordeh());
        intent.putExtra("warning", data.getSmsWarning());
        intent.putExtra("before", data.getWarning());
        intent.putExtra("image1", data.getImage1());

        // FLAG_ACTIVITY_NEW_TASK starts the edit screen in a new task, which lets the start work
        // even when the context in use is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }


}
