/*
 * Gives Room what it needs to open the log database. createOpenHelper builds a version-1 open
 * callback that creates, drops and validates log_table and records the schema identity hash, then
 * hands it to the configured SQLite open-helper factory. createInvalidationTracker watches
 * log_table, and clearAllTables empties it in a transaction. logDao lazily builds one LogDaoImpl
 * that all later callers share. No auto-migrations or migration specs are declared, and LogDao
 * needs no type converters.
 */
package com.fenvozo.log;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LogRoomDatabase_Impl extends LogRoomDatabase {

    /**
     * The field is volatile so the double-checked creation in logDao publishes a fully built
     * instance to other threads.
     */
    public volatile LogDao _logDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The argument 1 is the schema version. The two strings after the delegate are the
        // identity hash and a legacy hash, which Room compares with the value stored in
        // room_master_table when it opens the database.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // AUTOINCREMENT keeps ids rising and never reuses a deleted id, so ordering by id
                // in loadLogs follows insertion order.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `log_table` (`data` TEXT NOT NULL, "
                        + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                        + "identity_hash TEXT)");
                // OR REPLACE keeps a single row in room_master_table and overwrites it with the
                // current identity hash.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) "
                        + "VALUES(42, '96eda8e5824e6579c3893b244964c1cd')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only log_table is dropped here; registered callbacks are then told about the
                // destructive migration.
                _db.execSQL("DROP TABLE IF EXISTS `log_table`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The opened database is stored and change tracking is set up on it before user
                // callbacks run, so those callbacks see a ready database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS sync triggers Room left in place once a migration finishes.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(2);
                // The Column arguments are name, type, not-null flag, primary-key position (0
                // means not in the key), default value and created-from flag. So data is NOT NULL
                // and outside the key, and id is the only key column.
                _columns.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
                _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indices = new HashSet<>(0);
                final TableInfo _info = new TableInfo("log_table", _columns, _foreignKeys, _indices);
                final TableInfo _existing = TableInfo.read(_db, "log_table");
                // Any difference in columns, keys or indices from the table actually found yields
                // a failed result carrying both descriptions, and Room then refuses to open the
                // database.
                if (!_info.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "log_table(com.fenvozo.log.LogData).\n"
                            + " Expected:\n" + _info + "\n"
                            + " Found:\n" + _existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "96eda8e5824e6579c3893b244964c1cd", "e94ba3020dc19994f44068d89de48c2d");
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder =
                SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // The factory comes from the configuration, so the SQLite implementation is chosen by
        // whoever builds the database, not by this class.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // log_table is the only table whose changes the tracker reports.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "log_table");
    }

    @Override
    public void clearAllTables() {
        // Room refuses this call on the main thread because it blocks on disk I/O.
        super.assertNotMainThread();
        // Getting the writable database opens it first if needed, which runs the open callbacks
        // above.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // DELETE keeps the table and its schema, so no create or validate step is needed
            // afterward.
            _db.execSQL("DELETE FROM `log_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(LogDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public LogDao logDao() {
        // Once the DAO is built, this path returns it without locking. The second null check under
        // the lock stops two threads from each creating an instance.
        if (_logDao != null) {
            return _logDao;
        } else {
            synchronized (this) {
                if (_logDao == null) {
                    _logDao = new LogDaoImpl(this);
                }
                return _logDao;
            }
        }
    }
}
