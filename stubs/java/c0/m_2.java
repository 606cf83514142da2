// Stand-in for Play services cloud messaging messenger wrapper (outside library, not served here).
package c0;

import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for the Play services cloud messaging messenger wrapper, under the obfuscated name the
 * first commit uses: the bound service's binder as a Messenger.
 */
public final class m_2 {

    public final Messenger messenger;

    public m_2(IBinder binder) throws RemoteException {
        String descriptor = binder.getInterfaceDescriptor();
        if (!"android.os.IMessenger".equals(descriptor)) {
            throw new RemoteException("Invalid interface descriptor: " + descriptor);
        }
        this.messenger = new Messenger(binder);
    }
}
