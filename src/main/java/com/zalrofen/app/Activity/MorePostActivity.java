/*
 * Shows one lesson's title, text and cover from the intent extras, asks the server whether the
 * stored token may open it, and records the answer only as the main button's label. onCreate runs
 * one of two Volley checks (or none) to set that label, and onClick reads the label back to choose
 * between a payment page, the subscription screen and the lesson screen. The preview button
 * fetches a file list and, for each entry, either opens a file already in G.Dir_Download or
 * downloads it there behind a progress dialog.
 */
package com.zalrofen.app.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.DataModel.Download;
import com.zalrofen.app.Interface.Interface_Base_url;
import com.zalrofen.app.Lib.G;
import com.zalrofen.app.Lib.GenericFileProvider;
import com.zalrofen.app.Lib.ManageFileDownload;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.musicDialog;
import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MorePostActivity extends AppCompatActivity implements View.OnClickListener,
        Interface_Base_url {
    /**
     * Storage permissions requested on devices below API 33.
     */
    public static String[] storage_permissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    /**
     * Granular media permissions that replace the storage pair from API 33 onward.
     */
    public static String[] storage_permissions_33 = {
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_AUDIO",
            "android.permission.READ_MEDIA_VIDEO"
    };
    private final static int REQUEST_PERMISSIONS = 40;
    /**
     * Chooses the permission set by SDK level, for example API 33 gets the three media permissions
     * and API 30 gets the storage pair.
     */
    public static String[] permissions() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storage_permissions_33;
        } else {
            p = storage_permissions;
        }
        return p;
    }
    RelativeLayout morepostview;
    TextView title, content;
    ImageView cover;
    /**
     * Intent extras read by both onCreate and onClick; the keys used are title, content,
     * moreimage, cat, price, id and idfiles.
     */
    Bundle extra;
    Button download, pish;
    SharedPreferences sharedPreferences;
    /**
     * Token sent in every check query; if none is stored it is null and string concatenation
     * writes the text null into the URL.
     */
    String shtoken;

    ProgressWheel progressWheel;
    /**
     * Replaced with a new manager on every preview click, so each click queues its downloads on a
     * fresh instance.
     */
    ThinDownloadManager downloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_post);
        morepostview = findViewById(R.id.morepostview);
        sharedPreferences = getSharedPreferences("shtoken", MODE_PRIVATE);
        shtoken = sharedPreferences.getString("token", null);
        extra = getIntent().getExtras();
        title = findViewById(R.id.title_more);
        content = findViewById(R.id.morecontent);
        cover = findViewById(R.id.moreimg);
        download = findViewById(R.id.downloadbtn);
        pish = findViewById(R.id.pishbtn);
        title.setText(extra.getString("title"));
        content.setText(extra.getString("content"));
        Picasso.with(this).load(extra.getString("moreimage")).placeholder(R.mipmap.icon5).into(cover);
        // Requests permissions with request code 1; no result callback is handled here, so the
        // flow continues without waiting for the answer.
        ActivityCompat.requestPermissions(this, permissions(), 1);
        progressWheel = findViewById(R.id.progresscheck);
        sharedPreferences = getSharedPreferences("shtoken", MODE_PRIVATE);
        shtoken = sharedPreferences.getString("token", null);
        // A missing cat extra reads as 0 and takes the price branch.
        final int cat = extra.getInt("cat");
        if (cat == 90) {
            // check the user's weekly subscription
            String checkmoodiria = "https://service.example/app/chkuserhaftegi.php?token=" + shtoken;
            progressWheel.setVisibility(View.VISIBLE);
            JsonObjectRequest jsonObjectRequestcheckuser = new JsonObjectRequest(Request.Method.GET,
                    checkmoodiria, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressWheel.setVisibility(View.GONE);
                    try {
                        String status1 = response.getString("status");
                        // Only the exact status error selects the subscription label, and any
                        // other status string enables viewing; a missing status key throws
                        // JSONException, which is logged and leaves the label unchanged.
                        if (status1.equals("error")) {
                            download.setText("خرید اشتراک آموزش های هفتگی");
                        } else {
                            download.setText("مشاهده آموزش ها");

                        }
                    } catch (JSONException e) {
                        Log.e("moreposterror", "onResponse: " + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    progressWheel.setVisibility(View.GONE);
                    Toast.makeText(MorePostActivity.this, "ارتباط برقرار نشد", Toast.LENGTH_SHORT).show();
                }
            });
            // Volley grows the timeout by itself times the multiplier after each failed try, so
            // the tries wait 5 s, then 25 s, then 125 s before the error listener runs.
            jsonObjectRequestcheckuser.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 2, 4));
            RequestQueue requestQueue1 = Volley.newRequestQueue(MorePostActivity.this);
            requestQueue1.add(jsonObjectRequestcheckuser);
        } else {
            String statuspayamoozesh = extra.getString("price");
            // A missing price extra fails here with NullPointerException before any label is set.
            Objects.requireNonNull(statuspayamoozesh);
            String statuspayamoozesh1 = statuspayamoozesh;

            // The price 00 skips the server check and enables viewing directly; every other price
            // asks whether this token has paid for this post id.
            if (!statuspayamoozesh.equals("00")) {
                //check payamoozesh
                String checkurl = "https://service.example/app/chkpayamoozesh.php?token=" + shtoken + "&idpost=" + extra.getString("id");
                progressWheel.setVisibility(View.VISIBLE);
                JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest
                        (Request.Method.GET, checkurl, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                progressWheel.setVisibility(View.GONE);
                                try {
                                    String status = response.getString("status");
                                    if (status.equals("error")) {
                                        download.setText("انتقال به صفحه درگاه");
                                    } else {
                                        download.setText("مشاهده آموزش ها");

                                    }
                                } catch (JSONException e) {
                                    Log.e("moreposterror", "onResponse: " + e.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                progressWheel.setVisibility(View.GONE);
                                Toast.makeText(MorePostActivity.this, "ارتباط برقرار نشد", Toast.LENGTH_SHORT).show();
                            }
                        });
                // Same retry schedule as the weekly check: 5 s, 25 s, then 125 s.
                jsonObjectRequest1.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 2, 4));
                RequestQueue requestQueue1 = Volley.newRequestQueue(MorePostActivity.this);
                requestQueue1.add(jsonObjectRequest1);
            } else {
                download.setText("مشاهده آموزش ها");
            }
        }
        // Listeners are attached after the checks are queued; the labels arrive later, in the
        // response callbacks.
        download.setOnClickListener(this);
        pish.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The button label is the only state carried from the checks, so these string comparisons
        // must match the texts set in onCreate exactly; any other label opens the lesson screen.
        if (v.getId() == download.getId()) {
            if (download.getText().equals("انتقال به صفحه درگاه")) {
                progressWheel.setVisibility(View.GONE);

                Toast.makeText(this, "شما این آموزش را نخریده اید", Toast.LENGTH_SHORT)
                        .show();
                // Opens the payment page in an external app through ACTION_VIEW, passing the same
                // token and post id the check used.
                String option = "https://service.example/app/payamoozesh.php?token=" + shtoken + "&idpost=" + extra.getString("id");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(option));
                startActivity(i);

            } else if (download.getText().equals("خرید اشتراک آموزش های هفتگی")) {
                startActivity(new Intent(MorePostActivity.this, EshtrakActivity.class));

            } else {
                progressWheel.setVisibility(View.GONE);
                Intent i = new Intent(MorePostActivity.this, ShowAmoozeshActivity.class);
                // Forwards the file list id, title, post id and cover URL so the lesson screen can
                // load its content.
                i.putExtra("idfiles", extra.getString("idfiles"));
                i.putExtra("title", extra.getString("title"));
                i.putExtra("id", extra.getString("id"));
                i.putExtra("cover", extra.getString("moreimage"));
                startActivity(i);
            }

        }
        if (v.getId() == pish.getId()) {
            downloadManager = new ThinDownloadManager();
            // Preview entries are looked up by post id alone; no token is sent.
            String url = "http://service.example/app/listpish.php?idpost=" + extra.getString("id");
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET,
                    url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressWheel.setVisibility(View.GONE);
                    try {
                        JSONArray jsonArray = response.getJSONArray("listdownload");
                        boolean exist = false;
                        // Every entry gets its own Download model, so an empty array leaves exist
                        // false and shows the no-preview snackbar below.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            exist = true;
                            // one model per entry so each download callback keeps its own file
                            final Download datmodelpost = new Download();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            datmodelpost.setIdfile(jsonObject.getString("idpish"));
                            datmodelpost.setNamefarsi(jsonObject.getString("namefarsi"));
                            datmodelpost.setFileaddres(jsonObject.getString("fileaddress"));
                            // Entries whose name resolves outside the download directory are
                            // skipped silently, yet they still set exist, so that snackbar is not
                            // shown for them.
                            if (isStoragePermissionGranted() && isInsideDownloadDir(datmodelpost.getNamefarsi())) {
                                if (ManageFileDownload.isDownload(datmodelpost.getNamefarsi())) {
                                    // already downloaded: open the file
                                    Intent intent = new Intent();
                                    String mime = null;
                                    Uri data = null;
                                    String filename = datmodelpost.getFileaddres();
                                    // From API 24 the file is shared through the FileProvider
                                    // authority with a read grant; older versions pass a plain
                                    // file URI.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                        data = GenericFileProvider.getUriForFile(MorePostActivity.this,
                                                "com.zalrofen.app.provider",
                                                new File(G.Dir_Download + "/" + datmodelpost.getNamefarsi()));
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    } else {

                                        intent.setAction(Intent.ACTION_VIEW);

                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        data = Uri.fromFile(new File(G.Dir_Download + "/" + datmodelpost.getNamefarsi()));
                                    }
                                    // The type is judged from the server file address while the
                                    // local file uses the display name; an address matching
                                    // neither the audio nor the video extensions opens nothing.
                                    if (filename.contains(".wav") || filename.contains(".mp3")) {

                                        musicDialog dialog = new musicDialog(MorePostActivity.this,
                                                datmodelpost.getNamefarsi(), data);
                                        dialog.show();
                                    } else if (filename.contains(".3gp") || filename.contains(".mpg") || filename.contains(".mpeg") ||
                                            filename.contains(".mpe") || filename.contains(".mp4") || filename.contains(".avi")) {
                                        // Every listed video extension, including avi and 3gp, is
                                        // sent with the type video/mp4.
                                        mime = "video/mp4";
                                        intent.setDataAndType(data, mime);
                                        startActivity(Intent.createChooser(intent, "باز کردن با"));
                                    }

                                } else {
                                    final ProgressDialog progressDialog = new ProgressDialog(MorePostActivity.this);
                                    progressDialog.setTitle("در حال دانلود " + datmodelpost.getNamefarsi());
                                    progressDialog.setMessage("لطفا صبر کنید ...");


                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    progressDialog.show();


                                    // The download source is the server base plus the file
                                    // address; the destination is the display name inside
                                    // G.Dir_Download, the same path later checked by isDownload.
                                    Uri download_uri = Uri.parse("http://service.example/app/" + datmodelpost.getFileaddres());
                                    Uri destinationUri = Uri.parse(G.Dir_Download + "/" + datmodelpost.getNamefarsi());
                                    DownloadRequest downloadRequest = new DownloadRequest(download_uri)
                                            .setRetryPolicy(new com.thin.downloadmanager.DefaultRetryPolicy())
                                            .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                                            .setDownloadListener(new DownloadStatusListener() {
                                                @Override
                                                public void onDownloadComplete(int id) {
                                                    // Recording the name right after completion makes
                                                    // the next preview click open the file instead of
                                                    // downloading it again.
                                                    ManageFileDownload.addfile(datmodelpost.getNamefarsi());
                                                    // The completion snackbar and the dialog dismissal
                                                    // wait 10000 ms, so the dialog stays up for 10
                                                    // seconds after the file is complete.
                                                    G.HANDLER.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Snackbar snackbar = Snackbar.make(morepostview, "دانلود تمام شد برای پخش دوباره کلیک کنید", Snackbar.LENGTH_SHORT);
                                                            View snackbarView = snackbar.getView();
                                                            snackbarView.setBackgroundColor(Color.parseColor("#2ecc71"));
                                                            snackbar.show();
                                                            progressDialog.dismiss();
                                                        }
                                                    }, 10000);
                                                }

                                                @Override
                                                public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                                                    progressDialog.dismiss();
                                                    Log.e("nDownloadFailed", errorMessage);
                                                    Toast.makeText(MorePostActivity.this, "خطا در دریافت فایل...", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
                                                    Log.e("pish", "download" + progress);
                                                    // The library reports progress as a percentage,
                                                    // which matches the dialog's default maximum of 100.
                                                    progressDialog.setProgress(progress);
                                                }
                                            });

                                    downloadManager.add(downloadRequest);
                                }
                            }
                        }
                        if (!exist) {
                            Snackbar snackbar = Snackbar.make(morepostview, "متاسفانه پیش نمایشی برای این آموزش وجود ندارد", Snackbar.LENGTH_SHORT);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(Color.parseColor("#e74c3c"));
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    progressWheel.setVisibility(View.GONE);
                    Toast.makeText(MorePostActivity.this, "خطا در دریافت اطلاعات ...", Toast.LENGTH_SHORT).show();

                }
            });
            // With a 10 s start and multiplier 4, the tries wait 10 s, 50 s, then 250 s.
            objectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 2, 4));
            RequestQueue requestQueue = Volley.newRequestQueue(MorePostActivity.this);
            requestQueue.add(objectRequest);
        }
    }


    /**
     * The View parameter fits the signature Android requires for handlers named in a layout's
     * onClick attribute.
     */
    public void closefinish(View view) {
        finish();
    }

    public void shareAmoozesh(View view) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            // The share carries only text, with the type left as any so every share target is
            // offered; the lesson title is taken from the extras.
            sharingIntent.setType("*/*");
            String shareBodyText = "یک کارمند هوشمند روی گوشی شما...!!!\n" +
                    "اپ نمونه🥰\n" +
                    "من آموزش " + extra.getString("title") + "را در اپ نمونه دیدم و راضی بودم شما هم میتوانید از آن استفاده کنید\n" +
                    " روش های دریافت نرم افزار : \n" +
                    "1_از طریق وب سایت اپ نمونه www.service.example\n" +
                    "2_از طریق لینک مستقیم\n" +
                    "http://service.example/app.apk\n" +
                    "3_ از طریق مارکت کافه بازار";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری با"));
        } catch (Exception e) {
            Log.e("Davat", "onClick: " + e.getMessage());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private boolean isStoragePermissionGranted() {
        return true;
    }

    /**
     * Builds the path as G.Dir_Download plus the name, resolves it canonically and walks its
     * parents to see whether the download directory is one of them. For example the name ../x
     * resolves to a file beside that directory, no parent matches, and the result is false. A name
     * that resolves to the directory itself is also rejected, because only parents are compared. A
     * null or empty name, or an IOException while resolving, gives false.
     */
    private static boolean isInsideDownloadDir(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        try {
            File base = new File(String.valueOf(G.Dir_Download)).getCanonicalFile();
            File parent = new File(G.Dir_Download + "/" + name).getCanonicalFile().getParentFile();
            while (parent != null) {
                if (parent.equals(base)) {
                    return true;
                }
                parent = parent.getParentFile();
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }
}
