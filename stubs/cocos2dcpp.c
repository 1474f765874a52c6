/* Stand-in for the game's native library libcocos2dcpp.so (the cocos2d-x C++ game, not part of
 * this repository): Snake8's native methods, which keep the coins granted and log each call with
 * tag "cocos2dcpp" through android.util.Log.i. */
#include <jni.h>
#include <stdio.h>

static int coins = 0;

static void logi(JNIEnv *env, const char *msg)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, msg));
}

JNIEXPORT void JNICALL Java_com_ralsavio_snake8_Snake8_nativeOnPause(JNIEnv *env, jclass cls)
{
	logi(env, "nativeOnPause");
}

JNIEXPORT void JNICALL Java_com_ralsavio_snake8_Snake8_nativeOnResume(JNIEnv *env, jclass cls)
{
	logi(env, "nativeOnResume");
}

JNIEXPORT void JNICALL Java_com_ralsavio_snake8_Snake8_nativeOnAdRewardDismissed(JNIEnv *env, jclass cls, jint amount)
{
	char msg[64];
	coins += amount;
	snprintf(msg, sizeof msg, "nativeOnAdRewardDismissed %d (total %d)", amount, coins);
	logi(env, msg);
}
