/*
 * Holds a session's token, refresh and recall tokens, expiry and User, parsed from a JSON
 * response, and saves or restores them through AuthPreferences. Parsing installs listeners on the
 * User so that a later change to its JSON is parsed back into this token and, like game profile
 * changes, fires `callback`. refresh picks a sign request by the user's state and hands it to
 * Auth.fetchPublicKey, with RefreshCallback ending the flow. The companion also keeps a login
 * history list in preferences, newest first and capped at three entries.
 */
package com.fenvozo.member.auth

import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.CommonLog
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AccessToken {
    @get:Keep
    var token = ""
        private set
    var recallToken = ""
    var refreshToken = ""
    var expiresIn: Long = 0L
    @get:Keep
    var user = User()
        private set

    var callback: (() -> Unit)? = null
    /**
     * Set only by the JSON constructor or parseJson, so saveToStorage needs a token built from
     * JSON; with the empty constructor it is never initialized.
     */
    private lateinit var _jsonObject: JSONObject

    constructor()

    constructor(_jsonObject: JSONObject) {
        this._jsonObject = _jsonObject
        parseJson(_jsonObject)
    }

    /**
     * Must run after each replacement of user, since the listeners are attached to the current
     * User object; with no game profile, only the first two listeners are set.
     */
    internal fun setupUserCallbacks() {
        // A new user JSON is parsed back into this token, keeping the current game profile, before
        // callback is fired.
        user.jsonChangedListener = { obj ->
            applyJsonKeepProfile(this, obj)
            callback?.invoke()
        }

        user.gameProfileCallback = {
            callback?.invoke()
            Unit
        }
        user.gameProfile?.let { it.propertiesChangedListener = PropertiesChangedListener(it, this) }
    }

    internal fun saveToStorage(context: Context) {
        // The stored token JSON no longer holds "user", which parseJson removes, so the user is
        // saved under its own key.
        AuthPreferences.putString(context, "accessToken", _jsonObject.toString())
        AuthPreferences.putString(context, "user", user.jsonObject.toString())
    }

    @Keep
    fun refresh(context: Context, listener : (Result) -> Unit) {
        Logger.d("context($context) listener($listener)")
        val resultCallback = RefreshCallback(context, this, listener)

        // Member number 0, guest, and every other user each take a different forwarder and sign
        // request; all three end in the same RefreshCallback.
        if (user.memberNumber == 0L) {
            val forwardCallback = ResultForwarder(resultCallback)
            val signRequest = AuthSignRequest(forwardCallback, this, context)
            Auth.fetchPublicKey(context, signRequest)
        } else if (user.isGuest) {
            val forwardCallback = ResultForwarder2(resultCallback)
            val signRequest = AuthSignRequest3(forwardCallback, this, context)
            Auth.fetchPublicKey(context, signRequest)
        } else {
            val forwardCallback = ResultRelay(resultCallback)
            val signRequest = AuthSignRequest(forwardCallback, this, context)
            Auth.fetchPublicKey(context, signRequest)
        }
    }

    @Keep
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // callback and the raw JSON are left out of equality, so tokens parsed from different JSON
        // with equal fields are equal; hashCode uses the same five fields.
        if (javaClass != other?.javaClass) return false

        other as AccessToken

        if (token != other.token) return false
        if (user != other.user) return false
        if (recallToken != other.recallToken) return false
        if (refreshToken != other.refreshToken) return false
        if (expiresIn != other.expiresIn) return false

        return true
    }

    @Keep
    override fun hashCode(): Int {
        var result = token.hashCode()
        result = 31 * result + user.hashCode()
        result = 31 * result + recallToken.hashCode()
        result = 31 * result + refreshToken.hashCode()
        result = 31 * result + expiresIn.hashCode()
        return result
    }

    val hasRecallToken: Boolean
        get() = recallToken.isNotEmpty()

    @Keep
    fun getTokenHeader(): Pair<String, String> {
        // Yields the pair ("Authorization", "bearer <token>"); an empty token still gives "bearer
        // " with a trailing space.
        return "Authorization" to "${"bearer"} $token"
    }

    private fun parseJson(jsonObject: JSONObject) {
        _jsonObject = jsonObject
        // getString and getLong throw JSONException when token, refresh_token or expires_in is
        // missing, while recall_token falls back to an empty string.
        token = jsonObject.getString("token")
        recallToken = jsonObject.optString("recall_token")
        refreshToken = jsonObject.getString("refresh_token")
        expiresIn = jsonObject.getLong("expires_in")

        // Without a "user" key the previous user and its listeners stay as they were.
        if (jsonObject.has("user")) {
            val userJSONObject = jsonObject.getJSONObject("user")
            jsonObject.remove("user")

            // The new User receives the access token as appKey and the refresh token, then gets
            // fresh listeners.
            user = User(userJSONObject)
            user.appKey = token
            user.refreshToken = refreshToken
            setupUserCallbacks()
        }
    }

    @Keep
    fun toJSONObject(): JSONObject {
        val obj = JSONObject()
        obj.putIgnoreException("token", token)
        obj.putIgnoreException("recall_token", recallToken)
        obj.putIgnoreException("refresh_token", refreshToken)
        obj.putIgnoreException("expires_in", expiresIn)
        obj.putIgnoreException("user", user.toJSONObject())
        return obj
    }

    @Keep
    companion object {
        private fun setupUser(token : AccessToken) {
            token.setupUserCallbacks()
        }

        internal fun applyJsonKeepProfile(token: AccessToken, obj: JSONObject?) {
            // The profile is read before parsing and set back after it, so replacing the User
            // cannot drop it; obj must not be null or the !! throws.
            val profile = token.user.gameProfile
            token.parseJson(obj!!)
            token.user.gameProfile = profile
        }

        internal fun makeLogDeviceInfo(token: AccessToken) : JSONObject {
            return CommonLog.makeDeviceInfo().apply {
                remove("carrier")
                remove("runningPlatformType")
            }
        }

        @JvmStatic
        @Keep
        fun getLoginHistories(context: Context): List<LoginHistory> {
            // No stored history gives an empty list; malformed JSON anywhere drops the whole list,
            // while entries for which LoginHistory.from returns null are skipped.
            val json = AuthPreferences.getString(context, "history", null) ?: return emptyList()

            return try {
                val loginHistories = mutableListOf<LoginHistory>()
                val arr = JSONArray(json)
                for (i in 0 until arr.length()) {
                    val loginHistory = LoginHistory.from(arr.getJSONObject(i).toString())
                    if (loginHistory != null) {
                        loginHistories.add(loginHistory)
                    }
                }
                loginHistories
            } catch (ignore: JSONException) {
                emptyList()
            }
        }

        @JvmStatic
        @Keep
        fun deleteLoginHistories(context: Context, list: List<LoginHistory>) {
            val oldLoginHistories = getLoginHistories(context)
            val arr = JSONArray()
            oldLoginHistories.forEach {
                if (list.contains(it)) {
                    return@forEach
                }

                arr.put(it.toJSONObject())
            }

            AuthPreferences.putString(context, "history", arr.toString())
        }

        fun addLoginHistory(context: Context, loginHistory: LoginHistory) {
            val oldLoginHistories = getLoginHistories(context)
            val arr = JSONArray()
            // Example: old [a, b, c, d] with a new entry n yields n, a, b, since the loop stops
            // once three entries are in; an old entry equal to n is skipped, so n appears once.
            arr.put(loginHistory.toJSONObject())

            for (history in oldLoginHistories) {
                if (loginHistory != history) {
                    arr.put(history.toJSONObject())
                }
                if (arr.length() > 2) {
                    break
                }
            }

            AuthPreferences.putString(context, "history", arr.toString())
        }

        internal fun getAccessTokenFromStorage(context: Context): AccessToken? {
            // Both the token and the user entries must exist; a missing one or malformed JSON
            // returns null.
            val obj = AuthPreferences.getString(context, "accessToken", null) ?: return null

            try {
                val user = User.getUserFromStorage(context) ?: return null
                val token = AccessToken(JSONObject(obj))
                // The stored user replaces any parsed one, so appKey and refreshToken are copied
                // onto it again and the game profile is loaded separately before listeners are
                // attached.
                token.user = user
                token.user.appKey = token.token
                token.user.refreshToken = token.refreshToken
                token.recallToken = token.recallToken
                token.user.gameProfile = GameProfile.getGameProfileFromStorage(context)
                setupUser(token)

                return token
            } catch (ignore: JSONException) {
                return null
            }
        }

        internal fun deleteFromStorage(context: Context) {
            AuthPreferences.remove(context, "accessToken")
            User.deleteFromStorage(context)
            GameProfile.deleteFromStorage(context)
        }

        internal fun logRefreshLogin(token: AccessToken, context: Context, result: Result) {
            // Recorded as a login event with type refresh and an empty provider; LogFlushCallback
            // is passed to Log.add with it.
            val params = JSONObject().apply {
                putIgnoreException("result", result.toJSONObject())
                putIgnoreException("provider", "")
                putIgnoreException("login_type", "refresh")
            }

            val eventTagJson = Auth.buildEventTagJson(result)

            Log.add(
                context,
                LogEvent("login", parameters = params, additionalParameters = eventTagJson, isCustomAction = false),
                LogFlushCallback(context)
            )
        }
    }

    override fun toString(): String {
        return "AccessToken(token='$token', refreshToken='$refreshToken', recallToken='$recallToken', expiresIn=$expiresIn, user=$user)"
    }
}
