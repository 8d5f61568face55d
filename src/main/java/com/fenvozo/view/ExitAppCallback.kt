package com.fenvozo.view

/**
 * Finishes View UI, flagging app exit when requested.
 */
internal class ExitAppCallback(
        private val activity: ViewActivity
) : (Boolean) -> Unit {

    /**
     * Stores the result task on the activity before finish(). Params hold exitApp=true only when
     * bool is true.
     */
    override fun invoke(bool: Boolean) {
        activity.recordExposure(0)
        val params = if (bool) mapOf("exitApp" to "true") else emptyMap()
        activity.pendingAction = ShowExitViewTask(activity, params)
        activity.finish()
    }

}
