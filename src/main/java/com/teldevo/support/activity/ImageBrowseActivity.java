/*
 * Full-screen viewer for one image whose URL arrives in the "image_url" intent extra. onCreate
 * reads the extra, binds the views, then loads through ImageLoader, showing the progress bar until
 * the callback hides it. A failed load or a null bitmap both fall back to the default chat image.
 */
package com.teldevo.support.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.teldevo.support.R;
import com.teldevo.support.util.ImageLoader;
import com.teldevo.support.widget.image.PhotoView;

public class ImageBrowseActivity extends BaseActivity {

    private ProgressBar progressBar;
    private PhotoView photoView;

    private String imageUrl;

    /**
     * Builds the intent with the "image_url" extra that readIntent reads back.
     */
    public static void start(Activity activity, String imageUrl) {
        Intent intent = new Intent(activity, ImageBrowseActivity.class);
        intent.putExtra("image_url", imageUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dk__activity_image_browse);

        // readIntent must run before loadImage, which reads imageUrl.
        readIntent();
        initToolbar();
        findViews();
        loadImage();
    }

    private void readIntent() {
        imageUrl = getIntent().getStringExtra("image_url");
    }

    private void findViews() {
        progressBar = findViewById(R.id.dk__image_browse_progress);
        photoView = findViewById(R.id.dk__image_browser);
    }

    private void loadImage() {
        // For a null or empty URL nothing is loaded and the progress bar keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(imageUrl)) {
            progressBar.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().load(imageUrl, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoadFailed() {
                    // The progress bar is hidden and the default image set.
                    progressBar.setVisibility(View.GONE);
                    photoView.setImageResource(R.drawable.dk__chat_default_image);
                }

                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                    // A successful callback may still hand over a null bitmap, which is treated
                    // like a failure.
                    if (bitmap != null) {
                        photoView.setImageBitmap(bitmap);
                    } else {
                        photoView.setImageResource(R.drawable.dk__chat_default_image);
                    }
                }
            });
        }
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected boolean shouldShowBack() {
        return false;
    }
}
