/*
 * Single entry point that combines user-space and package operations: it checks arguments and then
 * delegates. Space lifecycle calls go to the MidUserManager singleton, and APK transfer and
 * uninstall calls go to the MidPackageManager instance. Null arguments throw ParamInvalidException
 * here, instead of becoming false or error codes further down. One instance is created lazily
 * through Holder.
 */
package com.hihonor.parallelspace.spacemanager;

import com.hihonor.parallelspace.common.ParamInvalidException;
import parallel.LogUtils;
import com.hihonor.parallelspace.spacemanager.interfaces.IMidPackageManager;
import com.hihonor.parallelspace.spacemanager.interfaces.IMidUserManager;
import com.hihonor.parallelspace.spacemanager.interfaces.UserMgrResultCb;

import java.util.Objects;
import java.util.Set;

import parallel.CopyListener;

public class SpaceDispatcher implements IMidUserManager, IMidPackageManager {

    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 失败
     */
    public static final int FAIL = -1;

    /**
     * 部分成功
     */
    public static final int PART_SUCCESS = 1;

    private static final String TAG = "Dispatcher";

    private final MidUserManager mMidUserManager;

    private final MidPackageManager mMidPackageManager;

    /**
     * Both delegates are bound once, when Holder first loads.
     */
    private SpaceDispatcher() {
        mMidUserManager = MidUserManager.getInstance();
        mMidPackageManager = MidPackageManager.InstanceHolder.INSTANCE;
    }

    /**
     * 获取分发器实例
     *
     * @return 分发器实例
     */
    public static SpaceDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 判断参数是否为空
     *
     * @param params 待校验参数列表
     * @return 为空返回true，否则false
     */
    private boolean hasParamsNull(Object... params) {
        for (Object obj : params) {
            if (Objects.isNull(obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws for a null callback, where MidUserManager would return false. Its true therefore
     * means the request was queued, or the space already existed.
     */
    @Override
    public boolean createPSpace(UserMgrResultCb callback) throws ParamInvalidException {
        if (callback == null) {
            throw new ParamInvalidException("createPSpace invalid callback");
        }
        LogUtils.info(TAG, "create parallel space");
        return mMidUserManager.createPSpace(callback);
    }

    /**
     * The lifecycle calls below pass through with no checks, and their return codes are unchanged.
     */
    @Override
    public int openPSpace() {
        return mMidUserManager.openPSpace();
    }

    @Override
    public boolean closePSpace() {
        return mMidUserManager.closePSpace();
    }

    @Override
    public int deletePSpace() {
        return mMidUserManager.deletePSpace();
    }

    @Override
    public boolean transApks(Set<String> pkgs, TransApkTypeEnum type, UserTypeEnum userType,
                             CopyListener callback) throws ParamInvalidException {
        // All four arguments must be non-null, or nothing is delegated.
        if (hasParamsNull(pkgs, type, userType, callback)) {
            throw new ParamInvalidException();
        }
        return mMidPackageManager.transApks(pkgs, type, userType, callback);
    }

    @Override
    public boolean uninstallApks(Set<String> pkgs, CopyListener callback) throws ParamInvalidException {
        if (hasParamsNull(pkgs, callback)) {
            throw new ParamInvalidException();
        }
        return mMidPackageManager.uninstallApks(pkgs, callback);
    }

    /**
     * 搬移类型
     */
    public enum TransApkTypeEnum {
        /**
         * 剪切
         */
        CUT,

        /**
         * 复制
         */
        COPY,
    }

    /**
     * 用户类型
     */
    public enum UserTypeEnum {
        /**
         * 主空间用户
         */
        MAIN_USER,

        /**
         * 分空间用户
         */
        PARALLEL_USER,
    }

    /**
     * 单例池
     */
    public static class Holder {
        public static final SpaceDispatcher INSTANCE = new SpaceDispatcher();

        private Holder() {

        }
    }
}
