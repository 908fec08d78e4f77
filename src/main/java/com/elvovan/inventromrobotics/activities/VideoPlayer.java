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

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.elvovan.inventromrobotics.R;

import e.b.k.e_2;
import e.i.n.i_2;

import g.g.a.c.f0;
import g.g.a.c.j_2;
import g.g.a.c.n0.d_2;
import g.g.a.c.p0.c_2;
import app.tracking.DialogFactory;

/**
 * Full-screen video playback of the URL passed in the "link" extra, with a toolbar that reappears
 * on touch.
 */
public class VideoPlayer extends e_2 {

    public String tag = "VideoPlayerActivity";
    public final Handler handler = new Handler();
    /**
     * Posted two seconds after a touch so the toolbar hides again without user action.
     */
    public final Runnable hideToolbarRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(tag, "Hiding system UI");
            hideToolbar();
        }
    };
    public g.g.a.c.q0.b playerView;
    public f0 player;
    public String videoUrl;
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showHomeConfirmDialog();
        }
    };

    /**
     * Pauses playback while the dialog is open; "No" resumes it, "Yes" stops and releases the
     * player before going home.
     */
    public final void showHomeConfirmDialog() {
        Log.d(tag, "Confirming home request");
        player.e(false);
        AlertDialog.Builder dialog = new DialogFactory().createDialogBuilder(this, "Warning!", "Are you sure you want to stop watching this video?");
        dialog.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(VideoPlayer.this, HomeActivity.class);
                        // The player is stopped and released before leaving so playback does not
                        // outlive the activity.
                        player.stop();
                        player.a();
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
                        player.e(true);
                    }
                }
        );
        dialog.create();
        dialog.show();
    }

    public final void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // IMMERSIVE keeps navigation hidden until the user swipes from the edge, instead of
        // reappearing on any touch.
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

    public final void showSystemUi() {
        View decorView = getWindow().getDecorView();
        // Keeps the layout flags but drops the hide flags, so bars return without the content
        // moving.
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
        // Exceptions are caught because player may still be null if setup in onCreate failed.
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

        // Throws if the Intent carries no extras; a missing "link" leaves videoUrl null and
        // playback setup fails into the catch below.
        videoUrl = this.getIntent().getExtras().getString("link");
        Log.d(tag, "URL is: " + videoUrl);

        playerView = (SimpleExoPlayerView) findViewById(R.id.exo_playerview);

        try {
            // 1. Create a default TrackSelector
            g.g.a.c.r0.h_2 bandwidthMeter = new g.g.a.c.r0.h_2();
            c_2 trackSelector = new c_2(new g.g.a.c.p0.a.a_2(bandwidthMeter));

            player = j_2.a(this, trackSelector);

            // 3. Create the source
            Uri mp4VideoUri = Uri.parse(videoUrl);

            g.g.a.c.r0.j_2 dataSourceFactory = new g.g.a.c.r0.j_2("exoplayer_video");
            // Produces Extractor instances for parsing the media data.
            g.g.a.c.k0.c_2 extractorsFactory = new g.g.a.c.k0.c_2();
            // This is the MediaSource representing the media to be played.
            d_2 videoSource = new d_2(mp4VideoUri, dataSourceFactory, extractorsFactory, null, null);

            // Set the SimpleExoPlayer to be attached to the SimpleExoPlayerView.
            playerView.setPlayer(player);

            // Pass the MediaSource to prepare the player
            player.c(videoSource);
            // set the SimpleExoPlayer to play when the content is ready
            player.e(true);
        } catch (Exception e) {
            // Setup errors are only logged; the screen stays open with no video.
            Log.e(tag, "Exception in playing video");
            Log.e(tag, "Exception is", e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (i_2.a(event)) {
            case MotionEvent.ACTION_UP:
                Log.d(tag, "Action was UP");
                showToolbar();
                // A touch repeated within two seconds posts another hide without removing the
                // earlier one, so the first scheduled hide still fires.
                handler.postDelayed(hideToolbarRunnable, 2000);
                return true;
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

        // The window regains focus after dialogs close, which returns the screen to full screen.
        if (hasFocus) {
            Log.d(tag, "Has focus. Hiding system UI");
            this.hideSystemUi();
        } else {
            Log.d(tag, "Does not have focus. Showing system UI");
            this.showSystemUi();
        }
    }
}
