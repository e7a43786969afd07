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

import com.andrognito.patternlockview.PatternLockView;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;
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
        shtoken.edit().putString("token", "t").putString("name", "رضا").putString("family", "کریمی").commit();
    }

    /** Draws the dots (id = row * 3 + column) with a finger on the pattern view. */
    static void draw(View view, int... dots) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        assertTrue(cell > 0);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = (view.getWidth() - 3 * cell) / 2 + cell * (dots[i] % 3 + 0.5f);
            float y = (view.getHeight() - 3 * cell) / 2 + cell * (dots[i] / 3 + 0.5f);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    static void assertStarted(Class<?> expected, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    /** Turns the lock switch on and picks a lock type in the dialog it opens. */
    static SettingActivity chooseLock(int type) {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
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
        Intent next = shadowOf(setting).getNextStartedActivity();
        SetPassActivity set = Robolectric.buildActivity(SetPassActivity.class, next).setup().get();
        Dialog question = ShadowDialog.getLatestDialog();
        ((EditText) question.findViewById(R.id.porsesh)).setText("نام اولین معلم؟");
        ((EditText) question.findViewById(R.id.pasokh)).setText("احمدی");
        question.findViewById(R.id.okforget).performClick();
        draw(set.findViewById(R.id.pattern_lock_view), 0, 1, 2, 4, 6);

        next = shadowOf(set).getNextStartedActivity();
        assertEquals("01246", next.getStringExtra("pass"));
        VerifyPassActivity verify = Robolectric.buildActivity(VerifyPassActivity.class, next).setup().get();
        draw(verify.findViewById(R.id.pattern_lock_view), 0, 1, 2, 4, 6);
        assertTrue(verify.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(set.isFinishing());
        assertEquals(1, lock.getInt("launched", 0));
        assertEquals("pattern", lock.getString("type", null));
        assertEquals("احمدی", lock.getString("forgetpa", null));

        SplashActivity splash = launch();
        assertFalse(splash.isFinishing());
        draw(splash.findViewById(R.id.lock), 0, 1, 2, 4, 6);
        assertStarted(MainActivity.class, splash);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void turningTheLockOffOpensTheAppDirectly() {
        lock.edit().putInt("launched", 1).putString("type", "pattern").putString("pass", "012").commit();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch lockSwitch = setting.findViewById(R.id.lock_switch);
        assertTrue(lockSwitch.isChecked());
        lockSwitch.performClick();
        assertEquals("غیر فعال", ((TextView) setting.findViewById(R.id.lock_status)).getText().toString());
        assertTrue(lock.getAll().isEmpty());
        SplashActivity splash = launch();
        assertStarted(MainActivity.class, splash);
    }

    @Test
    public void fingerprintLockIsSetThenAskedAtLaunch() {
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        sensor(app).setIsHardwareDetected(true);
        sensor(app).setDefaultFingerprints(1);
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(true);
        chooseLock(R.id.finger_lyt);
        assertEquals("قفل اثرانگشت فعال شد", ShadowToast.getTextOfLatestToast());
        assertEquals("finger", lock.getString("type", null));

        SplashActivity splash = launch();
        assertFalse(splash.isFinishing());
        sensor(splash).authenticationFails();
        assertEquals("اثر انگشت شناسایی نشد", ((TextView) splash.findViewById(R.id.tv_error)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        sensor(splash).authenticationSucceeds();
        assertStarted(MainActivity.class, splash);
    }

    @Test
    public void wrongPatternsAndAnswersAreRefused() {
        // confirming a different pattern saves nothing
        VerifyPassActivity verify = Robolectric.buildActivity(VerifyPassActivity.class,
                new Intent(app, VerifyPassActivity.class).putExtra("pass", "0124")).setup().get();
        draw(verify.findViewById(R.id.pattern_lock_view), 0, 3, 6);
        assertEquals("پترن مطابقت ندارد", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        assertTrue(lock.getAll().isEmpty());

        // a fingerprint lock needs a sensor
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        sensor(app).setIsHardwareDetected(false);
        chooseLock(R.id.finger_lyt);
        assertEquals("دستگاه حسگر اثرانگشت ندارد", ShadowToast.getTextOfLatestToast());
        assertTrue(lock.getAll().isEmpty());

        lock.edit().putInt("launched", 1).putString("type", "pattern").putString("pass", "0124")
                .putString("forgetpo", "شهر تولد؟").putString("forgetpa", "تبریز").commit();
        SplashActivity splash = launch();
        draw(splash.findViewById(R.id.lock), 0, 1, 2);
        assertEquals("الگو اشتباه است", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.forget).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        assertEquals("شهر تولد؟", ((TextView) forgot.findViewById(R.id.porsesh)).getText().toString());
        ((EditText) forgot.findViewById(R.id.pasokh)).setText("تهران");
        forgot.findViewById(R.id.okforget).performClick();
        assertEquals("پاسخ اشتباه است", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        ((EditText) forgot.findViewById(R.id.pasokh)).setText("تبریز");
        forgot.findViewById(R.id.okforget).performClick();
        assertStarted(MainActivity.class, splash);
    }

    /** Opens a template editor of the settings screen and saves the text. */
    static void template(Runnable open, String text) {
        open.run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_sms)).setText(text);
        dialog.findViewById(R.id.change).performClick();
    }

    static int customer(String shakhe) {
        Data d = new Data();
        d.setName("علی");
        d.setGender("آقا");
        d.setMobile("09120000001");
        d.setBimeShakhe(shakhe);
        d.setAutoSms(1);
        d.setAutoSmsBirth(1);
        return new DbHelper(RuntimeEnvironment.getApplication()).insertDb(d);
    }

    static int meeting(String type) {
        Molaghat m = new Molaghat();
        m.setMoshtariName("سارا");
        m.setGender("خانم");
        m.setMoshtariNumber("09120000002");
        m.setTime("10:30");
        m.setAutoSms(1);
        m.setType(type);
        return new MolaghatDb(RuntimeEnvironment.getApplication()).insertDb(m);
    }

    /** The text and greeting of the SMS the receiver hands to SmsSender. */
    String sms(android.content.BroadcastReceiver receiver, int id) {
        receiver.onReceive(app, new Intent().putExtra("Reminder_ID", id));
        Intent sent = shadowOf(app).getNextStartedService();
        return sent.getStringExtra(SmsSender.EXTRA_NAME) + "|" + sent.getStringExtra(SmsSender.EXTRA_MSG);
    }

    @Test
    public void togglesAndTemplatesReachTheAutomaticTexts() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        template(() -> setting.sarresidsms(null), "قسط شما سررسید شد");
        template(() -> setting.omrsarresidsms(null), "قسط بیمه عمر شما سررسید شد");
        template(() -> setting.birthsms(null), "تولدتان مبارک");
        template(() -> setting.mihmolaghatsms(null), "منتظر دیدار شما هستیم");
        template(() -> setting.mizmolaghatsms(null), "به دیدار شما می آییم");
        String sign = " ، با احترام رضا کریمی نماینده بیمه.";
        assertEquals("جناب آقای علی|قسط شما سررسید شد" + sign, sms(new SarresidReciever(), customer("بیمه بدنه")));
        assertEquals("جناب آقای علی|تولدتان مبارک" + sign, sms(new BirthReceiver(), customer("بیمه بدنه")));

        setting.findViewById(R.id.turnoffname_switch).performClick();
        setting.findViewById(R.id.turnoffname_switch2).performClick();
        assertEquals("|قسط بیمه عمر شما سررسید شد", sms(new SarresidReciever(), customer("بیمه زندگی")));
        assertEquals("سرکار خانم سارا|منتظر دیدار شما هستیم با احترام رضا کریمی نماینده بیمه .",
                sms(new AlarmReceiver(), meeting("میهمان")));
        assertEquals("سرکار خانم سارا|به دیدار شما می آییم با احترام رضا کریمی نماینده بیمه .",
                sms(new AlarmReceiver(), meeting("میزبان")));

        // the alert screen of the meeting rings unless muted
        Intent alert = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) alert = next;
        AtomicInteger players = new AtomicInteger();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.incrementAndGet());
        setting.findViewById(R.id.mute_switch).performClick();
        assertEquals(0, shtoken.getInt("mute", 1));
        Robolectric.buildActivity(GhararAlertActivity.class, alert).setup();
        assertEquals(0, players.get());
    }
}
