/*
 * Exercises two device-facing TaskDispatcher cases under Robolectric. The compress test encodes a
 * 400x200 JPEG, saves a copy tagged with EXIF orientation 6, and runs case 14 on each input,
 * checking the decoded size of the answer. The network test changes the shadow connectivity state
 * between runs of cases 21 and 22 and reads the networkType the monitor settles on.
 */
package app.task

import android.content.Context.CONNECTIVITY_SERVICE
import android.content.Intent
import android.graphics.*
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.NetworkInfo.DetailedState.CONNECTED
import android.telephony.TelephonyManager
import common.NetworkMonitor
import compress.*
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*
import receivers.MultiReceiver
import results.ResultRelay

@RunWith(RobolectricTestRunner::class)
class DeviceTasksTest {
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun compress() {
        val o = ByteArrayOutputStream()
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o)
        val f = File(ctx.cacheDir, "r.jpg")
        f.writeBytes(o.toByteArray())
        // EXIF orientation 6 means the stored pixels must be turned 90 degrees clockwise for
        // display, so honouring it swaps width and height.
        ExifInterface(f.path).run { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        fun size(b: ByteArray, auto: Boolean, fmt: Int = 0): Any? {
            val r = ResultRelay()
            // Only the bytes, the auto flag and the format value vary between calls, and the relay
            // must report an answer even when the result is null.
            t(CompressTask(MethodCall("c", listOf(b, 100, 300, 80, 0, auto, fmt, false, 1)), r), ctx, 14)
            assertTrue(r.answered)
            // A null result stays null, and otherwise the bytes are decoded and reduced to a
            // width-to-height pair.
            return (r.result as ByteArray?)?.let { BitmapFactory.decodeByteArray(it, 0, it.size).run { width to height } }
        }
        // Width is 100 in both results and the aspect ratio follows orientation: 400x200 gives
        // 100x50, while the tagged copy, read as 200x400, gives 100x200.
        assertEquals(100 to 50, size(o.toByteArray(), false))
        assertEquals(100 to 200, size(f.readBytes(), true))
        // Format value 2 yields no bytes and logs "No support format." under the Logger tag.
        assertNull(size(f.readBytes(), false, 2))
        assertTrue(ShadowLog.getLogsForTag("Logger").any { it.msg == "No support format." })
    }

    @Test fun network() {
        // The lambda runs each task it is given at once on the calling thread, so monitor updates
        // happen synchronously.
        val m = NetworkMonitor { it.run() }
        val cm = shadowOf(ctx.getSystemService(ConnectivityManager::class.java))
        // Type 1 is ConnectivityManager.TYPE_WIFI and 0 is TYPE_MOBILE, and subtype 13 is
        // TelephonyManager.NETWORK_TYPE_LTE.
        fun net(type: Int, sub: Int) = cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(CONNECTED, type, sub, true, true))
        net(1, 0)
        t(m, ctx, 21)
        ctx.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        // The broadcast is delivered through the main looper, so idle must run before networkType
        // is read.
        idle()
        assertEquals(2, m.networkType)
        val r = MultiReceiver(m, 2)
        shadowOf(ctx.getSystemService(TelephonyManager::class.java)).setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(13, 0))
        net(0, 13)
        // Under case 22, mobile LTE gives 5, no active network gives 1 and a missing connectivity
        // service gives 0.
        t(r, ctx, 22)
        assertEquals(5, m.networkType)
        cm.setActiveNetworkInfo(null)
        t(r, ctx, 22)
        assertEquals(1, m.networkType)
        // Removing the service makes getSystemService return null for connectivity.
        Shadow.extract<ShadowContextImpl>(ctx.baseContext).removeSystemService(CONNECTIVITY_SERVICE)
        t(r, ctx, 22)
        assertEquals(0, m.networkType)
    }
}
