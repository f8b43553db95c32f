/*
 * Stand-in for the game's native core (libsgzClient): it logs each parameter it is handed
 * through android.util.Log and never handles the exit itself.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_lanrinex_sgzclient_MainActivity_applicationSetParam(
		JNIEnv *env, jclass cls, jstring key, jstring value)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d",
			"(Ljava/lang/String;Ljava/lang/String;)I");
	jmethodID concat = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/String"),
			"concat", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring msg = (*env)->CallObjectMethod(env, key, concat, (*env)->NewStringUTF(env, "="));
	msg = (*env)->CallObjectMethod(env, msg, concat,
			value != NULL ? value : (*env)->NewStringUTF(env, "null"));
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "sgzClient"), msg);
}

JNIEXPORT jboolean JNICALL Java_com_lanrinex_sgzclient_MainActivity_applicationDoCustomExit(
		JNIEnv *env, jclass cls, jstring tag)
{
	return JNI_FALSE;
}
