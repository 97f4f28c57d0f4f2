// JNI bridge for com.example.sid.Sid over Debian's libsidplayfp (reSIDfp emulation, stereo output).
#include <jni.h>
#include <stdint.h>
#include <vector>
#include <sidplayfp/sidplayfp.h>
#include <sidplayfp/SidConfig.h>
#include <sidplayfp/SidInfo.h>
#include <sidplayfp/SidTune.h>
#include <sidplayfp/SidTuneInfo.h>
#include <sidplayfp/builders/residfp.h>

#define FN(name) JNICALL Java_com_example_sid_Sid_##name

namespace {
struct Player {
    ReSIDfpBuilder builder{"sid_jni"}; // declared first so it outlives the engine
    sidplayfp engine;
    SidTune *tune = nullptr;
    std::vector<uint8_t> roms[3];
};

Player *P(jlong h) { return reinterpret_cast<Player *>(h); }

// Copies a ROM image when it has the expected size; otherwise the ROM stays absent.
const uint8_t *rom(JNIEnv *env, jbyteArray a, std::vector<uint8_t> &keep, jsize size) {
    if (!a || env->GetArrayLength(a) != size) return nullptr;
    keep.resize(size);
    env->GetByteArrayRegion(a, 0, size, reinterpret_cast<jbyte *>(keep.data()));
    return keep.data();
}

void setTune(Player *p, SidTune *t) {
    delete p->tune;
    p->tune = t;
}

jstring str(JNIEnv *env, const char *s) { return env->NewStringUTF(s ? s : ""); }
}

extern "C" {

JNIEXPORT jlong FN(nativeOpen)(JNIEnv *env, jclass, jbyteArray kernal, jbyteArray basic, jbyteArray chargen, jint rate) {
    Player *p = new Player();
    p->engine.setRoms(rom(env, kernal, p->roms[0], 8192), rom(env, basic, p->roms[1], 8192), rom(env, chargen, p->roms[2], 4096));
    p->builder.create(p->engine.info().maxsids());
    SidConfig cfg = p->engine.config();
    cfg.frequency = rate;
    cfg.playback = SidConfig::STEREO;
    cfg.sidEmulation = &p->builder;
    if (!p->builder.getStatus() || !p->engine.config(cfg)) {
        delete p;
        return 0;
    }
    return reinterpret_cast<jlong>(p);
}

JNIEXPORT void FN(nativeLoadFile)(JNIEnv *env, jclass, jlong h, jstring path) {
    const char *s = env->GetStringUTFChars(path, nullptr);
    setTune(P(h), new SidTune(s));
    env->ReleaseStringUTFChars(path, s);
}

JNIEXPORT void FN(nativeLoadData)(JNIEnv *env, jclass, jlong h, jbyteArray data) {
    jsize len = env->GetArrayLength(data);
    std::vector<uint8_t> b(len);
    env->GetByteArrayRegion(data, 0, len, reinterpret_cast<jbyte *>(b.data()));
    setTune(P(h), new SidTune(b.data(), len));
}

// Song numbers as in the SID file: 1..trackCount, 0 picks the tune's start song.
JNIEXPORT void FN(nativeSelectTrack)(JNIEnv *, jclass, jlong h, jint track) {
    if (P(h)->tune) P(h)->tune->selectSong(track);
}

JNIEXPORT jint FN(nativeTrackCount)(JNIEnv *, jclass, jlong h) {
    SidTune *t = P(h)->tune;
    return t && t->getStatus() ? t->getInfo()->songs() : 0;
}

JNIEXPORT jint FN(nativeVoiceCount)(JNIEnv *, jclass, jlong h) {
    SidTune *t = P(h)->tune;
    return 3 * (t && t->getStatus() ? t->getInfo()->sidChips() : 1);
}

// 0 when the tune is loaded into the engine, non-zero otherwise.
JNIEXPORT jint FN(nativeStartSong)(JNIEnv *, jclass, jlong h) {
    SidTune *t = P(h)->tune;
    return t && t->getStatus() && P(h)->engine.load(t) ? 0 : -1;
}

// count is in shorts, interleaved stereo.
JNIEXPORT void FN(nativePlay)(JNIEnv *env, jclass, jlong h, jshortArray buf, jint count) {
    jshort *out = env->GetShortArrayElements(buf, nullptr);
    P(h)->engine.play(out, count);
    env->ReleaseShortArrayElements(buf, out, 0);
}

JNIEXPORT jstring FN(nativeInfoString)(JNIEnv *env, jclass, jlong h, jint i) {
    SidTune *t = P(h)->tune;
    const SidTuneInfo *info = t && t->getStatus() ? t->getInfo() : nullptr;
    return str(env, info && i >= 0 && (unsigned)i < info->numberOfInfoStrings() ? info->infoString(i) : "");
}

JNIEXPORT jstring FN(nativeFormatString)(JNIEnv *env, jclass, jlong h) {
    SidTune *t = P(h)->tune;
    return str(env, t && t->getStatus() ? t->getInfo()->formatString() : "");
}

JNIEXPORT void FN(nativeClose)(JNIEnv *, jclass, jlong h) {
    P(h)->engine.load(nullptr);
    setTune(P(h), nullptr);
    delete P(h);
}

}
