// Stand-in for the interstitial ad type: nothing loads one, so no instance exists and nothing is shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

public final class InterstitialAd {

    private InterstitialAd() {
    }

    public void show(Activity activity) {
    }
}
