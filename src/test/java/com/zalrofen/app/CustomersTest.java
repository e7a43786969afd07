package com.zalrofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Activity.SabtActivity;
import com.zalrofen.app.BimeType.BimeList;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.ShakheBandi.BimeZendegiActivity;
import com.zalrofen.app.sherkatList.SherkatList;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the picker behind the view and picks y/m/d on its wheels. */
    private static void pickDate(Activity a, int id, int y, int m, int d) {
        a.findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheels = dialog.findViewById(android.R.id.content).getRootView();
        ((NumberPicker) wheels.findViewWithTag("year")).setValue(y);
        ((NumberPicker) wheels.findViewWithTag("month")).setValue(m);
        ((NumberPicker) wheels.findViewWithTag("day")).setValue(d);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Clicks the view that opens a list screen, picks a row there and hands its result back. */
    private static void pickFromList(Activity a, int id, Class<?> screen, int listId, int row) {
        shadowOf(a).clearNextStartedActivities();
        ((View) a.findViewById(id).getParent()).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Activity list = Robolectric.buildActivity((Class<Activity>) screen, started).setup().get();
        clickRow(list.findViewById(listId), row);
        assertTrue(list.isFinishing());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idle();
    }

    private static void clickRow(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }

    private static void select(Activity a, int id, String text) {
        Spinner spinner = a.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static String snackbar(Activity a) {
        idle();
        TextView text = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        String shown = text == null ? null : text.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        return shown;
    }

    /** A life customer filled in through the form up to (not including) Save. */
    private static SabtActivity fillLifeForm() {
        SabtActivity a = Robolectric.buildActivity(SabtActivity.class).setup().get();
        type(a, R.id.name_et, "مریم احمدی");
        ((android.widget.RadioButton) a.findViewById(R.id.genderwomen)).setChecked(true);
        pickDate(a, R.id.tvakharDate, 1370, 5, 20);
        pickDate(a, R.id.tvakharDatebimegozar, 1360, 1, 2);
        type(a, R.id.mobile_et, "09121234567");
        pickDate(a, R.id.tvSabtDate, 1402, 3, 10);
        pickFromList(a, R.id.bimeTypesh, BimeList.class, R.id.custom_listView, 0);
        pickFromList(a, R.id.bimeType, BimeZendegiActivity.class, R.id.zendegicustom_listView, 0);
        pickFromList(a, R.id.bimeSh, SherkatList.class, R.id.custom_listView, 0);
        type(a, R.id.payment_et, "1000000");
        select(a, R.id.get_paytype, "3 ماهه");
        select(a, R.id.tadil_et, "10 درصد");
        type(a, R.id.agree_et, "2");
        type(a, R.id.seporde_et, "5000000");
        type(a, R.id.serial_et, "S-77");
        a.findViewById(R.id.set_time_sabt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return a;
    }

    private static List<Data> rows() {
        return new DbHelper(RuntimeEnvironment.getApplication()).getAllData();
    }

    @Test
    public void addingALifeCustomerSavesItsRow() {
        Net.server();
        SabtActivity a = fillLifeForm();
        assertEquals("بیمه زندگی", ((TextView) a.findViewById(R.id.bimeTypesh)).getText().toString());
        assertEquals("بیمه عمر", ((TextView) a.findViewById(R.id.bimeType)).getText().toString());
        assertEquals("بیمه البرز", ((TextView) a.findViewById(R.id.bimeSh)).getText().toString());
        a.findViewById(R.id.sabt).performClick();
        assertTrue(a.isFinishing());
        Net.waitFor(() -> rows().size() == 1);
        Data d = rows().get(0);
        assertEquals("مریم احمدی", d.getName());
        assertEquals("خانم", d.getGender());
        assertEquals("09121234567", d.getMobile());
        assertEquals(1370, d.getbYear());
        assertEquals(1360, d.getbgYear());
        assertEquals(1402 * 10000 + 3 * 100 + 10, d.getsYear() * 10000 + d.getsMonth() * 100 + d.getsDay());
        assertEquals("بیمه زندگی", d.getBimeShakhe());
        assertEquals("بیمه عمر", d.getBimeType());
        assertEquals("omr", d.getBimeTypeimg());
        assertEquals("بیمه البرز", d.getBimeSh());
        assertEquals("alborz", d.getBimeShimg());
        assertEquals("3 ماهه", d.getPayType());
        assertEquals(1000000, d.getPayment());
        assertEquals(10, d.getTadil());
        assertEquals(2, d.getAgreeYear());
        assertEquals(8, d.getTedad());
        assertEquals("S-77", d.getSerial());
        assertNotNull(d.getTime());
    }

    @Test
    public void theFormRefusesMissingFieldsWithItsOwnMessages() {
        SabtActivity a = Robolectric.buildActivity(SabtActivity.class).setup().get();
        a.findViewById(R.id.sabt).performClick();
        assertEquals("نام نامعتبر است", snackbar(a));
        type(a, R.id.name_et, "علی");
        a.findViewById(R.id.sabt).performClick();
        assertEquals("جنسیت انتخاب نشده است", snackbar(a));

        a = fillLifeForm();
        select(a, R.id.tadil_et, "انتخاب کنید");
        a.findViewById(R.id.sabt).performClick();
        assertEquals("مقدار نرخ تعدیل را انتخاب کنید", snackbar(a));
        a = fillLifeForm();
        type(a, R.id.mobile_et, "12345");
        a.findViewById(R.id.sabt).performClick();
        assertEquals("شماره تلفن نامعتبر است", snackbar(a));
        assertEquals(0, rows().size());
    }
}
