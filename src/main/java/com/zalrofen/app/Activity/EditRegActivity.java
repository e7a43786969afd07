/*
 * Lets the user edit their name, family, code and insurance company, sends them to the server and,
 * on success, stores them locally. The token read from the "shtoken" preferences at start goes
 * along with every update request. The company is picked in sherkatListReg, started for a result
 * with request code 300; onActivityResult writes the returned name into bimeSh and shows a
 * drawable found by the returned image name. The update button sends all values as query
 * parameters in a Volley POST and shows the progress wheel until the response or error listener
 * hides it.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalrofen.app.R;
import com.zalrofen.app.sherkatList.sherkatListReg;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class EditRegActivity extends AppCompatActivity {

    EditText newname, newfamily,newcode;
    View regSherkatBime;
    TextView bimeSh;
    Button buttonupdate;
    ImageView imageBimeSh;
    SharedPreferences sharedPreferences;
    /**
     * shtoken is null when the preferences hold no "token"; imgName holds the drawable name
     * returned by the company picker.
     */
    String shtoken,imgName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_reg);
        statusbar();
        sharedPreferences=getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        newname=findViewById(R.id.newname);
        newfamily=findViewById(R.id.newfamily);
        newcode=findViewById(R.id.newcode);
        bimeSh=findViewById(R.id.bimeShregdialog);
        buttonupdate=findViewById(R.id.buttonupdate);
        regSherkatBime=findViewById(R.id.editText4);
        imageBimeSh=findViewById(R.id.imageBimeSh);
        // A local variable, but the Volley listeners below capture it to hide the wheel when the
        // request ends.
        ProgressWheel progressBar=findViewById(R.id.progressBar);
        shtoken=sharedPreferences.getString("token",null);
        regSherkatBime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(EditRegActivity.this,sherkatListReg.class);
                // The request code 300 must match the check in onActivityResult, or the picked
                // company is ignored.
                startActivityForResult(intent,300);
            }
        });
        buttonupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name=newname.getText().toString().trim();
                final String family=newfamily.getText().toString().trim();
                final String code=newcode.getText().toString().trim();
                // The company text is not validated, so whatever bimeSh shows, empty or not, is
                // sent and stored.
                final String sherkat=bimeSh.getText().toString().trim();
                // If any of the three required fields is empty the click does nothing: no request
                // and no message.
                if(!name.isEmpty()&&!family.isEmpty()&&!code.isEmpty()){
                    // query values are percent-encoded so user input cannot add or break parameters
                    String url="https://app-server.example/bime/updatereg.php?" +
                            "token="+Uri.encode(shtoken)+"&" +
                            "name="+Uri.encode(name)+"&" +
                            "family="+Uri.encode(family)+"&" +
                            "code="+Uri.encode(code)+"&" +
                            "sherkat="+Uri.encode(sherkat);
                    progressBar.setVisibility(View.VISIBLE);
                    // The JSON body is null; all data travels in the query string, and the reply
                    // must be a JSON object carrying "status".
                    JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("Prof","onResponce"+response);
                                // A reply without "status" throws JSONException and falls into the
                                // catch, which shows the same error toast.
                                String status=response.getString("status");
                                if(status.equals("ok")){
                                    // Same "shtoken" file read in onCreate, so the saved values
                                    // sit beside the token; apply writes them in the background.
                                    SharedPreferences.Editor editor=getSharedPreferences("shtoken",MODE_PRIVATE).edit();
                                    editor.putString("name",name);
                                    editor.putString("family",family);
                                    editor.putString("code",code);
                                    editor.putString("sherkat",sherkat);
                                    editor.apply();
                                    progressBar.setVisibility(View.GONE);
                                    // The toast uses the activity context and still appears after
                                    // finish.
                                    finish();
                                    Toast.makeText(EditRegActivity.this, "اطلاعات شما به روزرسانی شد", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(EditRegActivity.this, "خطایی رخ داد", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                Toast.makeText(EditRegActivity.this, "خطایی رخ داد", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                                Log.e("Prof","onResponce"+e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(EditRegActivity.this, "خطایی رخ داد", Toast.LENGTH_SHORT).show();

                            progressBar.setVisibility(View.GONE);
                        }
                    });
                    // Volley's retry policy grows the timeout by itself times the multiplier, so
                    // the three attempts wait 5000, 25000 and 125000 ms.
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 4));
                    // A new request queue is created on each click.
                    Volley.newRequestQueue(EditRegActivity.this).add(jsonObjectRequest);
                }
            }
        });
    }
    private void statusbar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The layout flags let content draw under the status bar, which is then painted white.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==300){
            if(resultCode==RESULT_OK){
                // With RESULT_OK the picker is expected to return both the "name" and "img"
                // extras.
                bimeSh.setText(data.getStringExtra("name"));
                imgName = data.getStringExtra("img");
                // getIdentifier returns 0 when no drawable of that name exists in this package.
                int id= getResources().getIdentifier(imgName,"drawable",getPackageName());
                imageBimeSh.setImageResource(id);
            }
        }
        // The parent call comes after the local handling, so other result handlers still receive
        // the result.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
