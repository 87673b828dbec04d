/*
 * Stand-in for the app's native KeyManager library (libKeyManager.so). The real library hides the
 * app's keys and server addresses; this one hides and decodes nothing. It answers from Java system
 * properties that point at the stand-ins on this machine:
 *   xsj.server.port  port of the backend stand-in on 127.0.0.1 (slots 0 and 1 of get)
 *   xsj.keys.dir     folder holding public.b64, the public half of the stand-in RSA key pair (get1 slot 4)
 *   xsj.sign.secret  secret mixed into the get2/get3 checksums (the backend stand-in checks them the same way)
 * get1 slots 0, 2 and 3 (IM and push keys) are read from xsj.key.<slot>.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jstring prop(JNIEnv *env, const char *name, const char *def) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID m = (*env)->GetStaticMethodID(env, sys, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, sys, m,
            (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, def));
}

/* copies a property into buf; returns buf */
static char *prop_c(JNIEnv *env, const char *name, const char *def, char *buf, size_t size) {
    jstring s = prop(env, name, def);
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return buf;
}

/* 64-bit FNV-1a over the secret followed by each part, as 16 hex digits */
static jstring checksum(JNIEnv *env, jstring *parts, int n) {
    char secret[256];
    prop_c(env, "xsj.sign.secret", "standin", secret, sizeof secret);
    unsigned long long h = 14695981039346656037ULL;
    for (const char *p = secret; *p; p++) { h ^= (unsigned char) *p; h *= 1099511628211ULL; }
    for (int i = 0; i < n; i++) {
        if (i > 0) { h ^= (unsigned char) '|'; h *= 1099511628211ULL; }
        if (parts[i] == NULL) continue;
        const char *c = (*env)->GetStringUTFChars(env, parts[i], NULL);
        for (const char *p = c; *p; p++) { h ^= (unsigned char) *p; h *= 1099511628211ULL; }
        (*env)->ReleaseStringUTFChars(env, parts[i], c);
    }
    char out[17];
    snprintf(out, sizeof out, "%016llx", h);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL
Java_com_sysanex_xsjyy_data_KeyManager_get(JNIEnv *env, jclass clazz, jobject ctx, jint key, jboolean debug) {
    char port[32], buf[128];
    prop_c(env, "xsj.server.port", "8080", port, sizeof port);
    snprintf(buf, sizeof buf, "http://127.0.0.1:%s/", port);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL
Java_com_sysanex_xsjyy_data_KeyManager_get1(JNIEnv *env, jclass clazz, jobject ctx, jint key, jboolean debug) {
    char name[64], buf[4096];
    if (key == 4) {
        char dir[1024], path[1100];
        prop_c(env, "xsj.keys.dir", "stubs/keys", dir, sizeof dir);
        snprintf(path, sizeof path, "%s/public.b64", dir);
        FILE *f = fopen(path, "r");
        if (f == NULL) return NULL;
        size_t n = fread(buf, 1, sizeof buf - 1, f);
        fclose(f);
        while (n > 0 && (buf[n - 1] == '\n' || buf[n - 1] == '\r')) n--;
        buf[n] = 0;
        return (*env)->NewStringUTF(env, buf);
    }
    snprintf(name, sizeof name, "xsj.key.%d", (int) key);
    snprintf(buf, sizeof buf, "standin-key-%d", (int) key);
    return prop(env, name, buf);
}

JNIEXPORT jstring JNICALL
Java_com_sysanex_xsjyy_data_KeyManager_get2(JNIEnv *env, jclass clazz, jobject ctx, jstring raw) {
    return checksum(env, &raw, 1);
}

JNIEXPORT jstring JNICALL
Java_com_sysanex_xsjyy_data_KeyManager_get3(JNIEnv *env, jclass clazz, jobject ctx,
        jstring device, jstring t, jstring sign) {
    jstring parts[3] = {device, t, sign};
    return checksum(env, parts, 3);
}
