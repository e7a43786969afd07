/*
 * Builds and shows an installment schedule from intent extras: contract years, a yearly increase
 * percent, a base payment, the number of months between payments and a start date. Each row gets a
 * date and an amount, with the amount rising by the percent at the first installment of every new
 * contract year. The finished list goes to AghsatAdapter in a vertical RecyclerView.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Adapter.AghsatAdapter;
import com.zalrofen.app.DataModel.Aghsat;
import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class AghsatActivity extends AppCompatActivity {
    RecyclerView aghsatRec;
    int payment, tadil, payType, agreeYear, sabtYear, sabtMonth, sabtDay;
    Bundle extra;
    AghsatAdapter adapter;
    ArrayList<Aghsat> list = new ArrayList<>();
    String bimeshakhe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aghsat);
        statusBar();
        aghsatRec = findViewById(R.id.aghsatRec);
        extra = getIntent().getExtras();
        if (extra != null) {
            agreeYear = extra.getInt("agreeYear");
            tadil = extra.getInt("tadil");
            payment = extra.getInt("payment");
            payType = extra.getInt("payType");
            sabtYear = extra.getInt("sabtYear");
            sabtMonth = extra.getInt("sabtMonth");
            sabtDay = extra.getInt("sabtDay");
            bimeshakhe = extra.getString("bimeshakhe");
        }

        // sharg starts as payment and is multiplied by payType when bimeshakhe equals the label
        // below. bimeshakhe comes only from the extras, so they must be supplied.
        int sharg = payment;
        if (bimeshakhe.equals("بیمه زندگی")) {
            sharg = payment * payType;
        }
        int tadilP = 1;
        int aghsatPm = sharg;
        // Number of installments: with agreeYear 2 and payType 3, end is 8 and al is 4
        // installments per year. payType must be non-zero because it is used as a divisor here.
        int end = (agreeYear * 12) / payType;
        double al = (double) 12 / payType;
        // Growth factor: tadil 10 gives 1.1. When i / al first reaches 1 (i = 4 in the example
        // above), an amount of 1000 becomes 1100, and each raise is truncated to an int.
        float defltAgh = ((float) tadil / 100) + 1;
        for (float i = 0; i < end; i++) {
            double div = i / al;
            if (div >= tadilP) {
                aghsatPm = (int) (aghsatPm * defltAgh);
                tadilP++;
            }

            // The month is carried into the next year once per installment, which keeps it within
            // 1 to 12 as long as payType is at most 12.
            if (sabtMonth > 12) {
                sabtMonth = sabtMonth - 12;
                sabtYear++;
            }

            int sabtDayDef=sabtDay;
            // Day 31 is clamped to 30 for months 7 to 11 and to 29 for month 12, only in the
            // displayed date; the original sabtDay stays in use for later months.
            if (sabtMonth > 6 && sabtMonth < 12 && sabtDay == 31) {
                sabtDayDef = 30;
            } else if (sabtMonth > 11 && sabtDay == 31) {
                sabtDayDef = 29;
            }

            Aghsat aghsat = new Aghsat();
            aghsat.setDate("" + sabtYear + "/" + sabtMonth + "/" + sabtDayDef);
            aghsat.setPay(aghsatPm);
            list.add(aghsat);
            sabtMonth = sabtMonth + payType;
        }
        adapter = new AghsatAdapter(list, payType, this);
        aghsatRec.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        aghsatRec.setAdapter(adapter);

    }

    public void closefinish(View view) {
        this.finish();
    }

    /**
     * On versions above Lollipop, makes the status bar opaque white with the light-status-bar
     * flag; the translucent flag is added and then cleared again.
     */
    private void statusBar() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
