/*
 * Plays one audio Uri inside a dialog that has a seek bar, a play/pause button and labels for
 * total and elapsed time. onCreate prepares a MediaPlayer synchronously and starts it, then runs
 * two Timers: one moves the seek bar every 100 ms and one posts the elapsed-time text to the UI
 * thread every second. The player and both timers are shared fields. The dismiss listener stops
 * and releases them, while onStop and onBackPressed only stop playback and the timers, and do so
 * only while the player still exists.
 */
package com.zalrofen.app.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrofen.app.Lib.G;
import com.zalrofen.app.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class musicDialog extends Dialog
{
	private Activity activity;
	private String soundName;
	/**
	 * This is null after a failed prepare and after dismissal; the null checks in onStop,
	 * onBackPressed and the elapsed-time task depend on that.
	 */
	private MediaPlayer mplayer;
	private Timer timer, timerc;
	private SeekBar scrubbar;
	private Uri uri;
	private TextView current;
	private ImageView action;
	/**
	 * soundName is shown as the title and uri is the audio to play.
	 */
	public musicDialog(Activity activity, String soundName, Uri uri)
	{
		super(activity);
		this.soundName = soundName;
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.music_dialog);
		scrubbar = findViewById(R.id.scrubbar);
		TextView txt_name = findViewById(R.id.sound_name);
		txt_name.setText(soundName);
		TextView dur = findViewById(R.id.duration);
		current = findViewById(R.id.current);
		action = findViewById(R.id.action);

		mplayer = new MediaPlayer();
		mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// A failure here only shows a toast with a digit prefix, and prepare below is still
		// attempted on the same player.
		try{
			mplayer.setDataSource(activity, uri);
		} catch (IllegalArgumentException e )
		{
			Toast.makeText(activity, "1"+e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (SecurityException e)
		{
			Toast.makeText(activity, "2"+e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (IllegalStateException e)
		{
			Toast.makeText(activity, "3"+e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		try{
			// prepare blocks until the player is ready, so getDuration and start below can use it
			// straight away.
			mplayer.prepare();
		} catch (IllegalStateException e)
		{
			Toast.makeText(activity, "4" +e.getMessage(), Toast.LENGTH_SHORT).show();
			// Nothing can play: the player is let go and the dialog closes once it is shown.
			mplayer.release();
			mplayer = null;
			// Posting defers the dismiss until the dialog's message queue runs, which is after
			// onCreate has returned.
			scrubbar.post(this::dismiss);
			return;
		} catch (IOException e)
		{
			Toast.makeText(activity, "5" +e.getMessage(), Toast.LENGTH_SHORT).show();
			mplayer.release();
			mplayer = null;
			scrubbar.post(this::dismiss);
			return;
		}
		mplayer.start();
		// The bar works in milliseconds, the same unit as getCurrentPosition and seekTo.
		scrubbar.setMax(mplayer.getDuration());
		scrubbar.setProgress(0);
		// For example, 125400 ms becomes 125 s, which splits into 2 minutes and 5 seconds and
		// shows as "2:05".
		int total_second = mplayer.getDuration()/1000;
		int minutes = total_second/60;
		int seconds = total_second%60;

		if (seconds<10)
			dur.setText(minutes+":0"+seconds);
		else
			dur.setText(minutes+":"+seconds);

		// keeps the seek bar in step with playback
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run()
			{
				// This runs on the Timer's own thread and is not posted to the UI thread, unlike
				// the elapsed-time label.
				scrubbar.setProgress(mplayer.getCurrentPosition());
			}
		}, 0, 100);

		// updates the elapsed time label once a second
		class MyTimerTask extends TimerTask{
			@Override
			public void run()
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (mplayer != null)
						{
							int sec_current = mplayer.getCurrentPosition()/1000;
							int min_current = sec_current/60;
							int ss_current = sec_current%60;
							if(ss_current<10)
								current.setText(min_current+":0"+ss_current);
							else
								current.setText(min_current+":"+ss_current);
						}

					}
				});
			}
		}
		timerc = new Timer();
		timerc.schedule(new MyTimerTask(), 0, 1000);

		scrubbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Progress set by the timer has fromUser false, so only drags by the user seek the
				// player.
				if (fromUser)
				{
					mplayer.seekTo(progress);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		action.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The icon shows the next action: after pausing it becomes a play icon.
				if (mplayer.isPlaying()){
					mplayer.pause();
					action.setImageDrawable(G.context.getResources().getDrawable(R.drawable.ic_play));
				} else {
					mplayer.start();
					action.setImageDrawable(G.context.getResources().getDrawable(R.drawable.ic_pause));
				}
			}
		});

		// Stops playback and both timers and releases the player when the dialog closes by any
		// route.
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
				mplayer.stop();
				timer.cancel();
				timerc.cancel();
				mplayer.release();
				mplayer = null;
			}
		});

	}

	@Override
	public void onBackPressed()
	{
		// Playback and both timers are stopped here, and releasing the player is left to the
		// dismiss listener.
		super.onBackPressed();
		if (mplayer == null)
			return;
		mplayer.stop();
		timer.cancel();
		timerc.cancel();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (mplayer == null)
			return;
		mplayer.stop();
		timer.cancel();
		timerc.cancel();

	}
}
