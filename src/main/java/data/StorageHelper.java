/*
 * Builds remote URLs from the storage_url resource: media/ holds videos and stills, preview/ the
 * grid previews. storage_url must end with a slash, since the folder name is appended directly.
 */
package data;

import android.content.Context;

import plmaster.wallpaper.actor.R;

public class StorageHelper {

    public static String getMediaPrefix(Context context) {
        return context.getString(R.string.storage_url) + "media/";
    }

    public static String getPreviewPrefix(Context context) {
        return context.getString(R.string.storage_url) + "preview/";
    }
}
