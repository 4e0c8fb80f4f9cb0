/*
 * Shows one wallpaper category as a page with a still background, a quote and a wallpaper count,
 * plus a looping video over the background while the fragment is resumed. newInstance packs the
 * type, title, quote, image name and wallpaper list into arguments that onCreate reads back. Type
 * 0 works on the saved list from WallpaperRepository: onStart refreshes its count, and a tap opens
 * either the saved list or a single wallpaper. Other types preload previews on resume and open the
 * gallery when tapped. The player made in onResume is released in onPause, and its callbacks
 * toggle the still image so one of the two is visible.
 */
package item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.ui.PlayerView;

import com.plmaster.wallpaper.gallery.ActivityGallery;
import com.plmaster.wallpaper.livewallpaper.ActivityWallpaper;
import com.plmaster.wallpaper.saved.ActivitySaved;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

import data.StorageHelper;
import data.WallpaperInfo;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import helpers.LiveWallpaperHelper;
import helpers.WallpaperRepository;
import imaging.ImageCache;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import player.VideoPlayerBase;

import plmaster.wallpaper.actor.R;

public class WallpaperItemFragment extends Fragment implements View.OnClickListener {

    //region Private variables
    private final int cacheCount = 10;
    private int itemType;
    private String title;
    private String quote;
    private String imageName;
    private List<String> wallpapers;

    private TextView quoteView;
    private TextView countView;
    private ImageView background;
    private PlayerView videoView;
    private String currentUrl;

    private BackgroundVideoPlayer playerHelper;
    //endregion

