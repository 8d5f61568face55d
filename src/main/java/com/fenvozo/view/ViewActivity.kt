/*
 * Hosts one fragment container that shows either a single exit view or a sorted queue of web view
 * requests, one at a time. For each request, a result callback or a back press records an exposure
 * entry. It then pops the current fragment and shows the next request, or calls finishWithUserInfo
 * once the queue is empty. Results are delivered by the action stored in pendingAction, which runs
 * only in onDestroy. While the window has focus, the activity keeps it in sticky immersive
 * fullscreen.
 */
package com.fenvozo.view

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.result.Result
import org.json.JSONArray
import org.json.JSONObject

class ViewActivity : AppCompatActivity() {
  companion object {
    const val DEFAULT_SEQUENCE = 0
  }

  /**
   * Any value other than "exit" takes the request-queue path, and a missing extra becomes
   * "normal".
   */
  private val type: String by lazy {
    intent.getStringExtra("type") ?: "normal"
  }
  /**
   * Set only by takeNextRequest, and null once the queue is empty; back presses read its sequence.
   */
  private var currentRequest: ViewRequest? = null
  /**
   * Elapsed-realtime mark of when the current view appeared. A view shown at 10000 and recorded at
   * 13500 logs 3500.
   */
  private var startTime: Long = 0
  /**
   * Runs once from onDestroy and is cleared just before it runs.
   */
  internal var pendingAction: (() -> Unit)? = null
  /**
   * Lets onDestroy tell a finish() call apart from a destroy without one.
   */
  private var finished: Boolean = false
  internal var visibleFlag: Boolean = false
  var pendingRequests: MutableList<ViewRequest> = ArrayList()
  val closedRequests: MutableList<ViewRequest> = mutableListOf()
  val exposures: JSONArray = JSONArray()
  var fallbackText: String = ""


  @Keep
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(LayoutIds.viewActivity)
    applicationContext.also { context ->
      application.registerActivityLifecycleCallbacks(
          ViewLifecycleCallbacks(
              this,
              context
          )
      )
    }
    when (type) {
      "exit" -> {
        startTime = SystemClock.elapsedRealtime()
        ExitViewFragment().apply {
          exitViewData = intent.getParcelableExtra("exitViewData")
          closeListener = ExitAppCallback(this@ViewActivity)
        }.let {
          supportFragmentManager.beginTransaction()
              .add(ViewIds.fragmentContainer, it, ExitViewFragment::class.java.simpleName)
              .addToBackStack(null)
              .commit()
        }
      }
      else -> {
        // Each element is cast to ViewRequest. If the extra is absent, the queue stays empty and
        // the activity finishes at once.
        intent.getParcelableArrayExtra("viewRequests")?.let {
          it.forEach { pendingRequests.add(it as ViewRequest) }
        }

        // Orders the queue by ViewRequest's own comparison, so takeNextRequest pulls from the
        // front.
        pendingRequests.sort()

        takeNextRequest()?.let {
          showRequest(it)
        } ?: finishWithUserInfo()
      }
    }
  }

  // Removes the next queued request and makes it the current one.
  fun takeNextRequest(): ViewRequest? {
    // On an empty queue this also resets currentRequest to null.
    currentRequest = pendingRequests.removeFirstOrNull()
    return currentRequest
  }

  fun showRequest(viewRequest: ViewRequest) {
    // Restarts the exposure timer for this request.
    startTime = SystemClock.elapsedRealtime()
    StoveWebFragment().apply {
      url = viewRequest.url
      displayConfig = viewRequest.viewConfiguration
      headers = viewRequest.headers
      cookies = viewRequest.cookies

      resultCallback = UserInfoHandler(viewRequest, this@ViewActivity)
    }.let {
      supportFragmentManager
          .beginTransaction()
          .add(
              ViewIds.fragmentContainer,
              it,
              "${StoveWebFragment::class.java.simpleName}:${viewRequest.sequence}"
          ).addToBackStack(null)
          .commit()
    }
  }

  @Keep
  override fun onBackPressed() {
    when (type) {
      "exit" -> {
        recordExposure(DEFAULT_SEQUENCE)
        finishWithUserInfo()
      }
      else -> {
        when {
          // With more than one entry, the default handling pops inside the current request. With
          // one entry, back acts like closing it: record the exposure and advance, without adding
          // the request to closedRequests.
          supportFragmentManager.backStackEntryCount > 1 -> {
            super.onBackPressed()
          }
          else -> {
            recordExposure(currentRequest?.sequence ?: DEFAULT_SEQUENCE)

            when (val request = takeNextRequest()) {
              null -> finishWithUserInfo()
              else -> {
                supportFragmentManager.let {
                  if (!it.isStateSaved) {
                    it.popBackStackImmediate()
                  }
                }
                showRequest(request)
              }
            }
          }
        }
      }
    }
  }

  @Keep
  override fun attachBaseContext(newBase: Context) {
    super.attachBaseContext(
        Localization.createConfigurationContext(newBase)
    )
  }

  override fun finish() {
    super.finish()
    // The flag is set after super.finish, and onDestroy reads it.
    finished = true
  }

  override fun onDestroy() {
    super.onDestroy()

    // Destroyed without finish(): still report the collected results.
    if (!finished) {
      // This replaces any earlier pending action with a success report of empty user info, plus
      // the closed requests and exposures gathered so far.
      pendingAction = {
        ViewUI.handleResult(
            applicationContext,
            Result.successResult,
            emptyMap(),
            closedRequests,
            exposures
        )
      }
    }

    val action = pendingAction
    if (action != null) {
      // The field is cleared first, so the action runs at most once.
      pendingAction = null
      action()
    }
  }

  override fun onResume() {
    super.onResume()

    // The listener is reinstalled on every resume.
    window.decorView.setOnSystemUiVisibilityChangeListener {
      onSystemUiChanged(it)
    }
  }

  @Keep
  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)

    if (hasFocus) {
      scheduleImmersiveFlags()
    }
  }

  private fun onSystemUiChanged(visibility: Int) {
    // A cleared FULLSCREEN bit means the system bars came back, so the flags are applied again.
    if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
      scheduleImmersiveFlags()
    }
  }

  private fun scheduleImmersiveFlags() = with(window.decorView) {
    post {
      applyImmersiveFlags(this)
    }
  }

  private fun applyImmersiveFlags(decorView: View) = with(decorView) {
    // With sticky immersive mode, a swipe shows the bars only briefly, and they hide again on
    // their own.
    systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        or View.SYSTEM_UI_FLAG_FULLSCREEN
        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
  }

  fun finishWithUserInfo(userInfo: Map<String, String> = emptyMap()) {
    // Set before finish, so the task runs later in onDestroy.
    pendingAction = ShowExitViewTask(this, userInfo)
    finish()
  }

  fun recordExposure(sequence: Int) {
    exposures.put(
        JSONObject().apply {
          putIgnoreException("sequence", sequence)
          // Entries look like {"sequence": 2, "exposureTimeMillis": 3500}, one per recorded view,
          // in call order.
          putIgnoreException("exposureTimeMillis", SystemClock.elapsedRealtime() - startTime)
        }
    )
  }
}
