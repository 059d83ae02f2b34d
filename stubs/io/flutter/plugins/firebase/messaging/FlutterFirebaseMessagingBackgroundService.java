// Stand-in for FlutterFire's messaging service.
package io.flutter.plugins.firebase.messaging;

/**
 * Unlike FlutterFire's JobIntentService subclass, this stub only holds the executor.
 */
public class FlutterFirebaseMessagingBackgroundService {
  public static FlutterFirebaseMessagingBackgroundExecutor flutterBackgroundExecutor = new FlutterFirebaseMessagingBackgroundExecutor();
}
