/*
 * An activity, not a fragment, that shows one image loaded by Glide from the "image" string extra;
 * Back simply finishes it.
 */
package com.zalrofen.app.Fragment;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrofen.app.R;
import com.bumptech.glide.Glide;

public class ImageFragment extends AppCompatActivity {
ImageView iv;
Bundle extra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_image);
        iv=findViewById(R.id.imgfrag);
        extra=getIntent().getExtras();
        // With no extras at all, no image is loaded and the view stays empty.
        if(extra!=null)
        {
            Glide.with(ImageFragment.this).load(extra.getString("image")).into(iv);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
