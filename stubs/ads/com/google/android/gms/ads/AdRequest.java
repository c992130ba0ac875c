/*
 * Stand-in for the Google Mobile Ads AdRequest and its Builder. A request carries nothing: no ad
 * network is reached.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
