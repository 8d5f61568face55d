/*
 * Gathers the email-account operations behind one object: sign-up, login, password change,
 * confirm, find and reset, email verification and sign-out. Most public methods move to a
 * background thread with ThreadHelper, build headers with AuthApi.buildHeaders and send a JSON
 * Request through Network. Each reply goes through a parser object that wraps a result handler,
 * and that handler passes the outcome back to the caller's lambda; the callbacks defined here post
 * it with ThreadHelper.runOnUiThread. Game sign-up and both password changes first call
 * fetchPublicKey, which stores the key in the private publicKey field after its first success so
 * later calls skip the init request. Login and sign-up log captcha submit and verify events when
 * userInfo carries a captcha header, and one changePassword overload logs only the submit event.
 */
package com.fenvozo.auth.ui.email

import android.content.Context

import androidx.annotation.Keep

import com.fenvozo.auth.Auth
import com.fenvozo.auth.Provider
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.auth.ui.AuthApi
import com.fenvozo.auth.ui.CallbackInvoker
import com.fenvozo.auth.ui.EmailCertificationResponseParser
import com.fenvozo.auth.ui.EmailConfirmPasswordCallback
import com.fenvozo.auth.ui.EmailLoginStarter
import com.fenvozo.auth.ui.EmailRequestTask
import com.fenvozo.auth.ui.EmailSignInAction
import com.fenvozo.auth.ui.EmailVerifyResultHandler
import com.fenvozo.auth.ui.EmailVerifyResultHandler2
import com.fenvozo.auth.ui.FindPasswordResultHandler
import com.fenvozo.auth.ui.GameUserSignInHandler
import com.fenvozo.auth.ui.JsonResponseParser
import com.fenvozo.auth.ui.LoginRequestHandler
import com.fenvozo.auth.ui.MapCallback
import com.fenvozo.auth.ui.PublicKeyLoginHandler
import com.fenvozo.auth.ui.ResetPasswordResultHandler
import com.fenvozo.auth.ui.ResponseCallback
import com.fenvozo.auth.ui.ResultDeliveryTask
import com.fenvozo.auth.ui.ResultMapCallbackAction
import com.fenvozo.auth.ui.ServerResponseHandler
import com.fenvozo.auth.ui.ServerResponseParser
import com.fenvozo.auth.ui.SignInResponseHandler
import com.fenvozo.auth.ui.UserInfoCallbackInvoker
import com.fenvozo.auth.ui.VerifiedResultCallback
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.json.putIgnoreException
import com.fenvozo.base.localization.Localization
import com.fenvozo.base.log.Logger
import com.fenvozo.base.network.HttpMethod
import com.fenvozo.base.network.Network
import com.fenvozo.base.network.Request
import com.fenvozo.base.result.Result
import com.fenvozo.base.util.Utils
import com.fenvozo.log.CommonLog
import com.fenvozo.log.Log
import com.fenvozo.log.LogEvent

import org.json.JSONArray
import org.json.JSONObject

/**
 * A singleton object, so the cached publicKey below is shared by every caller in the process.
 */
object Email {
    @Keep const val Domain = "com.fenvozo.auth.email"

    @Keep const val WrongPasswordServerError = 10101
    @Keep const val UnRegisteredEmailServerError = 10102
    @Keep const val AlreadyRegisteredEmailServerError = 10124
    @Keep const val DoLogin = 30101
    @Keep const val DidNotChangeServerError = 10171
    @Keep const val InvalidPasswordRulesServerError = 10168
    @Keep const val AlreadyVerifiedEmailServerError = 10140

    @Keep const val InvalidPasswordRulesServerError_AuthSign = 41004
    @Keep const val UnRegisteredEmailServerError_AuthSign = 43000

    /**
     * Holds the key from the last successful init request. The empty string means no key has been
     * fetched yet; fetchPublicKey checks for that, and only PublicKeyCallback writes a new value.
     */
    private var publicKey: String = ""

