// Stand-in for the ad library's ad request and its builder. Ad services are not rebuilt: a request
// carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
