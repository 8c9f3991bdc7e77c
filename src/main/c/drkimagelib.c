/*
 * drkimagelib: the preview converters of SAIRCam2 (one NV21 frame into ARGB_8888 pixels) and the
 * same effects over the pixels of a decoded picture for DrKJPG.
 *
 * A pixel is an int of the IntBuffer that Bitmap.copyPixelsFromBuffer and copyPixelsToBuffer copy
 * as it is to and from an ARGB_8888 bitmap. Android keeps R, G, B, A in memory, the int
 * A << 24 | B << 16 | G << 8 | R; the host's graphics (Robolectric's native Skia, built for the
 * machine) keep B, G, R, A, the int A << 24 | R << 16 | G << 8 | B.
 */
#include <jni.h>

#ifdef __ANDROID__
#define R_SHIFT 0
#define B_SHIFT 16
#else
#define R_SHIFT 16
#define B_SHIFT 0
#endif

#define EFFECT_NONE    0
#define EFFECT_THERMAL 1
#define EFFECT_SCAN    2

static int clamp(int v)
{
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

static void put(jint *px, int r, int g, int b)
{
    *px = (jint) (0xff000000u | r << R_SHIFT | g << 8 | b << B_SHIFT);
}

/*
 * Writes the effect of a full range luma l at column x, row y. Thermal: black, blue, red, yellow,
 * white, a ramp of 64 lumas between each two. Scan: the luma in green, halved on every other row,
 * or on every other column when horizontal.
 */
static void effect(jint *px, int l, int x, int y, int fx, int horizontal)
{
    if (fx == EFFECT_THERMAL) {
        int v = (l & 63) * 255 / 63;
        if (l < 64)
            put(px, 0, 0, v);
        else if (l < 128)
            put(px, v, 0, 255 - v);
        else if (l < 192)
            put(px, 255, v, 0);
        else
            put(px, 255, 255, v);
    } else if (fx == EFFECT_SCAN) {
        if (((horizontal ? x : y) & 1) == 1)
            l = l / 2;
        put(px, 0, l, 0);
    }
}

/*
 * NV21: width*height lumas, then one V, U pair for each 2x2 block. BT.601 with lumas 16..235 and
 * chromas 16..240; fx EFFECT_NONE gives the colour, the others the effect of the luma.
 */
static void convert(JNIEnv *env, jintArray argb, jbyteArray yuv, int width, int height, int fx,
                    int horizontal)
{
    jint *out = (*env)->GetPrimitiveArrayCritical(env, argb, NULL);
    unsigned char *in = (*env)->GetPrimitiveArrayCritical(env, yuv, NULL);
    const unsigned char *vu = in + width * height;
    int x, y;

    for (y = 0; y < height; y++) {
        for (x = 0; x < width; x++) {
            int c = 298 * (in[y * width + x] - 16);
            jint *px = out + y * width + x;
            if (fx == EFFECT_NONE) {
                const unsigned char *p = vu + (y >> 1) * width + (x & ~1);
                int e = p[0] - 128;
                int d = p[1] - 128;
                put(px, clamp((c + 409 * e + 128) >> 8),
                        clamp((c - 100 * d - 208 * e + 128) >> 8),
                        clamp((c + 516 * d + 128) >> 8));
            } else {
                effect(px, clamp((c + 128) >> 8), x, y, fx, horizontal);
            }
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, yuv, in, JNI_ABORT);
    (*env)->ReleasePrimitiveArrayCritical(env, argb, out, 0);
}

JNIEXPORT void JNICALL Java_net_garvilia_app_secretagentpro_SAIRCam2_fromNV21toARGB(
        JNIEnv *env, jobject thiz, jintArray argb, jbyteArray yuv, jint width, jint height)
{
    convert(env, argb, yuv, width, height, EFFECT_NONE, 0);
}

JNIEXPORT void JNICALL Java_net_garvilia_app_secretagentpro_SAIRCam2_fromNV21toARGBTH(
        JNIEnv *env, jobject thiz, jintArray argb, jbyteArray yuv, jint width, jint height)
{
    convert(env, argb, yuv, width, height, EFFECT_THERMAL, 0);
}

JNIEXPORT void JNICALL Java_net_garvilia_app_secretagentpro_SAIRCam2_fromNV21toARGBSC(
        JNIEnv *env, jobject thiz, jintArray argb, jbyteArray yuv, jint width, jint height)
{
    convert(env, argb, yuv, width, height, EFFECT_SCAN, 0);
}

JNIEXPORT void JNICALL Java_net_garvilia_app_secretagentpro_SAIRCam2_fromNV21toARGBSCH(
        JNIEnv *env, jobject thiz, jintArray argb, jbyteArray yuv, jint width, jint height)
{
    convert(env, argb, yuv, width, height, EFFECT_SCAN, 1);
}

/* DrKJPG: the effect over width*height pixels in place, from the BT.601 luma of each. */
JNIEXPORT void JNICALL Java_net_garvilia_app_secretagentpro_DrKJPG_applyEffect(
        JNIEnv *env, jclass clazz, jintArray pixels, jint width, jint height, jint fx,
        jboolean horizontal)
{
    jint *px = (*env)->GetPrimitiveArrayCritical(env, pixels, NULL);
    int x, y;

    for (y = 0; y < height; y++) {
        for (x = 0; x < width; x++) {
            jint *p = px + y * width + x;
            int r = (*p >> R_SHIFT) & 255, g = (*p >> 8) & 255, b = (*p >> B_SHIFT) & 255;
            effect(p, (77 * r + 150 * g + 29 * b + 128) >> 8, x, y, fx, horizontal);
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, pixels, px, 0);
}
