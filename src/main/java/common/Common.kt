/*
 * Small shared helpers. They include a gate that opens once and wakes its waiters, argument and
 * logging shortcuts, and a Handler wrapper. There is also a network-type holder updated by a
 * telephony display-info listener, and a task that hands a value to a holder's listener.
 */
package common

import android.os.Handler
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import android.util.Log
import java.util.concurrent.Executor
import state.StateHolder

class ConditionGate {
    @Volatile var isOpen = false
        private set

    @Synchronized
    fun open() {
        // The method is synchronized, so notifyAll runs under this object's monitor; waiters must
        // wait on the gate itself.
        isOpen = true
        (this as Object).notifyAll()
    }
}

object Diagnostics {
    fun checkArgument(expression: Boolean) = require(expression)

    fun logError(tag: String, message: String, error: Throwable?) = Log.e(tag, message, error)
}

class LooperHandler(val androidHandler: Handler) {
    fun post(task: Runnable) = androidHandler.post(task)
}

class NetworkMonitor(val executor: Executor) {
    /**
     * Volatile, so a value set on a callback thread is seen by readers on other threads.
     */
    @Volatile var networkType = 0
        private set

    fun updateNetworkType(type: Int) {
        networkType = type
    }
}

class TelephonyListener(val monitor: NetworkMonitor) : TelephonyCallback(), TelephonyCallback.DisplayInfoListener {
    override fun onDisplayInfoChanged(info: TelephonyDisplayInfo) {
        // Override types from NR_NSA through NR_ADVANCED inclusive give 10, and all others give 5;
        // for example, LTE_CA gives 5.
        monitor.updateNetworkType(if (info.overrideNetworkType in TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA..TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED) 10 else 5)
    }
}

fun interface ValueConsumer {
    fun accept(value: Any?)
}

class ValueTask(val holder: StateHolder, val value: Any?, val kind: Int) : Runnable {
    override fun run() = holder.listener.accept(value)
}
