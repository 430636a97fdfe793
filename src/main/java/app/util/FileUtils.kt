package app.util

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader

object FileUtils {
    /**
     * Only IOException is caught. After one, the text read so far is returned, possibly empty. A
     * null uri throws instead. Each line read ends with a line break. The stream and its
     * descriptor are closed either way.
     */
    fun readFile(context: Context, uri: Uri?): String {
        val fileBuilder = StringBuilder()
        try {
            val parcelFileDescriptor: ParcelFileDescriptor? = context.contentResolver.openFileDescriptor(uri!!, "r")
            parcelFileDescriptor!!.use {
                FileInputStream(parcelFileDescriptor.fileDescriptor).use { inputStream ->
                    val reader = BufferedReader(InputStreamReader(inputStream))
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        fileBuilder.append(line).append('\n')
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            TrackingUtils.logError("FileUtils :", "Read exception", e)
        }
        return fileBuilder.toString()
    }

    fun writeFile(context: Context, uri: Uri, str: String) {
        try {
            // Mode "wt" empties the file, then the string is written as UTF-8 bytes. The stream and
            // the descriptor are closed, also when the write fails.
            val parcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "wt")
            parcelFileDescriptor!!.use {
                FileOutputStream(parcelFileDescriptor.fileDescriptor).use { it.write(str.toByteArray(Charsets.UTF_8)) }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            TrackingUtils.logError("FileUtils :", "Write exception", e)
        }
    }
}
