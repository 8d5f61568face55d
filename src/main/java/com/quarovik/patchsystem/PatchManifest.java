/*
 * Holds a patch manifest read from JSON: chunks with an id and size, files built from ordered
 * chunk lists, and bundles that pack chunks back to back. parse fills the lists and the index maps
 * that containsChunk, getChunkIndex, getChunk and getFileByHash rely on, so lookups depend on it
 * having run. File and bundle entries refer to chunks by their position in the chunks array, so
 * they share the same ChunkInfo objects. File names that are absolute or contain ".." segments
 * make parse throw.
 */
package com.quarovik.patchsystem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public
class PatchManifest {
    private ArrayList<ChunkInfo> chunks;
    private ArrayList<FileInfo> files;
    private ArrayList<BundleInfo> bundles;
    private String version;

    /**
     * Maps a chunk id to its position in chunks; if an id appears twice, the later position
     * replaces the earlier one.
     */
    private HashMap<Long, Integer> chunkIndexById = new HashMap<Long, Integer>();
    /**
     * Keys are String.hashCode values of file names; two names with the same hash map to the later
     * file.
     */
    private HashMap<Integer, Integer> fileIndexByHash = new HashMap<Integer, Integer>();

    public static class FileInfo {
        String name = "";
        int nameHash = 0;
        long size = 0;
        ArrayList<ChunkInfo> chunks = new ArrayList<ChunkInfo>();
    }

    public static class BundleInfo {
        int id = 0;
        ArrayList<ChunkInfo> chunks = new ArrayList<ChunkInfo>();
    }

    public PatchManifest() {
        chunks = new ArrayList<ChunkInfo>();
        files = new ArrayList<FileInfo>();
        bundles = new ArrayList<BundleInfo>();
    }

    boolean containsChunk(long chunkId) {
        return chunkIndexById.containsKey(chunkId);
    }

    ArrayList<FileInfo> getFiles() {
        return files;
    }

    ChunkInfo getChunk(long chunkId) {
        return chunks.get(getChunkIndex(chunkId));
    }

    FileInfo getFileByHash(int hash) {
        return files.get(fileIndexByHash.get(hash));
    }

    /**
     * An unknown id makes the unboxing of the null returned by get throw NullPointerException;
     * getChunk and getFileByHash behave the same way.
     */
    int getChunkIndex(long chunkId) {
        return chunkIndexById.get(chunkId);
    }

    String getVersion() {
        return version;
    }

    int getChunkCount() {
        return chunks.size();
    }

    int getFileCount() {
        return files.size();
    }

    public static class ChunkBundleLocation {
        int bundleId = 0;
        IntegerRange range = new IntegerRange(0, 0);
    }

    /**
     * Searches bundles in order, and the first bundle that contains the id wins; null is returned
     * if no bundle does. The offset is the sum of the sizes of the chunks before it in that
     * bundle, and the range is inclusive, so chunk sizes 100 and 50 put the second chunk at 100 to
     * 149.
     */
    public synchronized ChunkBundleLocation FindChunkBundleInfo(long chunkId) {
        for( BundleInfo bundle : bundles ){
            int offset = 0;
            for(ChunkInfo chunk : bundle.chunks) {
                if (chunk.id == chunkId) {
                    ChunkBundleLocation location = new ChunkBundleLocation();
                    location.bundleId = bundle.id;
                    location.range.startOffset = offset;
                    location.range.endOffset = offset + chunk.size - 1;
                    return location;
                }
                offset += chunk.size;
            }
        }
        return null;
    }

    void parse(String jsonData) {
        try {
            JSONObject manifestObj = new JSONObject(jsonData);

            version = manifestObj.getString("version");

            JSONArray chunkArray = manifestObj.getJSONArray("chunks");
            for (int i = 0, len = chunkArray.length(); i < len; ++i) {
                JSONObject chunkObj = chunkArray.getJSONObject(i);

                ChunkInfo chunk = new ChunkInfo();
                // Ids are hex strings parsed as unsigned 64-bit values, so ids above
                // Long.MAX_VALUE are stored as negative longs.
                chunk.id = Long.parseUnsignedLong(chunkObj.getString("id"), 16);
                chunk.size = chunkObj.getInt("size");

                chunks.add(chunk);
                // The index i equals the chunk's position in chunks because each chunk is appended
                // in array order.
                chunkIndexById.put(chunk.id, i);
            }

            JSONArray fileArray = manifestObj.getJSONArray("files");
            for (int i = 0, len = fileArray.length(); i < len; ++i) {
                JSONObject fileObj = fileArray.getJSONObject(i);

                FileInfo file = new FileInfo();

                file.name = fileObj.getString("name");
                if (!isRelativeInsideBase(file.name)) {
                    throw new Exception("Invalid file name in manifest: " + file.name);
                }
                // String.hashCode is fixed by the Java language specification, so the same name
                // gives the same hash on every run.
                file.nameHash = file.name.hashCode(); // no random seed here
                file.size = fileObj.getLong("size");

                JSONArray chunkIds = fileObj.getJSONArray("chunks");
                for (int j = 0, len1 = chunkIds.length(); j < len1; ++j) {
                    // Chunk references are positions in the chunks array; an out-of-range position
                    // throws IndexOutOfBoundsException, which leaves through rethrow.
                    file.chunks.add(chunks.get(chunkIds.getInt(j)));
                }

                files.add(file);
                fileIndexByHash.put(file.nameHash, i);
            }

            JSONArray bundleArray = manifestObj.getJSONArray("bundles");
            for (int i = 0, len = bundleArray.length(); i < len; ++i) {
                JSONObject bundleObj = bundleArray.getJSONObject(i);

                BundleInfo bundle = new BundleInfo();

                bundle.id = bundleObj.getInt("id");
                JSONArray chunkIds = bundleObj.getJSONArray("chunks");
                for (int j = 0, len1 = chunkIds.length(); j < len1; ++j) {
                    bundle.chunks.add(chunks.get(chunkIds.getInt(j)));
                }

                bundles.add(bundle);
            }
        }
        catch (Exception e) {
            throw rethrow(e);
        }
    }

    /**
     * Splits on both slash and backslash, so "a/../b" and "a\\..\\b" are rejected while "a/..b" is
     * accepted.
     */
    private static boolean isRelativeInsideBase(String name) {
        if (new File(name).isAbsolute() || name.startsWith("/") || name.startsWith("\\")) {
            return false;
        }
        for (String segment : name.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
