// Stand-in for the AppLovin ad SDK, which is not served here: only the members the app calls. It has no ad to give.
package com.applovin.sdk;

public class AppLovinAdService {

    // the error code a load reports: no ad is available
    public static final int NO_AD = 204;

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        listener.failedToReceiveAd(NO_AD);
    }
}
