/*
 * Stand-in for the sticker library (com.xiaopo.flying.sticker), which no registry reachable here
 * serves: a small working replacement with only the members the app calls. See README.md.
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
