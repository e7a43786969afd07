/*
 * Plays one audio Uri passed in the Intent, with its title and cover image, and lets the user
 * pause, resume and seek. onCreate prepares the MediaPlayer synchronously, wires the button and
 * seek bar, starts playback and posts the updater. The updater then runs on the main looper once a
 * second, copying the playback position into the seek bar and elapsed label. The mediaPlayer field
 * is shared by all of these. It is set to null when preparation fails or in onDestroy, and the
 * updater checks for null before rescheduling itself.
 */
package com.zalrofen.app.Utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;

/**
 * Plays the audio Uri of the "Media" extra, showing the "cover" image URL and the "Name" title.
 */
public class MusicPlayerActivity extends AppCompatActivity {
    MediaPlayer mediaPlayer;
    ImageView ButtonPlayStop, musiccover;
    SeekBar seekBar;
    TextView musictime, musicalltime, musicname;
    /**
     * Bound to the main looper so the updater can touch the views directly.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    // moves the seek bar and the elapsed time once a second while the screen lives
    Runnable updater = new Runnable() {
        @Override
        public void run() {
            // Seek bar progress and MediaPlayer position are both in milliseconds, because the max
            // is set to the duration, so the position needs no scaling.
            if (mediaPlayer != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                musictime.setText(time(mediaPlayer.getCurrentPosition()));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        ButtonPlayStop = findViewById(R.id.ButtonPlayStop);
        seekBar = findViewById(R.id.SeekBar01);
        musictime = findViewById(R.id.musictime);
        musicalltime = findViewById(R.id.musicalltime);
        musiccover = findViewById(R.id.musiccover);
        musicname = findViewById(R.id.musicname);

        // A missing Uri is turned into an IOException so it leaves through the same
        // release-and-finish path as a file that can't be opened.
        Uri uri = getIntent().getParcelableExtra("Media");
        musicname.setText(getIntent().getStringExtra("Name"));
        Glide.with(this).load(getIntent().getStringExtra("cover")).into(musiccover);

        mediaPlayer = new MediaPlayer();
        try {
            if (uri == null) {
                throw new IOException("no media");
            }
            mediaPlayer.setDataSource(this, uri);
            // prepare() is synchronous, so getDuration() below already has the real length.
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            // Releases and nulls the player before finish(). The return then skips the listeners
            // and start(), and onDestroy sees null and releases nothing twice.
            mediaPlayer.release();
            mediaPlayer = null;
            Toast.makeText(this, "پخش فایل ممکن نیست", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // For a 125000 ms track the bar runs from 0 to 125000, so each progress value is a
        // millisecond position that can go straight to seekTo.
        seekBar.setMax(mediaPlayer.getDuration());
        musicalltime.setText(time(mediaPlayer.getDuration()));
        musictime.setText(time(0));
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the icon is reset here; a later tap calls start() on the completed player,
                // which plays the track again from the beginning.
                ButtonPlayStop.setImageResource(R.drawable.ic_play);
            }
        });

        ButtonPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player itself is asked whether it is playing, so the icon follows its real
                // state rather than a separate flag.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    ButtonPlayStop.setImageResource(R.drawable.ic_play);
                } else {
                    mediaPlayer.start();
                    ButtonPlayStop.setImageResource(R.drawable.ic_pause);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the updater's own setProgress calls come here too: only a drag seeks
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    musictime.setText(time(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Playback starts at once, which is why the icon is set to pause, so the first tap pauses.
        mediaPlayer.start();
        ButtonPlayStop.setImageResource(R.drawable.ic_pause);
        // post() runs the first update immediately; the updater then reschedules itself every 1000
        // ms.
        handler.post(updater);
    }

    /**
     * Milliseconds as m:ss, e.g. 125000 gives "2:05".
     */
    static String time(int ms) {
        // Integer division drops partial seconds, so 59999 gives total 59 and "0:59". Minutes are
        // not capped: 3600000 gives "60:00".
        int total = ms / 1000;
        int seconds = total % 60;
        return total / 60 + (seconds < 10 ? ":0" : ":") + seconds;
    }

    @Override
    protected void onDestroy() {
        // The pending update is removed before the player is released, so no update runs against a
        // released player.
        handler.removeCallbacks(updater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated by this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
