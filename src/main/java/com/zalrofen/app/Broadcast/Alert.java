/*
 * Full-screen insurance reminder that turns the screen on over the lock screen and plays a ring
 * unless the "mute" preference is other than 1. It fills its views from intent extras. For life
 * insurance, a background thread works out the current premium by raising the payment by the
 * adjustment percentage once for each year of installments since registration. onCreate registers
 * two SMS status receivers. onDestroy unregisters them, stops the player, releases the wake lock
 * and starts SarresidService again.
 */
package com.zalrofen.app.Broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrofen.app.Broadcast.utils.WakeLocker;
import com.zalrofen.app.Lib.G;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.DeliveredMessageReceiver;
import com.zalrofen.app.Utils.Roozh;
import com.zalrofen.app.Utils.SentMessageReceiver;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;
import java.util.Calendar;

public class Alert extends Activity {


    private MediaPlayer mplayer;
    Bundle extra;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transparent);

        // The wake lock is held until onDestroy releases it.
        WakeLocker.acquire(this);
        final Window window = getWindow();
        // These flags let the window appear over the keyguard, turn the screen on and keep it on
        // while shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        extra = getIntent().getExtras();

        SharedPreferences shared = getSharedPreferences("shtoken", MODE_PRIVATE);
        // With a default of 1, the ring plays unless "mute" was explicitly stored as another
        // value.
        int mute = (shared.getInt("mute", 1));
        if (mute == 1) {
            mplayer = new MediaPlayer();
            mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mplayer.release();
            // MediaPlayer.create returns an already prepared player, so start can follow directly.
            mplayer = MediaPlayer.create(G.context, R.raw.ring);
            mplayer.start();
        }
// get all the views
        TextView title = findViewById(R.id.title);
        TextView tvdate = findViewById(R.id.tvdate);
        ImageView bimeshimg = findViewById(R.id.bimeshimg);
        ImageView bimeTypeimg = findViewById(R.id.bimeTypeimg);
        ImageView imgprof = findViewById(R.id.imgprof);
        TextView input_sabt = findViewById(R.id.input_sabt);
        TextView input_name = findViewById(R.id.input_name);
        TextView input_payType = findViewById(R.id.input_payType);
        TextView input_serial = findViewById(R.id.input_serial);
        TextView input_bimesh = findViewById(R.id.input_bimesh);
        TextView input_bimeType = findViewById(R.id.input_bimeType);
        TextView input_pay = findViewById(R.id.input_pay);


