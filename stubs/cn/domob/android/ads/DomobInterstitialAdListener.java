/*
 * Stand-in for the Domob ad SDK, which can't be had here: the callbacks of an interstitial ad.
 */
package cn.domob.android.ads;

public interface DomobInterstitialAdListener {
    void onInterstitialAdReady();

    void onInterstitialAdFailed(DomobAdManager.ErrorCode errorCode);

    void onInterstitialAdPresent();

    void onInterstitialAdDismiss();

    void onLandingPageOpen();

    void onLandingPageClose();

    void onInterstitialAdLeaveApplication();
}
