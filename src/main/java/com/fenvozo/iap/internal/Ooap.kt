package com.fenvozo.iap.internal

import androidx.annotation.Keep

/**
 * Out-of-app purchases: OoapType is sent as purchase_data.ooap_type, OoapMode is the Constants
 * iap_ooap_mode (A checks owned purchases when a listener or the custom billing GUID is set).
 */
@Keep
object Ooap {
    @Keep
    enum class OoapType { PC, NO, GP }

    @Keep
    enum class OoapMode { N, A }
}
