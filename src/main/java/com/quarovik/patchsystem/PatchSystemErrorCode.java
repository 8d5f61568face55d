/*
 * Result codes for the patch system. Each constant carries a fixed int, and getValue() gives the
 * number the Java side passes to native callbacks, such as Success as 0 and Error as 1.
 */
package com.quarovik.patchsystem;

public enum PatchSystemErrorCode {
    Success(0),
    Error(1),
    E_LocalManifest_Open(2),
    E_LocalManifest_Query(3),
    E_Manifest_Request(4),
    E_Manifest_Parse(5),
    E_File_Open(6),
    E_File_Seek(7),
    E_File_Serialization(8),
    E_TempFileCreationFail(9),
    E_BackupChunk(10),
    E_RetrieveData(11),
    E_DiskSpaceInsufficient(12),
    E_DownloadChunk(13),
    E_CacheInconsistency(14),
    E_FoundCorruptedFile(15),
    E_MountPatchResource(16);

    private final int value;

    // Constructor de la enumeración
    PatchSystemErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
