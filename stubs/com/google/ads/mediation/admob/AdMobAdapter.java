/** Stand-in for the Google Mobile Ads SDK's AdMobAdapter (not served here): only used as a class key for network extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
