/* Stand-in for the Google AdMob SDK (com.google.ads), which no registry here serves: a plain placeholder that lets the app run; it shows no real ads. */
package com.google.ads;

public interface AdListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

    void onPresentScreen(Ad ad);

    void onDismissScreen(Ad ad);

    void onLeaveApplication(Ad ad);
}
