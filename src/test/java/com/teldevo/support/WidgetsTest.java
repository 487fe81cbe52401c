package com.teldevo.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.teldevo.support.config.AppConfig;
import com.teldevo.support.widget.ChatImageView;
import com.teldevo.support.widget.DKWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** T5: the chat bubble clip and the FAQ page's stylesheet link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * The class runs in NATIVE graphics mode so draw() renders real pixels that can be read back
     * below.
     */
    @Test
    public void chatImageViewClipsToBubbleWithArrow() {
        Application app = RuntimeEnvironment.getApplication();
        ChatImageView bubble = (ChatImageView) LayoutInflater.from(app).inflate(R.layout.dk__item_chat_image, null);
        // Measured and laid out at exactly 120 by 120 so the pixel positions below are fixed.
        bubble.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        bubble.layout(0, 0, 120, 120);
        Bitmap drawn = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bubble.draw(new Canvas(drawn));
        // arrow of 16px on the right: body up to x=112, radius 8
        assertEquals(0xFF607D8B, drawn.getPixel(60, 60));
        // The corner lies outside the rounded body, so nothing is drawn there.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(0, 0));
        // At mid-height right of the body nothing is drawn, while 114,24 in the same strip is
        // filled. The arrow therefore sits near the top.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(116, 60));
        assertEquals(0xFF607D8B, drawn.getPixel(114, 24));
    }

    @Test
    public void loadHtmlWithStyleLinksTheStylesheet() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.init(app);
        DKWebView web = new DKWebView(app);
        web.loadHtmlWithStyle("<html><head></head><body>Tap reset</body></html>");
        // With a head present, the link goes right after <head> and the rest stays as given.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<html><head><link rel=\"stylesheet\" "
                + "type=\"text/css\" href=\"http://127.0.0.1:18081/faq.css\"></head>"));
        web.loadHtmlWithStyle("Tap reset"); // no head: the link goes in front
        assertEquals("<link rel=\"stylesheet\" type=\"text/css\" href=\"http://127.0.0.1:18081/faq.css\">Tap reset",
                shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
