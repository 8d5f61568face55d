/*
 * Defines the Room database that holds EncryptedLogData rows and hands out one shared instance
 * through InstanceProvider, using double-checked locking on a volatile field.
 */
package com.fenvozo.log

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Changing EncryptedLogData's columns needs a new version and a migration, or Room rejects the existing
 * database file.
 */
@Database(entities = [EncryptedLogData::class], version = 1)

internal abstract class LogRoomDatabase : RoomDatabase() {

  abstract fun logDao():LogDao

  class InstanceProvider {
    fun get(context:Context):LogRoomDatabase {
      var db = instance
      if (db != null) {
        return db;
      } else {
        synchronized(this) {
          // Checks again under the lock so that a thread which waited does not build a second
          // database.
          instance?.let { return it }

          // Uses the application context so the shared instance does not keep an Activity alive.
          val dbInstance = Room.databaseBuilder(
            context.applicationContext,
            LogRoomDatabase::class.java,
            "log_database"
          )
            .build()

          db = dbInstance

          instance = db
          return dbInstance
        }
      }
    }
  }
  companion object {
    @Volatile
    private var instance: LogRoomDatabase? = null
    val instanceProvider = InstanceProvider()
  }
}
