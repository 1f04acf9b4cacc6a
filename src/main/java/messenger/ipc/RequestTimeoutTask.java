package messenger.ipc;

/**
 * Find a request by its id and timeout waiting for a response.
 */
final class RequestTimeoutTask implements Runnable {
  private final MessengerIpcClient client;
  private final MessengerRequest request;

  /**
   * Keeps the whole request but only its id is used when the timeout fires.
   */
  RequestTimeoutTask(MessengerIpcClient client, MessengerRequest request) {
    this.client = client;
    this.request = request;
  }

  /**
   * Reports by id, so a request already answered or removed is left to the client to ignore.
   */
  @Override public final void run() {
    client.timeout(request.id);
  }
}
