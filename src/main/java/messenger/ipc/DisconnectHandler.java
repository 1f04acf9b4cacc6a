package messenger.ipc;

/**
 * Fail the client because the service was disconnected.
 */
final class DisconnectHandler implements Runnable {
  private final MessengerIpcClient client;

  /**
   * Holds only the client to fail when the service goes away.
   */
  DisconnectHandler(MessengerIpcClient client) {
    this.client = client;
  }

  /**
   * Uses code 2, the same code as a failed send.
   */
  @Override public final void run() {
    client.fail(2, "Service disconnected");
  }
}
