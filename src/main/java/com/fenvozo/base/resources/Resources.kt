/*
 * Keeps one module name, version and cache directory path per instance; the zip and build-info
 * paths are built from these three fields, so they only point at the right files after load or
 * update has set them. load checks the cache directory, wraps the caller's listener so results
 * reach the UI thread, and hands this instance to LoadResourcesTask on the default thread. update
 * sets the same state and reads the localized strings.xml right away on the calling thread. The
 * companion compares a saved build-info file with a new one and lets outside callers reach the
 * private string loader.
 */
package com.fenvozo.base.resources

import android.content.Context
import androidx.annotation.Keep
import app.network.callback.LoadResourcesTask
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.toMap
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import java.io.File
import org.json.JSONObject

class Resources {
    private var moduleName = ""
    private var version = ""
    internal var cachePath = ""

    @Keep
    fun load(
        context: Context,
        moduleName: String,
        version: String,
        language: String,
        listener: (Result, Map<String, String>) -> Unit
    ) {
        Logger.d(
            "context($context) moduleName($moduleName) version($version) " +
                    "language($language) listener($listener)"
        )
        // With no cache directory the listener gets the canceled result and an empty map on the
        // calling thread, not through the UI-thread wrapper, and the stored fields are left
        // unchanged.
        if (context.cacheDir == null) {
            listener(Result.canceledResult, emptyMap())
            return
        }

        // The task reports through this wrapper, so the caller's listener always runs on the UI
        // thread whichever thread finishes the work.
        val resultListener: (Result, Map<String, String>) -> Unit = { result, map ->
            Logger.d("result($result)")
            ThreadHelper.runOnUiThread {
                listener(result, map)
            }
        }

        // These are set before the task is created because the task is given this instance, and
        // the path properties read these fields.
        this.moduleName = moduleName
        this.version = version
        this.cachePath = context.cacheDir!!.path

        val task = LoadResourcesTask(moduleName, version, resultListener, this, language)
        ThreadHelper.runOnDefaultThread(task)
    }

    @Keep
    fun update(
        context: Context,
        moduleName: String,
        version: String,
        language: String,
        listener: (Map<String, String>) -> Unit
    ) {
        Logger.d("context($context) language($language) listener($listener)")

        val mapListener: (Map<String, String>) -> Unit = { map ->
            Logger.d("map($map)")
            listener(map)
        }

        this.moduleName = moduleName
        this.version = version
        this.cachePath = context.cacheDir!!.path

        // No thread hop here: the file is read and the listener is called before update returns.
        loadStringResources(language, mapListener)
    }

    /**
     * For example, cachePath "/c", moduleName "m" and version "1" give "/c/m-1.zip" here and
     * "/c/m-1-build_info.json" below.
     */
    val zipPath: String
        get() = "$cachePath/$moduleName-$version.zip"

    val buildInfoPath: String
        get() = "$cachePath/$moduleName-$version-build_info.json"

    private fun loadStringResources(language: String, listener: (Map<String, String>) -> Unit) {
        val lowercaseLanguage = language.lowercase()
        // Language is lowercased, so "EN" reads values-en; this path leaves out the version,
        // unlike the zip and build-info paths.
        val file = File("$cachePath/$moduleName/values-$lowercaseLanguage/strings.xml")
        val map = Utils.convertStringResourceXmlToMap(file)
        listener(map)
    }

    companion object {
        @JvmStatic
        fun isBuildInfoUpToDate(resources: Resources, newBuildInfo: JSONObject): Boolean {
            val path = resources.buildInfoPath
            val buildInfoFile = File(path)
            // Returns true only when the file exists, is not empty and matches; a missing or empty
            // file counts as out of date.
            if (buildInfoFile.exists()) {
                val currentBuildInfo = buildInfoFile.readText()
                if (currentBuildInfo.isNotEmpty()) {
                    // Unparsable file content throws JSONException from here to the caller instead
                    // of returning false.
                    val currentBuildInfoJson = JSONObject(currentBuildInfo)
                    return currentBuildInfoJson.toMap() == newBuildInfo.toMap()
                }
            }
            return false
        }

        @JvmStatic
        fun loadStringResourcesOf(
            resources: Resources, language: String, listener: (Map<String, String>) -> Unit
        ) {
            // Runs on the caller's thread with whatever module, version and cache path the
            // instance last stored.
            resources.loadStringResources(language, listener)
        }
    }
}
