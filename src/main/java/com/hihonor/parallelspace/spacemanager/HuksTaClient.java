/*
 * Wraps a native TA client, loaded from one of two libraries, to create, remove and read the
 * parallel space master key. Each public operation starts the client, runs one or two native
 * events and stops the client again on every return path after a successful start. Before
 * generating or destroying, event 3 is queried to see whether the key already exists. A native
 * result of -5 becomes DeviceAbnormalException in all three operations.
 */
package com.hihonor.parallelspace.spacemanager;

import com.hihonor.parallelspace.common.DeviceAbnormalException;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.LogUtils;

public class HuksTaClient {
    /**
     * Held only around each individual start or stop call, not across the native events that run
     * between them.
     */
    public static final Object LOCK = new Object();

    static {
        String libName;
        LogUtils.info("HuksTaClient", "HuksTaClient load library");
        // This choice decides which library the native methods below bind to; loading happens
        // once, when the class is first initialized.
        if (ApplicationUtil.isUseHTee()) {
            LogUtils.info("HuksTaClient", "user HTEE CA");
            libName = "pspace_ca_htee";
        } else {
            LogUtils.info("HuksTaClient", "user QTEE CA");
            libName = "pspace_ca_qtee";
        }
        System.loadLibrary(libName);
    }

    /**
     * Returns -102 when the client cannot start, 0 when the key already exists, and otherwise the
     * native result of event 1.
     */
    public static int generateMasterKey() throws DeviceAbnormalException {
        LogUtils.info("HuksTaClient", "generate master key for parallel space begin");
        int startResult = startTaClient();
        if (startResult != 0) {
            LogUtils.error("HuksTaClient", "init ta env fail");
            return -102;
        }
        if (nativeInvokePsEvent(3) == 0) {
            LogUtils.info("HuksTaClient", "master key is already exist, no need to create");
            stopTaClient();
            return 0;
        }
        int result = nativeInvokePsEvent(1);
        // Stopping comes before the -5 check, so the client is already stopped when the exception
        // leaves.
        stopTaClient();
        if (result == -5) {
            throw new DeviceAbnormalException();
        }
        StringBuilder stringBuilder = new StringBuilder("generate master key for parallel space result:");
        stringBuilder.append(result == 0 ? "success" : "fail");
        LogUtils.info("HuksTaClient", stringBuilder.toString());
        return result;
    }

    public static void destroyMasterKey() throws DeviceAbnormalException {
        LogUtils.info("HuksTaClient", "destroy the master key of parallel space");
        int result = startTaClient();
        if (result != 0) {
            LogUtils.error("HuksTaClient", "init ta env fail");
            return;
        }
        // Only -3 counts as an absent key; any other value, including another error code, goes on
        // to event 4.
        if (nativeInvokePsEvent(3) == -3) {
            LogUtils.info("HuksTaClient", "master key is not exist, no need to destroy");
            stopTaClient();
            return;
        }
        result = nativeInvokePsEvent(4);
        stopTaClient();
        if (result == -5) {
            throw new DeviceAbnormalException();
        }
        StringBuilder stringBuilder = new StringBuilder("destroy the master key of parallel space result:");
        stringBuilder.append(result == 0 ? "success" : "fail");
        LogUtils.info("HuksTaClient", stringBuilder.toString());
    }

    /**
     * Returns an empty array when the client cannot start or when event 2 fails with a code other
     * than -5.
     */
    public static byte[] getSecret() throws DeviceAbnormalException {
        LogUtils.info("HuksTaClient", "get secret of parallel space from huks");
        int result = startTaClient();
        if (result != 0) {
            LogUtils.error("HuksTaClient", "init ta env fail");
            return new byte[0];
        }
        result = nativeInvokePsEvent(2);
        if (result == -5) {
            stopTaClient();
            throw new DeviceAbnormalException();
        } else if (result != 0) {
            LogUtils.error("HuksTaClient", "init master key fail");
            stopTaClient();
            return new byte[0];
        } else {
            // The secret is read while the client is still started, and the stop follows.
            byte[] nativeGetSecret = nativeGetSecret();
            stopTaClient();
            return nativeGetSecret;
        }
    }

    /**
     * Returns -100 in place of a native code if the native method cannot be linked;
     * generateMasterKey turns any nonzero value into -102.
     */
    public static final int startTaClient() {
        int nativeStart;
        synchronized (LOCK) {
            try {
                LogUtils.debug("HuksTaClient", "start ta client");
                nativeStart = nativeStart();
            } catch (UnsatisfiedLinkError e) {
                LogUtils.error("HuksTaClient", "error, nativeStart failed");
                nativeStart = -100;
            }
        }
        return nativeStart;
    }

    public static final void stopTaClient() {
        synchronized (LOCK) {
            try {
                LogUtils.debug("HuksTaClient", "stop ta client");
                nativeStop();
            } catch (UnsatisfiedLinkError e) {
                LogUtils.error("HuksTaClient", "error, nativeStop failed, unsatisfiedLink error");
            }
        }
    }

    public static final native byte[] nativeGetSecret();

    public static final native int nativeInvokePsEvent(int i);

    public static final native int nativeStart();

    public static final native void nativeStop();
}
