/*
 * Implements LogDao on Room for log_table rows held as EncryptedLogData. The constructor builds
 * two statement adapters that drive insert and delete, and each of those calls runs in its own
 * transaction on the shared RoomDatabase. count and loadLogs run queries through pooled
 * RoomSQLiteQuery objects and close the cursor and release the statement in finally. The entity's
 * timestamp field carries the id column in both directions: it is bound as id on insert and
 * delete, and filled from id on load.
 */
package com.fenvozo.log;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class LogDaoImpl implements LogDao {

    public final RoomDatabase __db;

    public final EntityInsertionAdapter<EncryptedLogData> __insertionAdapterOfLogData;

    public final EntityDeletionOrUpdateAdapter<EncryptedLogData>
            __deletionAdapterOfLogData;

    public LogDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLogData
                = new EntityInsertionAdapter<EncryptedLogData>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row whose id already exists instead of throwing, and nullif
                // turns an id of 0 into NULL so AUTOINCREMENT assigns one. Example: timestamp 0
                // inserts with a new id; timestamp 17, when id 17 exists, inserts nothing and
                // raises no error.
                return "INSERT OR "
                        + "IGNORE INTO `log_table` (`data`,`id`) VALUES (?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                    EncryptedLogData entity) {
                // The data column is declared NOT NULL, so under OR IGNORE a row bound with NULL
                // here is skipped by SQLite.
                if (entity.encryptedData == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.encryptedData);
                }
                statement.bindLong(2, entity.timestamp);
            }
        };
        this.__deletionAdapterOfLogData
                = new EntityDeletionOrUpdateAdapter<EncryptedLogData>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `log_table` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                    EncryptedLogData entity) {
                // Rows are matched by id alone, so the entity's data plays no part in deletion.
                statement.bindLong(1, entity.timestamp);
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM log_table";
                return _query;
            }
        };
    }

    @Override
    public void delete(final List<EncryptedLogData> log) {
        // This is Room's guard against making a blocking call while a suspending transaction is in
        // progress.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per entity inside this one transaction. Either
            // every deletion commits, or an exception rolls them all back; an empty list commits
            // an empty transaction.
            this.__deletionAdapterOfLogData.handleMultiple(log);
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; if the adapter
            // throws, the work is rolled back.
            this.__db.endTransaction();
        }
    }

    @Override
    public void insert(final EncryptedLogData log) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfLogData.insert(log);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int count() {
        final String _sql = "SELECT COUNT(id) FROM log_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT yields one row, so the 0 fallback covers only a cursor with no rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<EncryptedLogData> loadLogs(final int limit) {
        // Rows come back in ascending id order, so the earliest ids come first. In SQLite a
        // negative limit means no cap.
        final String _sql = "SELECT * from log_table  ORDER BY id ASC limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Both lookups throw IllegalArgumentException if the result has no such column.
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<EncryptedLogData> _result = new ArrayList<EncryptedLogData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EncryptedLogData _item;
                final String _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData);
                }
                _item = new EncryptedLogData(_tmpData);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfId);
                // The id is copied into timestamp, so a loaded object can be passed straight to
                // delete.
                _item.timestamp = _tmpTimestamp;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
