/*
 * Reads the catalogue from the bundled wallpapers.json asset. It keeps the user's saved sources in
 * shared preferences as one newline-joined string under "saved". getWallpapers reads the saved
 * list at each call, so entry 0 reflects what was saved up to that moment. addSavedWallpaper
 * appends in save order and skips sources already present.
 */
package helpers;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import data.WallpaperInfo;
import wallpaper.PrefsHelper;

public class WallpaperRepository {

    // Entry 0 of the catalogue is the saved entry: its list is the saved one, not the file's.
    public static List<WallpaperInfo> getWallpapers(Context context) {
        List<WallpaperInfo> result = new ArrayList<>();
        try (InputStream in = context.getAssets().open("wallpapers.json")) {
            // The "\\A" delimiter makes next() return the whole stream as one token; an empty
            // asset makes next() throw NoSuchElementException.
            JSONArray entries = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                WallpaperInfo info = new WallpaperInfo();
                // getString and getJSONArray throw JSONException on a missing key, so every entry
                // needs title, quote, imageName and wallpapers.
                info.title = entry.getString("title");
                info.quote = entry.getString("quote");
                info.imageName = entry.getString("imageName");
                info.wallpapers = new ArrayList<>();
                JSONArray names = entry.getJSONArray("wallpapers");
                for (int j = 0; j < names.length(); j++) {
                    info.wallpapers.add(names.getString(j));
                }
                result.add(info);
            }
        } catch (IOException | JSONException e) {
            // Failures become unchecked, so a missing or malformed asset stops the caller instead
            // of yielding an empty catalogue.
            throw new IllegalStateException(e);
        }
        // Requires at least one entry; an empty JSON array makes get(0) throw.
        result.get(0).wallpapers = getSavedWallpapers(context);
        return result;
    }

    // The saved sources in the order they were saved, one per line.
    public static List<String> getSavedWallpapers(Context context) {
        String saved = PrefsHelper.getPreferences(context).getString("saved", "");
        // The empty check is needed because "".split("\n") gives [""], one blank entry. For
        // example, "b.mp4\na.mp4" gives [b.mp4, a.mp4]. The copy into an ArrayList makes the list
        // growable for addSavedWallpaper.
        return saved.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }

    public static void addSavedWallpaper(Context context, String source) {
        List<String> saved = getSavedWallpapers(context);
        // A duplicate keeps its first position: saving b, a and then b again stores "b\na".
        if (!saved.contains(source)) {
            saved.add(source);
            // apply updates the in-memory preferences at once and writes to disk later, so a
            // following getSavedWallpapers already sees the new entry.
            PrefsHelper.getPreferences(context).edit().putString("saved", String.join("\n", saved)).apply();
        }
    }
}
