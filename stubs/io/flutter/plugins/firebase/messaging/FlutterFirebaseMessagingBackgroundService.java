// Stand-in for FlutterFire's messaging service.
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;

public class FlutterFirebaseMessagingBackgroundService {
  public static FlutterFirebaseMessagingBackgroundService t = new FlutterFirebaseMessagingBackgroundService();
  public Intent intent;

  public void D(Intent intent, java.util.concurrent.CountDownLatch latch) {
    this.intent = intent;
    latch.countDown();
  }
}
