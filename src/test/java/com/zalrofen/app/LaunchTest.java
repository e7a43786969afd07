/*
 * Checks where the launcher screen sends the user, based on whether a "token" is stored in the
 * "shtoken" preferences. launch() builds SplashActivity, requires that it finish itself, and
 * returns the intent it started. Without a token that intent must target SendVerifySmsActivity.
 * With a token it must target MainActivity, and that same intent is then used to build
 * MainActivity so its bottom navigation can be driven and the fragment in content_frame read
 * through current().
 */
package com.zalrofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;


import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalrofen.app.Activity.MainActivity;
import com.zalrofen.app.Activity.SendVerifySmsActivity;
import com.zalrofen.app.Activity.SplashActivity;
import com.zalrofen.app.Fragment.MoshtariFragment;
import com.zalrofen.app.Fragment.NotificationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The assertion fails if the splash is still open after setup, so a splash that hands off by
     * starting the next screen but never finishes does not pass.
     */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return Shadows.shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutTokenTheLauncherOpensTheLogin() {
        assertEquals(SendVerifySmsActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withTokenTheLauncherOpensTheTabs() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the token is already stored when launch() builds the
        // splash.
        context.getSharedPreferences("shtoken", Context.MODE_PRIVATE).edit().putString("token", "t1").commit();
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.action_nav);
        assertEquals(5, navigation.getMenu().size());
        // Before any item is selected, the shown fragment must be NotificationFragment.
        assertTrue(current(main) instanceof NotificationFragment);
        navigation.setSelectedItemId(R.id.navigation_bime);
        // Selecting an item schedules the fragment swap on the main looper; without idling,
        // current() would still find NotificationFragment.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof MoshtariFragment);
    }

    private static Fragment current(MainActivity main) {
        // Runs the queued transactions first so findFragmentById returns the latest replacement
        // instead of the one before it.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(fragment);
        return fragment;
    }
}
