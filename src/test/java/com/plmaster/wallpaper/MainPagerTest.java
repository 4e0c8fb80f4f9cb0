/*
 * Robolectric tests of the browsing flow: the pager pages, the saved list, preview caching and the
 * screens a click opens. startStorage serves files from the stubs folder over HTTP on the port of
 * storage_url, so Glide loads real bytes. waitFor polls while those loads finish off the main
 * thread. clickPage turns the live-wallpaper feature on before starting the main activity, because
 * without it a page click only shows a toast.
 */
package com.plmaster.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.bumptech.glide.Glide;
import com.plmaster.wallpaper.gallery.ActivityGallery;
import com.plmaster.wallpaper.livewallpaper.ActivityWallpaper;
import com.plmaster.wallpaper.main.ActivityMain;
import com.plmaster.wallpaper.saved.ActivitySaved;
import com.sun.net.httpserver.HttpServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import data.StorageHelper;
import helpers.WallpaperRepository;
import imaging.ImageCache;
import item.WallpaperItemFragment;
import plmaster.wallpaper.actor.R;

@RunWith(RobolectricTestRunner.class)
public class MainPagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String media = StorageHelper.getMediaPrefix(context);
    private HttpServer server;

    @Before
    public void startStorage() throws Exception {
        // Taking the port from storage_url means URLs built by StorageHelper reach this server.
        int port = Uri.parse(context.getString(R.string.storage_url)).getPort();
        try {
            // Binds to loopback only; a backlog of 0 lets the system pick its default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            return; // the README's storage stand-in already serves stubs/ there
        }
        server.createContext("/", exchange -> {
            // The whole request path is looked up under stubs, so "/media/sky.mp4" maps to
            // "stubs/media/sky.mp4".
            File file = new File("stubs" + exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 without a body.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? file.length() : -1);
            if (file.isFile()) {
                Files.copy(file.toPath(), exchange.getResponseBody());
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopStorage() {
        if (server != null) {
            server.stop(0);
        }
        // Drops the Glide singleton and its memory cache, so no cached image or pending request
        // carries over to the next test.
        Glide.tearDown();
    }

    private static ActivityMain startMain() {
        // setup drives the activity through create, start and resume so its views exist.
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    private static View showPage(ActivityMain activity, int position) {
        ((ViewPager2) activity.findViewById(R.id.activity_main_pager)).setCurrentItem(position, false);
        // Runs the work posted to the main looper, which creates the page's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentStateAdapter tags its fragments "f" plus the item id, which by default equals
        // the position.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position).requireView();
    }

    // Loads go on in the background meanwhile.
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s. Each round idles the main looper so Glide
        // callbacks posted there can run.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void assertTexts(View page, String quote, String count) {
        assertEquals(quote, ((TextView) page.findViewById(R.id.activity_main_item_tv_quote)).getText().toString());
        assertEquals(count, ((TextView) page.findViewById(R.id.activity_main_item_tv_count)).getText().toString());
    }

    private static <T extends Activity> T clickOpens(Activity from, View view, Class<T> to) {
        view.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        // Builds the target with the captured intent, so it sees the same extras as a real start
        // would.
        return Robolectric.buildActivity(to, intent).setup().get();
    }

    private <T extends Activity> T clickPage(int position, Class<T> to) {
        // Robolectric reports the feature as absent unless it is set, which is what
        // categoryClickWithoutLiveWallpapersShowsMessageAndOpensNothing relies on.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
        ActivityMain main = startMain();
        return clickOpens(main, showPage(main, position).findViewById(R.id.activity_main_item_background), to);
    }

    private static void assertWallpaper(Activity wallpaper, String video, String still) {
        Intent intent = wallpaper.getIntent();
        // ActivityGallery sends the video as both "u1" and "u3" and the still as "u2".
        assertEquals(Arrays.asList(video, still, video),
                Arrays.asList(intent.getStringExtra("u1"), intent.getStringExtra("u2"), intent.getStringExtra("u3")));
    }

    @Test
    public void pagerShowsSavedPageFirstThenCategories() {
        ActivityMain activity = startMain();

        // Robolectric starts every test with empty preferences, so the saved page counts 0.
        assertTexts(showPage(activity, 0), "Your saved wallpapers", "0 wallpapers");
        // Category counts come from the wallpapers lists in wallpapers.json.
        assertTexts(showPage(activity, 1), "Look deep into nature", "3 wallpapers");
        assertTexts(showPage(activity, 2), "The city never sleeps", "2 wallpapers");
    }

    @Test
    public void returningToPagerUpdatesSavedCountFromOrderedListWithoutDuplicates() {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // Pausing and stopping first means the saves below happen while main is in the background,
        // as after leaving it.
        controller.pause().stop();

        // Saving b, a and then b again must keep [b, a], so the saved page shows 2.
        WallpaperRepository.addSavedWallpaper(context, "b.mp4");
        WallpaperRepository.addSavedWallpaper(context, "a.mp4");
        WallpaperRepository.addSavedWallpaper(context, "b.mp4");
        controller.restart().start().resume();

        assertEquals(Arrays.asList("b.mp4", "a.mp4"), WallpaperRepository.getSavedWallpapers(context));
        assertTexts(showPage(controller.get(), 0), "Your saved wallpapers", "2 wallpapers");
    }

    @Test
    public void categoryPagePreloadsPreviewsThenLoadsThemFromCache() throws Exception {
        String preview = StorageHelper.getPreviewPrefix(context) + "sky.webp";
        String missing = StorageHelper.getPreviewPrefix(context) + "missing.webp";
        // No file exists for this preview, so the server answers 404 and nothing may be cached.
        ImageCache.preload(context, missing);

        showPage(startMain(), 1);
        // Showing page 1 starts preloading its previews; waiting for sky also gives the missing
        // request time to fail.
        waitFor(() -> ImageCache.isCached(context, preview));
        assertFalse(ImageCache.isCached(context, missing));

        // With the server gone, only the cached file can fill the view.
        stopStorage();
        ImageView view = new ImageView(context);
        // A nonzero size is needed because Glide waits for a view's size before loading into it.
        view.layout(0, 0, 64, 64);
        WallpaperItemFragment.loadImageCached(context, preview, view);
        waitFor(() -> view.getDrawable() != null);
    }

    @Test
    public void categoryClickWithoutLiveWallpapersShowsMessageAndOpensNothing() {
        ActivityMain activity = startMain();

        showPage(activity, 1).findViewById(R.id.activity_main_item_background).performClick();

        assertEquals("Live wallpapers are not supported on this device", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void categoryPageOpensGalleryWhosePreviewOpensWallpaper() throws Exception {
        Activity gallery = clickPage(1, ActivityGallery.class);
        Intent intent = gallery.getIntent();
        assertEquals(Arrays.asList("Nature", "Look deep into nature", media + "nature.jpg"),
                Arrays.asList(intent.getStringExtra("f1"), intent.getStringExtra("f2"), intent.getStringExtra("f3")));
        assertEquals(Arrays.asList("forest", "ocean", "sky"), intent.getSerializableExtra("f4"));

        RecyclerView grid = gallery.findViewById(R.id.activity_gallery_grid);
        // Waits until all three cells exist and the last one has its image.
        waitFor(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(2)).getDrawable() != null);

        // Cell 1 is "ocean", so ActivityGallery builds media/ocean.mp4 as the video and
        // media/ocean.jpg as the still.
        assertWallpaper(clickOpens(gallery, grid.getChildAt(1), ActivityWallpaper.class), media + "ocean.mp4", media + "ocean.jpg");
    }

    @Test
    public void savedPageOpensBundledWallpaperUpToOneSavedThenSavedListWhoseClickOpensWallpaper() {
        // With one saved source, clicking page 0 opens ActivityWallpaper on the bundled resource
        // URI as both video and still.
        WallpaperRepository.addSavedWallpaper(context, media + "sky.mp4");
        String bundled = "android.resource://plmaster.wallpaper.actor/2131820544";
        assertWallpaper(clickPage(0, ActivityWallpaper.class), bundled, bundled);

        // A second saved source makes page 0 open the saved list instead.
        WallpaperRepository.addSavedWallpaper(context, media + "night.mp4");
        Activity saved = clickPage(0, ActivitySaved.class);
        // ActivitySaved sets its grid as the whole content view, so it is the first child of
        // android.R.id.content.
        RecyclerView grid = (RecyclerView) ((ViewGroup) saved.findViewById(android.R.id.content)).getChildAt(0);

        // Cell 1 is the second saved source; the saved list serves as video and still alike.
        assertWallpaper(clickOpens(saved, grid.getChildAt(1), ActivityWallpaper.class), media + "night.mp4", media + "night.mp4");
    }
}
