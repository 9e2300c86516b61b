/*
 * Image view that renders itself into an offscreen bitmap, composites a corner mask over that
 * bitmap with a CLEAR-mode paint, and then copies the result to the real canvas. init converts the
 * 40 dp radius to pixels and prepares both paints, draw runs the three steps on each frame, and
 * createMask builds the mask for the current canvas size.
 */
package com.alviza.on.call.screen.decorate.with.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class My_Roundcorner extends ImageView {
    /**
     * In dp, not pixels; init converts it for the screen density.
     */
    private static final float CORNER_RADIUS = 40;
    private Paint paint;
    private Paint maskPaint;
    private float cornerRadius;
    private Bitmap maskBitmap;

    public My_Roundcorner(Context context) {
        super(context);
        init(context, null, 0);
    }

    public My_Roundcorner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public My_Roundcorner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // On a display with density 2.0, 40 dp becomes 80 px.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS, context.getResources().getDisplayMetrics());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Ensures draw runs for this view so the masking pass always happens.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new full-size ARGB bitmap is created on every draw to hold the view's normal
        // rendering.
        Bitmap output = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(output);
        super.draw(tempCanvas);

        // Built for the canvas size and rebuilt when that size changes.
        if (maskBitmap == null || maskBitmap.getWidth() != canvas.getWidth() || maskBitmap.getHeight() != canvas.getHeight()) {
            maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
        }
        tempCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);

        canvas.drawBitmap(output, 0, 0, paint);
    }

    private Bitmap createMask(int width, int height) {
        // ALPHA_8 keeps only coverage, which is all the mask needs.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas maskCanvas = new Canvas(mask);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);
        maskCanvas.drawRect(0, 0, width, height, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // CLEAR cuts the rounded rectangle out of the white fill, with the 40 dp radius on both
        // axes. Only the four corners keep alpha.
        maskCanvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, maskPaint);
        return mask;
    }
}
