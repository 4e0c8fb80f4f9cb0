// Stand-in for the Unity Ads SDK (an ad service, not rebuilt): no network, no real ads. As in the
// SDK, answers are posted to the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    public enum UnityAdsInitializationError { INTERNAL_ERROR }

    public enum UnityAdsLoadError { INTERNAL_ERROR }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { COMPLETED }

    // Longer than a caller's short fallback.
    public static final long LOAD_MILLIS = 5000;

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Always succeeds and ignores gameId and testMode; the real SDK's initialization can fail.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        main().post(listener::onInitializationComplete);
    }

    /**
     * Always loads after LOAD_MILLIS; the SDK's load can fail.
     */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        main().postDelayed(() -> listener.onUnityAdsAdLoaded(placementId), LOAD_MILLIS);
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        main().post(() -> {
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
