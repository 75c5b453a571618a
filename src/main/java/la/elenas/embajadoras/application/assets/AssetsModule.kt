/*
 * Copies a local file, named by a URI path, into the shared Downloads folder for calls from
 * JavaScript, and posts a notification when done. saveFileToDownloads checks its inputs and maps
 * the extension to a MIME type. On Android 10 and newer it inserts a MediaStore Downloads row and
 * streams into it; on older versions it writes straight to the public Downloads directory. Both
 * paths call showNotification before resolving true, and any thrown exception rejects the promise
 * with the stack trace.
 */
package la.elenas.embajadoras.application.assets

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import la.elenas.embajadoras.application.R

class AssetsModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "AssetsModule"

    /**
     * Does nothing: listener removal calls from JavaScript are accepted and ignored, as are
     * addListener calls below.
     */
    @ReactMethod
    fun removeListeners(count: Int) {
    }

    /**
     * Every download shares one notification ID and one channel, so each new notification replaces
     * the previous one.
     */
    object NotificationConstants {
        const val NOTIFICATION_ID = 1
        const val CHANNEL_ID = "download_file_channel_123456"
        const val CHANNEL_NAME = "download_file_channel"
        const val CHANNEL_DESCRIPTION = "download_file_desc"
    }

    @ReactMethod
    fun addListener(eventName: String) = Unit

/**
* Save file to public Download directory
*
* Only png, pdf and mp4 files are supported.
*/
@ReactMethod
   private fun saveFileToDownloads(sourcePath: String, title: String, type: String, promise: Promise) {
       try {
           if (sourcePath.isEmpty() || title.isEmpty()) return promise.reject(null, "Empty params")

           // Only the three listed extensions map to a type; for example "jpg" falls through to
           // the empty string and is rejected just below.
           val mimeType =
               when(type){
                   "png"  -> "image/png"
                   "pdf"  -> "application/pdf"
                   "mp4"  -> "video/mp4"
                   else   -> ""
           }

           if(mimeType.isEmpty()) return promise.reject(null, "Mimetype is empty or not supported")

           // Android 10 or newer
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
               val resolver = reactContext.contentResolver

               // The display name is the title exactly as given, with no extension added here, and
               // RELATIVE_PATH files the entry under the shared Downloads collection.
               val values = ContentValues().apply {
                   put(MediaStore.MediaColumns.DISPLAY_NAME, title)
                   put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                   put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
               }

               // Insert a new row into the MediaStore and return a Uri that references the row
               val uri: Uri? = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)

               if (uri == null) { promise.reject(null, "Error create uri content resolver") ; return }

               resolver.openOutputStream(uri).use { outputStream ->
                   val inputFile = File(Uri.parse(sourcePath).path!!)
                   // A missing source deletes the row just inserted, so no empty entry is left
                   // behind, and then the call rejects.
                   if(!inputFile.exists()) { resolver.delete(uri, null, null); return promise.reject(null, "File does not exists") }
                   inputFile.inputStream().use { input ->
                       input.copyTo(outputStream!!, DEFAULT_BUFFER_SIZE)
                   }
                   showNotification("Archivo descargado $title")
                   promise.resolve(true)
               }
           } else {
               val downloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
               // Before Android 10 the name is built from title and type, so title "report" with
               // type "pdf" gives report.pdf, and an existing file of that name is overwritten.
               val outputFile = File(downloadsFolder, "$title.$type")
               FileOutputStream(outputFile).use { outputStream ->
                   val inputFile = File(Uri.parse(sourcePath).path!!)
                   // A missing source leaves no empty file behind; FileInputStream then throws.
                   if (!inputFile.exists()) outputFile.delete()
                   FileInputStream(inputFile).use { input ->
                       input.copyTo(outputStream, DEFAULT_BUFFER_SIZE)
                   }
                   showNotification("Archivo descargado $title")
                   promise.resolve(true)
               }
           }
       } catch (error: Exception) {
           // This catch handles every failure, including a null URI path, a missing source before
           // Android 10 and I/O errors. It rejects with the full stack trace as the message.
           Log.e("Error AssetsModule", error.stackTraceToString())
           promise.reject(null, error.stackTraceToString())
       }
   }

    /**
     * Called after each successful copy. From Android 8 the channel is created first; creating an
     * existing channel again leaves a single channel, so repeated calls need no check.
     */
    private fun showNotification(title: String){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(NotificationConstants.CHANNEL_ID, NotificationConstants.CHANNEL_NAME, importance).apply {
                description = NotificationConstants.CHANNEL_DESCRIPTION
            }

            // Register the channel with the system
            val notificationManager = reactContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.createNotificationChannel(channel)
        }

        // Before Android 8 the channel ID has no effect. The notification carries only the
        // launcher icon and the title text.
        val builder = NotificationCompat.Builder(reactContext, NotificationConstants.CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher_foreground)
            .setContentTitle(title)

        with(NotificationManagerCompat.from(reactContext)) {
            notify(NotificationConstants.NOTIFICATION_ID, builder.build())
        }
    }
}