    //region CACHE METHODS
    private void cacheWallpapers() {
        if (wallpapers != null && wallpapers.size() >= 1) {
            for (int i = 0; i < cacheCount && i < wallpapers.size(); i ++) {
                // Preview URL is the storage preview prefix, the wallpaper name and ".webp".
                String url = StorageHelper.getPreviewPrefix(requireContext()) + wallpapers.get(i) + ".webp";

                ImageCache.preload(requireContext(), url);
            }
        }
    }
    //endregion
    //region EVENTS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys must match those written by newInstance; without arguments the fields keep their
        // defaults.
        if (getArguments() != null) {

            itemType = getArguments().getInt("f0");

            title = getArguments().getString("f1");
            quote = getArguments().getString("f2");
            imageName = getArguments().getString("f3");
            wallpapers = getArguments().getStringArrayList("f4");

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main_item, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        loadBackground();
    }
    @Override
    public void onResume() {
        super.onResume();

        // Only non-saved types preload. A new player is made each time this runs; onPause releases it.
        if (itemType != 0) {
            cacheWallpapers();
        }

        startPlayer();
    }
    @Override
    public void onStart() {
        super.onStart();

        // onStart runs after onViewCreated, so countView is bound by this point.
        if (itemType == 0) {

            List<String> savedWallpapers = WallpaperRepository.getSavedWallpapers(requireContext());
            // The list is replaced only when its size changes, so a saved set of the same size
            // with different names keeps the old list.
            if (wallpapers.size() != savedWallpapers.size()) {

                wallpapers = savedWallpapers;
                // Count text: a size of 1 gives "1 wallpaper", and a size of 3 gives "3
                // wallpapers".
                countView.setText(savedWallpapers.size() == 1 ? "1 wallpaper" : wallpapers.size() + " wallpapers");

            }
        }

    }
    @Override
    public void onClick(View v) {
        // Both the video surface and the still background route taps here; only non-saved types
        // check availability first.
        if (itemType != 0 && !LiveWallpaperHelper.isAvailable(requireContext())) {

            LiveWallpaperHelper.showUnavailable(requireContext());
            return;
        }

        if (itemType == 0) {

            if (wallpapers.size() > 1) {

                startActivity(new Intent(requireActivity(), ActivitySaved.class));
            } else {

                // A single saved wallpaper opens directly, with the bundled resource URI passed
                // under all three extras.
                Intent intent = new Intent(requireActivity(), ActivityWallpaper.class);
                intent.putExtra("u1", "android.resource://plmaster.wallpaper.actor/2131820544");
                intent.putExtra("u2", "android.resource://plmaster.wallpaper.actor/2131820544");
                intent.putExtra("u3", "android.resource://plmaster.wallpaper.actor/2131820544");
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(requireActivity(), ActivityGallery.class);

            intent.putExtra("f1", title);
            intent.putExtra("f2", quote);
            // currentUrl is the last background URL set by loadImageUrl or loadImage.
            intent.putExtra("f3", currentUrl);
            intent.putExtra("f4", new ArrayList<>(wallpapers));

            startActivity(intent);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }
    //endregion

    //region METHODS
    private void releasePlayer() {

        if (playerHelper != null) {
            playerHelper.release();
        }
        playerHelper = null;
    }
    private void startPlayer() {

        // A new player is created on each resume; the bundled resource URI is played as is, and
        // other names become media prefix plus name plus ".mp4".
        playerHelper = new BackgroundVideoPlayer(requireContext(), videoView);

        if (imageName.equals("android.resource://plmaster.wallpaper.actor/2131820544")) {

            playerHelper.play(imageName, true);
        } else {

            playerHelper.play(StorageHelper.getMediaPrefix(requireContext()) + imageName + ".mp4", true);
        }
    }

    private void bindViews(View view) {

        videoView = view.findViewById(R.id.activity_main_item_video);
        videoView.getVideoSurfaceView().setOnClickListener(this);

        background = view.findViewById(R.id.activity_main_item_background);
        background.setOnClickListener(this);

        quoteView = view.findViewById(R.id.activity_main_item_tv_quote);
        quoteView.setText(quote);

        countView = view.findViewById(R.id.activity_main_item_tv_count);
        // Same singular or plural rule as in onStart.
        countView.setText(wallpapers.size() == 1 ? "1 wallpaper" : wallpapers.size() + " wallpapers");
    }
    //endregion

    //region IMAGE LOADING
    private void loadBackground() {

        // The bundled resource goes straight to Glide without ImageCache; other names become media
        // prefix plus name plus ".jpg" and go through the cache.
        if (imageName.equals("android.resource://plmaster.wallpaper.actor/2131820544")) {

            loadImageUrl(requireContext(), imageName, background);
        } else {

            loadImage(requireContext(), StorageHelper.getMediaPrefix(requireContext()) + imageName + ".jpg", background);
        }
    }
    private void loadImageUrl(Context context, String url, ImageView imageView) {

        currentUrl = url;

        // frame(0L) asks Glide for the first frame when the source is a video, and both Glide
        // caches are turned off.
        Glide
                .with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .skipMemoryCache(true)
                .apply(new RequestOptions().frame(0L))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }
    private void loadImage(Context context, String url, ImageView imageView) {

        currentUrl = url;
        loadImageCached(context, url, imageView);
    }
    /**
     * Glide's memory and disk caches are disabled on both paths, so ImageCache is the only store
     * that persists images. A cached URL loads from its local file, and an uncached one loads
     * remotely and is saved once it is ready.
     */
    public static void loadImageCached(Context context, String url, ImageView imageView) {

        if (ImageCache.isCached(context, url)) {

            String localPath = ImageCache.getCachedPath(context, url);

            Glide
                    .with(context)
                    .load(localPath)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .skipMemoryCache(true)
                    .apply(new RequestOptions().frame(0L))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else {
            Glide
                    .with(context)
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .apply(new RequestOptions().frame(0L))
                    .skipMemoryCache(true)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Store the downloaded bitmap unless it is the bundled resource
                            if (!url.contains("android.resource://plmaster.wallpaper.actor/2131820544") && resource instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                ImageCache.save(context, url, bitmap);
                            }
                            // Returning false lets Glide still put the drawable into the
                            // ImageView.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }
    }
    //endregion

    //region FACTORY
    public static WallpaperItemFragment newInstance(int type, WallpaperInfo info) {

        WallpaperItemFragment result = new WallpaperItemFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("f0", type);

        arguments.putString("f1", info.title);
        arguments.putString("f2", info.quote);
        arguments.putString("f3", info.imageName);
        // The list is copied into an ArrayList so it can be stored in the bundle and read back by
        // getStringArrayList in onCreate.
        arguments.putSerializable("f4", new ArrayList<>(info.wallpapers));

        result.setArguments(arguments);

        return result;
    }
    //endregion

    private class BackgroundVideoPlayer extends VideoPlayerBase {

        public BackgroundVideoPlayer(Context context, PlayerView binding) {

            super(context, binding);
        }

        @Override
        public void release() {

            // The still image is made visible before the player is released, so the page never
            // shows an empty area after pause.
            background.setVisibility(View.VISIBLE);
            super.release();
        }
        @Override
        public void onPlaybackStarted() {

            background.setVisibility(View.GONE);
            // Playback start hides the still image and increments the shared static counter on
            // ActivityGallery.
            ActivityGallery.videoPlayCount++;
            super.onPlaybackStarted();
        }

    }

}
