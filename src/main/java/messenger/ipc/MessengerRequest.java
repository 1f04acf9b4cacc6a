package messenger.ipc;

import android.os.Bundle;

/**
 * One request to the bound service: its id (sent as the message's arg1, and matched against the
 * reply's), the message's what, its data and whether the service sends no data back. The client
 * completes it exactly once, with the reply's data or with an error.
 */
public final class MessengerRequest {
  /**
   * Error codes: 0 the service could not be connected, 2 the send failed or the service was
   * disconnected, 3 no reply came in time.
   */
  public interface Callback {
    void onReply(Bundle data);

    void onError(int code, String message);
  }

  /**
   * Sent as arg1 and used as the key in the client's pending map, so it is unique per client.
   */
  final int id;
  final int what;
  final Bundle data;
  private final boolean oneWay;
  private final Callback callback;

  MessengerRequest(int id, int what, Bundle data, boolean oneWay, Callback callback) {
    this.id = id;
    this.what = what;
    this.data = data;
    this.oneWay = oneWay;
    this.callback = callback;
  }

  boolean isOneWay() {
    return oneWay;
  }

  /**
   * The client calls this or fail once, after removing the request from pending or the queue.
   */
  void reply(Bundle data) {
    callback.onReply(data);
  }

  void fail(int code, String message) {
    callback.onError(code, message);
  }

  @Override public String toString() {
    return "Request { what=" + what + " id=" + id + " oneWay=" + oneWay + "}";
  }
}
