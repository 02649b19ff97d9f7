/*
 * Full-screen video player: builds a VideoView in code, attaches a MediaController for play, pause
 * and seek, and starts the file whose path comes in the tn extra.
 */
package com.garvilio.send.CustomView;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video whose path comes in the "tn" extra.
 */
public class VideoViewShow extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("tn"));
        videoView.start();
    }
}
