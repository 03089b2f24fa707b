/*
 * Stand-in for the vendor's native media converter library (libMediaConvert), which cannot be had
 * here; it backs com.tutk.libmediaconvert.MediaConvert's native methods. Audio is converted for
 * real where it is plain arithmetic (PCM is copied, G.711 A-law and u-law are encoded and decoded);
 * the other codecs answer -1 (not supported). No video decoder is built: a decoder is made, but it
 * gives no frames (every decode answers 0).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define CODEC_G711U 0x89
#define CODEC_G711A 0x8a
#define CODEC_PCM 0x8c

typedef struct {
    int codec;
    int sample_rate;
    int arg3;
    int arg4;
} converter;

static jlong new_converter(int codec, int sample_rate, int arg3, int arg4) {
    converter *c = calloc(1, sizeof(converter));
    if (!c) return 0;
    c->codec = codec;
    c->sample_rate = sample_rate;
    c->arg3 = arg3;
    c->arg4 = arg4;
    return (jlong)(intptr_t)c;
}

static unsigned char linear_to_ulaw(short pcm) {
    const int bias = 0x84, clip = 32635;
    int sign = (pcm >> 8) & 0x80, exponent, mantissa, sample = pcm;
    if (sign) sample = -sample;
    if (sample > clip) sample = clip;
    sample += bias;
    for (exponent = 7; exponent > 0 && !(sample & (0x4000 >> (7 - exponent))); exponent--) {}
    mantissa = (sample >> (exponent + 3)) & 0x0F;
    return (unsigned char)~(sign | (exponent << 4) | mantissa);
}

static short ulaw_to_linear(unsigned char u) {
    int t;
    u = ~u;
    t = ((u & 0x0F) << 3) + 0x84;
    t <<= (u & 0x70) >> 4;
    return (short)((u & 0x80) ? (0x84 - t) : (t - 0x84));
}

static unsigned char linear_to_alaw(short pcm) {
    int sign = (~pcm >> 8) & 0x80, sample = pcm, exponent, mantissa;
    unsigned char a;
    if (!sign) sample = -sample;
    if (sample > 32635) sample = 32635;
    if (sample >= 256) {
        for (exponent = 7; exponent > 1 && !(sample & (0x4000 >> (7 - exponent))); exponent--) {}
        mantissa = (sample >> (exponent + 3)) & 0x0F;
        a = (unsigned char)((exponent << 4) | mantissa);
    } else {
        a = (unsigned char)(sample >> 4);
    }
    return a ^ (unsigned char)(sign ^ 0x55);
}

static short alaw_to_linear(unsigned char a) {
    int t, seg;
    a ^= 0x55;
    t = (a & 0x0F) << 4;
    seg = (a & 0x70) >> 4;
    if (seg == 0) t += 8;
    else if (seg == 1) t += 0x108;
    else { t += 0x108; t <<= seg - 1; }
    return (short)((a & 0x80) ? t : -t);
}

/* in: 16-bit little-endian PCM; out: one byte per sample. */
static jint encode(converter *c, const unsigned char *in, jint in_size, unsigned char *out, jint out_size) {
    jint i, samples = in_size / 2;
    if (c->codec == CODEC_PCM) {
        jint n = in_size < out_size ? in_size : out_size;
        memcpy(out, in, (size_t)n);
        return n;
    }
    if (c->codec != CODEC_G711U && c->codec != CODEC_G711A) return -1;
    if (samples > out_size) samples = out_size;
    for (i = 0; i < samples; i++) {
        short pcm = (short)(in[2 * i] | (in[2 * i + 1] << 8));
        out[i] = c->codec == CODEC_G711U ? linear_to_ulaw(pcm) : linear_to_alaw(pcm);
    }
    return samples;
}

