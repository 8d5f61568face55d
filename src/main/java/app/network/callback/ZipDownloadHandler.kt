/*
 * Expects the archive to be at zipPath already and reports through a two-argument callback. On
 * success the resource loader supplies the headers; on failure the callback gets an empty map.
 */
package app.network.callback

import com.fenvozo.base.network.Response
import com.fenvozo.base.resources.Resources
import com.fenvozo.base.result.Result
import java.io.File
import java.util.zip.ZipException
import java.util.zip.ZipFile

// Stores the response body, unpacks the downloaded zip into the cache directory
// and then loads the resources for the given key.
internal class ZipDownloadHandler(private val resources: Resources,
  private val response: Response,
  private val cacheKey: String,
  private val callback: (Result, Map<String, String>) -> Unit) : (Result) -> Unit {

  override fun invoke(downloadZipResult: Result) {
    if (downloadZipResult.isSuccessful) {
      val body = response.body

      val buildInfoFile = File(resources.buildInfoPath)
      // Deleting before writeBytes leaves buildInfoPath holding exactly this body.
      buildInfoFile.delete()
      buildInfoFile.writeBytes(body)

      ZipFile(resources.zipPath).use { zip ->
        val cacheDir = File(resources.cachePath, ".").canonicalFile
        zip.entries().asSequence().forEach { entry ->
          if (entry.isDirectory) {
            entryFile(cacheDir, resources.cachePath, entry.name).mkdirs()
          } else {
            zip.getInputStream(entry).use { input ->
              val outFile = entryFile(cacheDir, resources.cachePath, entry.name)
              outFile.parentFile?.mkdirs()
              outFile.outputStream().use {
                input.copyTo(it)
              }
            }
          }
        }
        // The archive is removed only after all of its entries have been written.
        File(resources.zipPath).delete()
      }

      Resources.loadStringResourcesOf(resources, cacheKey, HeadersResultDispatcher(callback, downloadZipResult))
    } else {
      callback(downloadZipResult, emptyMap())
    }
  }

  private fun entryFile(cacheDir: File, cachePath: String, name: String): File {
    val target = File(cachePath, name)
    val canonicalTarget = target.canonicalFile
    // For example, with cachePath /c an entry named ../x resolves to /x, which lies outside /c/,
    // so it throws. Trimming the separator keeps a root cacheDir of / from becoming //.
    if (canonicalTarget != cacheDir && !canonicalTarget.path.startsWith(cacheDir.path.trimEnd(File.separatorChar) + File.separator)) {
      // The exception leaves invoke, so the callback is not called and entries already extracted
      // stay on disk.
      throw ZipException("Entry is outside of the target directory: $name")
    }
    return target
  }
}
