/*
 * Plays the stored wallpaper video in a loop on the wallpaper surface, with one ExoPlayer per
 * engine. The player is built when the surface is created and released when it is destroyed. In
 * between, the engine pauses while hidden and resumes when shown. On each return to visibility it
 * compares the stored URI with the one last loaded and reloads first if they differ, so a newly
 * set wallpaper is picked up without recreating the engine.
 */
package com.plmaster.wallpaper.engine;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import wallpaper.WallpaperSettings;

// The live wallpaper: plays WallpaperSettings.getWallpaper looping on its surface.
public class LWPService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {

        ExoPlayer player;
        /**
         * URI passed to the player by the last load; onVisibilityChanged compares it with the
         * stored one.
         */
        private String source;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            player = new ExoPlayer.Builder(LWPService.this).build();
            player.setVideoSurface(holder.getSurface());
            // Repeats the single media item endlessly.
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            load();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // player is null before onSurfaceCreated and after onSurfaceDestroyed.
            if (player == null) {
                return;
            }
            if (!visible) {
                player.pause();
                return;
            }
            if (!source.equals(WallpaperSettings.getWallpaper(LWPService.this))) {
                load();
            }
            player.play();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            player.release();
            // Cleared so later visibility callbacks stop at the null check instead of reaching a
            // released player.
            player = null;
            super.onSurfaceDestroyed(holder);
        }

        private void load() {
            source = WallpaperSettings.getWallpaper(LWPService.this);
            player.setMediaItem(MediaItem.fromUri(source));
            // Prepared but not started: playback begins only when onVisibilityChanged(true) calls
            // play.
            player.prepare();
        }
    }
}
