// Stand-in for the StartApp ads SDK (not served by Maven Central): no ad is ever shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public static void onBackPressed(Context context) {
        // no ad is shown
    }
}
