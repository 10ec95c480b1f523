/*
 * Cuts one source image laid out as a rough 3×3 grid into nine part bitmaps, then draws them as a
 * jointed figure whose feet sit at the canvas origin. The grid cuts are first slid to nearby
 * low-alpha lines, then each cell is cropped to its largest opaque blob. draw layers legs, body,
 * arms and head in that order, with sine-driven sway, breathing, optional waving, jumping and
 * sleeping, and it swaps in part 8 for the head during blinks.
 */
package com.jalsaria.capybaras;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

final class LivePuppet {
    private final boolean girl;
    private final Bitmap[] parts = new Bitmap[9];

    LivePuppet(Bitmap source, boolean boy) {
        this.girl = !boy;
        int iw = source.getWidth(), ih = source.getHeight();
        int[] px = new int[iw * ih];
        source.getPixels(px, 0, iw, 0, 0, iw, ih);
        int[] xs = cuts(px, iw, ih, true), ys = cuts(px, iw, ih, false);
        for (int i = 0; i < 9; i++) {
            // Cell i lies in column i % 3 and row i / 3.
            int xa = xs[i % 3], xb = xs[i % 3 + 1], ya = ys[i / 3], yb = ys[i / 3 + 1];
            int[] sample = new int[(xb - xa) * (yb - ya)];
            source.getPixels(sample, 0, xb - xa, xa, ya, xb - xa, yb - ya);
            Rect blob = mainComponent(sample, xb - xa, yb - ya);
            parts[i] = Bitmap.createBitmap(source, xa + blob.left, ya + blob.top,
                blob.width(), blob.height());
        }
        // The source is recycled here, so the caller must not use it after construction.
        source.recycle();
    }

    // Moves each grid cut to the nearby line that crosses the fewest opaque pixels.
    private static int[] cuts(int[] px, int w, int h, boolean vertical) {
        // Each inner cut is searched within size/17 of its third; e.g. with width 900, the cut at
        // 300 is searched over 248..351, and the earliest line with the fewest pixels of alpha
        // above 96 wins.
        int size = vertical ? w : h;
        int[] result = {0, size / 3, size * 2 / 3, size};
        for (int k = 1; k < 3; k++) {
            int best = result[k], bestAlpha = Integer.MAX_VALUE;
            for (int i = result[k] - size / 17; i < result[k] + size / 17; i++) {
                int alpha = 0;
                for (int j = 0; j < (vertical ? h : w); j++) {
                    if ((px[vertical ? j * w + i : i * w + j] >>> 24) > 96) alpha++;
                }
                if (alpha < bestAlpha) { bestAlpha = alpha; best = i; }
            }
            result[k] = best;
        }
        return result;
    }

    // Padded bounding box of the largest connected opaque region.
    private static Rect mainComponent(int[] px, int w, int h) {
        // Breadth-first flood fill over 4-neighbours; each pixel is queued at most once, so a
        // queue of px.length cannot overflow.
        boolean[] seen = new boolean[px.length];
        int[] fifo = new int[px.length];
        Rect best = new Rect(0, 0, w, h);
        int bestArea = 0;
        for (int seed = 0; seed < px.length; seed++) {
            if (seen[seed] || (px[seed] >>> 24) <= 96) continue;
            int area = 0; int x0 = w, y0 = h, x1 = 0, y1 = 0; fifo[area++] = seed; seen[seed] = true;
            for (int head = 0; head < area; head++) {
                int i = fifo[head], x = i % w, y = i / w;
                x0 = Math.min(x0, x); y0 = Math.min(y0, y); x1 = Math.max(x1, x); y1 = Math.max(y1, y);
                for (int k = 0; k < 4; k++) {
                    int ni = k == 0 ? i - 1 : k == 1 ? i + 1 : k == 2 ? i - w : i + w;
                    // The x checks stop left and right steps from wrapping onto the next row; the
                    // index bounds cover the top and bottom.
                    if (ni < 0 || ni >= px.length || k == 0 && x == 0 || k == 1 && x == w - 1
                        || seen[ni] || (px[ni] >>> 24) <= 96) continue;
                    seen[ni] = true; fifo[area++] = ni;
                }
            }
            // x1 and y1 are inclusive, so +3 gives a 2-pixel pad on every side, clamped to the
            // cell; if no pixel passes, the whole cell is kept.
            if (area > bestArea) { bestArea = area; best.set(Math.max(0, x0 - 2), Math.max(0, y0 - 2),
                Math.min(w, x1 + 3), Math.min(h, y1 + 3)); }
        }
        return best;
    }

