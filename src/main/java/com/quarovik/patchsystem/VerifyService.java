/*
 * Service that checks the files on disk against the manifest currently held in
 * PatchWorkManager.patchData. For each manifest file it checks that the file exists and is not
 * empty, then streams it through FastCDC. A per-chunk callback compares each chunk's native hash
 * and size, in order, with the manifest's chunk list. Failing files are collected and reported
 * together. Native code gets progress through nativeOnVerifyProgress, mirrored in the
 * notification, and exactly one completion code: Success, E_FoundCorruptedFile, or Error if an
 * exception escapes.
 */
package com.quarovik.patchsystem;

import android.content.Context;
import android.content.Intent;

import com.epicgames.ue4.GameActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VerifyService extends PatchServiceBase{
    /**
     * Intent extra keys; AndroidThunkJava_Verify fills them.
     */
    public static String Noti_VerifyArgumentKey = "Noti_Verify";
    public static String PatchDirArgumentKey = "PatchDir";

    String patchDir = "";

    native void nativeOnVerifyProgress(int fileCount, int verifiedCount);
    native void nativeOnVerifyCompleted(int errCode);

    /**
     * Sends the same counts to native code and to the notification; for example, (10, 3) shows "(
     * 3 / 10 )".
     */
    private void handleVerified(int fileCount, int verifiedCount){
        nativeOnVerifyProgress(fileCount, verifiedCount);

        showProgressNotification(fileCount, verifiedCount);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Starts as Error, so any exception before the final decision reports code 1.
        PatchSystemErrorCode result = PatchSystemErrorCode.Error;
        try {
            GameActivity.Log.c("PatchVerify: Start");
            // 아이디어)
            // patch_manifest(datas)를 이용하여 local_resource 검증
            // - local_resource에 patch_manifest.datas 모든 데이터가 있는지 체크
            //   1. 없으면 에러
            //   2. local_resource.data의 모든 청크가 patch_manfiest와 일치하는지 판단하기 위해 접근
            //   3. 어느 한 청크라도 읽기 실패하면 에러
            patchDir = intent.getStringExtra(PatchDirArgumentKey);
            notificationTitle = intent.getStringExtra(Noti_VerifyArgumentKey);

            LocalManifestHelper helper = new LocalManifestHelper(getApplicationContext(), patchDir);
            new LocalManifestControl(helper);
            ArrayList<PatchManifest.FileInfo> files;
            // Only the list reference is taken under the lock; the loop below iterates it without
            // holding the lock.
            synchronized (PatchWorkManager.patchData) {
                files = PatchWorkManager.patchData.manifest.getFiles();
            }

            int fileCount = files.size();
            int verifiedCount = 0;

            // Initial report of 0 of N, sent before any file is read.
            handleVerified(fileCount, verifiedCount);

            ArrayList<String> corruptedFiles = new ArrayList<>();

            for (PatchManifest.FileInfo fileInfo : files) {
                // Sleeping lets a pending interrupt surface as InterruptedException
                Thread.sleep(1);

                // Catches an interrupt that arrives after the sleep returns. Breaking here skips
                // the remaining files, and the result is decided from the files already checked.
                boolean isInterrupted = Thread.currentThread().isInterrupted();
                if (isInterrupted == true) {
                    break;
                }

                File file = new File(patchDir, fileInfo.name);

                // Missing and empty files are marked corrupt without being opened. Their continue
                // also skips the progress update, so verifiedCount does not advance for them.
                boolean exist = file.exists();
                if (exist == false) {
                    GameActivity.Log.d("PatchVerify: File [" + file.toString() + "] is not exist");
                    corruptedFiles.add(fileInfo.name);
                    continue;
                }

                long fileSize = file.length();
                if (fileSize == 0) {
                    GameActivity.Log.d("PatchVerify: File [" + file.toString() + "] size is 0");
                    corruptedFiles.add(fileInfo.name);
                    continue;
                }

                boolean isFileValid = true;
                BufferedInputStream fileStream = null;
                try {
                    fileStream = new BufferedInputStream(new FileInputStream(file));
                    // Local callback for FastCDC. chunkIndex walks the manifest's chunk list in
                    // step with the chunks it receives, and the first mismatch sets failed and
                    // returns false.
                    class ChunkVerifier implements FastCDC.ChunkCallback {
                        PatchManifest.FileInfo fileInfo = null;
                        ChunkVerifier(PatchManifest.FileInfo fileInfo) {
                            this.fileInfo = fileInfo;
                        }

                        public boolean failed = false;
                        int chunkIndex = 0;
                        @Override
                        public boolean onChunk(byte[] data, int size) {
                            // More chunks on disk than in the manifest: for example, with 3 chunks
                            // listed, a fourth chunk arrives at index 3.
                            if (chunkIndex >= fileInfo.chunks.size()) {
                                GameActivity.Log.c("PatchVerify: chunkIndex wrong. " + chunkIndex + " " + fileInfo.chunks.size());
                                failed = true;
                                return false;
                            }

                            // The hash is compared before the size, so a chunk with both wrong is
                            // reported as a hash mismatch.
                            long hashValue = PatchWorkManager.nativeHashData(data, size);
                            if (hashValue != fileInfo.chunks.get(chunkIndex).id) {
                                GameActivity.Log.c("PatchVerify: chunk hash not match. " + chunkIndex + " " + hashValue + " " + fileInfo.chunks.get(chunkIndex).id);
                                failed = true;
                                return false;
                            }

                            if (size != fileInfo.chunks.get(chunkIndex).size) {
                                GameActivity.Log.c("PatchVerify: chunk size not match. " + size + " " + fileInfo.chunks.get(chunkIndex).size);
                                failed = true;
                                return false;
                            }

                            ++chunkIndex;
                            return true;
                        }
                    };

                    ChunkVerifier chunkVerifier = new ChunkVerifier(fileInfo);
                    FastCDC cdc = new FastCDC();
                    cdc.Process(fileStream, fileSize, chunkVerifier);
                    // Validity is read from the failed flag and the chunk count, not from anything Process returns.
                    isFileValid = !chunkVerifier.failed && chunkVerifier.chunkIndex == fileInfo.chunks.size(); // return values true = success, false = failed
                }
                catch(IOException e){
                    GameActivity.Log.c("PatchVerify: File [" + file.toString() + "] cause IO excpetion.");
                    isFileValid = false;
                }

                if (isFileValid == false) {
                    corruptedFiles.add(fileInfo.name);
                }
                // Closed after each file whether or not it passed. An IOException from close
                // propagates to the outer catch and ends verification with Error.
                if (fileStream != null) {
                    fileStream.close();
                }
                ++verifiedCount;
                handleVerified(fileCount, verifiedCount);
            }

            // Every corrupt name is listed first, then a single code covers them all.
            if(corruptedFiles.size() > 0) {
                for (String corrupt_file : corruptedFiles) {
                    GameActivity.Log.c("PatchVerify: Integrity Check - Corrupted file detected " + corrupt_file);
                }

                result = PatchSystemErrorCode.E_FoundCorruptedFile;
            }
            else {
                result = PatchSystemErrorCode.Success;
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameActivity.Log.c("PatchVerify: Fail to verify. " + e.getMessage());
        } finally {
            GameActivity.Log.c("PatchVerify: End");
            // Runs on every path, so native code receives exactly one completion per handled
            // intent.
            nativeOnVerifyCompleted(result.getValue());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // Looks up a drawable named "icon" in the app package; getIdentifier returns 0 if there is
        // none.
        iconResId = context.getResources().getIdentifier("icon", "drawable", packageName);

        // Enters the foreground at once with a "( 0 / 0 )" notification, before any intent is
        // handled.
        handleVerified(0, 0);
    }

    @Override
    public void onDestroy(){
        GameActivity.Log.c("PatchVerify: Destory");
        super.onDestroy();
    }
}
