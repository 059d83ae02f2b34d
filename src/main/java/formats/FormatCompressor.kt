/*
 * Re-encodes image bytes in one Bitmap format. It decodes them with subsampling, scales the image
 * down to fit the requested box, rotates it and writes it to the stream. When the input and output
 * are both JPEG, it also copies selected EXIF tags from the source.
 */
package formats

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
import java.io.OutputStream

class FormatCompressor(val format: Bitmap.CompressFormat) {
    fun compress(context: Context, bytes: ByteArray, out: OutputStream, width: Int, height: Int, quality: Int,
        rotation: Int, keepExif: Boolean, inSampleSize: Int) {
        val options = BitmapFactory.Options()
        options.inSampleSize = inSampleSize
        val source = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)!!
        // Scaling only shrinks and keeps the aspect ratio: a 4000x3000 source with a 1920x1080 box
        // gives min(1, 0.48, 0.36) = 0.36, which yields 1440x1080.
        val scale = minOf(1f, width.toFloat() / source.width, height.toFloat() / source.height)
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postRotate(rotation.toFloat())
        val bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        // When EXIF is not to be kept, the output is not JPEG, or the input does not start with
        // bytes 0xFF 0xD8, the bitmap goes straight to out.
        if (!keepExif || format != Bitmap.CompressFormat.JPEG || bytes[0] != 0xFF.toByte() || bytes[1] != 0xD8.toByte()) {
            bitmap.compress(format, quality, out)
            return
        }
        // saveAttributes rewrites the file the ExifInterface was opened on, so the JPEG passes
        // through a temp file in the cache dir, which finally deletes.
        val file = File.createTempFile("compress", ".jpg", context.cacheDir)
        try {
            file.outputStream().use { bitmap.compress(format, quality, it) }
            val sourceExif = ExifInterface(bytes.inputStream())
            val exif = ExifInterface(file)
            for (tag in "Make Model DateTime FNumber ExposureTime ISOSpeedRatings FocalLength Flash GPSLatitude GPSLatitudeRef GPSLongitude GPSLongitudeRef GPSAltitude GPSAltitudeRef".split(" ")) {
                // Tags absent from the source are left unset.
                sourceExif.getAttribute(tag)?.let { exif.setAttribute(tag, it) }
            }
            exif.saveAttributes()
            file.inputStream().use { it.copyTo(out) }
        } finally {
            file.delete()
        }
    }
}
