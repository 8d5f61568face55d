/*
 * Applies the queued patch tasks one by one. Each task's bytes are first assembled in one slice
 * buffer through fetchChunk, chunks about to be overwritten are backed up to the chunk cache, then
 * the slice is written and the file's chunk records are replaced. handleIntent sets the fields
 * manifest, localControl, chunkCache, downloads and patchDir that fetchChunk and readAt read, so
 * those helpers work only while an intent is being handled.
 */
package com.quarovik.patchsystem;

import android.content.Context;
import android.content.Intent;

import com.epicgames.ue4.GameActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutionException;

/**
 * Applies what CheckPatch queued. Chunks that no local file holds are downloaded from the CDN; the
 * others are read where a local file holds them, or from the chunk cache where they were backed up
 * before their place was overwritten. Each task is written at its offset and Cache.db follows it
 * in one transaction. Completion is reported once through nativeOnPatchCompleted.
 */
public class PatchWorkService extends PatchServiceBase {
    /**
     * Intent extra keys: the patch directory, the CDN root URL, which is read only when chunks
     * must be downloaded, and the notification title.
     */
    public static String PatchDirArgumentKey = "PatchDir";
    public static String CDNRootURLArgumentKey = "CDNRootURL";
    public static String Noti_PatchProgressArgumentKey = "Noti_PatchProgress";

    String patchDir = "";

    PatchManifest manifest;
    LocalManifestControl localControl;
    ChunkCache chunkCache;
    /**
     * Maps a chunk id to its pending download. fetchChunk looks here first, and ids leave the map
     * once a task has written them.
     */
    HashMap<Long, ChunkDownloader.PendingRequest> downloads = new HashMap<>();

    native void nativeOnPatchProgress(int taskCount, int patchedCount);
    native void nativeOnPatchCompleted(int errCode);

