/*
 * Robolectric tests that drive the account screens end to end against the StubServer from Net. The
 * flows are: requesting a code on SendVerifySmsActivity, logging in on VerifyActivity (which
 * restores the user's backed-up database and profile prefs), registering an unknown number on
 * RegActivity with an insurer picked from sherkatListReg, and editing the profile on
 * EditRegActivity. The helpers type text character by character, read the next started screen and
 * feed the insurer pick back as a request-300 result. State is shared through the "shtoken"
 * preferences and the server's pendingCodes, backups and users. After each test the cleartext
 * check runs and any VerifyActivity countdown is stopped.
 */
package com.zalrofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import com.zalrofen.app.Activity.EditRegActivity;
import com.zalrofen.app.Activity.MainActivity;
import com.zalrofen.app.Activity.RegActivity;
import com.zalrofen.app.Activity.SendVerifySmsActivity;
import com.zalrofen.app.Activity.VerifyActivity;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.sherkatList.sherkatListReg;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Request a code, log in, register and edit the profile, each from its screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceDataDirectory.class)
public class AccountTest {
    private final StubServer server = Net.server();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * askCode keeps both screens here: teardown needs verify, and the login test waits on send
     * finishing.
     */
    private SendVerifySmsActivity send;
    private VerifyActivity verify;

    @After
    public void stopCountdown() {
        // Runs Net's cleartext check first, then stops the countdown of any VerifyActivity that
        // askCode opened.
        Net.assertNoCleartext();
        if (verify != null) {
            Net.stopCountdown(verify);
        }
    }

    /** Types text into a field one character at a time, as a person would. */
    private static void type(TextView field, String text) {
        for (char c : text.toCharArray()) {
            // Appending one character at a time makes any text listener on the field see every
            // intermediate length, which a single setText would skip.
            field.append(String.valueOf(c));
        }
    }

