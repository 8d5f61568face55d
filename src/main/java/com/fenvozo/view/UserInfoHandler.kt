/*
 * Result callback given to each web fragment. On success with a Text or DoNotShowNeverText bottom
 * close button, it marks the request closed. It always records the exposure, then either finishes
 * the activity with the user info or replaces the fragment with the next queued request.
 */
package com.fenvozo.view

class UserInfoHandler(
    private val request: ViewRequest,
    private val activity: ViewActivity
) : (Boolean, Map<String, String>) -> Unit {
  override fun invoke(success: Boolean, userInfo: Map<String, String>) {

  if (success) {
      when (request.viewConfiguration.bottomCloseButtonType) {
        BottomCloseButtonType.Text,
        BottomCloseButtonType.DoNotShowNeverText -> {
          activity.closedRequests.add(request)
        }
        else -> {}
      }
    }

    val currentSequence = request.sequence ?: ViewActivity.DEFAULT_SEQUENCE

    activity.recordExposure(currentSequence)

    when (val nextRequest = activity.takeNextRequest()) {
      null -> activity.finishWithUserInfo(
        userInfo
      )
      else -> {
        activity.supportFragmentManager.let {
          // Popping the back stack after state is saved throws, so the old fragment is then left
          // in place.
          if (!it.isStateSaved) {
            it.popBackStackImmediate()
          }
        }
        activity.showRequest(nextRequest)
      }
    }
  }
}
