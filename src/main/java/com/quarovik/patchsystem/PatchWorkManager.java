/*
 * Static entry points for the patch system and the process-wide state its workers share. patchData
 * holds the current manifest, flags, chunk hashes and pending-file queue, and the shown code
 * replaces or reads those fields while holding the patchData lock. The check and retarget calls
 * run their work synchronously on the caller's thread, while patch, verify and full repair start
 * services that work on their own threads. The atomic counters carry download speed and disk
 * traffic from worker threads to the getters.
 */
package com.quarovik.patchsystem;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class PatchWorkManager{
    public static class PatchData {
        /**
         * Element type of pendingFiles. chunks holds ChunkRange entries, each an offset and a size
         * in bytes.
         */
        public static class PendingFile {
            public static class ChunkRange {
                public ChunkRange(long offset, long size) {
                    this.offset = offset;
                    this.size = size;
                }
                long offset = 0;
                long size = 0;
            }

            int fileIndex = 0;
            long totalSize = 0;
            long size = 0;
            int chunkCount = 0;
            ArrayList<ChunkRange> chunks = new ArrayList<>();
            boolean verified = false;
        }

        public PatchManifest manifest;
        public BitSet flags;
        public ArrayList<Long> hashes;
        /**
         * A concurrent queue, so items can be added and removed from several threads without
         * holding the patchData lock.
         */
        public ConcurrentLinkedQueue<PendingFile> pendingFiles; // file, linked list

        /**
         * Starts empty: a fresh PatchManifest, an empty bitset, an empty hash list and an empty
         * queue. StopAllWorks puts the fields back into this same state.
         */
        public PatchData() {
            manifest = new PatchManifest();
            flags = new BitSet();
            hashes = new ArrayList<>();
            pendingFiles = new ConcurrentLinkedQueue<>();
        }
    }

    /**
     * 16 * 1024 * 1024 = 16,777,216 bytes.
     */
    public static final int SLICEBUFFER_SIZE = 16*1024*1024; // 16 mb

    /**
     * Its fields are reassigned rather than edited in place by the manifest update and by
     * StopAllWorks, and both do it while holding this object's lock.
     */
    public static PatchData patchData = new PatchData();

    /**
     * Reset to zero at the start of each patch run and read by the getters below.
     */
    static public AtomicInteger downloadBytesPerSecond = new AtomicInteger(0);
    static public AtomicLong diskReadSize = new AtomicLong(0);
    static public AtomicLong diskWriteSize = new AtomicLong(0);

    /**
     * Native hash over data for size bytes; VerifyService compares the result with each manifest
     * chunk id.
     */
    static public native long nativeHashData(final byte[] data,final int size);

    static public void AndroidThunkJava_CheckPatch(Context context, String patchDir) {
        PatchCheckWork checkWorker = new PatchCheckWork(context, patchDir);
        // run() is called directly, so the check blocks the caller until it finishes.
        checkWorker.run();
    }

    static public void AndroidThunkJava_Patch(Context context, String patchDir, String cdnRootURL, String patchProgressNotificationText){
        // The counters are cleared before the service starts, so speed and disk usage reflect only
        // this run.
        downloadBytesPerSecond.set(0);
        diskReadSize.set(0);
        diskWriteSize.set(0);
        Intent intent = new Intent(context, PatchWorkService.class);
        intent.putExtra(PatchWorkService.PatchDirArgumentKey, patchDir);
        intent.putExtra(PatchWorkService.CDNRootURLArgumentKey, cdnRootURL);
        intent.putExtra(PatchWorkService.Noti_PatchProgressArgumentKey, patchProgressNotificationText);
        startServiceCompat(context, intent);
    }

    static public void AndroidThunkJava_Verify(Context context, String patchDir, String verifyProgressNotificationText){
        Intent intent = new Intent(context, VerifyService.class);
        intent.putExtra(VerifyService.PatchDirArgumentKey, patchDir);
        intent.putExtra(VerifyService.Noti_VerifyArgumentKey, verifyProgressNotificationText);
        startServiceCompat(context, intent);
    }

    static public void AndroidThunkJava_FullRepair(Context context, String patchDir, String fullRepairProgressNotificationText){
        Intent intent = new Intent(context, FullRepairService.class);
        intent.putExtra(FullRepairService.PatchDirArgumentKey, patchDir);
        intent.putExtra(FullRepairService.Noti_FullRepairArgumentKey, fullRepairProgressNotificationText);
        startServiceCompat(context, intent);
    }


    static public void AndroidThunkJava_StopAllWorks(Context context){
        // It doesn't stop thread immediately. The work finishes once it checks the interrupted status.
        context.stopService(new Intent(context, PatchWorkService.class));
        context.stopService(new Intent(context, VerifyService.class));
        context.stopService(new Intent(context, FullRepairService.class));

        // The reset follows the stop requests at once, without waiting for worker threads to
        // finish.
        synchronized (PatchWorkManager.patchData) {
            PatchWorkManager.patchData.manifest = new PatchManifest();
            PatchWorkManager.patchData.flags = new BitSet();
            PatchWorkManager.patchData.hashes = new ArrayList<>();
            PatchWorkManager.patchData.pendingFiles = new ConcurrentLinkedQueue<>();
        }
    }

    static public void AndroidThunkJava_RetargetPatchVersion(Context context, String url) {
        PatchManifestUpdateWork retargetWork = new PatchManifestUpdateWork(url);
        // Synchronous, like CheckPatch: the result reaches native code through the update work's
        // callback before this method returns.
        retargetWork.run();
    }

    static public int AndroidThunkJava_GetDownloadSpeed(){
        return downloadBytesPerSecond.get();
    }

    static public long AndroidThunkJava_GetDiskUsageSize() {
        // Reads plus writes. The two gets are separate reads, so the sum is not an atomic
        // snapshot.
        return diskReadSize.get() + diskWriteSize.get();
    }

    static public boolean IsAnyPatchTaskRunning(Context context){
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean result = false;

        // Integer.MAX_VALUE asks for every running service the call reports. The loop returns true
        // as soon as one of the three patch services appears.
        for(ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) { // CAUTION: getRunningServices is deprecated, but only retrieve self
            if (PatchWorkService.class.getName().equals(service.service.getClassName())) {
                result = true;
                break;
            }

            if (VerifyService.class.getName().equals(service.service.getClassName())) {
                result = true;
                break;
            }

            if (FullRepairService.class.getName().equals(service.service.getClassName())) {
                result = true;
                break;
            }
        }

        return result;
    }

    static void startServiceCompat(Context context, Intent intent) {
        // From API 26 (O), a start from the background needs startForegroundService, which
        // requires the service to call startForeground soon.
        // PatchServiceBase.showProgressNotification makes that call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
