/*
 * Uploads a bitmap to the server as a Base64 PNG string in a form POST, together with a name.
 * volleyReq covers the screen with a progress dialog and queues a StringRequest whose getParams
 * encodes the image through uploadimgstring. Either listener shows the server's reply text or the
 * error message as a toast and then dismisses the dialog.
 */
package com.zalrofen.app.Api_server;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class upload {


    Context context;

    public upload(Context context) {
        this.context=context;
    }


    public String uploadimgstring(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is compressed into memory, and the bytes read next are the whole PNG file.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
        byte[] imgbyte = baos.toByteArray();
        // Base64.DEFAULT wraps the output into lines, so the returned string contains newline
        // characters.
        return Base64.encodeToString(imgbyte, Base64.DEFAULT);

    }
    public void volleyReq(final Bitmap bitmap, final String name)
    {
        // The two false flags make the dialog not indeterminate and not cancelable by the user, so
        // only the listeners below can close it.
        final ProgressDialog progressDialog = ProgressDialog.show(context,"در حال آپلود تصویر","لطفا کمی صبر کنید",false,false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app-server.example/api/uploadimg.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(context , error.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

            }
        }
        ) {

            // Volley calls this when it builds the request body, so the bitmap is encoded at send
            // time, not when volleyReq is called.
            @Override
            protected Map<String, String> getParams()
            {

                HashMap<String, String> hashmap = new HashMap<String, String>();
                String img = uploadimgstring(bitmap);
                hashmap.put("img", img);
                hashmap.put("name", name);
                return hashmap;
            }
        };
        // The first attempt gets 20000 ms, and with a backoff of 4 the two retries get 100000 and
        // 500000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 4f));
        Volley.newRequestQueue(context).add(stringRequest);
    }
}
