/*
 * Holds a chunk's id and byte size as a value: two instances are equal only when both fields
 * match, and the hash combines both fields, so it works as a hash key.
 */
package com.quarovik.patchsystem;

public class ChunkInfo
{
    public long id = 0;
    public int size = 0;

    public boolean equals(Object obj)
    {
        return obj instanceof ChunkInfo &&
                id == ((ChunkInfo) obj).id &&
                size == ((ChunkInfo) obj).size;

    }

    public int hashCode()
    {
        return 31 * (int) (id ^ (id >>> 32)) + size;
    }

    public String toString()
    {
        return id + " " + size;
    }

    public ChunkInfo()
    {
    }

    public ChunkInfo(long id, int size)
    {
        this.id = id;
        this.size = size;
    }
}
