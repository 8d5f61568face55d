/*
 * Stand-in for the native security engine "rhcore" (the engine is not in this repository): the six
 * natives of com.security.rhcore.RHNativeWrapper answer plainly. Start keeps the engine's state
 * (running), Pause and Resume change it, SUI keeps the user info it is given, GUS reports the state
 * (0 not started, 1 running, 2 paused) and GCS reports it as text with the user info. The engine
 * reports through the wrapper's AlertCallBack: Start without a key stops it with an alert that asks
 * the game to exit; a call that needs a started engine before it has started raises an alert and
 * answers false.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

enum { NOT_STARTED, RUNNING, PAUSED };
static const char *state_names[] = { "not started", "running", "paused" };

static int state = NOT_STARTED;
static char user[256];

static void alert(JNIEnv *env, jobject wrapper, jint code, const char *msg, jboolean bExit, jboolean bToast)
{
    jclass cls = (*env)->GetObjectClass(env, wrapper);
    jmethodID callback = (*env)->GetMethodID(env, cls, "AlertCallBack", "(ILjava/lang/String;ZZ)V");
    if (callback != NULL)
        (*env)->CallVoidMethod(env, wrapper, callback, code, (*env)->NewStringUTF(env, msg), bExit, bToast);
}

/* Raises the "not started" alert and answers false when the engine has not been started. */
static jboolean started(JNIEnv *env, jobject wrapper)
{
    if (state != NOT_STARTED)
        return JNI_TRUE;
    alert(env, wrapper, 2, "rhcore: not started", JNI_FALSE, JNI_TRUE);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_security_rhcore_RHNativeWrapper_Start(JNIEnv *env, jobject wrapper,
        jobject view, jobject assets, jstring key)
{
    if (key == NULL || (*env)->GetStringUTFLength(env, key) == 0) {
        state = NOT_STARTED;
        alert(env, wrapper, 1, "rhcore: no key", JNI_TRUE, JNI_TRUE);
        return JNI_FALSE;
    }
    state = RUNNING;
    user[0] = '\0';
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_security_rhcore_RHNativeWrapper_Pause(JNIEnv *env, jobject wrapper)
{
    if (!started(env, wrapper))
        return JNI_FALSE;
    state = PAUSED;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_security_rhcore_RHNativeWrapper_Resume(JNIEnv *env, jobject wrapper)
{
    if (!started(env, wrapper))
        return JNI_FALSE;
    state = RUNNING;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_security_rhcore_RHNativeWrapper_SUI(JNIEnv *env, jobject wrapper, jstring info)
{
    if (!started(env, wrapper))
        return JNI_FALSE;
    user[0] = '\0';
    if (info != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, info, NULL);
        snprintf(user, sizeof user, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, info, chars);
    }
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_security_rhcore_RHNativeWrapper_GUS(JNIEnv *env, jobject wrapper)
{
    return state;
}

JNIEXPORT jstring JNICALL Java_com_security_rhcore_RHNativeWrapper_GCS(JNIEnv *env, jobject wrapper)
{
    char text[300];
    snprintf(text, sizeof text, "%s;user=%s", state_names[state], user);
    return (*env)->NewStringUTF(env, text);
}
