/*
 * Each test signs in with the same e-mail provider through MemberBoot.login, then sets the stub
 * member's state and checks what the next call answers. The state number comes back as the error
 * code, and the access_token in that answer's userInfo is what activateAccount or cancelWithdrawal
 * takes to restore the account.
 */
package com.fenvozo.member.auth

import android.app.Activity
import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.operation.Operation
import com.quaradex.wd.stove.google.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gateway.MemberRoutes

/** Dormant, withdrawn and banned accounts: what sign-in answers and how the account comes back. */
@RunWith(RobolectricTestRunner::class)
class AccountStateTest {
    /**
     * MemberBoot.login joins these credentials before signing in, so signIn() below finds a
     * registered member.
     */
    private val provider = MemberBoot.provider(mapOf("user_id" to "bo@mail.test", "password" to "pw"))

    /**
     * Logs out first, so each call signs in starting from no session.
     */
    private fun signIn(activity: Activity): Result {
        Auth.logout(activity)
        return await { done -> Auth.login(activity, provider) { result, _ -> done(result) } }
    }

    @Test
    fun aDormantAccountIsWokenWithTheTokenSignInGives() {
        val (activity, token) = MemberBoot.login(provider)
        MemberRoutes.member("bo@mail.test")!!.state = 44000
        val dormant = signIn(activity)
        assertEquals(44000, dormant.errorCode)
        // The answer carries the member number as a string, along with the access token used to
        // wake the account.
        assertEquals("${token.user.memberNumber}", dormant.userInfo!!["member_no"])
        val woken = await<Result> { done ->
            Auth.activateAccount(activity, token.user.memberNumber, dormant.userInfo!!["access_token"]!!, done)
        }
        assertTrue(woken.toString(), woken.isSuccessful)
        assertTrue(signIn(activity).isSuccessful)
    }

    @Test
    fun withdrawalEndsTheSessionUntilItIsCancelled() {
        val (activity, _) = MemberBoot.login(provider)
        assertEquals(1, AccessToken.getLoginHistories(activity).count { it.email == "bo@mail.test" })
        assertTrue(await<Result> { done -> Auth.withdraw(activity, done) }.isSuccessful)
        assertNull(Auth.accessToken)
        // Withdrawal also deletes the account's login history.
        assertEquals(0, AccessToken.getLoginHistories(activity).count { it.email == "bo@mail.test" })
        val withdrawing = signIn(activity)
        assertEquals(44001, withdrawing.errorCode)
        val cancelled = await<Result> { done -> Auth.cancelWithdrawal(activity, withdrawing.userInfo!!["access_token"]!!, done) }
        assertTrue(cancelled.toString(), cancelled.isSuccessful)
        assertTrue(signIn(activity).isSuccessful)
    }

    @Test
    fun aBanComesWithItsRestrictionMessageAtSignInAndOperationCheck() {
        val (activity, _) = MemberBoot.login(provider)
        val member = MemberRoutes.member("bo@mail.test")!!
        member.state = 43104
        val checked = await<Result> { done -> Operation.fetch(activity, done) }
        assertEquals(43104, checked.errorCode)
        assertTrue(checked.userInfo!!["restrict"]!!.contains("restricted: ban-${member.number}"))
        // Sign-in answers with the same userInfo as the operation check.
        assertEquals(checked.userInfo, signIn(activity).userInfo)
    }
}