    private void part(Canvas canvas, int id, float cx, float top, float width, float height, Paint paint) {
        canvas.drawBitmap(parts[id], null, new RectF(cx - width / 2, top, cx + width / 2,
            top + height), paint);
    }

    void draw(Canvas canvas, float size, long ms, int seed, boolean wave, boolean jump,
              boolean sleep, Paint paint) {
        // The seed shifts the phase so several puppets do not move in step.
        float t = ms / 1000f + seed * .91f;
        float breathe = (float) Math.sin(t * (sleep ? 1.1f : 2.0f));
        // |sin| makes repeated hops of up to 1.8% of size.
        float jumpLift = jump ? (float) Math.abs(Math.sin(t * 7f)) * size * .018f : 0f;
        canvas.save();
        canvas.translate((float) Math.sin(t * .85f) * size * .006f, -jumpLift);
        float bodyTop = girl ? -.55f : -.65f, bodyH = girl ? .45f : .30f, bodyW = girl ? .57f : .36f;
        float legH = girl ? .21f : .38f, legW = girl ? .235f : .145f, legX = girl ? .14f : .068f;

        for (int i = 0; i < 2; i++) {
            canvas.save();
            // Each leg hangs from hip height down to the origin, rotating about the hip.
            canvas.translate((i == 0 ? -1 : 1) * size * legX, -size * legH);
            canvas.rotate((float) Math.sin(t * 1.3f + i * 3.14f) * (sleep ? .2f : 1.5f));
            part(canvas, 6 + i, 0, 0, size * legW, size * legH, paint);
            canvas.restore();
        }

        canvas.save();
        // Breathing scales the body about a point .15 size above the feet.
        canvas.scale(1f + breathe * .004f, 1f + breathe * .006f, 0, -size * .15f);
        // The girl torso is clipped to a box whose bottom corners are rounded by .10 size.
        if (girl) {
            float left = -size * bodyW / 2, top = size * bodyTop, right = size * bodyW / 2;
            float bottom = top + size * bodyH;
            Path torso = new Path();
            torso.moveTo(left, top);
            torso.lineTo(right, top);
            torso.lineTo(right, bottom - size * .10f);
            torso.quadTo(right, bottom, 0, bottom);
            torso.quadTo(left, bottom, left, bottom - size * .10f);
            torso.close();
            canvas.clipPath(torso);
        }
        part(canvas, 1, 0, size * bodyTop, size * bodyW, size * bodyH, paint);
        canvas.restore();

        float armY = girl ? -.48f : -.60f, armW = girl ? .145f : .087f, armX = girl ? .235f : .145f;
        float armPartH = girl ? .17f : .15f, sleeveH = girl ? .17f : .19f;

        for (int i = 0; i < 2; i++) {
            canvas.save();
            canvas.translate(size * armX * (i == 0 ? -1 : 1), size * armY);
            float upperSwing = (float) Math.sin(t * 1.8f + i * 1.7f) * 4f;
            float forearmSwing = (float) Math.sin(t * 2.0f) * 3f;
            // Only the second arm waves, and only when awake; the large forearm angle bends it
            // upward.
            if (i == 1 && wave && !sleep) {
                upperSwing = (float) Math.sin(t * 3.1f) * (girl ? 4f : 5f) + (girl ? 18f : -8f);
                forearmSwing = (float) Math.sin(t * 5.2f) * (girl ? 12f : 14f) + (girl ? -130f : -145f);
            }
            if (i == 0) upperSwing += 4f;
            canvas.rotate(upperSwing);
            int upperPart = i == 0 ? 2 : 4;
            part(canvas, upperPart, 0, -size * .018f, size * armW, size * armPartH, paint);
            // The elbow sits at 77% of the upper arm's length, and the forearm rotates about it.
            canvas.translate(0, size * armPartH * .77f);
            canvas.rotate(forearmSwing);
            part(canvas, i == 0 ? 3 : 5, 0, -size * .015f, size * (girl ? .14f : .075f),
                size * sleeveH, paint);
            canvas.restore();
        }

        canvas.save();
        float headH = girl ? .53f : .40f;
        canvas.translate(0, -size * (1f - headH + .025f) - breathe * size * .002f);
        canvas.rotate((float) Math.sin(t * .93f) * (sleep ? .5f : 2.2f));
        // Closed for about 229 ms of each 5700 ms cycle, and always closed while sleeping.
        boolean blink = sleep || (seed * 941 + ms) % 5700 > 5470;
        part(canvas, blink ? 8 : 0, 0, -size * headH, size * (girl ? .65f : .355f),
            size * headH, paint);
        canvas.restore();
        // The second restore undoes the outer save made before the body sway.
        canvas.restore();
    }
}
