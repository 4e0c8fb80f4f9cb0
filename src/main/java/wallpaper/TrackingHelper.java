/*
 * Counts events locally by adding one to the integer stored under "event_" plus the id.
 */
package wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

public class TrackingHelper {

    // A count per event id.
    public static void track(Context context, int event) {
        SharedPreferences preferences = PrefsHelper.getPreferences(context);
        String key = "event_" + event;
        // Starts from 0, so the first track(context, 2520) stores event_2520 = 1.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }
}
