package com.hihonor.parallelspace.spacemanager.interfaces;

import com.hihonor.parallelspace.common.ParamInvalidException;
import com.hihonor.parallelspace.spacemanager.SpaceDispatcher;

import java.util.Set;

import parallel.CopyListener;

/**
 * This class offers apis for managing apks
 *
 */
public interface IMidPackageManager {
    /**
     * uninstall apks batchly
     *
     * @param apks Apps to be uninstalled
     * @param callback callback to notify of the result and progress
     * @return whether param of apks and callback is valid or not.
     * @throws ParamInvalidException if param of apks or callback is
     *     invalid, throw this exception
     */
    boolean uninstallApks(Set<String> apks, CopyListener callback)
            throws ParamInvalidException;

    /**
     * transfer apks batchly
     *
     * @param apks Apps to be transferred
     * @param typeEnum Operation type, adding AppClone or deleting AppClone of the specified apps
     * @param userTypeEnum The source user and target user
     * @param callback callback to notify of the result and progress
     * @return whether param of apks and callback is valid or not.
     * @throws ParamInvalidException if param of apks or callback is
     *     invalid, throw this exception
     */
    boolean transApks(Set<String> apks, SpaceDispatcher.TransApkTypeEnum typeEnum,
            SpaceDispatcher.UserTypeEnum userTypeEnum, CopyListener callback)
            throws ParamInvalidException;
}
