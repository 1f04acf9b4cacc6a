/*
 * Under the client's lock, wraps the connected binder in a ServiceMessenger, stores it as the
 * client's service, sets state 2 and drains queued requests; a null binder or a RemoteException
 * instead fails the client with code 0.
 */
package messenger.ipc;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Update the internal service used to send messages.
 */
final class ServiceConnectHandler implements Runnable {
  private final MessengerIpcClient client;
  private final IBinder binder;

  ServiceConnectHandler(MessengerIpcClient client, IBinder binder) {
    this.client = client;
    this.binder = binder;
  }

  @Override public final void run() {
    MessengerIpcClient client = this.client;
    IBinder binder = this.binder;
    // Every step runs under this lock, so RequestSender, which checks for state 2 under the same
    // lock, never sees state 2 without a service.
    synchronized (client) {
      ServiceMessenger serviceMessenger = null;

      if (binder == null) {
        client.fail(0, "Null service connection");
        return;
      }

      try {
        serviceMessenger = new ServiceMessenger(binder);
      } catch (RemoteException e) {
        client.fail(0, e.getMessage());
        return;
      }

      client.service = serviceMessenger;
      client.state = 2;

      // drain any waiting requests
      client.drain();
    }
  }
}
