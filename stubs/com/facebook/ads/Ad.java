// Stand-in for Facebook's ad service, which is not rebuilt here: an ad, as its listener is told of it.
package com.facebook.ads;

public interface Ad {
}
