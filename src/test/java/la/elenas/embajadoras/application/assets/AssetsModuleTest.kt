/*
 * Calls AssetsModule's saveFileToDownloads through the registry and reflection, with a mocked
 * Promise, against Robolectric's content resolver and notification manager. The success test
 * registers an output stream for the row the insert returns, so the copied bytes land in memory
 * for comparison. The failure test checks that each bad input is rejected with its own message and
 * that nothing is posted.
 */
package la.elenas.embajadoras.application.assets

import android.app.Notification
import android.app.NotificationManager
import android.content.ContentUris
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore.Downloads
import android.provider.MediaStore.MediaColumns
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import java.io.ByteArrayOutputStream
import java.io.File
import la.elenas.embajadoras.application.MainApplicationTest
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.*
import org.mockito.Mockito.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AssetsModuleTest {
  @get:Rule val tmp = TemporaryFolder()
  private val app = RuntimeEnvironment.getApplication()

  // The module JavaScript gets from the host's packages; the @ReactMethod called as the bridge does.
  private fun save(src: File, title: String, type: String, promise: Promise) {
    val module = MainApplicationTest.modules().getModule("AssetsModule")
    // single throws unless exactly one method has this name and @ReactMethod, so an overload
    // without the annotation is ignored.
    val method = module.javaClass.declaredMethods
      .single { it.name == "saveFileToDownloads" && it.isAnnotationPresent(ReactMethod::class.java) }
    // Lets the call go through even if the method is not public.
    method.isAccessible = true
    // The source is passed as the string form of a file URI.
    method.invoke(module, Uri.fromFile(src).toString(), title, type, promise)
  }

  private fun posted() =
    shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

  @Test
  fun savesPngToDownloadsAndNotifies() {
    // Arbitrary bytes; only their round trip is checked.
    val bytes = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 1, 2, 3)
    val src = tmp.newFile("photo.png").apply { writeBytes(bytes) }
    val resolver = shadowOf(app.contentResolver)
    val written = ByteArrayOutputStream()
    // Robolectric's MediaStore answers the first insert with row 1 of the table.
    resolver.registerOutputStream(ContentUris.withAppendedId(Downloads.EXTERNAL_CONTENT_URI, 1), written)
    val promise = mock(Promise::class.java)

    save(src, "foto", "png", promise)

    verify(promise).resolve(true)
    assertArrayEquals(bytes, written.toByteArray())
    // single also proves that the module inserted exactly one row.
    val insert = resolver.insertStatements.single()
    assertEquals(Downloads.EXTERNAL_CONTENT_URI, insert.uri)
    assertEquals("foto", insert.contentValues.getAsString(MediaColumns.DISPLAY_NAME))
    // The MIME type is built from the type argument: "png" gives image/png.
    assertEquals("image/png", insert.contentValues.getAsString(MediaColumns.MIME_TYPE))
    assertEquals(Environment.DIRECTORY_DOWNLOADS, insert.contentValues.getAsString(MediaColumns.RELATIVE_PATH))
    // The notification title is a fixed prefix followed by the given title.
    assertEquals("Archivo descargado foto",
      posted().single().extras.getCharSequence(Notification.EXTRA_TITLE).toString())
  }

  @Test
  fun rejectsEmptyTitleOtherTypeAndMissingFile() {
    // An empty file that exists, so the first two cases fail on their parameters, not on the file.
    val png = tmp.newFile("a.png")
    listOf(
      listOf(png, "", "png", "Empty params"),
      listOf(png, "a", "gif", "Mimetype is empty or not supported"),
      listOf(File(tmp.root, "missing.png"), "a", "png", "File does not exists"),
    ).forEach { (src, title, type, message) ->
      val promise = mock(Promise::class.java)
      save(src as File, title as String, type as String, promise)
      // The code argument is null, so only the message tells the cases apart.
      verify(promise).reject(isNull<String>(), eq(message as String))
      verify(promise, never()).resolve(any())
    }
    assertTrue(posted().isEmpty())
  }
}
