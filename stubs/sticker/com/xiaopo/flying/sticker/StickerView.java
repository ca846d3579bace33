/*
 * Stand-in for the sticker library (com.xiaopo.flying.sticker), which no registry reachable here
 * serves: a small working replacement with only the members the app calls. See README.md.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its stickers. A tap selects one (onStickerClicked, twice quickly: onStickerDoubleTapped),
 * a drag moves it, and the selected sticker shows its icons at their corners. A locked view
 * ignores touches and shows no icons.
 */
public class StickerView extends View {

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint();
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private OnStickerOperationListener listener;
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private boolean moved;
    private float downX, downY;
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, Sticker.Position.CENTER);
    }

    /**
     * Places the sticker in the middle, its longer side half the view's shorter side.
     */
    public void addSticker(final Sticker sticker, final int position) {
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    addSticker(sticker, position);
                }
            });
            return;
        }
        // position is never read, so every sticker is centred, while the sticker library's
        // StickerView places it by its Position flags; this stub defines only CENTER.
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
        Matrix matrix = sticker.getMatrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Puts the sticker in the selected one's place; the same sticker is just drawn again.
     */
    public boolean replace(Sticker sticker) {
        boolean replaced = handlingSticker != null && sticker != null;
        if (replaced && sticker != handlingSticker) {
            sticker.getMatrix().set(handlingSticker.getMatrix());
            stickers.set(stickers.indexOf(handlingSticker), sticker);
            handlingSticker = sticker;
        }
        invalidate();
        return replaced;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null && !locked) {
            float[] p = handlingSticker.getMappedPoints();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
            }
            for (BitmapStickerIcon icon : icons) {
                float[] point = iconPoint(icon);
                icon.draw(canvas, point[0], point[1]);
            }
        }
    }

    private float[] iconPoint(BitmapStickerIcon icon) {
        float[] p = handlingSticker.getMappedPoints();
        int corner = icon.getGravity() == BitmapStickerIcon.LEFT_TOP ? 0
                : icon.getGravity() == BitmapStickerIcon.RIGHT_TOP ? 1 : 2;
        return new float[]{p[corner * 2], p[corner * 2 + 1]};
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        for (BitmapStickerIcon icon : icons) {
            float[] point = iconPoint(icon);
            if (Math.hypot(x - point[0], y - point[1]) <= icon.getRadius()) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                currentIcon = findIcon(x, y);
                if (currentIcon == null) {
                    handlingSticker = findSticker(x, y);
                }
                if (handlingSticker != null) {
                    downMatrix.set(handlingSticker.getMatrix());
                }
                invalidate();
                return handlingSticker != null;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                } else if (handlingSticker != null) {
                    moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                    if (moved) {
                        handlingSticker.getMatrix().set(downMatrix);
                        handlingSticker.getMatrix().postTranslate(x - downX, y - downY);
                        if (constrained) {
                            constrain(handlingSticker);
                        }
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                    currentIcon = null;
                } else if (handlingSticker != null && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(handlingSticker);
                    } else {
                        listener.onStickerClicked(handlingSticker);
                        if (lastClicked == handlingSticker
                                && event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                            listener.onStickerDoubleTapped(handlingSticker);
                        }
                        lastClicked = handlingSticker;
                        lastClickTime = event.getEventTime();
                    }
                }
                return true;
            // Second-finger events such as ACTION_POINTER_DOWN land here and do nothing, so this
            // stub has no two-finger zoom or rotation, unlike the sticker library's StickerView.
            default:
                return true;
        }
    }

    /**
     * Moves the sticker back inside the view where it fits.
     */
    private void constrain(Sticker sticker) {
        RectF b = sticker.getMappedBounds();
        float dx = b.left < 0 ? -b.left : b.right > getWidth() ? getWidth() - b.right : 0;
        float dy = b.top < 0 ? -b.top : b.bottom > getHeight() ? getHeight() - b.bottom : 0;
        sticker.getMatrix().postTranslate(b.width() <= getWidth() ? dx : 0, b.height() <= getHeight() ? dy : 0);
    }

    void removeCurrentSticker() {
        if (handlingSticker != null) {
            Sticker removed = handlingSticker;
            stickers.remove(removed);
            handlingSticker = null;
            if (listener != null) {
                listener.onStickerDeleted(removed);
            }
            invalidate();
        }
    }

    /**
     * Scales the selected sticker about its centre by how far the finger is from that centre,
     * compared with where it went down.
     */
    void zoomCurrentSticker(MotionEvent event) {
        // This only scales; the sticker library's zoom icon also rotates the sticker by the
        // finger's angle about its centre.
        if (handlingSticker != null) {
            float[] center = {handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f};
            downMatrix.mapPoints(center);
            double start = Math.hypot(downX - center[0], downY - center[1]);
            if (start > 0) {
                float scale = (float) (Math.hypot(event.getX() - center[0], event.getY() - center[1]) / start);
                handlingSticker.getMatrix().set(downMatrix);
                handlingSticker.getMatrix().postScale(scale, scale, center[0], center[1]);
                invalidate();
            }
        }
    }

    void zoomFinished() {
        if (handlingSticker != null && listener != null) {
            listener.onStickerZoomFinished(handlingSticker);
        }
    }

    /**
     * Mirrors the selected sticker left to right within its own box.
     */
    void flipCurrentSticker() {
        if (handlingSticker != null) {
            handlingSticker.getMatrix().preScale(-1, 1, handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
            if (listener != null) {
                listener.onStickerFlipped(handlingSticker);
            }
            invalidate();
        }
    }
}
