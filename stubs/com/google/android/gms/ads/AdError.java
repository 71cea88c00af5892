// Stand-in for the Mobile Ads error.
package com.google.android.gms.ads;

public class AdError {
}
