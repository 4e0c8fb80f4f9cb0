/*
 * Previews one wallpaper before it is set. The still from "u2" shows at once, and the looping "u1"
 * video replaces it when its first frame renders. The set button adds the "u3" source to the saved
 * list and then starts adHelper, which received the same source in onCreate. A new player is built
 * in every onResume and released in onPause, so no playback runs while the activity is paused.
 */
package com.plmaster.wallpaper.livewallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.media3.ui.PlayerView;

import ads.OpenLwpAdHelper;
import helpers.WallpaperRepository;
import item.WallpaperItemFragment;
import player.VideoPlayerBase;

import plmaster.wallpaper.actor.R;

public class ActivityWallpaper extends Activity {

    private String video;
    private String source;
    private ImageView still;
    private PlayerView videoView;
    private VideoPlayerBase player;
    private OpenLwpAdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        video = getIntent().getStringExtra("u1");
        // source is what gets saved and set; video is only played here as a preview.
        source = getIntent().getStringExtra("u3");
        videoView = findViewById(R.id.activity_wallpaper_video);
        still = findViewById(R.id.activity_wallpaper_still);
        WallpaperItemFragment.loadImageCached(this, getIntent().getStringExtra("u2"), still);

        adHelper = new OpenLwpAdHelper(this);
        adHelper.initWithSource(source);
        findViewById(R.id.activity_wallpaper_set).setOnClickListener(v -> {
            // A source that is already saved is not added again, so pressing set twice keeps a
            // single entry.
            WallpaperRepository.addSavedWallpaper(this, source);
            adHelper.start();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built here rather than in onCreate because onPause releases the previous player, which
        // cannot be restarted.
        player = new VideoPlayerBase(this, videoView) {
            @Override
            public void onPlaybackStarted() {
                // The still is hidden only once a frame is drawn, so the view is never blank while
                // the video loads.
                still.setVisibility(View.GONE);
            }
        };
        player.play(video, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adHelper.hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adHelper.cancelPending();
    }
}
