/*
 * Keeps downloaded images on disk as PNG files in the app cache folder, named by the URL-encoded
 * URL. preload fetches through Glide and writes the bitmap with save. isCached and getCachedPath
 * let readers find that file later without the network. A failed download writes nothing, so the
 * URL stays uncached.
 */
package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// One file per url in the app's cache folder.
public class ImageCache {

    public static boolean isCached(Context context, String url) {
        return new File(getCachedPath(context, url)).exists();
    }

    public static String getCachedPath(Context context, String url) {
        return new File(context.getCacheDir(), Uri.encode(url)).getPath();
    }

    public static void save(Context context, String url, Bitmap bitmap) {
        File file = new File(getCachedPath(context, url));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A partly written file is removed so isCached does not report it as cached.
            file.delete();
        }
    }

    // Loads the url and stores it; an url already cached is not fetched again.
    public static void preload(Context context, String url) {
        if (isCached(context, url)) {
            return;
        }
        // Uses the application context so the request is not cancelled when an activity's
        // lifecycle ends.
        Glide.with(context.getApplicationContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                save(context, url, resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
