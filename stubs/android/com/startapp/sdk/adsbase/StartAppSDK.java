// Stand-in for the StartApp ad SDK, which is not served here: only the members the app calls. It loads no ad.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
