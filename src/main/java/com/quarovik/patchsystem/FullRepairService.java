/*
 * Rebuilds the chunk cache of a patch directory by re-chunking each file it records. handleIntent
 * loads every file record through LocalManifestControl. Each file still on disk is split with
 * FastCDC, each chunk is hashed in native code, and the file's rows are replaced with fresh ones.
 * Missing or unreadable files lose their rows, and unreadable ones are also deleted from disk. Any
 * other failure deletes the whole database. Progress goes to native code and a notification, and
 * completion is reported in finally.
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

public class FullRepairService extends PatchServiceBase {
	public static String Noti_FullRepairArgumentKey = "Noti_FullRepair";
	public static String PatchDirArgumentKey = "PatchDir";
	String patchDir = "";

	native void nativeOnFullRepiarProgress(int countTotal, int finishCount);
	native void nativeOnFullRepiarCompleted();

	private void notifyProgress(int aggregate, int count)
	{
		nativeOnFullRepiarProgress(aggregate, count);
		showProgressNotification(aggregate, count);
	}

	@Override
	protected void handleIntent(Intent intent)
	{
		LocalManifestControl localControl = null;
		try {
			patchDir = intent.getStringExtra(PatchDirArgumentKey);
			notificationTitle = intent.getStringExtra(Noti_FullRepairArgumentKey);

			LocalManifestHelper manifest_dbhelper = new LocalManifestHelper(getApplicationContext(), patchDir);
			localControl = new LocalManifestControl(manifest_dbhelper);

			ArrayList<LocalManifestHelper.FileRecord> files = localControl.GetAllFileInfos();
			// The total counts every record, but finishCount only rises for files that reach a
			// re-chunk or an IO failure, because missing files skip it with continue.
			int aggregate = files.size();
			int finishCount = 0;
			notifyProgress(aggregate, finishCount);

			for (LocalManifestHelper.FileRecord current: files) {
				// An interrupt either makes sleep throw InterruptedException, which reaches the
				// outer catch and deletes the database, or is seen by the flag check, which ends
				// the loop and leaves rows not yet visited unchanged.
				Thread.sleep(1);
				if (Thread.currentThread().isInterrupted()) {
					break;
				}

				File targetFile = new File(patchDir, current.name);
				if (targetFile.exists() == false) {
					GameActivity.Log.d("FullRepair: File [" + targetFile.toString() + "] is not exist");
					localControl.DeleteFile(current.fileId);
					continue;
				}

				long fileSize = targetFile.length();
				BufferedInputStream inputStream = null;
				try {
					inputStream = new BufferedInputStream(new FileInputStream(targetFile));
					FastCDC chunker = new FastCDC();
					class ChunkCollector implements FastCDC.ChunkCallback {
						public ArrayList<LocalManifestHelper.ChunkRecord> chunks = new ArrayList<>();
						int fileId = 0;
						/**
						 * Running sum of the sizes of chunks seen so far, used as the next chunk's
						 * offset: sizes 4096 then 8192 give offsets 0 and 4096.
						 */
						long offset = 0;

						ChunkCollector(int fileId) {
							this.fileId = fileId;
						}

						@Override
						public boolean onChunk(byte[] data, int size) {
							LocalManifestHelper.ChunkRecord chunkRecord = new LocalManifestHelper.ChunkRecord();
							chunkRecord.fileId = fileId;
							chunkRecord.offset = offset;
							long chunkId = PatchWorkManager.nativeHashData(data, size);
							chunkRecord.chunkInfo.id = chunkId;
							chunkRecord.chunkInfo.size = size;
							chunks.add(chunkRecord);

							offset += size;
							return true;
						}
					}

					ChunkCollector chunkCollector = new ChunkCollector(current.fileId);
					chunker.Process(inputStream, fileSize, chunkCollector);

					// File can be re-chunked
					localControl.DeleteFile(current.fileId);
					// Deleting first clears every old chunk row, including ones at offsets the new
					// chunking no longer uses. The file row is then rewritten with the same id and
					// name and with the size and time read now.
					LocalManifestHelper.FileRecord fileRecord = new LocalManifestHelper.FileRecord();
					fileRecord.fileId = current.fileId;
					fileRecord.name = current.name;
					fileRecord.size = targetFile.length();
					fileRecord.timestamp = targetFile.lastModified();
					localControl.AddFileInfo(fileRecord);
					localControl.AddChunkInfos(chunkCollector.chunks);
					GameActivity.Log.c("FullRepair: File [" + targetFile.toString() + "] re-chunked");

				} catch (IOException ioEx) {
					// File can not be re-chunked.
					GameActivity.Log.c("FullRepair: File [" + targetFile.toString() + "] cause IO excpetion.");
					targetFile.delete();
					localControl.DeleteFile(current.fileId);
				}
				catch (Exception ex) {
					// Non-IO failures close the stream here and are rethrown to the outer catch,
					// which discards the whole database.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException closeEx) {
						}
					}
					throw ex;
				}

				if (inputStream != null) {
					inputStream.close();
				}

				finishCount += 1;
				notifyProgress(aggregate, finishCount);
			}
		}
		catch (Exception ex) {
			// Closing here and nulling localControl keeps finally from closing the database a
			// second time.
			GameActivity.Log.d("FullRepair: Remove local manifest");
			if (localControl != null) {
				localControl.CloseDB();
				localControl = null;
			}

			if (!patchDir.isEmpty()) {
				LocalManifestHelper.DeleteDatabase(patchDir);
			}
		}
		finally {
			if (localControl != null) {
				localControl.CloseDB();
			}
			nativeOnFullRepiarCompleted();
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Context context = getApplicationContext();
		String pkgName = context.getPackageName();
		iconResId = context.getResources().getIdentifier("icon", "drawable", pkgName);
		// Shows the notification with 0 of 0 done and reports the same to native code before any
		// intent is handled.
		notifyProgress(0, 0);
	}

	@Override
	public void onDestroy() {
		GameActivity.Log.c("PatchFullRepair: Destory");
		super.onDestroy();
	}
}
