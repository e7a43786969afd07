/*
 * Signs a user in by phone and code, then routes on the server's status. On success it saves the
 * returned profile and token, downloads the user's database file with a background task and opens
 * the main screen. For any unrecognised status it sends the user to registration. GetLogin sends
 * the POST through Volley. Its response listener creates mProgressDialog, which the inner
 * DownloadTask then shows, updates and dismisses, so the dialog must exist before the task runs.
 * Both exits start a new activity, send a local close broadcast and finish the host activity.
 */
package com.zalrofen.app.Api_server;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.Activity.MainActivity;
import com.zalrofen.app.Activity.RegActivity;
import com.zalrofen.app.Interface.Interface_Base_url;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Api_Login implements Interface_Base_url {

    private static final String TAG = "Api_Register";
    /**
     * Shown while the login request is in flight, and hidden on both the response path and the
     * error path.
     */
    private ProgressWheel progressWheel;
    private Context context;
    private Activity activity;
    /**
     * Created in the success branch and shared with DownloadTask. The task's callbacks use it
     * without a null check, so it must be assigned before the task executes.
     */
    public ProgressDialog mProgressDialog;
    /**
     * File name, under the app's databases folder, that the downloaded bytes are written to.
     */
    static final String DB_NAME = "dataDb"; // The database name


    public Api_Login(Activity activity, Context context, final ProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
        this.context = context;
        this.activity = activity;
    }

    public void GetLogin(final String phone, final String code) {
        progressWheel.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://insurance-app.example/api/newlogin.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Hidden before parsing, so the wheel disappears even when the body is
                            // not valid JSON and only a log line follows.
                            progressWheel.setVisibility(View.GONE);
                            JSONObject obj = new JSONObject(response);
                            String myresult = obj.getString("status");
                            // Only the exact status strings "wrongcode" and "ok" are recognised.
                            // Any other value falls through to registration.
                            if (myresult.equals("wrongcode")) {
                                Toast.makeText(context, "کد وارد شده اشتباه است", Toast.LENGTH_SHORT).show();
                            } else if (myresult.equals("ok")) {
                                // Same preferences file and keys that Api_Register writes, so
                                // later screens read one profile shape whichever path signed the
                                // user in. commit writes synchronously, before the download
                                // starts.
                                SharedPreferences settings = context.getSharedPreferences("shtoken", 0);
                                Editor editor = settings.edit();
                                editor.putString("token", obj.getString("token"));
                                editor.putString("name", obj.getString("name"));
                                editor.putString("family", obj.getString("family"));
                                // The server's "namayandecode" and "sherkatbime" fields are stored
                                // under the shorter keys "code" and "sherkat".
                                editor.putString("code", obj.getString("namayandecode"));
                                editor.putString("sherkat", obj.getString("sherkatbime"));
                                editor.putString("phone", phone);
                                editor.commit();
                                // Starts indeterminate. onProgressUpdate switches it to a 0-100
                                // bar once the server reports a content length.
                                mProgressDialog = new ProgressDialog(context);
                                mProgressDialog.setMessage("دریافت اطلاعات");
                                mProgressDialog.setIndeterminate(true);
                                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                // Not cancelable, so the user cannot dismiss it mid-download. Only
                                // onPostExecute closes it.
                                mProgressDialog.setCancelable(false);

                                // download the user's database file
                                final DownloadTask downloadTask = new DownloadTask(context, obj.getString("token"));
                                // The token names the remote file to fetch.
                                downloadTask.execute("https://insurance-app.example/api/files/" + obj.getString("token"));

                            } else {
                                // Registration opens with the number prefilled through the "phone"
                                // extra.
                                Intent intent = new Intent(context, RegActivity.class);
                                intent.putExtra("phone", phone);
                                context.startActivity(intent);
                                // Local broadcast with action "INTENT_CLOSE" and extra closever=1,
                                // so any listening screen can close itself before this activity
                                // finishes.
                                Intent intent_close = new Intent("INTENT_CLOSE").putExtra("closever", 1);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent_close);
                                activity.finish();
                            }
                        } catch (JSONException e) {
                            // Also reached when the "ok" body lacks one of the profile fields.
                            // commit is never reached in that case, so no preference is saved and
                            // no navigation happens.
                            Log.e(TAG, "onResponce" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "خطا در ارسال اطلاعات...", Toast.LENGTH_SHORT).show();
                progressWheel.setVisibility(View.GONE);
                Log.e(TAG, "onError" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                params.put("code", code);
                return params;
            }

        };
        // Initial timeout 1000 ms, 2 retries, backoff multiplier 4. Volley adds current*4 to the
        // timeout on each retry, so the three attempts wait 1000, 5000 and 25000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                1000,
                2,
                4));
        RequestQueue rQueue = Volley.newRequestQueue(context);
        rQueue.add(request);
    }


    /**
     * Copies the database file into the app's databases folder off the main thread. It returns
     * null to mean "continue into the app", or an error text to mean "stay on this screen".
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        String filename;

        public DownloadTask(Context context, String filename) {
            this.context = context;
            this.filename = filename;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // A partial wake lock keeps the CPU running if the screen turns off mid-download. Once
            // acquired, the finally block releases it on every return and exception.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wl.acquire();
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                connection.setConnectTimeout(50 * 1000);
                connection.setReadTimeout(50 * 1000);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    return null;   // no database on the server yet: the user starts with an empty one
                }
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                File sd = Environment.getDataDirectory();
                // FileOutputStream truncates any existing file at this path, so the previous
                // database is replaced rather than appended to.
                output = new FileOutputStream(sd.getAbsolutePath() + "/data/com.zalrofen.app/databases/" + DB_NAME);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // read returns -1 at end of stream. Each pass writes only the count bytes actually
                // read into the 4096-byte buffer.
                while ((count = input.read(data)) != -1) {
                    // stop when the task is cancelled
                    if (isCancelled()) {
                        break;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, such as a malformed URL or an I/O error mid-copy, becomes a
                // non-null message, which onPostExecute reports with a toast.
                return e.toString();
            } finally {
                // A close failure is swallowed so that the connection is still disconnected and
                // the wake lock still released.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
                wl.release();
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog built in the login
            // response appears before any bytes are fetched.
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // setting progress percentage
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            if (result != null) {   // the database did not arrive whole: stay here, so the login can be tried again
                Toast.makeText(context, "خطا در دریافت اطلاعات...", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only with a null result: either a 404 or a completed copy. It uses the same
            // close broadcast and finish as the registration branch.
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
            Intent intent_close = new Intent("INTENT_CLOSE").putExtra("closever", 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent_close);
            activity.finish();
        }

    }
}
