/*
 * Offers result codes as constants, plus fetch, which starts authentication initialization for the
 * given context. When Constants.enableGUID() is true, InitAuthTask runs on a background thread,
 * and its result is logged and then passed to the listener on the UI thread. Otherwise the work
 * goes to the member module's Operation.fetch, and its result is forwarded unchanged.
 */
package com.fenvozo.auth.operation

import android.content.Context
import androidx.annotation.Keep
import com.fenvozo.auth.InitAuthTask
import com.fenvozo.auth.ResultCallbackRunner
import com.fenvozo.base.constants.Constants
import com.fenvozo.base.helper.ThreadHelper
import com.fenvozo.base.log.Logger
import com.fenvozo.base.result.Result

object Operation {

    @Keep const val WithdrawCode = 10172
    @Keep const val InactiveCode = 11239
    @Keep const val LoginRestrictionsCode = 11245
    @Keep const val RepeatedPasswordErrorCode = 11246
    @Keep const val DuplicateLoginCode = 11247
    @Keep const val BlockOverseasLoginCode = 11248
    @Keep const val UnregisteredMemberCode = 41007
    @Keep const val PasswordInvalidCode = 43002
    @Keep const val SanctionCode = 10122
    @Keep const val AlreadyLinkedCode = 45000
    @Keep const val AlreadyMainUsedCode = 45004
    @Keep const val AlreadySubUsedCode = 45011
    @Keep const val UnregisteredGUIDCode = 45006
    @Keep const val LinkErrorCode = 13004
    @Keep const val GoogleLoginCode = 30302
    @Keep const val RequiredCaptchaCode = 49700
    @Keep const val BlockIpCaptchaCode = 49500
    @Keep const val BlockIpAddressCode = 49501
    @Keep const val InvalidCaptchaCode = 49701
    @Keep const val NotCorrectCaptchaCode = 49702
    /**
     * The _AuthSign constants reuse several names from above with different values, and the two
     * sets are separate constants.
     */
    @Keep const val InactiveCode_AuthSign = 44000
    @Keep const val WithdrawCode_AuthSign = 44001
    @Keep const val WithdrawCompletedCode_AuthSign = 44002
    @Keep const val LoginRestrictionsCode_AuthSign = 43101
    @Keep const val RepeatedPasswordErrorCode_AuthSign = 43102
    @Keep const val DuplicateLoginCode_AuthSign = 43103
    @Keep const val BlockOverseasLoginCode_AuthSign = 44004
    @Keep const val SanctionCode_AuthSign = 43104

    @Keep
    @JvmStatic
    fun fetch(context: Context, listener: (Result) -> Unit) {
        if(Constants.enableGUID()) {
            Logger.d("context($context) listener($listener)")

            // Wrapping the listener lets InitAuthTask report from any thread while the caller is
            // still invoked on the UI thread.
            val handleResult: (Result) -> Unit = { result ->
                Logger.d("result($result)")

                ThreadHelper.runOnUiThread(ResultCallbackRunner(listener, result))
            }

            ThreadHelper.runOnDefaultThread(InitAuthTask(context, handleResult))
        } else {
            // without GUID support the member module does the fetch
            com.fenvozo.member.auth.operation.Operation.fetch(context, object : (Result) -> Unit {
                override fun invoke(result: Result) {
                    listener.invoke(result)
                }
            })
        }
    }

}