    /** The next screen the activity started (the permission request VerifyActivity makes is not one), or null. */
    private static Intent nextScreen(Activity activity) {
        Intent next;
        // Each call consumes one queued start, so intents without a component are drained until a
        // real screen, or null, is reached. A second call therefore never returns the same screen
        // again.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static Intent started(Activity activity, Class<?> expected) {
        Intent[] next = new Intent[1];
        // The start may follow a network reply, so this polls through Net.waitFor. The one-element
        // array lets the lambda hand the intent out.
        Net.waitFor(() -> (next[0] = nextScreen(activity)) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The login screen for a phone, reached by asking for a code on SendVerifySmsActivity. */
    private VerifyActivity askCode(String phone) {
        // Assigns the field rather than a local so other tests can later wait for this screen to
        // close.
        send = Robolectric.buildActivity(SendVerifySmsActivity.class).setup().get();
        ((EditText) send.findViewById(R.id.editText3)).setText(phone);
        send.findViewById(R.id.btnSend).performClick();
        Intent next = started(send, VerifyActivity.class);
        assertEquals(phone, next.getStringExtra("phone"));
        verify = Robolectric.buildActivity(VerifyActivity.class, next).setup().get();
        return verify;
    }

    /** Opens the insurer list from the given view and picks the insurer at a row (request 300). */
    private static void pickCompany(Activity screen, View opener, int row) {
        opener.performClick();
        // The insurer list is started for a result, so it appears both in the started queue and in
        // the for-result record. The first is checked here, the second read next for its request
        // code.
        assertEquals(sherkatListReg.class.getName(), nextScreen(screen).getComponent().getClassName());
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(300, asked.requestCode);
        sherkatListReg list = Robolectric.buildActivity(sherkatListReg.class, asked.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.custom_listView);
        // The list has no window in the test, so it is measured and laid out at 480x4000. Without
        // this no view holders exist and findViewHolderForAdapterPosition returns null. The height
        // must reach the row asked for, as far as row 17.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertTrue(list.isFinishing());
        // The list's result is handed back to the opener by hand, with the same intent and request
        // code the opener asked with.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** The button showing the given label (RegActivity's button is bound by android:onClick, without an id). */
    private static Button button(View view, String label) {
        // Button text is a CharSequence, so contentEquals compares by characters whatever its
        // type.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // Depth-first search in child order; the first button carrying the label wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The preferences file where the screens keep the token and profile fields.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("shtoken", Context.MODE_PRIVATE);
    }

    private void fillRegistration(RegActivity reg, String name, String family) {
        ((EditText) reg.findViewById(R.id.get_name_reg)).setText(name);
        ((EditText) reg.findViewById(R.id.get_family_reg)).setText(family);
        ((EditText) reg.findViewById(R.id.get_code_reg)).setText("7788");
        ((EditText) reg.findViewById(R.id.get_moaref_reg)).setText("09353000002");
    }

    @Test
    public void aValidNumberGetsACodeAndAnInvalidOneIsRefused() {
        // The count before opening the screen is kept so the later equality shows the screen
        // unregistered every receiver it added.
        int receivers = Net.closeReceivers(context);
        ActivityController<SendVerifySmsActivity> opened = Robolectric.buildActivity(SendVerifySmsActivity.class).setup();
        SendVerifySmsActivity screen = opened.get();
        ((EditText) screen.findViewById(R.id.editText3)).setText("0912123456");
        screen.findViewById(R.id.btnSend).performClick();
        assertEquals("شماره موبایل نامعتبر هست", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(screen));
        opened.pause().stop().destroy();   // the user leaves the screen: it no longer listens for INTENT_CLOSE
        assertEquals(receivers, Net.closeReceivers(context));

        askCode("09353000001");
        // A pending code for the number shows the request reached the server.
        assertTrue(server.pendingCodes.containsKey("09353000001"));
    }

    @Test
    public void theCodeLogsInAndRestoresTheUsersDatabase() throws Exception {
        String phone = "09353000002";
        // The user exists on the server before login, so the code leads to MainActivity rather
        // than registration.
        StubServer.User user = server.register(phone, "سارا", "احمدی", "4455", "بیمه ایران", "");
        Data customer = new Data();
        customer.setName("مشتری پشتیبان");
        new DbHelper(context).insertDb(customer);
        // The file is read after the insert and then deleted locally, so the restored row can only
        // have come from the server backup.
        server.backups.put(user.token, Files.readAllBytes(context.getDatabasePath("dataDb").toPath()));
        context.deleteDatabase("dataDb");

        VerifyActivity verify = askCode(phone);
        // Types the exact code the server generated for this number.
        type(verify.findViewById(R.id.code_et), server.pendingCodes.get(phone));
        started(verify, MainActivity.class);
        assertTrue(verify.isFinishing());
        Net.waitFor(send::isFinishing);   // closed by the INTENT_CLOSE broadcast
        assertEquals(user.token, prefs().getString("token", null));
        assertEquals("سارا", prefs().getString("name", null));
        assertEquals("احمدی", prefs().getString("family", null));
        assertEquals("4455", prefs().getString("code", null));
        assertEquals("بیمه ایران", prefs().getString("sherkat", null));
        assertEquals(phone, prefs().getString("phone", null));
        List<Data> restored = new DbHelper(context).getAllData();
        assertEquals(1, restored.size());
        assertEquals("مشتری پشتیبان", restored.get(0).getName());
    }

    @Test
    public void aWrongCodeIsRefusedAndTheCodeCanBeSentAgainAfterTheCountdown() throws Exception {
        String phone = "09353000003";
        VerifyActivity verify = askCode(phone);
        String sent = server.pendingCodes.get(phone);
        EditText code = verify.findViewById(R.id.code_et);
        // Chooses a code that is certain to differ from the one sent.
        type(code, sent.equals("11111") ? "22222" : "11111");
        Net.waitFor(() -> "کد وارد شده اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        assertNull(nextScreen(verify));

        TextView timer = verify.findViewById(R.id.timertv);
        assertFalse(timer.isClickable());
        // Reflection cuts the remaining countdown to two seconds, so the resend state arrives
        // without waiting a full minute.
        Field left = VerifyActivity.class.getDeclaredField("timercount");
        left.setAccessible(true);
        left.setLong(verify, 2000);   // the countdown's last two seconds
        Net.waitFor(timer::isClickable);
        assertEquals("ارسال مجدد", timer.getText().toString());

        // The old code is removed so that its reappearance proves the tap sent a new request.
        server.pendingCodes.remove(phone);
        timer.performClick();
        Net.waitFor(() -> server.pendingCodes.containsKey(phone) && !timer.isClickable());
        assertEquals(context.getColor(R.color.gray), timer.getCurrentTextColor());
        // After a resend the timer goes grey, is not clickable, and restarts from 00 : 59.
        assertEquals("00 : 59", timer.getText().toString());
    }

    @Test
    public void anUnknownNumberRegistersWithItsCompanyAndReferrer() {
        String phone = "09353000004";
        VerifyActivity verify = askCode(phone);
        type(verify.findViewById(R.id.code_et), server.pendingCodes.get(phone));
        // A number the server doesn't know goes to registration, carrying the phone along.
        Intent toReg = started(verify, RegActivity.class);
        assertEquals(phone, toReg.getStringExtra("phone"));
        assertTrue(verify.isFinishing());

        RegActivity reg = Robolectric.buildActivity(RegActivity.class, toReg).setup().get();
        fillRegistration(reg, "رضا", "کریمی");
        TextView company = reg.findViewById(R.id.bimeShreg);
        // The company TextView sits inside a clickable parent, and that parent is what opens the
        // list.
        pickCompany(reg, (View) company.getParent(), 3);
        assertEquals("بیمه آسیا", company.getText().toString());
        // RegActivity's button has no id, so it is found by its label under reg_lyt.
        button(reg.findViewById(R.id.reg_lyt), "ثبت نام").performClick();
        started(reg, MainActivity.class);
        assertTrue(reg.isFinishing());

        StubServer.User user = server.user(phone);
        assertEquals("کریمی", user.family);
        assertEquals("7788", user.namayandecode);
        assertEquals("بیمه آسیا", user.sherkatbime);
        assertEquals("09353000002", user.moaref);
        assertEquals(user.token, prefs().getString("token", null));
        assertEquals("رضا", prefs().getString("name", null));
        assertEquals("بیمه آسیا", prefs().getString("sherkat", null));
        assertEquals(phone, prefs().getString("phone", null));
    }

    @Test
    public void registrationNeedsNameAndCompanyAndStaysWhenTheServerRefuses() {
        String phone = "09353000005";   // never verified with a code
        RegActivity reg = Robolectric.buildActivity(RegActivity.class,
                new Intent(context, RegActivity.class).putExtra("phone", phone)).setup().get();
        Button register = button(reg.findViewById(R.id.reg_lyt), "ثبت نام");
        register.performClick();
        assertEquals("نام نامعتبر است", ((TextInputLayout) reg.findViewById(R.id.name_lyt)).getError().toString());
        fillRegistration(reg, "مینا", "رستمی");
        register.performClick();
        assertEquals("لطفا شرکت خود را انتخاب کنید", ShadowToast.getTextOfLatestToast());

        pickCompany(reg, (View) reg.findViewById(R.id.bimeShreg).getParent(), 1);
        register.performClick();
        Net.waitFor(() -> "شماره تلفن تایید نشده است".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        assertNull(nextScreen(reg));
        assertNull(prefs().getString("token", null));
        assertNull(server.user(phone));
    }

    @Test
    public void theProfileEditReachesTheServerAndThePrefs() {
        StubServer.User user = server.register("09353000006", "نادر", "صالحی", "100", "بیمه دی", "");
        // commit() writes synchronously, so the activity built on the next line already reads the
        // bad token.
        prefs().edit().putString("token", "not-a-token").commit();
        EditRegActivity stale = Robolectric.buildActivity(EditRegActivity.class).setup().get();
        type(stale.findViewById(R.id.newname), "نادر");
        type(stale.findViewById(R.id.newfamily), "صالحی");
        type(stale.findViewById(R.id.newcode), "100");
        stale.findViewById(R.id.buttonupdate).performClick();
        // With the bad token the update fails with an error toast and the screen stays open.
        Net.waitFor(() -> "خطایی رخ داد".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());

        prefs().edit().putString("token", user.token).commit();
        EditRegActivity edit = Robolectric.buildActivity(EditRegActivity.class).setup().get();
        type(edit.findViewById(R.id.newname), "نادره");
        type(edit.findViewById(R.id.newfamily), "صالح");
        type(edit.findViewById(R.id.newcode), "2020");
        // On this screen the insurer list is opened from editText4; row 17 is picked.
        pickCompany(edit, edit.findViewById(R.id.editText4), 17);
        assertEquals("بیمه پارسیان", ((TextView) edit.findViewById(R.id.bimeShregdialog)).getText().toString());
        edit.findViewById(R.id.buttonupdate).performClick();
        // The screen closes only after the update succeeds, so the checks below run on the stored
        // result.
        Net.waitFor(edit::isFinishing);
        assertEquals("اطلاعات شما به روزرسانی شد", ShadowToast.getTextOfLatestToast());
        assertEquals("نادره", prefs().getString("name", null));
        assertEquals("صالح", prefs().getString("family", null));
        assertEquals("2020", prefs().getString("code", null));
        assertEquals("بیمه پارسیان", prefs().getString("sherkat", null));
        assertEquals("نادره", user.name);
        assertEquals("2020", user.namayandecode);
        assertEquals("بیمه پارسیان", user.sherkatbime);
    }
}
