// Stand-in for the Google Mobile Ads SDK: what MobileAds.initialize reports; it carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
