/*
 * Main screen: a horizontal pager with one WallpaperItemFragment per catalogue entry, where page 0
 * is the saved-wallpapers entry that WallpaperRepository.getWallpapers puts first. The catalogue
 * list is read once in onCreate and captured by the adapter for both the page count and each
 * page's data.
 */
package com.plmaster.wallpaper.main;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import data.WallpaperInfo;
import helpers.WallpaperRepository;
import item.HorizontalMarginDecoration;
import item.WallpaperItemFragment;
import item.WallpaperViewUtils;

import plmaster.wallpaper.actor.R;

public class ActivityMain extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        List<WallpaperInfo> catalogue = WallpaperRepository.getWallpapers(this);

        ViewPager2 pager = findViewById(R.id.activity_main_pager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Each fragment gets both its index and its entry, so page 0 can be told apart
                // from the categories.
                return WallpaperItemFragment.newInstance(position, catalogue.get(position));
            }

            @Override
            public int getItemCount() {
                return catalogue.size();
            }
        });
        // Keeps one page on each side of the current one created and attached, so the page
        // transformer and margin decoration have neighbours to act on.
        pager.setOffscreenPageLimit(1);
        pager.addItemDecoration(new HorizontalMarginDecoration(this));
        pager.setPageTransformer(WallpaperViewUtils.createPageTransformer(this));
    }
}
