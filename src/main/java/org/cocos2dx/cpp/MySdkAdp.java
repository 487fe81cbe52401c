package org.cocos2dx.cpp;

/**
 * Base of the SDK adapters. The native game implements these methods; the adapters call them to
 * hand results back, with the slash-separated class path of the adapter that reports.
 */
public class MySdkAdp {
    /**
     * The native library must be loaded first, else these calls throw UnsatisfiedLinkError. A
     * class path reads like "org/cocos2dx/cpp/MySdkAdp".
     */
    public static native void nativeOnLoginResult(String classPath, int code, String data);

    public static native void nativeOnPayResult(String classPath, int code, String data);

    public static native void nativeOnCommonResult(String classPath, int code, String data);

    public static native void nativeOnGetContentFromClipboardResult(String data);
}
