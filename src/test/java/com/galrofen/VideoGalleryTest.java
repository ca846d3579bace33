/*
 * Opens the gallery through its launcher intent, finds the list item titled "clip", taps it and
 * waits until the gallery starts another activity. It then checks that each MediaPlayer created
 * during the tap reached the END state, and that /sdcard/GalroFen/myVideo.mp4 is 320 by 320 and
 * about three seconds long. Next it checks that MainScreen opens on that file with the play icon
 * visible. Last, after music(main, false), it checks that the export holds a video and an audio
 * stream and lasts at least three seconds.
 */
package com.galrofen;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5, from the launcher: a device video is re-encoded square and opened in MainScreen.
 */
public class VideoGalleryTest extends AppTestBase {

    @Test
    public void aTappedVideoBecomesTheSquareWorkingVideo() throws Exception {
        // The output folder must not exist yet, so the square file checked below can only come
        // from this tap.
        assertFalse(new File("/sdcard/GalroFen").exists());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.galrofen", "com.galrofen.VideoGallery");
        final VideoGallery gallery = Robolectric.buildActivity(VideoGallery.class, launcher).setup().get();
        ListAdapter adapter = gallery.listView_video.getAdapter();
        int clip = -1;
        // The loop has no break, so if several items are titled clip, the last one is tapped; if
        // none is, clip stays -1 and the next assertion fails.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((VideoGallery.VideoViewInfo) adapter.getItem(i)).title.equals("clip")) {
                clip = i;
            }
        }
        assertTrue(clip >= 0);

        List<MediaPlayer> players = new ArrayList<>();
        // The create listener is static, so it is cleared once the next activity has started;
        // otherwise later tests would keep adding players to this list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        gallery.listView_video.performItemClick(null, clip, clip);
        waitUntil(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        ShadowMediaPlayer.setCreateListener(null);
        assertFalse(players.isEmpty());
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
        String video = "/sdcard/GalroFen/myVideo.mp4";
        assertEquals("320\n320", probe(video, "stream=width,height"));
        assertEquals(3.0, seconds(video), 0.1);

        ActivityController<MainScreen> main = open(gallery, MainScreen.class);
        assertTrue(Constant.fromVideoGallery);
        assertEquals(video, Constant.FinalVideoPath);
        assertEquals(video, shadowOf(main.get().my_videoview).getVideoPath());
        assertEquals(View.VISIBLE, main.get().iv_play_video.getVisibility());

        // exported with a longer song, the video keeps its frames
        music(main, false);
        String exported = export(main.get());
        assertEquals("video\naudio", probe(exported, "stream=codec_type"));
        assertTrue(seconds(exported) >= 3);
    }
}
