package com.hihonor.parallelspace.spacemanager.interfaces;

/**
 * this is to notify owner asynchronous operations results
 *
 */

public interface UserMgrResultCb {
    /**
     * on success
     *
     * @param userID userID
     */
    void onSuccess(int userID);

    /**
     * on fail
     *
     * @param errorCode errorCode
     */
    void onFail(int errorCode);
}
