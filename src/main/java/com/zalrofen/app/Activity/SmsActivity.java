/*
 * Loads every customer from DbHelper into SmsPhoneAdapter, which keeps the selection and builds
 * the ";"-joined phone and name strings that send() reads. The two switches and the signature come
 * from the "shtoken" preferences, the same keys BirthReceiver reads for its automatic texts. The
 * draft button starts DraftSmsActivity for a result, and onActivityResult copies its "draft" extra
 * into the message field. send() is the only path here to SmsSender, and it finishes the screen
 * afterwards.
 */
package com.zalrofen.app.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Adapter.SmsPhoneAdapter;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.SmsSender;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Sends one text to a typed number or to the customers picked from the list. Extras (optional):
 * String "phone" fills the number, String "msg" fills the text. A typed number wins over the list.
 */
public class SmsActivity extends AppCompatActivity {
    /**
     * Request code that lets onActivityResult tell the draft picker's result apart.
     */
    static final int REQUEST_DRAFT = 10;
    RecyclerView recyclerView;
    SmsPhoneAdapter adapter;
    CheckBox selectall;
    Switch switchmoshtariname, switchnamayandename;
    EditText input_number, input_text;
    Button btn_submit;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        statusBar();
        sharedPreferences = getSharedPreferences("shtoken", MODE_PRIVATE);
        recyclerView = findViewById(R.id.recyclerView);
        selectall = findViewById(R.id.selectall);
        switchmoshtariname = findViewById(R.id.switchmoshtariname);
        switchnamayandename = findViewById(R.id.switchnamayandename);
        input_number = findViewById(R.id.input_number);
        input_text = findViewById(R.id.input_text);
        btn_submit = findViewById(R.id.btn_submit);

        adapter = new SmsPhoneAdapter(new DbHelper(this).getAllData(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        String phone = getIntent().getStringExtra("phone");
        String msg = getIntent().getStringExtra("msg");
        if (phone != null)
            input_number.setText(phone);
        if (msg != null)
            input_text.setText(msg.trim());
        // A missing key reads as 1, so both switches start on.
        switchmoshtariname.setChecked(sharedPreferences.getInt("turnoffname", 1) == 1);
        switchnamayandename.setChecked(sharedPreferences.getInt("turnoffnamayande", 1) == 1);

        selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    adapter.setSelectItems();
                else
                    adapter.setunSelectItems();
                // rows take their colour when their holder is created, so the holders are rebuilt
                recyclerView.setAdapter(adapter);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * Validates and hands the text to SmsSender once: to the typed number (no greeting), or to the
     * selected customers (";"-joined, greeted by name when switchmoshtariname is on).
     */
    private void send() {
        String msg = input_text.getText().toString().trim();
        String number = input_number.getText().toString().trim();
        // The text is checked before the recipients, so an empty message is reported even when
        // there is no recipient.
        if (msg.isEmpty()) {
            Toast.makeText(this, "متن پیام را وارد کنید", Toast.LENGTH_SHORT).show();
            return;
        }
        String phones, names;
        // A non-empty typed number gets the text alone, with an empty names string so no greeting
        // is added, even if customers are also ticked.
        if (!number.isEmpty()) {
            phones = number;
            names = "";
        } else {
            phones = adapter.getSelectedPhoneItems();
            // The switch state is passed to the adapter, which builds the names string that
            // SmsSender pairs with the phones.
            names = adapter.getSelectedNameItems(switchmoshtariname.isChecked());
        }
        // Empty when no number was typed and no customer is selected.
        if (phones.isEmpty()) {
            Toast.makeText(this, "شماره را وارد کنید یا مشتری انتخاب کنید", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without SEND_SMS, the permission dialog is shown and send stops. Nothing here resumes
        // the send after the grant, so the user has to press send again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 1);
            return;
        }
        // The signature is appended only after all checks pass, so msg gains it once per actual
        // send. Name and family are joined and trimmed, so a missing family leaves no trailing
        // space.
        if (switchnamayandename.isChecked()) {
            String namayande = (sharedPreferences.getString("name", "") + " " + sharedPreferences.getString("family", "")).trim();
            msg += " ، با احترام " + namayande + " نماینده بیمه.";
        }
        SmsSender.startSmsSender(this, phones, msg, names);
        // Shown as soon as the hand-off to SmsSender returns, not on delivery.
        Toast.makeText(this, "پیام ارسال شد", Toast.LENGTH_SHORT).show();
        finish();
    }

    public void opendraft(View view) {
        startActivityForResult(new Intent(this, DraftSmsActivity.class), REQUEST_DRAFT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled draft pick, or one without data, leaves the typed text unchanged.
        if (requestCode == REQUEST_DRAFT && resultCode == RESULT_OK && data != null)
            input_text.setText(data.getStringExtra("draft"));
    }

    public void closefinish(View view) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void statusBar() {
        // Runs on API 22 and up. The translucent flag is added and then cleared, which leaves a
        // solid bar drawn by the window in white. The light-status-bar flag asks for dark icons.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);
        }
    }
}
