/*
 * Stand-in of the native 3D engine (libsptagentgl) for this build. No engine code exists here and
 * nothing is drawn: one no-op per native method the Java side declares, each returning a value
 * that lets the Java side go on.
 */
#include <jni.h>

/* com.skt.sptagentgl.SPTAgentGL */

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_SPTAgentGL_native_1OnServiceXml(JNIEnv *env, jclass clazz, jstring uuid, jstring xml, jboolean ok)
{
}

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_SPTAgentGL_native_1OnSignal(JNIEnv *env, jclass clazz, jint signal, jint param, jstring value)
{
}

/* com.skt.sptagentgl.OGLSurfaceView */

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_OGLSurfaceView_native_1onTouchEvent(JNIEnv *env, jobject thiz, jobject lock, jint action, jfloat x, jfloat y)
{
}

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_OGLSurfaceView_native_1onMultiTouchEvent(JNIEnv *env, jobject thiz, jobject lock, jint action, jfloat x, jfloat y, jfloat x2, jfloat y2)
{
}

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_OGLSurfaceView_nativeOnUpdateWidget(JNIEnv *env, jobject thiz, jobject lock, jint desk, jint id, jstring layerName)
{
}

/* com.skt.sptagentgl.OGLRenderer */

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_OGLRenderer_nativeMakeDirty(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_OGLRenderer_nativeAnimationEnable(JNIEnv *env, jclass clazz, jboolean enable)
{
}

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_OGLRenderer_nativeResize(JNIEnv *env, jclass clazz, jint width, jint height)
{
}

/* The Java side ignores the result. */
JNIEXPORT jint JNICALL Java_com_skt_sptagentgl_OGLRenderer_nativeUpdate(JNIEnv *env, jclass clazz, jobject lock)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_OGLRenderer_nativeRender(JNIEnv *env, jclass clazz, jobject lock)
{
}

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_OGLRenderer_nativeDone(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_OGLRenderer_native_1surfaceCreated(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_OGLRenderer_native_1surfaceReCreated(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT jint JNICALL Java_com_skt_sptagentgl_OGLRenderer_nativeDeleteLastScene(JNIEnv *env, jclass clazz)
{
	return 0;
}

/* Nonzero: no last scene was drawn, so nothing is swapped. */
JNIEXPORT jint JNICALL Java_com_skt_sptagentgl_OGLRenderer_nativeRenderLastScene(JNIEnv *env, jclass clazz)
{
	return -1;
}

/* Fills nothing; never reached while nativeCaptureLastScene reports no capture. */
JNIEXPORT jint JNICALL Java_com_skt_sptagentgl_OGLRenderer_nativeReadLastScene(JNIEnv *env, jclass clazz, jint width, jint height, jintArray arrData)
{
	return 0;
}

/* Nonzero: no scene was captured, so nothing is read or handed to the image view. */
JNIEXPORT jint JNICALL Java_com_skt_sptagentgl_OGLRenderer_nativeCaptureLastScene(JNIEnv *env, jclass clazz)
{
	return -1;
}

/* com.skt.sptagentgl.SPT_PackageManager */

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_SPT_1PackageManager_native_1cache_1image(JNIEnv *env, jclass clazz, jobject add, jstring filename, jint width, jint height, jint bpp, jbyteArray buf)
{
}

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_SPT_1PackageManager_native_1icon_1image_1info(JNIEnv *env, jobject thiz, jint width, jint height, jint bpp, jbyteArray buf)
{
}

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_SPT_1PackageManager_native_1init(JNIEnv *env, jobject thiz)
{
}

/* com.skt.sptagentgl.SPTWidgetPackageManager */

/* 1: a free position was found (the only result the Java side takes as success). */
JNIEXPORT jint JNICALL Java_com_skt_sptagentgl_SPTWidgetPackageManager_nativeRequestWidgetPos(JNIEnv *env, jobject thiz, jint nDeskID, jint width, jint height)
{
	return 1;
}

/* com.skt.sptagentgl.SPTAppWidgetHostView */

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_SPTAppWidgetHostView_nativeUpdateWidgetPosition(JNIEnv *env, jobject thiz, jint nDeskID, jint nWidgetID)
{
}

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_SPTAppWidgetHostView_nativeOnSizeChanged(JNIEnv *env, jobject thiz, jint nDeskID, jint nWidgetID, jint nWidth, jint nHeight)
{
}

/* com.skt.sptagentgl.SPT_Database */

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_SPT_1Database_native_1SPT_1OnDeskItemDeletedByAgent(JNIEnv *env, jobject thiz, jstring appID)
{
}

/* com.skt.sptagentgl.SPT_Test */

JNIEXPORT void JNICALL Java_com_skt_sptagentgl_SPT_1Test_native_1TestUpdate(JNIEnv *env, jobject thiz)
{
}