// set views value

        title.setText(extra.getString("title"));
        tvdate.setText(extra.getString("tvdate"));
        // Missing int extras read as 0. The same three values are later treated as a Persian date
        // and converted to Gregorian.
        String sabt = extra.getInt("sabtYear") + "/" + extra.getInt("sabtMonth") + "/" + extra.getInt("sabtDay");
        input_sabt.setText(sabt);
        input_name.setText(extra.getString("name"));
        input_serial.setText(extra.getString("serial"));
        input_bimesh.setText(extra.getString("bimesh"));
        input_bimeType.setText(extra.getString("bimeType"));
      // Both image names come from the extras and are resolved to drawables at runtime. An unknown
      // name gives resource id 0.
      int img = this.getResources().getIdentifier(extra.getString("bimeshimg"), "drawable", getPackageName());
        bimeshimg.setImageResource(img);
        img = this.getResources().getIdentifier(extra.getString("bimeTypeimg"), "drawable", getPackageName());
        bimeTypeimg.setImageResource(img);
        // The receivers pass the salutation ("سرکار خانم " or "جناب آقای "); one with "خانم" shows the woman image.
        if (!extra.getString("gender").contains("خانم")||extra.getString("gender") == null) {
            imgprof.setImageResource(R.drawable.man);
        }else {
            imgprof.setImageResource(R.drawable.woman);
        }
        String payTypeText = extra.getString("payType");
        int paytype;
        // Labels of the form "N ماهه" give N months per installment. Any other text is parsed as a
        // plain integer, so "3" also gives 3.
        switch (payTypeText) {
            case "1 ماهه":  paytype = 1; break;
            case "2 ماهه":  paytype = 2; break;
            case "3 ماهه":  paytype = 3; break;
            case "4 ماهه":  paytype = 4; break;
            case "5 ماهه":  paytype = 5; break;
            case "6 ماهه":  paytype = 6; break;
            case "7 ماهه":  paytype = 7; break;
            case "8 ماهه":  paytype = 8; break;
            case "9 ماهه":  paytype = 9; break;
            case "10 ماهه":  paytype = 10; break;
            case "11 ماهه":  paytype = 11; break;
            case "12 ماهه":  paytype = 12; break;
            default:paytype = Integer.parseInt(extra.getString("payType"));
                break;
        }

        Calendar today = Calendar.getInstance();
        int todayYearG = today.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to get the 1-based month number.
        int todayMonthG = today.get(Calendar.MONTH) + 1;
        int todayDayG = today.get(Calendar.DAY_OF_MONTH);
        Roozh roozh = new Roozh();
        roozh.PersianToGregorian(extra.getInt("sabtYear"),extra.getInt("sabtMonth"),extra.getInt("sabtDay"));
        Calendar scalG = Calendar.getInstance();
        scalG.set(roozh.getYear(), roozh.getMonth(), roozh.getDay());
        DecimalFormat groupWithGrouping = new DecimalFormat("0,000");
            final int paytype1= paytype;
            // The premium is computed off the UI thread. Every view update goes back through
            // runOnUiThread, and any exception is only logged.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try{
                        if (extra.getString("bimeshakhe").equals("بیمه زندگی")){
                            today.set(todayYearG, todayMonthG, todayDayG);
                            long todaytime = today.getTimeInMillis();
                            long scal =scalG.getTimeInMillis();
                            long msec = todaytime -scal;
                            // 2592000000 ms is 30 days, so passed counts 30-day months. For
                            // example, 400 days gives 13.
                            long passed = msec / 2592000000L ;


                            // The per-installment amount is the monthly payment times months per
                            // installment, e.g. 100000 × 3 = 300000.
                            int pay = extra.getInt("payment") * paytype1;

                            // This is the number of whole installments elapsed, e.g. 13 months
                            // with 3-month installments gives 4.
                            int increment = (int) passed / paytype1;
                            // Installments per year, using integer division before widening: 12/3
                            // gives 4, and 12/5 gives 2.
                            float one = 12/paytype1;
                            // A tadil of 10 gives a factor of 1.1.
                            float mozaaf = 1 + (extra.getInt("tadil")/100f) ;

                            float  gof = 1;
                                // The loop checks j from 0 to increment. Each time j/one reaches
                                // the next whole year (gof = 1, 2, …), pay is multiplied once.
                                // With one=4 and increment=4, j=4 raises 300000 to 330000. The int
                                // assignment truncates each product.
                                for(float j =0; j <= increment ; j++){
                                    if((j/one == gof)){
                                    pay *= mozaaf;
                                    gof++;}
                                }
                                    // The "0,000" pattern groups thousands and pads to at least
                                    // four digits, so 330000 becomes "330,000" and 5 becomes
                                    // "0,005".
                                    String payText = groupWithGrouping.format(pay) + " ریال ";
                                    runOnUiThread(() -> input_pay.setText(payText));
                        }else{
                            // Other insurance types show the stored payment unchanged.
                            runOnUiThread(() -> input_pay.setText(groupWithGrouping.format(extra.getInt("payment")) + " ریال "));
                        }


                    } catch (Exception e) {
                        Log.e("notifreceiver", e.getMessage());
                    }
                }

            };

            thread.start();

        input_payType.setText(extra.getString("payType"));

        // Only the serial, date and payment fields get this font.
        Typeface tf =Typeface.createFromAsset(getAssets(),"fonts/Shabnam-FD.ttf");
        input_serial.setTypeface(tf);
        input_sabt.setTypeface(tf);
        input_pay.setTypeface(tf);

        // These receivers stay registered for the activity's life and are unregistered in
        // onDestroy.
        delivered = new DeliveredMessageReceiver();
        registerReceiver(delivered, new IntentFilter("smssender.message.delivered"));

        sent = new SentMessageReceiver();
        registerReceiver(sent, new IntentFilter("smssender.message.sent"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        unregisterReceiver(delivered);

        unregisterReceiver(sent);
        if (mplayer != null) {
            mplayer.stop();
            mplayer.release();
        }
        WakeLocker.release();

        // Once the alert closes, SarresidService is started again, as a foreground service from
        // Android O.
        Intent i = new Intent(getApplicationContext(), SarresidService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(G.context, i);
        } else {
            startService(i);
        }

        Log.e("alert", "onDestroy: " );
    }

    /**
     * Both receivers are assigned in onCreate, which must run before onDestroy unregisters them.
     */
    DeliveredMessageReceiver delivered;

    SentMessageReceiver sent;
}
