/*
 * Robolectric tests cover the app lock, which is pattern or fingerprint, set in settings and
 * checked by SplashActivity at launch, along with recovery through the security question. They
 * also check how the settings switches and SMS templates shape the texts that the reminder
 * receivers send. loggedIn stores a token and agent name before each test; lock state lives in
 * Password_pref, and the tests read and seed it directly. draw fakes finger gestures on the 3x3
 * pattern grid. chooseLock opens settings and picks a lock type. sms runs a receiver and reads the
 * SmsSender service intent it starts.
 */
package com.zalrofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.zalrofen.app.Activity.MainActivity;
import com.zalrofen.app.Activity.SetPassActivity;
import com.zalrofen.app.Activity.SettingActivity;
import com.zalrofen.app.Activity.SplashActivity;
import com.zalrofen.app.Activity.VerifyPassActivity;
import com.zalrofen.app.Broadcast.GhararAlertActivity;
import com.zalrofen.app.Broadcast.Molaghat.AlarmReceiver;
import com.zalrofen.app.Broadcast.utils.BirthReceiver;
import com.zalrofen.app.Broadcast.utils.SarresidReciever;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.DataModel.Molaghat;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.Db.MolaghatDb;
import com.zalrofen.app.Utils.SmsSender;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Application app;
    SharedPreferences shtoken, lock;

    @Before
    public void loggedIn() {
        app = RuntimeEnvironment.getApplication();
        shtoken = app.getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        lock = app.getSharedPreferences("Password_pref", Context.MODE_PRIVATE);
        // The name and family stored here make up the signature, "رضا کریمی", that the SMS tests
        // expect.
        shtoken.edit().putString("token", "t").putString("name", "رضا").putString("family", "کریمی").commit();
    }

    /** Draws the dots (row * 3 + column) with a finger. */
    static void draw(View view, int... dots) {
        // The grid is taken as a square of the shorter side, centred in the view. A zero-size view
        // would put every touch at one point, hence the check.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        assertTrue(cell > 0);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dot n is at column n % 3 and row n / 3. For dot 4 on a 300x600 view: cell is 100, x
            // is 0 + 100 * 1.5 = 150, and y is 150 + 150 = 300, the grid centre.
            float x = (view.getWidth() - 3 * cell) / 2 + cell * (dots[i] % 3 + 0.5f);
            float y = (view.getHeight() - 3 * cell) / 2 + cell * (dots[i] / 3 + 0.5f);
            // The first dot starts the gesture with DOWN and later dots continue it with MOVE. UP
            // at the last dot ends the gesture so the view can evaluate the pattern.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static String text(Object in, int id) {
        // Looks the view up in a dialog or an activity, depending on what is passed in.
        return ((TextView) (in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id))).getText().toString();
    }

    static void assertStarted(Class<?> expected, Activity from) {
        // Consumes the next started activity; it fails if none was started.
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Turns the lock switch on and picks a lock type in the dialog it opens. */
    static SettingActivity chooseLock(int type) {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clicking the switch opens the lock-type dialog, and type is the id of the row clicked
        // inside it.
        setting.findViewById(R.id.lock_switch).performClick();
        ShadowDialog.getLatestDialog().findViewById(type).performClick();
        return setting;
    }

    static ShadowFingerprintManager sensor(Context context) {
        return Shadow.extract(context.getSystemService(FingerprintManager.class));
    }

    static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void patternLockIsSetThenAskedAtLaunch() {
        SettingActivity setting = chooseLock(R.id.pattern_lyt);
        // The intent that opens SetPassActivity.
        Intent next = shadowOf(setting).getNextStartedActivity();
        // The count from Net.closeReceivers before SetPassActivity opens; it must be the same
        // after that screen is destroyed.
        int receivers = Net.closeReceivers(app);
        ActivityController<SetPassActivity> opened = Robolectric.buildActivity(SetPassActivity.class, next).setup();
        SetPassActivity set = opened.get();
        // The security question dialog appears first. Its answer is later stored as forgetpa.
        Dialog question = ShadowDialog.getLatestDialog();
        type(question, R.id.porsesh, "معلم؟");
        type(question, R.id.pasokh, "احمدی");
        question.findViewById(R.id.okforget).performClick();
        // Dots 0, 1, 2, 4, 6 are the top row, the centre and the bottom-left, which produces the
        // pass "01246" checked below.
        draw(set.findViewById(R.id.pattern_lock_view), 0, 1, 2, 4, 6);

        next = shadowOf(set).getNextStartedActivity();
        assertEquals("01246", next.getStringExtra("pass"));
        VerifyPassActivity verify = Robolectric.buildActivity(VerifyPassActivity.class, next).setup().get();
        draw(verify.findViewById(R.id.pattern_lock_view), 0, 1, 2, 4, 6);
        // Drawing the same pattern finishes VerifyPassActivity; after the looper idles,
        // SetPassActivity finishes as well.
        assertTrue(verify.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(set.isFinishing());
        opened.pause().stop().destroy();
        assertEquals(receivers, Net.closeReceivers(app));   // the closed screen no longer listens
        assertEquals(1, lock.getInt("launched", 0));
        assertEquals("pattern", lock.getString("type", null));
        assertEquals("احمدی", lock.getString("forgetpa", null));

        // With the lock saved, the splash screen stays open until the same pattern is drawn, then
        // starts MainActivity and finishes.
        SplashActivity splash = launch();
        assertFalse(splash.isFinishing());
        draw(splash.findViewById(R.id.lock), 0, 1, 2, 4, 6);
        assertStarted(MainActivity.class, splash);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void turningTheLockOffOpensTheAppDirectly() {
        // Password_pref is seeded as an already enabled pattern lock, so the switch starts
        // checked.
        lock.edit().putInt("launched", 1).putString("type", "pattern").putString("pass", "012").commit();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((Switch) setting.findViewById(R.id.lock_switch)).isChecked());
        setting.findViewById(R.id.lock_switch).performClick();
        assertEquals("غیر فعال", text(setting, R.id.lock_status));
        // Turning the lock off removes every key in Password_pref, so the splash screen goes
        // straight to MainActivity.
        assertTrue(lock.getAll().isEmpty());
        assertStarted(MainActivity.class, launch());
    }

    @Test
    public void fingerprintLockIsSetThenAskedAtLaunch() {
        // The fingerprint option needs the permission, detected hardware, an enrolled fingerprint
        // and a secure keyguard; all four are set before choosing it.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        sensor(app).setIsHardwareDetected(true);
        sensor(app).setDefaultFingerprints(1);
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(true);
        chooseLock(R.id.finger_lyt);
        assertEquals("قفل اثرانگشت فعال شد", ShadowToast.getTextOfLatestToast());
        assertEquals("finger", lock.getString("type", null));

        SplashActivity splash = launch();
        assertFalse(splash.isFinishing());
        // A failed scan shows the error text and starts nothing; only a successful scan opens
        // MainActivity.
        sensor(splash).authenticationFails();
        assertEquals("اثر انگشت شناسایی نشد", text(splash, R.id.tv_error));
        assertNull(shadowOf(splash).getNextStartedActivity());
        sensor(splash).authenticationSucceeds();
        assertStarted(MainActivity.class, splash);
    }

    @Test
    public void wrongPatternsAndAnswersAreRefused() {
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // Without hardware the fingerprint choice is refused with a toast, and nothing is written
        // to Password_pref.
        sensor(app).setIsHardwareDetected(false);
        SettingActivity setting = chooseLock(R.id.finger_lyt);
        assertEquals("دستگاه حسگر اثرانگشت ندارد", ShadowToast.getTextOfLatestToast());
        assertTrue(lock.getAll().isEmpty());
        // Backing out of the dialog without a lock must leave the switch unchecked and the status
        // inactive.
        ShadowDialog.getLatestDialog().onBackPressed();   // the dialog closed without a lock
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((Switch) setting.findViewById(R.id.lock_switch)).isChecked());
        assertEquals("غیر فعال", text(setting, R.id.lock_status));

        // The stored pass is "0124". Drawing 0, 1, 2 gives "012", so the splash screen refuses it.
        lock.edit().putInt("launched", 1).putString("type", "pattern").putString("pass", "0124")
                .putString("forgetpo", "شهر تولد؟").putString("forgetpa", "تبریز").commit();
        SplashActivity splash = launch();
        draw(splash.findViewById(R.id.lock), 0, 1, 2);
        assertEquals("الگو اشتباه است", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The forget dialog shows the stored question. A wrong answer is refused with a toast; the
        // stored answer opens MainActivity.
        splash.findViewById(R.id.forget).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        assertEquals("شهر تولد؟", text(forgot, R.id.porsesh));
        type(forgot, R.id.pasokh, "تهران");
        forgot.findViewById(R.id.okforget).performClick();
        assertEquals("پاسخ اشتباه است", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        type(forgot, R.id.pasokh, "تبریز");
        forgot.findViewById(R.id.okforget).performClick();
        assertStarted(MainActivity.class, splash);
    }

    /**
     * Opens a template dialog, types the new text into edit_sms and saves it with the change
     * button.
     */
    static void template(Runnable open, String text) {
        open.run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.edit_sms, text);
        dialog.findViewById(R.id.change).performClick();
    }

    int customer(String shakhe) {
        Data d = new Data(0, "علی", "آقا", 0, 0, 0, 0, 0, 0, "09120000001", "", 0, "", shakhe, 0, "", "", 0, 0, 0, "", 1, "", "", "", 0, 0, "", 1, 0, 0);
        // Returns the new row id, which sms passes on as Reminder_ID.
        return new DbHelper(app).insertDb(d);
    }

    int meeting(String type) {
        // The last argument is the meeting type, which decides whether the guest or the host
        // template is used.
        return new MolaghatDb(app).insertDb(new Molaghat(0, "سارا", "09120000002", 0, 0, 0, "10:30", "خانم", 0, 1, 0, type));
    }

    /** "greeting|text" the receiver hands to SmsSender. */
    String sms(android.content.BroadcastReceiver receiver, int id) {
        // The receiver is called directly with the row id. The test then reads the SmsSender
        // service intent it starts and joins the greeting and message with "|".
        receiver.onReceive(app, new Intent().putExtra("Reminder_ID", id));
        Intent sent = shadowOf(app).getNextStartedService();
        return sent.getStringExtra(SmsSender.EXTRA_NAME) + "|" + sent.getStringExtra(SmsSender.EXTRA_MSG);
    }

    @Test
    public void togglesAndTemplatesReachTheAutomaticTexts() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        template(() -> setting.sarresidsms(null), "سررسید");
        template(() -> setting.omrsarresidsms(null), "عمر");
        template(() -> setting.birthsms(null), "تولد");
        template(() -> setting.mihmolaghatsms(null), "میهمان!");
        template(() -> setting.mizmolaghatsms(null), "میزبان!");
        String sign = " ، با احترام رضا کریمی نماینده بیمه.";
        // A non-life branch uses the due-date template. Both the due-date and birthday texts get
        // the greeting and the signature built from the stored name.
        assertEquals("جناب آقای علی|سررسید" + sign, sms(new SarresidReciever(), customer("بیمه بدنه")));
        assertEquals("جناب آقای علی|تولد" + sign, sms(new BirthReceiver(), customer("بیمه بدنه")));

        // After these two switches the life-insurance text comes out with no greeting and no
        // signature. The meeting texts keep their greeting, with the signature placed after the
        // template.
        setting.findViewById(R.id.turnoffname_switch).performClick();
        setting.findViewById(R.id.turnoffname_switch2).performClick();
        assertEquals("|عمر", sms(new SarresidReciever(), customer("بیمه زندگی")));
        assertEquals("سرکار خانم سارا|میهمان! با احترام رضا کریمی نماینده بیمه .",
                sms(new AlarmReceiver(), meeting("میهمان")));
        assertEquals("سرکار خانم سارا|میزبان! با احترام رضا کریمی نماینده بیمه .",
                sms(new AlarmReceiver(), meeting("میزبان")));

        // the alert screen of the meeting rings unless muted
        Intent alert = null;
        // Drains every started activity and keeps the last one, the alert screen started for the
        // second meeting.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) alert = next;
        AtomicInteger players = new AtomicInteger();
        // Counts MediaPlayer creations. With mute stored as 0, building the alert screen must
        // create none.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.incrementAndGet());
        setting.findViewById(R.id.mute_switch).performClick();
        assertEquals(0, shtoken.getInt("mute", 1));
        Robolectric.buildActivity(GhararAlertActivity.class, alert).setup();
        assertEquals(0, players.get());
    }
}
