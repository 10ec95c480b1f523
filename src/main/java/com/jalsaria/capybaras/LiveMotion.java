package com.jalsaria.capybaras;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

final class LiveMotion {
    /**
     * COLS×ROWS cells mean (COLS+1)×(ROWS+1) vertices, each with x and y. The array is reused
     * every frame.
     */
    private final float[] mesh = new float[(MotionGeometry.COLS + 1) * (MotionGeometry.ROWS + 1) * 2];

    void draw(Canvas canvas, Bitmap bitmap, float width, float height, long ms, int seed,
              boolean excited, boolean happy, Paint paint) {
        MotionGeometry.fill(mesh, width, height, ms, seed, excited, happy);
        canvas.drawBitmapMesh(bitmap, MotionGeometry.COLS, MotionGeometry.ROWS, mesh, 0, null, 0, paint);
    }
}
