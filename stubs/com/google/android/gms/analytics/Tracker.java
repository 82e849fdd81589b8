// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics, whose served client
// cannot be used here). ZenleriaApplication only declares a field of this type.
package com.google.android.gms.analytics;

public class Tracker {
}
