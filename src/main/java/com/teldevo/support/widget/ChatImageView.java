/*
 * Draws its image clipped to a chat bubble: a rounded rectangle with a triangular arrow sticking
 * out of the left or right edge. The shape comes from three XML attributes that only the
 * two-argument constructor reads. With the other constructors, arrowPosition, arrowHeight and
 * roundedRadius stay 0. onDraw rebuilds the path from the current clip bounds on every draw.
 */
package com.teldevo.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.teldevo.support.R;

public class ChatImageView extends AppCompatImageView {

    private Rect clipRect = new Rect();
    private Rect contentRect = new Rect();
    private RectF contentRectF = new RectF();
    private Path arrowPath = new Path();

    /**
     * A value of 0 puts the arrow on the left; any other value puts it on the right.
     */
    private int arrowPosition;
    private int arrowHeight;
    private int roundedRadius;

    public ChatImageView(Context context) {
        super(context);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChatImageView);
        arrowPosition = ta.getInt(R.styleable.ChatImageView_arrow_position, 0);
        arrowHeight = ta.getDimensionPixelSize(R.styleable.ChatImageView_arrow_height, 0);
        roundedRadius = ta.getDimensionPixelSize(R.styleable.ChatImageView_rounded_radius, 0);
        ta.recycle();
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Clips the image to a rounded bubble with a small arrow on the left or right side.
    @Override
    protected void onDraw(Canvas canvas) {
        // For example, arrowHeight 20 gives a width of 10. On the left side the content starts
        // 10px in, and the triangle is (10,20), (10,40), (0,30), so its tip sits halfway down its
        // 20px base.
        int arrowRectWidth = arrowHeight / 2;
        int arrowRectHeight = arrowHeight;

        canvas.getClipBounds(clipRect);
        contentRect.set(clipRect);
        arrowPath.reset();
        if (arrowPosition == 0) {
            contentRect.left = contentRect.left + arrowRectWidth;
            arrowPath.moveTo(arrowRectWidth, arrowRectHeight);
            arrowPath.lineTo(arrowRectWidth, arrowRectHeight + arrowRectHeight);
            arrowPath.lineTo(0, arrowRectWidth + arrowRectHeight);
        } else {
            contentRect.right = contentRect.right - arrowRectWidth;
            // The right-hand arrow's base lies on the shrunken content edge and its tip reaches
            // the original clip edge.
            arrowPath.moveTo(contentRect.right, arrowRectHeight);
            arrowPath.lineTo(contentRect.right, arrowRectHeight + arrowRectHeight);
            arrowPath.lineTo(clipRect.right, arrowRectWidth + arrowRectHeight);
        }
        arrowPath.close();
        contentRectF.set(contentRect);
        // The rounded rectangle goes into the same path as the closed triangle, so one clip covers
        // both shapes.
        arrowPath.addRoundRect(contentRectF, roundedRadius, roundedRadius, Path.Direction.CCW);
        canvas.clipPath(arrowPath);
        // The clip is set before super.onDraw, so the image is painted only inside the bubble.
        super.onDraw(canvas);
    }
}
