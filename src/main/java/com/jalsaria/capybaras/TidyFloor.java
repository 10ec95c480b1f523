/*
 * Maps six indices to fixed x positions and ground y values offset from logicalY.
 */
package com.jalsaria.capybaras;

final class TidyFloor {
    private static final float[] X = {135, 345, 555, 175, 385, 595};
    static float x(int index) { return X[index]; }
    static float groundY(int index, float logicalY) { return logicalY - (index < 3 ? 635 : 455) + (index % 3) * 8; }
}
