/*
 * Collects registration details and sends them to Api_Register. The user types name, family, code
 * and moaref, and picks a sherkat from sherkatListReg through regSherkatBime. onActivityResult
 * then writes the choice and its image into the form. reg_btn validates the form and checks
 * connectivity before passing the values, plus the "phone" extra from the launching Intent, to
 * Getregister.
 */
package com.zalrofen.app.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalrofen.app.Api_server.Api_Register;
import com.zalrofen.app.Lib.G;
import com.zalrofen.app.R;
import com.zalrofen.app.Utils.NetworkCheck;
import com.zalrofen.app.sherkatList.sherkatListReg;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class RegActivity extends AppCompatActivity {
    EditText getName, getFamily, getCode,getMoaref;
    TextInputLayout name_lyt,family_lyt,code_lyt,moaref_lyt;
    /**
     * The launching Intent's extras; reg_btn reads "phone" from them, so the Intent must carry
     * that key.
     */
    Bundle extra;
    TextView bimeSh;
    ImageView imageBimeSh;
    String imgName;
    View reg_lyt;
    ProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        getName = findViewById(R.id.get_name_reg);
        getFamily = findViewById(R.id.get_family_reg);
        getCode = findViewById(R.id.get_code_reg);
        getMoaref = findViewById(R.id.get_moaref_reg);
        name_lyt = findViewById(R.id.name_lyt);
        family_lyt = findViewById(R.id.family_lyt);
        code_lyt = findViewById(R.id.code_lyt);
        moaref_lyt = findViewById(R.id.moref_lyt);
        imageBimeSh = findViewById(R.id.imageBimeSh);
        bimeSh = findViewById(R.id.bimeShreg);
        reg_lyt = findViewById(R.id.reg_lyt);

        progressWheel = findViewById(R.id.progress);
        extra = getIntent().getExtras();
    }

    public void reg_btn(View view) {
        String name = getName.getText().toString().trim();
        String family = getFamily.getText().toString().trim();
        String code = getCode.getText().toString().trim();
        // The chosen sherkat is read back from the label that onActivityResult fills, not kept in
        // a separate field.
        String sherkat = bimeSh.getText().toString().trim();
        String moaref = getMoaref.getText().toString().trim();

        // Only name, family and sherkat are checked; code and moaref are sent as typed, empty or
        // not.
        if (submitForm()) {
            if (NetworkCheck.isConnect(G.context)) {
                new Api_Register(this, RegActivity.this, progressWheel).Getregister(name, family, code, sherkat, extra.getString("phone"), moaref);
            }
            else {
                Snackbar snackbar = Snackbar.make(reg_lyt, "لطفا اتصال اینترنت خود را برقرار کنید", Snackbar.LENGTH_SHORT);
                // The red background marks the snackbar as a failure message.
                snackbar.getView().setBackgroundColor(Color.parseColor("#e74c3c"));
                snackbar.show();
            }
        }
    }

    public void regSherkatBime(View view) {
        Intent i = new Intent(this,sherkatListReg.class);
        // The request code 300 is what onActivityResult matches to recognise this picker's reply.
        startActivityForResult(i,300);
    }
  @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled picker gives a result other than RESULT_OK, leaving the earlier choice and
        // image in place.
        if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            bimeSh.setText(data.getStringExtra("name"));
            imgName = data.getStringExtra("img");
            // The "img" extra is a drawable name resolved at runtime; getIdentifier returns 0 when
            // no drawable has that name.
            int id = getResources().getIdentifier(imgName, "drawable", getPackageName());
            imageBimeSh.setImageResource(id);
          }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean validateName() {
        if (getName.getText().toString().trim().isEmpty()) {
            name_lyt.setError("نام نامعتبر است");
            return false;
        } else {
            // Turning error mode off clears a message left by an earlier failed attempt.
            name_lyt.setErrorEnabled(false);
        }
        return true;
    }
    private boolean validateFamily() {
        if (getFamily.getText().toString().trim().isEmpty()) {
            family_lyt.setError("نام خانوادگی نامعتبر است");
            return false;
        } else {
            family_lyt.setErrorEnabled(false);
        }
        return true;
    }
    private boolean validateSherkat() {
        String sherkat = bimeSh.getText().toString().trim();
        // Besides empty text, one fixed label string also counts as no company picked.
        if (sherkat.isEmpty() || sherkat.equals("شرکت بیمه ای")) {
            Toast.makeText(this, "لطفا شرکت خود را انتخاب کنید", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    private boolean submitForm() {
        // The && chain stops at the first failure, so with both name and family empty only the
        // name error appears until the name is filled.
        return validateName() && validateFamily()  && validateSherkat();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

}
