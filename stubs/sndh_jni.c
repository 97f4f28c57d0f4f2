/*
 * sndh_jni: a plain stand-in for the SNDH (Atari ST) player, not the real engine. There is no
 * 68000/YM2149 emulation here: it reads the SNDH header tags for real (TITL, COMM, YEAR, ##, !#,
 * TC/TA/TB/TD, TIME) and renders silence for as long as the selected subsong lasts.
 * Own code written from its callers (com.example.sndh.Sndh, ModDecoder).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_com_example_sndh_Sndh_##name
#define DEFAULT_SECONDS 180

typedef struct {
    int sampleRate, subsongs, defaultSubsong, tickRate, current;
    int seconds[100];
    char title[256], author[256], year[64];
    int64_t rendered, length;
} Sndh;

/* Copies the NUL-terminated string at d[i] (bounded by end) into dst; returns the index after it. */
static size_t text(const uint8_t *d, size_t i, size_t end, char *dst, size_t cap) {
    size_t n = 0;
    while (i < end && d[i]) {
        if (dst && n + 1 < cap) dst[n++] = (char)d[i];
        i++;
    }
    if (dst) dst[n] = 0;
    return i + 1;
}

static int number(const uint8_t *d, size_t i, size_t end, size_t max) {
    int v = 0;
    for (size_t k = 0; k < max && i + k < end && d[i + k] >= '0' && d[i + k] <= '9'; k++) v = v * 10 + d[i + k] - '0';
    return v;
}

static int tag(const uint8_t *d, size_t i, size_t end, const char *t) {
    size_t n = strlen(t);
    return i + n <= end && memcmp(d + i, t, n) == 0;
}

static jstring jstr(JNIEnv *env, const char *s) {
    jchar buf[256];
    jsize n = 0;
    while (n < 256 && s[n]) { buf[n] = (unsigned char)s[n]; n++; } /* bytes as Latin-1 */
    return (*env)->NewString(env, buf, n);
}

JNIEXPORT jlong FN(nativeOpen)(JNIEnv *env, jclass c, jbyteArray data, jint rate) {
    jsize len = (*env)->GetArrayLength(env, data);
    if (len < 16) return 0;
    uint8_t *d = malloc(len);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)d);
    if (memcmp(d + 12, "SNDH", 4) != 0) { free(d); return 0; }
    Sndh *s = calloc(1, sizeof(Sndh));
    s->sampleRate = rate;
    s->subsongs = 1;
    s->defaultSubsong = 1;
    s->tickRate = 50;
    size_t end = len < 4096 ? (size_t)len : 4096, i = 16, timeAt = 0;
    while (i + 4 <= end && !tag(d, i, end, "HDNS")) {
        if (tag(d, i, end, "TITL")) i = text(d, i + 4, end, s->title, sizeof s->title);
        else if (tag(d, i, end, "COMM")) i = text(d, i + 4, end, s->author, sizeof s->author);
        else if (tag(d, i, end, "YEAR")) i = text(d, i + 4, end, s->year, sizeof s->year);
        else if (tag(d, i, end, "RIPP") || tag(d, i, end, "CONV")) i = text(d, i + 4, end, NULL, 0);
        else if (tag(d, i, end, "##")) { s->subsongs = number(d, i + 2, end, 2); i += 4; }
        else if (tag(d, i, end, "!#SN")) i += 4;
        else if (tag(d, i, end, "!#")) { s->defaultSubsong = number(d, i + 2, end, 2); i += 4; }
        else if (i + 3 <= end && d[i] == 'T' && d[i + 1] && strchr("ABCD", d[i + 1]) && d[i + 2] >= '0' && d[i + 2] <= '9') {
            s->tickRate = number(d, i + 2, end, 4);
            i = text(d, i + 2, end, NULL, 0);
        }
        else if (tag(d, i, end, "TIME")) { timeAt = i + 4; i += 4; }
        else i++;
    }
    if (s->subsongs < 1 || s->subsongs > 99) s->subsongs = 1;
    if (s->defaultSubsong < 1 || s->defaultSubsong > s->subsongs) s->defaultSubsong = 1;
    if (s->tickRate <= 0) s->tickRate = 50;
    for (int k = 0; timeAt && k < s->subsongs && timeAt + 2 * k + 1 < end; k++)
        s->seconds[k] = d[timeAt + 2 * k] << 8 | d[timeAt + 2 * k + 1];
    free(d);
    return (jlong)(intptr_t)s;
}

#define S(h) ((Sndh *)(intptr_t)(h))

JNIEXPORT jint FN(nativeSubsongCount)(JNIEnv *env, jclass c, jlong h) { return S(h)->subsongs; }

JNIEXPORT jint FN(nativeDefaultSubsong)(JNIEnv *env, jclass c, jlong h) { return S(h)->defaultSubsong; }

static int secondsOf(Sndh *s, int sub) { return sub >= 1 && sub <= s->subsongs ? s->seconds[sub - 1] : 0; }

/* Subsongs are numbered from 1 as in the SNDH format. */
JNIEXPORT void FN(nativeInitSubsong)(JNIEnv *env, jclass c, jlong h, jint sub) {
    Sndh *s = S(h);
    int sec = secondsOf(s, sub);
    s->current = sub;
    s->rendered = 0;
    s->length = (int64_t)(sec > 0 ? sec : DEFAULT_SECONDS) * s->sampleRate;
}

JNIEXPORT jobject FN(nativeSubsongInfo)(JNIEnv *env, jclass c, jlong h, jint sub) {
    Sndh *s = S(h);
    jclass cls = (*env)->FindClass(env, "com/example/sndh/SndhInfo");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(IIIILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    return (*env)->NewObject(env, cls, ctor, s->subsongs, secondsOf(s, sub) * s->tickRate, s->tickRate,
        s->sampleRate / s->tickRate, jstr(env, s->title), jstr(env, s->author), jstr(env, s->year));
}

/* Fills count mono samples of silence; returns how many times the subsong's length has been played. */
JNIEXPORT jint FN(nativeAudioRender)(JNIEnv *env, jclass c, jlong h, jshortArray buf, jint count) {
    Sndh *s = S(h);
    jshort *out = (*env)->GetShortArrayElements(env, buf, NULL);
    memset(out, 0, sizeof(jshort) * count);
    (*env)->ReleaseShortArrayElements(env, buf, out, 0);
    if (s->length <= 0) s->length = (int64_t)DEFAULT_SECONDS * s->sampleRate;
    s->rendered += count;
    return (jint)(s->rendered / s->length);
}

JNIEXPORT void FN(nativeClose)(JNIEnv *env, jclass c, jlong h) { free(S(h)); }