    /**
     * The Logger.d line prints the literal word "ignored" in place of the email and password, so
     * credentials stay out of the log text, while userInfo and the terms list are printed as they
     * are.
     */
    @Keep
    @JvmStatic
    fun register(
        context: Context, email: String, password: String, list: List<TermsOfServiceData>,
        userInfo: Map<String, Any>?, listener: (result: Result, token: Map<String, String>) -> Unit
    ) {
        Logger.d("context($context) email(ignored) password(ignored) list($list) userInfo($userInfo) listener($listener)")

        // The submit event is logged on the calling thread before any work is queued, so it always
        // comes before the matching verify event written in the completion lambda.
        if (hasCaptchaHeader(userInfo)) { // captcha
            logEvent(context, "captcha.submit", attr = "register")
        }

        // EmailLoginStarter runs on the default thread and calls this lambda with the result and
        // token map. The lambda logs the outcome under the email provider's code, then moves
        // delivery to the UI thread.
        ThreadHelper.runOnDefaultThread(EmailLoginStarter(context, email, password, userInfo, list,{ result, token ->
            // email.register
            logEvent(context, "Email.register", result, EmailProvider())
            if (hasCaptchaHeader(userInfo)) { // captcha
                logEvent(context, "captcha.verify", result, attr = "register")
            }
            Logger.d("result($result) map(ignored)")
            // MapCallback carries the listener, result and token to the UI thread, so the caller's
            // listener never runs on the worker thread.
            ThreadHelper.runOnUiThread(MapCallback(listener, result, token))
        }))
    }

    /**
     * Email 회원가입 API(register)를 요청하고 결과를 리턴합니다(for GAME).
     *
     * @param context 컨텍스트 (Activity, Fragment..)
     * @param email Email
     * @param password 패스워드
     * @param list 약관 정보
     * @param userInfo Client에서 캡처(또는 수집) 한 사용자 데이터
     * @param listener 결과 확인을 위한 callback
     */
    @Keep
    @JvmStatic
    fun registerForGame(
        context: Context, email: String, password: String, list: List<TermsOfServiceData>,
        userInfo: Map<String, Any>? = null, listener: (result: Result, token: Map<String, String>) -> Unit
    ) {
        Logger.d("context($context) email(ignored) password(ignored) list($list) userInfo($userInfo) listener($listener)")

        // This follows the same captcha and logging steps as register, but the request goes
        // through a public-key step first.
        if (hasCaptchaHeader(userInfo)) { // captcha
            logEvent(context, "captcha.submit", attr = "register")
        }

        // This completion lambda is handed to GameUserSignInHandler, which calls it after the
        // sign-up request finishes. It logs under the name Email.registerForGame so these events
        // can be told apart from plain register.
        val mapCallback = { result: Result, token: Map<String, String> ->
            logEvent(context, "Email.registerForGame", result, EmailProvider())
            if (hasCaptchaHeader(userInfo)) { // captcha
                logEvent(context, "captcha.verify", result, attr = "register")
            }
            Logger.d("result($result) map(ignored)")
            ThreadHelper.runOnUiThread(ResultMapCallbackAction(listener, result, token))
        }

        // fetchPublicKey is called directly on the caller's thread here, not wrapped in
        // runOnDefaultThread. When a key is already cached, GameUserSignInHandler is invoked at
        // once on this same thread.
        fetchPublicKey(context, GameUserSignInHandler(mapCallback, context, userInfo, email, password, list))
    }

    /**
     * Email 비밀번호 변경 API(changePassword)를 요청하고 결과를 리턴합니다.
     *
     * @param context 컨텍스트 (Activity, Fragment..)
     * @param currentPassword 현재 패스워드
     * @param changePassword 변경할 패스워드
     * @param logoutType 로그아웃 타입
     * @param userInfo Client에서 캡처(또는 수집) 한 사용자 데이터
     * @param listener 결과 확인을 위한 callback
     */
    @Keep
    @JvmStatic
    fun changePassword(
        context: Context, currentPassword: String, changePassword: String, logoutType: String?,
        userInfo: Map<String, Any>?, listener: (result: Result) -> Unit) {
        Logger.d("context($context) password(ignored) currentPassword(ignored) listener($listener)")

        // Only this overload, the one that takes userInfo, logs a captcha submit event, and no
        // matching verify event is written in this object.
        if (hasCaptchaHeader(userInfo)) { // captcha
            logEvent(context, "captcha.submit", attr = "changePassword")
        }

        ThreadHelper.runOnDefaultThread {
            // The public key is fetched or read from the cache before LoginRequestHandler receives
            // the passwords, logout type and userInfo.
            fetchPublicKey(context, LoginRequestHandler(context, userInfo, currentPassword, changePassword, logoutType, listener))
        }
    }

