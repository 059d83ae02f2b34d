/*
 * Runs three jobs end to end under Robolectric and prints their outputs. It parses a Smooth
 * Streaming manifest from an in-memory XML string. It compresses a generated JPEG through a
 * dispatched task whose result a ResultRelay catches. It reads the network type that a receiver
 * task stores in a NetworkMonitor.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import app.bridge.PluginBridge;
import app.datasource.DataSourceStream;
import app.smoothstreaming.StreamManifest;
import app.task.TaskDispatcher;
import common.NetworkMonitor;
import compress.CompressTask;
import compress.MethodCall;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import receivers.MultiReceiver;
import results.ResultRelay;

/** Drives three jobs through the project's own classes and prints what each returned. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {
  @Test
  public void run() throws Exception {
    // A version 2.0 manifest with one video stream at one bitrate; the print shows what the parser
    // took from it.
    String xml = "<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" Duration=\"600000000\">"
        + "<StreamIndex Type=\"video\"><QualityLevel Bitrate=\"1500000\"/></StreamIndex></SmoothStreamingMedia>";
    StreamManifest manifest = (StreamManifest) new PluginBridge(1).parse(Uri.parse("http://localhost/Manifest"),
        new DataSourceStream(new ByteArrayInputStream(xml.getBytes())));
    System.out.println("manifest: v" + manifest.majorVersion + ", duration " + manifest.duration
        + ", " + manifest.streamTypes + " " + manifest.bitrates);

    Context context = RuntimeEnvironment.getApplication();
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    // NATIVE graphics mode makes Robolectric run real bitmap encoding, so the blank 400x200 image
    // yields real JPEG bytes.
    Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
    ResultRelay relay = new ResultRelay(null);
    new TaskDispatcher(new CompressTask(new MethodCall("compressWithList",
        Arrays.asList(jpeg.toByteArray(), 100, 100, 80, 0, false, 0, false, 1)), relay), context, 14).run();
    // The relay's result is read as a byte array, and its length is printed beside the input size.
    System.out.println("compress: " + jpeg.size() + " bytes -> " + ((byte[]) relay.getResult()).length + " bytes");

    // Runnable::run executes any submitted task at once on the calling thread.
    NetworkMonitor monitor = new NetworkMonitor(Runnable::run);
    new TaskDispatcher(new MultiReceiver(monitor, 2), context, 22).run();
    System.out.println("network type: " + monitor.getNetworkType());
  }
}
