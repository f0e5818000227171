// Stand-in for the Google Mobile Ads SDK's AdRequest: the ad service is not rebuilt here. It holds
// nothing; it only lets the app's code build a request and hand it on.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
