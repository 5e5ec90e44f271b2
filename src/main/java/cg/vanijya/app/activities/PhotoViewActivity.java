/*
 * Shows one image, loaded by Glide from the "url" string extra, in a zoomable PhotoView, with a
 * back button that closes the screen.
 */
package cg.vanijya.app.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cg.vanijya.app.R;
import cg.vanijya.app.utils.GlobalMethods;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, so the status bar colour is set as the layout appears.
        new GlobalMethods().changeStatusBarColor(this);
        setContentView(R.layout.activity_photo_view);

        findViewById(R.id.btnBack).setOnClickListener(view -> onBackPressed());

        PhotoView iv_photo = findViewById(R.id.iv_photo);

        // Glide's request is tied to this activity and stops with it.
        Glide.with(this)
                .load(getIntent().getStringExtra("url"))
                .into(iv_photo);
    }
}
