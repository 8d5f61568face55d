/*
 * Fills Cache.db with two chunks of file 1 and checks that the range queries count a chunk as
 * inside a range when it starts before the range but ends within it.
 */
package com.quarovik.patchsystem

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The range queries on Cache.db that a patch keeps the cache in step with. */
@RunWith(RobolectricTestRunner::class)
class LocalManifestControlTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** File 1 holds chunk 7 at 0 (80 bytes) and chunk 8 at 80 (30 bytes), which straddles 100. */
    private fun control() = LocalManifestControl(LocalManifestHelper(RuntimeEnvironment.getApplication(), tmp.root.path)).apply {
        // Chunk 8 spans 80 to 110, so it crosses offset 100; chunk 7 spans 0 to 80 and ends before
        // it.
        for ((offset, id, size) in listOf(Triple(0L, 7L, 80), Triple(80L, 8L, 30))) {
            AddChunkInfo(LocalManifestHelper.ChunkRecord().also { it.fileId = 1; it.offset = offset; it.chunkInfo = ChunkInfo(id, size) })
        }
    }

    /**
     * Lists the offsets of file 1's chunk records, so the tests can see which chunks remain.
     */
    private fun LocalManifestControl.offsets() = GetFileChunkInfo(1, true).map { it.offset }

    @Test
    fun aChunkStraddlingTheStartOfARangeIsInIt() {
        val control = control()
        // In 100 to 200 only chunk 8 overlaps; chunk 7 ends at 80.
        assertEquals(listOf(8L), control.FindOverlapChunksInRange(1, 100, 200).map { it.chunkInfo.id })
        // Chunk 8's only occurrence overlaps the range, so it has none outside it.
        assertFalse(control.ContainChunkOutRange(8, 1, 100, 200))
        assertTrue(control.ContainChunkOutRange(7, 1, 100, 200))
        // Removes the straddling chunk 8 and leaves chunk 7 at offset 0.
        control.DeleteChunksInRange(1, 100, 200)
        assertEquals(listOf(0L), control.offsets())
        control().DeleteChunksFromStart(1, 100)
        // Chunk 7 ends at 80, before 100, so offset 0 is the only one left.
        assertEquals(listOf(0L), control.offsets())
        control.CloseDB()
    }
}
