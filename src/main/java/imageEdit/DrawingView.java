/*
 * Keeps finished strokes in an off-screen bitmap the size of the view and draws the stroke in
 * progress as a live path on top. A normal stroke is committed to the bitmap when the finger
 * lifts. In erase mode the paint clears pixels, and the growing path is applied to the bitmap on
 * every move, so cleared areas show at once.
 */
package imageEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A transparent layer on which a finger draws strokes. The strokes are kept in the layer's own
 * bitmap, so erasing clears them without touching what lies below the view.
 */
public class DrawingView extends View {

    private final Path drawPath = new Path();
    private final Paint drawPaint = new Paint();
    private Bitmap canvasBitmap;
    private Canvas drawCanvas;
    private boolean erase = false;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawPaint.setColor(Color.BLACK);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(20);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new blank bitmap is made at each size change, so strokes drawn before a resize are
        // dropped; until the first non-zero size drawCanvas is null and strokes are not kept.
        if (w > 0 && h > 0) {
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, 0, 0, null);
        }
        // an eraser stroke goes straight into the layer; drawn here it would clear the photo too
        if (!erase) {
            canvas.drawPath(drawPath, drawPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(x, y);
                if (erase && drawCanvas != null) {
                    // Redrawing the whole growing path with CLEAR on each move does no harm, since
                    // clearing an already clear pixel changes nothing.
                    drawCanvas.drawPath(drawPath, drawPaint);
                }
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(x, y);
                if (drawCanvas != null) {
                    drawCanvas.drawPath(drawPath, drawPaint);
                }
                // The path is emptied after each stroke, so the next down starts a new stroke
                // instead of joining the last one.
                drawPath.reset();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void setColor(String newColor) {
        // Color.parseColor accepts forms such as #RRGGBB or a colour name and throws
        // IllegalArgumentException on anything else.
        drawPaint.setColor(Color.parseColor(newColor));
    }

    public void setBrushSize(float newSize) {
        drawPaint.setStrokeWidth(newSize);
    }

    public void setErase(boolean isErase) {
        erase = isErase;
        drawPaint.setXfermode(isErase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }
}
