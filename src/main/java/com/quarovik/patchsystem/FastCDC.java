/*
 * Splits a stream of known length into content-defined chunks. Process keeps a window of at most
 * MaxSize bytes and asks nativeFindChunkBoundary where the next chunk ends. It passes that prefix
 * to the callback and carries the rest into the next window. The native method needs its library
 * loaded before Process runs, and every failure leaves Process as an unchecked throw.
 */
package com.quarovik.patchsystem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

class FastCDC
{
    // Avg: 2^n = 64K
    public static int AvgSize = 64 * 1024;
    public static int MinSize = 16 * 1024;      // 1/4
    public static int MaxSize = 256 * 1024;     // 4x

    public native long nativeFindChunkBoundary(byte[] buffer, int length);

    public interface ChunkCallback
    {
        boolean onChunk(byte[] data, int size);
    };
    public FastCDC()
    {
    }
    public void Process(InputStream stream, long totalSize, ChunkCallback callback)
    {
        try
        {
            long reachingOffset = 0;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] temporaryBuffer = new byte[MaxSize];
            while (reachingOffset < totalSize)
            {
                // Tops the window up to MaxSize or to the bytes left, whichever is smaller.
                // Carried-over bytes count as left, because reachingOffset counts only consumed
                // bytes. Example: totalSize 300 KiB gives a first window of 256 KiB; a boundary at
                // 100 KiB carries 156 KiB over, and the next read is min(200, 256) - 156 = 44 KiB.
                int readSize = (int)Math.min(totalSize - reachingOffset, MaxSize) - outputStream.size();
                if (readSize > 0)
                {
                    int readBytes = 0;
                    while (readBytes < readSize)
                    {
                        int currentBytes = stream.read(temporaryBuffer, readBytes, readSize - readBytes);
                        if (currentBytes < 0)
                        {
                            throw new PatchException("FastCDC: unexpected end of stream", PatchSystemErrorCode.Error);
                        }
                        readBytes += currentBytes;
                    }
                    outputStream.write(temporaryBuffer, 0, readSize);
                }
                if (outputStream.size() > MaxSize)
                {
                    throw new PatchException("FastCDC: buffer size overflowed", PatchSystemErrorCode.Error);
                }
                byte[] buffer = outputStream.toByteArray();
                long found = nativeFindChunkBoundary(buffer, buffer.length);
                // The callback receives the whole window, but only its first found bytes are the
                // chunk; returning false stops processing early without an error.
                if (callback.onChunk(buffer, (int)found) == false)
                {
                    return;
                }
                ByteArrayOutputStream newStream = null;
                // The bytes after the boundary become the start of the next window.
                if ((buffer.length - found) > 0)
                {
                    newStream = new ByteArrayOutputStream();
                    newStream.write(buffer, (int)found, (int)(buffer.length - found));
                    outputStream.reset();
                }
                else
                {
                    outputStream.reset();
                    newStream = outputStream;
                }
                outputStream = newStream;
                // Only the bytes up to the chunk boundary count as processed
                reachingOffset += found;
            }
            // Every byte that was read must have been handed to the callback by the time totalSize
            // bytes are consumed.
            if (outputStream.size() != 0)
            {
                throw new PatchException("FastCDC: Not process all bytes", PatchSystemErrorCode.Error);
            }
        }
        catch (Throwable e)
        {
            // Callers see the original IOException or PatchException, not a wrapper, even though
            // Process declares no exceptions.
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
