/*
 * Shows the support screen from its layout, with no logic of its own.
 */
package com.zalrofen.app.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrofen.app.R;

public class PoshtibaniActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poshtibani);
    }
}
