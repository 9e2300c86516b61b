// Stand-in for Facebook's ad service, which is not rebuilt here: why an ad could not be had.
package com.facebook.ads;

/**
 * Holds only a message, unlike the real AdError, which also carries an error code.
 */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