    private void notifyProgress(int taskCount, int patchedCount) {
        nativeOnPatchProgress(taskCount, patchedCount);
        showProgressNotification(taskCount, patchedCount);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Stays Error unless every task finishes or a PatchException supplies its own code.
        PatchSystemErrorCode result = PatchSystemErrorCode.Error;
        ChunkDownloader downloader = null;
        chunkCache = new ChunkCache();
        // localControl starts null so the finally block skips CloseDB when no database was
        // created.
        localControl = null;
        downloads.clear();
        try {
            GameActivity.Log.c("PatchWork: Start");
            patchDir = intent.getStringExtra(PatchDirArgumentKey);
            notificationTitle = intent.getStringExtra(Noti_PatchProgressArgumentKey);

            // The queued tasks and downloads are taken once; a later patch needs a new CheckPatch.
            ArrayList<PatchWorkManager.PatchData.PendingFile> tasks = new ArrayList<>();
            ArrayList<Long> hashes;
            // The queue is drained and the hash list copied and emptied under the patchData lock,
            // so both come from one snapshot.
            synchronized (PatchWorkManager.patchData) {
                manifest = PatchWorkManager.patchData.manifest;
                for (PatchWorkManager.PatchData.PendingFile task; (task = PatchWorkManager.patchData.pendingFiles.poll()) != null; ) {
                    tasks.add(task);
                }
                hashes = new ArrayList<>(PatchWorkManager.patchData.hashes);
                PatchWorkManager.patchData.hashes.clear();
            }

            new File(patchDir).mkdirs();
            long needSpace = 0;
            // Only verified tasks count, each adding how far its file grows: the new end minus the
            // current length, floored at zero. A 6 MB file whose task ends at 10 MB needs 4 MB,
            // and a 12 MB file needs none.
            for (PatchWorkManager.PatchData.PendingFile task : tasks) {
                if (task.verified) {
                    needSpace += Math.max(task.totalSize + task.size - new File(patchDir, manifest.getFileByHash(task.fileIndex).name).length(), 0);
                }
            }
            if (new File(patchDir).getUsableSpace() < needSpace) {
                throw new PatchException(PatchSystemErrorCode.E_DiskSpaceInsufficient);
            }

            LocalManifestHelper helper = new LocalManifestHelper(getApplicationContext(), patchDir);
            localControl = new LocalManifestControl(helper);
            try {
                helper.getWritableDatabase();
            } catch (Exception e) {
                throw new PatchException(e.getMessage(), PatchSystemErrorCode.E_LocalManifest_Open);
            }
            if (!chunkCache.Open(getApplicationContext())) {
                throw new PatchException(PatchSystemErrorCode.E_TempFileCreationFail);
            }

            // Every request is enqueued before start and sized from the manifest, so downloads run
            // ahead of the task loop.
            if (!hashes.isEmpty()) {
                downloader = new ChunkDownloader(intent.getStringExtra(CDNRootURLArgumentKey));
                for (long id : hashes) {
                    downloads.put(id, downloader.EnqueueChunkReuqest(id, manifest.getChunk(id).size));
                }
                downloader.start();
            }

            // This buffer is reused for every task, so each task.size and each position in
            // task.chunks must fit in SLICEBUFFER_SIZE.
            byte[] slice = new byte[PatchWorkManager.SLICEBUFFER_SIZE];
            int patchedCount = 0;
            notifyProgress(tasks.size(), patchedCount);
            for (PatchWorkManager.PatchData.PendingFile task : tasks) {
                // Checked once per task. The InterruptedException is caught by the generic
                // handler, and completion reports Error.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                PatchManifest.FileInfo fileInfo = manifest.getFileByHash(task.fileIndex);
                File file = new File(patchDir, fileInfo.name);
                long start = task.totalSize;
                long end = task.totalSize + task.size;

                HashSet<Long> downloaded = new HashSet<>();
                for (PatchWorkManager.PatchData.PendingFile.ChunkRange range : task.chunks) {
                    // offset holds the chunk id, size the position in the task
                    fetchChunk(range.offset, slice, (int) range.size, fileInfo, downloaded);
                }

                // The last task of a file also drops what lies past its new end.
                long clearEnd = task.verified ? Long.MAX_VALUE : end;
                // Runs after the slice is assembled and before the write. An old chunk is copied
                // to the chunk cache only if the new manifest still needs it, the cache lacks it
                // and ContainChunkOutRange finds no copy outside the cleared range. Otherwise the
                // write would destroy its only copy.
                for (LocalManifestHelper.ChunkRecord old : localControl.FindOverlapChunksInRange(task.fileIndex, start, clearEnd)) {
                    long oldId = old.chunkInfo.id;
                    if (manifest.containsChunk(oldId) && !chunkCache.hasChunk(oldId)
                            && !localControl.ContainChunkOutRange(oldId, task.fileIndex, start, clearEnd)) {
                        byte[] data = new byte[old.chunkInfo.size];
                        readAt(file, old.offset, data, 0, data.length);
                        chunkCache.storeChunk(oldId, data, data.length);
                        PatchWorkManager.diskWriteSize.addAndGet(data.length);
                    }
                }

                file.getAbsoluteFile().getParentFile().mkdirs();
                // Old records are deleted and new ones added in one transaction.
                // SetTransactionSuccessful is reached only after the file write succeeded.
                localControl.BeginTransaction();
                if (task.verified) {
                    // A verified task drops every record from start on, matching the truncation
                    // below, while other tasks drop only start to end.
                    localControl.DeleteChunksFromStart(task.fileIndex, start);
                } else {
                    localControl.DeleteChunksInRange(task.fileIndex, start, end);
                }
                try (RandomAccessFile out = open(file, "rw")) {
                    out.seek(start);
                    out.write(slice, 0, (int) task.size);
                    if (task.verified) {
                        // Sets the length to exactly end: an old 12 MB file whose last task ends
                        // at 10 MB is cut to 10 MB.
                        out.setLength(end);
                    }
                } catch (IOException e) {
                    throw new PatchException(e.getMessage(), PatchSystemErrorCode.E_File_Serialization);
                }
                PatchWorkManager.diskWriteSize.addAndGet(task.size);
                for (PatchWorkManager.PatchData.PendingFile.ChunkRange range : task.chunks) {
                    LocalManifestHelper.ChunkRecord record = new LocalManifestHelper.ChunkRecord();
                    record.fileId = task.fileIndex;
                    // range.size is the chunk's position in the slice, so start 4096 and
                    // range.size 1024 give offset 5120.
                    record.offset = start + range.size;
                    record.chunkInfo = manifest.getChunk(range.offset);
                    localControl.AddChunkInfo(record);
                }
                LocalManifestHelper.FileRecord fileRecord = new LocalManifestHelper.FileRecord();
                fileRecord.fileId = task.fileIndex;
                fileRecord.name = fileInfo.name;
                fileRecord.size = file.length();
                fileRecord.timestamp = file.lastModified();
                localControl.AddFileInfo(fileRecord);
                localControl.SetTransactionSuccessful();
                localControl.EndTransaction();

                // Written chunks are found in the files from now on
                if (downloader != null) {
                    downloader.RemoveChunkFromDownloadBuffer(downloaded);
                }
                // Both the downloader's buffer and the downloads map drop the chunks this task
                // took.
                downloads.keySet().removeAll(downloaded);
                notifyProgress(tasks.size(), ++patchedCount);
            }
            result = PatchSystemErrorCode.Success;
        } catch (PatchException e) {
            GameActivity.Log.c("PatchWork: Fail to patch. " + e.getMessage());
            result = e.GetErrorCode();
        } catch (Exception e) {
            // Other exceptions, interruption included, are only logged, so result stays Error.
            GameActivity.Log.c("PatchWork: Fail to patch. " + e);
        } finally {
            // Runs on every outcome: the downloader is stopped, the cache and database are closed,
            // and nativeOnPatchCompleted is called once with the final code.
            if (downloader != null) {
                downloader.StopDownload();
                downloader.interrupt();
            }
            chunkCache.Close();
            if (localControl != null) {
                localControl.CloseDB();
            }
            GameActivity.Log.c("PatchWork: End");
            nativeOnPatchCompleted(result.getValue());
        }
    }

