/*
 * Stand-in for the sticker library (com.xiaopo.flying.sticker), which no registry reachable here
 * serves: a small working replacement with only the members the app calls. See README.md.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An icon at one corner of the selected sticker; touching it runs its event.
 */
public class BitmapStickerIcon {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int RIGHT_BOTOM = 3;

    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    int getGravity() {
        return gravity;
    }

    float getRadius() {
        return drawable.getIntrinsicWidth() / 2f;
    }

    void draw(Canvas canvas, float x, float y) {
        int r = Math.round(getRadius());
        drawable.setBounds(Math.round(x) - r, Math.round(y) - r, Math.round(x) + r, Math.round(y) + r);
        drawable.draw(canvas);
    }
}
