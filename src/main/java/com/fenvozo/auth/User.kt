/*
 * Models a signed-in account: it loads from and saves to a JSON form, persists under the "user"
 * preference key, and starts channel link, unlink and game profile changes. Most public operations
 * branch on Constants.enableGUID(). When it is on, they run a provider login or request here, log
 * an auth event and post the Result to the UI thread. When it is off, they convert their arguments
 * and forward to the user behind com.fenvozo.member.auth.Auth.accessToken. The companion object
 * builds the encrypted auth request body and passes it to LinkChannelRequest or LinkMemberRequest.
 */
package com.fenvozo.auth

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import com.fenvozo.log.CommonLog
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class User {
    /**
     * Both lateinit fields stay unset after the internal no-arg constructor until loadFromJson
     * runs; reading userId, providerUsers or isGuest before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _userId: String
    private lateinit var _providerUsers: List<ProviderUser>

    @get:Keep
    val userId: String
        get() = _userId
    @get:Keep
    val providerUsers: List<ProviderUser>
        get() = _providerUsers
    @get:Keep
    var memberNumber: Long = 0
        private set

    @get:Keep
    var gameProfile: GameProfile? = null
        internal set
    @get:Keep
    var nationality: String = ""
        private set
    @get:Keep
    var verifiedIdentity: Boolean = false
        private set
    @get:Keep
    var verifiedAge: Boolean = false
        private set

    // json 현재 상태
    private var json: JSONObject? = null
    internal var onJsonReady: ((JSONObject) -> Unit)? = null
    /**
     * Invoked at the end of setGameProfile and whenever a profile attached there reports a
     * property change.
     */
    internal var onGameProfileChanged: (() -> Unit)? = null

    /**
     * Passed to AuthRequests.buildHeaders by both companion request builders.
     */
    internal var guid: String = ""
    internal var guidForSign: String = ""

    @Keep
    constructor(userId: String, providerUsers: List<ProviderUser>) {
        this._userId = userId
        this._providerUsers = providerUsers
    }

    /**
     * Leaves _userId and _providerUsers uninitialised, so the caller must call loadFromJson before
     * any property is read.
     */
    internal constructor()

    @Keep
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject) {
        loadFromJson(jsonObject)
    }

    /**
     * userId, memberNumber, nationality and verifiedIdentity are required and throw JSONException
     * if absent; providerUsers, gameProfile and verifiedAge are optional. Fields are assigned in
     * order, so a failure on nationality leaves json, userId, memberNumber and providerUsers
     * already replaced.
     */
    @Throws(JSONException::class)
    internal fun loadFromJson(jsonObject: JSONObject) {
        json = jsonObject
        _userId = jsonObject.getString("userId")
        memberNumber = jsonObject.getLong("memberNumber")
        val list = ArrayList<ProviderUser>()
        if (jsonObject.has("providerUsers")) {
            val userArray = jsonObject.getJSONArray("providerUsers")
            for (ix in 0 until userArray.length()) {
                // Entries for which ProviderUser.from returns null are skipped, so the list can be
                // shorter than the array.
                ProviderUser.from(userArray.getJSONObject(ix).toString())?.also {
                    list.add(it)
                }
            }
        }
        _providerUsers = list
        // With GUID mode on, or with no "gameProfile" key, the current gameProfile is kept rather
        // than cleared.
        if (Constants.enableGUID().not() && jsonObject.has("gameProfile")) {
            gameProfile = GameProfile.from(jsonObject.get("gameProfile").toString())
        }
        nationality = jsonObject.getString("nationality")
        verifiedIdentity = jsonObject.getBoolean("verifiedIdentity")
        verifiedAge = jsonObject.optBoolean("verifiedAge", false)
    }

    internal fun saveAtStorage(context: Context) {
        // Stored under the same "user" key that getUserFromStorage reads and deleteFromStorage
        // removes.
        AuthPreferences.putStringValue(context, "user", toJSONObject().toString())
    }

    @Keep
    fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.putIgnoreException("memberNumber", memberNumber)
        jsonObject.putIgnoreException("userId", userId)
        val array = JSONArray()
        providerUsers.forEach {
            array.put(it.toJSONObject())
        }
        jsonObject.putIgnoreException("providerUsers", array)
        if (gameProfile != null) {
            jsonObject.putIgnoreException("gameProfile", gameProfile!!.toJSONObject())
        }
        jsonObject.putIgnoreException("nationality", nationality)
        jsonObject.putIgnoreException("verifiedIdentity", verifiedIdentity)
        jsonObject.putIgnoreException("verifiedAge", verifiedAge)

        return jsonObject
    }

    // 인증 요청 본문 생성 (user_id, password, client_did 는 암호화)
    private fun buildAuthRequest(
        clientKey: String,
        clientId: String,
        serviceId: String,
        providerCode: String,
        deviceId: String,
        params: Map<String, String>,
        listener: ((JSONObject) -> Unit)
    ) {
        // Example: params {user_id: "a", password: "b", fb_account_list: "[1]", lang: "ko"} gives
        // provider_data {user_id: encrypt("a"), password: encrypt("b"), lang: "ko"}, with
        // fb_account_list as a top-level array. An fb_account_list that is not a valid JSON array
        // is dropped without error.
        val requestBody = JSONObject()
        requestBody.putIgnoreException("client_id", clientId)
        requestBody.putIgnoreException("client_key", clientKey)
        requestBody.putIgnoreException("service_id", serviceId)
        requestBody.putIgnoreException("provider_cd", providerCode)

        val providerData = JSONObject()
        for ((key, value) in params) {
            when (key) {
                "fb_account_list" -> try {
                    requestBody.putIgnoreException("fb_account_list", JSONArray(value))
                } catch (ignore: JSONException) {
                }
                "user_id", "password" -> providerData.putIgnoreException(key, Utils.encrypt(clientKey, value))
                else -> providerData.putIgnoreException(key, value)
            }
        }
        requestBody.putIgnoreException("provider_data", providerData)
        try {
            // The "gds" setting defaults to "{}"; if it does not parse as an object, gds_info is
            // left out.
            requestBody.putIgnoreException("gds_info", JSONObject(Constants.get("gds", "{}")))
        } catch (ignore: JSONException) {
        }

        val deviceInfo = CommonLog.makeDeviceInfo()
        // The carrier and runningPlatformType entries are removed from the shared device info, and
        // the device id is added encrypted with the same clientKey.
        deviceInfo.remove("carrier")
        deviceInfo.remove("runningPlatformType")
        deviceInfo.putIgnoreException("client_did", Utils.encrypt(clientKey, deviceId))
        requestBody.putIgnoreException("device_info", deviceInfo)

        // The listener runs synchronously on the calling thread with the finished body.
        listener(requestBody)
    }

    @Keep
    fun link(
        activity: Activity,
        provider: Provider,
        list: List<TermsOfServiceData>,
        listener: ((Result) -> Unit)
    ) {

        // With GUID mode on, the provider login result is logged and posted to the UI thread.
        // Otherwise the terms are converted and the call is forwarded; when there is no access
        // token or user, nothing runs, including the listener.
        if (Constants.enableGUID()) {
            Logger.d("activity(${activity}) provider($provider) list($list) listener($listener)")

            // Captured before login starts so the event name reflects whether the user was a guest
            // when linking began, not when the handler fires.
            val guest = isGuest
            provider.login(
                activity,
                ProviderResultHandler(provider, this, { result, loginEnvironment ->

                    logAuthEvent(
                        activity.applicationContext,
                        if (guest) "User.link" else "User.linkChannel",
                        result,
                        provider.providerCode,
                        "TermsOfService",
                        loginEnvironment = loginEnvironment
                    )

                    Logger.d("result($result)")
                    ThreadHelper.runOnUiThread(ResultCallback(listener, result))
                }, activity, list)
            )
        } else {
            // Terms whose conversion returns null are dropped rather than failing the call.
            val oldList = mutableListOf<com.fenvozo.member.auth.termsofservice.TermsOfServiceData>()
            for (data in list) {
                val newData = com.fenvozo.member.auth.termsofservice.TermsOfServiceData.from(data.toJSONObject())
                if (newData != null) {
                    oldList.add(newData)
                }
            }
            com.fenvozo.member.auth.Auth.accessToken?.user?.link(activity, provider, oldList) { result -> listener(result) }
        }
    }

    // 회원사 채널 ID 연동 [Client]
    @Keep
    fun link(activity: Activity, provider: Provider, listener: ((Result) -> Unit)) {
        // Same flow as the terms-taking overload, using ProviderLoginHandler and
        // DeliverResultTask2 and logging no list.
        if (Constants.enableGUID()) {
            Logger.d("activity(${activity}) provider($provider) listener($listener)")

            val guest = isGuest
            provider.login(
                activity,
                ProviderLoginHandler(provider, this, { result, loginEnvironment ->

                    logAuthEvent(
                        activity.applicationContext,
                        if (guest) "User.link" else "User.linkChannel",
                        result,
                        provider.providerCode,
                        loginEnvironment = loginEnvironment
                    )

                    Logger.d("result($result)")
                    ThreadHelper.runOnUiThread(DeliverResultTask2(listener, result))
                }, activity)
            )
        } else {
            com.fenvozo.member.auth.Auth.accessToken?.user?.link(activity, provider) { result -> listener(result) }
        }
    }

    private fun logAuthEvent(
        context: Context,
        name: String,
        result: Result,
        providerCode: String,
        list: String? = null,
        loginEnvironment: String? = null
    ) {
        // "list" is only added when non-null, while login_environment is always passed to
        // putIgnoreException.
        val eventData = JSONObject()

        eventData.putIgnoreException("result", result.toJSONObject())
        eventData.putIgnoreException("provider", providerCode)
        list?.also {
            eventData.putIgnoreException("list", list)
        }
        eventData.putIgnoreException("login_environment", loginEnvironment)

        Log.add(
            context,
            LogEvent(
                name,
                parameters = eventData
            )
        )
    }

    // 회원사 채널 ID 연동 해제 [Client]
    @Keep
    fun unlink(context: Context, provider: Provider, listener: ((Result) -> Unit)) {
        // Unlike link and setGameProfile, this does not check GUID mode. The callback given to
        // DeleteChannelRequest logs "User.unlink" and then delivers the Result on the UI thread.
        Logger.d("context($context) provider($provider) listener($listener)")

        Auth.publicKey(
            context,
            DeleteChannelRequest(
                {
                    logAuthEvent(context.applicationContext, "User.unlink", it, provider.providerCode)
                    Logger.d("result($it)")

                    ThreadHelper.runOnUiThread(InvokeWithResult(listener, it))
                },
                this,
                context,
                provider
            )
        )
    }

    // 게임 프로파일 설정
    @Keep
    fun setGameProfile(
        context: Context,
        gameProfile: GameProfile?
    ) {
        // Order matters: the old profile's listener is detached before replacement, so its later
        // changes no longer save or notify. The new profile is then logged, persisted or deleted,
        // mirrored into the log user info, and announced.
        if (Constants.enableGUID()) {
            Logger.d("context($context) gameProfile($gameProfile)")

            // 기존 게임프로파일
            this.gameProfile?.also {
                it.propertiesChangedListener = null
            }
            // 게임프로파일 변경
            this.gameProfile = gameProfile
            // 로그 - gameProfile
            // 사용자가 현재 어떤 게임 프로파일을 사용하는 지 같이 보여지도록 구성
            val eventData = JSONObject()
            // A null profile still produces a "User.gameProfile" event, with empty parameters.
            gameProfile?.also {
                eventData.putIgnoreException("gameProfile", it.toJSONObject())
            }
            Log.add(
                context,
                LogEvent(
                    "User.gameProfile",
                    parameters = eventData
                )
            )

            if (gameProfile == null) {
                GameProfile.deleteFromStorage(context)
            } else {
                // change listener, saveAtStorage
                gameProfile.propertiesChangedListener = {
                    // gameProfile 정보가 변경되면, 파일에 저장
                    gameProfile.saveAtStorage(it)
                    onGameProfileChanged?.also { it.invoke() }
                }
                gameProfile.saveAtStorage(context)
            }
            // UserInfo 업데이트
            val userInfo = Log.getUserInfo(context)
            if (gameProfile == null) {
                userInfo.remove("character_no")
                userInfo.remove("world_id")
            } else {
                if (gameProfile.characterNumber == null) {
                    userInfo.remove("character_no")
                } else {
                    userInfo.putIgnoreException("character_no", gameProfile.characterNumber)
                }
                if (gameProfile.world == null) {
                    userInfo.remove("world_id")
                } else {
                    userInfo.putIgnoreException("world_id", gameProfile.world)
                }
            }
            Log.setUserInfo(context, userInfo)

            onGameProfileChanged?.also {
                it.invoke()
            }
        } else {
            // A null gameProfile becomes the string "null" here, which is what the member
            // GameProfile.from receives.
            val profile = com.fenvozo.member.auth.GameProfile.from((gameProfile?.toJSONObject()).toString())
            com.fenvozo.member.auth.Auth.accessToken?.user?.setGameProfile(context, profile)
        }
    }

    @Keep
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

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

    @Keep
    override fun hashCode(): Int {
        // Combines the same fields as equals with the usual 31 multiplier, so equal users hash
        // equally; a null gameProfile contributes 0.
        var result = memberNumber.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + providerUsers.hashCode()
        result = 31 * result + (gameProfile?.hashCode() ?: 0)
        result = 31 * result + verifiedIdentity.hashCode()
        result = 31 * result + verifiedAge.hashCode()
        result = 31 * result + nationality.hashCode()
        return result
    }

    @Keep
    override fun toString(): String {
        return "User(" +
            "memberNumber=$memberNumber, " +
            "userId='$userId', " +
            "providerUsers=$providerUsers, " +
            "gameProfile=$gameProfile, " +
            "nationality='$nationality', " +
            "verifiedIdentity=$verifiedIdentity, " +
            "verifiedAge=$verifiedAge" +
            ")"
    }

    @Keep
    companion object {
        internal fun deleteFromStorage(context: Context) {
            AuthPreferences.removeValue(context, "user")
        }

        @Keep
        fun from(jsonString: String): User? {
            try {
                return User(JSONObject(jsonString))
            } catch (ignore: JSONException) {
            }
            return null
        }

        /**
         * Returns null when nothing is stored under "user" or the stored text no longer parses.
         */
        internal fun getUserFromStorage(context: Context): User? {
            return AuthPreferences.getStringValue(context, "user", null)?.let {
                try {
                    User(JSONObject(it))
                } catch (ignore: JSONException) {
                    null
                }
            }
        }

        @JvmStatic
        internal fun requestProviderAuth(
            user: User,
            context: Context,
            clientKey: String,
            provider: Provider,
            params: Map<String, String>,
            listener: ((Result) -> Unit)
        ) {
            val authSignUrl = Constants.get("auth_sign_url", "https://auth-api.example")
            val clientId = Constants.get("client_id", "")
            val serviceId = Constants.get("service_id", "")
            val headers = AuthRequests.buildHeaders(context, user.guid)
            user.buildAuthRequest(
                clientKey,
                clientId,
                serviceId,
                provider.providerCode,
                Utils.getDeviceId(context),
                params,
                LinkChannelRequest(
                    context,
                    authSignUrl,
                    headers,
                    user,
                    listener
                )
            )
        }

        @JvmStatic
        internal fun requestProviderAuthCallback(
            user: User,
            context: Context,
            clientKey: String,
            provider: Provider,
            params: Map<String, String>,
            listener: ((Result) -> Unit)
        ) {
            val authSignUrl = Constants.get("auth_sign_url", "https://auth-api.example")
            val clientId = Constants.get("client_id", "")
            val serviceId = Constants.get("service_id", "")
            val headers = AuthRequests.buildHeaders(context, user.guid)
            user.buildAuthRequest(
                clientKey,
                clientId,
                serviceId,
                provider.providerCode,
                Utils.getDeviceId(context),
                params,
                LinkMemberRequest(
                    context,
                    authSignUrl,
                    headers,
                    user,
                    listener
                )
            )
        }
    }

    @get:Keep
    val isGuest: Boolean
        get() = providerUsers.isEmpty()
}
