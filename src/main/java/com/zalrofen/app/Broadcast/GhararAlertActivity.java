/*
 * Full-screen reminder for a meeting or call that turns the screen on over the lock screen and
 * plays a ring unless the "mute" preference is other than 1. It shows the name, time, type and a
 * date converted from Gregorian extras to the Persian calendar. Two buttons act on the "mobile"
 * extra: one opens the dialer, the other opens SmsActivity with a prefilled message. Either button
 * finishes this activity. onDestroy stops the player and releases the wake lock taken in onCreate.
 */
package com.zalrofen.app.Broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrofen.app.Activity.SmsActivity;
import com.zalrofen.app.Broadcast.utils.WakeLocker;
import com.zalrofen.app.Lib.G;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.Roozh;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class GhararAlertActivity extends AppCompatActivity {

    private MediaPlayer mplayer;
    Bundle extra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gharar_alert);

        // The wake lock is held until onDestroy releases it.
        WakeLocker.acquire(this);
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SharedPreferences shared = getSharedPreferences("shtoken", MODE_PRIVATE);
        int mute = (shared.getInt("mute", 1));
        if (mute == 1) {
            mplayer = new MediaPlayer();
            mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mplayer.release();
            mplayer = MediaPlayer.create(G.context, R.raw.ring);
            mplayer.start();
        }

        // The extras are read after the sound starts but before any view is filled, because every
        // view below depends on them.
        extra = getIntent().getExtras();
// get all the views
        TextView title = findViewById(R.id.title);
        TextView tvdate = findViewById(R.id.tvdate);
        ImageView imgprof = findViewById(R.id.imgprof);
        TextView input_sabt = findViewById(R.id.input_sabt);
        TextView input_name = findViewById(R.id.input_name);
        TextView input_time = findViewById(R.id.input_time);
        ImageView btn_call = findViewById(R.id.btn_call);
        ImageView btn_sms = findViewById(R.id.btn_sms);
        View ghtype_lyt = findViewById(R.id.ghtype_lyt);
        TextView input_type = findViewById(R.id.input_type);


// set views value

        title.setText(extra.getString("title"));
        tvdate.setText(extra.getString("tvdate"));
        Roozh roozh = new Roozh();
        // Year, Month and Day arrive as Gregorian values and are shown as a Persian date.
        roozh.GregorianToPersian(extra.getInt("Year"), extra.getInt("Month") , extra.getInt("Day"));
        String sabt = roozh.getYear() + "/" + roozh.getMonth() + "/" + roozh.getDay();
        input_sabt.setText(sabt);
        input_name.setText(extra.getString("name"));
        input_time.setText(extra.getString("time"));
        // The type row is shown only for this exact title; any other title hides the whole row.
        if (extra.getString("title").equals("یادآوری قرار ملاقات")){
            input_type.setText(extra.getString("type"));
        }else {
            ghtype_lyt.setVisibility(View.GONE);
        }


        // Senders pass the title with gender ("سرکار خانم "); a missing gender shows the man image.
        if (String.valueOf(extra.getString("gender")).contains("خانم")) {
            imgprof.setImageResource(R.drawable.woman);
        }else {
            imgprof.setImageResource(R.drawable.man);
        }


        Typeface tf =Typeface.createFromAsset(getAssets(),"fonts/Shabnam-FD.ttf");
        input_sabt.setTypeface(tf);

        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in, without
                // placing the call.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:" + extra.getString("mobile") ));
                startActivity(intent);
                finish();
            }
        });

        btn_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SmsActivity gets the number under "phone" and a message made of the salutation,
                // a space and the name.
                Intent intent = new Intent(GhararAlertActivity.this, SmsActivity.class);
                intent.putExtra("phone",extra.getString("mobile"));
                intent.putExtra("msg", extra.getString("gender") + " " + extra.getString("name"));
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (mplayer != null) {
            mplayer.stop();
            mplayer.release();
        }
        // This pairs with the acquire in onCreate.
        WakeLocker.release();
        Log.e("alert", "onDestroy: " );
    }



}
