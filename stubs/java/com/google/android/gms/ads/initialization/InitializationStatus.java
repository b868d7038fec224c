package com.google.android.gms.ads.initialization;

/**
 * Stand-in for AdMob's initialisation status (see MobileAds).
 */
public class InitializationStatus {
}
