/*
 * Callback for new video dimensions, plus an output and a dispatcher that only hold their
 * listener.
 */
package video

import media.VideoDimensions
import player.ComponentListener

fun interface SizeListener {
    fun onSizeChanged(size: VideoDimensions)
}

class VideoOutput(val sizeListener: SizeListener)

class VideoEventDispatcher(val listener: ComponentListener)
