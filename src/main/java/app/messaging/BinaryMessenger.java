package app.messaging;

import app.task.ReplyCallback;

/** Flutter's binary messenger, handed in by the embedding. */
public interface BinaryMessenger {
  void setMessageHandler(String channel, Object handler);

  void send(String channel, Object message, ReplyCallback callback);
}
