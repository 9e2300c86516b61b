// Stand-in for Google's ad service, which is not rebuilt here: why a load gave no ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
