/*
 * Runs the Facebook login flow in a dedicated activity. onCreate logs out, registers the callback,
 * then starts a read-permission login. Cancel and error set a finish action straight away. Success
 * first queries the business ids, and AccountListCallback then sets the success action. Every path
 * ends in onDestroy, which runs the stored action once.
 */
package com.fenvozo.auth.facebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.annotation.Keep
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * @suppress
 */
class FacebookLoginActivity: Activity() {
    companion object {
        const val REQUEST_CODE = 0

        /**
         * Calls the listener exactly once. For example, data [{"id":"1","app":{"id":"9"}}] gives
         * [{"fb_id":"1","app_id":"9"}]. A missing "data" field, a missing key or a wrong type
         * throws JSONException and drops any entries already built. A null response body also
         * yields an empty array.
         */
        internal fun handleIdsResponse(listener: ((JSONArray) -> Unit ), response: GraphResponse) {
            val data = response.jsonObject
            if (data != null) {
                try {
                    val ids = JSONArray()
                    val arr = data.getJSONArray("data")
                    for (i in 0 until arr.length()) {
                        val object1 = arr.getJSONObject(i)
                        val facebookId = object1.getString("id")
                        val appId = object1.getJSONObject("app").getString("id")
                        val jsonObject = JSONObject()
                        jsonObject.put("fb_id", facebookId)
                        jsonObject.put("app_id", appId)
                        ids.put(jsonObject)
                    }
                    listener(ids)
                } catch (e1: JSONException) {
                    listener(JSONArray())
                }
            } else {
                listener(JSONArray())
            }
        }
    }

    /**
     * Set by whichever outcome finishes the activity. onDestroy consumes it and clears it.
     */
    internal var finishAction: (() -> Unit)? = null
    /**
     * Tells an explicit finish() apart from the activity being destroyed some other way, such as
     * the user leaving it.
     */
    internal var finished = false
    /**
     * Must receive onActivityResult, or the callback registered in onCreate never fires.
     */
    private val loginManager = CallbackManager.Factory.create()

    private fun requestBusinessIds(token: AccessToken, listener: ((JSONArray) -> Unit )) {
        val params = Bundle()
        params.putString("fields", "id, app")
        // Asks for each business-scoped id together with its app, which handleIdsResponse reads as
        // "id" and "app.id".
        GraphRequest(token, "me/ids_for_business", params, HttpMethod.GET, {
            handleIdsResponse(listener, it)
        }).executeAsync()
    }

    override fun finish() {
        super.finish()
        finished = true
    }

    @Keep
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result from the Facebook login screen so the registered FacebookCallback
        // runs.
        loginManager.onActivityResult(requestCode, resultCode, data)
    }

    @Keep
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Permissions come from the provider's intent extra; if it is absent, an empty list is
        // requested.
        val permissions = intent.getStringArrayExtra("permissions") ?: arrayOf()

        val manager = LoginManager.getInstance()
        // Clears any current Facebook session so the login below starts fresh instead of reusing
        // an existing token.
        manager.logOut()
        manager.registerCallback(loginManager, object: FacebookCallback<LoginResult> {
            override fun onCancel() {
                finishAction = CancelLoginAction
                finish()
            }

            override fun onError(error: FacebookException) {
                finishAction = ErrorLoginAction(error)
                finish()
            }

            // Success does not finish here. AccountListCallback finishes once the business-id
            // request completes.
            override fun onSuccess(result: LoginResult) {
                val token = result.accessToken
                val listener = AccountListCallback(token, this@FacebookLoginActivity)
                requestBusinessIds(token, listener)
            }

        })
        manager.logInWithReadPermissions(this, permissions.toList())
    }

    override fun onDestroy() {
        super.onDestroy()
        // An unfinished destroy always replaces any stored action with a cancel.
        if (!finished) {
            finishAction = CancelOnDestroyAction
        }
        finishAction?.let {
            // Cleared before running, so the action runs at most once.
            finishAction = null
            it()
        }
    }
}