    /**
     * Email 비밀번호 변경 API(changePassword)를 요청하고 결과를 리턴합니다.
     *
     * @param context 컨텍스트 (Activity, Fragment..)
     * @param currentPassword 현재 패스워드
     * @param changePassword 변경할 패스워드
     * @param logoutType 로그아웃 타입
     * @param listener 결과 확인을 위한 callback
     */
    @Keep
    @JvmStatic
    fun changePassword(
        context: Context, currentPassword: String, changePassword: String, logoutType: String?,
        listener: (result: Result) -> Unit) {
        Logger.d("context($context) password(ignored) currentPassword(ignored) listener($listener)")

        ThreadHelper.runOnDefaultThread {
            // This is the overload without userInfo: it skips the captcha logging and passes the
            // key to PublicKeyLoginHandler instead.
            fetchPublicKey(context, PublicKeyLoginHandler(context, currentPassword, changePassword, logoutType, listener))
        }
    }

    /**
     * Email 패스워드 확인 API(confirmPassword)를 요청하고 결과를 리턴합니다.
     *
     * @param password 패스워드
     * @param context 컨텍스트 (Activity, Fragment..)
     * @param listener 결과 확인을 위한 callback
     */
    @Keep
    @JvmStatic
    fun confirmPassword(context: Context, password: String, listener: (result: Result) -> Unit) {
        Logger.d("context($context) password(ignored) listener($listener)")

        ThreadHelper.runOnDefaultThread {
            val gatewayUrl = Constants.get("gateway_url", "https://apis.gateway.example")
            val accessToken = Auth.getAccessToken()
            // With no access token both token and member number fall back: the header gets a null
            // token and member_no is sent as 0.
            val token = accessToken?.token
            val headers = AuthApi.buildHeaders(context, token, Localization.getLanguageString(context))

            val body = JSONObject()
            body.putIgnoreException("accountType", 1)
            body.putIgnoreException("market_game_id", Constants.get("market_game_id", ""))
            body.putIgnoreException("member_no", accessToken?.user?.memberNumber ?: 0L)
            body.putIgnoreException("password", password)

            // ServerResponseParser reads the server reply and passes it on to
            // EmailConfirmPasswordCallback, which reports to the listener.
            val responseHandler = ServerResponseParser(EmailConfirmPasswordCallback(context, listener))
            val request = Request(gatewayUrl + "/member/v2/check_password", HttpMethod.POST, body.toString().toByteArray(), "application/json", headers).setModule("AuthUI").setVersion("2.6.1")
            Network.performRequest(request, responseHandler)
        }
    }

    /**
     * Email 비밀번호 찾기 API(findPassword)를 요청하고 결과를 리턴합니다.
     *
     * @param context 컨텍스트 (Activity, Fragment..)
     * @param email 이메일
     * @param listener 결과 확인을 위한 callback
     */
    @Keep
    @JvmStatic
    fun findPassword(context: Context, email: String, listener: (result: Result) -> Unit) {
        // This uses the auth_sign_url setting instead of gateway_url, and buildHeaders gets no
        // language argument; the language is sent in the body instead.
        Logger.d("context(${context}) email(ignored) listener($listener)")

        ThreadHelper.runOnDefaultThread {
            val authSignUrl = Constants.get("auth_sign_url", "https://apis.gateway.example")
            val token = Auth.getAccessToken()?.token
            val languageString = Localization.getLanguageString(context)
            val headers = AuthApi.buildHeaders(context, token)

            val body = JSONObject()
            // The email goes into the body only for a signed-out caller. When a token exists, the
            // body holds only the language and the token travels through buildHeaders.
            if (token == null) {
                body.putIgnoreException("email", email)
            }
            body.putIgnoreException("language", languageString)

            val responseHandler = ServerResponseHandler(FindPasswordResultHandler(context, listener))
            val request = Request(authSignUrl + "/mmember/v3/password/reset", HttpMethod.POST, body.toString().toByteArray(), "application/json", headers).setModule("AuthUI").setVersion("2.6.1")
            Network.performRequest(request, responseHandler)
        }
    }

