package com.quarovik.patchsystem

import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.ComponentName
import com.quaradex.wd.stove.google.waitUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubs.game.GameNatives
import stubs.gateway.Gateway
import stubs.gateway.PatchRoutes
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.random.Random

/**
 * Android's part for the patch services, which Robolectric does not run by itself: each service the
 * code started is created and given its intent, listed as running, and destroyed once it is stopped
 * or stops itself.
 */
object PatchServices {
    private val running = LinkedHashMap<String, ServiceController<out Service>>()
    private var startId = 0
    private val lastStart = HashMap<String, Int>()

    fun reset() = running.clear()

    /** Runs the main looper and the services until [done] holds. */
    fun runUntil(done: () -> Boolean) = waitUntil(30000) { pump(); done() }

    fun pump() {
        val app = RuntimeEnvironment.getApplication()
        val shadow = shadowOf(app)
        while (true) {
            val intent = shadow.nextStartedService ?: break
            val name = intent.component!!.className
            val controller = running.getOrPut(name) {
                Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create()
            }
            controller.withIntent(intent).startCommand(0, ++startId)
            lastStart[name] = startId
        }
        while (true) {
            val intent = shadow.nextStoppedService ?: break
            running.remove(intent.component!!.className)?.destroy()
        }
        // as Android does, stopSelf(startId) stops the service only when no later start came
        running.entries.removeIf { (name, controller) ->
            shadowOf(controller.get()).run { isStoppedBySelf && stopSelfId == lastStart[name] }
                .also { stopped -> if (stopped) controller.destroy() }
        }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(running.keys.map { name ->
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, name) }
        })
    }
}

/** A patch folder on the device, a CDN folder served by the stand-in gateway, and the game's calls. */
abstract class PatchFixture {
    @get:Rule
    val tmp = TemporaryFolder()
    lateinit var app: Application
    lateinit var dir: File
    lateinit var cdn: File

    @Before
    fun setUpPatch() {
        app = RuntimeEnvironment.getApplication()
        dir = tmp.newFolder("patch")
        cdn = tmp.newFolder("cdn")
        Gateway.reset()
        PatchRoutes.root = cdn
        PatchRoutes.delayMs = 0
        PatchServices.reset()
        GameNatives.clear()
        PatchWorkManager.patchData = PatchWorkManager.PatchData()
    }

    fun bytes(size: Int, seed: Int) = Random(seed).nextBytes(size)

    /**
     * Publishes [files] as the publisher does: each cut with FastCDC and hashed as the game does,
     * the chunks a file brings first packed as that file's bundle. Returns the CDN root URL.
     */
    fun publish(version: String, files: Map<String, ByteArray>): String {
        val root = File(cdn, version).apply { File(this, "bundles").mkdirs() }
        val chunkIndex = HashMap<Long, Int>()
        val chunks = JSONArray()
        val entries = JSONArray()
        val bundles = JSONArray()
        files.entries.forEachIndexed { bundleId, (name, data) ->
            val fileChunks = JSONArray()
            val bundleChunks = JSONArray()
            val bundle = ByteArrayOutputStream()
            FastCDC().Process(data.inputStream(), data.size.toLong()) { chunk, size ->
                val id = PatchWorkManager.nativeHashData(chunk, size)
                fileChunks.put(chunkIndex.getOrPut(id) {
                    chunks.put(JSONObject().put("id", java.lang.Long.toHexString(id)).put("size", size))
                    bundleChunks.put(chunks.length() - 1)
                    bundle.write(chunk, 0, size)
                    chunks.length() - 1
                })
                true
            }
            entries.put(JSONObject().put("name", name).put("size", data.size).put("chunks", fileChunks))
            bundles.put(JSONObject().put("id", bundleId).put("chunks", bundleChunks))
            File(root, "bundles/$bundleId.bundle").writeBytes(bundle.toByteArray())
        }
        val manifest = JSONObject().put("version", version).put("chunks", chunks).put("files", entries).put("bundles", bundles)
        File(root, "manifest.json").writeText(manifest.toString())
        return "${Gateway.url}/patch/$version"
    }

    fun retarget(cdnRoot: String): String? {
        PatchWorkManager.AndroidThunkJava_RetargetPatchVersion(app, "$cdnRoot/manifest.json")
        return GameNatives.last("nativeOnPatchManifestUpdated")
    }

    fun check(): String? {
        PatchWorkManager.AndroidThunkJava_CheckPatch(app, dir.path)
        return GameNatives.last("nativeOnPatchChecked")
    }

    /** Starts a service job and runs it until its [completed] callback; returns that callback's arguments. */
    fun runJob(completed: String, start: () -> Unit): String? {
        GameNatives.clear()
        start()
        PatchServices.runUntil { GameNatives.last(completed) != null }
        return GameNatives.last(completed)
    }

    fun patch(cdnRoot: String) = runJob("nativeOnPatchCompleted") {
        PatchWorkManager.AndroidThunkJava_Patch(app, dir.path, cdnRoot, "Patch")
    }

    /** Retargets to [files] as [version], checks and patches; returns the patch's result. */
    fun patchTo(version: String, files: Map<String, ByteArray>): String? {
        val cdnRoot = publish(version, files)
        retarget(cdnRoot)
        check()
        return patch(cdnRoot)
    }
}
