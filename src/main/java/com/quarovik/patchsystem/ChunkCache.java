/*
 * Keeps chunk bytes in a temporary file in the app cache directory so they can be read back by
 * fingerprint. Open creates the file and sets the write position to zero. storeChunk appends each
 * new chunk and records its offset and length in an in-memory map, and readChunk seeks back to
 * that record. Open must run before the other calls, and Close deletes the file and empties the
 * map.
 */
package com.quarovik.patchsystem;

import android.content.Context;

import com.epicgames.ue4.GameActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class ChunkCache
{
    class Entry
    {
        long offset = -1;
        int length = -1;
    };

    File tempFile = null;
    RandomAccessFile cacheFile = null;
    HashMap<Long, Entry> entries = new HashMap<>();
    /**
     * Next append position in the file; -1 while no file is open.
     */
    long writeOffset = -1;

    public void Close()
    {
        GameActivity.Log.c("Close chunk cache");
        if (cacheFile != null)
        {
            try
            {
                cacheFile.close();
            }
            catch (IOException e)
            {
            }
        }
        if (tempFile != null)
        {
            tempFile.delete();
        }
        entries.clear();
        writeOffset = -1;
    }
    public boolean Open(Context context)
    {
        try
        {
            tempFile = File.createTempFile("chunkcache", null, context.getCacheDir());
            cacheFile = new RandomAccessFile(tempFile, "rw");
            writeOffset = 0;
            GameActivity.Log.c("Success to open the chunk cache");
        }
        catch (Exception e)
        {
            GameActivity.Log.c("Fail to open the chunk cache. " + e.toString());
            return false;
        }
        return true;
    }

    void storeChunk(long fingerPrint, byte[] buffer, int size) throws PatchException
    {
        try
        {
            // A fingerprint already present is not written again, so the first stored bytes win.
            // Storing 100 bytes and then 50 bytes gives offsets 0 and 100 and leaves writeOffset
            // at 150.
            if (hasChunk(fingerPrint) == false)
            {
                Entry entry = new Entry();
                entry.offset = writeOffset;
                entry.length = size;
                entries.put(fingerPrint, entry);
                cacheFile.seek(writeOffset);
                cacheFile.write(buffer, 0, size);
                writeOffset += size;
            }
        }
        catch (Exception e)
        {
            throw new PatchException(PatchSystemErrorCode.E_BackupChunk);
        }
    }

    boolean hasChunk(long fingerPrint)
    {
        return entries.containsKey(fingerPrint);
    }

    int readChunk(long fingerPrint, ByteBuffer buffer) throws PatchException
    {
        int readBytes = 0;
        try
        {
            Entry entry = entries.get(fingerPrint);
            // A fingerprint that was never stored gives a null entry here, and the resulting
            // exception surfaces as E_RetrieveData.
            readBytes = entry.length;
            cacheFile.seek(entry.offset);
            // Copies into the start of the buffer's backing array, which must hold at least
            // entry.length bytes; the buffer's position and limit are not changed.
            cacheFile.read(buffer.array(), 0, readBytes);

        }
        catch (Exception e)
        {
            throw new PatchException(PatchSystemErrorCode.E_RetrieveData);
        }
        return readBytes;
    }
}
