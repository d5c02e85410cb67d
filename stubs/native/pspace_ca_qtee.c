/* Stand-in for the TEE key library that spacemanager/HuksTaClient loads (pspace_ca_qtee): keeps the space's master key secret in this process. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define SECRET_LEN 32

/* Results of nativeInvokePsEvent, as HuksTaClient reads them. */
#define RESULT_OK 0
#define RESULT_FAIL (-1)
#define RESULT_KEY_ABSENT (-3)

/* Events of nativeInvokePsEvent. */
#define EVENT_CREATE_KEY 1
#define EVENT_PREPARE_SECRET 2
#define EVENT_KEY_EXISTS 3
#define EVENT_DESTROY_KEY 4

static int g_session_open = 0;
static int g_key_exists = 0;
static int g_secret_prepared = 0;
static unsigned char g_secret[SECRET_LEN];

/* Fills the secret from the system's random source; 0 on success. */
static int create_secret(void)
{
    FILE *random = fopen("/dev/urandom", "rb");
    if (random == NULL) {
        return -1;
    }
    size_t read = fread(g_secret, 1, SECRET_LEN, random);
    fclose(random);
    return read == SECRET_LEN ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_hihonor_parallelspace_spacemanager_HuksTaClient_nativeStart(JNIEnv *env, jclass clazz)
{
    g_session_open = 1;
    return RESULT_OK;
}

JNIEXPORT void JNICALL Java_com_hihonor_parallelspace_spacemanager_HuksTaClient_nativeStop(JNIEnv *env, jclass clazz)
{
    g_session_open = 0;
    g_secret_prepared = 0;
}

JNIEXPORT jint JNICALL Java_com_hihonor_parallelspace_spacemanager_HuksTaClient_nativeInvokePsEvent(JNIEnv *env,
    jclass clazz, jint event)
{
    if (!g_session_open) {
        return RESULT_FAIL;
    }
    switch (event) {
        case EVENT_CREATE_KEY:
            if (g_key_exists) {
                return RESULT_OK;
            }
            if (create_secret() != 0) {
                return RESULT_FAIL;
            }
            g_key_exists = 1;
            return RESULT_OK;
        case EVENT_PREPARE_SECRET:
            if (!g_key_exists) {
                return RESULT_KEY_ABSENT;
            }
            g_secret_prepared = 1;
            return RESULT_OK;
        case EVENT_KEY_EXISTS:
            return g_key_exists ? RESULT_OK : RESULT_KEY_ABSENT;
        case EVENT_DESTROY_KEY:
            if (!g_key_exists) {
                return RESULT_KEY_ABSENT;
            }
            memset(g_secret, 0, SECRET_LEN);
            g_key_exists = 0;
            g_secret_prepared = 0;
            return RESULT_OK;
        default:
            return RESULT_FAIL;
    }
}

JNIEXPORT jbyteArray JNICALL Java_com_hihonor_parallelspace_spacemanager_HuksTaClient_nativeGetSecret(JNIEnv *env,
    jclass clazz)
{
    if (!g_session_open || !g_secret_prepared) {
        return (*env)->NewByteArray(env, 0);
    }
    jbyteArray secret = (*env)->NewByteArray(env, SECRET_LEN);
    if (secret != NULL) {
        (*env)->SetByteArrayRegion(env, secret, 0, SECRET_LEN, (const jbyte *) g_secret);
    }
    return secret;
}
