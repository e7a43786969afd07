/*
 * Sets up process-wide state when the application starts. It publishes the application context,
 * builds the storage folder paths and creates the folders, then initialises Hawk storage, the
 * default font and the Crisp SDK before any screen runs.
 */
package com.zalrofen.app.Lib;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.zalrofen.app.R;
import com.orhanobut.hawk.Hawk;

import im.crisp.sdk.Crisp;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.File;

public class G extends Application
{
	public static Context context;

   	/**
   	 * Read once when the class loads, so it holds the storage root as it was at that moment.
   	 */
   	public static final String Dir_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
   	public static String Dir_App;
   	public static String Dir_Download;

   	public static final Handler HANDLER = new Handler();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate()
	{
		super.onCreate();

		context = getApplicationContext();

		Dir_App = Dir_SDCARD + "/InsuranceApp/";
		Dir_Download = Dir_App + "/download/";

		// mkdirs also creates missing parent folders and does nothing when a folder already
		// exists.
		new File(Dir_App).mkdirs();
		new File(Dir_Download).mkdirs();

		// Must run before any Hawk.get or Hawk.put, including those in ManageFileDownload.
		Hawk.init(context)
				.build();

		ViewPump.init(ViewPump.builder()
				.addInterceptor(new CalligraphyInterceptor(
						new CalligraphyConfig.Builder()
								.setDefaultFontPath("fonts/Shabnam-FD.ttf")
								.setFontAttrId(R.attr.fontPath)
								.build()))
				.build());

		Crisp.initialize(this);
		Crisp.getInstance().setWebsiteId("YOUR_CRISP_WEBSITE_ID");
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
}
