/*
 * Gives every caller the same private preferences file named after the package, so the saved list
 * and event counts share one store.
 */
package wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
