/*
 * Robolectric tests of the customer reminders. SarresidService schedules alarms for due dates,
 * advance warnings and birthdays; firing one posts a notification, asks SmsSender to text the
 * customer and opens the Alert screen. customer stores a fully filled customer row and returns its
 * id. fire creates the service, checks that it scheduled exactly one alarm with that id for a
 * receiver, and fires it; sms then reads the resulting SmsSender start. setUp commits the agent's
 * name to the "shtoken" preferences, and tests add SMS templates there before firing. Other tests
 * cover the service's ongoing notification and restarts, the reminder lists, the home tab's counts
 * and subscription gate, and the Alert screen's SMS status toasts.
 */
package com.zalrofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrofen.app.Activity.EshtrakActivity;
import com.zalrofen.app.Activity.HadafListActivity;
import com.zalrofen.app.Activity.MainActivity;
import com.zalrofen.app.Activity.MolaghatActivity;
import com.zalrofen.app.Activity.ReminderActivity;
import com.zalrofen.app.Activity.ReportActivity;
import com.zalrofen.app.Activity.SmsActivity;
import com.zalrofen.app.Activity.SplashActivity;
import com.zalrofen.app.Activity.TamasActivity;
import com.zalrofen.app.Activity.YaddashtActivity;
import com.zalrofen.app.Broadcast.Alarm;
import com.zalrofen.app.Broadcast.Alert;
import com.zalrofen.app.Broadcast.SarresidService;
import com.zalrofen.app.Broadcast.utils.BirthReceiver;
import com.zalrofen.app.Broadcast.utils.SarresidReciever;
import com.zalrofen.app.Broadcast.utils.WarningReciever;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.DataModel.Hadaf;
import com.zalrofen.app.DataModel.Molaghat;
import com.zalrofen.app.DataModel.Tamas;
import com.zalrofen.app.Db.DbHelper;
import com.zalrofen.app.Db.HadafDb;
import com.zalrofen.app.Db.MolaghatDb;
import com.zalrofen.app.Db.TamasDb;
import com.zalrofen.app.Fragment.ReminderFragment;
import com.zalrofen.app.Utils.Roozh;
import com.zalrofen.app.Utils.SmsSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * Persian month names, indexed by the Persian month minus one, used to build the expected date
     * line.
     */
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private Application app;
    private SharedPreferences prefs;
    /**
     * Set by fire to the alarm it fired, so a test can read that alarm's trigger time afterwards.
     */
    private ShadowAlarmManager.ScheduledAlarm fired;

    @After
    public void sendsNoTokenOrPhoneInClear() {
        // Runs after every test and fails it if any request carried the token or the phone
        // unencrypted.
        Net.assertNoCleartext();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("shtoken", Context.MODE_PRIVATE);
        // The agent's first and last name appear in the signature appended to due-date and
        // birthday texts.
        prefs.edit().putString("name", "رضا").putString("family", "کاظمی").commit();
        // Default media info for every source lets the alert sounds be created in tests.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** The Persian date addDays from today, {year, month, day}. */
    private static int[] persian(int addDays) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls the month and year over; the Gregorian month is made
        // 1-based before conversion.
        c.add(Calendar.DAY_OF_MONTH, addDays);
        Roozh r = new Roozh();
        r.GregorianToPersian(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        return new int[]{r.getYear(), r.getMonth(), r.getDay()};
    }

    /** A customer saved as SabtActivity fills it: a yearly policy bought a year before due, two installments. */
    private int customer(String name, String gender, String shakhe, int[] due, int[] birth, int warning, String time) {
        Data d = new Data();
        d.setName(name);
        d.setGender(gender);
        d.setMobile("09121112233");
        d.setMelli("0012345678");
        d.setImage1("");
        // The start is one Persian year before the due date, with the same month and day, so the
        // due date is the policy's first anniversary.
        d.setsYear(due[0] - 1);
        d.setsMonth(due[1]);
        d.setsDay(due[2]);
        // Only the year moves, thirty years back, so the birthday keeps the month and day passed
        // in.
        d.setbYear(birth[0] - 30);
        d.setbMonth(birth[1]);
        d.setbDay(birth[2]);
        d.setBimeShakhe(shakhe);
        d.setBimeType("عمر و پس انداز");
        d.setBimeShakheimg("finances");
        d.setBimeTypeimg("finances");
        d.setBimeSh("بیمه ملت");
        d.setBimeShimg("mellatnew");
        d.setPayType("12 ماهه");
        // tadil and payment feed the premium the Alert screen computes; a property policy with
        // these values shows 1,000,000 unchanged.
        d.setTadil(10);
        d.setPayment(1000000);
        d.setSepordeh("0");
        d.setAgreeYear(2);
        d.setSerial("S-77");
        d.setEshterak(0);
        d.setTime(time);
        d.setAutoSms(1);
        d.setAutoSmsBirth(1);
        d.setSmsWarning(1);
        d.setWarning(warning);
        d.setTedad(2);
        // The id returned here is what the scheduled alarms carry as Reminder_ID.
        return new DbHelper(app).insertDb(d);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(Class<?> receiver) {
        List<ShadowAlarmManager.ScheduledAlarm> list = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            // Alarms are matched by the class name of the component in their saved intent.
            if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                list.add(a);
        }
        return list;
    }

    /** Starts the service, fires the one alarm it set for the receiver; returns the Alert intent. */
    private Intent fire(Class<?> receiver, int id) {
        // Creating the service reads the stored rows and schedules the alarms.
        Robolectric.buildService(SarresidService.class).create();
        List<ShadowAlarmManager.ScheduledAlarm> set = alarmsFor(receiver);
        // Exactly one alarm per receiver is expected, so rows that are not due must add none.
        assertEquals(1, set.size());
        // getIntExtra returns -1 when the extra is absent, which never equals a real row id.
        assertEquals(id, shadowOf(set.get(0).operation).getSavedIntent().getIntExtra("Reminder_ID", -1));
        alarms().fireAlarm(fired = set.get(0));
        // Idling runs the receiver that the alarm broadcast reached, and that receiver starts the
        // Alert activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(Alert.class.getName(), alert.getComponent().getClassName());
        return alert;
    }

    private String notificationText(String tag, int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Due-date and warning notifications are posted with a null tag and birthday ones with the
        // tag "birth", each under the customer id.
        Notification n = shadowOf(nm).getNotification(tag, id);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The auto-SMS: the SmsSender start the receiver asked for (SmsManager itself needs a phone). */
    private void sms(String body, String name) {
        // Only the start request is checked, because sending through SmsManager needs a phone.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SmsSender.class.getName(), start.getComponent().getClassName());
        assertEquals("09121112233", start.getStringExtra(SmsSender.EXTRA_PHONE));
        assertEquals(body, start.getStringExtra(SmsSender.EXTRA_MSG));
        assertEquals(name, start.getStringExtra(SmsSender.EXTRA_NAME));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Alert works the premium out on a thread of its own. */
    private static String premium(Activity a) {
        // Polls until the background thread has filled the premium field.
        Net.waitFor(() -> !text(a, R.id.input_pay).isEmpty());
        return text(a, R.id.input_pay);
    }

    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aPolicyDueTodayNotifiesTextsAndShowsTheAlertWithTheRaisedLifePremium() {
        // The template is stored under the key for life policies, and its text forms the start of
        // the SMS.
        prefs.edit().putString("_.SARSMS_OMR1", "قسط بیمه عمر شما امروز سررسید می شود").commit();
        // Due today, with a birthday forty days away, so only the due-date receiver should fire
        // for this row.
        int id = customer("مریم احمدی", "خانم", "بیمه زندگی", persian(0), persian(40), 0, "23:59");

        Intent alert = fire(SarresidReciever.class, id);
        assertEquals(" موعد سررسید مریم احمدی", notificationText(null, id));
        String body = "قسط بیمه عمر شما امروز سررسید می شود ، با احترام رضا کاظمی نماینده بیمه.";
        // The body is the template plus a signature with the agent's name from setUp; the name
        // extra puts the honorific before the customer's name.
        sms(body, "سرکار خانم مریم احمدی");

        Alert screen = Robolectric.buildActivity(Alert.class, alert).setup().get();
        assertEquals("سررسید مشتری", text(screen, R.id.title));
        assertEquals("مریم احمدی", text(screen, R.id.input_name));
        int[] due = persian(0);
        // The start date shown is the Persian due date one year earlier, without zero padding.
        assertEquals((due[0] - 1) + "/" + due[1] + "/" + due[2], text(screen, R.id.input_sabt));
        assertEquals("12 ماهه", text(screen, R.id.input_payType));
        // a year after the start the yearly premium of 12 x 1,000,000 rises by tadil 10%
        assertEquals("13,200,000 ریال ", premium(screen));
        // The gender stored for this customer selects the woman image.
        assertEquals(R.drawable.woman, image(screen, R.id.imgprof));
    }

    @Test
    public void theAdvanceWarningComesTheSetNumberOfDaysBefore() {
        prefs.edit().putString("_.WARSMS_ALL1", " سه روز دیگر سررسید می شود").putInt("turnoffnamayande", 0).commit();
        // Due in two days with a three-day warning, so this row must not get a warning alarm.
        customer("سعید نوری", "آقا", "بیمه اتومبیل", persian(2), persian(40), 3, "23:59");
        int id = customer("حسن رحیمی", "آقا", "بیمه اتومبیل", persian(3), persian(40), 3, "23:59");

        Intent alert = fire(WarningReciever.class, id);
        assertEquals(" آلارم سررسید پیش از موعد حسن رحیمی", notificationText(null, id));
        // This text is a fixed lead, the warning's day count and the template, with no agent
        // signature appended.
        String body = "بیمه شما3 سه روز دیگر سررسید می شود";
        sms(body, "جناب آقای حسن رحیمی");
        assertEquals("حسن رحیمی", alert.getStringExtra("name"));
        // Neither row is due today, so no due-date alarm exists.
        assertEquals(0, alarmsFor(SarresidReciever.class).size());
    }

    @Test
    public void aBirthdayIsRemindedOnThePersianBirthday() {
        prefs.edit().putString("_.BIRSMS1", "تولدتان مبارک").putInt("turnoffname", 0).commit();
        // Birthday today at 23:58; the second row's birthday is tomorrow, so only one birthday
        // alarm is set.
        int id = customer("نگار صادقی", "خانم", "بیمه اشخاص", persian(50), persian(0), 0, "23:58");
        customer("امید کریمی", "آقا", "بیمه اشخاص", persian(50), persian(1), 0, "10:00");

        Intent alert = fire(BirthReceiver.class, id);
        assertEquals(" تولد نگار صادقی", notificationText("birth", id));
        String body = "تولدتان مبارک ، با احترام رضا کاظمی نماینده بیمه.";
        sms(body, "");
        assertEquals("تولد مشتری", alert.getStringExtra("title"));
        // stored 23:58, fired a minute later
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(fired.getTriggerAtMs());
        // 23 × 60 + 59 = 1439 minutes after midnight.
        assertEquals(23 * 60 + 59, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
    }

    @Test
    public void theServiceShowsTodaysDatesAndIsRestartedByTheDailyAlarmsBootAndItsOwnEnd() {
        ServiceController<SarresidService> controller = Robolectric.buildService(SarresidService.class).create();
        // The service runs in the foreground; its notification must be ongoing and must open
        // SplashActivity when tapped.
        Notification n = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(n);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Inflating the custom RemoteViews into a throwaway parent lets the two date lines be
        // read.
        View view = n.contentView.apply(app, new FrameLayout(app));
        int[] p = persian(0);
        Calendar c = Calendar.getInstance();
        String persianLine = ((TextView) view.findViewById(R.id.datenotif)).getText().toString();
        String[] weekdays = {"یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};
        // DAY_OF_WEEK starts at 1 for Sunday, so subtracting one indexes the weekday names from
        // Sunday; the line reads weekday, day, month name and year, in Persian digits.
        assertEquals(weekdays[c.get(Calendar.DAY_OF_WEEK) - 1] + " " + fa(p[2]) + " " + MONTHS[p[1] - 1] + " " + fa(p[0]), persianLine);
        // The Gregorian line uses the English month name but Persian digits for the day and year.
        assertEquals(fa(c.get(Calendar.DAY_OF_MONTH)) + " " + new SimpleDateFormat("MMMM", Locale.ENGLISH).format(c.getTime())
                + " " + fa(c.get(Calendar.YEAR)), ((TextView) view.findViewById(R.id.dateEngnotif)).getText().toString());

        List<ShadowAlarmManager.ScheduledAlarm> daily = alarmsFor(Alarm.class);
        // Four alarms target Alarm, each repeating with a one-day interval.
        assertEquals(4, daily.size());
        for (ShadowAlarmManager.ScheduledAlarm a : daily) assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());

        // Firing a daily alarm, sending a boot broadcast and destroying the service must each
        // start the service again.
        alarms().fireAlarm(daily.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SarresidService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SarresidService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(app).clearStartedServices();   // the boot also restores the reminders' alarms (MeetingsTest)
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SarresidService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private static String fa(int n) {
        StringBuilder s = new StringBuilder();
        // Each ASCII digit is shifted by its distance from '0' onto the Persian digit block that
        // starts at '۰', so 25 becomes ۲۵; callers pass only non-negative numbers.
        for (char ch : String.valueOf(n).toCharArray()) s.append((char) ('۰' + ch - '0'));
        return s.toString();
    }

    /** One of each: due today and tomorrow, birthday today and tomorrow, a running goal, a meeting and a call today. */
    private void dashboardData() {
        customer("دانا", "آقا", "بیمه اموال", persian(0), persian(100), 0, "9:30");
        customer("فردا", "خانم", "بیمه اموال", persian(1), persian(100), 0, "9:30");
        customer("تولد امروز", "آقا", "بیمه اموال", persian(100), persian(0), 0, "9:30");
        customer("تولد فردا", "خانم", "بیمه اموال", persian(100), persian(1), 0, "9:30");
        // The goal runs from five days ago to twenty days ahead, so today lies inside it.
        int[] from = persian(-5), to = persian(20);
        Hadaf h = new Hadaf();
        h.setName("فروش دی");
        h.setaYear(from[0]); h.setaMonth(from[1]); h.setaDay(from[2]);
        h.setfYear(to[0]); h.setfMonth(to[1]); h.setfDay(to[2]);
        h.setAmount(50000000L);
        new HadafDb(app).insertDb(h);
        Calendar c = Calendar.getInstance();
        Molaghat m = new Molaghat();
        m.setMoshtariName("جلسه"); m.setGender("آقا"); m.setMoshtariNumber("0912"); m.setType("میهمان"); m.setTime("18:00");
        // Meetings and calls store Gregorian dates, unlike customers, whose dates are Persian.
        m.setYear(c.get(Calendar.YEAR)); m.setMonth(c.get(Calendar.MONTH) + 1); m.setDay(c.get(Calendar.DAY_OF_MONTH));
        new MolaghatDb(app).insertDb(m);
        Tamas t = new Tamas();
        t.setMoshtariName("تماس"); t.setGender("خانم"); t.setMoshtariNumber("0913"); t.setTime("17:00");
        t.setYear(c.get(Calendar.YEAR)); t.setMonth(c.get(Calendar.MONTH) + 1); t.setDay(c.get(Calendar.DAY_OF_MONTH));
        new TamasDb(app).insertDb(t);
    }

    @Test
    public void theReminderScreenAndFragmentListEachKindOfReminder() {
        dashboardData();
        org.robolectric.android.controller.ActivityController<ReminderActivity> screen = Robolectric.buildActivity(ReminderActivity.class).setup();
        org.robolectric.android.controller.ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ReminderFragment fragment = new ReminderFragment();
        // commitNow attaches the fragment synchronously, so requireView works below.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        int[] lists = {R.id.sabt_rc, R.id.tomorrow_sarresid, R.id.birth_rc, R.id.tomorrow_birth, R.id.rechadaf, R.id.mol_rc, R.id.molt_rc};
        View[] roots = {screen.get().getWindow().getDecorView(), fragment.requireView()};
        for (View root : roots) {
            // This list getting an adapter is taken as the sign that all the lists have loaded.
            Net.waitFor(() -> ((RecyclerView) root.findViewById(R.id.molt_rc)).getAdapter() != null);
            for (int list : lists) {
                RecyclerView rv = root.findViewById(list);
                // The resource entry name is the assertion message, so a failure names the list.
                assertEquals(root.getResources().getResourceEntryName(list), 1, rv.getAdapter().getItemCount());
            }
            // tx1 stays hidden while the lists have items.
            assertEquals(View.GONE, root.findViewById(R.id.tx1).getVisibility());
        }

        // a fragment left before its lists load
        ReminderFragment left = new ReminderFragment();
        // Added and removed at once, before its lists can load; the idle lets that pending load
        // finish, and the test passes only if this does not crash.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, left).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // the customers are deleted elsewhere; back on the screens, their four lists are empty
        DbHelper customers = new DbHelper(app);
        for (Data d : customers.getAllData()) customers.DeleteItem(d.getId());
        // Pausing and resuming makes both screens reload from the database.
        screen.pause().resume();
        host.pause().resume();
        for (View root : roots) {
            // tx4 becoming visible marks that the reload has run.
            Net.waitFor(() -> root.findViewById(R.id.tx4).getVisibility() == View.VISIBLE);
            for (int list : new int[]{R.id.sabt_rc, R.id.tomorrow_sarresid, R.id.birth_rc, R.id.tomorrow_birth}) {
                RecyclerView rv = root.findViewById(list);
                // A list whose adapter was never set counts as empty.
                assertEquals(root.getResources().getResourceEntryName(list), 0, rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount());
            }
            // molt_rc is not filled from customer rows, so it keeps its one item.
            assertEquals(1, ((RecyclerView) root.findViewById(R.id.molt_rc)).getAdapter().getItemCount());
        }
    }

    private Intent next() {
        // A one-slot array lets the lambda store the intent it found, because locals captured by a
        // lambda must be effectively final.
        Intent[] found = new Intent[1];
        Net.waitFor(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        return found[0];
    }

    @Test
    public void theHomeTabCountsOpensItsTilesGatesTheRemindersAndShowsTheInsurer() {
        StubServer.User user = Net.server().register("09125556677", "رضا", "کاظمی", "1234", "بیمه ملت", "");
        prefs.edit().putString("token", user.token).putString("sherkat", "بیمه ملت").commit();
        dashboardData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the activities started during setup, so the tile clicks below are read in order.
        shadowOf(app).clearNextStartedActivities();
        int[] counts = {R.id.sarresidemrooz, R.id.sarresidfarda, R.id.birthemrooz, R.id.birthfarda, R.id.hadafha};
        for (int count : counts) assertEquals("1", text(main, count));
        assertEquals("2", text(main, R.id.gharar));
        // The insurer image follows the company stored in the preferences.
        assertEquals(app.getResources().getIdentifier("mellatnew", "drawable", app.getPackageName()), image(main, R.id.prof_img));

        int[] tiles = {R.id.report_ly, R.id.hadaf_ly, R.id.molaghat_ly, R.id.tamas_ly, R.id.sms_ly, R.id.yaddasht_ly};
        Class<?>[] screens = {ReportActivity.class, HadafListActivity.class, MolaghatActivity.class, TamasActivity.class,
                SmsActivity.class, YaddashtActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        main.findViewById(R.id.listasatid00).performClick();
        // The reminder tile goes through a server check; with no subscription days it opens
        // EshtrakActivity.
        assertEquals(EshtrakActivity.class.getName(), next().getComponent().getClassName());
        user.days = 30;
        main.findViewById(R.id.listasatid00).performClick();
        // With 30 days left, the same tile opens ReminderActivity.
        assertEquals(ReminderActivity.class.getName(), next().getComponent().getClassName());
        user.days = 0;
        user.coins = 2;
        main.findViewById(R.id.listasatid00).performClick();
        // Coins without days still lead to EshtrakActivity, so only days open the reminders.
        assertEquals(EshtrakActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void whileTheAlertIsOpenSmsStatusShowsAsToastsAndItsRingEndsWithIt() {
        int id = customer("کامران", "آقا", "بیمه اموال", persian(0), persian(9), 0, "23:59");
        Intent alert = fire(SarresidReciever.class, id);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created from here on, so their states can be
        // checked after the screen closes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        org.robolectric.android.controller.ActivityController<Alert> open = Robolectric.buildActivity(Alert.class, alert).setup();
        // A male customer gets the man image, and a property policy's premium stays at the stored
        // 1,000,000.
        assertEquals(R.drawable.man, image(open.get(), R.id.imgprof));
        assertEquals("1,000,000 ریال ", premium(open.get()));
        // Each case is a broadcast action, the result code it carries and the toast expected for
        // it.
        String[][] cases = {{"smssender.message.sent", "" + Activity.RESULT_OK, "پیامک ارسال شد"},
                {"smssender.message.sent", "" + SmsManager.RESULT_ERROR_NO_SERVICE, "ارسال پیامک ناموفق بود: آنتن در دسترس نیست"},
                {"smssender.message.delivered", "" + Activity.RESULT_OK, "پیامک به مشتری رسید"}};
        for (String[] c : cases) {
            // The initial code of an ordered broadcast is the result code the receiver reads.
            app.sendOrderedBroadcast(new Intent(c[0]), null, null, null, Integer.parseInt(c[1]), null, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        open.pause().stop().destroy();
        // Both players the screen created must reach END, meaning they were released when the
        // screen was destroyed.
        assertEquals(List.of(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.END), players.stream().map(ShadowMediaPlayer::getState).toList());
        // The SmsSender start from the fired alarm comes first, followed by a SarresidService
        // start.
        assertEquals(SmsSender.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(SarresidService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowToast.reset();
        app.sendOrderedBroadcast(new Intent("smssender.message.sent"), null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the alert is destroyed, a sent report no longer shows a toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void rescheduledRowsLoseTheirOldAlarmsAndRowsNotDueGetNone() {
        int id = customer("بهرام", "آقا", "بیمه اموال", persian(0), persian(9), 0, "23:59");
        // Due yesterday, so this row gets no alarm.
        customer("نامعتبر", "آقا", "بیمه اموال", persian(-1), persian(9), 0, "23:59");
        Robolectric.buildService(SarresidService.class).create();
        assertEquals(1, alarmsFor(SarresidReciever.class).size());
        android.content.ContentValues cv = new android.content.ContentValues();
        // Moving the reminder time to 0:00 and recreating the service must cancel the alarm set
        // earlier and schedule none.
        cv.put("time", "0:00");
        new DbHelper(app).update(id, cv);
        Robolectric.buildService(SarresidService.class).create();
        assertEquals(0, alarmsFor(SarresidReciever.class).size());
    }
}