    /**
     * STOVE의 회원 비밀번호 변경을 위한 API입니다.
     *
     * @param context Anroid application Context or Activity Context
     * @param password 사용할 비밀번호
     * @param logoutType 로그아웃 타입
     * @param listener 결과 확인을 위한 callback
     */
    @Keep
    @JvmStatic
    fun resetPassword(context: Context, password: String, logoutType: String?, listener: (result: Result) -> Unit) {
        Logger.d("context($context) password(ignored) logoutType($logoutType) listener($listener)")

        ThreadHelper.runOnDefaultThread {
            val gatewayUrl = Constants.get("gateway_url", "https://apis.gateway.example")
            val accessToken = Auth.getAccessToken()
            val token = accessToken?.token
            val headers = AuthApi.buildHeaders(context, token, Localization.getLanguageString(context))

            val body = JSONObject()
            body.putIgnoreException("accountType", 1)
            // logoutType is nullable and is passed to putIgnoreException as it is, next to the
            // password and the member number, which defaults to 0.
            body.putIgnoreException("logoutType", logoutType)
            body.putIgnoreException("member_no", accessToken?.user?.memberNumber ?: 0L)
            body.putIgnoreException("password", password)

            val responseHandler = JsonResponseParser(ResetPasswordResultHandler(context, listener))
            // This is a PUT request, unlike the POST used by the other password calls, and its
            // reply is parsed by JsonResponseParser.
            val request = Request(gatewayUrl + "/member/v2/password", HttpMethod.PUT, body.toString().toByteArray(), "application/json", headers).setModule("AuthUI").setVersion("2.6.1")
            Network.performRequest(request, responseHandler)
        }
    }

    /**
     * STOVE의 회원의 이메일 인증 상태를 확인하는 API입니다.
     *
     * @param context Anroid application Context or Activity Context
     * @param listener 결과 확인을 위한 callback
     */
    @Keep
    @JvmStatic
    fun fetchVerified(context: Context, listener: (result: Result, verified: Boolean?, email: String?) -> Unit) {
        Logger.d("context($context) listener($listener)")

        ThreadHelper.runOnDefaultThread {
            val gatewayUrl = Constants.get("gateway_url", "https://apis.gateway.example")
            val accessToken = Auth.getAccessToken()
            // The member number is put into the URL path, so with no access token the request is
            // sent for member 0.
            val memberNo = accessToken?.user?.memberNumber ?: 0L
            val token = accessToken?.token
            val headers = AuthApi.buildHeaders(context, token, Localization.getLanguageString(context))
            // EmailCertificationResponseParser reads the reply and hands the result, verified flag
            // and email to VerifiedResultCallback, which calls the listener. Both values may be
            // null.
            val responseHandler = EmailCertificationResponseParser(VerifiedResultCallback(listener))

            val request = Request("$gatewayUrl/auth/v3/certified_email/member_no/${memberNo}", HttpMethod.GET, headers = headers).setModule("AuthUI").setVersion("2.6.1")
            Network.performRequest(request, responseHandler)
        }
    }

    /**
     * 등록된 이메일 주소로 인증 이메일을 발송하는 API 입니다.
     *
     * @param context Anroid application Context or Activity Context
     * @param listener 결과 확인을 위한 callback
     */
    @Keep
    @JvmStatic
    fun verify(context: Context, listener: (result: Result) -> Unit) {
        Logger.d("context($context) listener($listener)")

        ThreadHelper.runOnDefaultThread {
            val gatewayUrl = Constants.get("gateway_url", "https://apis.gateway.example")
            val accessToken = Auth.getAccessToken()
            val memberNo = accessToken?.user?.memberNumber ?: 0L
            val token = accessToken?.token
            val headers = AuthApi.buildHeaders(context, token, Localization.getLanguageString(context))

            // The empty JSONObject body is what separates this call from verifyAnother, which
            // sends the same updateEmail request with an email field and a different result
            // handler.
            AuthApi.updateEmail(gatewayUrl, memberNo, headers, JSONObject(), EmailVerifyResultHandler(context, listener))
        }
    }

