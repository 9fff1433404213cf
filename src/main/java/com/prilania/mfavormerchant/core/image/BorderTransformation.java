/*
 * Glide bitmap transformation that adds a border. The constructor turns the width into pixels and
 * sets up a stroke paint. transform copies the source onto a bitmap enlarged by that width on
 * every side, then strokes the outer edge.
 */
package com.prilania.mfavormerchant.core.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BorderTransformation extends BitmapTransformation {
    private float strokeWidth;
    private Paint paint;

    public BorderTransformation(Context context, int strokeWidth, int paintColor) {
        super(context);
        // The width is scaled by the system display density: a width of 1 at density 2.0 gives 2
        // pixels.
        this.strokeWidth = Resources.getSystem().getDisplayMetrics().density * strokeWidth;
        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.paint.setColor(paintColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
    }

    /**
     * Writes nothing, so this transformation adds no bytes to the disk cache key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        return drawBorder(pool, bitmap);
    }

    // Draws the bitmap on a larger canvas and strokes a rectangle around it
    private Bitmap drawBorder(BitmapPool pool, Bitmap bitmap) {
        Bitmap bordered = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int borderedWidth = (int) (width + (this.strokeWidth * 2.0f));
            int borderedHeight = (int) (height + (this.strokeWidth * 2.0f));
            bordered = Bitmap.createBitmap(borderedWidth, borderedHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bordered);
            // With whole-pixel stroke widths each offset equals strokeWidth: a 100x80 source with
            // a 2-pixel stroke gives a 104x84 bitmap with the image drawn at (2, 2).
            canvas.drawBitmap(bitmap, ((borderedWidth - width) - (this.strokeWidth * 2.0f)) / 2.0f + this.strokeWidth, ((borderedHeight - height) - (this.strokeWidth * 2.0f)) / 2.0f + this.strokeWidth, null);
            // The stroke is centred on the canvas edge, so only its inner half, strokeWidth/2
            // wide, lands on the bitmap.
            canvas.drawRect(new Rect(0, 0, borderedWidth, borderedHeight), this.paint);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return bordered;
    }
}
