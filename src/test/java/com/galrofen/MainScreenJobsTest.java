/*
 * Runs MainScreen's editing jobs end to end on short slideshows of one to three coloured photos,
 * with ffmpeg producing real MP4 files under /sdcard/GalroFen. Each test builds a slideshow, opens
 * a tool screen (filter, frame, stickers, text, music, duration), saves, and then pauses and
 * resumes MainScreen so the result is picked up on resume. The checks read
 * Constant.FinalVideoPath, the static working-video path every screen shares, and probe the
 * written files for size, length and pixel colours at chosen frames and points.
 */
package com.galrofen;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import util.Constant;
import util.Utils;

import static com.galrofen.PhotoGalleryTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainScreen's jobs (4, 6 to 14) on a slideshow of three photos, with the real ffmpeg.
 */
public class MainScreenJobsTest extends AppTestBase {

    /**
     * The slideshow's first render goes here, and later tests expect FinalVideoPath to fall back
     * to it.
     */
    private static final String OUTPUT = "/sdcard/GalroFen/output.mp4";

    /**
     * True when red is above 200 and green and blue are both below 60. For example, 0xF02010 gives
     * 240, 32 and 16, which passes. The test does not require pure red, because encoding shifts
     * the colours.
     */
    private static boolean reddish(int rgb) {
        return (rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) < 60 && (rgb & 0xff) < 60;
    }

    @Test
    public void slideshowIsSquareWithOnePhotoEveryTwoSeconds() throws Exception {
        // The log is cleared so the progress messages read below come only from this slideshow's
        // encode.
        ShadowLog.clear();
        MainScreen main = slideshow(RED, BLUE, GREEN).get();

        // probe prints one value per line, so "320\n320" means a 320 by 320 square frame.
        assertEquals("320\n320", probe(OUTPUT, "stream=width,height"));
        // Three photos at two seconds each make six seconds; the 0.1 tolerance allows for encoder
        // rounding.
        assertEquals(6.0, seconds(OUTPUT), 0.1);
        assertTrue(reddish(pixel(OUTPUT, 0, 160, 160)));
        // Frames 1 and 2 are checked at the centre against the second and third photos, with a
        // tolerance of 40 for compression.
        assertTrue(near(0x0000FF, pixel(OUTPUT, 1, 160, 160), 40));
        assertTrue(near(0x008000, pixel(OUTPUT, 2, 160, 160), 40));
        assertEquals(OUTPUT, shadowOf(main.my_videoview).getVideoPath());
        assertEquals("Added 3 Photo(s)", main.tv_added_pic.getText().toString());
        waitUntil(() -> main.recycler_horizontal.getChildCount() == 3);
        List<ShadowLog.LogItem> progress = ShadowLog.getLogsForTag("Progress ");
        // The last message logged under "Progress " must parse as a whole number from 1 to 100.
        int last = Integer.parseInt(progress.get(progress.size() - 1).msg);
        assertTrue(last > 0 && last <= 100);
    }

    @Test
    public void filterMakesTheWorkingVideo() throws Exception {
        ActivityController<MainScreen> main = slideshow(RED, BLUE);
        main.get().layout_effect.performClick();
        final FilterScreen filter = next(main.get(), FilterScreen.class);
        filter.filter_11.performClick();
        // The filter runs in the background and the loader hides when it ends, so the test waits
        // for that before reading the output.
        waitUntil(() -> filter.layout_loader.getVisibility() == View.GONE);

        String filtered = "/sdcard/GalroFen/filter.mp4";
        assertEquals(filtered, shadowOf(filter.my_videoview).getVideoPath());
        int grey = pixel(filtered, 0, 160, 160);
        // The pixel counts as grey when it is close to its own blue byte copied into all three
        // channels. For example, a blue byte of 0x50 gives 0x505050. Requiring that byte above 40
        // rules out a black frame.
        assertTrue(near(grey, (grey & 0xff) * 0x010101, 6) && (grey & 0xff) > 40);
        filter.iv_save.performClick();
        assertTrue(filter.isFinishing());
        // Pausing and resuming MainScreen runs its resume path, which picks up the filtered file
        // saved under a numbered name.
        main.pause().resume();
        String saved = Constant.FinalVideoPath;
        assertTrue(saved, saved.matches("/sdcard/GalroFen/filter\\d+\\.mp4"));
        assertEquals(grey, pixel(saved, 0, 160, 160));
        assertEquals(saved, shadowOf(main.get().my_videoview).getVideoPath());

        // a second visit filters the saved result
        main.get().layout_effect.performClick();
        final FilterScreen again = next(main.get(), FilterScreen.class);
        again.filter_4.performClick();
        waitUntil(() -> again.layout_loader.getVisibility() == View.GONE);
        again.iv_save.performClick();
        // The second filter starts from the grey result, and only the red channel of that grey is
        // expected to survive.
        assertTrue(near(grey & 0xFF0000, pixel(Constant.FinalVideoPath, 0, 160, 160), 30));
    }

