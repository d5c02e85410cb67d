/*
 * Checked exception adding nothing to Exception, separate from
 * java.util.concurrent.TimeoutException.
 */
package com.hihonor.parallelspace.common;

public class TimeoutException extends Exception {
}
