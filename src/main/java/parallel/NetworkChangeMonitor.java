/*
 * A process-wide singleton network callback that watches cellular and Wi-Fi networks with internet
 * capability. It turns each capability change into a type code (100 for cellular, 101 for Wi-Fi,
 * 102 for none or unvalidated) plus a validated flag, and delivers these to one
 * NetworkChangeListener. Registering stores the ConnectivityManager so that onLost can inspect the
 * network that remains active. Unregistering drops the listener and clears the registered flag.
 * Only changes of the validated flag reach the listener, so a switch between two validated
 * networks is not reported.
 */
package parallel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hihonor.parallelspace.tips.utils.net.NetworkChangeListener;

import java.util.Optional;

/**
 * 网络监听
 */
public final class NetworkChangeMonitor extends ConnectivityManager.NetworkCallback {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile NetworkChangeMonitor instance;

    public static final Object instanceLock = new Object();

    /**
     * Matches networks with either transport that offer internet; validation is checked per
     * callback instead.
     */
    public final NetworkRequest networkRequest = new NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();

    public NetworkChangeListener listener = null;

    /**
     * Starts true, so the first validated report is dropped, while the first unvalidated one is
     * delivered.
     */
    public boolean lastValidated = true;

    /**
     * Lets unregisterNetChangeListener skip the system call when no registration was made.
     */
    public boolean registered = false;

    /**
     * Volatile because onLost reads it on the callback thread after doRegister writes it.
     */
    public volatile ConnectivityManager connectivityManager = null;

    public static void register(NetworkChangeMonitor monitor, ConnectivityManager connectivityManager) {
        monitor.doRegister(connectivityManager);
    }

    public static void unregister(NetworkChangeMonitor monitor, ConnectivityManager connectivityManager) {
        monitor.doUnregister(connectivityManager);
    }

    public static NetworkChangeMonitor getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new NetworkChangeMonitor();
                }
            }
        }
        return instance;
    }

    private void doRegister(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
        connectivityManager.registerNetworkCallback(networkRequest, this);
        registered = true;
        LogUtils.info("NetworkHelper", "registerNetChangeListener success");
    }

    private void doUnregister(ConnectivityManager connectivityManager) {
        connectivityManager.unregisterNetworkCallback(this);
        // The listener is cleared here, so notifications after a later registration only log an
        // error until a new listener is assigned.
        listener = null;
        registered = false;
        LogUtils.info("NetworkHelper", "unregisterNetChangeListener");
    }

    public void notifyNetworkState(int netType, boolean isValidated) {
        NetworkChangeListener listener = this.listener;
        if (listener == null) {
            LogUtils.error("NetworkHelper", "onNetworkChange: mNetworkChangeListener is null");
            return;
        }
        // Example: the stored flag is true and an unvalidated change arrives, so the listener gets
        // (false, 102) and the flag becomes false. A second unvalidated change is then dropped.
        if (lastValidated != isValidated) {
            listener.onChange(isValidated, netType);
            // Updated only after the listener is told. A missing listener therefore leaves the old
            // state in place.
            lastValidated = isValidated;
        }
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        LogUtils.info("NetworkHelper", "onAvailable");
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network,
            @NonNull NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        LogUtils.info("NetworkHelper", "onCapabilitiesChanged");
        // Validation is tested first, so an unvalidated Wi-Fi network reports 102, not 101.
        if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            LogUtils.info("NetworkHelper", "onCapabilitiesChanged: net unvalidated");
            notifyNetworkState(102, false);
            return;
        }
        // Wi-Fi is tested before cellular, so a network with both transports reports 101.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            LogUtils.info("NetworkHelper", "onCapabilitiesChanged: WIFI");
            notifyNetworkState(101, true);
            return;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            LogUtils.info("NetworkHelper", "onCapabilitiesChanged: Cellular");
            notifyNetworkState(100, true);
            return;
        }
        LogUtils.info("NetworkHelper", "onCapabilitiesChanged: no network");
        notifyNetworkState(102, false);
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        LogUtils.info("NetworkHelper", "onLost");
        // A lost network is reported as no network unless another validated active network remains.
        ConnectivityManager manager = connectivityManager;
        if (manager != null) {
            Network active = manager.getActiveNetwork();
            // The network being lost is excluded in case it is still returned as the active one.
            if (active != null && !active.equals(network)) {
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(active);
                if (capabilities != null
                        && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    // Reuses the same classification, so a remaining validated Wi-Fi network
                    // reports 101.
                    onCapabilitiesChanged(active, capabilities);
                    return;
                }
            }
        }
        notifyNetworkState(102, false);
    }

    /**
     * Uses a freshly fetched manager, not the stored one. If that service is unavailable, nothing
     * happens and the registered flag stays true.
     */
    public void unregisterNetChangeListener(Context context) {
        if (!registered) {
            return;
        }
        Optional.ofNullable(
                ContextCompat.getSystemService(context, ConnectivityManager.class)).ifPresent(
                        connectivityManager -> doUnregister(connectivityManager));
    }

}
