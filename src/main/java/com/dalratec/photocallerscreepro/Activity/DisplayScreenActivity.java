/*
 * Shows one preview full screen: the video for the id in the "extra_name" extra plays in a loop,
 * and the set-as button runs ColorScreenTask on an item built from that id. playVideo registers
 * the prepared listener before it starts playback. onVideoPrepared then turns on looping and adds
 * a size listener, and the first size report hides the loading screen. The task callback moves the
 * progress bar, and when the task completes it hides the loading screen and closes the activity.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalratec.photocallerscreepro.R;

import helpers.MediaPaths;
import model.ColorScreenItem;
import tasks.ColorScreenTask;

public class DisplayScreenActivity extends AppCompatActivity {
    private String imageId;
    public TextView loadingText;
    public LinearLayout loadingScreen;
    /**
     * Built once in onCreate from imageId with two empty strings, and applyColorScreen passes this
     * same instance to the task.
     */
    public ColorScreenItem mediaItem;
    private ImageView setAsButton;
    private VideoView videoView;

    /**
     * Runs on every size report from the player, so the loading overlay stays up until the first
     * report arrives.
     */
    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.loadingScreen.setVisibility(View.GONE);
        mp.start();
    }

    private void onVideoPrepared(MediaPlayer mp) {
        mp.start();
        mp.setLooping(true);
        // Added here rather than in playVideo because the VideoView only hands out its MediaPlayer
        // through callbacks such as this one.
        mp.setOnVideoSizeChangedListener((mediaPlayer, width, height) -> onVideoSizeChanged(mediaPlayer, width, height));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_display_screen);
        // No default is given, so a missing extra leaves this null.
        this.imageId = getIntent().getStringExtra("extra_name");
        this.mediaItem = new ColorScreenItem(this.imageId, "", "");
        this.videoView = findViewById(R.id.videoview);
        // Playback starts before loadingScreen is looked up. This is fine because the player
        // callbacks run on the main thread after onCreate returns, and by then the views below are
        // assigned.
        playVideo(Uri.parse(MediaPaths.resolvePath(this.imageId)));
        this.setAsButton = findViewById(R.id.set_as_btn);
        this.loadingScreen = findViewById(R.id.loading_screen);
        this.loadingText = findViewById(R.id.tvLoading);
        final ProgressBar progressBar = findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        final ColorScreenTask.Callback colorScreenTaskCallback = new ColorScreenTask.Callback() {
            @Override
            public void onProgress(Integer progress) {
                progressBar.setProgress(progress.intValue());
            }

            @Override
            public void onComplete() {
                loadingScreen.setVisibility(View.GONE);
                DisplayScreenActivity.this.finish();
            }
        };
        // The View argument is passed along but applyColorScreen does not read it.
        this.setAsButton.setOnClickListener(view -> applyColorScreen(colorScreenTaskCallback, view));
        findViewById(R.id.answer_call).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
    }

    private void applyColorScreen(ColorScreenTask.Callback colorScreenTaskCallback, View v) {
        this.loadingText.setText("Applying Color Screen");
        this.loadingScreen.setVisibility(View.VISIBLE);
        // The three strings are fixed arguments to ColorScreenTask. Progress and completion come
        // back through the callback, and its onComplete finishes this activity.
        new ColorScreenTask(this, colorScreenTaskCallback, "image", "answer", "decline").execute(this.mediaItem);
    }

    private void playVideo(Uri videoURL) {
        this.videoView.setVideoURI(videoURL);
        this.videoView.setOnPreparedListener(mediaPlayer -> onVideoPrepared(mediaPlayer));
        this.videoView.start();
    }
}
