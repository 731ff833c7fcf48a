package com.pelvoza.mp4player.allformatvideoplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the tapped row's video, or the last video when AppData.btn_float is set, from the stored
 * seek time. The position is stored again on pause, so the fab can resume there.
 */
public class Play_Video extends AppCompatActivity implements View.OnClickListener {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        String path = AppData.btn_float ? Preference.getLastVideo() : VideoList_Adapter.uris.get(AppData.position);
        Preference.setLastVideo(path);
        findViewById(R.id.btn_fullscreen).setOnClickListener(this);
        applyFullScreen();
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(path);
        videoView.seekTo((int) Preference.getSeekTime());
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Preference.setSeekTime(videoView.getCurrentPosition());
    }

    @Override
    public void onClick(View v) {
        Preference.setFullScreen(!Preference.getFullScreen());
        applyFullScreen();
    }

    private void applyFullScreen() {
        if (Preference.getFullScreen()) {
            getSupportActionBar().hide();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getSupportActionBar().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Formats a length in milliseconds as m:ss under an hour and h:mm:ss from an hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        if (seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
