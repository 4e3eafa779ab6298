/*
 * Stand-in for the native library gl2jni, the 3D tire renderer that CarouselActivity loads.
 * It draws nothing. It keeps the number of tires and the tire in front, moves that tire on
 * swipes, and hands a tap back to Java the way the renderer picks a tire: SaveTireId(index),
 * TireSelect("index"), then CloseCarousel(). Init and each item and caption it is given are
 * printed on stderr. Only the native methods that CarouselActivity calls are here.
 */
#include <jni.h>
#include <stdio.h>

#define FN(name) JNICALL Java_org_apache_cordova_Carousel_CarouselActivity_##name

static int tireCount;
static int frontTire;

static void printString(JNIEnv *env, const char *what, jint index, jstring text)
{
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    fprintf(stderr, "gl2jni: %s %d: %s\n", what, index, chars ? chars : "(null)");
    if (chars) (*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void FN(Init)(JNIEnv *env, jobject thiz, jint width, jint height, jint arraySize,
        jstring cacheDir, jstring shareDir, jint carouselType, jint tireId,
        jint viewportWidth, jint viewportHeight)
{
    tireCount = arraySize;
    frontTire = tireId;
    fprintf(stderr, "gl2jni: Init %dx%d, %d tires, front tire %d, type %d, viewport %dx%d\n",
            width, height, arraySize, tireId, carouselType, viewportWidth, viewportHeight);
}

JNIEXPORT void FN(SetCarouselData)(JNIEnv *env, jobject thiz, jint index, jstring name)
{
    printString(env, "item", index, name);
}

JNIEXPORT void FN(SetCarouselTireDescriptionLength)(JNIEnv *env, jobject thiz, jint len) {}

JNIEXPORT void FN(SetCarouselTireDescriptions)(JNIEnv *env, jobject thiz, jint index, jstring name)
{
    printString(env, "caption", index, name);
}

JNIEXPORT void FN(Step)(JNIEnv *env, jobject thiz) {}

JNIEXPORT void FN(OnSwipeRight)(JNIEnv *env, jobject thiz)
{
    if (tireCount > 0) frontTire = (frontTire + 1) % tireCount;
}

JNIEXPORT void FN(OnSwipeLeft)(JNIEnv *env, jobject thiz)
{
    if (tireCount > 0) frontTire = (frontTire + tireCount - 1) % tireCount;
}

JNIEXPORT void FN(TapEvent)(JNIEnv *env, jobject thiz, jint x, jint y)
{
    jclass activity = (*env)->GetObjectClass(env, thiz);
    char id[16];
    snprintf(id, sizeof id, "%d", frontTire);
    (*env)->CallVoidMethod(env, thiz, (*env)->GetMethodID(env, activity, "SaveTireId", "(I)V"), frontTire);
    (*env)->CallVoidMethod(env, thiz, (*env)->GetMethodID(env, activity, "TireSelect", "(Ljava/lang/String;)V"),
            (*env)->NewStringUTF(env, id));
    (*env)->CallVoidMethod(env, thiz, (*env)->GetMethodID(env, activity, "CloseCarousel", "()V"));
}

JNIEXPORT void FN(DoubleTapEvent)(JNIEnv *env, jobject thiz, jint x, jint y) {}
JNIEXPORT void FN(TouchEvent)(JNIEnv *env, jobject thiz, jint x, jint y) {}
JNIEXPORT void FN(TouchBegan)(JNIEnv *env, jobject thiz, jfloat x, jfloat y) {}
JNIEXPORT void FN(TouchEnded)(JNIEnv *env, jobject thiz, jfloat x, jfloat y) {}
JNIEXPORT void FN(OnPinchZoom)(JNIEnv *env, jobject thiz, jfloat scale) {}
JNIEXPORT void FN(OnPinchZoomStarted)(JNIEnv *env, jobject thiz, jfloat scale) {}
JNIEXPORT void FN(OnPinchZoomEnded)(JNIEnv *env, jobject thiz, jfloat scale) {}
