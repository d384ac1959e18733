// Stand-in for the AppLovin ad SDK, which is not served here: only the members the app calls. It has no ad to give.
package com.applovin.sdk;

public interface AppLovinAd {
}
