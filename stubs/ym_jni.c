/*
 * ym_jni: a plain stand-in for the YM (Atari ST YM2149 register dump) player, not the real engine.
 * There is no sound chip emulation here: it reads uncompressed YM2!/YM3!/YM5!/YM6! files for real
 * (frame count, frame rate, loop frame, song name, author, comment) and renders silence while the
 * frame position runs through the song. LHA-packed files are refused.
 * Own code written from its callers (com.example.ym.Ym, ModDecoder).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_com_example_ym_Ym_##name

typedef struct {
    int sampleRate, frameRate, loop, over;
    uint32_t frames, loopFrame;
    int64_t pos; /* in samples */
    char type[5], name[256], author[256], comment[256];
} Ym;

#define Y(h) ((Ym *)(intptr_t)(h))

static uint32_t be(const uint8_t *p, int n) {
    uint32_t v = 0;
    while (n--) v = v << 8 | *p++;
    return v;
}

static size_t text(const uint8_t *d, size_t i, size_t len, char *dst) {
    size_t n = 0;
    while (i < len && d[i]) {
        if (n < 255) dst[n++] = (char)d[i];
        i++;
    }
    dst[n] = 0;
    return i + 1;
}

static jstring jstr(JNIEnv *env, const char *s) {
    jchar buf[256];
    jsize n = 0;
    while (n < 256 && s[n]) { buf[n] = (unsigned char)s[n]; n++; } /* bytes as Latin-1 */
    return (*env)->NewString(env, buf, n);
}

static int64_t frameToSample(Ym *y, int64_t frame) { return frame * y->sampleRate / y->frameRate; }

JNIEXPORT jlong FN(nativeOpen)(JNIEnv *env, jclass c, jbyteArray data, jint rate) {
    jsize len = (*env)->GetArrayLength(env, data);
    if (len < 4) return 0;
    uint8_t *d = malloc(len);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)d);
    Ym *y = calloc(1, sizeof(Ym));
    y->sampleRate = rate;
    y->frameRate = 50;
    int ok = 0;
    if (d[0] == 'Y' && d[1] == 'M' && d[3] == '!' && (d[2] == '2' || d[2] == '3')) {
        y->frames = (len - 4) / 14; /* 14 registers per frame, 50 Hz, no header */
        ok = 1;
    } else if (d[0] == 'Y' && d[1] == 'M' && d[3] == '!' && (d[2] == '5' || d[2] == '6')
               && len >= 34 && memcmp(d + 4, "LeOnArD!", 8) == 0) {
        y->frames = be(d + 12, 4);
        int drums = be(d + 20, 2);
        y->frameRate = be(d + 26, 2);
        y->loopFrame = be(d + 28, 4);
        size_t i = 34 + be(d + 32, 2);
        while (drums-- > 0 && i + 4 <= (size_t)len) i += 4 + be(d + i, 4);
        i = text(d, i, len, y->name);
        i = text(d, i, len, y->author);
        i = text(d, i, len, y->comment);
        ok = i + (size_t)y->frames * 16 <= (size_t)len && y->frameRate > 0;
    }
    if (ok) memcpy(y->type, d, 4);
    free(d);
    if (!ok) { free(y); return 0; }
    return (jlong)(intptr_t)y;
}

JNIEXPORT void FN(nativeSetLoopMode)(JNIEnv *env, jclass c, jlong h, jboolean loop) { Y(h)->loop = loop; }

/* Silence has nothing to filter. */
JNIEXPORT void FN(nativeSetLowpassFilter)(JNIEnv *env, jclass c, jlong h, jboolean active) {}

/* Fills samples of mono silence and advances the position; false once past the last frame. */
JNIEXPORT jboolean FN(nativeCompute)(JNIEnv *env, jclass c, jlong h, jshortArray buf, jint samples) {
    Ym *y = Y(h);
    jshort *out = (*env)->GetShortArrayElements(env, buf, NULL);
    memset(out, 0, sizeof(jshort) * samples);
    (*env)->ReleaseShortArrayElements(env, buf, out, 0);
    if (y->over) return JNI_FALSE;
    y->pos += samples;
    int64_t end = frameToSample(y, y->frames);
    if (y->pos >= end) {
        if (y->loop && y->loopFrame < y->frames) y->pos = frameToSample(y, y->loopFrame);
        else y->over = 1;
    }
    return !y->over;
}

JNIEXPORT jboolean FN(nativeIsOver)(JNIEnv *env, jclass c, jlong h) { return Y(h)->over != 0; }

JNIEXPORT jboolean FN(nativeIsSeekable)(JNIEnv *env, jclass c, jlong h) { return JNI_TRUE; }

JNIEXPORT void FN(nativeSeek)(JNIEnv *env, jclass c, jlong h, jint ms) {
    Ym *y = Y(h);
    y->pos = (int64_t)ms * y->sampleRate / 1000;
    y->over = y->pos >= frameToSample(y, y->frames);
}

JNIEXPORT jobject FN(nativeGetInfo)(JNIEnv *env, jclass c, jlong h) {
    Ym *y = Y(h);
    jclass cls = (*env)->FindClass(env, "com/example/ym/YmInfo");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    return (*env)->NewObject(env, cls, ctor, (jint)((int64_t)y->frames * 1000 / y->frameRate), jstr(env, y->name),
        jstr(env, y->author), jstr(env, y->comment), jstr(env, y->type), jstr(env, "YM stand-in (silence)"));
}

JNIEXPORT void FN(nativeClose)(JNIEnv *env, jclass c, jlong h) { free(Y(h)); }
