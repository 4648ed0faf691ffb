/*
 * Picasso runs transform on each loaded picture and stores the output under key(), so two
 * instances with different options never share a cached bitmap. The picture is first cut to its
 * centred square, which then fills a circle through a shader on a fresh bitmap; the optional ring
 * is drawn on top.
 */
package com.lorrera.lorrera.UI;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops a picture to a centred circle, optionally with a white ring
 * of borderWidth pixels around it (profile photos have one, list avatars do not).
 */
public class RoundedImage implements Transformation {

    private final boolean withBorder;
    private final int borderWidth;

    public RoundedImage(boolean withBorder, int borderWidth) {
        this.withBorder = withBorder;
        this.borderWidth = borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The longer side is trimmed equally on both ends: a 400x300 source gives size 300, x 50
        // and y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can hand back the source itself when nothing is trimmed, and recycling it
        // then would destroy the square still in use.
        if (square != source) {
            source.recycle();
        }

        // getConfig can return null, so the output falls back to ARGB_8888.
        Bitmap.Config config = square.getConfig() != null ? square.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(size, size, config);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        if (withBorder && borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            border.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the ring inside the bitmap: size 300 and width 6 give a circle of radius 147
            // covering 144 to 150.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
        }

        // The circle is already painted from the square, so it is no longer needed.
        square.recycle();
        return result;
    }

    @Override
    public String key() {
        return "rounded(border=" + withBorder + ",width=" + borderWidth + ")";
    }
}
