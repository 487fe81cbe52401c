/*
 * Stand-in for the native cocos2d-x game (the C++ host, not rebuilt here): a Robolectric shadow of
 * org.cocos2dx.cpp.MySdkAdp that receives the four native callbacks, prints each and records it.
 */
package host;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.MySdkAdp;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MySdkAdp.class)
public class NativeGame {
    /** Every callback received, in order, as "name code data" or "name data". */
    public static final List<String> calls = new ArrayList<>();

    private static void record(String line) {
        calls.add(line);
        System.out.println("native <- " + line);
    }

    /**
     * Unlike the native methods, which hand results to the C++ game, these only print and record.
     */
    @Implementation
    protected static void nativeOnLoginResult(String classPath, int code, String data) {
        record("nativeOnLoginResult " + classPath + " " + code + " " + data);
    }

    @Implementation
    protected static void nativeOnPayResult(String classPath, int code, String data) {
        record("nativeOnPayResult " + classPath + " " + code + " " + data);
    }

    @Implementation
    protected static void nativeOnCommonResult(String classPath, int code, String data) {
        record("nativeOnCommonResult " + classPath + " " + code + " " + data);
    }

    @Implementation
    protected static void nativeOnGetContentFromClipboardResult(String data) {
        record("nativeOnGetContentFromClipboardResult " + data);
    }

    /** The last recorded callback whose line contains the text, or null. */
    public static String last(String text) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).contains(text)) {
                return calls.get(i);
            }
        }
        return null;
    }
}