static jint decode(converter *c, const unsigned char *in, jint in_size, unsigned char *out, jint out_size) {
    jint i, samples = in_size;
    if (c->codec == CODEC_PCM) {
        jint n = in_size < out_size ? in_size : out_size;
        memcpy(out, in, (size_t)n);
        return n;
    }
    if (c->codec != CODEC_G711U && c->codec != CODEC_G711A) return -1;
    if (samples > out_size / 2) samples = out_size / 2;
    for (i = 0; i < samples; i++) {
        short pcm = c->codec == CODEC_G711U ? ulaw_to_linear(in[i]) : alaw_to_linear(in[i]);
        out[2 * i] = (unsigned char)(pcm & 0xFF);
        out[2 * i + 1] = (unsigned char)((pcm >> 8) & 0xFF);
    }
    return samples * 2;
}

static jint convert(JNIEnv *env, jlong handle, jbyteArray in_data, jint in_size, jbyteArray out_data, int is_encode) {
    converter *c = (converter *)(intptr_t)handle;
    jint in_len, out_len, result;
    jbyte *in, *out;
    if (!c || !in_data || !out_data) return -1;
    in_len = (*env)->GetArrayLength(env, in_data);
    out_len = (*env)->GetArrayLength(env, out_data);
    if (in_size > in_len) in_size = in_len;
    if (in_size < 0) return -1;
    in = (*env)->GetByteArrayElements(env, in_data, NULL);
    out = (*env)->GetByteArrayElements(env, out_data, NULL);
    result = is_encode ? encode(c, (unsigned char *)in, in_size, (unsigned char *)out, out_len)
                       : decode(c, (unsigned char *)in, in_size, (unsigned char *)out, out_len);
    (*env)->ReleaseByteArrayElements(env, in_data, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out_data, out, 0);
    return result;
}

JNIEXPORT jlong JNICALL Java_com_tutk_libmediaconvert_MediaConvert_nativeCreateVideoDecoder(JNIEnv *env, jclass cls, jint codec, jint format) {
    return new_converter(codec, 0, format, 0);
}

JNIEXPORT jint JNICALL Java_com_tutk_libmediaconvert_MediaConvert_nativeDecodeVideo(JNIEnv *env, jclass cls, jlong handle, jbyteArray in_data, jint in_size, jbyteArray out_data, jintArray size) {
    if (size && (*env)->GetArrayLength(env, size) > 0) {
        jint zero[1] = {0};
        (*env)->SetIntArrayRegion(env, size, 0, 1, zero);
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_tutk_libmediaconvert_MediaConvert_nativeReleaseVideoDecoder(JNIEnv *env, jclass cls, jlong handle) {
    free((void *)(intptr_t)handle);
}

JNIEXPORT jlong JNICALL Java_com_tutk_libmediaconvert_MediaConvert_nativeCreateAudioEncoder(JNIEnv *env, jclass cls, jint codec, jint rate, jint sample_fmt, jint channel_fmt) {
    return new_converter(codec, rate, sample_fmt, channel_fmt);
}

JNIEXPORT jint JNICALL Java_com_tutk_libmediaconvert_MediaConvert_nativeEncodeAudio(JNIEnv *env, jclass cls, jlong handle, jbyteArray in_data, jint in_size, jbyteArray out_data) {
    return convert(env, handle, in_data, in_size, out_data, 1);
}

JNIEXPORT void JNICALL Java_com_tutk_libmediaconvert_MediaConvert_nativeReleaseAudioEncoder(JNIEnv *env, jclass cls, jlong handle) {
    free((void *)(intptr_t)handle);
}

JNIEXPORT jlong JNICALL Java_com_tutk_libmediaconvert_MediaConvert_nativeCreateAudioDecoder(JNIEnv *env, jclass cls, jint codec, jint rate, jint sample_fmt, jint channel_fmt) {
    return new_converter(codec, rate, sample_fmt, channel_fmt);
}

JNIEXPORT jint JNICALL Java_com_tutk_libmediaconvert_MediaConvert_nativeDecodeAudio(JNIEnv *env, jclass cls, jlong handle, jbyteArray in_data, jint in_size, jbyteArray out_data) {
    return convert(env, handle, in_data, in_size, out_data, 0);
}

JNIEXPORT void JNICALL Java_com_tutk_libmediaconvert_MediaConvert_nativeReleaseAudioDecoder(JNIEnv *env, jclass cls, jlong handle) {
    free((void *)(intptr_t)handle);
}
