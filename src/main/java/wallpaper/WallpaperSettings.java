/*
 * Saves the chosen wallpaper string under the "w1" preference key and reads it back, returning a
 * fixed resource URI when nothing was saved.
 */
package wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

public class WallpaperSettings {

    public static String getWallpaper(Context context) {
        return PrefsHelper.getPreferences(context)
                .getString("w1","android.resource://plmaster.wallpaper.actor/2131820544");
    }

    public static void setWallpaper(Context context, String wallpaper) {
        SharedPreferences.Editor editor = PrefsHelper.getPreferences(context).edit();
        editor.putString("w1",  wallpaper);
        // apply() saves to disk in the background and returns at once, while later reads of these
        // preferences see the new value.
        editor.apply();
    }

}
