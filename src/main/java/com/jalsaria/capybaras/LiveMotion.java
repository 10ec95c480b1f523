package com.jalsaria.capybaras;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

final class LiveMotion {
    /**
     * 32×48 cells means 33×49 vertices, each with x and y. The array is reused every frame.
     */
    private final float[] mesh = new float[33 * 49 * 2];

    void draw(Canvas canvas, Bitmap bitmap, float width, float height, long ms, int seed,
              boolean girl, boolean sleep, Paint paint) {
        MotionGeometry.fill(mesh, width, height, ms, seed, girl, sleep);
        canvas.drawBitmapMesh(bitmap, 32, 48, mesh, 0, null, 0, paint);
    }
}
