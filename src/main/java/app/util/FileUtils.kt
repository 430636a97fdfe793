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
     * null uri throws instead.
     */
    fun readFile(context: Context, uri: Uri?): String {
        var inputStream: FileInputStream? = null
        val fileBuilder = StringBuilder()
        try {
            val parcelFileDescriptor: ParcelFileDescriptor? = context.contentResolver.openFileDescriptor(uri!!, "r")
            val fileDescriptor = parcelFileDescriptor!!.fileDescriptor
            inputStream = FileInputStream(fileDescriptor)
            val reader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                fileBuilder.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            TrackingUtils.logError("FileUtils :", "Read exception", e);
        }
        return fileBuilder.toString()
    }

    fun writeFile(context: Context, uri: Uri, str: String) {
        var fileOutputStream: FileOutputStream?
        try {
            // Mode "w" writes the string as UTF-8 bytes.
            val parcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "w")
            val fileDescriptor = parcelFileDescriptor!!.fileDescriptor
            fileOutputStream = FileOutputStream(fileDescriptor)
            fileOutputStream.write(str.toByteArray(Charsets.UTF_8))
            fileOutputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
            TrackingUtils.logError("FileUtils :", "Write exception", e);
        }
    }
}
