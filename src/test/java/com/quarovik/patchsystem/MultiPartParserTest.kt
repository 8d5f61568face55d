/*
 * Feeds MultiPartParser multipart/byteranges bodies with the boundary B. It checks that parts come
 * back in order with their ranges and data, and that a cut-off body throws.
 */
package com.quarovik.patchsystem

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** multipart/byteranges answers as ChunkDownloader reads them. */
class MultiPartParserTest {
    /**
     * Each part is a CRLF, the boundary line, two headers, a blank line and then the data; the
     * total length is given as 100.
     */
    private fun part(range: String, data: String) =
        "\r\n--B\r\nContent-Type: application/octet-stream\r\nContent-Range: bytes $range/100\r\n\r\n$data"

    @Test
    fun partsComeWithTheirRangesInOrder() {
        val body = part("0-2", "abc") + part("10-11", "xy") + "\r\n--B--\r\n"
        val parts = MultiPartParser().Parse(body.byteInputStream(), "B")
        // Content-Range ends are inclusive: "0-2" carries the three bytes "abc".
        assertEquals(listOf(0 to 2, 10 to 11), parts.map { it.range.startOffset to it.range.endOffset })
        assertArrayEquals("xy".toByteArray(), parts[1].data)
    }

    /**
     * The timeout turns a parser that never stops reading into a failure instead of a hang.
     */
    @Test(timeout = 5000)
    fun aBodyThatEndsEarlyFailsInsteadOfSpinning() {
        // The cuts end inside a header, one byte short of the "0-2" data, and after full data with
        // no closing boundary.
        for (cut in listOf("\r\n--B\r\nContent-Type: application/oct", part("0-2", "ab"), part("0-2", "abc"))) {
            assertThrows(Exception::class.java) { MultiPartParser().Parse(cut.byteInputStream(), "B") }
        }
    }
}
