/*
 * Arranges its children in a grid of equal square tiles, each a third of the view's width, and
 * grows the height to fit the rows. A drag moves one child with the finger through translation
 * only. On release the child either snaps back or is moved to the tile under the finger, so layout
 * always places children by their index alone.
 */
package dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out as square tiles, COLUMNS to a row. A touch that no tile consumes drags
 * that tile; dropping it over another place reports onRearrange(from, to) while the children
 * still stand in their old order, then moves the child there.
 */
public class DraggableGridView extends ViewGroup {

    public static final int COLUMNS = 3;

    private OnRearrangeListener onRearrangeListener;
    private int dragged = -1;
    private float downX, downY;

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRearrangeListener(OnRearrangeListener l) {
        onRearrangeListener = l;
    }

    private int tileSize() {
        return getWidth() / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every child is measured exactly to the tile side: 300 px wide with four children gives
        // 100 px tiles and (4 + 2) / 3 = 2 rows, so 200 px is asked for, which resolveSize may cut
        // down to the parent's limit; no children gives height 0.
        int tile = width / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(tile, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(width, resolveSize(rows * tile, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int tile = tileSize();
        for (int i = 0; i < getChildCount(); i++) {
            int left = (i % COLUMNS) * tile;
            int top = (i / COLUMNS) * tile;
            getChildAt(i).layout(left, top, left + tile, top + tile);
        }
    }

    /**
     * The tile index under the point, or -1 outside the tiles.
     */
    private int indexAt(float x, float y) {
        int tile = tileSize();
        // A zero tile side means the view has no width yet, so nothing is hit. With 100 px tiles
        // the point (150, 120) gives row 1 and column 1, index 1 * 3 + 1 = 4, which counts only if
        // at least five children exist.
        if (tile == 0 || x < 0 || y < 0 || x >= tile * COLUMNS) {
            return -1;
        }
        int index = ((int) y / tile) * COLUMNS + (int) x / tile;
        return index < getChildCount() ? index : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = indexAt(event.getX(), event.getY());
                downX = event.getX();
                downY = event.getY();
                // Returning false for a touch outside the tiles gives up the gesture, so no move
                // or up events follow for it.
                return dragged != -1;
            case MotionEvent.ACTION_MOVE:
                if (dragged != -1) {
                    View child = getChildAt(dragged);
                    child.setTranslationX(event.getX() - downX);
                    child.setTranslationY(event.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged != -1) {
                    View child = getChildAt(dragged);
                    child.setTranslationX(0);
                    child.setTranslationY(0);
                    int target = indexAt(event.getX(), event.getY());
                    // A cancel, a drop outside the tiles or a drop on the same tile only snaps
                    // back. Removing first shifts later children down, so addView at target lands
                    // the child there: dragging 0 to 2 among A, B, C gives B, C, A.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && target != -1 && target != dragged) {
                        if (onRearrangeListener != null) {
                            onRearrangeListener.onRearrange(dragged, target);
                        }
                        removeViewAt(dragged);
                        addView(child, target);
                    }
                    dragged = -1;
                    requestLayout();
                }
                return true;
            default:
                return false;
        }
    }
}
