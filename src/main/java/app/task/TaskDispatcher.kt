/*
 * Runs one of thirty small jobs, choosing the job from the integer kind and reading its two inputs
 * from the untyped first and second fields. Each branch casts those fields to the types it
 * expects. A wrong pairing of kind and arguments therefore fails with a ClassCastException only
 * when run() executes, not when the object is built. The jobs cover result delivery to sinks,
 * stream copying, video and playback state updates, map tile requests, image compression, session
 * bookkeeping, network type detection and deferred provider wiring. The private networkTypeOf
 * helper is called only by kind 22.
 */
package app.task

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.metrics.TrackChangeEvent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.view.ViewGroup
import androidx.fragment.app.AnimationInfo
import androidx.fragment.app.FragmentActivity
import analytics.AnalyticsEvent
import analytics.MetricsReporter
import app.core.MultiTypeHolder
import apps.AppInstance
import audio.AudioState
import common.ConditionGate
import common.Diagnostics
import common.NetworkMonitor
import common.TelephonyListener
import common.ValueConsumer
import common.ValueTask
import compress.CompressTask
import config.DebugFlags
import events.EventPayload
import exif.ExifReader
import handlers.FormatTable
import host.ActivityHost
import host.BackCallback
import inject.DeferredProvider
import inject.LazyCollection
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.CountDownLatch
import logging.Logger
import maps.MapsMessageCodec
import maps.TilePoint
import maps.TileRequest
import media.MediaFormat
import media.VideoDimensions
import messaging.Messenger
import observers.ObserverAdapter
import org.apache.commons.io.IOUtils
import player.CompositeTimeline
import player.DecoderEvent
import player.DecoderReuseInfo
import player.DecoderStats
import player.PlaybackFailure
import player.PlaybackUpdate
import player.PlayerImpl
import player.QueuedMessage
import player.StateTransform
import player.VideoDimensionsEvent
import providers.ValueProvider
import receivers.MultiReceiver
import results.ResultRelay
import serial.SerialExecutor
import sessions.Session
import sessions.SessionRegistry
import sessions.SessionState
import state.StateHolder
import streams.EventBatcher
import support.IntentHandler
import support.MessageChannel
import support.ValueSource
import tasks.ResultSink
import video.VideoEventDispatcher
import video.VideoOutput

/**
 * kind selects the branch in run(). Values 0 through 28 have their own branch. Any other value,
 * negative ones included, falls into the else branch, which reports a track change event.
 */
class TaskDispatcher(val first: Any?, val second: Any?, val kind: Int) : Runnable {
    /**
     * Builds a kind 9 task, which stores format as the player's video format and then sends an
     * analytics event.
     */
    constructor(dispatcher: VideoEventDispatcher, format: MediaFormat, reuseInfo: DecoderReuseInfo) : this(dispatcher, format, 9)

