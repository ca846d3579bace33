/*
 * Tests PhotoGallery's arranging of the selected photos (dragging tiles, corner touches that
 * delete or edit, adding a blank coloured tile) and the images its Next writes. Every change must
 * keep three things in step: Constant.listOfBitmap, the tiles in drag_view, and each tile's tag,
 * which holds its position. Touches are built by hand and sent straight to the views.
 */
package com.galrofen;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dragview.DraggableGridView;
import util.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2 (arrange: drag, delete, blank screen) and the frames PhotoGallery's next writes.
 */
public class PhotoGalleryTest extends AppTestBase {

    /**
     * Fills the shared selection with the given photos before the gallery is built, because the
     * gallery reads them as it starts.
     */
    private PhotoGallery open(String... paths) {
        selectPhotos(paths);
        return Robolectric.buildActivity(PhotoGallery.class).setup().get();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with the same down and event time and no meta keys. It is
        // recycled right after dispatch, so views must not keep it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Drags from the middle of one tile to the middle of another.
     */
    private static void drag(DraggableGridView grid, int from, int to) {
        // Tile centres are found from grid positions with three per row. For example, with
        // 100-pixel tiles, position 2 is at (250, 50) and position 4 at (150, 150).
        float tile = grid.getWidth() / DraggableGridView.COLUMNS;
        touch(grid, MotionEvent.ACTION_DOWN, (from % 3 + .5f) * tile, (from / 3 + .5f) * tile);
        touch(grid, MotionEvent.ACTION_MOVE, (to % 3 + .5f) * tile, (to / 3 + .5f) * tile);
        touch(grid, MotionEvent.ACTION_UP, (to % 3 + .5f) * tile, (to / 3 + .5f) * tile);
    }

    private static void assertTagsInOrder(PhotoGallery gallery) {
        for (int i = 0; i < gallery.drag_view.getChildCount(); i++) {
            // Each tile's tag must equal its current position, so an edit or delete after a
            // reorder acts on the right list entry.
            assertEquals(i, gallery.drag_view.getChildAt(i).getTag());
        }
    }

    @Test
    public void draggingATileRightOrLeftReordersTheList() {
        PhotoGallery gallery = open(RED, BLUE, GREEN);
        List<Bitmap> start = new ArrayList<>(Constant.listOfBitmap);
        assertTrue(gallery.drag_view.getWidth() > 0);

        drag(gallery.drag_view, 0, 2);
        // Dragging the first tile onto the third moves it to the end and shifts the others left:
        // [R, B, G] becomes [B, G, R].
        assertEquals(Arrays.asList(start.get(1), start.get(2), start.get(0)), Constant.listOfBitmap);
        assertTagsInOrder(gallery);

        // The reverse drag puts the tiles back in their starting order.
        drag(gallery.drag_view, 2, 0);
        assertEquals(start, Constant.listOfBitmap);
        assertTagsInOrder(gallery);
    }

    @Test
    public void cornersDeleteOrOpenTheEditor() {
        PhotoGallery gallery = open(RED, BLUE, GREEN);
        Bitmap blue = Constant.listOfBitmap.get(1);
        View first = gallery.drag_view.getChildAt(0);
        // A touch two pixels in from a tile's bottom-right corner deletes that photo from both
        // shared lists and the grid.
        touch(first, MotionEvent.ACTION_DOWN, first.getWidth() - 2, first.getHeight() - 2);

        assertEquals(Arrays.asList(BLUE, GREEN), Constant.listOfSelectedImages);
        // The deleted photo's neighbours move up, so blue is now first and the count shows (2).
        assertSame(blue, Constant.listOfBitmap.get(0));
        assertEquals("(2)", gallery.tv_total_pic.getText().toString());
        assertEquals(2, gallery.drag_view.getChildCount());
        assertTagsInOrder(gallery);

        View second = gallery.drag_view.getChildAt(1);
        // The bottom-left corner opens the editor, passing it the bitmap at that tile's position.
        touch(second, MotionEvent.ACTION_DOWN, 2, second.getHeight() - 2);
        PhotoEditingScreen editor = next(gallery, PhotoEditingScreen.class);
        assertSame(Constant.listOfBitmap.get(1), PhotoEditingScreen.photoEditBitmap);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void blankScreenAddsATileOfTheColourPicked() throws Exception {
        PhotoGallery gallery = open(RED);
        gallery.tv_Add_blank_screen.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView colours = (RecyclerView) dialog.findViewById(R.id.recycler_color);
        // The colour rows appear only after layout, so the test waits for at least five before
        // picking index 4.
        waitUntil(() -> colours.getChildCount() > 4);
        colours.getChildAt(4).performClick();

        assertEquals(2, Constant.listOfBitmap.size());
        // The fifth colour is expected to fill the new bitmap with Color.RED, and the tile is
        // added at the end with tag 1.
        assertEquals(Color.RED, Constant.listOfBitmap.get(1).getPixel(5, 5));
        assertEquals(1, gallery.drag_view.getChildAt(1).getTag());
        assertEquals("(2)", gallery.tv_total_pic.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nextWritesOneSquareFramePerPhotoAndOpensMainScreen() throws Exception {
        final PhotoGallery gallery = open(RED, BLUE, GREEN);
        gallery.layout_next.performClick();
        // The frames are written before MainScreen is started, so the test waits until a started
        // activity is recorded.
        waitUntil(() -> shadowOf(gallery).peekNextStartedActivity() != null);

        for (int i = 1; i <= 3; i++) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File("/sdcard/GalroFen/images/img00" + i + ".jpg").getPath(), size);
            // Each photo becomes a 720 by 720 JPEG named img001, img002 and so on, read with
            // inJustDecodeBounds so only its size is decoded.
            assertEquals(720, size.outWidth);
            assertEquals(720, size.outHeight);
        }
        // With three photos there is no fourth file.
        assertFalse(new File("/sdcard/GalroFen/images/img004.jpg").exists());
        assertEquals(MainScreen.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }
}
