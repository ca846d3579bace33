/*
 * Stand-in for the sticker library (com.xiaopo.flying.sticker), which no registry reachable here
 * serves: a small working replacement with only the members the app calls. See README.md.
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * What touching an icon does to the selected sticker.
 */
public interface StickerIconEvent {
    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
