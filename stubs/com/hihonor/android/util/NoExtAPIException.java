// Stand-in for the vendor framework's "extension API not present" error.
package com.hihonor.android.util;

/**
 * Thrown when a vendor extension API is not present on the device.
 */
public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
