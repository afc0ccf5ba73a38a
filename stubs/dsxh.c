/* Stand-in for the native library dsxh: Adb.zzd() answers the XOR key given by the run or test in
   the system property "dsxh.key" (the original key is not known here). */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_ralnevio_facesdk_service_Adb_zzd(JNIEnv *env, jclass cls) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "dsxh.key"));
}
