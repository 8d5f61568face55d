/*
 * Publishes patches into the CDN folder and drives PatchWorkManager's entry points against them.
 * Each job's outcome is read from the last arguments the game's callbacks received through
 * GameNatives. The usual order is publish, then retarget to fetch the manifest, then check to size
 * the work, then patch, which runs PatchWorkService through PatchServices. Verify, full repair,
 * stop, disk usage and speed are each tested on a folder that was patched first.
 */
package com.quarovik.patchsystem

import com.quaradex.wd.stove.google.R
import com.quaradex.wd.stove.google.waitUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.game.GameNatives
import stubs.gateway.Gateway
import stubs.gateway.PatchRoutes
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer

/** The jobs the game starts through PatchWorkManager's entry points, on a patch the test publishes. */
@RunWith(RobolectricTestRunner::class)
class PatchJobsTest : PatchFixture() {
    /**
     * Two files of seeded random bytes, so every run publishes the same content.
     */
    private val v1 by lazy { mapOf("a.bin" to bytes(300_000, 1), "dir/b.bin" to bytes(5_000, 2)) }
    /**
     * The sum of both files: 300000 plus 5000.
     */
    private val total = 305_000L

    private fun assertPatched(files: Map<String, ByteArray>) =
        files.forEach { (name, data) -> assertArrayEquals(name, data, File(dir, name).readBytes()) }

    /**
     * Bundle downloads are the requests whose path contains /bundles/, matching the layout that
     * publish writes.
     */
    private fun bundleCalls() = Gateway.calls.filter { it.path.contains("/bundles/") }

    @Test
    fun retargetPatchVersionFetchesAndParsesTheManifest() {
        // The arguments are the result code 0, the version, and the manifest's file names.
        assertEquals("0 v1 a.bin,dir/b.bin", retarget(publish("v1", v1)))
        // a second manifest replaces the first
        assertEquals("0 v2 c.bin", retarget(publish("v2", mapOf("c.bin" to bytes(10, 3)))))
        // Only c.bin is left, so the v2 manifest fully replaced v1.
        assertEquals(1, PatchWorkManager.patchData.manifest.getFileCount())
    }

    @Test
    fun retargetPatchVersionReportsRequestAndParseErrors() {
        retarget(publish("v1", v1))
        // A missing manifest gives code 4, and one that fails to parse gives code 5.
        assertEquals("4 0", retarget("${Gateway.url}/patch/missing"))
        File(cdn, "bad").mkdirs()
        // The JSON breaks off inside the chunks array, so parsing fails.
        File(cdn, "bad/manifest.json").writeText("{\"version\": \"v3\", \"chunks\": [")
        assertEquals("5 0", retarget("${Gateway.url}/patch/bad"))
        // Neither failed retarget replaced the manifest that was loaded before.
        assertEquals("v1", PatchWorkManager.patchData.manifest.getVersion())
    }

    @Test
    fun checkPatchSizesThePatchAndDropsChangedLocalFiles() {
        retarget(publish("v1", v1))
        // Nothing is local yet, so a patch is needed and both sizes equal the full 305000 bytes.
        assertEquals("0 true $total $total", check())
        patch(publish("v1", v1))
        // One extra byte changes a.bin, so check deletes it and sizes only its 300000 bytes.
        File(dir, "a.bin").appendBytes(byteArrayOf(1))
        assertEquals("0 true 300000 300000", check())
        assertFalse(File(dir, "a.bin").exists())
    }

    @Test
    fun patchMakesTheFolderEqualToTheManifestAndASecondRunDownloadsNothing() {
        assertEquals("0", patchTo("v1", v1))
        assertPatched(v1)
        // a.bin's chunks come in one multipart answer, b.bin's single chunk as a single range
        assertTrue(bundleCalls().any { it.header("Range")!!.contains(",") })
        assertTrue(bundleCalls().any { !it.header("Range")!!.contains(",") })

        // Clearing the calls leaves only the second run's requests to count.
        Gateway.calls.clear()
        assertEquals("0 false 0 0", check())
        assertEquals("0", patch(publish("v1", v1)))
        assertEquals(emptyList<Any>(), bundleCalls())
    }

