/*
 * Stand-in for the native proxy core (clash) behind ClashCore: no proxy runs here.
 * Built twice by the build: without CLASH_JNI it is libclash_ffi.so (the core: start writes the
 * config it was given to its log and blocks until shutdown), with CLASH_JNI it is
 * libclash_jni.so (the JNI entry points of ClashCore).
 */
#include <pthread.h>
#include <stdio.h>

int clash_start(const char *config, const char *log_path);
int clash_shutdown(void);

#ifndef CLASH_JNI

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t stopped = PTHREAD_COND_INITIALIZER;
static unsigned long shutdowns = 0;

/* Logs the config, then blocks until the next clash_shutdown; returns 0. */
int clash_start(const char *config, const char *log_path) {
    pthread_mutex_lock(&lock);
    unsigned long seen = shutdowns;
    pthread_mutex_unlock(&lock);
    FILE *log = fopen(log_path, "a");
    if (log) {
        fprintf(log, "config: %s\n", config);
        fclose(log);
    }
    pthread_mutex_lock(&lock);
    while (shutdowns == seen) pthread_cond_wait(&stopped, &lock);
    pthread_mutex_unlock(&lock);
    return 0;
}

/* Releases every running clash_start; answers 1. */
int clash_shutdown(void) {
    pthread_mutex_lock(&lock);
    shutdowns++;
    pthread_cond_broadcast(&stopped);
    pthread_mutex_unlock(&lock);
    return 1;
}

#else
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_GalvoMex_jiasuqi_ClashCore_nativeClashStart(
        JNIEnv *env, jobject self, jstring config, jstring logPath, jstring cwd, jint tun) {
    const char *config_chars = (*env)->GetStringUTFChars(env, config, NULL);
    const char *log_chars = (*env)->GetStringUTFChars(env, logPath, NULL);
    clash_start(config_chars, log_chars);
    (*env)->ReleaseStringUTFChars(env, config, config_chars);
    (*env)->ReleaseStringUTFChars(env, logPath, log_chars);
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_GalvoMex_jiasuqi_ClashCore_nativeClashShutdown(JNIEnv *env, jobject self) {
    return clash_shutdown();
}
#endif
