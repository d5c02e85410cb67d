/*
 * Holds a retry limit that starts at 3 and can be changed, since the field is public and not
 * final.
 */
package parallel;

/**
 * 重试配置。
 *
 */
public final class RetryConfig {

    public int maxRetries = 3;
}
