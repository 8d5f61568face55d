/*
 * Invokes every listener of a fixed snapshot, in array order.
 */
package com.fenvozo.member.auth

class NotifyTask(private val snapshot: Array<() -> Unit>) : () -> Unit {
    override fun invoke() {
        snapshot.forEach { it() }
    }
}
