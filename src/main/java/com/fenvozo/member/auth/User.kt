/*
 * Models a member account that is built from a JSON record or from an ID and provider list, and is
 * serialized back to JSON. Linking runs a provider login through a handler, records a User.link
 * log event and then notifies the listener on the UI thread. requestLinkAccount posts the link
 * request with the user's appKey and refreshToken. setGameProfile keeps the profile, its stored
 * copy, the log user info and gameProfileCallback in step, and the companion loads and deletes the
 * stored record under the "user" preferences key.
 */
package com.fenvozo.member.auth

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class User() {
    /**
     * Lateinit with no default: on a User made by the no-argument constructor, reading userId,
     * equals, hashCode or toString throws until a secondary constructor sets it.
     */
    private lateinit var _userId: String

    @get:Keep
    val userId: String
        get() = _userId

    /**
     * The member number of the user.
     */
    @get:Keep
    var memberNumber: Long = 0L
        private set

    /**
     * Same lateinit rule as _userId; isGuest and toJSONObject throw while it is unset.
     */
    internal lateinit var _providerUsers: List<ProviderUser>

    /**
     * The provider IDs of a user. Each user is logged in using the provider.
     */
    @get:Keep
    val providerUsers: List<ProviderUser>
        get() = _providerUsers

    /**
     * The game profile of the user. gameProfile can be null.
     */
    @get:Keep
    var gameProfile: GameProfile? = null
        internal set

    /**
     * Check whether the user is a guest or not.
     */
    @get:Keep
    val isGuest: Boolean
        get() {
            // Guest means no linked provider account, e.g. a record whose providerUsers array is
            // missing or whose entries all fail to parse.
            return providerUsers.isEmpty()
        }

    /**
     * The Nationality of the user.
     */
    @get:Keep
    var nationality = ""
        private set

    /**
     * Whether the user has verified identity is true, otherwise false
     */
    @get:Keep
    var verifiedIdentity = false
        private set

    /**
     * Whether the user has verified age is true, otherwise false
     */
    @get:Keep
    var verifiedAge = false
        private set

    /**
     * Neither appKey nor refreshToken is written by toJSONObject or compared in equals;
     * requestLinkAccount reads appKey for the headers and refreshToken for the body.
     */
    var appKey = ""
        internal set

    var refreshToken = ""
        internal set

    /**
     * Fields not given here keep their defaults: memberNumber 0, empty nationality, both
     * verification flags false, no gameProfile and a null jsonObject.
     */
    @Keep
    constructor(userId: String, providerUsers: List<ProviderUser>) : this() {
        this._userId = userId
        this._providerUsers = providerUsers
    }

    @Keep
    constructor(jsonObject: JSONObject) : this() {
        loadFromJson(jsonObject)
    }

    /**
     * The object last passed to loadFromJson; null for Users built from an ID and list.
     */
    internal var jsonObject: JSONObject? = null

    /**
     * userId, memberNumber, nationality and verifiedIdentity are required: getString, getLong and
     * getBoolean throw JSONException when a key is missing or mistyped, which aborts the
     * constructor. providerUsers and verifiedAge are optional, and gameProfile is never read, so a
     * profile written by toJSONObject does not come back.
     */
    private fun loadFromJson(jsonObject: JSONObject) {
        this.jsonObject = jsonObject
        _userId = jsonObject.getString("userId")
        memberNumber = jsonObject.getLong("memberNumber")

        val mutableProviderUsers = mutableListOf<ProviderUser>()
        if (jsonObject.has("providerUsers")) {
            val providerUsersJson = jsonObject.getJSONArray("providerUsers")
            val length: Int = providerUsersJson.length()

            for (i in 0 until length) {
                val providerUserJson = providerUsersJson.getJSONObject(i)
                // Each entry is re-serialized and parsed by ProviderUser.from; null results are
                // dropped, so three entries with one unparsable give two provider users.
                val providerUser = ProviderUser.from(providerUserJson.toString())
                if (providerUser != null) {
                    mutableProviderUsers.add(providerUser)
                }
            }
        }
        _providerUsers = mutableProviderUsers
        nationality = jsonObject.getString("nationality")
        verifiedIdentity = jsonObject.getBoolean("verifiedIdentity")
        verifiedAge = jsonObject.optBoolean("verifiedAge", false)
    }

    /**
     * Output holds the seven profile fields; gameProfile appears only when set, and appKey,
     * refreshToken and jsonObject are left out.
     */
    @Keep
    fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.putIgnoreException("memberNumber", memberNumber)
        jsonObject.putIgnoreException("userId", userId)

        val providerUsersJsonArray = JSONArray()
        for (providerUser in providerUsers) {
            providerUsersJsonArray.put(providerUser.toJSONObject())
        }
        jsonObject.putIgnoreException("providerUsers", providerUsersJsonArray)

        gameProfile?.let { gameProfile ->
            jsonObject.putIgnoreException("gameProfile", gameProfile.toJSONObject())
        }

        jsonObject.putIgnoreException("nationality", nationality)
        jsonObject.putIgnoreException("verifiedIdentity", verifiedIdentity)
        jsonObject.putIgnoreException("verifiedAge", verifiedAge)

        return jsonObject
    }

    /**
     * Link variant that passes the terms-of-service list to LoginResultHandler and tags the log
     * event with list "TermsOfService"; the listener runs on the UI thread after logging.
     */
    @Keep
    fun link(activity: Activity, provider: Provider,
             termsOfServiceDataList: List<TermsOfServiceData>, listener: (Result) -> Unit) {
        Logger.d("activity($activity) provider($provider) " +
                "list($termsOfServiceDataList) listener($listener)")

        provider.login(
            activity,
            LoginResultHandler(
                provider, this,
                { result, loginEnvironment ->
                    logLinkEvent(activity.applicationContext, result, provider.providerCode,
                                 "TermsOfService", loginEnvironment)
                    Logger.d("result($result)")
                    ThreadHelper.runOnUiThread(ResultNotifier2(listener, result))
                },
                activity,
                termsOfServiceDataList
            )
        )
    }

    /**
     * Link variant without terms: ProviderLoginHandler drives the login and the log event carries
     * no list key.
     */
    @Keep
    fun link(activity: Activity, provider: Provider, listener: (Result) -> Unit) {
        Logger.d("activity($activity) provider($provider) listener($listener)")

        provider.login(
            activity,
            ProviderLoginHandler(provider, this,
                                 { result, loginEnvironment ->
                                     logLinkEvent(activity.applicationContext, result,
                                                  provider.providerCode, null, loginEnvironment)
                                     Logger.d("result($result)")
                                     ThreadHelper.runOnUiThread(DeferredResultNotifier(listener,
                                                                                       result))
                                 },
                                 activity)
        )
    }

    /**
     * Builds the User.link event data; a null list or loginEnvironment omits that key, e.g. list
     * null and loginEnvironment "x" yields only result, provider and login_environment.
     */
    private fun logLinkEvent(
        context: Context,
        result: Result,
        providerCode: String,
        list: String?,
        loginEnvironment: String?,
    ) {
        val data = JSONObject()
        data.putIgnoreException("result", result.toJSONObject())
        data.putIgnoreException("provider", providerCode)
        if (list != null) {
            data.putIgnoreException("list", list)
        }
        if (loginEnvironment != null) {
            data.putIgnoreException("login_environment", loginEnvironment)
        }

        Log.add(context, LogEvent("User.link", parameters = data))
    }

    /**
     * Order matters: the old profile's listener is detached first so its later changes no longer
     * save or fire callbacks. Then the new profile is logged, stored or the stored copy deleted,
     * the log user info is updated, and gameProfileCallback fires last.
     */
    @Keep
    fun setGameProfile(context: Context, gameProfile: GameProfile?) {
        Logger.d("context($context) gameProfile($gameProfile)")

        this.gameProfile?.propertiesChangedListener = null
        this.gameProfile = gameProfile
        Log.add(
            context, LogEvent("User.gameProfile",
                              parameters = JSONObject().apply {
                                  if (gameProfile != null) {
                                      putIgnoreException("gameProfile", gameProfile.toJSONObject())
                                  }
                              })
        )
        if (gameProfile == null) {
            GameProfile.deleteFromStorage(context)
        } else {
            // After this call each property change on the profile saves it again with the context
            // the listener receives and fires gameProfileCallback.
            gameProfile.propertiesChangedListener = { activityContext ->
                gameProfile.saveAtStorage(activityContext)
                gameProfileCallback?.invoke()
            }
            gameProfile.saveAtStorage(context)
        }
        // Mirrors character_no and world_id into the log user info, removing a key whose value is
        // absent: a profile with characterNumber 5 and no world leaves character_no 5 and no
        // world_id.
        Log.getUserInfo(context).apply {
            if (gameProfile == null) {
                remove("character_no")
                remove("world_id")
            } else {
                if (gameProfile.characterNumber == null) {
                    remove("character_no")
                } else {
                    putIgnoreException("character_no", gameProfile.characterNumber)
                }
                if (gameProfile.world != null) {
                    putIgnoreException("world_id", gameProfile.world)
                } else {
                    remove("world_id")
                }
            }

        }.let { userInfo ->
            Log.setUserInfo(context, userInfo)
        }
        gameProfileCallback?.invoke()
    }

    internal var jsonChangedListener: ((JSONObject) -> Unit)? = null
    /**
     * Fired at the end of setGameProfile and after each change on the current profile.
     */
    internal var gameProfileCallback: (() -> Unit)? = null

    @Keep
    companion object {
        /**
         * Clears the same "user" key that getUserFromStorage reads.
         */
        internal fun deleteFromStorage(context: Context) {
            AuthPreferences.remove(context, "user")
        }

        /**
         * Returns null for malformed JSON or a missing required field, since loadFromJson reports
         * both as JSONException.
         */
        @Keep
        fun from(jsonString: String): User? {
            return try {
                User(JSONObject(jsonString))
            } catch (exception: JSONException) {
                null
            }
        }

        /**
         * Null when nothing is stored or the stored text fails to parse; the JSONException is
         * swallowed.
         */
        internal fun getUserFromStorage(context: Context): User? {
            val userJsonString = AuthPreferences.getString(context, "user")
            userJsonString?.let {
                try {
                    return User(JSONObject(it))
                } catch (exception: JSONException) {

                }
            }
            return null
        }

        /**
         * Posts to a link_account path under the given version, e.g. version "v2" gives
         * <gateway_url>/member/v2/link_account. market_game_id falls back to an empty string,
         * member_id comes from providerLoginMap["user_id"] or is empty, and link_type is always
         * "OLD". The response goes to JsonResponseHandler, which is given providerLoginMap and a
         * LinkResultCallback holding the user and listener.
         */
        fun requestLinkAccount(user: User, context: Context, version: String,
                               accountType: Int,
                               providerLoginMap: Map<String, String>,
                               accessToken: String,
                               listener: (Result) -> Unit) {

            val serverUrl = Constants.get("gateway_url", "https://apis.example")
            val marketGameId = Constants.get("market_game_id", "")
            val language = Localization.getLanguageString(context)
            // Headers are built from the user's appKey and the current language string.
            val headers = AccessTokenParser.buildHeaders(context, user.appKey, language)

            val requestBody = JSONObject().apply {
                putIgnoreException("refresh_token", user.refreshToken)
                putIgnoreException("market_game_id", marketGameId)
                putIgnoreException("account_type", accountType)
                putIgnoreException("access_token", accessToken)
                putIgnoreException("member_id", providerLoginMap["user_id"] ?: "")
                putIgnoreException("link_type", "OLD")
            }

            val requestContent = requestBody.toString().toByteArray(Charsets.UTF_8)

            val responseCallback = LinkResultCallback(user, listener)
            Network.performRequest(
                Request(String.format("%s/member/%s/link_account", serverUrl, version),
                        HttpMethod.POST, requestContent, "application/json", headers)
                    .setModule("MemberAuth").setVersion("2.6.1"),
                JsonResponseHandler(responseCallback, providerLoginMap))
        }
    }

    /**
     * Prints the seven compared fields only; appKey, refreshToken and jsonObject are not shown.
     */
    @Keep
    override fun toString(): String {
        return "User(memberNumber=$memberNumber, userId='$userId', providerUsers=$providerUsers, gameProfile=$gameProfile, nationality='$nationality', verifiedIdentity=$verifiedIdentity, verifiedAge=$verifiedAge)"
    }

    /**
     * Equality covers the seven profile fields; two Users that differ only in appKey, refreshToken
     * or jsonObject compare equal.
     */
    @Keep
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match; since User is final, this only rejects null and non-User objects.
        if (javaClass != other?.javaClass) return false

        other as User

        if (memberNumber != other.memberNumber) return false
        if (userId != other.userId) return false
        if (providerUsers != other.providerUsers) return false
        if (gameProfile != other.gameProfile) return false
        if (verifiedIdentity != other.verifiedIdentity) return false
        if (verifiedAge != other.verifiedAge) return false
        if (nationality != other.nationality) return false

        return true
    }

    /**
     * Combines the same seven fields as equals with the usual 31 multiplier, a null gameProfile
     * counting as 0, so equal Users hash alike.
     */
    @Keep
    override fun hashCode(): Int {
        var result = memberNumber.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + providerUsers.hashCode()
        result = 31 * result + (gameProfile?.hashCode() ?: 0)
        result = 31 * result + verifiedIdentity.hashCode()
        result = 31 * result + verifiedAge.hashCode()
        result = 31 * result + nationality.hashCode()
        return result
    }
}
