/*
 * Creates and upgrades the SQLite database Cache.db inside a given storage directory, and defines
 * the row types read from it. The files table holds one row per file id. The chunks table holds
 * one row per file and offset, with an index on chunk id for lookups across files. Any version
 * change drops both tables and recreates them empty.
 */
package com.quarovik.patchsystem;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class LocalManifestHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Cache.db";
    public static final int DATABASE_VERSION = 1;

    public LocalManifestHelper(Context context, String storagePath) {
        // Passing an absolute path as the name makes SQLiteOpenHelper open the database at that
        // path instead of in the app's databases folder.
        super(context,
                getDatabaseFile(storagePath).getAbsolutePath(),
                null,
                DATABASE_VERSION
        );
    }

    public static void DeleteDatabase(String storagePath) {
        File dbFile = getDatabaseFile(storagePath);
        // deleteDatabase also removes the journal and other side files SQLite keeps next to the
        // database.
        SQLiteDatabase.deleteDatabase(dbFile);
    }

    static File getDatabaseFile(String storagePath) {
        return new File(storagePath, DATABASE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createFileTableSql =   "CREATE TABLE IF NOT EXISTS files" +
                "(fileid INTEGER PRIMARY KEY," +
                " name TEXT NOT NULL CHECK(LENGTH(name) != 0)," +
                " size INTEGER NOT NULL," +
                " timestamp INTEGER NOT NULL" +
                ");";

        db.execSQL(createFileTableSql);

        // fileid + offset = id + size
        String createSetTableSql =    "CREATE TABLE IF NOT EXISTS chunks" +
                "(fileid INTEGER NOT NULL," +
                " offset INTEGER NOT NULL," +
                " id INTEGER NOT NULL," +
                " size INTEGER NOT NULL," +
                " FOREIGN KEY (fileid) REFERENCES files(fileid)," +
                " PRIMARY KEY (fileid, offset)" +
                ") without rowid;";

        // Without rowid, rows are stored in primary key order, so a file's chunks sit together,
        // sorted by offset.
        db.execSQL(createSetTableSql);

        // Because the primary key starts with fileid, lookups by chunk id alone, as in
        // GetChunkAnyFile and ContainChunkOutRange, need this index to avoid a full scan.
        String chunkIdIndexSql = "CREATE INDEX IF NOT EXISTS chunkid_index ON chunks(id);";
        db.execSQL(chunkIdIndexSql);
    }

    public static class FileRecord {
        public int fileId = 0;
        public String name = "";
        public long size = 0;
        public long timestamp = 0;
    }

    public static class ChunkRecord {
        public int fileId = 0;
        public long offset = 0;

        public ChunkInfo chunkInfo = new ChunkInfo();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE if exists " + "chunks");
        db.execSQL("DROP TABLE if exists " + "files");
        onCreate(db);
    }
}
