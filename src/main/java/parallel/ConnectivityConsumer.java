/*
 * Adapts a NetworkChangeMonitor into a Consumer that receives a ConnectivityManager and either
 * registers or unregisters the monitor with it, depending on kind.
 */
package parallel;

import android.net.ConnectivityManager;

import java.util.function.Consumer;

public final class ConnectivityConsumer implements Consumer {
    public final int kind;
    public final NetworkChangeMonitor owner;

    public ConnectivityConsumer(NetworkChangeMonitor networkChangeMonitor, int kind) {
        this.kind = kind;
        this.owner = networkChangeMonitor;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int kind = this.kind;
        NetworkChangeMonitor networkChangeMonitor = this.owner;
        ConnectivityManager connectivityManager = (ConnectivityManager) obj;
        // Kind 0 registers the monitor, and every other value unregisters it. An argument that is
        // not a ConnectivityManager fails at the cast above.
        switch (kind) {
            case 0:
                NetworkChangeMonitor.register(networkChangeMonitor, connectivityManager);
                break;
            default:
                NetworkChangeMonitor.unregister(networkChangeMonitor, connectivityManager);
                break;
        }
    }
}
