package com.jalsaria.capybaras;

/** Fills a deformation mesh for idle motion without allocations. */
final class MotionGeometry {
    static final int COLS = 32, ROWS = 48;

    /**
     * Fills v with x,y pairs row by row: (COLS+1)*(ROWS+1)*2 = 33*49*2 = 3234 floats. x is centred
     * on the middle. y runs from -height at the top to 0 at the bottom. Each seed step shifts the
     * phase by 0.73 rad, so figures do not move in step. Seed 2, the boy, places the muzzle and head
     * bands higher.
     */
    static void fill(float[] v, float width, float height, long time, int seed, boolean excited, boolean happy) {
        double ph = seed * 0.73;
        double wind = time / 1000.0 + ph;
        float tilt = (float) Math.sin(wind * 1.8f) * 0.004f;
        float sway = (float) Math.sin(wind * 0.85f) * 0.014f;
        float curl = excited ? 0.055f * (float) Math.sin(wind * 3.4f) : 0.025f * (float) Math.sin(wind * 1.6f);
        float ear = (float) Math.sin(wind * 1.5) * 0.022f;
        float muzzle = happy ? 0.004f * (1f + (float) Math.sin(wind * 5.0)) : 0f;
        boolean boy = seed == 2;
        float muzzleTop = boy ? 0.36f : 0.49f;
        int i = 0;
        for (int y = 0; y <= ROWS; y++) for (int x = 0; x <= COLS; x++) {
            float u = x / (float) COLS, sy = y / (float) ROWS;
            float px = (u - 0.5f) * width, py = (sy - 1f) * height;
            // Full weight above the muzzle line, fading to zero at muzzleTop + 0.02. The upper
            // rows rotate by sway around the centre at muzzleTop.
            float upper = smooth((muzzleTop + 0.02f - sy) / 0.17f);
            float cosA = (float) Math.cos(sway), sinA = (float) Math.sin(sway); float dx = px, dy = (sy - muzzleTop) * height;
            px += upper * (dx * cosA - dy * sinA - dx); py += upper * (dx * sinA + dy * cosA - dy);
            float head = boy ? 0.72f : 0.80f;
            float face = smooth((sy - muzzleTop) / 0.14f) * smooth((head - sy) / 0.14f);
            float leftM = face * smooth((u - 0.61f) / 0.22f); cosA = (float) Math.cos(-curl); sinA = (float) Math.sin(-curl);
            dx = (u - 0.74f) * width;
            px += leftM * (dx * cosA - dy * sinA - dx); py += leftM * (dx * sinA + dy * cosA - dy);
            float rightE = face * smooth((0.39f - u) / 0.22f); cosA = (float) Math.cos(ear); sinA = (float) Math.sin(ear);
            dx = (u - 0.26f) * width;
            px += rightE * (dx * cosA - dy * sinA - dx); py += rightE * (dx * sinA + dy * cosA - dy);
            float drift = (float) Math.sin(wind * 0.95f) * height * 0.004f;
            // The (1 - sy) factor is 0 on the bottom row, so the base stays put while the top
            // drifts and lifts most.
            px += drift * (1f - sy); py -= height * (tilt + muzzle) * (1f - sy);
            v[i++] = px; v[i++] = py;
        }
    }

    /**
     * Smoothstep, clamped to 0..1.
     */
    private static float smooth(float t) { t = Math.max(0f, Math.min(1f, t)); return t * t * (3f - 2f * t); }
}
