/*
 * Turns the EXIF orientation of an image stream into rotation degrees.
 */
package exif

import android.media.ExifInterface
import java.io.InputStream

class ExifReader(private val input: InputStream) {
    /**
     * Tag values 6, 3 and 8 are the EXIF 90, 180 and 270 degree rotations. A missing tag reads as
     * 1 and, like the mirrored values, gives 0. The stream is consumed, so call this once per
     * reader.
     */
    fun rotationDegrees() = when (ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
        6 -> 90
        3 -> 180
        8 -> 270
        else -> 0
    }
}
