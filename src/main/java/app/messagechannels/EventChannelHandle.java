/*
 * Names an event channel on a BinaryMessenger; setStreamHandler registers the given handler as the
 * message handler for that channel name.
 */
package app.messagechannels;

import app.messaging.BinaryMessenger;

public class EventChannelHandle {
  public BinaryMessenger messenger;
  public String name;

  public EventChannelHandle(BinaryMessenger messenger, String name, app.pigeon.PigeonCodec codec, int kind) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setStreamHandler(Object handler) {
    messenger.setMessageHandler(name, handler);
  }
}
