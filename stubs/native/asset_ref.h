/* Stand-in for the engines' native asset code: each env class's natives keep a JNI global
 * reference to the AssetManager handed in, and release it on unload. */
#include <jni.h>

#define ASSET_REF_NATIVES(PKG)                                                              \
    static jobject asset_manager = NULL;                                                    \
    JNIEXPORT void JNICALL Java_com_##PKG##_env_onLoadAssetManager(JNIEnv *env, jclass cls, \
                                                                    jobject manager) {      \
        if (asset_manager != NULL) (*env)->DeleteGlobalRef(env, asset_manager);             \
        asset_manager = manager == NULL ? NULL : (*env)->NewGlobalRef(env, manager);        \
    }                                                                                       \
    JNIEXPORT void JNICALL Java_com_##PKG##_env_onUnloadAssetManager(JNIEnv *env, jclass cls) { \
        if (asset_manager != NULL) (*env)->DeleteGlobalRef(env, asset_manager);             \
        asset_manager = NULL;                                                               \
    }