    @Test
    public void aRejectedCommandEndsAndASecondWhileOneRunsIsDropped() throws Exception {
        // Points the working video at a file that does not exist, so ffmpeg rejects the filter
        // command.
        Constant.FinalVideoPath = "/sdcard/GalroFen/missing.mp4";
        final FilterScreen missing = Robolectric.buildActivity(FilterScreen.class, new Intent().putExtra("time", "2")).setup().get();
        missing.filter_11.performClick();
        // The loader shows as soon as the filter is tapped and must still hide once the failed
        // command ends.
        assertEquals(View.VISIBLE, missing.layout_loader.getVisibility());
        waitUntil(() -> missing.layout_loader.getVisibility() == View.GONE);
        assertFalse(new File("/sdcard/GalroFen/filter.mp4").exists());
        assertEquals(Constant.FinalVideoPath, shadowOf(missing.my_videoview).getVideoPath());
        missing.iv_save.performClick();
        // Saving after a failed run leaves the working path unchanged.
        assertEquals("/sdcard/GalroFen/missing.mp4", Constant.FinalVideoPath);

        slideshow(RED);
        final FilterScreen filter = Robolectric.buildActivity(FilterScreen.class, new Intent().putExtra("time", "2")).setup().get();
        filter.filter_11.performClick();
        // The second tap comes while the first filter is still running and is dropped. Only the
        // grey result of filter_11 is written, as the check below shows.
        filter.filter_4.performClick();
        waitUntil(() -> filter.layout_loader.getVisibility() == View.GONE);
        int grey = pixel("/sdcard/GalroFen/filter.mp4", 0, 160, 160);
        assertTrue(near(grey, (grey & 0xff) * 0x010101, 6));

        // closed without saving: a later visit's Save keeps the working video
        filter.iv_close.performClick();
        Robolectric.buildActivity(FilterScreen.class, new Intent().putExtra("time", "2")).setup().get().iv_save.performClick();
        // Closing without saving and then saving from a fresh screen leaves the slideshow's output
        // as the working video.
        assertEquals(OUTPUT, Constant.FinalVideoPath);
    }

