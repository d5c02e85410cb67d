/*
 * Binder interface that hands one Bundle result across processes.
 */
package parallel;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ResultCallback2 extends IInterface {

    void onResult(Bundle bundle) throws RemoteException;
}
