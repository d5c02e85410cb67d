package com.hihonor.parallelspace.common;

/**
 * Checked exception with no fields; only its type and the optional message matter.
 */
public class ParamInvalidException extends Exception {
    public ParamInvalidException() {
    }

    public ParamInvalidException(String message) {
        super(message);
    }
}