    @Test
    public void frameIsOverlaidOnceOnePicked() throws Exception {
        ActivityController<MainScreen> main = slideshow(RED);
        main.get().layout_frame.performClick();
        FrameScreen frame = next(main.get(), FrameScreen.class);
        frame.iv_save.performClick();
        // Saving with no frame chosen shows a toast and keeps the screen open.
        assertEquals(frame.getString(R.string.tv_select_Frame), ShadowToast.getTextOfLatestToast());
        assertFalse(frame.isFinishing());

        frame.iv_frame_7.performClick();
        frame.iv_save.performClick();
        assertTrue(frame.isFinishing());
        Bitmap png = BitmapFactory.decodeFile("/sdcard/GalroFen/frame.png");
        assertEquals(320, png.getWidth());
        // The frame image is written at the video's 320 width, with a transparent centre so the
        // photo shows through.
        assertEquals(0, Color.alpha(png.getPixel(160, 160)));

        main.pause().resume();
        // Overlaying the frame is an ffmpeg run started on resume, so the test waits for it to
        // finish before reading the path.
        waitUntilDone(main.get());
        String framed = Constant.FinalVideoPath;
        assertTrue(framed, framed.matches("/sdcard/GalroFen/outputFrame\\d+\\.mp4"));
        // The corner pixel takes the frame's colour, while the centre still shows the red photo.
        assertTrue(near(0xFB8C00, pixel(framed, 0, 4, 4), 40));
        assertTrue(reddish(pixel(framed, 0, 160, 160)));

        // a second frame goes over the first
        main.get().layout_frame.performClick();
        FrameScreen second = next(main.get(), FrameScreen.class);
        second.iv_frame_1.performClick();
        second.iv_save.performClick();
        main.pause().resume();
        waitUntilDone(main.get());
        // The new frame's colour is now at the corner, laid over the earlier framed video.
        assertTrue(near(0xE53935, pixel(Constant.FinalVideoPath, 0, 4, 4), 40));

        // after the export has removed the working folder, a frame that cannot be written is not added
        String exported = export(main.get());
        main.get().layout_frame.performClick();
        FrameScreen unwritten = next(main.get(), FrameScreen.class);
        unwritten.iv_frame_1.performClick();
        unwritten.iv_save.performClick();
        // Once the export has removed /sdcard/GalroFen, frame.png cannot be written, so isFrameAdd
        // stays false and resuming keeps the exported path.
        assertFalse(MainScreen.isFrameAdd);
        main.pause().resume();
        assertEquals(exported, Constant.FinalVideoPath);
    }

    @Test
    public void stickersAreMovedDeletedAndOverlaid() throws Exception {
        ActivityController<MainScreen> main = slideshow(BLUE);
        main.get().layout_stickers.performClick();
        final StickerScreen screen = next(main.get(), StickerScreen.class);
        StickerView stickers = (StickerView) screen.findViewById(R.id.sticker_view);
        waitUntil(() -> screen.recycler_stickers.getChildCount() > 2);
        // The colour at the middle of the first sticker's source image, used to find where the
        // sticker was drawn.
        int first = BitmapFactory.decodeResource(screen.getResources(), R.drawable.stc1).getPixel(32, 32);

        screen.recycler_stickers.getChildAt(0).performClick();
        // An added sticker is placed at the view's centre, (160, 160).
        assertEquals(first, screen.loadBitmapFromView(stickers).getPixel(160, 160));
        // Dragging from (160, 160) to (100, 100) over two moves shifts the sticker's centre by 60
        // pixels on each axis.
        touch(stickers, MotionEvent.ACTION_DOWN, 160, 160);
        touch(stickers, MotionEvent.ACTION_MOVE, 130, 130);
        touch(stickers, MotionEvent.ACTION_MOVE, 100, 100);
        touch(stickers, MotionEvent.ACTION_UP, 100, 100);
        screen.recycler_stickers.getChildAt(1).performClick();
        touch(stickers, MotionEvent.ACTION_DOWN, 80, 80);
        // A second sticker is added and then tapped at (80, 80). After saving, (200, 200) must be
        // transparent, so the second sticker is not drawn there.
        touch(stickers, MotionEvent.ACTION_UP, 80, 80);
        screen.iv_save.performClick();

        Bitmap png = BitmapFactory.decodeFile("/sdcard/GalroFen/AddSticker.png");
        assertEquals(first, png.getPixel(100, 100));
        // Points outside the sticker stay fully transparent, so only the sticker covers the video.
        assertEquals(0, Color.alpha(png.getPixel(200, 200)));
        main.pause().resume();
        waitUntilDone(main.get());
        String stuck = Constant.FinalVideoPath;
        assertTrue(stuck, stuck.matches("/sdcard/GalroFen/outputSticker\\d+\\.mp4"));
        assertTrue(near(first & 0xFFFFFF, pixel(stuck, 0, 100, 100), 40));
        // Outside the sticker, the overlaid video still shows the blue photo.
        assertTrue(near(0x0000FF, pixel(stuck, 0, 200, 200), 40));
    }

