/*
 * Starts a provider login after removing the birth and nation entries from the provider's map. The
 * removed values, or empty strings when absent, go in Ref.ObjectRef holders that
 * ProviderLoginResultHandler receives along with the terms list.
 */
package com.fenvozo.member.auth

import android.app.Activity
import com.fenvozo.base.result.Result
import com.fenvozo.member.auth.termsofservice.TermsOfServiceData
import kotlin.jvm.internal.Ref

internal class ProviderLoginStarter(
    private val provider: Provider,
    private val activity: Activity,
    private val callback: (Result, AccessToken?, String?) -> Unit,
    private val termsList: List<TermsOfServiceData>
) : () -> Unit {
    override operator fun invoke() {
        val birth = Ref.ObjectRef<String>()
        birth.element = ""
        val nation = Ref.ObjectRef<String>()
        nation.element = ""
        val map = provider.map.toMutableMap()
        birth.element = map.remove("birth") ?: ""
        nation.element = map.remove("nation") ?: ""
        // The reduced map is written back, so the removal persists on the provider after this
        // call.
        provider.map = map.toMap()
        provider.login(
            activity,
            ProviderLoginResultHandler(
                callback,
                provider,
                activity,
                termsList,
                birth,
                nation)
        )
    }
}
