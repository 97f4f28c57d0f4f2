/* JNI bridge for com.example.openmpt.Openmpt over Debian's libopenmpt. */
#include <jni.h>
#include <stdint.h>
#include <libopenmpt/libopenmpt.h>

#define MOD(h) ((openmpt_module *)(intptr_t)(h))
#define FN(name) Java_com_example_openmpt_Openmpt_##name

/* Copies a string libopenmpt returned into Java and frees it; never null. */
static jstring take(JNIEnv *env, const char *s) {
    jstring r = (*env)->NewStringUTF(env, s ? s : "");
    if (s) openmpt_free_string(s);
    return r;
}

JNIEXPORT jlong JNICALL FN(nativeOpen)(JNIEnv *env, jclass c, jbyteArray data) {
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    openmpt_module *m = openmpt_module_create_from_memory2(b, len, openmpt_log_func_silent, NULL, NULL, NULL, NULL, NULL, NULL);
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return (jlong)(intptr_t)m;
}

JNIEXPORT void JNICALL FN(nativeSetRepeatCount)(JNIEnv *env, jclass c, jlong h, jint n) { openmpt_module_set_repeat_count(MOD(h), n); }

JNIEXPORT jdouble JNICALL FN(nativeGetDurationSeconds)(JNIEnv *env, jclass c, jlong h) { return openmpt_module_get_duration_seconds(MOD(h)); }

JNIEXPORT jint JNICALL FN(nativeGetNumSubsongs)(JNIEnv *env, jclass c, jlong h) { return openmpt_module_get_num_subsongs(MOD(h)); }

JNIEXPORT void JNICALL FN(nativeSelectSubsong)(JNIEnv *env, jclass c, jlong h, jint s) { openmpt_module_select_subsong(MOD(h), s); }

JNIEXPORT jstring JNICALL FN(nativeGetMetadata)(JNIEnv *env, jclass c, jlong h, jstring key) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    const char *v = openmpt_module_get_metadata(MOD(h), k);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return take(env, v);
}

/* Fills interleaved stereo shorts; returns frames rendered, 0 at the end. */
JNIEXPORT jint JNICALL FN(nativeRender)(JNIEnv *env, jclass c, jlong h, jshortArray buf, jint frames, jint rate) {
    jshort *out = (*env)->GetShortArrayElements(env, buf, NULL);
    size_t n = openmpt_module_read_interleaved_stereo(MOD(h), rate, frames, out);
    (*env)->ReleaseShortArrayElements(env, buf, out, 0);
    return (jint)n;
}

JNIEXPORT void JNICALL FN(nativeClose)(JNIEnv *env, jclass c, jlong h) { openmpt_module_destroy(MOD(h)); }

JNIEXPORT jint JNICALL FN(nativeGetCurrentOrder)(JNIEnv *env, jclass c, jlong h) { return openmpt_module_get_current_order(MOD(h)); }

JNIEXPORT jint JNICALL FN(nativeGetCurrentPattern)(JNIEnv *env, jclass c, jlong h) { return openmpt_module_get_current_pattern(MOD(h)); }

JNIEXPORT jint JNICALL FN(nativeGetCurrentRow)(JNIEnv *env, jclass c, jlong h) { return openmpt_module_get_current_row(MOD(h)); }

JNIEXPORT jint JNICALL FN(nativeGetNumChannels)(JNIEnv *env, jclass c, jlong h) { return openmpt_module_get_num_channels(MOD(h)); }

JNIEXPORT jint JNICALL FN(nativeGetPatternNumRows)(JNIEnv *env, jclass c, jlong h, jint p) { return openmpt_module_get_pattern_num_rows(MOD(h), p); }

JNIEXPORT jdouble JNICALL FN(nativeSetPositionSeconds)(JNIEnv *env, jclass c, jlong h, jdouble s) { return openmpt_module_set_position_seconds(MOD(h), s); }

JNIEXPORT jfloat JNICALL FN(nativeGetChannelVUMono)(JNIEnv *env, jclass c, jlong h, jint ch) { return openmpt_module_get_current_channel_vu_mono(MOD(h), ch); }

JNIEXPORT jstring JNICALL FN(nativeFormatPatternRowChannel)(JNIEnv *env, jclass c, jlong h, jint p, jint row, jint ch, jint width, jboolean pad) {
    return take(env, openmpt_module_format_pattern_row_channel(MOD(h), p, row, ch, width, pad));
}
