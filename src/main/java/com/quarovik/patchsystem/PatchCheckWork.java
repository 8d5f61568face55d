/*
 * Compares the patch folder on disk with the manifest shared in PatchWorkManager.patchData and
 * reports the result to native code. It first removes local-manifest records whose file lies
 * outside the folder, is missing, or differs in size or timestamp, and deletes such files when
 * they are inside the folder. Then, while holding the lock on patchData, it marks which chunks are
 * already present locally. For each manifest file it finds the leading run of chunks that matches
 * the local record. The remaining chunks are queued in pendingFiles as tasks of at most 16 MB, and
 * chunks not yet available are added to hashes for download. The finally block closes the local
 * manifest database and passes the totals and an error code to nativeOnPatchChecked, so native
 * code hears back even after a failure.
 */
package com.quarovik.patchsystem;

import android.content.Context;

import com.epicgames.ue4.GameActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

public
class PatchCheckWork implements Runnable {

    /**
     * path is the patch folder root; file names from both manifests are resolved against it.
     */
    Context context;
    String path;

    PatchCheckWork(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public void run() {
        PatchSystemErrorCode errorCode = PatchSystemErrorCode.Success;
        boolean needPatch = false;
        long needDownloadSize = 0;
        long needWriteSize = 0;

        LocalManifestControl localManifestControl = null;

        // Cache force invalidation
        try {
            LocalManifestHelper localManifestHelper = new LocalManifestHelper(context, path);
            localManifestControl = new LocalManifestControl(localManifestHelper);
            File baseDir = new File(this.path, ".");
            for (LocalManifestHelper.FileRecord fileInfo : localManifestControl.GetAllFileInfos()) {
                File file = new File(this.path, fileInfo.name);

                // This check comes first so that a record whose name escapes the folder is never
                // checked or deleted on disk; only its record is removed.
                boolean insideBase = isInsideBase(baseDir, file);
                boolean invalidate = false;
                if (!insideBase) {
                    GameActivity.Log_2.d("CheckPatch: Cache entry invalidated. " + fileInfo.name + " is outside of patch folder");
                    invalidate = true;
                }
                else if (!file.exists()) {
                    GameActivity.Log_2.d("CheckPatch: Cache entry invalidated. " + file.toString() + " is not exist");
                    invalidate = true;
                }
                else if (file.length() != fileInfo.size) {
                    GameActivity.Log_2.d("CheckPatch: Cache entry invalidated. " + file.toString() + " is not match filesize");
                    invalidate = true;
                }
                else if (file.lastModified() != fileInfo.timestamp) {
                    GameActivity.Log_2.d("CheckPatch: Cache entry invalidated. " + file.toString() + " is not match timestamp");
                    invalidate = true;
                }

                // Files outside the folder stay on disk; in every invalid case the record is
                // deleted through DeleteFile.
                if (invalidate) {
                    if (insideBase) {
                        file.delete();
                    }
                    localManifestControl.DeleteFile(fileInfo.fileId);
                }
            }

            // flags, hashes and pendingFiles are rebuilt together under this lock, so other code
            // that synchronizes on patchData never sees them half done.
            synchronized (PatchWorkManager.patchData) {
                if (PatchWorkManager.patchData.manifest.getFileCount() == 0){
                    GameActivity.Log_2.i("CheckPatch: Scanning without file information in patch manifest");
                }

                // There is one bit per manifest chunk index, and any earlier flags are replaced.
                PatchWorkManager.patchData.flags = new BitSet(PatchWorkManager.patchData.manifest.getChunkCount());

                PatchWorkManager.patchData.hashes.clear();
                PatchWorkManager.patchData.pendingFiles.clear();

                // NOTE: Pre-run every chunks to localManifest to determine if a chunk is included chunks. this action is first pass to detect rest of file chunks.
                //                 Total O(N) + O(L)
                //                       N : number of chunks received by server. L : number of fileInfo in localManifest
                for (Map.Entry<Long, Integer> entry : localManifestControl.GetUniqueChunks().entrySet()) {
                    // containsChunk is checked first because getChunkIndex unboxes the null that
                    // HashMap.get returns for a missing id; local chunks that the new manifest no
                    // longer uses are skipped.
                    if (PatchWorkManager.patchData.manifest.containsChunk(entry.getKey())) {
                        int idx = PatchWorkManager.patchData.manifest.getChunkIndex(entry.getKey());
                        PatchWorkManager.patchData.flags.set(idx);
                    }
                }

                // availableChunks starts as a copy of flags and gains each chunk once it is
                // queued, so a missing chunk shared by several files goes into hashes only once;
                // flags still marks only the chunks present locally.
                BitSet availableChunks = (BitSet)PatchWorkManager.patchData.flags.clone();

                HashMap<Integer, LocalManifestHelper.FileRecord> fileInfoMap = localManifestControl.GetAllFileInfoMap();
                // Check the latest manifest files is cached
                for (PatchManifest.FileInfo file : PatchWorkManager.patchData.manifest.getFiles()) {
                    // if file does not exist in local manifest. this stands for (re)generated asset files.
                    boolean isExist = fileInfoMap.containsKey(file.nameHash);

                    // now check for now file is changed or not
                    // NOTE: This variable is saving position of the first fail to match local chunk.
                    int firstFailToMatchIdx = 0;

                    // matchedChunkSize sums the sizes of the matching leading chunks and becomes
                    // the file offset where writing starts.
                    long matchedChunkSize = 0;

                    if( isExist ) {
                        ArrayList<LocalManifestHelper.ChunkRecord> localChunks = localManifestControl.GetFileChunkInfo(file.nameHash, true);

                        // The loop stops at the first mismatch or at the end of the shorter list.
                        // For manifest chunks A B C and local chunks A B D, the index ends at 2
                        // and only C is patched. For local chunks A B C D, the index reaches 3,
                        // and the file counts as up to date.
                        for (; firstFailToMatchIdx < file.chunks.size() && firstFailToMatchIdx < localChunks.size(); ++firstFailToMatchIdx) {
                            ChunkInfo currentChunk = file.chunks.get(firstFailToMatchIdx);

                            ChunkInfo localChecker = localChunks.get(firstFailToMatchIdx).chunkInfo;
                            if (!localChecker.equals(currentChunk)) {
                                break;
                            }
                            else {
                                matchedChunkSize += currentChunk.size;
                            }
                        }
                    }

                    if(firstFailToMatchIdx < file.chunks.size()) {
                        // Add patch worker
                        GameActivity.Log_2.c("CheckPatch: " + file.name + " need patch");
                        needPatch = true;

                        long newWriteFileSize = 0;
                        PatchWorkManager.PatchData.PendingFile patchFile = new PatchWorkManager.PatchData.PendingFile();
                        patchFile.fileIndex = file.nameHash;
                        // Despite its name, totalSize here is the file offset where this task's
                        // writes begin.
                        patchFile.totalSize = matchedChunkSize; // seek to need to write

                        for (; firstFailToMatchIdx < file.chunks.size(); ++firstFailToMatchIdx) {
                            ChunkInfo currentChunk = file.chunks.get(firstFailToMatchIdx);

                            // a patch task holds at most 16MB, the rest goes to a new task
                            if (patchFile.size + currentChunk.size <= 16*1024*1024) {
                                // Each ChunkRange offset is relative to the start of its own task.
                                patchFile.chunks.add(new PatchWorkManager.PatchData.PendingFile.ChunkRange(currentChunk.id, newWriteFileSize));
                                patchFile.size += currentChunk.size;
                                newWriteFileSize += currentChunk.size;
                            }
                            else {
                                // For example, chunks of 10 MB, 5 MB and 4 MB give a first task of
                                // 15 MB; the 4 MB chunk starts a second task at offset 0, whose
                                // file offset is the first task's offset plus 15 MB.
                                GameActivity.Log_2.c("CheckPatch: Add patch task fileID:" + patchFile.fileIndex + " startoffset:" + patchFile.totalSize + " size:" + patchFile.size);
                                PatchWorkManager.patchData.pendingFiles.offer(patchFile);
                                PatchWorkManager.PatchData.PendingFile nextPatchFile = new PatchWorkManager.PatchData.PendingFile();
                                nextPatchFile.fileIndex = patchFile.fileIndex;
                                nextPatchFile.totalSize = patchFile.totalSize + patchFile.size;
                                nextPatchFile.chunks.add(new PatchWorkManager.PatchData.PendingFile.ChunkRange(currentChunk.id, 0L));
                                // The chunk now sits at offset 0 of the new task, so the running
                                // offset restarts at its size.
                                newWriteFileSize = nextPatchFile.size = currentChunk.size;
                                patchFile = nextPatchFile;
                            }

                            // do not pointing nested item
                            if(!availableChunks.get(PatchWorkManager.patchData.manifest.getChunkIndex(currentChunk.id)))
                            {
                                // The chunk is neither present locally nor already queued, so it
                                // is added to the download list and its size counts toward
                                // needDownloadSize.
                                PatchWorkManager.patchData.hashes.add(currentChunk.id);
                                needDownloadSize += currentChunk.size;

                                availableChunks.set(PatchWorkManager.patchData.manifest.getChunkIndex(currentChunk.id));
                            }
                        }
                        // check final patchfile is needed patching
                        if (patchFile.chunks.size() > 0) {
                            patchFile.verified = true;
                            GameActivity.Log_2.c("CheckPatch: Add patch task fileID:" + patchFile.fileIndex + " startoffset:" + patchFile.totalSize + " size:" + patchFile.size);
                            PatchWorkManager.patchData.pendingFiles.offer(patchFile);
                        }

                        if (isExist) {
                            // An existing file counts only its growth, clamped at 0: local 100 and
                            // manifest 150 add 50, while a file that shrinks adds nothing. A new
                            // file counts its full size.
                            needWriteSize += Math.max(file.size - fileInfoMap.get(file.nameHash).size, 0);
                        }
                        else {
                            needWriteSize += file.size;
                        }
                    }
                    else {
                        GameActivity.Log_2.c("CheckPatch: " + file.name + " is already up-to-date");
                    }
                }
            }
        }
        catch (PatchException e) {
            // A PatchException keeps its own code; any other exception is reported as Error, and
            // the totals gathered before the failure are still reported.
            errorCode = e.GetErrorCode();
        }
        catch (Exception e) {
            errorCode = PatchSystemErrorCode.Error;
        }
        finally {
            if (null != localManifestControl) {
                localManifestControl.CloseDB();
            }

            nativeOnPatchChecked(errorCode.getValue(), needPatch, needDownloadSize, needWriteSize);
        }
    }

    /**
     * Both paths are made canonical, which resolves ".", ".." and symbolic links. The file's
     * parents are then walked up to the root looking for the base; a file equal to the base counts
     * as inside. An IOException from canonicalization reaches run's general handler.
     */
    private static boolean isInsideBase(File base, File file) throws IOException {
        File canonicalBase = base.getCanonicalFile();
        for (File f = file.getCanonicalFile(); f != null; f = f.getParentFile()) {
            if (f.equals(canonicalBase)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Implemented in native code and called from the worker thread that runs this task.
     */
    native void nativeOnPatchChecked(int errorCode, boolean needPatch, long needDownloadSize, long needWriteSize);
}
