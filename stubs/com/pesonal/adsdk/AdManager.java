/*
 * Stand-in for the ad SDK com.pesonal.adsdk (the maker's own, not published): no ads are shown.
 * Banner and native calls leave their container empty; an interstitial shows nothing and runs its
 * callback at once, since the screens go on only from that callback.
 */
package com.pesonal.adsdk;

import android.app.Activity;
import android.view.View;

public class AdManager {

    public interface AdCallback {
        void onAdClosed();
    }

    public static String[] nativeIds = {""}, nativeFallbackIds = {""}, nativeLastFallbackIds = {""};
    public static String[] nativeAdIds = {""}, nativeAdUnitIds = {""}, nativeAdKeys = {""}, nativeAdSizes = {""};
    public static String[] primaryIds = {""}, secondaryIds = {""}, tertiaryIds = {""};
    public static String[] primaryAdIds = {""}, secondaryAdIds = {""}, tertiaryAdIds = {""};
    public static String[] adUnitIds = {""}, adLayoutIds = {""}, adStyleIds = {""};
    public static String[] bannerIds = {""}, bannerFallbackIds = {""}, bannerLastFallbackIds = {""};
    public static String[] bannerPrimaryIds = {""}, bannerSecondaryIds = {""}, bannerTertiaryIds = {""};
    public static String[] bannerAdIds = {""}, bannerAdUnitIds = {""}, bannerAdKeys = {""}, bannerAdSizes = {""};
    public static String[] interstitialIds = {""}, interstitialAdIds = {""};
    public static String interstitialKey = "", AD_TYPE = "";
    public static int interstitialCount = 0;

    private static AdManager instance;

    public static AdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void loadAds(Activity activity) {
    }

    public void showInterstitial(Activity activity, AdCallback callback, String placement, String key) {
        callback.onAdClosed();
    }

    public void showInterstitialAd(Activity activity, AdCallback callback, String placement, int count) {
        callback.onAdClosed();
    }

    public void showBanner(View container, String id, String fallbackId, String lastFallbackId) {
    }

    public void showBannerAd(View container, String id, String fallbackId, String lastFallbackId) {
    }

    public void showNative(View container, String id, String fallbackId, String lastFallbackId) {
    }

    public void showNativeAd(View container, String id, String fallbackId, String lastFallbackId) {
    }

    public void loadNativeAd(View container, String id, String fallbackId, String lastFallbackId) {
    }
}
