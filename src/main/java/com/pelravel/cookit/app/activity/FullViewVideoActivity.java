/*
 * Plays a video full screen from the URI passed as the "id" extra, with standard playback controls
 * anchored to the view, and starts playback as soon as the screen is created.
 */
package com.pelravel.cookit.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravel.cookit.R;

public class FullViewVideoActivity extends AppCompatActivity {
    private VideoView vdVw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_view_video);

        vdVw = findViewById(R.id.vvfullview);

        Intent intent = getIntent();
        String fulllUrl = intent.getStringExtra("id");

        MediaController mediaController=new MediaController(this);
        mediaController.setAnchorView(vdVw);

        vdVw.setMediaController(mediaController);

        vdVw.setVideoURI(Uri.parse(fulllUrl));
        vdVw.requestFocus();
        vdVw.start();
    }
}
