/*
 * Stand-in for the sticker library (com.xiaopo.flying.sticker), which no registry reachable here
 * serves: a small working replacement with only the members the app calls. See README.md.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Text in a fixed WIDTH x HEIGHT box; resizeText picks the largest text size that fits it.
 */
public class TextSticker extends Sticker {

    /**
     * The sticker box is fixed at 400 by 200 in this stub, and the constructor ignores its
     * context; the library instead sizes the sticker from a background drawable it loads through
     * that context.
     */
    static final int WIDTH = 400;
    static final int HEIGHT = 200;
    private static final float MAX_TEXT_SIZE = 120;
    private static final float MIN_TEXT_SIZE = 8;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textColor = Color.BLACK;
    private int alpha = 255;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        textPaint.setTextSize(MAX_TEXT_SIZE);
    }

    public TextSticker setText(String text) {
        this.text = text;
        staticLayout = null;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textColor = color;
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        staticLayout = null;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        staticLayout = null;
        return this;
    }

    public TextSticker setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public TextSticker resizeText() {
        float size = MAX_TEXT_SIZE;
        do {
            textPaint.setTextSize(size);
            staticLayout = new StaticLayout(text, textPaint, WIDTH, alignment, 1f, 0f, false);
            size -= 2;
        } while (staticLayout.getHeight() > HEIGHT && size >= MIN_TEXT_SIZE);
        return this;
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public void draw(Canvas canvas) {
        if (staticLayout == null) {
            resizeText();
        }
        textPaint.setColor(textColor);
        textPaint.setAlpha(Color.alpha(textColor) * alpha / 255);
        canvas.save();
        canvas.concat(getMatrix());
        canvas.translate(0, (HEIGHT - staticLayout.getHeight()) / 2f);
        staticLayout.draw(canvas);
        canvas.restore();
    }
}