    /**
     * 등록된 이메일 주소로 인증 이메일을 발송하는 API(verifyAnother) 입니다.
     * 이메일 주소는 서버에 등록된 이메일 주소가 아닐 수 있습니다.
     *
     * @param context Anroid application Context or Activity Context
     * @param email 인증할 이메일 주소
     * @param listener 결과 확인을 위한 callback
     */
    @Keep
    @JvmStatic
    fun verifyAnother(context: Context, email: String, listener: (result: Result) -> Unit) {
        Logger.d("context($context) email(ignored) listener($listener)")

        ThreadHelper.runOnDefaultThread {
            val gatewayUrl = Constants.get("gateway_url", "https://apis.gateway.example")
            val accessToken = Auth.getAccessToken()
            val memberNo = accessToken?.user?.memberNumber ?: 0L
            val token = accessToken?.token
            val headers = AuthApi.buildHeaders(context, token, Localization.getLanguageString(context))
            val body = JSONObject()
            // The address sent here may differ from the one the account has on record. It goes
            // through the same AuthApi.updateEmail call as verify.
            body.putIgnoreException("email", email)

            AuthApi.updateEmail(gatewayUrl, memberNo, headers, body, EmailVerifyResultHandler2(context, listener))
        }
    }

    /**
     * Email 회원 로그인 API(login)를 요청하고 결과를 리턴합니다.
     *
     * @param context 컨텍스트 (Activity, Fragment..)
     * @param email Email
     * @param password 패스워드
     * @param userInfo Client에서 캡처(또는 수집) 한 사용자 데이터
     * @param listener 결과 확인을 위한 callback
     */
    @Keep
    @JvmStatic
    fun login(context: Context, email: String, password: String, userInfo: Map<String, Any>?, listener: (result: Result, token: Map<String, String>) -> Unit) {
        Logger.d("context($context) email(ignored) password(ignored) userInfo($userInfo) listener($listener)")

        if (hasCaptchaHeader(userInfo)) { // captcha
            logEvent(context, "captcha.submit", attr = "login")
        }

        // EmailRequestTask runs the login on the default thread, then calls back with the result
        // and token map. The lambda logs Email.login and the captcha verify event, then posts
        // CallbackInvoker to the UI thread.
        ThreadHelper.runOnDefaultThread(EmailRequestTask(context, email, password, userInfo) { result, token ->
            // email.login
            logEvent(context, "Email.login", result, EmailProvider())
            if (hasCaptchaHeader(userInfo)) { // captcha
                logEvent(context, "captcha.verify", result, attr = "login")
            }
            Logger.d("result($result) map(ignored)")
            ThreadHelper.runOnUiThread(CallbackInvoker(listener, result, token))
        })
    }

    /**
     * Email 회원 로그인 API(login)를 요청하고 결과를 리턴합니다(for GAME).
     *
     * @param context 컨텍스트 (Activity, Fragment..)
     * @param email Email
     * @param password 패스워드
     * @param userInfo Client에서 캡처(또는 수집) 한 사용자 데이터
     * @param listener 결과 확인을 위한 callback
     */
    @Keep
    @JvmStatic
    fun loginForGame(context: Context, email: String, password: String, userInfo: Map<String, Any>?, listener: (result: Result, token: Map<String, String>) -> Unit) {
        Logger.d("context($context) email(ignored) password(ignored) userInfo($userInfo) listener($listener)")

        if (hasCaptchaHeader(userInfo)) { // captcha
            logEvent(context, "captcha.submit", attr = "login")
        }

        // Apart from the event name, this lambda matches the login lambda, but it delivers through
        // UserInfoCallbackInvoker. Unlike registerForGame, no public key is fetched first here.
        val userInfoCallback = { result: Result, token: Map<String, String> ->
            logEvent(context, "Email.loginForGame", result, EmailProvider())
            if (hasCaptchaHeader(userInfo)) { // captcha
                logEvent(context, "captcha.verify", result, attr = "login")
            }
            Logger.d("result($result) map(ignored)")
            ThreadHelper.runOnUiThread(UserInfoCallbackInvoker(listener, result, token))
        }

        ThreadHelper.runOnDefaultThread(EmailSignInAction(context, userInfoCallback, userInfo, email, password))
    }