    @Test
    fun patchReusesLocalChunksAndBacksUpThoseItOverwrites() {
        patchTo("v1", v1)
        Gateway.calls.clear()
        // the two files swap contents: each is rebuilt from the other, nothing is downloaded
        val v2 = mapOf("a.bin" to v1.getValue("dir/b.bin"), "dir/b.bin" to v1.getValue("a.bin"))
        retarget(publish("v2", v2))
        // Every chunk of v2 already lies on disk, so the download size is 0.
        assertEquals("0 true 0 295000", check())
        assertEquals("0", patch(publish("v2", v2)))
        assertPatched(v2)
        assertEquals(emptyList<Any>(), bundleCalls())
        assertEquals("0 false 0 0", check())
    }

    @Test
    fun verifyFindsACorruptedFile() {
        patchTo("v1", v1)
        // Runs the Verify job and returns the arguments of nativeOnVerifyCompleted.
        val verify = { runJob("nativeOnVerifyCompleted") { PatchWorkManager.AndroidThunkJava_Verify(app, dir.path, "Verify") } }
        assertEquals("0", verify())
        assertEquals("2 2", GameNatives.last("nativeOnVerifyProgress"))
        // cut after its first chunk, the file lacks the rest
        val firstChunk = PatchWorkManager.patchData.manifest.getFiles().first { it.name == "a.bin" }.chunks[0].size
        // Cuts a.bin to the length of its first chunk.
        RandomAccessFile(File(dir, "a.bin"), "rw").use { it.setLength(firstChunk.toLong()) }
        // A short file and a changed byte both end the job with code 15.
        assertEquals("15", verify())
        File(dir, "a.bin").writeBytes(v1.getValue("a.bin"))
        // Changes a byte near offset 1000 while the file keeps its length.
        RandomAccessFile(File(dir, "a.bin"), "rw").use { it.seek(1000); it.write(it.read() xor 1) }
        assertEquals("15", verify())
    }

    @Test
    fun theChunkCacheFailsToReadAChunkItDoesNotHold() {
        val cache = ChunkCache().apply { assertTrue(Open(RuntimeEnvironment.getApplication())) }
        // Only chunk id 1 is stored, so reading id 2 has to fail with E_RetrieveData.
        cache.storeChunk(1L, bytes(10, 4), 10)
        val error = assertThrows(PatchException::class.java) { cache.readChunk(2L, ByteBuffer.allocate(10)) }
        assertEquals(PatchSystemErrorCode.E_RetrieveData, error.GetErrorCode())
        cache.Close()
    }

    @Test
    fun fullRepairRebuildsTheCacheFromTheFiles() {
        patchTo("v1", v1)
        // Files are identified in Cache.db by the hash code of their name.
        val a = "a.bin".hashCode()
        val control = LocalManifestControl(LocalManifestHelper(app, dir.path))
        // Records a.bin's offset and chunk pairs before they are deleted, to compare after the
        // repair.
        val expected = control.GetFileChunkInfo(a, true).map { it.offset to it.chunkInfo }
        // Deleting from offset 0 removes every chunk record of a.bin.
        control.DeleteChunksFromStart(a, 0)
        control.CloseDB()
        // Removing b.bin from disk means the repair must leave no record for it.
        File(dir, "dir/b.bin").delete()

        runJob("nativeOnFullRepiarCompleted") { PatchWorkManager.AndroidThunkJava_FullRepair(app, dir.path, "Repair") }
        assertEquals(expected, control.GetFileChunkInfo(a, true).map { it.offset to it.chunkInfo })
        assertNull(control.FindFileForFileID("dir/b.bin".hashCode()))
        control.CloseDB()
    }

