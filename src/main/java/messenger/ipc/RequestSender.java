package messenger.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Repeatedly send messages from the outgoing queue until the queue is empty.
 */
final class RequestSender implements Runnable {
  /**
   * Shared with other tasks; every read or write of its state, queue and pending map below is made
   * while holding the client's lock.
   */
  private final MessengerIpcClient client;

  RequestSender(MessengerIpcClient client) {
    this.client = client;
  }

  @Override public final void run() {
    MessengerIpcClient client = this.client;
    while (true) {
      MessengerRequest request;
      synchronized (client) {
        // State 2 is the value set once a service messenger is in place, so any other state stops
        // the loop without sending.
        if (client.state != 2) {
          return; // bail, client state is no longer connected
        }
        if (client.queue.isEmpty()) {
          // Ends the work here while the lock is still held, so no request can be queued between
          // the empty check and the finish.
          client.finish(); // queue is empty: work is done
          return; // bail, no more queued messages
        }
        // The request moves into the pending map, keyed by its id, before it is sent, so a reply
        // or timeout can look it up by that id.
        request = client.queue.poll();
        client.pending.put(request.id, request);
        // we timeout waiting for a reply, even with one way messages.
        client.environment.scheduler
            .schedule(new RequestTimeoutTask(client, request), 30L, TimeUnit.SECONDS);
      }
      // Logging and message building happen outside the lock so a slow send does not block other
      // users of the client.
      if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
        Log.d("MessengerIpcClient", "Sending " + request);
      }

      Context context = client.environment.context;
      Messenger replyTo = client.replyTo;
      Message message = Message.obtain();
      message.what = request.what;
      // arg1 carries the request id so a reply can be matched back to the pending entry.
      message.arg1 = request.id;
      message.replyTo = replyTo;
      Bundle data = new Bundle();
      data.putBoolean("oneWay", request.isOneWay());
      data.putString("pkg", context.getPackageName());
      data.putBundle("data", request.data);
      message.setData(data);

      try {
        // A failed send fails the whole client with code 2; the next pass then sees a changed
        // state, if fail changes it, and returns.
        client.service.send(message);
      } catch (RemoteException e) {
        client.fail(2, e.getMessage());
      }
    }
  }
}