    /**
     * Adds only the attributes that are non-null. For example, logEvent(ctx, "captcha.submit",
     * attr = "login") writes the JSON {"type":"login"}, and a call with a result and a provider
     * adds "result" and "join_method" keys.
     */
    fun logEvent(context: Context, eventName: String, result: Result? = null, provider: Provider? = null, attr: String? = null) {
        val jo = JSONObject()
        if (result != null) jo.putIgnoreException("result", result.toJSONObject())
        if (attr != null) jo.putIgnoreException("type", attr)
        if (provider != null) jo.putIgnoreException("join_method", provider.providerCode)
        Log.add(context, LogEvent(eventName, null, null, null, jo, null, false))
    }

    /**
     * Unlike the other request methods, this one builds and sends the request on the calling
     * thread. It asks the auth service to end sessions with the REMOTE_LOGOUT session type.
     */
    fun signOut(context: Context, listener: (result: Result) -> Unit) {
        Logger.d("context($context) listener($listener)")

        // The fallback base URL here differs from the gateway fallback used elsewhere, so an unset
        // auth_sign_url resolves differently in signOut than in findPassword.
        val authSignUrl = Constants.get("auth_sign_url", "https://s-api.auth.example")
        val token = Auth.getAccessToken()?.token
        val headers = AuthApi.buildHeaders(context, token)

        val body = JSONObject()
        body.putIgnoreException("session_type", "REMOTE_LOGOUT")

        // LogoutCallback logs Email.removeAllSession and then delivers the result to the listener
        // on the UI thread.
        val responseHandler = ResponseCallback(LogoutCallback(context, listener))
        val request = Request(authSignUrl + "/sign/v1.0/user/signout", HttpMethod.POST, body.toString().toByteArray(), "application/json", headers).setModule("AuthUI").setVersion("2.6.1")
        Network.performRequest(request, responseHandler)
    }

    /**
     * Once a key is cached the listener runs at once, on the caller's thread, with
     * Result.successResult. Otherwise the reply arrives later through SignInResponseHandler and
     * PublicKeyCallback.
     */
    fun fetchPublicKey(context: Context, listener: (result: Result, publicKey: String) -> Unit) {
        if (publicKey.isNotEmpty()) {
            listener(Result.successResult, publicKey)
            return
        }

        val gatewayUrl = Constants.get("gateway_url", "https://apis.gateway.example")
        val marketGameId = Constants.get("market_game_id", "")
        // The init request is sent with a null token, so it does not depend on the user being
        // signed in.
        val headers = AuthApi.buildHeaders(context, null, Localization.getLanguageString(context))

        val body = JSONObject()
        body.putIgnoreException("game_version", Utils.getAppVersion(context))
        body.putIgnoreException("market_game_id", marketGameId)
        // The carrier and runningPlatformType entries are removed from the device info in place,
        // the same two keys that makeDeviceInfo drops.
        body.putIgnoreException("device_info", CommonLog.makeDeviceInfo().also {
            it.remove("carrier")
            it.remove("runningPlatformType")
        })

        val responseHandler = SignInResponseHandler(PublicKeyCallback(listener))
        val request = Request("$gatewayUrl/auth/v4/init", HttpMethod.POST, body.toString().toByteArray(), "application/json", headers).setModule("AuthUI").setVersion("2.6.1")
        Network.performRequest(request, responseHandler)
    }

    /**
     * Returns the common device info without the carrier and runningPlatformType keys, matching
     * the object built inline in fetchPublicKey.
     */
    fun makeDeviceInfo(): JSONObject {
        val deviceInfo = CommonLog.makeDeviceInfo()
        deviceInfo.remove("carrier")
        deviceInfo.remove("runningPlatformType")
        return deviceInfo
    }

