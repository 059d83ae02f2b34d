// Stand-in for FlutterFire's background executor: it keeps the intent and counts the latch down instead of running Dart.
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;

public class FlutterFirebaseMessagingBackgroundExecutor {
  public Intent intent;

  public void executeDartCallbackInBackgroundIsolate(Intent intent, java.util.concurrent.CountDownLatch latch) {
    this.intent = intent;
    latch.countDown();
  }
}
