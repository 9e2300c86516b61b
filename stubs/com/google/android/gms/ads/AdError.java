// Stand-in for Google's ad service, which is not rebuilt here: why an ad could not be had.
package com.google.android.gms.ads;

/**
 * Empty, unlike the real class, which has a code, message and domain.
 */
public class AdError {
}
