/*
 * Drives GalleryScreen through Robolectric, starting it the way the launcher does, and covers the
 * album list, opening an album into its photo grid, picking photos and moving on. The album list
 * and the photo grid are static fields of GalleryScreen and are read directly. Picks land in the
 * shared lists in Constant, which the next screen reads.
 */
package com.galrofen;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1, from the launcher: albums, an album's photos, selection, next.
 */
public class GalleryScreenTest extends AppTestBase {

    /**
     * Uses the same MAIN/LAUNCHER intent the home screen would send, and setup() runs the activity
     * through create, start and resume before it is returned.
     */
    private GalleryScreen launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.galrofen", "com.galrofen.GalleryScreen");
        return Robolectric.buildActivity(GalleryScreen.class, launcher).setup().get();
    }

    /**
     * Collects the album entries from the list's adapter in display order. Each entry's text is
     * the album name followed by its photo count in brackets, which is the form the assertions
     * below match.
     */
    private static List<String> albums() {
        ListAdapter adapter = GalleryScreen.lv_galley_photos.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).toString());
        }
        return names;
    }

    @Test
    public void picksTwoPhotosOfAnAlbumAndOpensPhotoGallery() throws Exception {
        // Set to true beforehand so the end of the test can check that going on to PhotoGallery
        // resets it to false.
        Constant.fromVideoGallery = true;
        GalleryScreen screen = launch();
        List<String> albums = albums();
        assertTrue(albums.toString(), albums.containsAll(Arrays.asList("Camera (1)", "Holiday (2)")));

        int holiday = albums.indexOf("Holiday (2)");
        // Opening an album swaps the views: the album list is hidden and the photo grid takes its
        // place.
        GalleryScreen.lv_galley_photos.performItemClick(null, holiday, holiday);
        assertEquals(View.GONE, GalleryScreen.lv_galley_photos.getVisibility());
        assertEquals(View.VISIBLE, GalleryScreen.recycler_view.getVisibility());
        // The grid's rows exist only after layout, so the test waits until both photos of the
        // two-photo album are there before clicking them.
        waitUntil(() -> GalleryScreen.recycler_view.getChildCount() == 2);
        GalleryScreen.recycler_view.getChildAt(0).performClick();
        GalleryScreen.recycler_view.getChildAt(1).performClick();

        // Selection order follows click order. Each pick also adds a loaded bitmap, which is
        // expected to be 480 pixels wide.
        assertEquals(Arrays.asList(BLUE, GREEN), Constant.listOfSelectedImages);
        assertEquals(2, Constant.listOfBitmap.size());
        assertEquals(480, Constant.listOfBitmap.get(0).getWidth());

        screen.iv_next.performClick();
        PhotoGallery gallery = next(screen, PhotoGallery.class);
        assertEquals("(2)", gallery.tv_total_pic.getText().toString());
        assertEquals(2, gallery.drag_view.getChildCount());
        assertFalse(Constant.fromVideoGallery);
    }

    @Test
    public void backFromAnAlbumReturnsToTheList() throws Exception {
        GalleryScreen screen = launch();
        GalleryScreen.lv_galley_photos.performItemClick(null, 0, 0);
        // Back inside an album returns to the album list instead of closing the activity.
        screen.iv_back.performClick();
        assertEquals(View.VISIBLE, GalleryScreen.lv_galley_photos.getVisibility());
        assertEquals(View.GONE, GalleryScreen.recycler_view.getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void nextWithNothingSelectedAsksForAPhoto() {
        GalleryScreen screen = launch();
        screen.iv_next.performClick();
        // With nothing picked, Next shows a toast and starts no activity.
        assertEquals(screen.getString(R.string.tv_select_one_pic), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