    @Test
    public void textIsWrittenInItsColourFontAndAlphaAndOverlaid() throws Exception {
        ActivityController<MainScreen> main = slideshow(RED);
        main.get().layout_text.performClick();
        final TextScreen text = next(main.get(), TextScreen.class);
        // The text screen previews the current working video.
        assertEquals(Constant.FinalVideoPath, shadowOf(text.my_videoview).getVideoPath());

        text.iv_add_text.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK with an empty field shows a toast and leaves the dialog open.
        assertEquals(text.getString(R.string.tv_pl_text), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edt_text)).setText("Hello");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        text.iv_text_color.performClick();
        waitUntil(() -> text.recycler_color.getChildCount() > 8);
        // The ninth colour in the list is the one expected to give the pure green checked in the
        // saved image.
        text.recycler_color.getChildAt(8).performClick();
        text.iv_text_style.performClick();
        waitUntil(() -> text.recycler_font.getChildCount() > 2);
        StickerView stickers = (StickerView) text.findViewById(R.id.sticker_view);
        Bitmap before = Utils.loadBitmapFromView(stickers, 320);
        text.recycler_font.getChildAt(2).performClick();
        // The font choice must change how the sticker view renders, compared with the snapshot
        // taken before it.
        assertFalse(before.sameAs(Utils.loadBitmapFromView(stickers, 320)));
        text.iv_text_align.performClick();
        // An alpha of 128 is why the first text pixel found below must have an alpha between 101
        // and 130.
        text.seekbar_alpha.setProgress(128);
        text.iv_save.performClick();

