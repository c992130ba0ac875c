/*
 * Stand-in for the Google Mobile Ads AdSize: only the SMART_BANNER size that the app asks for.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
