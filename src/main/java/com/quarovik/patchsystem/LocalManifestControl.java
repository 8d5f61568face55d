/*
 * Reads and writes the local chunk manifest, a SQLite database of file rows and of chunk rows
 * keyed by file id and offset. Each method fetches the writable database from the helper into the
 * shared database field, so calls share one connection until CloseDB. Most methods report failure
 * as PatchException, sent unchecked through sneakyThrow where a method declares nothing. Callers
 * can group calls with BeginTransaction, SetTransactionSuccessful and EndTransaction, in that
 * order. AddChunkInfos and DeleteFile open their own transactions, which nest inside such a group.
 */
package com.quarovik.patchsystem;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalManifestControl
{
	LocalManifestHelper helper;
	/**
	 * Last database handed out by the helper; null until the first call, and reassigned by each
	 * querying method before use.
	 */
	SQLiteDatabase database;
	public LocalManifestControl(LocalManifestHelper inHelper)
	{
		helper = inHelper;
	}

	/**
	 * Maps the cursor's current row by column name, so the query must select fileid, offset, id
	 * and size; a missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
	 */
	private LocalManifestHelper.ChunkRecord readChunkInfo(Cursor cur)
	{
		LocalManifestHelper.ChunkRecord chunkRecord = new LocalManifestHelper.ChunkRecord();
		try {
			chunkRecord.fileId = cur.getInt(cur.getColumnIndexOrThrow("fileid"));
			chunkRecord.offset = cur.getLong(cur.getColumnIndexOrThrow("offset"));
			chunkRecord.chunkInfo.id = cur.getLong(cur.getColumnIndexOrThrow("id"));
			chunkRecord.chunkInfo.size = cur.getInt(cur.getColumnIndexOrThrow("size"));
		}
		catch (Exception ex) {
			throw ex;
		}

		return chunkRecord;
	}

	/**
	 * Same as readChunkInfo, for the files columns fileid, name, size and timestamp.
	 */
	private LocalManifestHelper.FileRecord readFileInfo(Cursor cur)
	{
		LocalManifestHelper.FileRecord fileInfo = new LocalManifestHelper.FileRecord();
		try {
			fileInfo.fileId = cur.getInt(cur.getColumnIndexOrThrow("fileid"));
			fileInfo.name = cur.getString(cur.getColumnIndexOrThrow("name"));
			fileInfo.size = cur.getLong(cur.getColumnIndexOrThrow("size"));
			fileInfo.timestamp = cur.getLong(cur.getColumnIndexOrThrow("timestamp"));
		}
		catch (Exception ex) {
			throw ex;
		}

		return fileInfo;
	}

	public void AddChunkInfo(LocalManifestHelper.ChunkRecord chunkRecord) throws PatchException
	{
		try {
			database = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();

			// Create ContentValues to insert
			cv.put("fileid", Integer.valueOf(chunkRecord.fileId));
			cv.put("offset", Long.valueOf(chunkRecord.offset));
			cv.put("id", Long.valueOf(chunkRecord.chunkInfo.id));
			cv.put("size", chunkRecord.chunkInfo.size);
			// REPLACE keys on (fileid, offset), so a row already at that file and offset is
			// overwritten rather than duplicated.
			database.replaceOrThrow("chunks", null, cv);
		} catch (Exception ex) {
			throw new PatchException("Fail to query AddChunkInfo. " + ex.getMessage(), PatchSystemErrorCode.E_LocalManifest_Query);
		}
	}

	/**
	 * Inserts all records in one transaction: every row is committed, or on the first failure none
	 * is. Inside a caller's transaction this nests, and a failure here makes the outer one roll
	 * back as well.
	 */
	public void AddChunkInfos(ArrayList<LocalManifestHelper.ChunkRecord> chunkRecords)
	{
		database = helper.getWritableDatabase();
		database.beginTransaction();
		try {
			for (LocalManifestHelper.ChunkRecord record : chunkRecords) {
				AddChunkInfo(record);
			}

			database.setTransactionSuccessful();

			database.endTransaction();
		}
		catch (Exception ex) {
			database.endTransaction();
			throw sneakyThrow(new PatchException("Fail to query AddChunkInfos. " + ex.getMessage(), PatchSystemErrorCode.E_LocalManifest_Query));
		}
	}

	public void AddFileInfo(LocalManifestHelper.FileRecord fileRecord)
	{
		try {
			database = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();

			// Create ContentValues to insert
			cv.put("fileid", Integer.valueOf(fileRecord.fileId));
			cv.put("name", fileRecord.name);
			cv.put("size", fileRecord.size);
			cv.put("timestamp", fileRecord.timestamp);
			// fileid is the primary key of files, so this replaces any earlier row with the same
			// id.
			database.replaceOrThrow("files", null, cv);
		} catch (Exception ex) {
			throw sneakyThrow(new PatchException("Fail to query AddFileInfo. " + ex.getMessage(), PatchSystemErrorCode.E_LocalManifest_Query));
		}
	}

	public void BeginTransaction()
	{
		database = helper.getWritableDatabase();
		database.beginTransaction();
	}

	/**
	 * Ends an open transaction before closing, and one not marked successful is rolled back. Works
	 * when no query ever ran, since the helper is closed either way.
	 */
	public void CloseDB()
	{
		if (database != null)
		{
			if (database.inTransaction()) {
				database.endTransaction();
			}

			database.close();
		}
		helper.close();
	}

	/**
	 * Tells whether chunk inChunkId exists anywhere other than in file fileId's range
	 * [startOffset, endOffset). A row of that file is excluded if it starts inside the range, or
	 * starts before it and runs past startOffset. With fileId 3 and range [100, 200), rows (3,
	 * 150) and (3, 90, size 20) are excluded, while (3, 200) or any row of file 4 makes the result
	 * true.
	 */
	public boolean ContainChunkOutRange(long inChunkId, int fileId, long startOffset, long endOffset)
		throws PatchException
	{
		Cursor cursor = null;
		try {
			database = helper.getWritableDatabase();

			String sqlString = "SELECT EXISTS ( " +
					"SELECT 1 FROM chunks WHERE id=? AND " +
					"NOT ((fileid=?) AND ((offset BETWEEN ? AND ?) OR (offset < ? AND (offset + size) > ?)))" +
					" LIMIT 1)" +
					" AS cnt;";
			// The six arguments fill the six ? in order, and endOffset - 1 makes BETWEEN stop
			// before endOffset.
			cursor = rawQueryLongs(sqlString, inChunkId, fileId, startOffset, endOffset - 1, startOffset, startOffset);

			boolean bResult = false;
			// SELECT EXISTS yields one row holding 0 or 1 as cnt, so only the first row is read.
			while (cursor.moveToNext()) {
				int result = cursor.getInt(cursor.getColumnIndexOrThrow("cnt"));
				bResult = result > 0 ? true : false;
				break;
			}

			cursor.close();
			return bResult;
		}
		catch (Exception ex) {
			if (cursor != null) {
				cursor.close();
			}

			throw new PatchException("ContainChunkOutRange", PatchSystemErrorCode.E_LocalManifest_Query);
		}
	}

	/**
	 * Removes the file's chunks at or after startOffset, plus any that straddles it. For
	 * startOffset 100, rows at 100 and 250 go, and a row at 90 of size 20 (ending 110) goes. A row
	 * at 0 of size 100 (ending 100) stays, because its end is not past 100.
	 */
	public void DeleteChunksFromStart(int fileID, long startOffset)
			throws PatchException
	{
		try {
			database = helper.getWritableDatabase();
			database.execSQL("DELETE FROM chunks WHERE " + "fileid=?" +
							" AND ((offset >= ?) OR (offset < ? AND (offset + size) > ?));",
					new Object[]{fileID, startOffset, startOffset, startOffset});

		}
		catch (Exception ex) {
			throw new PatchException("Fail to query DeleteChunksFromStart. " + ex.getMessage(), PatchSystemErrorCode.E_LocalManifest_Query);
		}
	}

	/**
	 * Removes the file's chunks that start in [startOffset, endOffset) or straddle startOffset. A
	 * chunk starting at endOffset - 1 goes even if it runs past endOffset, and one starting at
	 * endOffset stays.
	 */
	public void DeleteChunksInRange(int fileID, long startOffset, long endOffset)
		throws PatchException
	{
		try {
			database = helper.getWritableDatabase();
			database.execSQL("DELETE FROM chunks WHERE " + "fileid=?" +
							" AND ((offset BETWEEN ? AND ?) " +
							"OR (offset < ? AND (offset + size) > ?));",
					new Object[]{fileID, startOffset, endOffset - 1, startOffset, startOffset});

		}
		catch (Exception ex) {
			throw new PatchException("Fail to query FindFileForFileID. " + ex.getMessage(), PatchSystemErrorCode.E_LocalManifest_Query);
		}
	}

	/**
	 * Both deletes commit together or not at all. String arguments still match, because SQLite
	 * converts them to integers when comparing with the INTEGER fileid columns.
	 */
	public void DeleteFile(int fileID)
	{
		database = helper.getWritableDatabase();
		database.beginTransaction();
		try {
			String fileIDString = Integer.toString(fileID);
			database.delete("files", "fileid=?", new String[]{fileIDString});
			database.delete("chunks", "fileid=?", new String[]{fileIDString});

			database.setTransactionSuccessful();
			database.endTransaction();
		}
		catch (Exception ex)
		{
			database.endTransaction();
			throw sneakyThrow(new PatchException(PatchSystemErrorCode.E_LocalManifest_Query));
		}
	}

	/**
	 * Commits when SetTransactionSuccessful was called since BeginTransaction; otherwise rolls
	 * back.
	 */
	public void EndTransaction() throws PatchException
	{
		try {
			database = helper.getWritableDatabase();
			database.endTransaction();
		}
		catch (Exception ex) {
			throw new PatchException("Fail to query EndTransaction. " + ex.getMessage(), PatchSystemErrorCode.E_LocalManifest_Query);
		}
	}

	public LocalManifestHelper.FileRecord FindFileForFileID(int fileID)
			throws PatchException
	{
		Cursor cursor = null;
		LocalManifestHelper.FileRecord fileRecord = null;
		try {
			database = helper.getWritableDatabase();
			String[] tableColumns = new String[]{
					"fileid",
					"name",
					"size",
					"timestamp"
			};

			String fileIDString = Integer.toString(fileID);
			cursor = database.query("files", tableColumns,
					"fileid=?",
					new String[]{fileIDString},
					null, null, null, "1");

			while (cursor.moveToNext()) {
				fileRecord = readFileInfo(cursor);
				break;
			}

			cursor.close();
			return fileRecord;
		} catch (Exception ex) {
			if (cursor != null) {
				cursor.close();
			}

			throw new PatchException("Fail to query FindFileForFileID. " + ex.getMessage(), PatchSystemErrorCode.E_LocalManifest_Query);
		}
	}

	/**
	 * Returns the file's chunks that start in [startOffset, endOffset) or straddle startOffset,
	 * ordered by offset, using the same test as DeleteChunksInRange; the list is empty when none
	 * match.
	 */
	public ArrayList<LocalManifestHelper.ChunkRecord> FindOverlapChunksInRange(int fileID, long startOffset, long endOffset)
			throws PatchException
	{
		ArrayList<LocalManifestHelper.ChunkRecord> infos = new ArrayList<LocalManifestHelper.ChunkRecord>();

		Cursor cursor = null;
		try {
			database = helper.getWritableDatabase();
			String[] tableColumns = new String[]{
					"fileid",
					"offset",
					"id",
					"size"
			};

			// buildQueryString only assembles the SELECT text, and rawQueryLongs then binds the
			// five arguments as integers.
			cursor = rawQueryLongs(SQLiteQueryBuilder.buildQueryString(false, "chunks", tableColumns,
					"(fileid=?) AND ((offset BETWEEN ? AND ?)" +
							" OR (offset < ? AND (offset + size) > ?))",
					null, null, "offset ASC", null),
					fileID, startOffset, endOffset - 1, startOffset, startOffset);

			while (cursor.moveToNext()) {
				LocalManifestHelper.ChunkRecord info = readChunkInfo(cursor);
				infos.add(info);
			}

			cursor.close();
		}
		catch (Exception ex) {
			if (cursor != null) {
				cursor.close();
			}

			throw new PatchException("FindOverlapChunksInRange", PatchSystemErrorCode.E_LocalManifest_Query);
		}

		return infos;
	}

	/**
	 * Keyed by fileId; since fileid is the primary key, no record overwrites another.
	 */
	public HashMap<Integer, LocalManifestHelper.FileRecord> GetAllFileInfoMap() throws PatchException
	{
		HashMap<Integer, LocalManifestHelper.FileRecord> infos = new HashMap<>();

		Cursor cursor = null;
		try {
			database = helper.getWritableDatabase();
			String[] tableColumns = new String[]{
					"fileid",
					"name",
					"size",
					"timestamp"
			};
			cursor = database.query("files", tableColumns,
					null, null, null, null,
					null,
					null);

			while (cursor.moveToNext()) {
				LocalManifestHelper.FileRecord fileRecord = readFileInfo(cursor);
				infos.put(fileRecord.fileId, fileRecord);
			}

			cursor.close();
		}
		catch (Exception ex) {
			if (cursor != null) {
				cursor.close();
			}

			throw new PatchException(PatchSystemErrorCode.E_LocalManifest_Query);
		}

		return infos;
	}

	/**
	 * No ORDER BY, so the list comes in whatever order SQLite returns.
	 */
	public ArrayList<LocalManifestHelper.FileRecord> GetAllFileInfos()
	{
		ArrayList<LocalManifestHelper.FileRecord> infos = new ArrayList<LocalManifestHelper.FileRecord>();

		Cursor cursor = null;
		try {
			database = helper.getWritableDatabase();
			String[] tableColumns = new String[]{
					"fileid",
					"name",
					"size",
					"timestamp"
			};
			cursor = database.query("files", tableColumns,
					null, null, null, null,
					null,
					null);

			while (cursor.moveToNext()) {
				LocalManifestHelper.FileRecord fileRecord = readFileInfo(cursor);
				infos.add(fileRecord);
			}

			cursor.close();
		}
		catch (Exception ex) {
			if (cursor != null) {
				cursor.close();
			}

			throw sneakyThrow(new PatchException(PatchSystemErrorCode.E_LocalManifest_Query));
		}

		return infos;
	}

	/**
	 * Finds one row with this chunk id through chunkid_index. With no ORDER BY, which file's row
	 * comes back is not defined when several files hold the chunk. Returns null when none does.
	 */
	public LocalManifestHelper.ChunkRecord GetChunkAnyFile(long targetChunkId)
			throws PatchException
	{
		LocalManifestHelper.ChunkRecord chunkRecord = null;
		Cursor cursor = null;
		try {
			database = helper.getWritableDatabase();
			String[] tableColumns = new String[]{
					"fileid",
					"offset",
					"id",
					"size"
			};

			String targetChunkIdString = Long.toString(targetChunkId);
			cursor = database.query("chunks", tableColumns, "id=?",
					new String[]{targetChunkIdString},
					null, null, null, "1");
			while (cursor.moveToNext()) {
				chunkRecord = readChunkInfo(cursor);
				break;
			}

			cursor.close();
			return chunkRecord;
		}
		catch (Exception ex) {
			if (cursor != null) {
				cursor.close();
			}

			throw new PatchException("GetChunkAnyFile", PatchSystemErrorCode.E_LocalManifest_Query);
		}
	}

	/**
	 * Returns the offset of a chunk with this id in the file, or null when the file has none; the
	 * boxed Long carries that absence.
	 */
	public Long GetChunkInFile(int fileID, long targetChunkId)
		throws PatchException
	{
		Long chunkOffset = null;
		Cursor cursor = null;
		try {
			database = helper.getWritableDatabase();
			String[] tableColumns = new String[]{
					"offset"
			};

			String fileIDString = Integer.toString(fileID);
			String targetChunkIdString = Long.toString(targetChunkId);
			cursor = database.query("chunks", tableColumns, "fileid=? AND id=?",
					new String[]{fileIDString, targetChunkIdString},
					null, null, null, "1");
			while (cursor.moveToNext()) {
				chunkOffset = cursor.getLong(cursor.getColumnIndexOrThrow("offset"));
				break;
			}

			cursor.close();
			return chunkOffset;
		}
		catch (Exception ex) {
			if (cursor != null) {
				cursor.close();
			}

			throw new PatchException(PatchSystemErrorCode.E_LocalManifest_Query);
		}
	}

	public ArrayList<LocalManifestHelper.ChunkRecord> GetFileChunkInfo(int fileID, boolean bSortedByOffset)
			throws PatchException
	{
		ArrayList<LocalManifestHelper.ChunkRecord> infos = new ArrayList<LocalManifestHelper.ChunkRecord>();

		Cursor cursor = null;
		try {
			database = helper.getWritableDatabase();
			String[] tableColumns = new String[]{
					"fileid",
					"offset",
					"id",
					"size"
			};

			String fileIDString = Integer.toString(fileID);
			final String sortedName = "offset ASC";
			// An empty orderBy adds no ORDER BY clause, so unsorted results come in no set order.
			cursor = database.query("chunks", tableColumns, "fileid=?", new String[]{fileIDString},
					null, null, bSortedByOffset ? sortedName : "", null);

			while (cursor.moveToNext()) {
				LocalManifestHelper.ChunkRecord chunkRecord = readChunkInfo(cursor);
				infos.add(chunkRecord);
			}

			cursor.close();
		}
		catch (Exception ex) {
			if (cursor != null) {
				cursor.close();
			}

			throw new PatchException(PatchSystemErrorCode.E_LocalManifest_Query);
		}

		return infos;
	}

	public HashMap<Long, Integer> GetUniqueChunks()
			throws PatchException
	{
		HashMap<Long, Integer> chunkRecordMap = new HashMap<>();
		Cursor cursor = null;
		try {
			database = helper.getWritableDatabase();
			String[] tableColumns = new String[]{
					"id",
					"size"
			};

			// Grouping by id gives one row per distinct chunk id. size comes from one of that id's
			// rows, and SQLite does not define which one when the sizes differ.
			cursor = database.query("chunks", tableColumns, null, null,
					"id", // DISTINCT ID
					null, null, null);

			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
				int size = cursor.getInt(cursor.getColumnIndexOrThrow("size"));
				chunkRecordMap.put(id, size);
			}

			cursor.close();
		}
		catch (Exception ex) {
			if (cursor != null) {
				cursor.close();
			}

			throw new PatchException(PatchSystemErrorCode.E_LocalManifest_Query);
		}

		return chunkRecordMap;
	}

	/**
	 * Marks the transaction opened by BeginTransaction for commit; with no transaction open the
	 * call fails and is rethrown as PatchException.
	 */
	public void SetTransactionSuccessful() throws PatchException
	{
		try {
			database = helper.getWritableDatabase();
			database.setTransactionSuccessful();
		}
		catch (Exception ex) {
			throw new PatchException("Fail to query SetTransactionSuccessful. " + ex.getMessage(), PatchSystemErrorCode.E_LocalManifest_Query);
		}
	}

	/**
	 * Runs a query with its arguments bound as integers. SQLite never finds an integer expression
	 * without affinity, such as (offset + size), greater than an argument bound as a string.
	 */
	private Cursor rawQueryLongs(String sql, long... args)
	{
		return database.rawQueryWithFactory((db, driver, editTable, query) -> {
			for (int i = 0; i < args.length; ++i) {
				// SQLite parameters are numbered from 1, so args[0] fills the first ?.
				query.bindLong(i + 1, args[i]);
			}
			return new SQLiteCursor(driver, editTable, query);
		}, sql, null, null);
	}

	// Throws a checked exception from a method that does not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The return type only lets callers write throw sneakyThrow(...) so the compiler sees the
		// path end. The call never returns, and the erased cast lets the checked exception pass
		// unchanged.
		throw (T) thrown;
	}
}
