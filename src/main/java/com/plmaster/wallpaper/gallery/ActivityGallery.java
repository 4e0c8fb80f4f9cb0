/*
 * Shows one category as a title, an animated quote, a background image and a two-column grid of
 * previews. onCreate turns each name in the "f4" list into three URLs with the same index: a
 * preview, a video and a still. It hands those parallel lists to showGrid, which ActivitySaved
 * also calls with its own lists. Tapping a cell starts ActivityWallpaper with the cell's video as
 * "u1" and "u3" and its still as "u2".
 */
package com.plmaster.wallpaper.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.plmaster.wallpaper.livewallpaper.ActivityWallpaper;

import java.util.ArrayList;
import java.util.List;

import data.StorageHelper;
import item.WallpaperItemFragment;
import item.WallpaperViewUtils;

import plmaster.wallpaper.actor.R;

public class ActivityGallery extends Activity {

    public static int videoPlayCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Extras read here: "f1" is the title, "f2" the quote, "f3" the background URL and "f4" a
        // serializable list of names.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.activity_gallery_title)).setText(intent.getStringExtra("f1"));
        WallpaperViewUtils.animateQuote(findViewById(R.id.activity_gallery_quote), intent.getStringExtra("f2"));
        WallpaperItemFragment.loadImageCached(this, intent.getStringExtra("f3"), findViewById(R.id.activity_gallery_background));

        List<String> previews = new ArrayList<>();
        List<String> videos = new ArrayList<>();
        List<String> stills = new ArrayList<>();
        // Precondition: "f4" must be a non-null List of names, since the loop iterates it
        // directly.
        for (String name : (List<String>) intent.getSerializableExtra("f4")) {
            // For the name "ocean" this adds preview prefix + "ocean.webp", media prefix +
            // "ocean.mp4" and media prefix + "ocean.jpg", so index i of every list refers to the
            // same wallpaper.
            previews.add(StorageHelper.getPreviewPrefix(this) + name + ".webp");
            videos.add(StorageHelper.getMediaPrefix(this) + name + ".mp4");
            stills.add(StorageHelper.getMediaPrefix(this) + name + ".jpg");
        }
        showGrid(this, findViewById(R.id.activity_gallery_grid), previews, videos, stills);
    }

    // Item i shows images.get(i); its click opens ActivityWallpaper on videos.get(i) and stills.get(i).
    public static void showGrid(Activity activity, RecyclerView grid, List<String> images, List<String> videos, List<String> stills) {
        grid.setLayoutManager(new GridLayoutManager(activity, 2));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView view = new ImageView(activity);
                // Each cell's height is half the parent's width, so cells are square in the
                // two-column grid; a 1080 px wide grid gives 540 px tall cells.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 2));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                WallpaperItemFragment.loadImageCached(activity, images.get(position), (ImageView) holder.itemView);
                // A new listener replaces the old one on every bind, so a recycled view always
                // opens the item it currently shows.
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, ActivityWallpaper.class);
                    intent.putExtra("u1", videos.get(position));
                    intent.putExtra("u2", stills.get(position));
                    // "u3" repeats the video because ActivityWallpaper saves and hands on "u3" as
                    // the source to set, while it only previews "u1".
                    intent.putExtra("u3", videos.get(position));
                    activity.startActivity(intent);
                });
            }

            @Override
            public int getItemCount() {
                // The count comes from images, so videos and stills must be at least as long, or a
                // click throws IndexOutOfBoundsException.
                return images.size();
            }
        });
    }
}