        Bitmap png = BitmapFactory.decodeFile("/sdcard/GalroFen/AddText.png");
        int x = -1, y = -1;
        // Scans the 320 by 320 image row by row, taking index i as x = i % 320 and y = i / 320,
        // and stops at the first pixel with an alpha above 100. For example, i = 641 is (1, 2).
        for (int i = 0; i < 320 * 320 && x < 0; i++) {
            int c = png.getPixel(i % 320, i / 320);
            if (Color.alpha(c) > 100) {
                x = i % 320;
                y = i / 320;
                assertTrue(Color.alpha(c) <= 130);
                // The colour bits must be exactly 0x00FF00, with the transparency kept only in
                // alpha.
                assertEquals(0xFF00, c & 0xFFFFFF);
            }
        }
        assertTrue("no text drawn", x >= 0);
        main.pause().resume();
        waitUntilDone(main.get());
        String written = Constant.FinalVideoPath;
        assertTrue(written, written.matches("/sdcard/GalroFen/outputText\\d+\\.mp4"));
        int greenish = 0;
        for (int c : frame(written, 0)) {
            // Counts pixels in the first frame whose green is above 90 and red below 200. On a red
            // slideshow, only the overlaid text passes.
            greenish += (c >> 8 & 0xff) > 90 && (c >> 16 & 0xff) < 200 ? 1 : 0;
        }
        assertTrue(greenish > 20);
    }

    @Test
    public void musicIsPickedOrRemoved() throws Exception {
        ActivityController<MainScreen> main = slideshow(RED);
        // music(main, false) picks SONG, and music(main, true) removes the music, which sets
        // audioPath to "remove".
        music(main, false);
        assertTrue(MainScreen.isMusicAdded);
        assertEquals(SONG, MainScreen.audioPath);

        music(main, true);
        assertFalse(MainScreen.isMusicAdded);
        assertEquals("remove", MainScreen.audioPath);
    }

    @Test
    public void durationRetimesTheWorkingVideo() throws Exception {
        MainScreen main = slideshow(RED, BLUE, GREEN).get();
        // a tap then Cancel, or OK with no tap, leaves the video and its duration
        main.layout_time.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_8).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        main.layout_time.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The test waits in case OK started a job, then checks that the two-second duration and
        // the slideshow file are unchanged.
        waitUntilDone(main);
        assertEquals(2, Constant.SelectDuration);
        assertEquals(OUTPUT, Constant.FinalVideoPath);

        // the last of two taps counts, against the duration the video has
        main.layout_time.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_8).performClick();
        // When both 8 and 4 are tapped, only the last tap before OK counts.
        dialog.findViewById(R.id.tv_4).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        waitUntilDone(main);

        assertEquals(4, Constant.SelectDuration);
        assertTrue(Constant.FinalVideoPath.matches("/sdcard/GalroFen/\\d+\\.mp4"));
        // Three photos at four seconds each make about twelve seconds, with a tolerance of two
        // seconds.
        assertEquals(12.0, seconds(Constant.FinalVideoPath), 2);
        assertTrue(near(0x0000FF, pixel(Constant.FinalVideoPath, 1, 160, 160), 40));
    }

    @Test
    public void playStartsTheMusicWithTheVideoUntilItEnds() throws Exception {
        ActivityController<MainScreen> main = slideshow(RED);
        music(main, false);
        // Keeps the player that held the picked song, so the test can check that play ends it and
        // uses a new one.
        MediaPlayer replaced = main.get().mMediaPlayer;
        main.get().iv_play_video.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(replaced).getState());

        ShadowVideoView video = shadowOf(main.get().my_videoview);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, main.get().iv_play_video.getVisibility());
        assertTrue(main.get().mMediaPlayer.isPlaying());
        // The video's completion stops the music and shows the play button again.
        video.getOnCompletionListener().onCompletion(null);
        assertFalse(main.get().mMediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, main.get().iv_play_video.getVisibility());
    }

    @Test
    public void exportWithMusicIsCutToTheSlideshow() throws Exception {
        ActivityController<MainScreen> main = slideshow(RED, BLUE, GREEN);
        music(main, false);
        String exported = export(main.get());
        // probe lists one codec type per stream, so this is one video and one audio stream.
        assertEquals("video\naudio", probe(exported, "stream=codec_type"));
        // The song is cut to the slideshow's six seconds instead of running to its own end.
        assertEquals(6.0, seconds(exported), 0.2);
        next(main.get(), ViewAndSharScreen.class);
    }

    @Test
    public void anExportWithASongGoneFailsAndTheNextEditIsNoExport() throws Exception {
        ActivityController<MainScreen> main = slideshow(RED, BLUE);
        music(main, false);
        // the chosen song is gone from the device when the screen comes back
        new File(SONG).delete();
        // Resuming with the song file deleted makes the export started by Next fail.
        main.pause().resume();
        main.get().iv_next.performClick();
        waitUntilDone(main.get());
        // After the failed export, the working path stays on the slideshow output.
        assertEquals(OUTPUT, Constant.FinalVideoPath);

        main.get().layout_time.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitUntilDone(main.get());
        // an edit after the failed export reloads the preview, keeping the working folder
        assertTrue(new File(Constant.FinalVideoPath).exists());
    }

    @Test
    public void exportWithoutMusicThenViewShareAndHome() throws Exception {
        MainScreen main = slideshow(RED, BLUE).get();
        String exported = export(main);
        assertEquals("video", probe(exported, "stream=codec_type"));
        // With no music there is only a video stream, and two photos at two seconds each make four
        // seconds.
        assertEquals(4.0, seconds(exported), 0.2);

        ViewAndSharScreen view = next(main, ViewAndSharScreen.class);
        assertEquals(exported, shadowOf(view.my_videoview).getVideoPath());
        view.tv_share.performClick();
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share wraps an ACTION_SEND of video/mp4 in a chooser, and the stream is a content URI
        // rather than a file path.
        assertEquals("video/mp4", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        InputStream in = view.getContentResolver().openInputStream(uri);
        // The buffer is one byte larger than the file, so any extra bytes from the URI would make
        // n exceed the file's length. The loop ends when read returns 0 or less, which includes a
        // read asked for zero bytes once the buffer is full.
        byte[] shared = new byte[(int) new File(exported).length() + 1];
        int n = 0;
        for (int r; (r = in.read(shared, n, shared.length - n)) > 0; ) {
            n += r;
        }
        assertArrayEquals(Files.readAllBytes(new File(exported).toPath()), java.util.Arrays.copyOf(shared, n));

        view.tv_home.performClick();
        assertTrue(view.isFinishing());
        assertTrue(main.isFinishing());
        // Home finishes the share screen, MainScreen and the PhotoGallery instance held in its
        // static field.
        assertTrue(PhotoGallery.activity.isFinishing());
    }
}
