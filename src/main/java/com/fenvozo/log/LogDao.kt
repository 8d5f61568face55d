/*
 * Abstracts storage of EncryptedLogData rows, with count-limited loads and batch deletes.
 */
package com.fenvozo.log

internal interface LogDao {
    fun insert(log: EncryptedLogData)

    fun delete(logs: List<EncryptedLogData>)

    fun loadLogs(count: Int): List<EncryptedLogData>

    fun count(): Int
}
