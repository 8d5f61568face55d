/*
 * Takes birth and nation out of the provider's map before logging in, so the provider sees its map
 * without them. Both values go to ProviderLoginHandler3 together with the callback, provider,
 * activity and terms list.
 */
package com.fenvozo.auth

import android.app.Activity
import com.fenvozo.auth.termsofservice.TermsOfServiceData
import com.fenvozo.base.result.Result
import kotlin.jvm.internal.Ref

internal class LoginWithBirthNationTask(
    private val provider: Provider,
    private val activity: Activity,
    private val callback: (Result, AccessToken?, String?) -> Unit,
    private val termsList: List<TermsOfServiceData>
) : () -> Unit {

    override fun invoke() {
        val ref1 = Ref.ObjectRef<String>()
        ref1.element = ""  // birth
        val ref2 = Ref.ObjectRef<String>()
        ref2.element = ""  // nation

        val mutableMap = provider.map.toMutableMap()
        // A missing key gives an empty string; a present value must be a String for the cast to
        // succeed.
        ref1.element = mutableMap.remove("birth") as String? ?: ""
        ref2.element = mutableMap.remove("nation") as String? ?: ""
        provider.map = mutableMap.toMap()

        // The Ref holders themselves are passed on, so the handler and this task share the same
        // element fields.
        val capturedBirth = ref1
        val capturedNation = ref2

        provider.login(activity, ProviderLoginHandler3(callback, provider, activity, termsList, capturedBirth, capturedNation))
    }
}
