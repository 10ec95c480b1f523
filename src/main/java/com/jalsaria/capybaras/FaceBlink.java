/*
 * Builds a closed-eyes layer and a blink weight for a face: overlay keeps the closed-eyes image
 * only inside a soft oval over the eye band, sized to match the body bitmap, and amount gives how
 * strongly that layer should show at a given time.
 */
package com.jalsaria.capybaras;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

final class FaceBlink {
    static Bitmap overlay(Bitmap bodyShape, Bitmap closedEyes, boolean boy) {
        final int w = bodyShape.getWidth(), h = bodyShape.getHeight();
        Bitmap shape = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas sc = new Canvas(shape);
        Paint sp = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The oval is centred at half the width and about a fifth of the height; for boy it is
        // flatter, with a half-height of .092h instead of .140h.
        sc.translate(w * .50f, h * (boy ? .216f : .209f));
        sc.scale(w * .46f, h * (boy ? .092f : .140f));
        // Opaque out to 74% of the unit radius, then fading to clear at 1, so the cut-out has a
        // soft rim.
        sp.setShader(new RadialGradient(0, 0, 1, new int[] {Color.WHITE, Color.WHITE, Color.TRANSPARENT},
            new float[] {0f, .74f, 1f}, Shader.TileMode.CLAMP));
        sc.drawRect(-1, -1, 1, 1, sp);
        sp.setShader(null);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas rc = new Canvas(result);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        rc.drawBitmap(closedEyes, null, new RectF(0, 0, w, h), p);
        // DST_IN keeps the closed eyes only where the mask has alpha.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        rc.drawBitmap(shape, 0, 0, p);
        shape.recycle();
        return result;
    }

    static float amount(long ms, int seed) {
        // One blink every 5300 ms, phase-shifted by seed; only the last 400 ms move, e.g. t=5100
        // gives u=.5, inside the closed hold, so 1 is returned.
        long t = (ms + seed * 947) % 5300L;
        if (t < 4900L) return 0f;
        float u = (t - 4900L) / 400f;
        if (u < .35f) return smooth(u / .35f);
        if (u < .53f) return 1f;
        return 1f - smooth((u - .53f) / .47f);
    }

    private static float smooth(float x) { return x * x * (3f - 2f * x); }
}
