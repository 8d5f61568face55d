/*
 * Holds a session's token, refresh token, recall token, expiry and user, built from a server JSON
 * object or restored from preferences, and turned back into JSON. Refresh depends on
 * Constants.enableGUID(): when it is on, a public key is requested and passed to one of three
 * handler chains, chosen by member number and guest state, each ending in a RefreshResultHandler
 * around the caller's listener; when it is off, the member module's token refreshes and its fields
 * are copied back. Callbacks bound on the user and its game profile reload the token through
 * applyJson and fire callback. The companion also keeps a short login history in preferences.
 */
package com.fenvozo.auth

import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.log.CommonLog
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AccessToken() {
    /**
     * Assigned only through loadJson, so saveToStorage on an instance made with the no-argument
     * constructor throws UninitializedPropertyAccessException.
     */
    private lateinit var json: JSONObject
    @get:Keep
    var user: User = User()
        private set
    @get:Keep
    var token: String = ""
        private set
    internal var refreshToken: String = ""
    internal var recallToken: String = ""
    internal var expiresIn: Long = 0
    /**
     * Fired after the user reports new JSON, after a game profile change and after a game profile
     * save; when it is null those events do nothing here.
     */
    internal var callback: (() -> Unit)? = null

    constructor(jsonObject: JSONObject) : this() {
        json = jsonObject
        loadJson(jsonObject)
    }

    /**
     * getString and getLong throw JSONException when token, refresh_token or expires_in is
     * missing, while a missing recall_token becomes an empty string through optString.
     */
    private fun loadJson(json: JSONObject) {
        this.json = json
        token = json.getString("token")
        recallToken = json.optString("recall_token")
        refreshToken = json.getString("refresh_token")
        expiresIn = json.getLong("expires_in")
        if (json.has("user")) {
            val jsonUser = json.getJSONObject("user")
            // The user is taken out of the held JSON, so saveToStorage writes the token string
            // without it and stores the user separately.
            json.remove("user")
            user = User(jsonUser)
            // The user carries the token as guid and the refresh token as guidForSign;
            // getAccessTokenFromStorage repeats this for a restored user.
            user.guid = token
            user.guidForSign = refreshToken
            // Without a user key the default User stays in place and no callbacks are bound.
            bindUserCallbacks()
        }
    }

    private fun bindUserCallbacks() {
        // applyJson reloads this token from the JSON the user reports while keeping the current
        // game profile, and callback runs afterwards.
        user.onJsonReady = { jsonUser ->
            applyJson(this, jsonUser)
            callback?.invoke()
        }
        user.onGameProfileChanged = { callback?.invoke() }
        val gameProfile = user.gameProfile
        // With no game profile nothing is bound, so profile changes are not saved through this
        // token.
        gameProfile?.propertiesChangedListener = GameProfileSaver(gameProfile, this)
    }

    fun saveToStorage(context: Context) {
        val tokenJson = json.toString()
        AuthPreferences.putStringValue(context, "accessToken", tokenJson)
        user.saveAtStorage(context)
    }

    @Keep
    fun refresh(context: Context, listener: (Result) -> Unit) {
        if (Constants.enableGUID()) {
            Logger.d("context($context) listener($listener)")
            val finalListener = RefreshResultHandler(context, this, listener)
            // A member number of 0 takes the no-member chain. A guest with an empty recall token
            // signs as a guest. Every other case, including a guest that holds a recall token,
            // takes the member chain.
            if (user.memberNumber == 0L) {
                Auth.publicKey(context, AccessTokenPublicKeyHandler(
                        NoMemberRefreshListener(finalListener),
                        this,
                        context))
            } else if (user.isGuest && hasRecallToken().not()) {
                Auth.publicKey(context, GuestSignHandler(
                        GuestRefreshListener(finalListener),
                        context,
                        this))
            } else {
                Auth.publicKey(context, AccessTokenPublicKeyHandler(
                        MemberRefreshListener(finalListener),
                        this,
                        context))
            }
        } else {
            // On success the fields are copied from the member token's JSON, with absent values
            // becoming empty strings or 0. The listener gets the result on success and on failure
            // alike.
            com.fenvozo.member.auth.Auth.accessToken?.refresh(context) { result ->
                if (result.isSuccessful) {
                    val accessToken = com.fenvozo.member.auth.Auth.accessToken?.toJSONObject()
                    val token = accessToken?.optString("token")
                    val recallToken = accessToken?.optString("recall_token")
                    val refreshToken = accessToken?.optString("refresh_token")
                    val expiresIn = accessToken?.optLong("expires_in")
                    this.token = token ?: ""
                    this.recallToken = recallToken ?: ""
                    this.refreshToken = refreshToken ?: ""
                    this.expiresIn = expiresIn ?: 0
                }
                listener.invoke(result)
            }
        }
    }

    fun hasRecallToken(): Boolean {
        return recallToken.isNotEmpty()
    }

    @Keep
    fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            putIgnoreException("token", token)
            putIgnoreException("recall_token", recallToken)
            putIgnoreException("refresh_token", refreshToken)
            putIgnoreException("expires_in", expiresIn)
            putIgnoreException("user", user.toJSONObject())
        }
    }

    @Keep
    fun getTokenHeader(): Pair<String, String> {
        // For example, token abc gives the header value "bearer abc".
        return "Authorization" to "bearer ${this.token}"
    }

    @Keep
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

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

    override fun toString(): String {
        return "AccessToken(token='$token', refreshToken='$refreshToken', recallToken='$recallToken', expiresIn=$expiresIn, user=$user)"
    }

    @Keep
    companion object {
        /**
         * Returns null when no token string is stored, when no user is stored, or when the string
         * fails to parse or lacks a required field, since JSONException is caught.
         */
        internal fun getAccessTokenFromStorage(context: Context): AccessToken? {
            AuthPreferences.getStringValue(context, "accessToken", null)?.let { tokenJson ->
                try {
                    return User.getUserFromStorage(context)?.run {
                        AccessToken(JSONObject(tokenJson))
                            .apply {
                                // The stored token JSON has no user, because loadJson removed it
                                // before saving, so the user comes from its own storage.
                                user = this@run
                                user.guid = token
                                user.guidForSign = refreshToken
                                recallToken = recallToken
                                user.gameProfile = GameProfile.getGameProfileFromStorage(context)
                                // Binding happens after user and game profile are set, so the
                                // listeners attach to the restored objects.
                                bindCallbacks(this)
                            }
                    }
                } catch (e: JSONException) {
                    // Ignore
                }
            }
            return null
        }

        internal fun deleteFromStorage(context: Context) {
            GuestProvider().clearGuestUuidIfNotMaintained(context)
            AuthPreferences.removeValue(context, "accessToken")
            User.deleteFromStorage(context)
            GameProfile.deleteFromStorage(context)
        }

        /**
         * Example with a new entry of type 2 and stored entries [A type 1, B type 2, C type 3, D
         * type 1]: A is kept, B is dropped, C is kept, the length reaches 3 and the loop stops, so
         * the result is [new, A, C].
         */
        fun addLoginHistory(context: Context, loginHistory: LoginHistory) {
            val histories = getLoginHistories(context)
            val type = loginHistory.providerType
            val array = JSONArray()
            array.put(loginHistory.toJSONObject())
            for (history in histories) {
                // 최대 3개까지 저장한다. providerType 이 1 이면 같은 이력만, 아니면 같은 providerType 의 이력을 지운다.
                if ((type != 1 && type != history.providerType) || (type == 1 && loginHistory != history)) {
                    array.put(history.toJSONObject())
                }
                if (array.length() > 2) {
                    break
                }
            }
            AuthPreferences.putStringValue(context, "history", array.toString())
        }

        @JvmStatic
        @Keep
        fun getLoginHistories(context: Context): List<LoginHistory> {
            // A missing key gives an empty list. Any JSONException discards the whole list, and
            // entries for which LoginHistory.from returns null are skipped.
            val historiesJson = AuthPreferences.getStringValue(context, "history", null) ?: return emptyList()
            return try {
                val history = mutableListOf<LoginHistory>()
                val jsonArray = JSONArray(historiesJson)
                for (i in 0 until jsonArray.length()) {
                    jsonArray.getJSONObject(i).toString().let { json ->
                        LoginHistory.from(json)?.let(history::add)
                    }
                }
                history
            } catch (e: JSONException) {
                emptyList()
            }
        }

        @JvmStatic
        @Keep
        fun deleteLoginHistories(context: Context, list: List<LoginHistory>) {
            // Matching uses LoginHistory equality through contains, and the remaining entries keep
            // their order.
            val histories = getLoginHistories(context)
            val array = JSONArray()
            for (history in histories) {
                if (list.contains(history).not()) {
                    array.put(history.toJSONObject())
                }
            }
            AuthPreferences.putStringValue(context, "history", array.toString())
        }

        internal fun applyJson(accessToken: AccessToken, json: JSONObject) {
            // loadJson may replace the user with a new User built from the JSON, so the current
            // game profile is saved first and put onto the resulting user.
            val gameProfile = accessToken.user.gameProfile
            accessToken.loadJson(json)
            accessToken.user.gameProfile = gameProfile
        }

        private fun bindCallbacks(accessToken: AccessToken) {
            accessToken.bindUserCallbacks()
        }

        internal fun makeLogDeviceInfo(accessToken: AccessToken): JSONObject {
            // Device info from CommonLog without the carrier and runningPlatformType entries.
            return CommonLog.makeDeviceInfo().apply {
                remove("carrier")
                remove("runningPlatformType")
            }
        }

        internal fun logRefresh(accessToken: AccessToken, context: Context, result: Result) {
            // The result goes into the event's parameters and Auth's success event JSON into its
            // additional parameters, logged as a login event of type refresh.
            val reqEvent = JSONObject().apply {
                putIgnoreException("result", result.toJSONObject())
                putIgnoreException("provider", "")
                putIgnoreException("login_type", "refresh")
            }
            val requestJson = reqEvent
            val responseJson = Auth.buildSuccessEventJson(result)
            Log.add(context, LogEvent("login", parameters = requestJson, additionalParameters = responseJson, isCustomAction = false), CommonLogFlushListener(context))
        }
    }
}