    @Test
    fun stopAllWorksStopsARunningPatchAndForgetsThePatch() {
        assertFalse(PatchWorkManager.IsAnyPatchTaskRunning(app))
        val cdnRoot = publish("v1", v1)
        retarget(cdnRoot)
        check()
        // Delaying each patch request keeps the download running, so the stop arrives mid-job.
        PatchRoutes.delayMs = 2000
        GameNatives.clear()
        PatchWorkManager.AndroidThunkJava_Patch(app, dir.path, cdnRoot, "Patch")
        PatchServices.runUntil { GameNatives.last("nativeOnPatchProgress") == "2 0" }
        assertTrue(PatchWorkManager.IsAnyPatchTaskRunning(app))
        PatchWorkManager.AndroidThunkJava_StopAllWorks(app)
        PatchServices.runUntil { GameNatives.last("nativeOnPatchCompleted") != null }
        // A stopped patch completes with code 1 and leaves no service running, no manifest and no
        // pending files.
        assertEquals("1", GameNatives.last("nativeOnPatchCompleted"))
        assertFalse(PatchWorkManager.IsAnyPatchTaskRunning(app))
        assertEquals(0, PatchWorkManager.patchData.manifest.getFileCount())
        assertTrue(PatchWorkManager.patchData.pendingFiles.isEmpty())
    }

    @Test
    fun getDiskUsageSizeCountsWhatThePatchWrote() {
        patchTo("v1", v1)
        // The disk usage equals the bytes of both files written by the patch.
        assertEquals(total, PatchWorkManager.AndroidThunkJava_GetDiskUsageSize())
    }

    @Test
    fun getDownloadSpeedGivesTheMeasuredRate() {
        val downloader = ChunkDownloader(Gateway.url)
        // Sets the byte counter and starts the meter thread directly, with no download behind it.
        downloader.downloadedBytes.set(2_000_000)
        downloader.speedMeter.start()
        // the meter publishes the bytes of the last second or more
        waitUntil { PatchWorkManager.AndroidThunkJava_GetDownloadSpeed() > 0 }
        val speed = PatchWorkManager.AndroidThunkJava_GetDownloadSpeed()
        downloader.speedMeter.interrupt()
        downloader.speedMeter.join()
        // The meter may spread the 2000000 bytes over more than one second, so the rate can fall
        // anywhere between 1000000 and 2000000.
        assertTrue("$speed", speed in 1_000_000..2_000_000)
        // Once the meter thread has stopped, the speed reads 0.
        assertEquals(0, PatchWorkManager.AndroidThunkJava_GetDownloadSpeed())
    }

    @Test
    fun getDownloadSpeedIsAboveZeroWhileAPatchDownloads() {
        // ten bundles for eight workers: the last two are fetched after the first eight arrive
        val cdnRoot = publish("v1", (0 until 10).associate { "f$it.bin" to bytes(20_000, it) })
        retarget(cdnRoot)
        check()
        // The 1500 ms delay per request keeps bundles in flight while the speed is sampled.
        PatchRoutes.delayMs = 1500
        GameNatives.clear()
        PatchWorkManager.AndroidThunkJava_Patch(app, dir.path, cdnRoot, "Patch")
        var fastest = 0
        PatchServices.runUntil {
            // Keeps the highest speed seen, since the rate drops back to 0 when the patch ends.
            fastest = maxOf(fastest, PatchWorkManager.AndroidThunkJava_GetDownloadSpeed())
            GameNatives.last("nativeOnPatchCompleted") != null
        }
        assertEquals("0", GameNatives.last("nativeOnPatchCompleted"))
        assertTrue("$fastest", fastest > 0)
        assertEquals(0, PatchWorkManager.AndroidThunkJava_GetDownloadSpeed())
    }

    @Test
    fun servicesShowTheirIconFromTheFirstNotification() {
        for (service in listOf(PatchWorkService::class.java, VerifyService::class.java, FullRepairService::class.java)) {
            // Only creating the service must already show a foreground notification carrying the
            // app icon.
            val controller = Robolectric.buildService(service).create()
            val notification = shadowOf(controller.get()).lastForegroundNotification
            assertEquals(R.drawable.icon, notification.smallIcon.resId)
            controller.destroy()
        }
    }
}
