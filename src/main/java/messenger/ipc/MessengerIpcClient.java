package messenger.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Client of a service that talks by Messenger. send() queues a request and binds the service when
 * it is not bound; once connected, RequestSender sends the queue, a reply (matched by its arg1)
 * completes its request, RequestTimeoutTask fails a request left without a reply for 30 seconds,
 * and the service is unbound when nothing is queued or waiting. A failure fails every request.
 */
public final class MessengerIpcClient implements ServiceConnection {
  private static final String TAG = "MessengerIpcClient";

  static final class Environment {
    /**
     * Read by the tasks this client hands to the scheduler.
     */
    final Context context;
    final ScheduledExecutorService scheduler;

    Environment(Context context, ScheduledExecutorService scheduler) {
      this.context = context;
      this.scheduler = scheduler;
    }
  }

  final Environment environment;
  final Messenger replyTo;
  final Queue<MessengerRequest> queue = new ArrayDeque<>();
  /**
   * Requests already sent and waiting for a reply, keyed by id.
   */
  final SparseArray<MessengerRequest> pending = new SparseArray<>();
  /**
   * 0 unbound, 1 binding, 2 connected (service set).
   */
  int state;
  ServiceMessenger service;
  private final Intent serviceIntent;
  /**
   * Increases per request and is sent as arg1, so each reply matches its request by it.
   */
  private int nextId;

  /**
   * The scheduler runs the connection handlers, the sender and the timeouts; replies arrive on the
   * main thread.
   */
  public MessengerIpcClient(Context context, ScheduledExecutorService scheduler, Intent serviceIntent) {
    // The application context outlives any one screen, so the binding does not depend on an
    // activity.
    environment = new Environment(context.getApplicationContext(), scheduler);
    this.serviceIntent = serviceIntent;
    // Replies come in on the main thread through onReply.
    replyTo = new Messenger(new Handler(Looper.getMainLooper(), this::onReply));
  }

  public synchronized void send(int what, Bundle data, boolean oneWay, MessengerRequest.Callback callback) {
    queue.add(new MessengerRequest(nextId++, what, data, oneWay, callback));
    if (state == 0) {
      // While binding, the request waits in the queue until the connection is handled.
      state = 1;
      if (!environment.context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE)) {
        fail(0, "Unable to bind to service");
      }
    } else if (state == 2) {
      drain();
    }
  }

  @Override public void onServiceConnected(ComponentName name, IBinder binder) {
    // Connection callbacks arrive on the main thread; the work moves to the scheduler.
    environment.scheduler.execute(new ServiceConnectHandler(this, binder));
  }

  @Override public void onNullBinding(ComponentName name) {
    // A service that returns no binder is handled as a connection with a null binder.
    environment.scheduler.execute(new ServiceConnectHandler(this, null));
  }

  @Override public void onServiceDisconnected(ComponentName name) {
    environment.scheduler.execute(new DisconnectHandler(this));
  }

  void drain() {
    environment.scheduler.execute(new RequestSender(this));
  }

  private boolean onReply(Message message) {
    MessengerRequest request;
    synchronized (this) {
      request = pending.get(message.arg1);
      // An id that is not pending was already timed out or failed, so its reply is dropped.
      if (request == null) {
        Log.w(TAG, "Received response for unknown request: " + message.arg1);
        return true;
      }
      pending.remove(message.arg1);
      finish();
    }
    // Runs outside the lock, after the request has left pending.
    request.reply(message.getData());
    return true;
  }

  synchronized void timeout(int id) {
    MessengerRequest request = pending.get(id);
    if (request != null) {
      Log.w(TAG, "Timing out request: " + id);
      pending.remove(id);
      request.fail(3, "Timed out waiting for response");
      finish();
    }
  }

  /**
   * Unbinds once nothing is queued or waiting for a reply.
   */
  synchronized void finish() {
    // Only while connected; while binding, the queue still waits.
    if (state == 2 && queue.isEmpty() && pending.size() == 0) {
      unbind();
    }
  }

  /**
   * Unbinds and fails every queued and pending request with the code; the next send binds again.
   */
  synchronized void fail(int code, String message) {
    if (state == 0) {
      return;
    }
    Log.d(TAG, "Disconnected: " + message);
    unbind();
    // The collections are emptied before the callbacks run, so a callback that sends again starts
    // a new binding.
    List<MessengerRequest> failed = new ArrayList<>(queue);
    queue.clear();
    for (int i = 0; i < pending.size(); i++) {
      failed.add(pending.valueAt(i));
    }
    pending.clear();
    for (MessengerRequest request : failed) {
      request.fail(code, message);
    }
  }

  private void unbind() {
    // State 0 lets the next send bind again.
    state = 0;
    service = null;
    environment.context.unbindService(this);
  }
}