    override fun run() {
        when (kind) {
            0 -> (first as ValueConsumer).accept(second)
            1 -> (first as EventReceiver).receive(second as EventPayload)
            // Copies until the input is exhausted. IOUtils.copy closes neither stream, so the
            // caller still owns both.
            2 -> IOUtils.copy(first as InputStream, second as OutputStream)
            3 -> (first as IntentHandler).handle(second as Intent)
            4 -> {
                val sink = second as ResultSink
                val source = first as ValueSource
                try {
                    // Any Exception thrown by produce() is passed to setError instead of
                    // propagating, so a producer failure does not escape run().
                    sink.setResult(source.produce())
                } catch (e: Exception) {
                    sink.setError(e)
                }
            }
            5 -> {
                val appName = first as String
                val sink = second as ResultSink
                try {
                    val app = AppInstance.forName(appName)
                    // An IllegalStateException from delete() is swallowed, so the sink still gets
                    // a null result. A failure inside forName goes to setError instead.
                    try {
                        app.delete()
                    } catch (ignored: IllegalStateException) {
                    }
                    sink.setResult(null)
                } catch (e: Exception) {
                    sink.setError(e)
                }
            }
            6 -> FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.executeDartCallbackInBackgroundIsolate(first as Intent, second as CountDownLatch)
            // The holder's second slot must hold a VideoOutput. That output's size listener
            // receives the new dimensions directly, without going through the player.
            7 -> ((first as MultiTypeHolder).second as VideoOutput).sizeListener.onSizeChanged(second as VideoDimensions)
            8 -> {
                val dispatcher = first as VideoEventDispatcher
                val playerImpl = dispatcher.listener.player
                val dimensions = second as VideoDimensions
                // The dimensions are stored on the player before the event is sent, so listeners
                // that read the player while handling event 25 see the new size.
                playerImpl.videoDimensions = dimensions
                val event = VideoDimensionsEvent(dimensions)
                playerImpl.listeners.sendEvent(25, event)
            }
            9 -> {
                val dispatcher = first as VideoEventDispatcher
                val playerImpl = dispatcher.listener.player
                // The format is assigned before the analytics event is sent, using the collector's
                // reading event time.
                playerImpl.videoFormat = second as MediaFormat
                val collector = playerImpl.analytics
                collector.sendEvent(collector.readingEventTime(), 1017, AnalyticsEvent(20))
            }
            10 -> {
                val dispatcher = first as VideoEventDispatcher
                val stats = second as DecoderStats
                synchronized(stats) {}
                val listener = dispatcher.listener
                val playerImpl = listener.player
                val collector = playerImpl.analytics
                // The event time comes from the period the queue tracker is currently reading, not
                // from the playing period.
                val eventTime = collector.eventTimeFor(collector.queueTracker.readingPeriod)
                collector.sendEvent(eventTime, 1020, DecoderEvent(eventTime, stats, 3))
                // The format is cleared only after the decoder event has been sent.
                playerImpl.videoFormat = null
            }
            11 -> {
                val request = first as TileRequest
                val overlay = request.overlay
                val holder = overlay.holder as MultiTypeHolder
                // The zoom is widened to Long before it goes into the argument list, so the
                // message carries a Long value.
                val zoom: Long = request.zoom.toLong()
                // A fixed prefix with holder.second appended as a suffix, so each holder addresses
                // its own channel.
                val channelName = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile" +
                    (holder.second as String)
                val codec = MapsMessageCodec.instance
                val messenger = holder.first as Messenger
                val channel = MessageChannel(messenger, channelName, codec, null)
                val point = second as TilePoint
                // The argument order is overlay id, tile point, zoom. The reply goes to
                // ReplyCallback, which is given the request and the channel name.
                val args = listOf<Any?>(overlay.overlayId as String, point, zoom)
                channel.send(ArrayList(args), ReplyCallback(request, channelName, 7))
            }
            // Success is delivered to the relay's delegate, not to the relay itself.
            12 -> ((first as ResultRelay).delegate as ResultRelay).success(second)
            13 -> {
                val container = first as ViewGroup
                val owner = second as AnimationInfo
                container.endViewTransition(null)
                val controller = owner.controller
                throw NullPointerException()
            }
            14 -> {
                val task = first as CompressTask
                val context = second as Context
                // The call arguments form a positional list of nine entries: bytes, width, height,
                // quality, rotate, autoRotate, format key, keepExif and inSampleSize. A shorter
                // list or a wrong element type throws before any reply is sent.
                val list: List<*> = task.call.arguments as List<*>
                val bytes = list[0] as ByteArray
                val width = list[1] as Int
                val height = list[2] as Int
                val quality = list[3] as Int
                val rotate = list[4] as Int
                val autoRotate = list[5] as Boolean
                val format = list[6] as Int
                val keepExif = list[7] as Boolean
                val inSampleSize = list[8] as Int
                // The orientation stays 0 when autoRotate is off or when reading EXIF throws, so
                // an unreadable header means no extra rotation.
                var exifOrientation = 0
                if (autoRotate) {
                    try {
                        exifOrientation = ExifReader(ByteArrayInputStream(bytes)).rotationDegrees()
                    } catch (ignored: Exception) {
                    }
                }
                // A quarter turn swaps the target width and height
                val targetWidth: Int
                val targetHeight: Int
                // For example, a 1080x1920 request with an EXIF orientation of 90 asks the
                // compressor for 1920x1080.
                if (exifOrientation != 90 && exifOrientation != 270) {
                    targetWidth = width
                    targetHeight = height
                } else {
                    targetWidth = height
                    targetHeight = width
                }
                // A format key with no registered compressor is logged and answered with a null
                // reply.
                val imageFormat = FormatTable.compressors.get(format)
                if (imageFormat == null) {
                    Logger.log("No support format.")
                    task.reply(null)
                } else {
                    // The EXIF rotation is added to the requested rotation. For example, rotate 90
                    // with EXIF 270 gives 360, because the sum is not reduced modulo 360 here.
                    val totalRotation = rotate + exifOrientation
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    try {
                        imageFormat.compress(
                            context,
                            bytes,
                            byteArrayOutputStream,
                            targetWidth,
                            targetHeight,
                            quality,
                            totalRotation,
                            keepExif,
                            inSampleSize)
                        // Compressed bytes are replied only when compress() returns normally. Any
                        // Exception leads to a null reply in the catch block.
                        task.reply(byteArrayOutputStream.toByteArray())
                    } catch (t: Exception) {
                        if (DebugFlags.showStackTraces) {
                            t.printStackTrace()
                        }
                        task.reply(null)
                    } finally {
                        // The output stream is closed on every path, after the reply.
                        byteArrayOutputStream.close()
                    }
                }
            }
            // Both the relay and the value may be null. A null relay skips the call entirely.
            15 -> (first as ResultRelay?)?.success(second as Serializable?)
            16 -> {
                val host: ActivityHost = first as FragmentActivity
                val callback = second as BackCallback
                // The back callback is attached through a lifecycle observer bound to the same
                // activity.
                host.lifecycle.addObserver(ObserverAdapter(callback, host, 1))
            }
            17 -> {
                // The audio manager is stored globally before the gate opens, so code waiting on
                // the gate sees it already set. It can be null if the service lookup returns null.
                AudioState.audioManager = (first as Context).getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                (second as ConditionGate).open()
            }
            18 -> {
                val session = first as Session
                val sessionState = second as SessionState
                // prepare runs before the state is assigned, and onStateApplied runs only after
                // the assignment.
                sessionState.prepare.run()
                session.state = sessionState
                session.onStateApplied.run()
            }
            19 -> {
                val registry = first as SessionRegistry
                val session = second as Session
                synchronized(registry) {
                    // The snapshot is taken before this session is added. The later loop therefore
                    // refreshes only the previously active sessions, and the new session is
                    // refreshed once on its own.
                    val snapshot = HashSet(registry.active)
                    registry.pending.remove(session)
                    registry.active.add(session)
                    val sessionState = session.state
                    val task = sessionState?.task
                    // The key mapping is dropped when the session has no state, when it has no
                    // task, or when its task's owner is not complete. A complete owner keeps the
                    // entry.
                    if (sessionState == null || task == null || !task.owner.isComplete()) {
                        if (session.state?.key() != null) {
                            val byKey = registry.byKey
                            byKey.remove(session.state?.key())
                        }
                    }
                    registry.refresh(session)
                    for (other in snapshot) {
                        registry.refresh(other)
                    }
                }
            }
            20 -> {
                val holder = first as StateHolder
                val previous = holder.value
                // The transform receives the previous value, and the holder is updated
                // synchronously on this thread.
                val updated = (second as StateTransform).apply(previous)
                holder.value = updated
                val task = ValueTask(holder, updated, 1)
                val looperHandler = holder.handler
                // The follow-up task is posted only while the handler's looper thread is alive.
                // Otherwise the value still changes, but nothing is posted.
                if (looperHandler.androidHandler.looper.thread.isAlive) {
                    looperHandler.post(task)
                }
            }
            21 -> {
                val monitor = first as NetworkMonitor
                val intentFilter = IntentFilter()
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                // Registers a kind 2 receiver for connectivity change broadcasts, so the monitor
                // is informed when connectivity changes.
                val receiver = MultiReceiver(monitor, 2)
                (second as Context).registerReceiver(receiver, intentFilter)
            }
            22 -> {
                val monitor = (first as MultiReceiver).owner as NetworkMonitor
                val context = second as Context
                val systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

                val networkType = networkTypeOf(systemService)
                // On Android 12 and later, a code of 5 (which networkTypeOf returns for LTE and
                // WiMAX) registers a telephony callback on the monitor's executor and then
                // unregisters it. This branch updates the monitor only when registration throws,
                // and in that case it reports 5.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && networkType == 5) {
                    try {
                        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val listener = TelephonyListener(monitor)
                        telephonyManager.registerTelephonyCallback(monitor.executor, listener)
                        telephonyManager.unregisterTelephonyCallback(listener)
                    } catch (e: RuntimeException) {
                        monitor.updateNetworkType(5)
                    }
                } else {
                    monitor.updateNetworkType(networkType)
                }
            }
            23 -> (first as EventBatcher).sink.emit(second as ArrayList<*>)
            24 -> {
                val task = second as Runnable
                // scheduleNext runs in finally, so a throwing task still lets the serial executor
                // move on while its exception propagates.
                val executor = first as SerialExecutor
                try {
                    task.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            25 -> {
                val playerImpl = first as PlayerImpl
                val update = second as PlaybackUpdate
                // Each update carries how many queued operations it accounts for, and state is
                // applied only when the counter reaches zero. For example, with 3 pending
                // operations and updates of 2 and then 1, only the second update is applied.
                playerImpl.pendingOperations -= update.operationCount
                val remaining = playerImpl.pendingOperations
                // The discontinuity flag and reason persist across updates that do not yet apply,
                // so an early discontinuity is not lost.
                if (update.hasDiscontinuity) {
                    playerImpl.pendingDiscontinuityReason = update.discontinuityReason
                    playerImpl.pendingDiscontinuity = true
                }
                if (remaining == 0) {
                    val timeline = update.state.timeline
                    // When the timeline goes from non-empty to empty, the masking window and
                    // position are reset.
                    if (!playerImpl.playbackState.timeline.isEmpty() && timeline.isEmpty()) {
                        playerImpl.maskingWindowIndex = -1
                        playerImpl.maskingPositionMs = 0L
                    }
                    if (!timeline.isEmpty()) {
                        val children = (timeline as CompositeTimeline).children.asList()
                        // The composite timeline must have exactly one child per source holder.
                        // Children are then assigned to holders by index.
                        Diagnostics.checkArgument(children.size == playerImpl.sourceHolders.size)
                        for (i in children.indices) {
                            playerImpl.sourceHolders[i].timeline = children[i]
                        }
                    }
                    var positionChanged = true
                    var discontinuityPositionUs = -9223372036854775807L
                    if (playerImpl.pendingDiscontinuity) {
                        // The position counts as unchanged when both the period key and the
                        // position match the current playback state.
                        if (update.state.periodKey == playerImpl.playbackState.periodKey &&
                            update.state.requestedPositionUs == playerImpl.playbackState.positionUs) {
                            positionChanged = false
                        }
                        if (positionChanged) {
                            if (!timeline.isEmpty() && !update.state.periodKey.isAd()) {
                                val newState = update.state
                                val periodKey = newState.periodKey
                                val requestedPositionUs = newState.requestedPositionUs
                                val periodUid = periodKey.periodUid
                                val period = playerImpl.period
                                timeline.fillPeriod(periodUid, period)
                                // For content periods the position is made window-relative. For
                                // example, a requested 2,000,000 us with a period offset of
                                // 500,000 us gives 2,500,000 us.
                                discontinuityPositionUs = requestedPositionUs + period.positionInWindowUs
                            } else {
                                // Ad periods and empty timelines use the requested position as
                                // given.
                                discontinuityPositionUs = update.state.requestedPositionUs
                            }
                        }
                    } else {
                        discontinuityPositionUs = -9223372036854775807L
                        positionChanged = false
                    }
                    // The flag is cleared on every applied update, whether or not a discontinuity
                    // was pending. The stored reason is not reset.
                    playerImpl.pendingDiscontinuity = false
                    playerImpl.updatePlaybackState(
                        update.state,
                        1,
                        positionChanged,
                        playerImpl.pendingDiscontinuityReason,
                        discontinuityPositionUs,
                        -1)
                }
            }
            26 -> {
                val message = second as QueuedMessage
                try {
                    synchronized(message) {}
                    try {
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        // markProcessed(true) runs in finally, so the message is marked processed
                        // even when handleMessage throws.
                        message.markProcessed(true)
                    }
                } catch (failure: PlaybackFailure) {
                    // Only PlaybackFailure is logged and wrapped in a RuntimeException. Other
                    // exceptions propagate unchanged.
                    Diagnostics.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", failure)
                    throw RuntimeException(failure)
                }
            }
            27 -> {
                val provider = first as DeferredProvider
                val delegate = second as ValueProvider
                // The once-only check runs before the lock is taken. Inside the lock, the handler
                // is read and cleared and the delegate is set atomically. The handler is then
                // called outside the lock.
                if (provider.delegate !== DeferredProvider.UNSET) throw IllegalStateException("provide() can be called only once.")
                val handler = synchronized(provider) {
                    val current = provider.handler
                    provider.handler = null
                    provider.delegate = delegate
                    current
                }
                // checkNotNull throws IllegalStateException when no handler was stored.
                checkNotNull(handler).handle(delegate)
            }
            28 -> {
                val collection = first as LazyCollection
                val provider = second as ValueProvider
                synchronized(collection) {
                    // Until the collection is resolved, providers are queued unresolved. After
                    // that, each provider is read immediately with get() and its value is added.
                    if (collection.resolved == null) {
                        collection.pending.add(provider)
                    } else {
                        collection.resolved.add(provider.get())
                    }
                }
            }
            else -> (first as MetricsReporter).session.reportTrackChangeEvent(second as TrackChangeEvent)
        }
    }

    /**
     * Returns 0 when there is no connectivity manager or access throws SecurityException, 1 when
     * no network is connected, and a per-type code otherwise. Wi-Fi and IWLAN both give 2.
     */
    private fun networkTypeOf(systemService: ConnectivityManager?): Int {
        if (systemService == null) return 0
        val activeNetworkInfo: NetworkInfo?
        try {
            activeNetworkInfo = systemService.activeNetworkInfo
        } catch (ignored: SecurityException) {
            return 0
        }
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return when (activeNetworkInfo.getType()) {
                ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN,
                ConnectivityManager.TYPE_MOBILE_HIPRI -> when (activeNetworkInfo.getSubtype()) {
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE -> 3
                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_IDEN,
                    TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
                    TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 4
                    TelephonyManager.NETWORK_TYPE_LTE -> 5
                    TelephonyManager.NETWORK_TYPE_IWLAN -> 2
                    // NR gives 9 only on Android 10 and later, and 0 below that.
                    TelephonyManager.NETWORK_TYPE_NR -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 9 else 0
                    else -> 6
                }
                ConnectivityManager.TYPE_WIFI -> 2
                ConnectivityManager.TYPE_WIMAX -> 5
                ConnectivityManager.TYPE_ETHERNET -> 7
                else -> 8
            }
        }
        // Reached when there is no active network info or when the active network is not
        // connected.
        return 1
    }
}
