/*
 * Callback that reports an authentication outcome: success, or failure with an error code.
 */
package com.hihonor.parallelspace.common.auth;

public interface AuthResult {
    void onFailed(int errorCode);

    void onSucceed();
}
