package org.cocos2dx.cpp;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Copies a dex archive shipped in assets into the app's files and loads it ahead of the app's own
 * classes. Failures are logged and the app goes on with its own classes.
 */
public class DexLoaderUtil {
    private static final String TAG = "DexLoaderUtil";

    public static String getDexPath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    public static void copyDex(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            // Overwrites any earlier copy of that name on each call.
            OutputStream out = new FileOutputStream(getDexPath(context, name));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            Log.e(TAG, "copyDex " + name + " failed", e);
        }
    }

    /**
     * Puts a loader for the dex between the app's class loader and its parent, so that the
     * app's loader finds the dex's classes first.
     */
    public static void initDex(Context context, String dexPath, String optimizedDirectory) {
        // With no copy yet, the app keeps its own classes.
        if (!new File(dexPath).exists()) {
            Log.e(TAG, "initDex: no dex at " + dexPath);
            return;
        }
        try {
            ClassLoader appLoader = context.getClassLoader();
            // The new loader takes the app loader's old parent, so lookups go app loader, then dex
            // loader, then old parent, all before the app's own dex. No native library path is
            // given.
            DexClassLoader dexLoader = new DexClassLoader(dexPath, optimizedDirectory, null, appLoader.getParent());
            Field parent = ClassLoader.class.getDeclaredField("parent");
            parent.setAccessible(true);
            // Only classes loaded after this come from the dex; classes the app loader already
            // loaded keep their versions.
            parent.set(appLoader, dexLoader);
        } catch (Exception e) {
            Log.e(TAG, "initDex " + dexPath + " failed", e);
        }
    }
}
