/*
 * Wraps the platform checks and intents that setting a live wallpaper needs. It can tell whether
 * the device supports live wallpapers and whether the active wallpaper comes from this app. It can
 * also send the user to the system preview for a given service component.
 */
package helpers;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class LiveWallpaperHelper {

    public static boolean isAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
    }

    public static void showUnavailable(Context context) {
        Toast.makeText(context, "Live wallpapers are not supported on this device", Toast.LENGTH_LONG).show();
    }

    public static boolean isLiveWallpaperActive(Context context) {
        // WallpaperManager gives null when the current wallpaper is a static image rather than a
        // live one.
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // Matches by package only, so any wallpaper service of this app counts as active.
        return info != null && info.getPackageName().equals(context.getPackageName());
    }

    public static void setLiveWallpaper(Context context, ComponentName component) {
        // Opens the system preview of the given component; the wallpaper changes only if the user
        // confirms there.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
        context.startActivity(intent);
    }
}
