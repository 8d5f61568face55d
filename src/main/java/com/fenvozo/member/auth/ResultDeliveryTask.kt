package com.fenvozo.member.auth

import com.fenvozo.base.result.Result

/**
 * 저장된 [result] 를 [callback] 에 전달.
 */
class ResultDeliveryTask(private val callback: (Result) -> Unit, private val result: Result) : () -> Unit {
    /**
     * Delivers a result fixed at construction, so it can be queued as a plain task.
     */
    override fun invoke() {
        callback.invoke(result)
    }
}
