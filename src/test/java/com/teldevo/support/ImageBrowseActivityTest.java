package com.teldevo.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.teldevo.support.activity.ImageBrowseActivity;
import com.teldevo.support.widget.image.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import host.SupportServer;

/** T3: the viewer shows the downloaded image, or the default image when the download fails. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowseActivityTest {

    /**
     * Opens the viewer on a URL and waits until some drawable is set, either the downloaded bitmap
     * or the default one. The load finishes on the main looper.
     */
    private static PhotoView open(String url) {
        ImageBrowseActivity viewer = Robolectric.buildActivity(ImageBrowseActivity.class,
                new Intent().putExtra("image_url", url)).setup().get();
        PhotoView photo = viewer.findViewById(R.id.dk__image_browser);
        Wait.until(() -> photo.getDrawable() != null);
        return photo;
    }

    @Test
    public void showsDownloadedOrDefaultImage() throws Exception {
        SupportServer server = SupportServer.start(SupportServer.PORT);
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // An 8 by 6 PNG, so a width of 8 below shows that the downloaded bitmap is displayed
            // and not the default.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            PhotoView photo = open(server.putImage(png.toByteArray()));
            assertEquals(8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
            assertEquals(View.GONE,
                    ((View) photo.getParent()).findViewById(R.id.dk__image_browse_progress).getVisibility());

            // No image was put under id 99, so the download fails and the default GradientDrawable
            // stays.
            assertTrue(open("http://127.0.0.1:" + SupportServer.PORT + "/images/99").getDrawable() instanceof GradientDrawable);
        } finally {
            // Stopped in finally so the fixed port is free for the next test even after a failed
            // assertion.
            server.stop();
        }
    }
}
