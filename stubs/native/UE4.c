/*
 * Stand-in for the game's native side of the patch system (the game's library is not in this
 * repository); stubs.game.GameNatives loads it. nativeHashData and nativeFindChunkBoundary do the
 * real work: a 64-bit FNV-1a hash, and FastCDC content-defined chunk boundaries over a gear hash
 * with FastCDC's MinSize, AvgSize and MaxSize. Each nativeOn* callback is recorded as one line
 * "name arg ..." through GameNatives.record.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>

static uint64_t gear[256];

__attribute__((constructor)) static void fill_gear(void) {
    uint64_t x = 0;
    for (int i = 0; i < 256; i++) { /* splitmix64 */
        uint64_t z = (x += 0x9E3779B97F4A7C15ULL);
        z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9ULL;
        z = (z ^ (z >> 27)) * 0x94D049BB133111EBULL;
        gear[i] = z ^ (z >> 31);
    }
}

/* Records one callback: the line made from format, then the names (or none) joined by commas. */
static void record(JNIEnv *env, jobjectArray names, const char *format, ...) {
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass cls = (*env)->FindClass(env, "stubs/game/GameNatives");
    jmethodID method = (*env)->GetStaticMethodID(env, cls, "record", "(Ljava/lang/String;[Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, cls, method, (*env)->NewStringUTF(env, line), names);
}

JNIEXPORT jlong JNICALL Java_com_quarovik_patchsystem_PatchWorkManager_nativeHashData(
        JNIEnv *env, jclass cls, jbyteArray data, jint size) {
    uint8_t *bytes = (*env)->GetPrimitiveArrayCritical(env, data, NULL);
    uint64_t hash = 0xCBF29CE484222325ULL;
    for (jint i = 0; i < size; i++) {
        hash = (hash ^ bytes[i]) * 0x100000001B3ULL;
    }
    (*env)->ReleasePrimitiveArrayCritical(env, data, bytes, JNI_ABORT);
    return (jlong) hash;
}

static jint static_int(JNIEnv *env, jclass cls, const char *name) {
    return (*env)->GetStaticIntField(env, cls, (*env)->GetStaticFieldID(env, cls, name, "I"));
}

/* The length of the chunk that starts the buffer: past MinSize, a cut where the gear hash has its
 * top bits clear, harder to meet before AvgSize and easier after it; at most MaxSize. */
JNIEXPORT jlong JNICALL Java_com_quarovik_patchsystem_FastCDC_nativeFindChunkBoundary(
        JNIEnv *env, jobject self, jbyteArray buffer, jint length) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jint min = static_int(env, cls, "MinSize"), avg = static_int(env, cls, "AvgSize"), max = static_int(env, cls, "MaxSize");
    if (length <= min) return length;
    if (length > max) length = max;
    int bits = 0;
    while ((1 << (bits + 1)) <= avg) bits++;
    uint64_t hard = ~0ULL << (64 - (bits + 2)), easy = ~0ULL << (64 - (bits - 2));
    uint8_t *bytes = (*env)->GetPrimitiveArrayCritical(env, buffer, NULL);
    uint64_t hash = 0;
    jint cut = length;
    for (jint i = min; i < length; i++) {
        hash = (hash << 1) + gear[bytes[i]];
        if (!(hash & (i < avg ? hard : easy))) { cut = i + 1; break; }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, buffer, bytes, JNI_ABORT);
    return cut;
}

JNIEXPORT void JNICALL Java_com_quarovik_patchsystem_PatchManifestUpdateWork_nativeOnPatchManifestUpdated(
        JNIEnv *env, jobject self, jint errorCode, jstring version, jobjectArray fileNames) {
    const char *text = (*env)->GetStringUTFChars(env, version, NULL);
    record(env, fileNames, "nativeOnPatchManifestUpdated %d %s", errorCode, text);
    (*env)->ReleaseStringUTFChars(env, version, text);
}

JNIEXPORT void JNICALL Java_com_quarovik_patchsystem_PatchCheckWork_nativeOnPatchChecked(
        JNIEnv *env, jobject self, jint errorCode, jboolean needPatch, jlong downloadSize, jlong writeSize) {
    record(env, NULL, "nativeOnPatchChecked %d %s %lld %lld", errorCode, needPatch ? "true" : "false",
           (long long) downloadSize, (long long) writeSize);
}

JNIEXPORT void JNICALL Java_com_quarovik_patchsystem_VerifyService_nativeOnVerifyProgress(
        JNIEnv *env, jobject self, jint fileCount, jint verifiedCount) {
    record(env, NULL, "nativeOnVerifyProgress %d %d", fileCount, verifiedCount);
}

JNIEXPORT void JNICALL Java_com_quarovik_patchsystem_VerifyService_nativeOnVerifyCompleted(
        JNIEnv *env, jobject self, jint errorCode) {
    record(env, NULL, "nativeOnVerifyCompleted %d", errorCode);
}

JNIEXPORT void JNICALL Java_com_quarovik_patchsystem_FullRepairService_nativeOnFullRepiarProgress(
        JNIEnv *env, jobject self, jint countTotal, jint finishCount) {
    record(env, NULL, "nativeOnFullRepiarProgress %d %d", countTotal, finishCount);
}

JNIEXPORT void JNICALL Java_com_quarovik_patchsystem_FullRepairService_nativeOnFullRepiarCompleted(
        JNIEnv *env, jobject self) {
    record(env, NULL, "nativeOnFullRepiarCompleted");
}

JNIEXPORT void JNICALL Java_com_quarovik_patchsystem_PatchWorkService_nativeOnPatchProgress(
        JNIEnv *env, jobject self, jint taskCount, jint patchedCount) {
    record(env, NULL, "nativeOnPatchProgress %d %d", taskCount, patchedCount);
}

JNIEXPORT void JNICALL Java_com_quarovik_patchsystem_PatchWorkService_nativeOnPatchCompleted(
        JNIEnv *env, jobject self, jint errorCode) {
    record(env, NULL, "nativeOnPatchCompleted %d", errorCode);
}
