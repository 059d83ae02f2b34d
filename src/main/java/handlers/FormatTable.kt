/*
 * Maps integer format codes to compressors; code 2 has no entry, so looking it up gives null.
 */
package handlers

import android.graphics.Bitmap.CompressFormat
import formats.FormatCompressor

object FormatTable {
    val compressors = mapOf(
        0 to FormatCompressor(CompressFormat.JPEG),
        1 to FormatCompressor(CompressFormat.PNG),
        3 to FormatCompressor(CompressFormat.WEBP))
}