    /**
     * Puts the chunk at slice[at]: from its download, from the chunk cache, or from where this or
     * another local file holds it.
     */
    private void fetchChunk(long id, byte[] slice, int at, PatchManifest.FileInfo fileInfo, HashSet<Long> downloaded)
            throws PatchException, InterruptedException {
        // Tries, in order, the pending download, the chunk cache, this file, then any file with a
        // record of the chunk. If none has it, E_CacheInconsistency is thrown.
        int size = manifest.getChunk(id).size;
        ChunkDownloader.PendingRequest request = downloads.get(id);
        if (request != null) {
            try {
                // future.get blocks until the chunk arrives. A failed download arrives as
                // ExecutionException and becomes E_DownloadChunk.
                System.arraycopy(request.future.get(), 0, slice, at, size);
            } catch (ExecutionException e) {
                throw new PatchException("Fail to download " + id, PatchSystemErrorCode.E_DownloadChunk);
            }
            downloaded.add(id);
            return;
        }
        if (chunkCache.hasChunk(id)) {
            ByteBuffer buffer = ByteBuffer.allocate(size);
            chunkCache.readChunk(id, buffer);
            System.arraycopy(buffer.array(), 0, slice, at, size);
            PatchWorkManager.diskReadSize.addAndGet(size);
            return;
        }
        String name = fileInfo.name;
        Long offset = localControl.GetChunkInFile(fileInfo.nameHash, id);
        // null means this file has no record of the chunk, so another file's record and name are
        // used.
        if (offset == null) {
            LocalManifestHelper.ChunkRecord record = localControl.GetChunkAnyFile(id);
            if (record == null) {
                throw new PatchException("Chunk " + id + " is neither local nor downloaded", PatchSystemErrorCode.E_CacheInconsistency);
            }
            offset = record.offset;
            name = localControl.FindFileForFileID(record.fileId).name;
        }
        readAt(new File(patchDir, name), offset, slice, at, size);
    }

    /**
     * readFully throws when the file ends before size bytes are read, which gives
     * E_File_Serialization. Bytes are counted only after a full read.
     */
    private void readAt(File file, long offset, byte[] into, int at, int size) throws PatchException {
        try (RandomAccessFile in = open(file, "r")) {
            in.seek(offset);
            in.readFully(into, at, size);
        } catch (IOException e) {
            throw new PatchException(file + " " + e.getMessage(), PatchSystemErrorCode.E_File_Serialization);
        }
        PatchWorkManager.diskReadSize.addAndGet(size);
    }

    /**
     * Mode rw creates a missing file, so a failure means the path cannot be opened or created, and
     * it becomes E_File_Open.
     */
    private static RandomAccessFile open(File file, String mode) throws PatchException {
        try {
            return new RandomAccessFile(file, mode);
        } catch (IOException e) {
            throw new PatchException(file + " " + e.getMessage(), PatchSystemErrorCode.E_File_Open);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        // getIdentifier returns 0 when no drawable named icon exists.
        iconResId = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
        // Goes to the foreground before any intent is handled, as startForegroundService requires.
        notifyProgress(0, 0);
    }

    @Override
    public void onDestroy() {
        GameActivity.Log.c("PatchWork: Destroy");
        super.onDestroy();
    }
}
