/*
 * Tracks whether the device has a validated internet connection over Wi-Fi or cellular and reports
 * changes to a single listener. One process-wide instance registers itself as a
 * ConnectivityManager callback for a request needing internet on cellular or Wi-Fi.
 * onCapabilitiesChanged and onLost map each event to a validity flag plus CELLULAR, WLAN or
 * NO_NETWORK, and hand it to onNetworkChange. onNetworkChange forwards only a change in the flag.
 * registerNetChangeListener stores the listener and manager that these callbacks read.
 * isConnectValidated is a separate one-shot query of the active network and needs no registration.
 */
package com.hihonor.parallelspace.tips.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import parallel.LogUtils;

import java.util.Optional;

/**
 * NetworkHelper
 */
public class NetworkHelper extends ConnectivityManager.NetworkCallback {
    /**
     * 移动网络
     */
    public static final int CELLULAR = 100;

    /**
     * wifi网络
     */
    public static final int WLAN = 101;

    /**
     * 无网络
     */
    public static final int NO_NETWORK = 102;

    /**
     * ERR_INTERNET_DISCONNECTED
     */
    public static final String ERR_INTERNET_DISCONNECTED = "net::ERR_INTERNET_DISCONNECTED";

    private static final String TAG = "NetworkHelper";

    /**
     * Monitor used only for the double-checked creation in getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Volatile, so a thread that sees a non-null value also sees a fully built object.
     */
    private static volatile NetworkHelper sInstance;

    /**
     * hasValidatedCapability
     *
     * @param capabilities NetworkCapabilities
     * @return boolean
     */
    private static boolean hasValidatedCapability(NetworkCapabilities capabilities) {
        // Validated means the platform has confirmed that the network reaches the internet, not
        // merely that it is connected.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }


    private static Optional<NetworkCapabilities> getActiveCapabilities(ConnectivityManager connectivityManager) {
        // Empty when there is no active network or no capabilities come back for it; map turns a
        // null result into an empty Optional.
        return Optional.ofNullable(connectivityManager.getActiveNetwork())
                .map(activeNetwork -> connectivityManager.getNetworkCapabilities(activeNetwork));
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return ContextCompat.getSystemService(
            context,
            ConnectivityManager.class);
    }

    /**
     * 用于获取网络的类型,可能是移动网络/wifi网络
     */
    private final NetworkRequest networkRequest =
        new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build();

    /**
     * Written by register and unregister and read on callback threads, hence volatile.
     * onNetworkChange copies it to a local so the null check and the call see the same object.
     */
    private volatile NetworkChangeListener mNetworkChangeListener = null;

    /**
     * Kept from registration so that onLost can inspect the network that remains active.
     */
    private volatile ConnectivityManager mConnectivityManager = null;
    /**
     * Last validity forwarded to the listener. Because it starts at true, the first validated
     * callback is not forwarded, while the first unvalidated one is.
     */
    private boolean isLastValid = true;

    /**
     * Prevents registering the same callback object twice; it is set only when a
     * ConnectivityManager was obtained.
     */
    private boolean isListenerRegister = false;

    /**
     * 获取实例
     *
     * @return NetworkHelper
     */
    public static NetworkHelper getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new NetworkHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * isConnectValidated
     *
     * @param context 上下文
     * @return 当前网络是否已验证
     */
    public static boolean isConnectValidated(Context context) {
        // Any empty stage gives false: a null context, no ConnectivityManager, no active network,
        // no capabilities, or capabilities without validation.
        return Optional.ofNullable(context).map(NetworkHelper::getConnectivityManager)
                .flatMap(NetworkHelper::getActiveCapabilities)
                .filter(NetworkHelper::hasValidatedCapability)
                .isPresent();
    }

    private void onNetworkChange(boolean isVerified, int networkTransportType) {
        NetworkChangeListener listener = mNetworkChangeListener;
        if (listener == null) {
            LogUtils.error(TAG, "onNetworkChange: mNetworkChangeListener is null");
            return;
        }
        // Compares the flag only, not the transport. For example, after a true report, a switch
        // from Wi-Fi to validated cellular is not forwarded. With no listener, the state is left
        // untouched.
        if (isLastValid != isVerified) {
            listener.onChange(isVerified, networkTransportType);
            isLastValid = isVerified;
        }

    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        LogUtils.info(TAG, "onAvailable");
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network,
        @NonNull NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        LogUtils.info(TAG, "onCapabilitiesChanged");
        // Validation is checked first, so an unvalidated Wi-Fi network reports NO_NETWORK. A
        // network with both transports is reported as WLAN.
        if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            LogUtils.info(TAG, "onCapabilitiesChanged: net unvalidated");
            onNetworkChange(false, NO_NETWORK);
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            LogUtils.info(TAG, "onCapabilitiesChanged: WIFI");
            onNetworkChange(true, WLAN);
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            LogUtils.info(TAG, "onCapabilitiesChanged: Cellular");
            onNetworkChange(true, CELLULAR);
        } else {
            LogUtils.info(TAG, "onCapabilitiesChanged: no network");
            onNetworkChange(false, NO_NETWORK);
        }
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        LogUtils.info(TAG, "onLost");
        // A lost network is reported as no network unless another validated active network remains.
        ConnectivityManager manager = mConnectivityManager;
        // When no manager was stored, or the lost network is still the active one, the code falls
        // through to NO_NETWORK. Reusing onCapabilitiesChanged classifies the replacement network
        // the same way a direct callback would.
        if (manager != null) {
            Network active = manager.getActiveNetwork();
            if (active != null && !active.equals(network)) {
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(active);
                if (capabilities != null && hasValidatedCapability(capabilities)) {
                    onCapabilitiesChanged(active, capabilities);
                    return;
                }
            }
        }
        onNetworkChange(false, NO_NETWORK);
    }

    /**
     * 注册网络变化监听器
     *
     * @param context 上下文
     * @param changeListener NetworkChangeListener
     */
    public void registerNetChangeListener(Context context, NetworkChangeListener changeListener) {
        // A null listener is rejected before the registration check. A second call while
        // registered returns early and keeps the first listener.
        if (changeListener == null) {
            LogUtils.error(TAG, "registerNetChangeListener: changeListener is null");
            return;
        }
        if (isListenerRegister) {
            return;
        }
        mNetworkChangeListener = changeListener;
        // If no ConnectivityManager is available, the listener is stored but nothing is registered
        // and the flag stays false, so a later call tries again.
        Optional.ofNullable(
                (ConnectivityManager) ContextCompat.getSystemService(context,
                    ConnectivityManager.class))
            .ifPresent(manager -> {
                mConnectivityManager = manager;
                // Registers the singleton itself, so unregisterNetworkCallback must be given the
                // same object.
                manager.registerNetworkCallback(networkRequest, NetworkHelper.this);
                isListenerRegister = true;
                LogUtils.info(TAG, "registerNetChangeListener success");
            });
    }

    /**
     * 解注册网络变化监听器
     *
     * @param context 上下文
     */
    public void unregisterNetChangeListener(Context context) {
        // No-op unless a registration succeeded. isLastValid is not reset, so a later registration
        // compares against the value reported before.
        if (!isListenerRegister) {
            return;
        }
        Optional.ofNullable(
                (ConnectivityManager) ContextCompat.getSystemService(context,
                    ConnectivityManager.class))
            .ifPresent(
                manager -> {
                    manager.unregisterNetworkCallback(NetworkHelper.this);
                    mNetworkChangeListener = null;
                    isListenerRegister = false;
                    LogUtils.info(TAG, "unregisterNetChangeListener");
                });
    }
}
