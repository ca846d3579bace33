/*
 * Prepares each Robolectric test: it makes the sample photos, clip and song once with the ffmpeg
 * program, deletes the app's working folders and resets the static fields the screens share. The
 * helpers drive screens as a user would, pass from one started activity to the next, run the main
 * looper while background ffmpeg work finishes, and check the resulting files by running ffprobe
 * and ffmpeg on them.
 */
package com.galrofen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import device.DeviceStandIns;
import util.Constant;
import util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Media made with ffmpeg under /sdcard/test-media, the device stand-ins, a clean working folder
 * and the app's shared state back at its start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String MEDIA = "/sdcard/test-media";
    static final String RED = MEDIA + "/Camera/red.jpg";
    static final String BLUE = MEDIA + "/Holiday/blue.jpg";
    static final String GREEN = MEDIA + "/Holiday/green.jpg";
    static final String CLIP = MEDIA + "/Movies/clip.mp4";
    static final String SONG = MEDIA + "/Music/song.mp3";

    @Before
    public void setUpDevice() throws Exception {
        // The photos differ in size and orientation (landscape 640x480, portrait 480x640, and
        // 800x600) and sit in two album folders, two of them in Holiday.
        make(RED, "-f", "lavfi", "-i", "color=c=red:s=640x480", "-frames:v", "1");
        make(BLUE, "-f", "lavfi", "-i", "color=c=blue:s=480x640", "-frames:v", "1");
        make(GREEN, "-f", "lavfi", "-i", "color=c=green:s=800x600", "-frames:v", "1");
        make(CLIP, "-f", "lavfi", "-i", "testsrc=duration=3:size=640x360:rate=25", "-pix_fmt", "yuv420p");
        make(SONG, "-f", "lavfi", "-i", "sine=f=440:d=65");
        // Earlier output is removed, so checks on files and folders see only this test's work.
        Utils.deleteDirectory(new File("/sdcard/GalroFen"));
        Utils.deleteDirectory(new File("/sdcard/" + Constant.APPName));
        DeviceStandIns.install();
        // Static fields outlive each test in the same JVM, so every shared list and flag the
        // screens read is put back to its starting value before each test.
        Constant.listOfBitmap.clear();
        Constant.listOfSelectedImages.clear();
        Constant.VideoPath = "";
        Constant.FinalVideoPath = "";
        Constant.SelectDuration = 2;
        Constant.fromVideoGallery = false;
        MainScreen.isFrameAdd = MainScreen.isTextAdd = MainScreen.isFilterAdd = MainScreen.isStickerAdd = false;
        MainScreen.isMusicAdded = false;
        MainScreen.audioPath = "";
        PhotoGallery.isEdit = false;
    }

    private static void make(String path, String... input) throws Exception {
        // An existing file is kept, so media is generated once and reused by later tests and runs;
        // a non-zero ffmpeg exit fails the setup.
        if (!new File(path).exists()) {
            new File(path).getParentFile().mkdirs();
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
            cmd.addAll(Arrays.asList(input));
            cmd.add(path);
            assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after a minute.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Idling runs every callback posted to the main looper, including FFmpeg's progress
            // and result posts; the short sleep gives the worker thread time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * The activity that from started last, created and shown as Android would.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(from, type).get();
    }

    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each started activity can be
        // opened once; setup then drives the new activity from create through resume until it is
        // visible.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static void selectPhotos(String... paths) {
        for (String path : paths) {
            Constant.listOfSelectedImages.add(path);
            Constant.listOfBitmap.add(BitmapFactory.decodeFile(path));
        }
    }

    /**
     * From PhotoGallery's next to the slideshow made by MainScreen, with the given photos.
     */
    static ActivityController<MainScreen> slideshow(String... paths) throws Exception {
        selectPhotos(paths);
        final PhotoGallery gallery = Robolectric.buildActivity(PhotoGallery.class).setup().get();
        gallery.layout_next.performClick();
        // peek leaves the intent in place for open to take, and the wait covers any delay before
        // next starts MainScreen.
        waitUntil(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        ActivityController<MainScreen> main = open(gallery, MainScreen.class);
        waitUntilDone(main.get());
        // The slideshow is written to output.mp4 in the GalroFen working folder, the folder export
        // later expects to be gone.
        assertEquals("/sdcard/GalroFen/output.mp4", Constant.FinalVideoPath);
        return main;
    }

    /**
     * Waits until the screen's ffmpeg command has ended (its loader hidden again).
     */
    static void waitUntilDone(final MainScreen main) throws Exception {
        waitUntil(() -> main.layout_loader.getVisibility() == View.GONE);
    }

    /**
     * Opens MusicScreen from the music tab, lets choose pick, and hands its result back.
     */
    static void music(ActivityController<MainScreen> main, boolean remove) {
        main.get().layout_music.performClick();
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        MusicScreen screen = Robolectric.buildActivity(MusicScreen.class, request.intent).setup().get();
        if (remove) {
            screen.tv_remove_music.performClick();
        } else {
            screen.iv_save.performClick();
            // A save before any song is picked must show the select-audio toast and keep the
            // screen open.
            assertEquals(screen.getString(R.string.tv_select_Audio), ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            int song = screen.mMusicListName.indexOf("song.mp3");
            screen.list_music.getChildAt(song).performClick();
            screen.iv_save.performClick();
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result is handed back to MainScreen by hand, and pause then resume runs its onResume
        // as returning from MusicScreen would.
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        main.pause().resume();
    }

    static String export(MainScreen main) throws Exception {
        main.iv_next.performClick();
        waitUntilDone(main);
        String exported = Constant.FinalVideoPath;
        // The exported name must be MyVideo_ then two digits, a word, four digits and a number,
        // ending in .mp4, inside VideoMaker_Music.
        assertTrue(exported, exported.matches("/sdcard/VideoMaker_Music/MyVideo_\\d\\d_\\w+_\\d{4}_\\d+\\.mp4"));
        assertFalse(new File("/sdcard/GalroFen").exists());
        return exported;
    }

    static String probe(String path, String entries) throws Exception {
        // default=nw=1:nk=1 prints bare values without section wrappers or keys, one per line, so
        // format=duration yields just a number such as 3.000000.
        return output("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", path).trim();
    }

    static double seconds(String path) throws Exception {
        return Double.parseDouble(probe(path, "format=duration"));
    }

    /**
     * The colours (0xRRGGBB) of the video's frame number n, row by row.
     */
    static int[] frame(String video, int n) throws Exception {
        // The comma in the select expression is escaped because filter graphs use commas to
        // separate filters; rawvideo rgb24 writes three bytes per pixel to standard output.
        byte[] raw = bytes("ffmpeg", "-v", "error", "-i", video, "-vf", "select=eq(n\\," + n + ")", "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        int[] frame = new int[raw.length / 3];
        for (int i = 0; i < frame.length; i++) {
            // Bytes are masked to 0..255 before shifting, so red 255, green 128, blue 0 packs to
            // 0xFF8000 rather than a sign-extended negative.
            frame[i] = (raw[3 * i] & 0xff) << 16 | (raw[3 * i + 1] & 0xff) << 8 | (raw[3 * i + 2] & 0xff);
        }
        return frame;
    }

    /**
     * A pixel of frame n of a 320 px wide video.
     */
    static int pixel(String video, int n, int x, int y) throws Exception {
        // The index is y * 320 + x, so (10, 2) reads element 650.
        return frame(video, n)[y * 320 + x];
    }

    static String output(String... cmd) throws Exception {
        return new String(bytes(cmd), "UTF-8");
    }

    private static byte[] bytes(String... cmd) throws Exception {
        Process process = new ProcessBuilder(cmd).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        byte[] buffer = new byte[65536];
        int n;
        // Standard output is read to its end before waiting, so a large frame cannot leave the
        // process blocked on a full pipe.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        process.waitFor();
        return out.toByteArray();
    }

    /**
     * True when the two colours differ by at most tol in each channel.
     */
    static boolean near(int expected, int actual, int tol) {
        for (int shift = 0; shift <= 16; shift += 8) {
            // Shifts 0, 8 and 16 pick blue, green and red: 0xFF0000 against 0xF80508 with tol 10
            // differ by 8, 5 and 7, so they count as near.
            if (Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) > tol) {
                return false;
            }
        }
        return true;
    }

    static int rgb(Bitmap bitmap, int x, int y) {
        // The mask drops alpha, so the value compares directly with the colours frame returns.
        return bitmap.getPixel(x, y) & 0xffffff;
    }
}
