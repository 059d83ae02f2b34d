/*
 * Process-wide holder for an AudioManager that may be null.
 */
package audio

import android.media.AudioManager

object AudioState {
    var audioManager: AudioManager? = null
}
