/*
 * Stand-in for the sticker library (com.xiaopo.flying.sticker), which no registry reachable here
 * serves: a small working replacement with only the members the app calls. See README.md.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Something drawn on a StickerView: its own width x height box, placed by its matrix.
 */
public abstract class Sticker {

    public interface Position {
        int CENTER = 1;
    }

    private final Matrix matrix = new Matrix();

    public Matrix getMatrix() {
        return matrix;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    /**
     * The corners left-top, right-top, right-bottom, left-bottom as x, y pairs in view coordinates.
     */
    float[] getMappedPoints() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    RectF getMappedBounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
