/*
 * Media format and size values, plus a timeline that maps period uids to their positions in the
 * window.
 */
package media

import player.Period

class MediaFormat(val mimeType: String?, val width: Int, val height: Int)

class VideoDimensions(val width: Int, val height: Int)

open class MediaTimeline(val positions: Map<Any?, Long>) {
    fun isEmpty() = positions.isEmpty()

    fun fillPeriod(uid: Any?, period: Period) {
        // getValue throws NoSuchElementException for a uid that is not in positions.
        period.positionInWindowUs = positions.getValue(uid)
    }
}
