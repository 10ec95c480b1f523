/*
 * Gives fixed positions for the home screen: six 212×144 cards in three columns under a vertical
 * scroll, and five characters placed relative to the screen height. hit and friend map a touch to
 * a card or to the nearest character.
 */
package com.jalsaria.capybaras;

final class HomeLayout {
    static final float WIDTH = 212f, HEIGHT = 144f;

    /**
     * Column pitch is 226, so the columns start at 28, 254 and 480.
     */
    static float left(int index) { return 28 + index % 3 * 226; }

    static float top(int index, float scroll) {
        return scroll - 332 + index / 3 * 158;
    }

    /**
     * Edges are inclusive; returns -1 when the touch is in a gap or off the grid.
     */
    static int hit(float x, float y, float scroll) {
        for (int i = 0; i < 6; i++) {
            if (x >= left(i) && x <= left(i) + WIDTH
                && y >= top(i, scroll) && y <= top(i, scroll) + HEIGHT) return i;
        }
        return -1;
    }

    static float base(float h, boolean phone) { return h - (phone ? 440 : 465); }

    /**
     * Always uses the non-phone base; e.g. h=1500 gives centre 750 and (750 - 75) / 1.9 ≈ 355,
     * capped at 450.
     */
    static float boyHeight(float h) {
        float center = base(h, false) - 285;
        return Math.min(450f, (center - 75) / 1.9f);
    }

    static float actorX(int id) {
        return new float[] {140, 205, 360, 580, 515}[id];
    }

    static float actorFeet(int id, float h, boolean phone) {
        // Ids 0, 2 and 3 stand raised above the base line; ids 1 and 4 stand on it.
        return base(h, phone) - (id == 0 || id == 2 || id == 3 ? boyHeight(h) * .9f + 75 : 0);
    }

    static float actorHeight(int id, float h) {
        return boyHeight(h) * (id == 2 ? 1f : id == 0 || id == 3 ? .73f : id == 4 ? .8f : .9f);
    }

    static float actorHalfWidth(int id, float h) {
        return actorHeight(id, h) * (id == 2 ? .19f : .34f) + 9;
    }

    /**
     * Distance is scaled to an ellipse .33 height wide and .52 height tall, centred .55 height
     * above the feet, so bigger figures catch touches from farther away; on a tie the earlier id
     * in order wins, and 2 is the default.
     */
    static int friend(float x, float y, float h, boolean phone) {
        int[] order = {2, 4, 1, 3, 0};
        int best = 2; float bestDistance = Float.MAX_VALUE;
        for (int id : order) {
            float height = actorHeight(id, h);
            float cx = actorX(id), feet = actorFeet(id, h, phone);
            float dx = (x - cx) / (height * .33f);
            float dy = (y - (feet - height * .55f)) / (height * .52f);
            float distance = dx * dx + dy * dy;
            if (distance < bestDistance) { bestDistance = distance; best = id; }
        }
        return best;
    }
}
