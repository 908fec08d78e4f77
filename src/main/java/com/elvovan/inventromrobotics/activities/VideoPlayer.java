/*
 * Full-screen ExoPlayer screen for the video whose address arrives in the "link" intent extra.
 * onCreate builds the player with an adaptive track selector and a progressive HTTP source and
 * starts playback. onPause and onResume only toggle play-when-ready, and onDestroy releases the
 * player. The back arrow and system Back both pause and ask for confirmation: Yes stops, releases
 * and opens HomeActivity, and No resumes. While the window has focus, the system bars and the
 * toolbar are hidden, and a tap brings the toolbar back for two seconds.
 */
package com.elvovan.inventromrobotics.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;
import com.elvovan.inventromrobotics.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MotionEventCompat;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import app.tracking.DialogFactory;

public class VideoPlayer extends AppCompatActivity {

    public String tag = "VideoPlayerActivity";
    /**
     * The no-argument Handler is tied to the looper of the thread creating the activity, the main
     * thread, so the delayed hide runs where views can be changed.
     */
    public final Handler handler = new Handler();
    public final Runnable hideToolbarRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(tag, "Hiding system UI");
            hideToolbar();
        }
    };
    public PlayerView playerView;
    public SimpleExoPlayer player;
    public String videoUrl;
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showHomeConfirmDialog();
        }
    };

    /**
     * Pauses before showing the dialog, so the video stands still while it is open; only the No
     * button resumes it.
     */
    public final void showHomeConfirmDialog() {
        Log.d(tag, "Confirming home request");
        player.setPlayWhenReady(false);
        AlertDialog.Builder dialog = new DialogFactory().createAlertDialog(this, "Warning!", "Are you sure you want to stop watching this video?");
        dialog.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent(VideoPlayer.this, HomeActivity.class);
                        // The player is stopped and released before HomeActivity starts and this
                        // screen finishes.
                        player.stop();
                        player.release();
                        startActivity(intent);
                        finish();
                    }
                }
        );
        dialog.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        player.setPlayWhenReady(true);
                    }
                }
        );
        dialog.create();
        dialog.show();
    }

    /**
     * HIDE_NAVIGATION and FULLSCREEN hide the bars, and IMMERSIVE keeps them hidden through
     * touches until an edge swipe. The LAYOUT flags lay content out as if the bars were absent, so
     * hiding or showing them does not resize the view.
     */
    public final void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);

        hideToolbar();
    }

    public final void hideToolbar() {
        findViewById(R.id.toolbar).setVisibility(View.GONE);
    }

    /**
     * Keeps the same layout flags but drops the hide flags, so the bars reappear over the content
     * without a relayout.
     */
    public final void showSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        showToolbar();
    }

    public final void showToolbar() {
        findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back never falls through to the default finish; it only opens the confirmation. Any
        // exception from that, such as a null player after a failed onCreate, is printed.
        try {
            showHomeConfirmDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        findViewById(R.id.logoutlayout).setVisibility(View.GONE);
        findViewById(R.id.backarrow).setOnClickListener(this.backClickListener);

        // Throws if the intent has no extras. A missing "link" gives a null URL, which fails
        // inside the try below and is only logged.
        videoUrl = this.getIntent().getExtras().getString("link");
        Log.d(tag, "URL is: " + videoUrl);

        playerView = findViewById(R.id.exo_playerview);

        try {
            // Create a default TrackSelector
            com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder(this).build();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory());

            // The player is built before the source, so it exists even if parsing the URL
            // afterwards fails.
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();

            // Create the source
            Uri mp4VideoUri = Uri.parse(videoUrl);

            // HTTP data source with a fixed user agent string and otherwise library defaults.
            com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory().setUserAgent("exoplayer_video");
            // Produces Extractor instances for parsing the media data.
            com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
            // This is the MediaSource representing the media to be played.
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(mp4VideoUri));

            // Set the SimpleExoPlayer to be attached to the PlayerView.
            playerView.setPlayer(player);

            // Pass the MediaSource to prepare the player
            player.setMediaSource(videoSource);
            // prepare starts loading; with play-when-ready set next, playback begins once enough
            // media is buffered.
            player.prepare();
            // set the SimpleExoPlayer to play when the content is ready
            player.setPlayWhenReady(true);
        } catch (Exception e) {
            Log.e(tag, "Exception in playing video");
            Log.e(tag, "Exception is", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops while the screen is away; onResume starts it again.
        player.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        player.setPlayWhenReady(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player; on the Yes path it was already released before finish.
        player.release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masks out pointer-index bits, so multi-touch events compare by action alone.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_UP:
                Log.d(tag, "Action was UP");
                showToolbar();
                // Each tap-up posts its own hide two seconds later; earlier posts are not
                // cancelled.
                handler.postDelayed(hideToolbarRunnable, 2000);
                return true;
            // Consumed without change; ACTION_OUTSIDE only reaches the activity when the window
            // watches outside touches.
            case MotionEvent.ACTION_OUTSIDE:
                Log.d(tag, "Movement occurred outside bounds of current screen element");
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // Focus comes back after dialogs and app switches, so immersive mode is reapplied each
        // time. Losing focus, for example to the confirmation dialog, restores the bars and the
        // toolbar.
        if (hasFocus) {
            Log.d(tag, "Has focus. Hiding system UI");
            this.hideSystemUi();
        } else {
            Log.d(tag, "Does not have focus. Showing system UI");
            this.showSystemUi();
        }
    }
}
