/*
 * Checks Resources.load, which fetches a module's zip of strings from resources_url, unpacks it
 * under the cache directory and returns the strings for one language; it also checks
 * Resources.update. The zip helper builds an archive holding TestUI/values-ko/strings.xml with one
 * greeting, with or without the folder entries. LogRoutes.resourceZips serves that archive by
 * module and version. A saved build_info file lets a later load skip the download until the served
 * zip changes, and an unknown module gives the 404 error with an empty map.
 */
package com.fenvozo.base.resources

import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.AppBoot
import com.quaradex.wd.stove.google.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gateway.Gateway
import stubs.gateway.LogRoutes
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private fun zip(greeting: String, folders: Boolean = true): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            if (folders) listOf("TestUI/", "TestUI/values-ko/").forEach { zip.putNextEntry(ZipEntry(it)) }
            zip.putNextEntry(ZipEntry("TestUI/values-ko/strings.xml"))
            zip.write("<resources><string name=\"greeting\">$greeting</string></resources>".toByteArray())
        }
        return bytes.toByteArray()
    }

    @Test
    fun loadDownloadsTheModuleOnceAndReadsItsStrings() {
        val app = AppBoot.providers()
        Constants.constants.put("resources_url", Gateway.url)
        LogRoutes.resourceZips["TestUI/2.6.1"] = zip("안녕")
        // KO in upper case still finds values-ko, so the case of the language code does not matter
        // to load.
        val load = { await<Pair<Result, Map<String, String>>> { done -> Resources().load(app, "TestUI", "2.6.1", "KO") { r, m -> done(r to m) } } }
        Gateway.reset()
        val (result, strings) = load()
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals(mapOf("greeting" to "안녕"), strings)
        assertTrue(File(app.cacheDir, "TestUI-2.6.1-build_info.json").exists())
        // After unpacking, the downloaded zip is removed while its build info is kept.
        assertFalse(File(app.cacheDir, "TestUI-2.6.1.zip").exists())
        // the same build info: the cache answers, no zip is fetched
        Gateway.reset()
        assertEquals(strings, load().second)
        assertFalse(Gateway.calls.any { it.path.endsWith(".zip") })
        // update, with lower-case ko, hands the same map to its single callback.
        assertEquals(strings, await<Map<String, String>> { done -> Resources().update(app, "TestUI", "2.6.1", "ko", done) })
        // a new build: downloaded again
        LogRoutes.resourceZips["TestUI/2.6.1"] = zip("반가워")
        // Changing only the served bytes is enough for load to download again and return the new
        // greeting.
        assertEquals("반가워", load().second["greeting"])
        // an unknown module: the error and no strings
        val (missing, none) = await<Pair<Result, Map<String, String>>> { done -> Resources().load(app, "NoUI", "1", "ko") { r, m -> done(r to m) } }
        assertEquals(404, missing.errorCode)
        assertTrue(none.isEmpty())
    }

    @Test
    fun aZipWithoutFolderEntriesIsUnpackedToo() {
        val app = AppBoot.providers()
        Constants.constants.put("resources_url", Gateway.url)
        LogRoutes.resourceZips["TestUI/2.6.1"] = zip("안녕", folders = false)
        val (result, strings) = await<Pair<Result, Map<String, String>>> { done -> Resources().load(app, "TestUI", "2.6.1", "KO") { r, m -> done(r to m) } }
        assertTrue(result.toString(), result.isSuccessful)
        assertEquals(mapOf("greeting" to "안녕"), strings)
    }
}
