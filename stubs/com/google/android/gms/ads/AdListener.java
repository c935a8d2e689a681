/* Stand-in for the ads service's listener (the ads service is not rebuilt here): only what Tab_1 overrides. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
