package com.teldevo.support.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads and decodes images off the main thread and answers on it.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    /**
     * Up to two loads run at once, so callbacks may come in a different order from the calls.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return instance;
    }

    public void load(final String url, final ImageLoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    byte[] bytes = NetworkUtil.download(url);
                    // Bytes that are not an image decode to null, which still goes to
                    // onLoadSuccess.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Both outcomes are posted to the main thread, so callbacks may touch views.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadFailed();
                        }
                    });
                    return;
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadSuccess(result);
                    }
                });
            }
        });
    }

    public interface ImageLoadCallback {
        void onLoadFailed();

        void onLoadSuccess(Bitmap bitmap);
    }
}
