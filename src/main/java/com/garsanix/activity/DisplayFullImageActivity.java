/*
 * Shows one image full screen in a pinch-zoomable view. The URL comes from the "image_url" intent
 * extra and is loaded with Glide, with a bundled no-image picture as the fallback. The back icon
 * closes the screen.
 */
package com.garsanix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jsibbold.zoomage.ZoomageView;
import com.garsanix.R;

public class DisplayFullImageActivity extends AppCompatActivity {
    Activity activity = DisplayFullImageActivity.this;
    ZoomageView img_display;
    ImageView img_back;
    String image_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_full_image);
        img_display = (ZoomageView) findViewById(R.id.img_display);
        img_back = (ImageView) findViewById(R.id.img_back);
        if (getIntent() != null && getIntent().hasExtra("image_url")) {
            image_url = getIntent().getStringExtra("image_url");
        }

        // A null or empty URL skips Glide entirely. Otherwise the same fallback picture acts as
        // the placeholder while loading and as the error image if the load fails.
        if (image_url != null && image_url.length() > 0) {
            Glide.with(activity)
                    .load(image_url)
                    .apply(new RequestOptions()
                            .error(R.mipmap.no_image_available)
                            .placeholder(R.mipmap.no_image_available))
                    .into(img_display);
        } else {
            img_display.setImageResource(R.mipmap.no_image_available);

        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() returns to the calling screen without a result.
                finish();
            }
        });

    }
}
