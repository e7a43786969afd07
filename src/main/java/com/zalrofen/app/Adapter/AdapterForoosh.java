/*
 * Shows a list of Total records as rows, each with an amount, a year/month/day date and an
 * overflow menu. Its delete option asks for confirmation and then removes the record from
 * TotalHadafDb and from the adapter's list. onBindViewHolder hands each Total to
 * MyViewHolder.bind, which fills the text views and builds that row's popup menu. The constructor
 * keeps the given list by reference, so deletions also shrink the caller's list. The holder also
 * carries a TextWatcher that rewrites an EditText's number with thousands separators as the user
 * types.
 */
package com.zalrofen.app.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.DataModel.Total;
import com.zalrofen.app.Db.TotalHadafDb;
import com.zalrofen.app.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AdapterForoosh extends RecyclerView.Adapter<AdapterForoosh.MyViewHolder> {

    /**
     * Backing list shared with the caller; it is never null after construction because a null
     * argument is replaced by an empty list.
     */
    private List<Total> datas;
    public TotalHadafDb dbHelper;
    public Activity context;

    public AdapterForoosh(List<Total> ds, Activity context) {
        if (ds == null) {
            this.datas = new ArrayList<>();
        } else {
            this.datas = ds;
        }
        this.context = context;
        // One database helper per adapter, reused by every row's delete action.
        dbHelper = new TotalHadafDb(context);
    }

    @NonNull
    @Override
    public AdapterForoosh.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_foroosh, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdapterForoosh.MyViewHolder holder, int position) {
        // The position comes from RecyclerView and indexes straight into datas, so the list must
        // not be changed without notifying the adapter.
        Total data = datas.get(position);

        holder.bind(data);
    }

    @Override
    public int getItemCount() {
        return this.datas.size();
    }

    /**
     * Reads the default display's size in pixels into a new Point.
     */
    private Point getScreenSize(Activity activity) {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return screenSize;
    }

    /**
     * Makes a dialog 90% of the screen width with its height fitted to its content; a
     * 1080-pixel-wide screen gives 972 pixels. The layout is set only when the dialog has a
     * window.
     */
    private void changeDialogSize(Dialog dialog) {
        Point screenSize = getScreenSize(context);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout((int) (screenSize.x * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

     class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon_more;
        ImageView icon_type;
        TextView tv_name, tv_Date, tv_time;
        /**
         * Scratch buffer for the watcher: the raw text, and then the same text with its commas
         * removed.
         */
        String originalString;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);


            itemView.setOnClickListener(this);
            tv_name = itemView.findViewById(R.id.name_tv);
            tv_Date = itemView.findViewById(R.id.date_tv);
            tv_time = itemView.findViewById(R.id.time_tv);
            icon_more = itemView.findViewById(R.id.icon_more);
            icon_type = itemView.findViewById(R.id.icon_type);


        }

        Calendar today;

        /**
         * A new PopupMenu is built and the more-icon listener is replaced on every bind, so a
         * recycled holder's menu always acts on the Total currently bound to it.
         */
        void bind(final Total data) {
            // The pattern "0,000" pads to at least four digits, so 5 shows as 0,005 and 1234567 as
            // 1,234,567.
            DecimalFormat formatter = new DecimalFormat("0,000");
            tv_name.setText(formatter.format(data.getMoney()) + " ریال ");
            tv_Date.setText(data.getYear() + "/" + data.getMonth() + "/" + data.getDay());

            final PopupMenu popup = new PopupMenu(icon_more.getContext(), icon_more);
            //inflating menu from xml resource
            popup.inflate(R.menu.forooshmenu);
            //adding click listener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        // Delete is the only menu item handled; any other item falls through to
                        // return false.
                        case R.id.Delete_option:
                            new AlertDialog.Builder(context)
                                    .setTitle("تایید حذف")
                                    .setMessage("آیا با حذف این مشتری موافقید؟")
                                    .setCancelable(true)
                                    .setPositiveButton("بله",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The database row is removed first, then the same
                                                    // object is removed from the shared list, and
                                                    // notifyDataSetChanged rebinds every visible row so
                                                    // the positions match the shortened list.
                                                    dbHelper.DeleteRows(data.getId());
                                                    datas.remove(data);
                                                    notifyDataSetChanged();

                                                }
                                            })
                                    .setNegativeButton("خیر", null)
                                    .show();


                    }
                    // Returning false reports the click as not consumed, including after a delete.
                    return false;
                }
            });

            // The menu opens only from the more icon, not from a tap on the whole row.
            icon_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //displaying the popup
                    popup.show();
                }
            });


        }

        @Override
        public void onClick(View view) {


        }

         /**
          * Must point at the EditText this watcher is attached to before any text change reaches
          * afterTextChanged.
          */
         EditText addsellet;
        private TextWatcher onTextChangedListener() {
            return new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The watcher detaches itself before calling setText, which would otherwise
                    // call afterTextChanged again for its own edit.
                    addsellet.removeTextChangedListener(this);

                    try {
                        originalString = editable.toString();

                        // Earlier grouping commas are stripped so the string parses as a plain
                        // number; "1,234" becomes "1234".
                        if (originalString.contains(",")) {
                            originalString = originalString.replaceAll(",", "");
                        }
                        // Empty text, non-digits or a value beyond the long range throw
                        // NumberFormatException here, and the text is then left as typed.
                        Long longval = Long.parseLong(originalString);

                        // The US locale forces comma grouping and ASCII digits on any device, so
                        // the comma-stripping above always matches on the next edit; 1234567
                        // becomes 1,234,567.
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        formatter.applyPattern("#,###,###,###");
                        String formattedString = formatter.format(longval);
                        addsellet.setText(formattedString);
                        // Moves the cursor to the end, because setText would otherwise put it at
                        // the start.
                        addsellet.setSelection(addsellet.getText().length());

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Reattached in every case, including after a parse failure, so later edits
                    // are still formatted.
                    addsellet.addTextChangedListener(this);
                }
            };
        }
    }}
