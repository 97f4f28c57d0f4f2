/* JNI bridge for com.example.gme.Gme over Debian's libgme (game-music-emu). */
#include <jni.h>
#include <stdint.h>
#include <gme/gme.h>

#define EMU(h) ((Music_Emu *)(intptr_t)(h))
#define FN(name) Java_com_example_gme_Gme_##name

static jstring str(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s ? s : ""); }

JNIEXPORT jlong JNICALL FN(nativeOpenFile)(JNIEnv *env, jclass c, jstring path, jint rate) {
    Music_Emu *emu = NULL;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    if (gme_open_file(p, &emu, rate)) emu = NULL;
    (*env)->ReleaseStringUTFChars(env, path, p);
    return (jlong)(intptr_t)emu;
}

JNIEXPORT jlong JNICALL FN(nativeOpenData)(JNIEnv *env, jclass c, jbyteArray data, jint rate) {
    Music_Emu *emu = NULL;
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    if (gme_open_data(b, len, &emu, rate)) emu = NULL;
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return (jlong)(intptr_t)emu;
}

JNIEXPORT jint JNICALL FN(nativeTrackCount)(JNIEnv *env, jclass c, jlong h) { return gme_track_count(EMU(h)); }

JNIEXPORT void JNICALL FN(nativeStartTrack)(JNIEnv *env, jclass c, jlong h, jint track) { gme_start_track(EMU(h), track); }

/* count is in shorts: interleaved stereo. */
JNIEXPORT jint JNICALL FN(nativePlay)(JNIEnv *env, jclass c, jlong h, jshortArray buf, jint count) {
    jshort *out = (*env)->GetShortArrayElements(env, buf, NULL);
    gme_err_t err = gme_play(EMU(h), count, out);
    (*env)->ReleaseShortArrayElements(env, buf, out, 0);
    return err ? 0 : count;
}

JNIEXPORT jboolean JNICALL FN(nativeTrackEnded)(JNIEnv *env, jclass c, jlong h) { return gme_track_ended(EMU(h)) != 0; }

JNIEXPORT jint JNICALL FN(nativeTell)(JNIEnv *env, jclass c, jlong h) { return gme_tell(EMU(h)); }

JNIEXPORT void JNICALL FN(nativeSeek)(JNIEnv *env, jclass c, jlong h, jint msec) { gme_seek(EMU(h), msec); }

JNIEXPORT void JNICALL FN(nativeSetFade)(JNIEnv *env, jclass c, jlong h, jint msec) { gme_set_fade(EMU(h), msec); }

JNIEXPORT void JNICALL FN(nativeSetTempo)(JNIEnv *env, jclass c, jlong h, jdouble tempo) { gme_set_tempo(EMU(h), tempo); }

JNIEXPORT void JNICALL FN(nativeIgnoreSilence)(JNIEnv *env, jclass c, jlong h, jboolean ignore) { gme_ignore_silence(EMU(h), ignore); }

JNIEXPORT jint JNICALL FN(nativeVoiceCount)(JNIEnv *env, jclass c, jlong h) { return gme_voice_count(EMU(h)); }

JNIEXPORT jstring JNICALL FN(nativeVoiceName)(JNIEnv *env, jclass c, jlong h, jint i) {
    return str(env, i >= 0 && i < gme_voice_count(EMU(h)) ? gme_voice_name(EMU(h), i) : "");
}

JNIEXPORT void JNICALL FN(nativeMuteVoice)(JNIEnv *env, jclass c, jlong h, jint i, jboolean mute) { gme_mute_voice(EMU(h), i, mute); }

JNIEXPORT jobject JNICALL FN(nativeTrackInfo)(JNIEnv *env, jclass c, jlong h, jint track) {
    gme_info_t *i = NULL;
    if (gme_track_info(EMU(h), &i, track)) return NULL;
    jclass cls = (*env)->FindClass(env, "com/example/gme/GmeTrackInfo");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(IIIIILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    /* libgme 0.6 fades over a fixed 8 seconds. */
    jobject o = (*env)->NewObject(env, cls, ctor, i->length, i->intro_length, i->loop_length, i->play_length, 8000,
        str(env, i->system), str(env, i->game), str(env, i->song), str(env, i->author),
        str(env, i->copyright), str(env, i->comment), str(env, i->dumper));
    gme_free_info(i);
    return o;
}

JNIEXPORT jstring JNICALL FN(nativeIdentifyExtension)(JNIEnv *env, jclass c, jstring ext) {
    const char *p = (*env)->GetStringUTFChars(env, ext, NULL);
    gme_type_t t = gme_identify_extension(p);
    (*env)->ReleaseStringUTFChars(env, ext, p);
    return t ? str(env, gme_type_system(t)) : NULL;
}

JNIEXPORT void JNICALL FN(nativeDelete)(JNIEnv *env, jclass c, jlong h) { gme_delete(EMU(h)); }
