/*
 * Robolectric tests of the training screens, purchases, subscription, invite and daily gifts, run
 * against the StubServer that Net.server() returns. login registers a fresh user with a random
 * phone before each test and stores its token where the app reads it. After each test, Net checks
 * the traffic that was sent. Tests change the user's server-side fields (bought, weekly, days,
 * coins) and then build new screens to see the change. Shared server fixtures (posts, texts) are
 * put back in finally blocks. Helpers build each next activity from the intent the previous one
 * started, and lay out lists so their rows exist.
 */
package com.zalrofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.smarteist.autoimageslider.SliderView;
import com.zalrofen.app.Activity.BizhaniActivity;
import com.zalrofen.app.Activity.BoughtAmoozeshActivity;
import com.zalrofen.app.Activity.DavatActivity;
import com.zalrofen.app.Activity.EshtrakActivity;
import com.zalrofen.app.Activity.HaftegiActivity;
import com.zalrofen.app.Activity.MainActivity;
import com.zalrofen.app.Activity.MorePostActivity;
import com.zalrofen.app.Activity.PoshtibaniActivity;
import com.zalrofen.app.Activity.RollplayActivity;
import com.zalrofen.app.Activity.SayerActivity;
import com.zalrofen.app.Activity.ShowAmoozeshActivity;
import com.zalrofen.app.Activity.ZalroFenActivity;
import com.zalrofen.app.Activity.mahsoolatActivity;
import com.zalrofen.app.Lib.G;
import com.zalrofen.app.Utils.MusicPlayerActivity;
import com.zalrofen.app.Utils.musicDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Training content, previews and lesson files, purchases, subscription, invite gifts, daily gift, support chat. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
    /**
     * Feeds phone(), so each test registers its own user.
     */
    private static final Random RANDOM = new Random();
    private StubServer server;
    /**
     * Tests change this record's fields directly, and screens built afterwards see the new server
     * answers.
     */
    private StubServer.User user;
    private Context context;

    @After
    public void sendsNoTokenOrPhoneInClear() {
        Net.assertNoCleartext();
    }

    @Before
    public void login() throws ReflectiveOperationException {
        server = Net.server();
        context = RuntimeEnvironment.getApplication();
        // The last argument is the inviter's phone; it is empty here, while the invite test passes
        // this user's phone for its referrals.
        user = server.register(phone(), "علی", "رضایی", "1234", "ایران", "");
        context.getSharedPreferences("shtoken", Context.MODE_PRIVATE).edit().putString("token", user.token).commit();
        // the app's download folder (fixed once per run) is where external storage and its FileProvider root lie
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(G.Dir_SDCARD));
        // Gives the shadow environment an external files directory, which the app's FileProvider
        // needs before it can make URIs under that storage.
        ShadowEnvironment.addExternalDir("sdcard");
        // FileProvider keeps its parsed roots in a static map for the whole process. Clearing it
        // makes the provider read its roots again against the storage directory set above.
        Field roots = FileProvider.class.getDeclaredField("sCache");   // roots an earlier test may have cached
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // a snackbar an earlier test left showing (its time-out never comes on the paused clock) would keep a new one
        // waiting behind it, held only weakly, so that a garbage collection in between drops it: start with none
        Field bars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        bars.setAccessible(true);
        bars.set(null, null);
        // Every media source reports 4000 ms with no preparation delay, which both players show as
        // "0:04".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    @Test
    public void browseTraining() {
        // The slider's first child is its ViewPager, and the page count is read from that.
        MainActivity main = tab(R.id.navigation_amoozesh);
        View amoozesh = main.findViewById(R.id.full_lyt_amoozesh);
        ViewPager pages = (ViewPager) ((SliderView) amoozesh.findViewById(R.id.slider)).getChildAt(0);
        RecyclerView bestsellers = amoozesh.findViewById(R.id.recpor), free = amoozesh.findViewById(R.id.recfree);
        // The lists are filled from server answers, so the test waits for all three adapters
        // before counting.
        Net.waitFor(() -> pages.getAdapter() != null && bestsellers.getAdapter() != null && free.getAdapter() != null);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(3, bestsellers.getAdapter().getItemCount());
        assertEquals("آشنایی با بیمه بدنه خودرو", title(row(free, 0)));

        amoozesh.findViewById(R.id.more).performClick();
        mahsoolatActivity hub = next(main, mahsoolatActivity.class);
        // Four arrays read in step: tile i opens screens[i], and the list lists[i] on that screen
        // starts with firsts[i]. The first two screens use the same RecyclerView id.
        int[] tiles = {R.id.txthaftegi, R.id.textView11, R.id.textView12, R.id.textView13, R.id.textView14};
        Class<?>[] screens = {HaftegiActivity.class, RollplayActivity.class, SayerActivity.class, BizhaniActivity.class,
                ZalroFenActivity.class};
        int[] lists = {R.id.amoozesh_rollplayrec, R.id.amoozesh_rollplayrec, R.id.amoozesh_sayerrec,
                R.id.amoozesh_bizhanirec, R.id.amoozesh_bimebidarrec};
        String[] firsts = {"آموزش هفتگی: هفته اول، هدف‌گذاری", "ایفای نقش: اولین تماس با مشتری",
                "فنون معرفی بیمه درمان تکمیلی", "اصول فروش بیمه عمر", "آشنایی با بیمه بدنه خودرو"};
        for (int i = 0; i < tiles.length; i++) {
            hub.findViewById(tiles[i]).performClick();
            Activity screen = next(hub, screens[i].asSubclass(Activity.class));
            assertEquals(firsts[i], title(list(screen, lists[i], 0)));
        }

        amoozesh.findViewById(R.id.morefree).performClick();
        // This button opens the same screen as the last tile, with the same first lesson.
        assertEquals(firsts[4], title(list(next(main, ZalroFenActivity.class), R.id.amoozesh_bimebidarrec, 0)));

        // A fresh MainActivity on its default tab has its own "more" button, which opens
        // BizhaniActivity.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.more).performClick();
        BizhaniActivity bestsellersScreen = next(home, BizhaniActivity.class);
        assertEquals("مدیریت زمان نماینده بیمه", title(list(bestsellersScreen, R.id.amoozesh_bizhanirec, 3)));
    }

    @Test
    public void freePostOpensItsFilesAndShares() {
        // The first row of that list is a free post, so its button reads the view label straight
        // away, with no wait.
        MorePostActivity post = post(BizhaniActivity.class, R.id.amoozesh_bizhanirec, 0);
        Button download = post.findViewById(R.id.downloadbtn);
        assertEquals("اصول فروش بیمه عمر", ((TextView) post.findViewById(R.id.title_more)).getText().toString());
        assertEquals("مشاهده آموزش ها", download.getText().toString());
        download.performClick();
        Intent files = shadowOf(post).getNextStartedActivity();
        assertEquals(ShowAmoozeshActivity.class.getName(), files.getComponent().getClassName());
        // The files screen gets the post id as a string extra.
        assertEquals("101", files.getStringExtra("id"));

        // The share handler is called directly with a null view; chosen() then unwraps the chooser
        // it starts.
        post.shareAmoozesh(null);
        Intent send = chosen(post);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("اصول فروش بیمه عمر"));
    }

    @Test
    public void pricedPostLeadsToPaymentUntilBought() {
        MorePostActivity post = post(BizhaniActivity.class, R.id.amoozesh_bizhanirec, 3);
        Button download = post.findViewById(R.id.downloadbtn);
        // The label depends on the server's purchase answer, so the test waits for the payment
        // label before clicking.
        Net.waitFor(() -> download.getText().toString().equals("انتقال به صفحه درگاه"));
        download.performClick();
        Intent pay = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // The payment page is opened with an ACTION_VIEW intent whose query carries the user's
        // token and post id 108.
        assertEquals("https://service.example/app/payamoozesh.php?token=" + user.token + "&idpost=108",
                pay.getDataString());

        user.bought.add("108");
        // A new post screen is built after the purchase, because the label is decided when the
        // screen loads.
        MorePostActivity again = post(BizhaniActivity.class, R.id.amoozesh_bizhanirec, 3);
        Button open = again.findViewById(R.id.downloadbtn);
        Net.waitFor(() -> open.getText().toString().equals("مشاهده آموزش ها"));
        open.performClick();
        assertEquals("108", shadowOf(again).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void weeklyPostNeedsTheWeeklyPlan() {
        MorePostActivity post = post(HaftegiActivity.class, R.id.amoozesh_rollplayrec, 0);
        Button download = post.findViewById(R.id.downloadbtn);
        Net.waitFor(() -> download.getText().toString().equals("خرید اشتراک آموزش های هفتگی"));
        download.performClick();
        assertEquals(EshtrakActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

        // Setting the weekly plan on the server turns the same post into one that opens its files,
        // id 109.
        user.weekly = true;
        MorePostActivity again = post(HaftegiActivity.class, R.id.amoozesh_rollplayrec, 0);
        Button open = again.findViewById(R.id.downloadbtn);
        Net.waitFor(() -> open.getText().toString().equals("مشاهده آموزش ها"));
        open.performClick();
        assertEquals("109", shadowOf(again).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void previewDownloadsThenPlaysAudioOrOpensVideo() {
        MorePostActivity post = post(BizhaniActivity.class, R.id.amoozesh_bizhanirec, 3);
        // The file is deleted so the first click has to download it; only the second click, with
        // the file on disk, opens the player.
        File audio = new File(G.Dir_Download, "پیش نمایش مدیریت زمان.mp3");
        audio.delete();
        post.findViewById(R.id.pishbtn).performClick();
        Net.waitFor(audio::exists);
        // Moves the paused main-looper clock on by 10 s, so work posted with a delay after the
        // download runs.
        idleFor(10);
        post.findViewById(R.id.pishbtn).performClick();
        Net.waitFor(() -> ShadowDialog.getLatestDialog() instanceof musicDialog);
        Dialog player = ShadowDialog.getLatestDialog();
        assertEquals("پیش نمایش مدیریت زمان.mp3", ((TextView) player.findViewById(R.id.sound_name)).getText().toString());
        assertEquals("0:04", ((TextView) player.findViewById(R.id.duration)).getText().toString());
        ImageView action = player.findViewById(R.id.action);
        // After one tap on the action button, the play icon is showing.
        action.performClick();
        assertEquals(R.drawable.ic_play, shadowOf(action.getDrawable()).getCreatedFromResId());
        // The private player field is read by reflection so its state can still be checked after
        // the dialog is gone.
        MediaPlayer played = ReflectionHelpers.getField(player, "mplayer");
        player.dismiss();
        idleFor(1);
        // Robolectric's END state is reached only through release(), so dismissing the dialog must
        // release the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
        // From here, no source has media info, and invalid-state calls are emulated. The next
        // preview therefore fails, and the dialog must not stay open.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);   // a file the player cannot open
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        post.findViewById(R.id.pishbtn).performClick();
        Net.waitFor(() -> ShadowDialog.getLatestDialog() != player);
        idleFor(1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("4"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        MorePostActivity video = post(BizhaniActivity.class, R.id.amoozesh_bizhanirec, 2);
        File mp4 = new File(G.Dir_Download, "پیش نمایش درمان تکمیلی.mp4");
        mp4.delete();
        video.findViewById(R.id.pishbtn).performClick();
        Net.waitFor(mp4::exists);
        idleFor(10);
        video.findViewById(R.id.pishbtn).performClick();
        // peek leaves the queue as it is until a chooser appears; the get below then takes it.
        Net.waitFor(() -> shadowOf(video).peekNextStartedActivity() != null
                && Intent.ACTION_CHOOSER.equals(shadowOf(video).peekNextStartedActivity().getAction()));
        Intent view = shadowOf(video).getNextStartedActivity();
        Intent open = view.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", open.getType());
        // The wrapped view intent uses a content URI from FileProvider, which is why login resets
        // the provider's roots.
        assertEquals("content", open.getData().getScheme());
    }

    @Test
    public void lessonFilesDownloadThenOpenByType() {
        Intent intent = new Intent(context, ShowAmoozeshActivity.class).putExtra("id", "101").putExtra("cover", "http://content.example/app/img/p101-big.png");
        ShowAmoozeshActivity screen = Robolectric.buildActivity(ShowAmoozeshActivity.class, intent).setup().get();
        // Row 0 holds the audio lesson and row 1 the PDF; both files are deleted so both taps
        // download.
        View audioRow = list(screen, R.id.recyclerviewdownload, 0), pdfRow = list(screen, R.id.recyclerviewdownload, 1);
        File audio = new File(G.Dir_Download, "جلسه اول اصول فروش.mp3"), pdf = new File(G.Dir_Download, "جزوه اصول فروش.pdf");
        audio.delete();
        pdf.delete();
        audioRow.performClick();
        pdfRow.performClick();
        Net.waitFor(() -> audio.exists() && pdf.exists());
        idleFor(10);
        // With both downloads finished, the audio row must be enabled for the next tap to reach
        // its handler.
        assertTrue(audioRow.isEnabled());

        // A tap on an audio file that is already on disk opens MusicPlayerActivity in-app, with
        // the file name in "Name".
        audioRow.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("جلسه اول اصول فروش.mp3", play.getStringExtra("Name"));
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, play).setup().get();
        assertEquals("0:04", ((TextView) player.findViewById(R.id.musicalltime)).getText().toString());
        ImageView button = player.findViewById(R.id.ButtonPlayStop);
        // The player starts playing, so the pause icon shows first and one tap switches it to
        // play.
        assertEquals(R.drawable.ic_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(R.drawable.ic_play, shadowOf(button.getDrawable()).getCreatedFromResId());

        pdfRow.performClick();
        // The PDF opens through a chooser, whose wrapped intent carries the PDF MIME type.
        Intent pdfView = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", pdfView.getType());

        audio.delete();   // a list opened again shows what is on disk: green when downloaded, grey when not
        // A new screen decides each row's color from the files on disk: grey for the deleted
        // audio, green for the PDF still there.
        ShowAmoozeshActivity again = Robolectric.buildActivity(ShowAmoozeshActivity.class, intent).setup().get();
        assertEquals(Color.parseColor("#cecece"), background(list(again, R.id.recyclerviewdownload, 0)));
        assertEquals(Color.parseColor("#acf7a9"), background(list(again, R.id.recyclerviewdownload, 1)));
    }

    @Test
    public void aRowReusedDuringADownloadShowsItsOwnFile() {
        Intent intent = new Intent(context, ShowAmoozeshActivity.class).putExtra("id", "101");
        ShowAmoozeshActivity screen = Robolectric.buildActivity(ShowAmoozeshActivity.class, intent).setup().get();
        File audio = new File(G.Dir_Download, "جلسه اول اصول فروش.mp3");
        audio.delete();
        // Neither file is on disk, so when rebound, the PDF row must look not yet downloaded.
        new File(G.Dir_Download, "جزوه اصول فروش.pdf").delete();
        list(screen, R.id.recyclerviewdownload, 0).performClick();
        // Row 0's holder is rebound to item 1 while row 0's audio download is still running. When
        // the download ends, it must not show its progress or color on this row.
        View row = reused(screen.findViewById(R.id.recyclerviewdownload), 0, 1);   // scrolled: the row shows the pdf
        Net.waitFor(audio::exists);
        idleFor(10);
        assertEquals("جزوه اصول فروش.pdf", ((TextView) row.findViewById(R.id.Tv_title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.perpro_lyt).getVisibility());
        assertEquals(Color.parseColor("#cecece"), background(row));
        assertTrue(row.isEnabled());
    }

    @Test
    public void aFreeWeeklyLessonShowsFreeInARowReusedFromAPricedOne() {
        // put returns the price it replaces, and finally writes it back so later tests see the
        // fixture unchanged.
        Map<String, String> week2 = server.posts.stream().filter(p -> p.get("id").equals("110")).findFirst().get();
        String priced = week2.put("price", "00");
        try {
            HaftegiActivity weekly = Robolectric.buildActivity(HaftegiActivity.class).setup().get();
            // Lays the list out so that row 0's holder exists before it is rebound to item 1.
            list(weekly, R.id.amoozesh_rollplayrec, 0);
            TextView price = reused(weekly.findViewById(R.id.amoozesh_rollplayrec), 0, 1).findViewById(R.id.price_tv);
            assertEquals("رایگان", price.getText().toString());
            assertEquals(View.VISIBLE, price.getVisibility());
        } finally {
            week2.put("price", priced);
        }
    }

    @Test
    public void boughtCoursesAreListedAndOpen() {
        // Only course 102 is marked bought, so the list holds exactly one row.
        user.bought.add("102");
        BoughtAmoozeshActivity bought = Robolectric.buildActivity(BoughtAmoozeshActivity.class).setup().get();
        View row = list(bought, R.id.boughtAmoozesh, 0);
        assertEquals("مذاکره با مشتری دشوار", title(row));
        assertEquals(1, ((RecyclerView) bought.findViewById(R.id.boughtAmoozesh)).getAdapter().getItemCount());
        row.performClick();
        MorePostActivity post = next(bought, MorePostActivity.class);
        Button open = post.findViewById(R.id.downloadbtn);
        Net.waitFor(() -> open.getText().toString().equals("مشاهده آموزش ها"));
    }

    @Test
    public void subscriptionPlansGiftAndDaysLeft() {
        EshtrakActivity plans = Robolectric.buildActivity(EshtrakActivity.class).setup().get();
        View gift = plans.findViewById(R.id.giftt);
        Net.waitFor(() -> gift.getVisibility() == View.VISIBLE);
        // The gift box shows the server's "giftnews" text word for word.
        assertEquals(server.texts.getProperty("giftnews"), ((TextView) plans.findViewById(R.id.textgift)).getText().toString());
        View plan = list(plans, R.id.eshtrakRec, 0);
        assertEquals(4, ((RecyclerView) plans.findViewById(R.id.eshtrakRec)).getAdapter().getItemCount());
        assertEquals("اشتراک یک ماهه", ((TextView) plan.findViewById(R.id.days_tv)).getText().toString());
        // The plan price is shown with thousands separators.
        assertEquals("150,000", ((TextView) plan.findViewById(R.id.price_tv)).getText().toString());
        plan.performClick();
        Intent pay = shadowOf(plans).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // Tapping a plan opens the payment page with the token and plan id 1 as query parameters.
        assertEquals("https://pay.example/app/pay.php?token=" + user.token + "&idvip=1", pay.getDataString());

        TextView none = tab(R.id.navigation_prof).findViewById(R.id.showcoin_tv);
        Net.waitFor(() -> "اشتراک ندارید".equals(none.getText().toString()));
        user.days = 30;
        // A new MainActivity is needed for the profile tab to load the changed days; the count is
        // placed right before the word, with no space.
        TextView days = tab(R.id.navigation_prof).findViewById(R.id.showcoin_tv);
        Net.waitFor(() -> "30روز باقی مانده".equals(days.getText().toString()));
    }

    @Test
    public void inviteCountsReferralsSharesAndGrantsEachGiftOnce() {
        // Each registration passes this user's phone as inviter, so the invite count reads 2.
        server.register(phone(), "رضا", "احمدی", "1", "ایران", user.phone);
        server.register(phone(), "مینا", "کریمی", "2", "ایران", user.phone);
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        telegram.applicationInfo = new ApplicationInfo();
        telegram.applicationInfo.packageName = telegram.packageName;
        // A package with that name is installed in the shadow package manager before the screen is
        // built.
        shadowOf(context.getPackageManager()).installPackage(telegram);

        DavatActivity davat = Robolectric.buildActivity(DavatActivity.class).setup().get();
        TextView count = davat.findViewById(R.id.moarefinafar_tv);
        Net.waitFor(() -> "2".equals(count.getText().toString()));
        davat.findViewById(R.id.davatbtn).performClick();
        assertTrue(chosen(davat).getStringExtra(Intent.EXTRA_TEXT).contains(user.phone));

        Runnable[] gifts = {() -> davat.telegramchannel(null), () -> davat.telegramgroup(null), () -> davat.instagramclick(null)};
        for (int i = 0; i < 3; i++) {
            // Each gift adds 8 coins, so the totals after the three taps are 8, 16 and 24. Started
            // activities stay queued, so after the first tap only the coin total decides the wait.
            int coins = 8 * (i + 1);
            gifts[i].run();
            Net.waitFor(() -> user.coins == coins && shadowOf(davat).peekNextStartedActivity() != null);
        }
        // getNextStartedActivity returns the most recent intent first, so the last tap's intent
        // comes out before the second one's.
        assertEquals(Uri.parse("http://instagram.com/_u/app_account"), shadowOf(davat).getNextStartedActivity().getData());
        assertEquals(Uri.parse(server.texts.getProperty("groupaddress")), shadowOf(davat).getNextStartedActivity().getData());
        for (Runnable gift : gifts) {
            // The toast record is reset before each repeat, so the previous identical toast cannot
            // meet the wait.
            ShadowToast.reset();
            gift.run();
            Net.waitFor(() -> "شما قبلا هدیه این بخش را دریافت کرده اید".equals(ShadowToast.getTextOfLatestToast()));
        }
        // After two more seconds of looper time, any late grant would have landed; the total must
        // still be 3×8.
        idleFor(2);
        assertEquals(24, user.coins);
    }

    @Test
    public void dailyGiftIsGrantedOncePerDay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View gift = main.findViewById(R.id.gift);
        gift.performClick();
        // The first claim hides the button and adds one coin on the server.
        Net.waitFor(() -> gift.getVisibility() == View.GONE && user.coins == 1);
        assertEquals("هدیه به حساب کاربری شما اضافه شد", ShadowToast.getTextOfLatestToast());

        View later = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.gift);
        // A new home screen hides the gift that was already claimed. performClick still runs on a
        // GONE view, so the server's refusal can be checked.
        Net.waitFor(() -> later.getVisibility() == View.GONE);
        later.performClick();
        Net.waitFor(() -> "خطایی رخ داده است".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.coins);
    }

    @Test
    public void supportChatOpensFromTheProfileTab() {
        MainActivity main = tab(R.id.navigation_prof);
        main.findViewById(R.id.support_ly).performClick();
        PoshtibaniActivity chat = next(main, PoshtibaniActivity.class);
        // The chat fragment is found by its tag, and its view must hold the Crisp SDK's web view.
        Fragment fragment = chat.getSupportFragmentManager().findFragmentByTag("crisp_chat");
        assertNotNull(fragment);
        WebView page = fragment.getView().findViewById(im.crisp.sdk.R.id.crisp_view_webview);
        assertNotNull(page);
    }

    @Test
    public void emptyAnswersHideOrSayWhatIsMissing() {
        MorePostActivity post = post(BizhaniActivity.class, R.id.amoozesh_bizhanirec, 0);
        post.findViewById(R.id.pishbtn).performClick();
        // The message can sit in any text view, so the whole window tree is searched.
        Net.waitFor(() -> hasText(post.getWindow().getDecorView(), "متاسفانه پیش نمایشی برای این آموزش وجود ندارد"));

        BoughtAmoozeshActivity bought = Robolectric.buildActivity(BoughtAmoozeshActivity.class).setup().get();
        RecyclerView none = bought.findViewById(R.id.boughtAmoozesh);
        Net.waitFor(() -> none.getAdapter() != null);
        assertEquals(0, none.getAdapter().getItemCount());

        String gift = server.texts.getProperty("giftnews");
        server.texts.setProperty("giftnews", "");
        try {
            EshtrakActivity plans = Robolectric.buildActivity(EshtrakActivity.class).setup().get();
            list(plans, R.id.eshtrakRec, 0);
            // The test cannot wait for a change that never comes, so it waits 1.5 s of real time
            // and then checks that the gift box is still hidden.
            long end = System.currentTimeMillis() + 1500;   // both answers have come by now
            Net.waitFor(() -> System.currentTimeMillis() > end);
            assertEquals(View.GONE, plans.findViewById(R.id.giftt).getVisibility());
        } finally {
            server.texts.setProperty("giftnews", gift);
        }
    }

    // ---- helpers ----

    private static String phone() {
        // "0913" followed by seven zero-padded digits, so 42 gives "09130000042": always 11
        // digits.
        return String.format("0913%07d", RANDOM.nextInt(10_000_000));
    }

    private MainActivity tab(int item) {
        // Selecting the tab only queues the fragment change. Idling the looper and running pending
        // transactions makes the tab's views exist before the caller looks them up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.action_nav)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /** Opens a list screen, taps its row at pos and opens the post detail the row starts. */
    private MorePostActivity post(Class<? extends Activity> screen, int list, int pos) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        list(activity, list, pos).performClick();
        return next(activity, MorePostActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails if nothing was started, or if something of another type was. The new activity is
        // built from the intent, so it gets its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent chosen(Activity from) {
        // Share and file-open actions wrap their real intent in a chooser; this checks the wrapper
        // and returns the intent inside.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Waits for the list's adapter and returns its laid-out row at pos. */
    private static View list(Activity activity, int id, int pos) {
        RecyclerView rv = activity.findViewById(id);
        Net.waitFor(() -> rv.getAdapter() != null);
        return row(rv, pos);
    }

    private static View row(RecyclerView rv, int pos) {
        // The 6000-pixel height lays out rows at least up to position 3, the deepest these tests
        // reach. A position outside the laid-out area would have no holder, and the assertion
        // below would fail.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull(holder);
        return holder.itemView;
    }

    /** The row at pos once scrolling has the list bind it to the item at other. */
    @SuppressWarnings("unchecked")
    private static View reused(RecyclerView rv, int pos, int other) {
        // The adapter is cast to a raw ViewHolder type because bindViewHolder does not accept a
        // holder through a wildcard-typed adapter.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter()).bindViewHolder(holder, other);
        return holder.itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Depth-first search that stops at the first text view whose whole text matches; it returns
     * false if no view in the tree matches.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int background(View row) {
        // Assumes the row's back_lyt has a plain ColorDrawable background; any other drawable
        // makes the cast throw.
        return ((ColorDrawable) row.findViewById(R.id.back_lyt).getBackground()).getColor();
    }

    private static void idleFor(int seconds) {
        // The test looper's clock only moves when told to, so delayed posts run only after this
        // advances it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
