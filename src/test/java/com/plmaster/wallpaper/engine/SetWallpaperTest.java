/*
 * Robolectric tests of pressing set in ActivityWallpaper and of the LWPService engine. Each test
 * gets a fresh activity with the same media URL in "u1", "u2" and "u3". idleFor drives the main
 * looper's clock so the ad's delayed load (UnityAds.LOAD_MILLIS) and the helper's 3 s fallback
 * fire in a known order. A finished flow shows as the chooser intent naming LWPService plus
 * exactly one count of event 2520.
 */
package com.plmaster.wallpaper.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import com.plmaster.wallpaper.livewallpaper.ActivityWallpaper;
import com.unity3d.ads.UnityAds;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.time.*;
import java.util.*;
import ads.OpenLwpAdHelper;
import data.StorageHelper;
import helpers.WallpaperRepository;
import plmaster.wallpaper.actor.R;
import wallpaper.PrefsHelper;
import wallpaper.WallpaperSettings;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String source = StorageHelper.getMediaPrefix(context) + "sky.mp4";
    /**
     * JUnit makes a new test instance per test method, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(ActivityWallpaper.class, new Intent()
            .putExtra("u1", source).putExtra("u2", source).putExtra("u3", source)).setup().get();

    private static void idleFor(long millis) {
        // Advances the paused main looper's clock, running every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void pressSet() {
        activity.findViewById(R.id.activity_wallpaper_set).performClick();
        // idleFor(0) runs only tasks already due, such as the ad callbacks the click posted.
        idleFor(0);
    }

    private void assertChooserOpened() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(context, LWPService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // A count of exactly 1 shows the flow completed once, not twice.
        assertEquals(1, PrefsHelper.getPreferences(context).getInt("event_2520", 0));
    }

    @Test
    public void setStoresAndSavesSourceShowsLoadedAdThenOpensChooser() {
        // Lets the ad finish loading before the press.
        idleFor(UnityAds.LOAD_MILLIS);

        // The loaded ad shows and completes at once, well before the 3 s fallback.
        pressSet();

        assertEquals(source, WallpaperSettings.getWallpaper(context));
        assertEquals(Collections.singletonList(source), WallpaperRepository.getSavedWallpapers(context));
        assertChooserOpened();
    }

    @Test
    public void setBeforeAdLoadsFallsBackOnceAndLateAdIsNotShown() {
        pressSet();
        // At 2.9 s the fallback is not yet due, so nothing has started.
        idleFor(2900);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // At 3.0 s the fallback opens the chooser.
        idleFor(100);
        assertChooserOpened();
        // The ad that loads later must not start anything a second time.
        idleFor(UnityAds.LOAD_MILLIS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setWhileThisWallpaperIsActiveShowsMessageInsteadOfChooser() {
        // As the system chooser would, with its permission.
        shadowOf((Application) context).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // Makes this app's service the active wallpaper, so the press sees its own package already
        // in use.
        WallpaperManager.getInstance(context).setWallpaperComponent(new ComponentName(context, LWPService.class));
        idleFor(UnityAds.LOAD_MILLIS);

        pressSet();

        assertEquals("New Live Wallpaper!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void finishModeSendsActivityBackInsteadOfChooser() {
        OpenLwpAdHelper helper = new OpenLwpAdHelper(activity, true);
        helper.initWithSource(source);
        idleFor(UnityAds.LOAD_MILLIS);

        helper.start();
        idleFor(0);

        // In this mode the flow ends by finishing the activity rather than opening the chooser.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertPlays(LWPService.VideoEngine engine, String expected) {
        // The URI of the current item is read from ExoPlayer's localConfiguration.
        assertEquals(expected, engine.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(engine.player.getPlayWhenReady());
    }

    @Test
    public void enginePlaysBundledUntilOneIsStoredThenPicksItUpWhenVisible() {
        LWPService.VideoEngine engine = (LWPService.VideoEngine) Robolectric.setupService(LWPService.class).onCreateEngine();
        // The surface callback builds the player and loads the stored source; with none stored,
        // that is the bundled URI.
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        assertPlays(engine, "android.resource://plmaster.wallpaper.actor/2131820544");

        // Stored while the engine is visible; nothing reloads until the next change to visible.
        WallpaperSettings.setWallpaper(context, source);
        engine.onVisibilityChanged(false);
        assertFalse(engine.player.getPlayWhenReady());
        // Becoming visible compares the stored source with the loaded one and reloads the new
        // source.
        engine.onVisibilityChanged(true);

        assertPlays(engine, source);
    }
}
