/*
 * A TileRequest holds a waiter on its latch until complete stores the tile and counts down;
 * MapsMessageCodec is one shared instance.
 */
package maps

import app.core.TileOverlayLink
import java.util.concurrent.CountDownLatch

class MapsMessageCodec private constructor() {
    companion object {
        val instance = MapsMessageCodec()
    }
}

class TilePoint(val x: Int, val y: Int)

class TileRequest(val overlay: TileOverlayLink, val zoom: Int) {
    val done = CountDownLatch(1)
    var tile: Any? = null

    fun complete(tile: Any?) {
        this.tile = tile
        done.countDown()
    }
}
