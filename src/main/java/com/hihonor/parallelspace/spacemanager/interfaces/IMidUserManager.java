package com.hihonor.parallelspace.spacemanager.interfaces;

import com.hihonor.parallelspace.common.ParamInvalidException;

/**
 * This interface offers apis for managing the parallel space.
 *
 */

public interface IMidUserManager {
    /**
     * create parallel space
     *
     * @param userMgrResultCb callback to notify of the result
     * @return result of the request
     * @throws ParamInvalidException ParamInvalidException
     */
    boolean createPSpace(UserMgrResultCb userMgrResultCb) throws ParamInvalidException;

    /**
     * delete parallel space
     *
     * @return int
     */
    int deletePSpace();

    /**
     * open parallel space
     *
     * @return int
     */
    int openPSpace();

    /**
     * close parallel space
     *
     * @return result of the request
     */
    boolean closePSpace();
}
