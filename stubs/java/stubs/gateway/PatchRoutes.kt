// Stand-in gateway endpoints of the patch system (see Gateway.kt): the patch CDN. It serves the files
// of a folder that the test makes (the manifest and the bundles) under /patch/, and the byte ranges a
// Range header asks for: one range as it is, several as multipart/byteranges.
package stubs.gateway

import java.io.ByteArrayOutputStream
import java.io.File

internal object PatchRoutes {
    /** The CDN's folder; a test sets it. */
    @Volatile
    var root: File? = null

    /** Milliseconds each answer waits first; a test sets it to keep a download running. */
    @Volatile
    var delayMs = 0L

    fun install() {
        Gateway.route("GET", "/patch/(.+)") { call, match ->
            Thread.sleep(delayMs)
            val file = root?.resolve(match.groupValues[1])
            if (file == null || !file.isFile) return@route Gateway.error(404, "no file ${match.groupValues[1]}", 404)
            val data = file.readBytes()
            val ranges = call.header("Range")?.removePrefix("bytes=")?.split(",")?.map { range ->
                range.trim().split("-").let { it[0].toInt()..it[1].toInt() }
            }
            val octets = "application/octet-stream"
            when {
                ranges == null -> Gateway.Reply(200, data, octets)
                ranges.size == 1 -> Gateway.Reply(206, data.sliceArray(ranges[0]), octets,
                    mapOf("Content-Range" to "bytes ${ranges[0].first}-${ranges[0].last}/${data.size}"))
                else -> {
                    val boundary = "patch-byteranges"
                    val body = ByteArrayOutputStream()
                    for (range in ranges) {
                        body.write(("\r\n--$boundary\r\nContent-Type: $octets\r\n" +
                            "Content-Range: bytes ${range.first}-${range.last}/${data.size}\r\n\r\n").toByteArray())
                        body.write(data.sliceArray(range))
                    }
                    body.write("\r\n--$boundary--\r\n".toByteArray())
                    Gateway.Reply(206, body.toByteArray(), "multipart/byteranges; boundary=$boundary")
                }
            }
        }
    }
}
