/*
 * Lists saved wallpapers in a bare full-screen RecyclerView by reusing ActivityGallery.showGrid.
 * The same saved source list serves as previews, videos and stills, so each cell loads its image
 * from the source URL itself and a click passes that URL as "u1", "u2" and "u3".
 */
package com.plmaster.wallpaper.saved;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.plmaster.wallpaper.gallery.ActivityGallery;

import java.util.List;

import helpers.WallpaperRepository;

public class ActivitySaved extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView grid = new RecyclerView(this);
        setContentView(grid);

        List<String> saved = WallpaperRepository.getSavedWallpapers(this);
        ActivityGallery.showGrid(this, grid, saved, saved, saved);
    }
}
