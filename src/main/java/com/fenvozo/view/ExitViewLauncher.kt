/*
 * Handles the outcome of loading exit-popup data. On failure it reports to errorCallback with an
 * empty map and array and shows nothing. On success it stores errorCallback in ViewUI and starts
 * ViewActivity with type "exit" and the data.
 */
package com.fenvozo.view

import android.app.Activity
import android.content.Intent
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.result.Result
import org.json.JSONArray

internal class ExitViewLauncher(
    private val errorCallback: (Result, Map<String, String>, JSONArray) -> Unit,
    private val activity: Activity,
) : (Result, ExitViewData?) -> Unit {

    override fun invoke(result: Result, exitViewData: ExitViewData?) {
        if (!result.isSuccessful) {
            errorCallback(result, mapOf(), JSONArray())
        } else {
            // ViewUI.callback is shared, so each launch replaces whatever callback an earlier
            // launch left there.
            ViewUI.callback = errorCallback

            val intent = Intent(activity.applicationContext, ViewActivity::class.java).apply {
                putExtra("type", "exit")
                // The copy overrides enableActionView with the configured flag, which defaults to
                // true. A null exitViewData is passed on as null.
                putExtra("exitViewData", exitViewData?.copy(enableActionView = Constants.get("enable_action_view", true)))
            }
            activity.startActivity(intent)
        }
    }
}
