package com.crashlytics.android;

/**
 * Stand-in for the crash-report service's kit, which can't be had here.
 */
public class Crashlytics {
}
