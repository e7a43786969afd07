/*
 * Shows a fixed, hard-coded list of ready-made message texts and returns the one the user taps to
 * whichever activity started this screen for a result. onCreate first fills the draft list, then
 * binds it to the ListView through an ArrayAdapter. A tap puts the chosen text into a result
 * Intent under the "draft" extra and closes the screen.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class DraftSmsActivity extends AppCompatActivity {
    ListView draftlist;
    /**
     * Filled once by prepareData; the adapter built in RefreshDisplay displays this same list
     * object.
     */
    List<String> draft;
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_sms);
        statusBar();
        draftlist=findViewById(R.id.draftlist);
        // RefreshDisplay hands draft to the adapter, so the list must be filled before it runs.
        prepareData();
        RefreshDisplay();
        draftlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter returns the string at the tapped index, so position 0 gives the
                // first text added in prepareData.
                String text = draftlist.getItemAtPosition(position).toString();
                // The Intent only carries the result back; setResult delivers it to the caller's
                // onActivityResult and nothing here starts SmsActivity.
                Intent intent=new Intent(DraftSmsActivity.this,SmsActivity.class);
                intent.putExtra("draft",text);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
    private void prepareData() {
        draft=new ArrayList<>();
        draft.add("با توجه به فرارسیدن سررسید قسط حق بیمه شما،دعوت میکنیم جهت پرداخت اقدام نمایید. با تشکر ");
        draft.add("یادآور میشوم سررسید قسط حق بیمه شما امروز می باشد لطفا جهت پرداخت اقدام نمایید . با تشکر ");
        draft.add("سال روز تولدتان را صمیمانه تبریک میگوییم ");
        draft.add("با آرزوی بهترین ها در سال روز تولدتان ");
        draft.add("امروز سالروز گزینش زمین اختیار و انتخاب و نفی بهشت بی دردی از جانب شماست ، این انتخاب بر شما فرخنده باد ");
        draft.add("تولد شما بی شک بهانه ای شد برای تشکر از زحمات فراوانتان ، تولدتان را تبریک میگویم و برایتان آرزوی موفقیت می کنم ");
        draft.add("عید نوروز بر شما و خانواده محترمتان مبارک باد ");
        draft.add("ولادت با سعادت مولای عاشقان،امیرالمومنین علی علیه السلام مبارک باد ");
        draft.add("به امید روزی که متن تمام پیام ها مهدی آمد باشد ولادت امام زمان مبارک ");
        draft.add("عید رمضان آمد و ماه رمضان رفت صد شکر که این آمد و صد حیف که آن رفت ");
    }
    private void RefreshDisplay() {
        // simple_list_item_1 shows each string in a single text row.
        adapter=new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,draft);
        draftlist.setAdapter(adapter);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    private void statusBar(){
        // The comparison is strictly greater, so status-bar styling runs only above API 21.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light-status-bar flag needs API 23, hence the nested check.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // A status bar colour takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which
            // is added above.
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
