/*
 * Shows a menu of six tappable rows and opens a different activity for each. onCreateView inflates
 * the layout, keeps each row in a field and registers the fragment itself as the one click
 * listener for all of them, so onClick has to tell the rows apart by their fields. It then gives
 * the host window a white status bar.
 */
package com.zalrofen.app.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrofen.app.Activity.HadafListActivity;
import com.zalrofen.app.Activity.MolaghatActivity;
import com.zalrofen.app.Activity.ReportActivity;
import com.zalrofen.app.Activity.SmsActivity;
import com.zalrofen.app.Activity.TamasActivity;
import com.zalrofen.app.Activity.YaddashtActivity;
import com.zalrofen.app.R;

public class AbzarFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned in onCreateView. onClick reads their ids, so it relies on that method having run
     * first.
     */
    RelativeLayout report,hadaf,tamas,molaghat,sms,yaddasht;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
     View view=inflater.inflate(R.layout.fragment_abzar,container,false);
        report=view.findViewById(R.id.report_ly);
        hadaf=view.findViewById(R.id.hadaf_ly);
        tamas=view.findViewById(R.id.tamas_ly);
        molaghat=view.findViewById(R.id.molaghat_ly);
        sms=view.findViewById(R.id.sms_ly);
        yaddasht=view.findViewById(R.id.yaddasht_ly);


        report.setOnClickListener(this);
        hadaf.setOnClickListener(this);
        tamas.setOnClickListener(this);
        molaghat.setOnClickListener(this);
        sms.setOnClickListener(this);
        yaddasht.setOnClickListener(this);

        statusBar();


     return view;
    }

    private void statusBar(){
        // Runs only from API 23 (M) up, where the light-status-bar flag works; older devices
        // keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getActivity() is used directly, so this only works while the fragment is attached,
            // as it is during onCreateView.
            Window window = getActivity().getWindow();
            // Translucent status is set here and cleared again below. What lasts is dark status
            // icons from the light-status-bar flag and the window drawing its own bar background,
            // which setStatusBarColor needs before the white colour appears.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View view) {
        // Compares the clicked view's id with each row's id in turn. Each check stands alone, and
        // the row whose id matches starts its activity with the host activity as context.
        if (view.getId()==report.getId()){
        startActivity(new Intent(getActivity(),ReportActivity.class));
        }
        if (view.getId()==hadaf.getId()){
            startActivity(new Intent(getActivity(),HadafListActivity.class));
        }
        if (view.getId()==molaghat.getId()){
            startActivity(new Intent(getActivity(),MolaghatActivity.class));
        }
        if (view.getId()==tamas.getId()){
            startActivity(new Intent(getActivity(),TamasActivity.class));
        }
        if (view.getId()==sms.getId()){
            startActivity(new Intent(getActivity(),SmsActivity.class));
        }
        if (view.getId()==yaddasht.getId()){
            startActivity(new Intent(getActivity(), YaddashtActivity.class));
        }
    }
}
