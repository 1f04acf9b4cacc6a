/*
 * Wraps a bound service's binder in a Messenger only after its interface descriptor matches, so
 * send goes only to a binder that declares itself a Messenger.
 */
package messenger.ipc;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * The bound service's Messenger, checked to be one when it is wrapped.
 */
final class ServiceMessenger {
  private final Messenger messenger;

  ServiceMessenger(IBinder binder) throws RemoteException {
    String descriptor = binder.getInterfaceDescriptor();
    // On a mismatch the constructor throws RemoteException, so the caller gets no wrapper.
    if (!"android.os.IMessenger".equals(descriptor)) {
      throw new RemoteException("Invalid interface descriptor: " + descriptor);
    }
    messenger = new Messenger(binder);
  }

  void send(Message message) throws RemoteException {
    messenger.send(message);
  }
}