    // Terms body using the configured service id.
    fun buildTermsBody(list: List<TermsOfServiceData>): JSONObject {
        // The service id is read once from configuration. A term is added only when it is agreed
        // and its serviceId equals that value. For example, with service_id "10", items (agreed,
        // "10", seq 3), (not agreed, "10", seq 4) and (agreed, "274", seq 5) give terms_nos [3].
        // An empty list gives an empty array.
        val serviceId = Constants.get("service_id", "")
        val nation = Constants.get("nation", "")
        val ip = Constants.get("ip", "")
        val termsNos = JSONArray()
        list.forEach {
            if (it.isAgreed && serviceId == it.serviceId) termsNos.put(it.sequence)
        }
        val terms = JSONObject()
        terms.putIgnoreException("service_type", "stove.game_id")
        terms.putIgnoreException("service_id", serviceId)
        terms.putIgnoreException("viewarea_id", "STC_REMO")
        terms.putIgnoreException("platform", "MOBILE")
        terms.putIgnoreException("terms_nos", termsNos)
        terms.putIgnoreException("nation", nation)
        terms.putIgnoreException("ip", ip)
        return terms
    }

    /**
     * Same body as buildTermsBody, but the service id comes from getServiceId, which maps the
     * environment setting. getServiceId is called again for each item and once more for the
     * service_id field.
     */
    fun buildTermsBodyWithServiceId(list: List<TermsOfServiceData>): JSONObject {
        val nation = Constants.get("nation", "")
        val ip = Constants.get("ip", "")
        val termsNos = JSONArray()
        list.forEach {
            if (it.isAgreed && getServiceId() == it.serviceId) termsNos.put(it.sequence)
        }
        val terms = JSONObject()
        terms.putIgnoreException("service_type", "stove.game_id")
        terms.putIgnoreException("service_id", getServiceId())
        terms.putIgnoreException("viewarea_id", "STC_REMO")
        terms.putIgnoreException("platform", "MOBILE")
        terms.putIgnoreException("terms_nos", termsNos)
        terms.putIgnoreException("nation", nation)
        terms.putIgnoreException("ip", ip)
        return terms
    }

    /**
     * On success the key is stored in Email.publicKey before the callback runs. On failure the
     * cache is left as it was and the callback gets an empty string, so the next fetchPublicKey
     * call sends a new init request.
     */
    private class PublicKeyCallback(private val callback: (Result, String) -> Unit): Function2<Result, String, Unit> {
        override fun invoke(result: Result, publicKey: String) {
            if (result.isSuccessful) {
                Email.publicKey = publicKey
                callback(result, publicKey)
            } else {
                callback(result, "")
            }
        }
    }

    /**
     * Runs when the sign-out reply is handled: it logs first, then posts ResultDeliveryTask so the
     * listener runs on the UI thread.
     */
    private class LogoutCallback(private val context: Context, private val callback: (Result) -> Unit): Function1<Result, Unit> {
        override fun invoke(result: Result) {
            logEvent(context, "Email.removeAllSession", result)
            Logger.d("result($result)")
            ThreadHelper.runOnUiThread(ResultDeliveryTask(callback, result))
        }
    }

    // Service id of the terms for the current environment.
    fun getServiceId(): String {
        // Maps the configured environment to a service id, using "live" when the setting is
        // absent. Both qa and qa2 give "274", and any value not listed, live included, falls to
        // "10".
        val environment = Constants.get("environment", "live")
        return when(environment) {
            "dev" -> "Stove"
            "qa" -> "274"
            "qa2" -> "274"
            "sandbox" -> "222"
            else -> "10"
        }
    }

    /**
     * Returns true only when userData has a "header" entry that is a Map with a "Captcha-Key" key.
     * For example, mapOf("header" to mapOf("Captcha-Key" to "k")) gives true, while a null map, a
     * missing header, or a header that is a String and fails the safe cast all give false.
     */
    fun hasCaptchaHeader(userData: Map<String, Any>?): Boolean {
        if (userData != null) {
            val header = userData["header"] as? Map<*, *>?
            when {
                header == null -> return false
                header.containsKey("Captcha-Key") -> return true
            }
        }
        return false
    }
}
