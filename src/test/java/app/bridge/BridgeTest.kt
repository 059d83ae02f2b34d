/*
 * Exercises PluginBridge, whose constructor arguments choose the object it wraps and what its
 * methods do. Cases cover messaging channels, manifest and ID3 parsing, heatmap options, content
 * info builders and fragment results. Others cover flow collection, location status, the dialog
 * observer, localized strings, Binder calls to location and telemetry services, listener clearing
 * and image picker storage. Binder cases use in-process binders, so each call runs on the test
 * thread.
 */
package app.bridge

import android.app.Activity
import android.content.*
import android.location.LocationManager
import android.net.Uri
import android.os.*
import android.view.ContentInfo
import androidx.fragment.app.*
import androidx.fragment.app.FragmentManager.LaunchedFragmentInfo
import androidx.lifecycle.LifecycleOwner
import app.core.ValueHolder
import app.datasource.DataSourceStream
import app.datastore.DataFlow
import app.deferred.DeferredHolder
import app.errors.ErrorCallback
import app.extractor.ExtractorInput
import app.flow.*
import app.geolocator.LocationUpdateClient
import app.gmsclient.ServiceClient
import app.heatmaps.*
import app.inputcontent.InputContentInfoImpl
import app.listeners.StateListener
import app.localization.LocaleHelper
import app.location.LocationClient
import app.locationrequest.LocationRequestData
import app.maps.RuntimeRemoteException
import app.mapsdelegate.LocationInfoDelegate
import app.mapsmodel.LocationInfo
import app.media.ParserException
import app.messaging.BinaryMessenger
import app.platform.SingleCallCallback
import app.result.ActivityResultData
import app.service.ServiceRequest
import app.smoothstreaming.StreamManifest
import app.task.*
import com.google.android.gms.location.LocationAvailability
import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
  private val ctx = RuntimeEnvironment.getApplication()
  /**
   * Builds a bridge from a target and an optional kind that defaults to 0.
   */
  private fun B(t: Any?, k: Int = 0) = PluginBridge(t, k)
  /**
   * Local Binder that passes code, data, reply and flags to f and reports every call as handled.
   * transact on it runs f directly, so anything f throws reaches the caller.
   */
  private fun binder(f: (Int, Parcel, Parcel?, Int) -> Unit) = object : Binder() {
    override fun onTransact(c: Int, d: Parcel, r: Parcel?, fl: Int): Boolean { f(c, d, r, fl); return true }
  }

  @Test fun videoEventChannel() {
    val m = mutableMapOf<String, Any?>()
    val ms = object : BinaryMessenger {
      override fun setMessageHandler(c: String, h: Any?) { m[c] = h }
      override fun send(c: String, o: Any?, r: ReplyCallback?) {}
    }
    // An id of "7" adds ".7" to the channel name, while an empty id uses the bare name, giving two
    // distinct non-null handlers.
    PluginBridge.createVideoEventChannel(ms, "7"); PluginBridge.createVideoEventChannel(ms, "")
    val n = "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents"
    assertEquals(setOf("$n.7", n), m.keys); assertFalse(null in m.values)
  }

  @Test fun smoothStreamingManifest() {
    val p = PluginBridge(1); val u = Uri.parse("http://localhost/Manifest")
    fun s(x: String) = DataSourceStream(x.byteInputStream())
    // Covers single-quoted attributes and IsLive in capitals, with TimeScale and Duration read as
    // longs. Bitrates are grouped per stream in document order, giving [[1, 2], [3]].
    val m = p.parse(u, s("<SmoothStreamingMedia MajorVersion='2' MinorVersion='1' TimeScale='1000' Duration='5000' IsLive='TRUE'>" +
      "<StreamIndex Type='video'><QualityLevel Bitrate='1'/><QualityLevel Bitrate='2'/></StreamIndex>" +
      "<StreamIndex Type='audio'><QualityLevel Bitrate='3'/></StreamIndex></SmoothStreamingMedia>")) as StreamManifest
    assertEquals(listOf(2, 1, 1000L, 5000L, true, listOf("video", "audio"), listOf(listOf(1, 2), listOf(3))),
      with(m) { listOf(majorVersion, minorVersion, timeScale, duration, isLive, streamTypes, bitrates) })
    // A truncated document must surface as ParserException.
    assertThrows(ParserException::class.java) { p.parse(u, s("<SmoothStreamingMedia")) }
  }

  @Test fun heatmapOptions() {
    val p = PluginBridge(7); val b = p.target as HeatmapBuilder
    // Kind 7 wraps a HeatmapBuilder whose defaults are radius 20, the provider's default gradient
    // and opacity 0.7.
    assertEquals(listOf(20, HeatmapProvider.DEFAULT_GRADIENT, 0.7), listOf(b.radius, b.gradient, b.opacity))
    val g = HeatmapGradient(intArrayOf(1), floatArrayOf(1f)); val d = arrayListOf<Any>(1)
    p.setRadius(50); p.setGradient(g); p.setOpacity(1.0); p.setMaxIntensity(3.0); p.setData(d)
    assertEquals(listOf(50, g, 1.0, 3.0, d), listOf(b.radius, b.gradient, b.opacity, b.maxIntensity, b.data))
    val r = "Radius not within bounds."
    // Radius 50 is accepted, while 9 and 51 fail, as do opacity 1.5 and an empty data list; each
    // failure carries its exact message.
    listOf({ p.setRadius(9) } to r, { p.setRadius(51) } to r, { p.setOpacity(1.5) } to "Opacity must be in range [0, 1]",
      { p.setData(arrayListOf<Any>()) } to "No input points.")
      .forEach { (f, msg) -> assertEquals(msg, assertThrows(IllegalArgumentException::class.java) { f() }.message) }
  }

  @Test fun id3Tag() {
    // Each frame is a four-byte id, a size of 2, two flag bytes and the data bytes 0 and 65, which
    // makes 12 bytes.
    fun f(id: String) = id.toByteArray() + byteArrayOf(0, 0, 0, 2, 0, 0, 0, 65)
    val audio = ByteArray(12) { -1 }
    // The tag header is "ID3", bytes 3 and 0, flags 0, and a four-byte size of 24 covering both
    // frames. Twelve 0xFF audio bytes follow.
    val p = PluginBridge(12); val i = ExtractorInput("ID3".toByteArray() + byteArrayOf(3, 0, 0, 0, 0, 0, 24) + f("TIT2") + f("TPE1") + audio)
    val m = p.parseId3Tag(i) { it == "TIT2" }
    // Only the frame the predicate keeps is returned. The peek position ends at 10 header bytes
    // plus 24, that is 34, just before the audio.
    assertEquals(listOf("TIT2" to "\u0000A"), m.frames.map { it.id to String(it.data) }); assertEquals(34, i.peekBufferPosition)
    // Input without an ID3 header yields null and leaves the peek position at 0.
    val j = ExtractorInput(audio); assertNull(p.parseId3Tag(j) { true }); assertEquals(0, j.peekBufferPosition)
  }

  @Test fun contentInfo() {
    val clip = ClipData.newPlainText("l", "t"); val u = Uri.parse("https://localhost/a"); val e = Bundle()
    val p = PluginBridge(clip, ContentInfo.SOURCE_CLIPBOARD)
    p.setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT); p.setLinkUri(u); p.setExtras(e)
    // The built compat object's target is a platform ContentInfo carrying every value set on the
    // builder.
    val c = p.build().compat.target as ContentInfo
    assertEquals(listOf(clip, ContentInfo.SOURCE_CLIPBOARD, ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, u, e), listOf(c.clip, c.source, c.flags, c.linkUri, c.extras))
  }

  @Test fun inputContentInfo() {
    val u = Uri.parse("content://a/b"); val d = ClipDescription("l", arrayOf("image/png")); val l = Uri.parse("https://localhost/")
    // A Uri, a ClipDescription and a Uri make the bridge wrap an InputContentInfoImpl holding
    // those values.
    val i = (PluginBridge(u, d, l).target as InputContentInfoImpl).info
    assertEquals(listOf(u, d, l), listOf(i.contentUri, i.description, i.linkUri))
  }

  @Test fun activityResult() {
    val got = mutableListOf<Any?>(); val q = FragmentManager(); val p = B(q)
    q.fragmentStore.active["w"] = object : Fragment() { override fun onActivityResult(r: Int, c: Int, d: Intent?) { got.addAll(listOf(r, c, d)) } }
    val res = ActivityResultData().apply { resultCode = 7; data = Intent("x") }
    // Calls onActivityResult three times: with no launched fragment, with who "u", which has no
    // active fragment, and with the registered "w".
    for (w in listOf(null, "u", "w")) { w?.let { q.launchedFragments.add(LaunchedFragmentInfo().apply { who = it; requestCode = 42 }) }; p.onActivityResult(res) }
    // Only the "w" call reaches the fragment, with request code 42, result code 7 and the intent.
    assertEquals(listOf(42, 7, res.data), got)
  }

  @Test fun collect() {
    val got = mutableListOf<Any?>(); val em = Emitter { got.add(it) }
    // Starts collection without a dispatcher. It returns Unit when the collection finished, or
    // COROUTINE_SUSPENDED while it still waits.
    fun run(c: Collector) = suspend { c.collect(em) }.startCoroutineUninterceptedOrReturn(Continuation(EmptyCoroutineContext) {})
    assertEquals(Unit, run(B(ElementFlow(listOf(1, 2)), 14)))
    // The reducer adds each new value to the last result, so 3 then 4 emit 3 and then 3 + 4 = 7.
    assertEquals(Unit, run(B(DataFlow(ElementFlow(listOf(3, 4))) { a: Any?, b: Any?, _: Any? -> a as Int + b as Int })))
    // A DataFlow built from one value emits it and then stays suspended.
    assertSame(COROUTINE_SUSPENDED, run(B(DataFlow(5 as Any))))
    assertEquals(listOf(1, 2, 3, 7, 5), got)
  }

  @Test fun locationAvailability() {
    val codes = mutableListOf<Int>(); val lm = shadowOf(ctx.getSystemService(LocationManager::class.java))
    val c = LocationUpdateClient().apply { context = ctx; locationManager.errorCallback = ErrorCallback { codes += it } }
    // Sets whether location is enabled, then reports the given status through a fresh bridge.
    fun run(st: Int, on: Boolean) { lm.setLocationEnabled(on); B(LocationAvailability().apply { locationStatus = st }).notifyListener(c) }
    run(1000, true); run(0, false); run(1000, false)
    c.locationManager.errorCallback = null; run(1000, false)
    // Across the first three runs exactly one error, code 3, is reported. The last run, with the
    // callback set to null, must not throw.
    assertEquals(listOf(3), codes)
  }

  @Test fun dialogFragmentObserver() {
    val f = DialogFragment().apply { showsDialog = true }; val p = B(f); val o = object : LifecycleOwner {}
    p.onChanged(null)
    // A null owner is ignored. With an owner and showsDialog still true the observer throws, and
    // once showsDialog is false an owner is accepted.
    assertThrows(IllegalStateException::class.java) { p.onChanged(o) }
    f.showsDialog = false; p.onChanged(o)
  }

  @Test fun localizedString() {
    val p = B(LocaleHelper(ctx)); val n = "location_disabled"
    // fr_FR selects the French string, null uses the default, and an unknown resource name gives
    // null.
    assertEquals(listOf("Location services are disabled", "Les services de localisation sont désactivés", null),
      listOf(p.getLocalizedString(n, null), p.getLocalizedString(n, "fr_FR"), p.getLocalizedString("nope", null)))
  }

  @Test fun locationInfo() {
    // The binder answers call code 3 with an empty exception header and a typed LocationInfo,
    // which readLocationInfo reads back.
    val i = B(LocationInfoDelegate(binder { c, _, r, _ -> if (c == 3) { r!!.writeNoException(); r.writeTypedObject(LocationInfo(1.0, 2.0), 0) } })).readLocationInfo()
    assertEquals(listOf(1.0, 2.0), listOf(i.latitude, i.longitude))
    // A RemoteException from the binder reaches the caller as RuntimeRemoteException.
    assertThrows(RuntimeRemoteException::class.java) { B(LocationInfoDelegate(binder { _, _, _, _ -> throw RemoteException() })).readLocationInfo() }
  }

  @Test fun remoteCalls() {
    // The callback starts at 0, so the later null shows that the first call cleared it.
    val log = mutableListOf<Any?>(); val cb = SingleCallCallback().apply { result = 0 }
    // The telemetry binder logs code 1 with the one-way flag 1, then the ints 1 and version 9.
    B(ServiceRequest().apply { version = 9 }, 5).accept(ServiceClient(binder { c, d, _, fl ->
      d.enforceInterface("IClientTelemetryService"); log.addAll(listOf(c, fl, d.readInt(), d.readInt())) }), cb)
    assertNull(cb.result)
    B(LocationRequestData().apply { priority = 100 }).accept(LocationClient(binder { c, d, _, fl ->
      d.enforceInterface("IGoogleLocationManagerService"); log.addAll(listOf(c, fl, d.readInt(), d.readInt()))
      // The binder sent in the request gets two calls. Code 1 carries the IStatusCallback token
      // and 8, which sets the callback result. Code 2 carries 9 with no token and must leave the
      // result at 8.
      d.readStrongBinder().let { it.transact(1, Parcel.obtain().apply { writeInterfaceToken("IStatusCallback"); writeInt(8) }, null, 0)
        it.transact(2, Parcel.obtain().apply { writeInt(9) }, null, 0) } }), cb)
    // The location call arrives with code 63 and the one-way flag, then the ints 1 and priority
    // 100.
    assertEquals(listOf(1, 1, 1, 9, 63, 1, 1, 100), log); assertEquals(8, cb.result)
    // A RemoteException from the service binder surfaces unchanged from accept.
    assertThrows(RemoteException::class.java) { B(ServiceRequest(), 5).accept(ServiceClient(binder { _, _, _, _ -> throw RemoteException() }), cb) }
  }

  @Test fun clearListeners() {
    val h = DeferredHolder(); val n = IntArray(2); val v = ValueHolder(1, 2, 3, 0)
    h.listeners.addAll(listOf(StateListener { n[0]++ }, StateListener { n[1]++ })); h.pending = 1
    // Clearing calls each listener once, stores v as the value, empties the list and drops the
    // pending object.
    B(h).clearListeners(v)
    assertEquals(listOf(v, 1, 1, 0, null), listOf(h.value, n[0], n[1], h.listeners.size, h.pending))
  }

  @Test fun imagePickerResult() {
    val a = Robolectric.buildActivity(Activity::class.java).get(); val k = "flutter_image_picker_"
    val sp = a.getSharedPreferences(k + "shared_preference", 0); val p = B(a)
    // Paths are stored as a string set and each message under its own key, all with the
    // flutter_image_picker_ prefix.
    p.saveImagePickerResult(arrayListOf("/a", "/b"), "e", "m")
    assertEquals(mapOf(k + "image_path" to setOf("/a", "/b"), k + "error_code" to "e", k + "error_message" to "m"), sp.all)
    // After clearing, null paths and a null message write no entry, leaving only the error code.
    sp.edit().clear().commit(); p.saveImagePickerResult(null, "c", null)
    assertEquals(mapOf(k + "error_code" to "c"), sp.all)
  }
}
