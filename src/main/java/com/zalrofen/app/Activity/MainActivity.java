/*
 * Sets up the bottom navigation so that each selected item replaces the fragment in content_frame
 * with a new instance. Alarms are restored on every onCreate, before the navigation is built.
 */
package com.zalrofen.app.Activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalrofen.app.Broadcast.Alarm;
import com.zalrofen.app.Fragment.AbzarFragment;
import com.zalrofen.app.Fragment.AmoozeshFragment;
import com.zalrofen.app.Fragment.MoshtariFragment;
import com.zalrofen.app.Fragment.NotificationFragment;
import com.zalrofen.app.Fragment.ProfFragment;
import com.zalrofen.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The main screen: a bottom navigation over the home, customers, tools, training and profile tabs.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a login the restored data has no alarms yet.
        Alarm.restoreAlarms(this);
        BottomNavigationView navigation = findViewById(R.id.action_nav);
        // Returning true marks the tapped item as selected in the bar.
        navigation.setOnNavigationItemSelectedListener(item -> {
            show(item.getItemId());
            return true;
        });
        // Runs only on first creation: selecting the item calls the listener and shows the first
        // fragment. After a recreation the fragment manager restores the fragment that was
        // showing, and selecting again here would replace it.
        if (savedInstanceState == null) {
            navigation.setSelectedItemId(R.id.navigation_result);
        }
    }

    private void show(int itemId) {
        Fragment fragment;
        if (itemId == R.id.navigation_bime) {
            fragment = new MoshtariFragment();
        } else if (itemId == R.id.navigation_abzar) {
            fragment = new AbzarFragment();
        } else if (itemId == R.id.navigation_amoozesh) {
            fragment = new AmoozeshFragment();
        } else if (itemId == R.id.navigation_prof) {
            fragment = new ProfFragment();
        } else {
            // Any id not matched above, including navigation_result, falls through to
            // NotificationFragment.
            fragment = new NotificationFragment();
        }
        // replace removes whatever fragment content_frame held, so a tab is rebuilt from scratch
        // each time it is selected.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
