/*
 * Robolectric tests of the profile tab in MainActivity, and of ProfileActivity and SoalActivity,
 * run against a stub server reached through Net. Before each test, loggedIn registers a fresh stub
 * user, commits its token and profile fields to the "shtoken" preferences and stores two customer
 * rows, so every screen starts logged in with two customers. After each test,
 * Net.assertNoCleartext checks the recorded traffic. profileTab builds MainActivity on the profile
 * item and keeps it in main, opened reads started activities from main, and yes accepts the latest
 * alert dialog. Tests set user.days before building a screen, because the subscription answer is
 * read from the stub user when the screen asks.
 */
package com.zalrofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalrofen.app.Activity.BackUpActivity;
import com.zalrofen.app.Activity.BoughtAmoozeshActivity;
import com.zalrofen.app.Activity.DavatActivity;
import com.zalrofen.app.Activity.EditRegActivity;
import com.zalrofen.app.Activity.EshtrakActivity;
import com.zalrofen.app.Activity.MainActivity;
import com.zalrofen.app.Activity.PoshtibaniActivity;
import com.zalrofen.app.Activity.ProfileActivity;
import com.zalrofen.app.Activity.SendVerifySmsActivity;
import com.zalrofen.app.Activity.SettingActivity;
import com.zalrofen.app.Activity.SoalActivity;
import com.zalrofen.app.Activity.SplashActivity;
import com.zalrofen.app.DataModel.Data;
import com.zalrofen.app.Db.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Set afresh by loggedIn before each test; user is the stub account whose days field a test
     * changes to steer the server's subscription answer.
     */
    Application app;
    StubServer server;
    StubServer.User user;

    @After
    public void sendsNoTokenOrPhoneInClear() {
        Net.assertNoCleartext();
    }

    @Before
    public void loggedIn() {
        app = RuntimeEnvironment.getApplication();
        server = Net.server();
        // The suffix is 1000000 plus a value from 0 to 8999998, so it always has seven digits and
        // the phone has eleven.
        String phone = "0912" + (1000000 + (int) (Math.random() * 8999999));
        user = server.register(phone, "رضا", "کریمی", "4521", "بیمه پارسیان", "");
        // commit writes synchronously, unlike apply, so activities built right after this already
        // read the token and profile fields.
        app.getSharedPreferences("shtoken", Context.MODE_PRIVATE).edit().putString("token", user.token)
                .putString("name", "رضا").putString("family", "کریمی").putString("code", "4521")
                .putString("sherkat", "بیمه پارسیان").putString("phone", phone).commit();
        Data customer = new Data();
        customer.setName("علی");
        // The same row is inserted twice, which gives the customer count of 2 that the tab shows.
        new DbHelper(app).insertDb(customer);
        new DbHelper(app).insertDb(customer);
    }

    /**
     * Set by profileTab and read by opened, so opened only works after profileTab has run in the
     * same test.
     */
    MainActivity main;

    View profileTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.action_nav)).setSelectedItemId(R.id.navigation_prof);
        // Idling the main looper runs the fragment transaction started by the item selection
        // before the tab's views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.content_frame);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    Intent opened(View tab, int row) {
        tab.findViewById(row).performClick();
        // Returns null when the click started nothing, and the caller's getComponent then fails.
        return shadowOf(main).getNextStartedActivity();
    }

    static void yes() {
        // Only the latest alert dialog is clicked, so the dialog to accept must be the last one
        // shown; the idle then runs what the confirmation posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileTabShowsTheAccountAndOpensItsScreens() {
        // Set before the screen is built, so the subscription answer fetched while building
        // carries 30 days.
        user.days = 30;
        View tab = profileTab();
        assertEquals("رضا کریمی", text(tab, R.id.profname_tv));
        assertEquals("4521", text(tab, R.id.profnamayandecode_tv));
        assertEquals(user.phone, text(tab, R.id.phone_tv));
        assertEquals("2 بیمه", text(tab, R.id.moshtari_number1));
        // Compares resource ids: the drawable id looked up by name against the id the shown
        // drawable was created from.
        assertEquals(app.getResources().getIdentifier("parsian", "drawable", app.getPackageName()),
                shadowOf(((ImageView) tab.findViewById(R.id.prof_img)).getDrawable()).getCreatedFromResId());
        // The remaining-days label becomes visible only after the server's subscription answer
        // arrives, so the test waits for it before reading the text.
        Net.waitFor(() -> tab.findViewById(R.id.showcoin_tv).getVisibility() == View.VISIBLE);
        assertEquals("30روز باقی مانده", text(tab, R.id.showcoin_tv));

        // screens and rows pair by index, so each row click must start the activity at the same
        // position; clicking the account name opens ProfileActivity.
        Class<?>[] screens = {ProfileActivity.class, EditRegActivity.class, SettingActivity.class, BackUpActivity.class,
                EshtrakActivity.class, BoughtAmoozeshActivity.class, DavatActivity.class, PoshtibaniActivity.class, SoalActivity.class};
        int[] rows = {R.id.profname_tv, R.id.editprof, R.id.settings_ly, R.id.backupd_ly, R.id.buycoin_ly, R.id.bought_ly,
                R.id.gift_ly, R.id.support_ly, R.id.soal_ly};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), opened(tab, rows[i]).getComponent().getClassName());
        }
        // The site row starts a VIEW intent carrying a web address, not an app screen.
        Intent site = opened(tab, R.id.site_ly);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://site.example", site.getDataString());

        tab.findViewById(R.id.aboutus_ly).performClick();
        assertEquals("تماس با ما", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void commentReachesTheServer() {
        View tab = profileTab();
        tab.findViewById(R.id.comment_ly).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.commenttext)).setText("عالی & ممنون");
        dialog.findViewById(R.id.sendcomment).performClick();
        // The test treats the dialog closing as the end of the send, and only then checks the
        // toast and the stored comment.
        Net.waitFor(() -> !dialog.isShowing());
        assertEquals("پیام شما به تیم پشتیبانی بیمه بیدار ارسال شد", ShadowToast.getTextOfLatestToast());
        // The stub server appends each comment, so the last entry is the one just sent.
        StubServer.Comment comment = server.comments.get(server.comments.size() - 1);
        assertEquals(user.phone, comment.phone());
        assertEquals("عالی & ممنون", comment.text());
    }

    @Test
    public void logOutClearsTheDataAndReturnsToTheLogin() {
        View tab = profileTab();
        assertEquals("2 بیمه", text(tab, R.id.moshtari_number1));
        tab.findViewById(R.id.exitapp).performClick();
        yes();
        // Logging out must leave the preference file with no keys at all, not just without the
        // token.
        assertTrue(app.getSharedPreferences("shtoken", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(0, new DbHelper(app).getDataCount("SELECT * FROM 'tb_data'"));
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Building the splash screen from that intent, with the preferences cleared, must route to
        // phone verification, which shows that no session is left.
        SplashActivity launcher = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(SendVerifySmsActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileScreenShowsTheAccountAndSubscription() {
        user.days = 12;
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        View root = profile.findViewById(android.R.id.content);
        assertEquals("رضا کریمی", text(root, R.id.profile_name));
        assertEquals("4521", text(root, R.id.profile_code));
        assertEquals("بیمه پارسیان", text(root, R.id.profile_sherkat));
        Net.waitFor(() -> root.findViewById(R.id.tv_eshtrak_status).getVisibility() == View.VISIBLE);
        assertEquals("12روز باقی مانده", text(root, R.id.tv_eshtrak_status));

        // The layout's click handler is called directly with a null view, so it must not
        // dereference its argument.
        profile.exit_profile(null);
        yes();
        assertTrue(app.getSharedPreferences("shtoken", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(SplashActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        SoalActivity soal = Robolectric.buildActivity(SoalActivity.class).setup().get();
        soal.closefinish(null);
        assertTrue(soal.isFinishing());
    }

    /** Goes to another tab and lets the answers to the left tab's requests come in. */
    void leaveFor(int item) {
        ((BottomNavigationView) main.findViewById(R.id.action_nav)).setSelectedItemId(item);
        // Runs the tab switch now instead of on a later looper pass.
        main.getSupportFragmentManager().executePendingTransactions();
        // Waits two seconds of wall-clock time while Net delivers replies, so any answer to the
        // old tab's requests arrives after that tab is gone.
        long until = System.currentTimeMillis() + 2000;
        Net.waitFor(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void leavingATabBeforeItsServerCheckAnswersIsNoCrash() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.action_nav)).setSelectedItemId(R.id.navigation_prof);
        // Running the transaction here sends the profile tab's subscription request, which is left
        // unanswered when the test switches tabs.
        main.getSupportFragmentManager().executePendingTransactions();   // its subscription check goes out
        leaveFor(R.id.navigation_result);
        // These clicks start server checks from the result tab, and leaveFor then abandons them in
        // the same way.
        main.findViewById(R.id.listasatid00).performClick();
        main.findViewById(R.id.gift).performClick();   // the daily gift
        leaveFor(R.id.navigation_abzar);
        // None of the abandoned checks may start an activity when its reply finally comes in.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutSubscriptionTheScreensOfferToBuyAndAnEmptyCommentFails() {
        View tab = profileTab();
        // With user.days left unset, the label shows the no-subscription text instead of a count.
        Net.waitFor(() -> tab.findViewById(R.id.showcoin_tv).getVisibility() == View.VISIBLE);
        assertEquals("اشتراک ندارید", text(tab, R.id.showcoin_tv));

        tab.findViewById(R.id.comment_ly).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sending with the text field empty must still close the dialog and show the error toast.
        dialog.findViewById(R.id.sendcomment).performClick();
        Net.waitFor(() -> !dialog.isShowing());
        assertEquals("خطایی رخ داد", ShadowToast.getTextOfLatestToast());

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The buy button appears only after the profile screen's subscription check reports no
        // subscription.
        View buy = profile.findViewById(R.id.textView10);
        Net.waitFor(() -> buy.getVisibility() == View.VISIBLE);
        buy.performClick();
        assertEquals(EshtrakActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
