/*
 * Shows a Unity ad before opening the live wallpaper for a given source, with a timed fallback so
 * the wallpaper still opens if no ad appears. initWithSource stores the source and initializes the
 * ad SDK, whose completion starts loading the "OpenLWP" placement. start then saves the source as
 * the wallpaper, asks for the ad, and shows a blocking progress dialog with a 3-second fallback
 * timer. The end or failure of the ad's display and the fallback all lead to openLiveWallpaper,
 * which cancels the timer and dismisses the dialog first. The load callback and tryShowAd share
 * three flags, so an ad that loads after start is shown as soon as it arrives.
 */
package ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.os.Handler;
import android.widget.Toast;

import com.plmaster.wallpaper.MyAplication;
import com.plmaster.wallpaper.engine.LWPService;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import helpers.LiveWallpaperHelper;

import wallpaper.TrackingHelper;
import wallpaper.WallpaperSettings;

import plmaster.wallpaper.actor.R;

public class OpenLwpAdHelper {

    /**
     * Set by initWithSource and passed to WallpaperSettings.setWallpaper in start, so
     * initWithSource must run first.
     */
    private String source;
    private Activity mactivity;
    private ProgressDialog progressDialog;
    /**
     * Holds the fallback timer; null when none is pending.
     */
    private Handler handler;
    private final String adUnitId;
    /**
     * adLoaded and adFailedToLoad record the last load result; needToShowAd tells the load
     * callback that start is waiting for an ad.
     */
    private boolean adLoaded, adFailedToLoad, needToShowAd;
    private boolean finishAfterEngagingAd;

    /**
     * Defaults to opening the wallpaper rather than finishing the activity once the ad is done.
     */
    public OpenLwpAdHelper(Activity activity) {
        this(activity, false);
    }

    public OpenLwpAdHelper(Activity activity, boolean finishAfterEngagingAd) {
        this.adUnitId = "OpenLWP";
        this.mactivity = activity;
        this.finishAfterEngagingAd = finishAfterEngagingAd;
    }

    public void cancelPending() {
        cancelPendingCallbacks();
    }

    public void hideProgress() {
        dismissProgress();
    }

    public void initWithSource(String src) {
        source = src;
        initializeAds();
    }

    /**
     * The ad request comes before the dialog check, so a repeated call while the dialog is up
     * retries the ad but posts no second timer.
     */
    public void start() {
        WallpaperSettings.setWallpaper(mactivity, source);

        tryShowAd();

        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        progressDialog =
                ProgressDialog.show(
                        mactivity,
                        "",
                        "Loading... Please wait...",
                        true,
                        false);

        handler = new Handler();
        handler.postDelayed(
                new Runnable() {
                    public void run() {
                        // If the timer fires first, clearing needToShowAd stops a late-loading ad
                        // from being shown, and the wallpaper opens only while the activity's root
                        // view is still reported as shown.
                        if (mactivity == null || mactivity.isFinishing()) {
                            return;
                        }
                        needToShowAd = false;
                        if (mactivity.getWindow().getDecorView().getRootView().isShown()) {
                            onAdFinished();
                        }
                    }
                },
                3 * 1000);
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                // dismiss can throw IllegalArgumentException once the dialog's window has been
                // detached, so the error is printed instead of crashing.
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void initializeAds() {
        // Flags are reset so a new source starts with no loaded or failed ad.
        adFailedToLoad = false;
        adLoaded = false;
        needToShowAd = false;

        UnityAds.initialize(
                mactivity,
                mactivity.getResources().getString(R.string.unity_ads),
                MyAplication.testMode,
        new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                requestAd();
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
            }
        });
    }


    private void onAdFinished() {
        openLiveWallpaper();
    }

    private void openLiveWallpaper() {
        cancelPendingCallbacks();
        TrackingHelper.track(mactivity, 2520);
        // With finishAfterEngagingAd the task moves to the background and the activity closes;
        // otherwise an already active live wallpaper only gets a toast, and if it is not active
        // the system is asked to set LWPService.
        if (finishAfterEngagingAd) {
            if (mactivity != null && !mactivity.isFinishing()) {
                mactivity.moveTaskToBack(true);
                mactivity.finish();
            }
        } else {
            if (LiveWallpaperHelper.isLiveWallpaperActive(mactivity)) {
                Toast.makeText(mactivity, "New Live Wallpaper!", Toast.LENGTH_LONG).show();
            } else {
                LiveWallpaperHelper.setLiveWallpaper(
                        mactivity, new ComponentName(mactivity, LWPService.class));
            }
        }
    }

    private void requestAd() {

        UnityAds.load(adUnitId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                adLoaded = true;
                if (needToShowAd) {
                    onAdLoadedShow();
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                // This flag is never cleared here, so each later tryShowAd issues another load
                // request.
                adFailedToLoad = true;
            }
        });

    }

    private void cancelPendingCallbacks() {
        if (handler != null) {
            // Passing null removes every pending callback and message, including the fallback
            // timer.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        dismissProgress();
    }

    private void tryShowAd() {
        if (adFailedToLoad) {
            requestAd();
        }
        // Set before the loaded check, so an ad that finishes loading later is shown by the load
        // callback.
        needToShowAd = true;

        if (!adLoaded) {
            return;
        }

        if (mactivity == null || mactivity.isFinishing()) {
            return;
        }
        // Both a failed display and a completed one continue to the wallpaper, while display start
        // and click are ignored.
        IUnityAdsShowListener adsShowListener = new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                onAdFinished();
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {

            }

            @Override
            public void onUnityAdsShowClick(String placementId) {

            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                onAdFinished();
            }
        };
        UnityAds.show(mactivity, adUnitId, adsShowListener);

    }

    private void onAdLoadedShow() {
        tryShowAd();
    }
}
