/*
 * Tests PhotoEditingScreen on the second of three selected photos, reached from the bottom-left
 * corner of its PhotoGallery tile. Each tool screen (brightness, drawing, text) saves into
 * PhotoEditingScreen.photoEditBitmap. The editor is paused and resumed after each tool so it shows
 * the new bitmap. Saving the editor replaces only that photo's entry in Constant.listOfBitmap and
 * sets PhotoGallery.isEdit, which the gallery clears on resume.
 */
package com.galrofen;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import util.Constant;

import static com.galrofen.PhotoGalleryTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Job 3: one photo edited with brightness, a stroke and a text, from PhotoGallery's corner.
 */
public class PhotoEditingTest extends AppTestBase {

    /**
     * The colour the drawing tests pick as the seventh entry in the colour list.
     */
    private static final int YELLOW = 0xFFFF00;

    /**
     * Kept in a field so a test can pause and resume the gallery after editing.
     */
    private ActivityController<PhotoGallery> gallery;

    private ActivityController<PhotoEditingScreen> editSecondPhoto() {
        selectPhotos(RED, BLUE, GREEN);
        gallery = Robolectric.buildActivity(PhotoGallery.class).setup();
        View second = gallery.get().drag_view.getChildAt(1);
        // A touch two pixels in from the tile's bottom-left corner opens the editor for that tile.
        touch(second, MotionEvent.ACTION_DOWN, 2, second.getHeight() - 2);
        return open(gallery.get(), PhotoEditingScreen.class);
    }

    /**
     * Picks yellow and draws a line across the photo at y.
     */
    private static void stroke(PhotoDrawingScreen drawing, float y) throws Exception {
        final RecyclerView colours = drawing.recycler_color;
        // The colour rows are laid out after the screen starts, so the test waits for at least
        // seven before clicking index 6.
        waitUntil(() -> colours.getChildCount() > 6);
        colours.getChildAt(6).performClick();
        line(drawing, y);
    }

    private static void line(PhotoDrawingScreen drawing, float y) {
        // Draws a horizontal line at height y from x = 20 to x = 300, passing through x = 160,
        // where the tests check the colour.
        touch(drawing.drawView, MotionEvent.ACTION_DOWN, 20, y);
        touch(drawing.drawView, MotionEvent.ACTION_MOVE, 160, y);
        touch(drawing.drawView, MotionEvent.ACTION_UP, 300, y);
    }

    /**
     * Saves the photo 100 brighter from AdjustBrightnessScreen.
     */
    private static void brighten(ActivityController<PhotoEditingScreen> editor) {
        editor.get().tv_adjust.performClick();
        AdjustBrightnessScreen adjust = next(editor.get(), AdjustBrightnessScreen.class);
        // A brightness of 100 adds 100 to each channel. Blue 0x0000FF becomes 0x6464FF, with blue
        // staying at 255, which is what the test checks at (5, 300).
        adjust.seekbar_brightness.setProgress(100);
        adjust.iv_save.performClick();
        assertTrue(adjust.isFinishing());
        // The pause and resume lets the editor pick up the new bitmap on resume.
        editor.pause().resume();
    }

    @Test
    public void brightnessStrokeAndTextReplaceThatPhotoOnly() throws Exception {
        ActivityController<PhotoEditingScreen> editor = editSecondPhoto();
        List<Bitmap> before = new ArrayList<>(Constant.listOfBitmap);

        brighten(editor);

        editor.get().tv_draw.performClick();
        PhotoDrawingScreen drawing = next(editor.get(), PhotoDrawingScreen.class);
        stroke(drawing, 40);
        drawing.iv_save.performClick();
        editor.pause().resume();

        editor.get().tv_text.performClick();
        final TextScreen text = next(editor.get(), TextScreen.class);
        assertEquals(View.VISIBLE, text.my_imageview.getVisibility());
        text.iv_add_text.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_text)).setText("Hi");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The text sticker is created in the background, so the test waits until stickerChanges is
        // set before saving.
        waitUntil(() -> text.stickerChanges != null);
        text.iv_save.performClick();
        editor.pause().resume();
        assertSame(PhotoEditingScreen.photoEditBitmap, ((BitmapDrawable) editor.get().iv_edit_img.getDrawable()).getBitmap());

        editor.get().iv_save.performClick();
        assertTrue(editor.get().isFinishing());
        Bitmap edited = Constant.listOfBitmap.get(1);
        assertNotSame(before.get(1), edited);
        // Only index 1 is replaced, while the first and third bitmaps stay the same objects.
        assertSame(before.get(0), Constant.listOfBitmap.get(0));
        assertSame(before.get(2), Constant.listOfBitmap.get(2));
        assertTrue(near(0x6464FF, rgb(edited, 5, 300), 8));
        assertTrue(near(YELLOW, rgb(edited, 160, 40), 8));
        // Counts pure white pixels in the middle box from x 80 to 239 and y 120 to 199, where the
        // text "Hi" is drawn; more than 50 means text is present.
        int white = 0;
        for (int x = 80; x < 240; x++) {
            for (int y = 120; y < 200; y++) {
                white += rgb(edited, x, y) == 0xFFFFFF ? 1 : 0;
            }
        }
        assertTrue(white > 50);

        assertTrue(PhotoGallery.isEdit);
        gallery.pause().resume();
        assertFalse(PhotoGallery.isEdit);
        // On resume the gallery shows the edited bitmap as the second tile's background.
        assertSame(edited, ((BitmapDrawable) gallery.get().drag_view.getChildAt(1).getBackground()).getBitmap());
    }

    @Test
    public void anErasedStrokeLeavesThePhoto() throws Exception {
        ActivityController<PhotoEditingScreen> editor = editSecondPhoto();
        editor.get().tv_draw.performClick();
        PhotoDrawingScreen drawing = next(editor.get(), PhotoDrawingScreen.class);
        stroke(drawing, 40);
        stroke(drawing, 120);
        drawing.iv_erazer.performClick();
        // The eraser redraws the second line at y = 120 and uncovers the blue photo there, while
        // the first stroke at y = 40 stays.
        line(drawing, 120);
        drawing.iv_save.performClick();

        Bitmap saved = PhotoEditingScreen.photoEditBitmap;
        assertTrue(near(YELLOW, rgb(saved, 160, 40), 8));
        assertTrue(near(Color.BLUE & 0xFFFFFF, rgb(saved, 160, 120), 8));
    }

    @Test
    public void closeLeavesTheListAsItWas() throws Exception {
        ActivityController<PhotoEditingScreen> editor = editSecondPhoto();
        List<Bitmap> before = new ArrayList<>(Constant.listOfBitmap);
        brighten(editor);

        editor.get().iv_close.performClick();
        assertTrue(editor.get().isFinishing());
        // Closing the editor drops the brightened bitmap, so the list still holds the same bitmaps
        // and isEdit stays false.
        assertEquals(before, Constant.listOfBitmap);
        assertFalse(PhotoGallery.isEdit);
    }
}
