/*
 * Manages the life of the parallel-space profile user: creating it, starting it, stopping it and
 * removing it, along with its key material and per-user setup. createPSpace does its work on a
 * private HandlerThread and reports back through the callback, while openPSpace, closePSpace and
 * deletePSpace run on the caller's thread and return status codes. Creation generates a master
 * key, creates the profile, registers the HuksTaClient secret with StmProxy and copies initial
 * settings. Opening reapplies restrictions, preloaded packages and component states, unlocks the
 * user key with the same secret, then starts the profile. The worker runnable and openPSpace both
 * synchronize on HUKS_LOCK, so key steps from creation and opening never interleave.
 */
package com.hihonor.parallelspace.spacemanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.DeviceAbnormalException;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ProfileUtil;
import com.hihonor.parallelspace.common.util.ResGtaAppListUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import com.hihonor.parallelspace.setting.inputmethod.InputMethodHelper;
import com.hihonor.parallelspace.spacemanager.interfaces.IMidUserManager;
import com.hihonor.parallelspace.spacemanager.interfaces.UserMgrResultCb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class MidUserManager implements IMidUserManager {
    private static final String TAG = "MidUserManager";

    private static final String SYNC_PARENT_SOUNDS = "sync_parent_sounds";

    private static final String SET_USER_RESTRICTION_METHOD_NAME = "setUserRestriction";

    /**
     * Passed unchanged as the flags argument when the profile user is created.
     */
    private static final int PARALLEL_SPACE_FLAG = 0x20000000;

    /**
     * The owner user: parent of the new profile, source of copied settings, and the user checked
     * when deciding whether a GMS package is a system app.
     */
    private static final int MAIN_USER_ID = 0;

    /**
     * Component entries in resource arrays are "package/class" strings. "a.b/a.b.C" splits into
     * two parts, package "a.b" and class "a.b.C". "a/b/c" splits into three parts and is skipped.
     */
    private static final String COMP_SEPARATOR = "/";

    private static final int COMP_ITEM_SIZE = 2;

    private static final int PKG_INDEX = 0;

    private static final int CLS_INDEX = 1;

    /**
     * Static, so it is shared by every code path that touches the HuksTaClient key, whichever
     * thread runs it.
     */
    private static final Object HUKS_LOCK = new Object();

    private final Context mContext;

    private final PackageManager mPm;

    private Handler mHandler;

    private HandlerThread mHandlerThread;

    /**
     * Only SingletonInstance calls this. The worker thread is started here, so mHandler is ready
     * before createPSpace can post to it.
     */
    private MidUserManager() {
        mContext = GlobalContext.getThemedAppContext();
        mPm = mContext.getPackageManager();

        // 初始化后台线程资源
        initHandler();
    }

    /**
     * 获取中间件用户管理器
     *
     * @return 中间件用户管理器实例
     */
    public static MidUserManager getInstance() {
        // The instance is built when SingletonInstance is first loaded, and JVM class
        // initialization makes that happen exactly once across threads.
        return SingletonInstance.INSTANCE;
    }


    /**
     * A false return means only a null callback or context. True means the request was accepted,
     * and the outcome arrives through the callback. If the space already exists, onSuccess(0) runs
     * at once on the caller's thread; otherwise onSuccess or onFail runs later on the worker
     * thread. Fail codes are 1 for DeviceAbnormalException, 2 for a key or secret failure, and 11
     * when the user could not be created.
     */
    @Override
    public boolean createPSpace(UserMgrResultCb callback) {
        LogUtils.info(TAG, "create parallel space begin");
        if (callback == null || mContext == null) {
            LogUtils.error(TAG, "createPSpace input params is null");
            return false;
        }
        if (ProfileUtil.isParallelSpaceExist(mContext)) {
            LogUtils.info(TAG, "parallel space is already created");
            callback.onSuccess(0);
            return true;
        }
        // Runnables on the single worker thread run one after another, so two create requests
        // queue rather than overlap.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 加锁，防止密钥操作并发
                synchronized (HUKS_LOCK) {
                    // A create queued earlier may already have made the space.
                    if (ProfileUtil.isParallelSpaceExist(mContext)) {
                        callback.onSuccess(0);
                        return;
                    }
                    // Timing starts after the lock is taken, so logged costs exclude time spent
                    // waiting on openPSpace.
                    long startTime = System.currentTimeMillis();
                    try {
                        // 创建分身空间主密钥
                        if (HuksTaClient.generateMasterKey() != 0) {
                            // Safe to call before the user exists, because removal happens only
                            // when a parallel space is found.
                            failForCallback(callback, 2);
                            return;
                        }
                    } catch (DeviceAbnormalException e) {
                        failForCallback(callback, 1);
                        return;
                    }
                    // 创建分身用户
                    int result = doCreatePSpaceUser();
                    long endTime = System.currentTimeMillis();
                    // A failed user creation reports doCreatePSpaceUser's code (11) directly,
                    // without going through failForCallback.
                    if (result != 0) {
                        LogUtils.error(TAG, "create User fail, cost:" + (endTime - startTime));
                        callback.onFail(result);
                        return;
                    }
                    // 初始化分身空间文件加密环境
                    try {
                        // The user now exists, so a failure here goes through failForCallback,
                        // which removes that user before reporting 2 or 1.
                        if (!initFileEncryptionEnv()) {
                            LogUtils.error(TAG, "create parallel space master key fail");
                            failForCallback(callback, 2);
                            return;
                        }
                    } catch (DeviceAbnormalException e) {
                        failForCallback(callback, 1);
                        return;
                    }
                    //初始化分身空间的策略
                    fixStrategyOnPsCreated();
                    LogUtils.info(TAG, "create user success, cost:" + (endTime - startTime));
                    callback.onSuccess(0);
                }
            }
        });
        return true;
    }

    /**
     * Codes: -1 for no context or no space, 0 if the space is already running or started now, 4 if
     * the secret is empty or the unlock fails, 1 on DeviceAbnormalException, 3 if the start call
     * fails. The fix steps run on every open that reaches them, before the unlock.
     */
    @Override
    public int openPSpace() {
        // 加锁，防止密钥操作并发
        synchronized (HUKS_LOCK) {
            LogUtils.info(TAG, "open parallel space");
            long startTime = System.currentTimeMillis();
            if (mContext == null) {
                return -1;
            }
            if (!ProfileUtil.isParallelSpaceExist(mContext)) {
                return -1;
            }
            if (ProfileUtil.isPSRunning(mContext)) {
                LogUtils.info(TAG, "parallel space is already started");
                return 0;
            }
            // 初始化分身空间一些运行时的状态
            // 设置分身空间的用户限制，预装软件处理，广播接收器处理，分身空间内的一些组件状态
            fixRestrictions();
            fixPreloadPkgs();
            fixBroadCastReceiver();
            fixComponents();
            // 解锁分身空间文件系统密钥
            try {
                if (!decryptFileSys()) {
                    LogUtils.error(TAG, "decrypt file system fail");
                    return 4;
                }
            } catch (DeviceAbnormalException e) {
                return 1;
            }
            // 启动分身空间
            long invokeStartTime = System.currentTimeMillis();
            boolean isParallelSpaceStarted = doStartParallelSpace();
            long endTime = System.currentTimeMillis();
            LogUtils.info(TAG, "open User result:" + isParallelSpaceStarted
                    + ", invoke am start cost:" + (endTime - invokeStartTime) + ", total cost:"
                    + (endTime - startTime));
            // 设置纯净输入法状态，若为内置输入法则解冻输入法进程
            setCleanInputMethodState();
            SettingsDbUtil.setSpaceUserId(mContext, ProfileUtil.getParallelSpaceUserId(mContext));
            return isParallelSpaceStarted ? 0 : 3;
        }
    }

    /**
     * Returns true without acting when the space is not running. Otherwise it returns
     * AmProxy.stopUser's result for the space user id.
     */
    @Override
    public boolean closePSpace() {
        LogUtils.info(TAG, "close parallel space begin");
        if (mContext == null) {
            LogUtils.error(TAG, "closePSpace error, cause context is null");
            return false;
        }
        if (!ProfileUtil.isPSRunning(mContext)) {
            LogUtils.info(TAG, "parallel space is already stopped");
            return true;
        }
        long startTime = System.currentTimeMillis();
        boolean result = AmProxy.stopUser(mContext, ProfileUtil.getParallelSpaceUserId(mContext), true);
        LogUtils.info(TAG, "closePSpace result:" + result
                + ",cost:" + (System.currentTimeMillis() - startTime));
        return result;
    }

    /**
     * Returns 0 at once if no space exists. Otherwise the user is removed first and the master key
     * destroyed after. The key is destroyed even when removal reports 5. A DeviceAbnormalException
     * from the destroy step returns 1, replacing the removal result.
     */
    @Override
    public int deletePSpace() {
        LogUtils.info(TAG, "removePSpace begin");
        if (!ProfileUtil.isParallelSpaceExist(mContext)) {
            LogUtils.info(TAG, "parallel space is already removed");
            return 0;
        }
        long startTime = System.currentTimeMillis();
        int removeUserResult = doRemovePSpaceUser();
        // 销毁了用户,执行销毁秘钥的操作
        try {
            HuksTaClient.destroyMasterKey();
        } catch (DeviceAbnormalException e) {
            return 1;
        }
        LogUtils.info(TAG, "removePSpace result:" + removeUserResult
                + ",cost:" + (System.currentTimeMillis() - startTime));
        return removeUserResult;
    }

    /**
     * Used as a method reference to turn the installed PackageInfo stream into package names.
     */
    public static String getPackageName(PackageInfo pkg) {
        return pkg.packageName;
    }

    /**
     * Runs only once, right after a successful creation. When the id lookup returns -10000,
     * nothing is written.
     */
    private void fixStrategyOnPsCreated() {
        int userId = ProfileUtil.getParallelSpaceUserId(mContext);
        if (userId == -10000) {
            return;
        }
        // 设置同步系统通知音效设置项为不同步
        SettingsEx.Secure.putIntForUser(mContext.getContentResolver(), SYNC_PARENT_SOUNDS, 0, userId);
        LogUtils.info(TAG, "fixStrategyOnPsCreated set " + SYNC_PARENT_SOUNDS + " 0");
        //安装三方预置应用
        fixPreloadPkgs(mContext.getResources().getStringArray(R.array.preloaded_apps_3rd));
        //同步主空间的系统表设置
        syncSettingSystemFromMainSpace();
        syncSettingSecureFromMainSpace();
    }

    private void initHandler() {
        mHandlerThread = new HandlerThread("workThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * A null or empty secret returns false, which the caller reports as 2. A
     * DeviceAbnormalException from getSecret propagates and is reported as 1.
     */
    private boolean initFileEncryptionEnv() throws DeviceAbnormalException {
        LogUtils.info(TAG, "initFileEncryptionEnv begin");
        byte[] tmpKey = HuksTaClient.getSecret();
        if (tmpKey == null || tmpKey.length == 0) {
            LogUtils.error(TAG, "get parallel space secret is null");
            return false;
        }
        boolean result = StmProxy.addUserKeyAuth(mContext, tmpKey);
        LogUtils.info(TAG, "init file encryption " + (result ? "success" : "fail"));
        return result;
    }

    /**
     * The half-created user is removed before onFail is reported, while the create runnable still
     * holds HUKS_LOCK. The removal's own result is never reported.
     */
    private void failForCallback(UserMgrResultCb callback, int ret) {
        // 若报错前已经创建了子用户，删除之
        if (ProfileUtil.isParallelSpaceExist(mContext)) {
            doRemovePSpaceUser();
        }

        callback.onFail(ret);
    }

    private void fixRestrictions() {
        // 先设置，后取消
        enableRestrictions();
        disableRestrictions();
    }

    /**
     * 修复预装软件
     */
    private void fixPreloadPkgs() {
        // 处理需要强制预装的应用
        String[] curDefaultPreloadPkgNames;
        if (ApplicationUtil.isChinaArea()) {
            curDefaultPreloadPkgNames = ResGtaAppListUtil.getPreloadedApps(mContext).toArray(
                    new String[0]);
        } else {
            curDefaultPreloadPkgNames = mContext.getResources().getStringArray(
                    R.array.preloaded_apps_overseas);
        }
        // Removes apps the user deleted in the launcher, so reopening the space does not reinstall
        // them.
        fixPreloadPkgs(filterDeletedLauncherApp(curDefaultPreloadPkgNames));
        //get the preloaded gms apps which are existed in the framework
        String[] gmsPkgNamesAfterFilterNonExistedApp = mContext.getResources()
                .getStringArray(R.array.preloaded_apps_gms);
        List<String> filteredGmsPkgNamesList = new ArrayList<>();
        for (String pkgName : gmsPkgNamesAfterFilterNonExistedApp) {
            if (ApplicationUtil.isSystemApp(mContext, pkgName, MAIN_USER_ID)) {
                filteredGmsPkgNamesList.add(pkgName);
            }
        }
        fixPreloadPkgs(filteredGmsPkgNamesList.toArray(new String[0]));
    }

    /**
     * 根据删除记录过滤掉用户删除的预装应用
     *
     * @param curDefaultPreloadPkgNames 当前预装应用
     * @return 过滤后的预置应用列表
     */
    private String[] filterDeletedLauncherApp(String[] curDefaultPreloadPkgNames) {
        if (curDefaultPreloadPkgNames == null) {
            return null;
        }

        // 过滤掉launcher中被删除记录的预装应用
        SharedPreferences sp = mContext.getSharedPreferences("ParallelSpaceLauncher",
                Context.MODE_PRIVATE);
        Set<String> curDefaultPreloadPkgNameSet = new HashSet<>(
                Arrays.asList(curDefaultPreloadPkgNames));
        // When no preferences object is available, the list is returned unfiltered.
        if (null != sp) {
            for (String pkgName : curDefaultPreloadPkgNames) {
                if (SharedPreferenceUtil.isUserDeletedSystemApp(sp, pkgName)) {
                    curDefaultPreloadPkgNameSet.remove(pkgName);
                }
            }
            return curDefaultPreloadPkgNameSet.toArray(new String[0]);
        }

        return curDefaultPreloadPkgNames;
    }

    /*
     * 根据配置的包名和类名，在分身空间中启用广播接收器组件
     */
    private void fixBroadCastReceiver() {
        // 将配置文件中的广播接收器组件名读出来，以便恢复其状态
        String[] componentsToEnable;
        if (ApplicationUtil.isChinaArea()) {
            componentsToEnable = mContext.getResources()
                    .getStringArray(R.array.enabled_receivers);
        } else {
            componentsToEnable = mContext.getResources()
                    .getStringArray(R.array.enabled_receivers_overseas);
        }
        try {
            Context context = ContextEx.createPackageContextAsUser(mContext, mContext.getPackageName(), 0,
                    ProfileUtil.getParallelSpaceHandle(mContext));
            for (String componentName : componentsToEnable) {
                String[] componentSubItems = componentName.split(COMP_SEPARATOR);
                // 组件名需要是合法字符串
                if (componentSubItems.length == COMP_ITEM_SIZE) {
                    String pkgName = componentSubItems[PKG_INDEX];
                    String clsName = componentSubItems[CLS_INDEX];
                    ComponentName componentToEnable = new ComponentName(pkgName, clsName);
                    setSingleCompState(componentToEnable, context.getPackageManager(),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "set component enabled ERROR");
        }
    }

    /**
     * 统一设置控制应用组件状态
     */
    private void fixComponents() {
        String[] compDisableArray = mContext.getResources().getStringArray(R.array.comp_to_disabled);
        if (compDisableArray == null || compDisableArray.length == 0) {
            LogUtils.info(TAG, "no comps need to set disabled");
        } else {
            setCompStateForPs(compDisableArray, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        }

        String[] compEnableArray = mContext.getResources().getStringArray(R.array.comp_to_enabled);
        if (compEnableArray == null || compEnableArray.length == 0) {
            LogUtils.info(TAG, "no comps need to set enabled");
        } else {
            setCompStateForPs(compEnableArray, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        }
    }

    /**
     * Same per-user context approach as fixBroadCastReceiver. An invalid component is skipped
     * inside setSingleCompState and does not stop the loop.
     */
    private void setCompStateForPs(String[] compArray, int state) {
        try {
            Context context = ContextEx.createPackageContextAsUser(mContext, mContext.getPackageName(), 0,
                    ProfileUtil.getParallelSpaceHandle(mContext));
            for (String compName : compArray) {
                String[] compSubItems = compName.split(COMP_SEPARATOR);
                if (compSubItems.length == COMP_ITEM_SIZE) {
                    String pkgName = compSubItems[PKG_INDEX];
                    String clsName = compSubItems[CLS_INDEX];
                    ComponentName cn = new ComponentName(pkgName, clsName);
                    PackageManager pm = context.getPackageManager();
                    setSingleCompState(cn, pm, state);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "set component enabled ERROR");
        }
    }

    /**
     * Installs only what is missing from the space. For example, with defaults {a, b, c} and {b}
     * already installed, installExistingPackageAsUser is called for a and c. A
     * NameNotFoundException skips just that package. The -10000 guard returns before any query.
     */
    private void fixPreloadPkgs(String[] defaultPkgs) {
        // 预装应用为空
        if (defaultPkgs == null || defaultPkgs.length == 0) {
            return;
        }
        Set<String> preAddPkgs = new HashSet<>(Arrays.asList(defaultPkgs));
        // 获取分身空间id
        int userId = ProfileUtil.getParallelSpaceUserId(mContext);
        if (userId == -10000) {
            return;
        }

        // 筛选分身空间中未安装的预装应用
        Set<String> installedPkgSet = PackageManagerEx.getInstalledPackagesAsUser(mPm, MAIN_USER_ID,
                userId).stream().map(MidUserManager::getPackageName).collect(Collectors.toSet());
        preAddPkgs.removeAll(installedPkgSet);

        // 所有预装应用都已安装
        if (preAddPkgs.isEmpty()) {
            return;
        }

        // 添加应用
        String msg = "need add pkgs to preload list:" + preAddPkgs.toString();
        LogUtils.info(TAG, msg);
        for (String pkg : preAddPkgs) {
            try {
                PackageManagerEx.installExistingPackageAsUser(mPm, pkg, userId);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.error(TAG, "fixPreloadPkgs fail, pkg:" + pkg);
            }
        }
    }

    /**
     * Creates a profile of user 0 named after the app_name string. A null result gives 11. On
     * success the new-user status is stored as 1 and 0 is returned.
     */
    private int doCreatePSpaceUser() {
        LogUtils.info(TAG, "call userManage to create user");
        if (UserManagerEx.createProfileForUser(UserManagerEx.get(mContext),
                mContext.getString(R.string.app_name), PARALLEL_SPACE_FLAG, MAIN_USER_ID) == null) {
            LogUtils.info(TAG, "create user fail.");
            return 11;
        } else {
            LogUtils.info(TAG, "call userManage to create user success.");
            SettingsDbUtil.setNewUserStatus(mContext, 1);
            return 0;
        }
    }

    /**
     * SDK levels above TIRAMISU (API 33), so 34 and up, start the profile by handle through
     * AmProxy. Older levels call startUserInBackground by id. A RemoteException leaves the result
     * false.
     */
    private boolean doStartParallelSpace() {
        boolean result = false;
        // Android 14及以上通过AmProxy启动分身空间
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            result = AmProxy.startProfile(mContext, ProfileUtil.getParallelSpaceHandle(mContext));
        } else {
            try {
                result = ActivityManagerEx.startUserInBackground(ProfileUtil.getParallelSpaceUserId(mContext));
            } catch (RemoteException e) {
                String message = "open space error.errMsg:" + e.getMessage();
                LogUtils.error(TAG, message);
            }
        }
        return result;
    }

    private void enableRestrictions() {
        LogUtils.info(TAG, "set parallel space restriction");
        String[] restrictions;
        if (ApplicationUtil.isChinaArea()) {
            restrictions = mContext.getResources().getStringArray(R.array.restrictions_to_set);
        } else {
            restrictions = mContext.getResources().getStringArray(R.array.restrictions_to_set_overseas);
        }
        setRestrictions(restrictions, true);
    }

    private void disableRestrictions() {
        LogUtils.info(TAG, "unset parallel space restriction");
        String[] restrictions;
        if (ApplicationUtil.isChinaArea()) {
            restrictions = mContext.getResources().getStringArray(R.array.restrictions_to_unset);
        } else {
            restrictions = mContext.getResources().getStringArray(R.array.restrictions_to_unset_overseas);
        }
        setRestrictions(restrictions, false);
    }

    /**
     * The SDK split matches doStartParallelSpace: newer levels call UserManagerEx directly, older
     * ones use reflection.
     */
    private void setRestrictions(String[] restrictions, boolean flag) {
        LogUtils.info(TAG, "set parallel space restriction");
        UserManager um = UserManagerEx.get(mContext);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            setUserRestrictionUVersion(um, restrictions, flag);
        } else {
            setUserRestrictionTVersion(um, restrictions, flag);
        }
    }

    /**
     * Flags 0 are passed with the new state. An IllegalArgumentException is logged as a warning
     * and swallowed, so the caller's loop goes on to the next component.
     */
    private void setSingleCompState(ComponentName comp, PackageManager pm, int state) {
        try {
            pm.setComponentEnabledSetting(comp, state, 0);
            LogUtils.info(TAG, "set comp :" + comp + " ,state:" + state);
        } catch (IllegalArgumentException e) {
            // 组件无效时抛出此异常
            LogUtils.warn(TAG, "invalid comp :" + comp + ",do nothing");
        }
    }

    /**
     * Each restriction is set for the parallel-space handle, with flag true setting it and false
     * clearing it.
     */
    private void setUserRestrictionUVersion(UserManager um, String[] restrictions, boolean flag) {
        UserHandle uh = ProfileUtil.getParallelSpaceHandle(mContext);
        for (String restrictionId : restrictions) {
            UserManagerEx.setUserRestriction(um, restrictionId, flag, uh);
            LogUtils.debug(TAG, "setUserRestrictionUVersion set restriction:" + restrictionId + " flag");
        }
    }

    /**
     * Looks up the public setUserRestriction(String, boolean, UserHandle) once on the runtime
     * class. Any reflection exception ends the loop, so the restrictions after the failing one are
     * not applied, and nothing is rethrown.
     */
    private void setUserRestrictionTVersion(UserManager um, String[] restrictions, boolean flag) {
        Class<? extends UserManager> umClass = um.getClass();

        try {
            Method m = umClass.getMethod(SET_USER_RESTRICTION_METHOD_NAME,
                    new Class[]{String.class, boolean.class, UserHandle.class});
            for (String restrictionId : restrictions) {
                m.invoke(um, restrictionId, flag, ProfileUtil.getParallelSpaceHandle(mContext));
                LogUtils.debug(TAG, "setUserRestrictionTVersion set restriction:" + restrictionId + " flag");
            }
        } catch (NoSuchMethodException e) {
            LogUtils.error(TAG, "fixRestrictions errror:" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "fixRestrictions errror:" + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtils.error(TAG, "fixRestrictions errror:" + e.getMessage());
        }
    }

    /**
     * Returns -1 without a context, 0 when removeUser succeeds, and 5 otherwise. The id is looked
     * up fresh, so it targets whichever parallel-space user exists now.
     */
    private int doRemovePSpaceUser() {
        if (mContext == null) {
            return -1;
        }
        UserManager um = UserManagerEx.get(mContext);
        // 获取分身空间用户id并删除该用户
        int userId = ProfileUtil.getParallelSpaceUserId(mContext);
        LogUtils.info(TAG, "to remove user:" + userId);
        boolean res = UserManagerEx.removeUser(um, userId);
        return res ? 0 : 5;
    }

    /**
     * Copies each listed System integer from user 0 into the space user. A key unset in user 0
     * reads the default 0, so 0 is written to the space.
     */
    private void syncSettingSystemFromMainSpace() {
        String[] setting_system_int_list = mContext.getResources()
                .getStringArray(R.array.sync_main_space_setting_system_int_list);
        if (setting_system_int_list == null || setting_system_int_list.length == 0) {
            LogUtils.info(TAG, "no setting item need to sync");
        } else {
            for (String key : setting_system_int_list) {
                int value = SettingsEx.System.getIntForUser(
                        mContext.getContentResolver(), key, 0, MAIN_USER_ID);
                SettingsEx.System.putIntForUser(mContext.getContentResolver(), key, value,
                        ProfileUtil.getParallelSpaceUserId(mContext));
            }
        }
    }

    /**
     * Same copy for Secure settings. It runs after the sync_parent_sounds write, so listing that
     * key here would overwrite its 0 with user 0's value.
     */
    private void syncSettingSecureFromMainSpace() {
        String[] setting_secure_int_list = mContext.getResources().getStringArray(
                R.array.sync_main_space_setting_secure_int_list);
        if (setting_secure_int_list == null || setting_secure_int_list.length == 0) {
            LogUtils.info(TAG, "no setting secure item need to sync");
        } else {
            for (String key : setting_secure_int_list) {
                int value = SettingsEx.Secure.getIntForUser(
                        mContext.getContentResolver(), key, 0, MAIN_USER_ID);
                SettingsEx.Secure.putIntForUser(mContext.getContentResolver(), key, value,
                        ProfileUtil.getParallelSpaceUserId(mContext));
            }
        }
    }

    /**
     * Does nothing unless a clean IME exists. Otherwise it applies the stored input method type,
     * and only type 1 also unfreezes the input method process.
     */
    private void setCleanInputMethodState() {
        if (!InputMethodHelper.hasCleanIME()) {
            return;
        }
        // 检查当前是否初始状态
        int type = SettingsDbUtil.getInputMethodType(mContext);
        LogUtils.info(TAG, "SettingsDbUtil getInputMethodType = " + type);
        InputMethodHelper.setCleanIME(type);
        // 是内置输入法,解冻输入法
        if (type == 1) {
            InputMethodHelper.unfreezeInputMethodProcess();
        }
    }

    /**
     * Reads the same HuksTaClient secret that initFileEncryptionEnv registered at creation, and
     * unlocks the user key with it. A null or empty secret returns false, which openPSpace reports
     * as 4.
     */
    private boolean decryptFileSys() throws DeviceAbnormalException {
        byte[] cipherSecret = HuksTaClient.getSecret();
        if (cipherSecret == null || cipherSecret.length == 0) {
            return false;
        }
        return StmProxy.unlockUserKey(mContext, cipherSecret);
    }

    /**
     * 单例池
     */
    public static class SingletonInstance {
        private static final MidUserManager INSTANCE = new MidUserManager();

        private SingletonInstance() {

        }
    }
}
